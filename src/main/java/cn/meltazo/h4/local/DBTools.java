/*
 * Wraps one DBHelper for a single piece of work. execObject runs a statement inside a transaction
 * and then calls closeDB, which also nulls dbHelper, so an instance is spent after one write or
 * after closeDB. selectData returns an open cursor that the caller must close before calling
 * closeDB.
 */
package cn.meltazo.h4.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 所有对数据库的操作在此类中实现（增  删  改  查）
 *
 */
public class DBTools {

	Context context=null;
	DBHelper dbHelper = null;
	 SQLiteDatabase db = null;
	
	public DBTools(Context context)
	{
		super();
		this.context = context;
		this.dbHelper = new DBHelper(context);
	}
	
	/**
	 * 添加删除或者修改
	 */
	public void execObject(String sql,Object[] bindArgs)
	{
		db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			closeDB();
		}
	}
	public void execObject(String sql)
	{
		db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			closeDB();
		}
	}
	
	/**
	 * 查询
	 */
	public Cursor selectData(String sql,String[] selectionArgs)
	{
		db = dbHelper.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB()
	{
		// The null checks let this run again after execObject has already closed everything, as
		// PhotoTools.getAdd does.
		if(db!=null)
		{
			db.close();
		}
		if(dbHelper!=null)
		{
			dbHelper.close();
		}
		db=null;
		dbHelper=null;
	}
	
}
