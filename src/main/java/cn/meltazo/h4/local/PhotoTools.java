/*
 * Reads and writes rows of the Pic table, each keyed by a xuhao and a type and holding a name and
 * a photo blob. Every method builds its own DBTools from GC.context and maps cursor columns onto
 * HeadPhoto objects; the queries close the cursor and the database before returning. Types "10"
 * and "11" form one group (isOurlet) and all other types form the other (isAlarm); this split
 * drives the filtered lists and the group deletes. getAdd performs an upsert that writes only the
 * fields the caller supplied.
 */
package cn.meltazo.h4.local;

import android.database.Cursor;

import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.util.GC;

import java.util.ArrayList;
import java.util.List;

public class PhotoTools {
	
	/**
	 * 查找数据库中所有的头像
	 */
	public static List<HeadPhoto> getAllPic()
	{
		List<HeadPhoto> list = new ArrayList<HeadPhoto>();
		DBTools dbTools = new DBTools(GC.context);
		// Returns every row in whatever order the query yields, since there is no ORDER BY.
		Cursor cursor = dbTools.selectData("select * from Pic", null);
		while(cursor.moveToNext())
		{
			HeadPhoto info = new HeadPhoto();
			info.setXuhao(cursor.getString(cursor.getColumnIndex("xuhao")));
			info.setType(cursor.getString(cursor.getColumnIndex("type")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setPhoto(cursor.getBlob(cursor.getColumnIndex("photo")));
			list.add(info);
		}
		cursor.close();
		dbTools.closeDB();
		return list;
	}
	/**
	 * 所有防区与GPRS的头像
	 * @return
	 */
	public static List<HeadPhoto> getAlarm()
	{
		List<HeadPhoto> list = new ArrayList<HeadPhoto>();
		DBTools dbTools = new DBTools(GC.context);
		Cursor cursor = dbTools.selectData("select * from Pic", null);
		while(cursor.moveToNext())
		{
			// Keeps rows whose type is neither "10" nor "11".
			if(isAlarm(cursor.getString(cursor.getColumnIndex("type"))))
			{
				HeadPhoto info = new HeadPhoto();
				info.setXuhao(cursor.getString(cursor.getColumnIndex("xuhao")));
				info.setType(cursor.getString(cursor.getColumnIndex("type")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setPhoto(cursor.getBlob(cursor.getColumnIndex("photo")));
				list.add(info);
			}
		}
		cursor.close();
		dbTools.closeDB();
		return list;
	}
	/**
	 * 插座和出口的图片
	 * @return
	 */
	public static List<HeadPhoto> getOurlet()
	{
		List<HeadPhoto> list = new ArrayList<HeadPhoto>();
		DBTools dbTools = new DBTools(GC.context);
		Cursor cursor = dbTools.selectData("select * from Pic", null);
		while(cursor.moveToNext())
		{
			// Keeps only rows with type "10" or "11", the complement of getAlarm.
			if(isOurlet(cursor.getString(cursor.getColumnIndex("type"))))
			{
				HeadPhoto info = new HeadPhoto();
				info.setXuhao(cursor.getString(cursor.getColumnIndex("xuhao")));
				info.setType(cursor.getString(cursor.getColumnIndex("type")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setPhoto(cursor.getBlob(cursor.getColumnIndex("photo")));
				list.add(info);
			}
		}
		cursor.close();
		dbTools.closeDB();
		return list;
	}
	private static boolean isAlarm(String s) 
	{  
				
		// Matching is by exact string, so only the text "10" or "11" is excluded; any other value,
		// including "1", passes.
		if(s.equals("10"))
		{
			return false;
		}
		if(s.equals("11"))
		{
			return false;
		}
		return true;

	}
	private static boolean isOurlet(String s)
	{  
		boolean result=false;
		
		if(s.equals("10"))
		{
			result=true;
		}
		if(s.equals("11"))
		{
			result=true;
		}
				
		return result;
	} 
	/**
	 * 查找某一条数据
	 * @param xuhao
	 * @param type
	 * @return
	 */
	public static HeadPhoto getPic(String xuhao,String type)
	{
		// Always returns an object. With no matching row, only xuhao and type are set and name and
		// photo keep HeadPhoto's defaults; with several matches, the last row read wins.
		HeadPhoto info = new HeadPhoto();
		DBTools dbTools = new DBTools(GC.context);
		Cursor cursor = dbTools.selectData("select * from Pic where xuhao=? and type=?", new String[]{xuhao,type});
		while(cursor.moveToNext())
		{
			info.setXuhao(cursor.getString(cursor.getColumnIndex("xuhao")));
			info.setType(cursor.getString(cursor.getColumnIndex("type")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setPhoto(cursor.getBlob(cursor.getColumnIndex("photo")));
		}
		// Overwrites these with the query arguments, so the result carries the caller's key even
		// when nothing matched.
		info.setXuhao(xuhao);
		info.setType(type);
		cursor.close(); 
		dbTools.closeDB();
		
		return info;
	}
	/**
	 * 查找数据库中该编号的名字
	 * @param xuhao 序号
	 * @param name 回调
	 */
	public static void getName(String xuhao,ObjResult name)
	{
		DBTools dbTools = new DBTools(GC.context);
		// Matches on xuhao alone, across all types. Each hit overwrites the callback's value, so
		// the last row read wins, and no match leaves the callback untouched.
		Cursor cursor = dbTools.selectData("select name from Pic where xuhao=?", new String[]{xuhao});
		while(cursor.moveToNext())
		{
			name.setResultMa(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		dbTools.closeDB();
	}
	/**
	 * 删除某一条数据
	 */
	public static Boolean getDeletePic(HeadPhoto info)
	{
		try {
			 DBTools dbTools = new DBTools(GC.context);
			 // Returns true once execObject finishes; a delete that matches no row still counts as
			 // success.
			 dbTools.execObject("delete from Pic where xuhao=? and type=?", 
					 new Object[]{info.getXuhao(),info.getType()});
			 return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	/**
	 * 删除插座有关的数据
	 */
	public static void getDeleteChazuo()
	{
		 try {
		 DBTools dbTools = new DBTools(GC.context);
		 // Removes the group that isOurlet selects; any exception is swallowed, so the caller gets
		 // no sign of failure.
		 dbTools.execObject("delete from Pic where type=? or type=?", 
				 new Object[]{10,11});
		 } catch (Exception e) {
		}
	}
	/**
	 * 删除没次和红外有关的数据
	 */
	public static void getDeleteMeiciHongwai()
	{
		try {
		 DBTools dbTools = new DBTools(GC.context);
		 // Removes types from "00" to "09" plus "12"; rows of any other type outside "10" and "11"
		 // stay. Exceptions are swallowed here too.
		 dbTools.execObject("delete from Pic where (type>=? and type<=?)or type=?", 
				 new Object[]{"00","09","12"});
		 } catch (Exception e) {
		}
	}
	/**
	 * 删除所有数据
	 */
	public static void getDeleteAll()
	{
		try {
		 DBTools dbTools = new DBTools(GC.context);
		 dbTools.execObject("delete from Pic");
		 } catch (Exception e) {
		}
	}
	/**
	 * 修改某一条数据
	 */
	private static Boolean getUpdate(HeadPhoto info)
	{
		try {
			 DBTools dbTools = new DBTools(GC.context);
			 // Overwrites both name and photo, so a null in info clears that column.
			 dbTools.execObject("update Pic set photo=?,name=? where xuhao=? and type=?",
					 new Object[]{info.getPhoto(),info.getName(),info.getXuhao(),info.getType()});
			 return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	/**
	 * 添加某一条新数据
	 */
	private static Boolean getInsert(HeadPhoto info)
	{
		try {
			 DBTools dbTools = new DBTools(GC.context);
			 dbTools.execObject("insert into Pic(xuhao,type,name,photo) values (?,?,?,?)",
					 new Object[]{info.getXuhao(),info.getType(),info.getName(),info.getPhoto()});
			 return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	/**
	 * 修改和添加所用的方法
	 * @param info
	 */
	public static void getAdd(HeadPhoto info)
	{
		System.out.println("----------->"+info.getType());
		System.out.println("----------->"+info.getXuhao());
		 DBTools dbTools = new DBTools(GC.context);
		 // One lookup on xuhao and type decides between update and insert.
		 Cursor cursor = dbTools.selectData("select * from Pic where xuhao=? and type=?", new String[]{info.getXuhao(),info.getType()});
		 	if(cursor.moveToFirst())
		 	{
		 		// The three tests exclude each other, so at most one statement runs, and nothing
		 		// is written when both name and photo are null. Updating only the supplied column
		 		// keeps the stored one: a new photo with a null name leaves the saved name in
		 		// place.
		 		if(info.getName()==null&&info.getPhoto()!=null)
		 		{
		 			dbTools.execObject("update Pic set photo=? where xuhao=? and type=?",
							 new Object[]{info.getPhoto(),info.getXuhao(),info.getType()});
		 		}
		 		if(info.getPhoto()==null&&info.getName()!=null)
		 		{
		 			dbTools.execObject("update Pic set name=? where xuhao=? and type=?",
							 new Object[]{info.getName(),info.getXuhao(),info.getType()});
		 		}
		 		if(info.getName()!=null&&info.getPhoto()!=null)
		 		{
		 			dbTools.execObject("update Pic set photo=?,name=? where xuhao=? and type=?",
							 new Object[]{info.getPhoto(),info.getName(),info.getXuhao(),info.getType()});
		 		}
		 	}
		 	else
		 	{
		 		// The insert cases mirror the update cases; a column left out of the insert gets
		 		// the table's default value.
		 		if(info.getName()==null&&info.getPhoto()!=null)
		 		{
		 			dbTools.execObject("insert into Pic(xuhao,type,photo) values (?,?,?)",
							 new Object[]{info.getXuhao(),info.getType(),info.getPhoto()});
		 		}
		 		if(info.getPhoto()==null&&info.getName()!=null)
		 		{
		 			dbTools.execObject("insert into Pic(xuhao,type,name) values (?,?,?)",
							 new Object[]{info.getXuhao(),info.getType(),info.getName()});
		 		}
		 		if(info.getName()!=null&&info.getPhoto()!=null)
		 		{
		 			dbTools.execObject("insert into Pic(xuhao,type,name,photo) values (?,?,?,?)",
							 new Object[]{info.getXuhao(),info.getType(),info.getName(),info.getPhoto()});
		 		}
		 	}
		 	// When a write ran, execObject has already closed the database, and closeDB's null
		 	// checks make this call do nothing; when nothing was written, the database is closed
		 	// here.
		 	cursor.close(); 
			dbTools.closeDB();
	}
	
}
