package cn.meltazo.h4.net;

import android.util.Log;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.entity.ObjLogin;
import cn.meltazo.h4.entity.ObjRegister;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjSound;
import cn.meltazo.h4.entity.ObjUser;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;

import java.util.List;

/**
 * Parses the replies received from the server or device.
 */
public class CAccept {

	public CAccept() {

	}

	/**
	 * Extracts the two-character command code of a reply.
	 * 
	 * @param str
	 *            received reply
	 * @return the command code, or an empty string if the reply does not
	 *         start with "CGS02"
	 */
	public static String getTitle(String str) {

		String title = "";

		// str must be at least five characters long, or substring throws
		// StringIndexOutOfBoundsException. A reply with any other prefix yields "", which matches
		// no command code.
		if ("CGS02".equals(str.substring(0, 5))) {

			title = str.substring(5, 7);

		}

		return title;
	}

	/**
	 * Handshake reply.
	 * 
	 * @param str
	 *            received reply
	 * @return true if the handshake succeeded
	 */
	public static boolean ca_1woshou(String str) {
		// This compares everything from index 11 to the end. Only a reply that ends with a single
		// "1" at index 11 succeeds, so any trailing character makes it false.
		if ("1".equals(str.substring(11))) {
			return true;
		}

		return false;
	}

