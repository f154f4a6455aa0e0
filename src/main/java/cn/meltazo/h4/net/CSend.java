package cn.meltazo.h4.net;

import cn.meltazo.h4.entity.ObjRegister;
import cn.meltazo.h4.entity.ObjSound;
import cn.meltazo.h4.entity.ObjUser;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.util.GFSharedPreferences;

import java.util.Locale;

/**
 * Builds the commands sent to the server or device.
 */
public class CSend {

	public CSend() {
		super();
	}

	public static String huodeIP(String str) {
		// Unlike the commands built with qian, this is only "CGC" plus the given text.
		String strs = "CGC" + str + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e1" + strs);
		return strs;
	}

	/**
	 * Handshake.
	 * 
	 * @return command
	 */
	public static String cs_1woshou() {
		String strs = qian(1);
		// Every command ends with "\r\n".
		strs += "11000" + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e2" + strs);
		return strs;
	}

	/**
	 * Heartbeat.
	 * 
	 * @return command
	 */
	public static String cs_2xintiao() {
		String strs = qian(2);
		strs += "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e3" + strs);
		return strs;
	}

	/**
	 * Registration.
	 * 
	 * @return command
	 */
	public static String cs_3register(ObjRegister objRegister) {
		String strs = qian(3);

		String shebeilei = GF.getErFormat("");
		// strshe is getErFormat("") followed by "01101", and is then sent with its own length
		// prefix.
		String strshe = shebeilei + "01101";

		// Fields are positional. Name, password and strshe each follow their getErFormat length.
		// The device ID, suijima and the literals "123456" and "1" have no prefix. The reg ID uses
		// getSanFormat. Reordering or inserting a field shifts everything after it.
		strs += GF.getErFormat(objRegister.getName())
				+ objRegister.getName()
				+ GF.getErFormat(objRegister.getPwd())
				+ objRegister.getPwd() + objRegister.getShebeiID()
				+ objRegister.getSuijima() + "123456" + "1"
				+ GF.getErFormat(strshe) + strshe
				+ getShebeilingpai()
				+ GF.getSanFormat(GF.getRegId())
				+ GF.getRegId() + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e4");

		return strs;
	}

	/**
	 * Push channel, user id and language block.
	 */
	private static String getShebeilingpai() {

		// refresh the values in GC from the saved data
		if (GF.getSaveData(GC.CHANNEDID) != null
				&& !"".equals(GF.getSaveData(GC.CHANNEDID))) {

			GC.channedid = GF.getSaveData(GC.CHANNEDID);
			GC.userid = GF.getSaveData(GC.USERID);
			GC.language = Locale.getDefault().getLanguage();

		}

		String str = "", strs = "";

		int leng0 = GC.channedid.length();
		int leng1 = GC.userid.length();
		int leng2 = GC.language.length();

		// total length: three values plus their three two-digit lengths
		int leng4 = leng0 + 6 + leng1 + leng2;
		str = GF.getErFormat(leng4);

		strs += GF.getErFormat(leng0) + GC.channedid
				+ GF.getErFormat(leng1) + GC.userid
				+ GF.getErFormat(leng2) + GC.language;

		return str + strs;
	}

	/**
	 * User login.
	 * 
	 * @param id
	 * @param objUser
	 * @return command
	 */
	public static String cs_4login(String id, ObjUser objUser) {

		// With no name on objUser, the saved user is loaded and the id argument is replaced by the
		// saved id.
		if (objUser.getName() == null) {
			objUser = new ObjUser();
			GFSharedPreferences.getUser(objUser);
			id = objUser.getId();
		}

		// This is appended as the single character "1".
		int shebeilei = 1;

		String str = "";

		String shebeileis = GF.getErFormat("");
		String strshe = shebeileis + "01101";

		str += qian(4) + id + GF.getErFormat(objUser.getName())
				+ objUser.getName()
				+ GF.getErFormat(objUser.getPwd()) + objUser.getPwd()
				+ shebeilei + GF.getErFormat(strshe) + strshe
				+ getShebeilingpai()
				+ GF.getSanFormat(GF.getRegId())
				+ GF.getRegId() + "\r\n";

		System.out.println("CSend-login109\uff1a\u53d1\u9001\u7684\u6570\u636e");

		return str;
	}

	/**
	 * Change password.
	 * 
	 * @param oldPwd
	 *            old password
	 * @param newPwd
	 *            new password
	 * @return command
	 */
	public static String cs_5modifyUserPass(String oldPwd, String newPwd) {
		String strs = qian(5);
		strs += GF.getErFormat(oldPwd) + oldPwd
				+ GF.getErFormat(newPwd) + newPwd + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e5");
		return strs;
	}

	/**
	 * Password recovery.
	 * 
	 * @param id
	 * @param phone
	 * @param shebeiID
	 *            device ID
	 * @return command
	 */
	public static String cs_6retrievePass(String id, String phone,
			String shebeiID) {
		String strs = qian(6);
		// id and phone are appended without a length prefix; only the device ID has one.
		strs += id + phone + GF.getErFormat(shebeiID) + shebeiID
				+ "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e6" + strs);
		return strs;
	}

	/**
	 * Query sub-users.
	 * 
	 * @return command
	 */
	public static String cs_7inquiryUser() {
		String strs = qian(7);
		strs += "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e7" + strs);
		return strs;
	}

	/**
	 * Add a sub-user.
	 * 
	 * @return command
	 */
	public static String cs_8addUser(String name) {
		String strs = qian(8);
		strs += GF.getErFormat(name) + name + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e8" + strs);
		return strs;
	}

	/**
	 * Delete a sub-user.
	 * 
	 * @return command
	 */
	public static String cs_9deleteUser(String name) {
		String strs = qian(9);
		strs += GF.getErFormat(name) + name + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e9" + strs);
		return strs;
	}

	/**
	 * Forward data.
	 * 
	 * @param umbrella
	 * @return command
	 */
	public static String cs_10forwardData(String umbrella) {

		System.out.println("10--" + umbrella);
		String strs = qian(10);
		// The payload length is written with getSiFormat, not getErFormat as for the other fields.
		strs += GF.getSiFormat(umbrella) + umbrella + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e10" + strs);
		return strs;
	}

	/**
	 * Delete the device ID.
	 * 
	 * @return command
	 */
	public static String cs_11deleteID() {
		String strs = qian(11);
		strs += "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e11" + strs);
		return strs;
	}

	/**
	 * Contacts alarm.
	 * 
	 * @param alarm
	 * @return command
	 */
	public static String cs_12contactsAlarm(String alarm) {

		String strs = qian(12);
		// alarm is appended as-is with no length prefix, so the caller supplies the whole body.
		strs += alarm + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e12" + strs);
		return strs;

	}

	/**
	 * User name recovery.
	 */
	public static String cs_13retrieveUserName(String id, String shebeiID) {

		// id and shebeiID are appended without length prefixes.
		return qian(13) + id + shebeiID + "\r\n";
	}

	/**
	 * Get the sound for the saved user.
	 * 
	 * @return command
	 */
	public static String cs_14getSound() {

		ObjUser user = new ObjUser();
		// The name comes from the saved user, not from a parameter.
		GFSharedPreferences.getUser(user);

		String strs = qian(14);

		strs += GF.getErFormat(user.getName()) + user.getName()
				+ "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e13" + strs);

		return strs;
	}

	/**
	 * Set the sound.
	 */
	public static String cs_15setSound(ObjSound objsound) {

		String strs = qian(15);

		strs += GF.getErFormat(objsound.getName())
				+ objsound.getName()
				+ GF.getErFormat(objsound.getSound())
				+ objsound.getSound() + "\r\n";

		System.out.println("\u53d1\u9001\u7684\u6570\u636e14" + strs);

		return strs;
	}

	/**
	 * Device configuration.
	 * 
	 * @return command
	 */
	public static String cs_apConfig(String name, String pwd) {
		// The header is written directly instead of through qian, so "1" and "0" are literals
		// before GC.Biaoji.
		String strs = "CGC021";
		strs += "0" + GC.Biaoji;

		strs += GF.getErFormat(name) + name
				+ GF.getErFormat(pwd) + pwd + "\r\n";

		return strs;
	}

	/**
	 * Command header: prefix, two-digit command number and marker.
	 * 
	 * @return header
	 */
	private static String qian(int i) {

		// Every command built here starts with "CGC02", then the command number via getErFormat,
		// then GC.Biaoji.
		return "CGC02" + GF.getErFormat(i) + GC.Biaoji;
	}
}
