package cn.meltazo.h4.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: table Pic keeps each accessory's own name and photo, keyed by xuhao and
 * type, both kept as the host's two-character text.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "h4.db";
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists Pic(xuhao varchar(2),type varchar(2),name varchar(40),photo blob)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