	/**
	 * Registration reply.
	 */
	public static boolean ca_3Register(String str, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {
			return true;
		}

		// Index 11 holds the result flag. On failure, indices 12-13 carry the two-character code
		// that GF.getFailType turns into the message.
		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Login reply.
	 * 
	 * @param obj
	 *            receives the account type
	 */
	public static boolean ca_4Login(String str, ObjLogin obj, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {
			// account type flag follows the result
			if ("0".equals(str.substring(12, 13))) {
				// Only "0" sets the flag true; any other character sets it false.
				obj.setZhanghuleixing(true);
			} else {
				obj.setZhanghuleixing(false);
			}

			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Password change reply.
	 */
	public static boolean ca_5UpdatePwd(String str, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {
			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Password recovery reply.
	 * 
	 * @param objRegister
	 *            receives the recovered password
	 */
	public static boolean ca_6ZhaohuiPwd(String str, ObjRegister objRegister,
			ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {
			// two-character field before the password, not used
			str.substring(12, 14);
			// The password is the whole rest of the reply from index 14, with no length prefix.
			objRegister.setPwd(str.substring(14));
			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Sub-user query reply.
	 * 
	 * @param listUser
	 *            receives the users
	 */
	public static boolean ca_7SelectUser(String str, List<ObjUser> listUser,
			ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {

			// For example, "02" "03Tom" "05Alice" from index 12 gives n = 2 and appends Tom, then
			// Alice. "00" appends nothing. A count larger than the entries present throws
			// StringIndexOutOfBoundsException. listUser is only appended to and is not cleared
			// here.
			int n = Integer.parseInt(str.substring(12, 14));
			String temp = str.substring(14);

			// each entry is a two-digit length followed by the name
			for (int i = 0; i < n; i++) {

				ObjUser user = new ObjUser();

				int lengName = Integer.parseInt(temp.substring(0, 2));
				String rest = temp.substring(2);

				user.setName(rest.substring(0, lengName));
				// Dropping the lengName name characters leaves temp at the next entry's length prefix.
				temp = rest.substring(lengName);

				listUser.add(user);
			}

			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Add sub-user reply.
	 */
	public static boolean ca_8Adduser(String str, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {
			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Delete sub-user reply.
	 */
	public static boolean ca_9Deleteuser(String str, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {

			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Forwarded data reply.
	 * 
	 * @param str
	 *            received reply
	 * @param result
	 *            receives the forwarded data
	 * @param failResult
	 *            receives the failure reason
	 */
	public static boolean ca_10Zhuanfa(String str, ObjResult result,
			ObjResult failResult) {
		String strResult = str.substring(11, 12);
		// "1" means success
		if ("1".equals(strResult)) {

			// four-digit field, parsed but not used
			int rand = Integer.parseInt(str.substring(12, 16));
			// The parse above still throws NumberFormatException when indices 12-15 are not
			// digits, so a malformed reply fails before result is set.
			result.setResultMa(str.substring(16));

			System.out.println("CAc-\u8bbe\u5907\u7aef\u56de\u590d\u6570\u636e\uff1a" + str);
			System.out.println("CAc-\u8bbe\u5907\u7aef\u56de\u590d\u6570\u636e-\u5224\u65ad\uff1a" + str.substring(11, 12));

			Log.i("data", "1-caccept-str\uff1a" + str);

			Log.i("data", "1-login-str 12\uff1a" + strResult);

			return true;
		}

		// The failure reason goes into failResult and result is left untouched, so payload and
		// error text never share an object.
		failResult.setResultMa(GF.getFailType(str.substring(12, 14)));
		System.out.println("CAc-failed\u8bbe\u5907\u7aef\u56de\u590d\u6570\u636e\uff1a" + str);
		System.out.println("CAc-failed\u8bbe\u5907\u7aef\u56de\u590d\u6570\u636e\uff1a" + str.substring(11, 12));

		Log.i("data", "caccept-str\uff1a" + str);

		Log.i("data", "login-str 12\uff1a" + strResult);

		return false;
	}

	/**
	 * Delete device reply.
	 */
	public static boolean ca_11DeleteShebei(String str, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {
			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * User name recovery reply.
	 */
	public static boolean ca_13ZhaohuiUserName(String str,
			ObjRegister objRegister, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {
			// two-character field before the name, not used
			str.substring(12, 14);
			// The name is the whole rest of the reply from index 14, with no length prefix.
			objRegister.setName(str.substring(14));
			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Get sound reply.
	 * 
	 * @param str
	 *            received reply
	 * @param objsound
	 *            receives the name and sound
	 */
	public static boolean ca_14getSound(String str, ObjSound objsound,
			ObjResult result) {
		if ("1".equals(str.substring(11, 12))) {

			String name = str.substring(12);
			// two-digit length followed by the name
			int lengName = Integer.parseInt(name.substring(0, 2));
			String nameSum = name.substring(2);
			name = nameSum.substring(0, lengName);
			nameSum = nameSum.substring(name.length());
			objsound.setName(name);

			// two-digit length of the sound, "00" when empty
			String soundleng = nameSum.substring(0, 2);
			nameSum = nameSum.substring(2);

			// "00" stores an empty sound, so an earlier value is not kept. Characters after the
			// sound are ignored.
			if (!"00".equals(soundleng)) {

				String sound = nameSum.substring(0,
						Integer.parseInt(soundleng));

				String namet = nameSum.substring(sound.length());

				objsound.setSound(sound);

			} else {
				objsound.setSound("");
			}

			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Set sound reply.
	 */
	public static boolean ca_15setSound(String str, ObjResult result) {
		if ("1".equals(str.substring(11, 12))) {
			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

	/**
	 * Device configuration reply.
	 * 
	 * @param str
	 *            received reply
	 */
	public static boolean ca_apConfig(String str) {
		// Unlike the other replies, success here is the two characters "01" at indices 11-12, and
		// a failure carries no code.
		if ("01".equals(str.substring(11, 13))) {
			return true;
		}

		return false;
	}

	/**
	 * Parses the sub-server address reply.
	 * 
	 * @param str
	 *            received reply
	 * @param fuwuqi
	 *            receives the IP and host
	 * @return true on success
	 */
	public static boolean getFenfuwuqi(String str, Fuwuqi fuwuqi,
			ObjResult result) {

		// This reply has its own layout. After the first three characters are dropped, the flag
		// sits at original index 3.
		str = str.substring(3);

		String strResult = str.substring(0, 1);

		if ("0".equals(strResult)) {

			// GC.context must be set; these messages come from string resources rather than
			// GF.getFailType.
			result.setResultMa(GC.context.getString(R.string.shebeiidbucunzai));
			return false;

		} else if ("1".equals(strResult)) {

			String leIp = str.substring(1);

			// IP length
			String ipleng = leIp.substring(0, 2);
			leIp = leIp.substring(2);

			// For example, "1" "07" followed by a seven-character IP, then "04" and a
			// four-character host, yields that IP and that host.
			int lengIp = Integer.parseInt(ipleng);

			String ip = leIp.substring(0, lengIp);

			leIp = leIp.substring(lengIp);

			fuwuqi.setIp(ip);

			// host length, 0 means the default
			String host = leIp.substring(0, 2);
			leIp = leIp.substring(2);

			int lengHost = Integer.parseInt(host);

			if (lengHost == 0) {

				// A host length of "00" falls back to this fixed value.
				host = "10001";

			} else {
				host = leIp.substring(0, lengHost);
			}

			fuwuqi.setHost(host);

			return true;
		} else {

			result.setResultMa(GC.context.getString(R.string.weizhicuowu));
			return false;
		}
	}

	/**
	 * Alarm release reply.
	 * 
	 * @param str
	 *            received reply
	 * @return true on success
	 */
	public static boolean jiechubaojing22(String str, ObjResult result) {
		// "1" means success
		if ("1".equals(str.substring(11, 12))) {

			return true;
		}

		result.setResultMa(GF.getFailType(str.substring(12, 14)));
		return false;
	}

}
