/*
 * Loads and saves app data in the private SharedPreferences file named H400, reached through
 * GC.context, which therefore must be set first. The getter methods fill the fields of an object
 * passed in rather than returning a new one, and the setters copy that object's fields in and
 * write with commit, which blocks until the write is finished. Keys are shared between pairs of
 * methods: getUser reads the name, pwd and shebeiid keys that setUser writes and getClearUser
 * blanks.
 */
package cn.meltazo.h4.util;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.entity.ObjTuisong;
import cn.meltazo.h4.entity.ObjUser;

/**
 * @FileName: GFSharedPreferences.java
 * @Description: SharedPreferences工具类
 */
public class GFSharedPreferences {

	/**
	 * 获取查询到的IP地址
	 * @param fw
	 */
	public static void getHuodeIP(Fuwuqi fw){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		// A key that was never saved yields null, so the Fuwuqi fields stay null until setHuodeIP
		// has run once.
		fw.setIp(mySharedPreferences.getString("ip", null));
		fw.setHost(mySharedPreferences.getString("host", null));
		fw.setShebaiID(mySharedPreferences.getString("id",null));
	}

	/**
	 * 储存查询到的IP地址
	 * @param fw
	 */
	public static void setHuodeIP(Fuwuqi fw){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("ip", fw.getIp());
		editor.putString("host", fw.getHost());
		editor.putString("id", fw.getShebaiID());
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * @param user
	 */
	public static void getUser(ObjUser user){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		user.setName(mySharedPreferences.getString("name", null));
		user.setPwd(mySharedPreferences.getString("pwd", null));
		// The user id is stored under shebeiid, while the key id belongs to the server data
		// written by setHuodeIP.
		user.setId(mySharedPreferences.getString("shebeiid",null));
	}

	/**
	 * 储存用户信息
	 * @param user
	 */
	public static void setUser(ObjUser user){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("name", user.getName());
		editor.putString("pwd", user.getPwd());
		editor.putString("shebeiid", user.getId());
		editor.commit();

	}

	/**
	 * 储存切换页面标志
	 * @param i
	 */
	public static void setPage(int i){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("page", i);
		editor.commit();

	}

	/**
	 * 获取推送的信息
	 * @param tuisong
	 */
	public static void getHuodeTuisong(ObjTuisong tuisong){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		tuisong.setChannelid(mySharedPreferences.getString("channelid", null));
		tuisong.setUserid(mySharedPreferences.getString("userid", null));
	}

	/**
	 * 储存推送的信息内容
	 * @param tuisong
	 */
	public static void setTuisong(ObjTuisong tuisong){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("channelid", tuisong.getChannelid());
		editor.putString("userid", tuisong.getUserid());
		editor.commit();
	}

	/**
	 * 判断是否首次进入，首次进入时记录下来并返回true
	 */
	public static boolean getOneEntry(){
		boolean shifouyici = false;

		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		// Only whether the key exists matters: the first call finds null, writes it and returns
		// true, and every later call finds it and returns false.
		String judge = mySharedPreferences.getString("one", null);

		if (judge==null){
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("one", "one");
			editor.commit();
			shifouyici = true;
		}
		return shifouyici;
	}

	/**
	 * 清除用户信息
	 */
	public static void getClearUser(){
		SharedPreferences mySharedPreferences= GC.context.getSharedPreferences("H400", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Keys are set to empty strings rather than removed, so after this getUser fills the user
		// with empty strings instead of null.
		editor.putString("name", "");
		editor.putString("pwd", "");
		editor.putString("shebeiid", "");
		editor.commit();
	}



}
