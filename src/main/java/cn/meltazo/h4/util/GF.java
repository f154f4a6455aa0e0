/*
 * Static helpers that turn short two-character codes into text from string resources, zero-pad
 * numbers, build timestamp strings, resize and recompress bitmaps, and keep small values in
 * SharedPreferences. Every text lookup goes through GC.context, so it has to be set before these
 * methods run. Several name lookups follow one path: they ask PhotoTools.getName first, then scan
 * GC.listPeijianBendi for an entry whose xuhao matches, then fall back to a fixed resource string.
 * In the bitmap path, comp downsamples by an integer factor and then hands the result to
 * compressImage to lower the quality. The push helpers keep the Firebase token in the static regId
 * and in a preferences file tied to the app's versionCode, so storeRegId and getRegId must use the
 * same file and keys.
 */
package cn.meltazo.h4.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.MainActivity;
import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjTips;
import cn.meltazo.h4.local.PhotoTools;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 此方法为公用方法，或通用方法
 */
public class GF {
	/**
	 * Holds the last token delivered by the Firebase completion callback, or the stored token when
	 * that one is empty. It stays null until a callback has run, and RegisterGCM returns it as it
	 * stands.
	 */
	static String regId;

	/**
	 * Scales a length laid out for a 720-wide design to the current screen. With GC.displayWidth
	 * 1080, getWidth(100) gives 100*1080/720 = 150. The float division keeps the fraction until
	 * the final cast truncates it.
	 */
	public static int getWidth(int i) {
		return (int) (i * GC.displayWidth / (float) 720);
	}

	/**
	 * Scales against a 1280-tall design in the same way. With GC.displayHeight 1920,
	 * getHeight(100) gives 150, and any fraction is truncated toward zero.
	 */
	public static int getHeight(int i) {
		return (int) (i * GC.displayHeight / (float) 1280);
	}

	/**
	 * Pads to at least two digits: 7 gives "07" and 12 gives "12". Values of 100 or more come back
	 * with all their digits.
	 */
	public static String getErFormat(int i) {
		String s = "";
		if (i < 10) {
			s = "0" + i;
		} else {
			s = "" + i;
		}
		return s;
	}

	/**
	 * Formats the string's length, not its content, so a five-character value gives "05".
	 */
	public static String getErFormat(String value) {
		return getErFormat(value.length());
	}

	/**
	 * Pads to three digits: 7 gives "007", 42 gives "042", and 100 or more is left unchanged.
	 */
	public static String getSanFormat(int i) {
		String s = "";
		if (i < 10) {
			s = "00" + i;
		} else if (i < 100) {
			s = "0" + i;
		} else {
			s = "" + i;
		}
		return s;
	}

	/**
	 * Formats value.length() to three digits, so a 42-character string gives "042".
	 */
	public static String getSanFormat(String value) {
		return getSanFormat(value.length());
	}

	/**
	 * Pads to four digits: 7 gives "0007", 42 gives "0042" and 365 gives "0365".
	 */
	public static String getSiFormat(int i) {
		String s = "";
		if (i < 10) {
			s = "000" + i;
		} else if (i < 100) {
			s = "00" + i;
		} else if (i < 1000) {
			s = "0" + i;
		} else {
			s = "" + i;
		}
		return s;
	}

	/**
	 * Formats value.length() to four digits, so a seven-character string gives "0007".
	 */
	public static String getSiFormat(String value) {
		return getSiFormat(value.length());
	}

	/**
	 * 获取当前日期，格式：yyyyMMddHHmmss+week（week 星期一为1，星期天为7）
	 * 
	 * @return
	 */
	public static String getCurrDate() {
		// The pattern gives 14 digits, and one weekday digit is appended below, so the result is
		// always 15 characters long.
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
		Date now = new Date();
		String date = time.format(now);
		Calendar cd = Calendar.getInstance();
		String week = null;
		// Calendar numbers the week from Sunday as 1, so the switch remaps Monday to 1 through
		// Sunday to 7. The "0" branch only catches a value outside the seven constants.
		switch (cd.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			week = "7";
			break;
		case Calendar.MONDAY:
			week = "1";
			break;
		case Calendar.TUESDAY:
			week = "2";
			break;
		case Calendar.WEDNESDAY:
			week = "3";
			break;
		case Calendar.THURSDAY:
			week = "4";
			break;
		case Calendar.FRIDAY:
			week = "5";
			break;
		case Calendar.SATURDAY:
			week = "6";
			break;
		default:
			week = "0";
			break;
		}
		return date + week;
	}

	/**
	 * 获取服务器Ip地址
	 * 
	 * @return
	 */
	public static boolean getFenfuwuqi(Fuwuqi fuwuqi) {
		// The passed Fuwuqi is handed to GFSharedPreferences.getHuodeIP first. The result only
		// reports whether getIp() is non-null afterwards, so an empty-string IP still yields true.
		GFSharedPreferences.getHuodeIP(fuwuqi);
		if (fuwuqi.getIp() != null)
			return true;
		else
			return false;
	}
	
	/**
	 * 获取登录服务器失败原因
	 * 
	 * @return
	 */
	public static String getFailType(String type) {
		// Codes are compared with "xx".equals(type), so a null type matches nothing and null is
		// returned. Any unlisted code, such as "11", is returned unchanged. Several codes share
		// one message: 09 and 17, 05 and 19, and 10 and 20.
		if ("00".equals(type)) {
			return GC.context.getString(R.string.shebeiidbucunzai);
		}
		if ("01".equals(type)) {
			return GC.context.getString(R.string.shebeisuijimacuowu);
		}
		if ("02".equals(type)) {
			return GC.context.getString(R.string.shebeiyijingbeizhuce);
		}
		if ("03".equals(type)) {
			return GC.context.getString(R.string.yonghumingyijingcunzai);
		}
		if ("04".equals(type)) {
			return GC.context.getString(R.string.yonghumingbucunzai);
		}
		if ("05".equals(type)) {
			return GC.context.getString(R.string.yonghumingyushebeiidbupipei);
		}
		if ("06".equals(type)) {
			return GC.context.getString(R.string.mimacuowu);
		}
		if ("07".equals(type)) {
			return GC.context.getString(R.string.jiumimacuowu);
		}
		if ("08".equals(type)) {
			return GC.context.getString(R.string.shebeibuzaixian);
		}
		if ("09".equals(type)) {
			return GC.context.getString(R.string.meiyouquanxian);
		}
		if ("10".equals(type)) {
			return GC.context.getString(R.string.baojingyibeiqitayonghujiechu);
		}
		if ("17".equals(type)) {
			return GC.context.getString(R.string.meiyouquanxian);
		}
		if ("18".equals(type)) {
			return GC.context.getString(R.string.shezhishibai);
		}
		if ("19".equals(type)) {
			return GC.context.getString(R.string.yonghumingyushebeiidbupipei);
		}
		if ("20".equals(type)) {
			return GC.context.getString(R.string.baojingyibeiqitayonghujiechu);
		}
		if ("99".equals(type)) {
			return GC.context.getString(R.string.weizhicuowu);
		}
		return type;
	}

	/**
	 * 获取报警名字
	 * 
	 * @param xuhao
	 *            配件序号
	 * @param peijianType
	 *            配件类型
	 * @return 报警 +配件名字
	 */
	public static String getBaojingName(String xuhao, String peijianType, String baojingType) {
		System.out.println("报警序号：" + xuhao + "	" + "配件类型：" + peijianType + "	" + "报警类型：" + baojingType);
		// The four sentinel ids are matched in upper case here, while getBaojingNameHistory
		// matches them in lower case. xuhao must not be null. For a sentinel, the result is the
		// type text, a blank line, then a fixed unit string.
		if (xuhao.equals("FF")) {
			return GF.getBaojingType(baojingType) + "\n\n" + GC.context.getString(R.string.zhuji);
		} else if (xuhao.equals("FE")) {
			return GF.getBaojingType(baojingType) + "\n\n" + GC.context.getString(R.string.youxianfangqu);
		} else if (xuhao.equals("FC")) {
			return GF.getBaojingType(baojingType) + "\n\n" + GC.context.getString(R.string.wuxianjinghao);
		} else if (xuhao.equals("FB")) {
			return GF.getBaojingType(baojingType) + "\n\n" + GC.context.getString(R.string.yaokongqi);
		} else if (baojingType.equals("08")) {
			return GC.context.getString(R.string.zhujidianyuanduandian);
		} else if (baojingType.equals("09")) {
			return GC.context.getString(R.string.zhujihuifugongdian);
		} else if (baojingType.equals("04")) {
			return GC.context.getString(R.string.dianhuaxianduanxianbaojing);
		} else if (baojingType.equals("05")) {

		} else if (baojingType.equals("06")) {

		}
		// Lookup order: PhotoTools.getName may put a name into obj. If getResultMa() stays null,
		// the first GC.listPeijianBendi entry with an equal xuhao supplies its head photo name. If
		// nothing matches, the tanceqibaojing string is used. In every case the result is the type
		// text, two newlines, then the name.
		ObjResult obj = new ObjResult();
		PhotoTools.getName(xuhao, obj);
		if (obj.getResultMa() == null) {
			String name = "";
			int i = 0;
			for (i = 0; i < GC.listPeijianBendi.size(); i++) {
				if (xuhao.equals(GC.listPeijianBendi.get(i).getXuhao())) {
					name = GC.listPeijianBendi.get(i).getHeadPhoto().getName();
					break;
				}
			}
			if ("".equals(name)) {
				return GF.getBaojingType(baojingType) + "\n\n" + GC.context.getResources().getString(R.string.tanceqibaojing);
			} else {
				return GF.getBaojingType(baojingType) + "\n\n" + name;
			}
		} else {
			return GF.getBaojingType(baojingType) + "\n\n" + obj.getResultMa();
		}
	}

	/**
	 * 获取报警类型
	 * 
	 * @param type
	 *            报警类型
	 * @return 报警名字
	 */
	public static String getBaojingType(String type) {
		// Compares with constant-first equals, so null or unknown codes get the generic baojing
		// string. Most codes are grouped; for example, 01, 10, 12 and 15 all map to didiantixing.
		if ("00".equals(type) || "06".equals(type) || "07".equals(type)) {
			return GC.context.getString(R.string.tanceqibaojing);
		} else if ("01".equals(type) || "10".equals(type) || "12".equals(type) || "15".equals(type)) {
			return GC.context.getString(R.string.didiantixing);
		} else if ("02".equals(type) || "03".equals(type) || "11".equals(type)) {
			return GC.context.getString(R.string.fangchaibaojing);
		} else if ("04".equals(type)) {
			return GC.context.getString(R.string.dianhuaxianduanxianbaojing);
		} else if ("05".equals(type)) {
			return GC.context.getString(R.string.jinjibaojing);
		} else if ("08".equals(type)) {
			return GC.context.getString(R.string.zhujidianyuanduandian);
		} else if ("09".equals(type)) {
			return GC.context.getString(R.string.zhujihuifugongdian);
		} else {
			return GC.context.getString(R.string.baojing);
		}
	}

	/**
	 * 获取小图标类型
	 */
	public static String getTypeName(String type) {
		// Calls type.equals, so type must be non-null. Codes 10 and 11 share one string, 30 and 31
		// repeat the strings of 00 and 01, and any unlisted code gives an empty string.
		if (type.equals("00")) {
			return GC.context.getString(R.string.mencitanceqi);
		} else if (type.equals("01")) {
			return GC.context.getString(R.string.hongwaitanceqi);
		} else if (type.equals("02")) {
			return GC.context.getString(R.string.jinjianniu);
		} else if (type.equals("03")) {
			return GC.context.getString(R.string.yangantanceqi);
		} else if (type.equals("04")) {
			return GC.context.getString(R.string.qigantanceqi);
		} else if (type.equals("05")) {
			return GC.context.getString(R.string.zhendongtanceqi);
		} else if (type.equals("06")) {
			return GC.context.getString(R.string.boliposuitanceqi);
		} else if (type.equals("07")) {
			return GC.context.getString(R.string.shuijintanceqi);
		} else if (type.equals("08")) {
			return GC.context.getString(R.string.zhuanfabaojingqi);
		} else if (type.equals("09")) {
			return GC.context.getString(R.string.hongwaiduishe);
		} else if (type.equals("10")) {
			return GC.context.getString(R.string.zhinengchazuo);
		} else if (type.equals("11")) {
			return GC.context.getString(R.string.zhinengchazuo);
		} else if (type.equals("12")) {
			return GC.context.getString(R.string.wuxianjinghao);
		} else if (type.equals("30")) {
			return GC.context.getString(R.string.mencitanceqi);
		} else if (type.equals("31")) {
			return GC.context.getString(R.string.hongwaitanceqi);
		} else if (type.equals("32")) {
			return GC.context.getString(R.string.ershisixiaoshitanceqi);
		}
		return "";
	}

	/**
	 * 获取配件名字
	 * 
	 * @param xuhao
	 *            配件序号
	 * @param baojingType
	 *            报警类型
	 * @return 报警 +配件名字
	 */
	public static String getBaojingNameHistory(String xuhao, String baojingType) {
		System.out.println("报警序号：" + xuhao + "	" + "报警类型：" + baojingType);
		// Sentinel ids are matched in lower case here. The joining depends on the default locale's
		// language: Chinese joins the two strings directly, and other languages put a space
		// between them. The name comes first and the type text second.
		if (xuhao.equals("ff")) {
			if (getLauguageZH()) {
				return GC.context.getString(R.string.zhuji) + GF.getBaojingType(baojingType);
			} else if (getLauguageES()) {
				// Spanish only changes the ff case: type 03 puts the type text before the unit
				// string, and type 05 returns the type text alone.
				if ("03".equals(baojingType)) {
					return GF.getBaojingType(baojingType) + " " + GC.context.getString(R.string.zhuji);
				} else if ("05".equals(baojingType)) {
					return GF.getBaojingType(baojingType);
				} else {
					return GC.context.getString(R.string.zhuji) + " " + GF.getBaojingType(baojingType);
				}
			} else {
				return GC.context.getString(R.string.zhuji) + " " + GF.getBaojingType(baojingType);
			}
		} else if (xuhao.equals("fe")) {
			// For example, xuhao fe with type 05 in an English locale gives the youxianfangqu
			// string, a space, then the jinjibaojing string.
			if (getLauguageZH()) {
				return GC.context.getString(R.string.youxianfangqu) + GF.getBaojingType(baojingType);
			} else {
				return GC.context.getString(R.string.youxianfangqu) + " " + GF.getBaojingType(baojingType);
			}
		} else if (xuhao.equals("fc")) {
			if (getLauguageZH()) {
				return GC.context.getString(R.string.wuxianjinghao) + GF.getBaojingType(baojingType);
			} else {
				return GC.context.getString(R.string.wuxianjinghao) + " " + GF.getBaojingType(baojingType);
			}
		} else if (xuhao.equals("fb")) {
			if (getLauguageZH()) {
				return GC.context.getString(R.string.yaokongqi) + GF.getBaojingType(baojingType);
			} else {
				return GC.context.getString(R.string.yaokongqi) + " " + GF.getBaojingType(baojingType);
			}
		} else if (baojingType.equals("08")) {
			return GC.context.getString(R.string.zhujidianyuanduandian);
		} else if (baojingType.equals("09")) {
			return GC.context.getString(R.string.zhujihuifugongdian);
		} else if (baojingType.equals("04")) {
			return GC.context.getString(R.string.dianhuaxianduanxianbaojing);
		}
		// Uses the same lookup as getBaojingName. An unmatched id falls back to the peijian string
		// instead, placed before the type text.
		ObjResult obj = new ObjResult();
		PhotoTools.getName(xuhao, obj);
		if (obj.getResultMa() == null) {
			String name = "";
			int i = 0;
			for (i = 0; i < GC.listPeijianBendi.size(); i++) {
				if (xuhao.equals(GC.listPeijianBendi.get(i).getXuhao())) {
					name = GC.listPeijianBendi.get(i).getHeadPhoto().getName();
					break;
				}
			}
			if ("".equals(name)) {
				if (getLauguageZH()) {
					return GC.context.getString(R.string.peijian) + GF.getBaojingType(baojingType);
				} else {
					return GC.context.getString(R.string.peijian) + " " + GF.getBaojingType(baojingType);
				}
			} else {
				if (getLauguageZH()) {
					return name + GF.getBaojingType(baojingType);
				} else {
					return name + " " + GF.getBaojingType(baojingType);
				}
			}
		} else {
			if (getLauguageZH()) {
				return obj.getResultMa() + GF.getBaojingType(baojingType);
			} else {
				return obj.getResultMa() + " " + GF.getBaojingType(baojingType);
			}
		}
	}

	/**
	 * 获取报警时间（MM.dd.yyyy HH:mm）
	 * 
	 * @param alltime
	 *            yyyyMMddHHmmss
	 * @return
	 */
	public static String getBaojingTime(String alltime) {
		// Expects at least 14 characters in yyyyMMddHHmmss order. A string of 14 asterisks counts
		// as no time and gives an empty string. A shorter string makes substring throw
		// StringIndexOutOfBoundsException.
		if (alltime.equals("**************")) {
			return "";
		}
		String year = alltime.substring(0, 4);
		String month = alltime.substring(4, 6);
		String day = alltime.substring(6, 8);
		String time = alltime.substring(8, 10);
		String minute = alltime.substring(10, 12);
		String second = alltime.substring(12, 14);
		// Reorders the fields to MM.dd.yyyy HH:mm and leaves out the seconds. Input ending in
		// 093015 gives a time part of 09:30.
		String date = month + "." + day + "." + year + " " + time + ":" + minute;
		return date;
	}

	/**
	 * 获取生效日期名字
	 * 
	 * @param weekDays
	 *            生效日期
	 */
	public static String getWeekXingqi(String weekDays) {
		// Null gives an empty string. The three exact masks 1111111, 1111100 and 0000011 each map
		// to a single word. Any other mask is read one position at a time.
		if (weekDays == null) {
			return "";
		}
		if (weekDays.equals("1111111")) {
			return (GC.context.getString(R.string.meitian));
		} else if (weekDays.equals("1111100")) {
			return (GC.context.getString(R.string.gongzuori));
		} else if (weekDays.equals("0000011")) {
			return (GC.context.getString(R.string.zhoumo));
		} else {
			String tv_setalet_xq_str = "";
			String s = weekDays;
			// Each pass takes the first remaining character of s, so s1 equals weekDays.charAt(i).
			// Position 0 maps to zhouyi and position 6 to zhouri; positions past 6 match no case
			// and are ignored. A shorter mask just covers fewer positions. Every appended name
			// except zhouri is followed by a space, so 1010000 gives zhouyi, a space, zhousan and
			// a trailing space.
			for (int i = 0; i < weekDays.length(); i++) {
				String s1 = s.substring(0, 1);
				s = s.substring(1);
				switch (i) {
				case 0:
					if (s1.equals("1")) {
						tv_setalet_xq_str += GC.context.getString(R.string.zhouyi) + " ";
					}
					break;
				case 1:
					if (s1.equals("1")) {
						tv_setalet_xq_str += GC.context.getString(R.string.zhouer) + " ";
					}
					break;
				case 2:
					if (s1.equals("1")) {
						tv_setalet_xq_str += GC.context.getString(R.string.zhousan) + " ";
					}
					break;
				case 3:
					if (s1.equals("1")) {
						tv_setalet_xq_str += GC.context.getString(R.string.zhousi) + " ";
					}
					break;
				case 4:
					if (s1.equals("1")) {
						tv_setalet_xq_str += GC.context.getString(R.string.zhouwu) + " ";
					}
					break;
				case 5:
					if (s1.equals("1")) {
						tv_setalet_xq_str += GC.context.getString(R.string.zhouliu) + " ";
					}
					break;
				case 6:
					if (s1.equals("1")) {
						tv_setalet_xq_str += GC.context.getString(R.string.zhouri);
					}
					break;
				}
			}
			return tv_setalet_xq_str;
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int getDip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds a positive result to the nearest pixel. At density
		// 1.5, 15 dp gives 22.5 + 0.5 = 23.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int getPx2dip(Context context, float pxValue) {
		// The inverse conversion uses the same rounding. At density 1.5, 23 px gives 15.33 + 0.5,
		// which truncates to 15.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/***
	 * 缩放drawable
	 * 
	 * @param drawable
	 * @param w
	 *            缩放后宽度
	 * @param h
	 *            缩放后高度
	 * @return
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		// The drawable must report a positive intrinsic width and height, because drawableToBitmap
		// allocates a bitmap of that size. The matrix scales each axis separately, so the aspect
		// ratio is not kept: a 100x50 drawable zoomed to 200x200 gets factors 2.0 and 4.0.
		// Filtering is turned on.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(newbmp);
	}

	/**
	 * 压缩至800*480以下,100kb以下
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap comp(Bitmap image) {
		// Encodes once at full quality to measure the size. Above 1024 KB it re-encodes at quality
		// 50, so the byte array decoded twice below is smaller.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode only fills outWidth and outHeight and allocates
		// no pixels. The flag is cleared next so that the second decode returns a real bitmap.
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// The sample factor uses only the longer side. A 1920x1080 image gives 1920/480 = 4, so
		// about 480x270 is decoded. A 1080x1920 image gives (int) 2.4 = 2. Square images match
		// neither branch and keep factor 1, and a factor below 1 is raised to 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		// Decodes from a fresh stream, because the bounds pass has already read the first one.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/******************** 将drawable 转换成 bitmap ********************/
	private static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();// 取 drawable 的长宽
		int height = drawable.getIntrinsicHeight();
		// Drawables that are not opaque get ARGB_8888 so their transparency is kept. Opaque ones
		// use RGB_565, which needs half the bytes per pixel.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;// 取
																															// drawable
																															// 的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);// 建立对应 bitmap
		Canvas canvas = new Canvas(bitmap);// 建立对应 bitmap 的画布
		// setBounds makes the drawable fill the whole bitmap; otherwise draw would use whatever
		// bounds the drawable already had.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);// 把 drawable 内容画到画布中
		return bitmap;
	}

	// 对图片进行大小压缩 方法一：
	public static Bitmap revitionImageSize(String path, int size) {
		// Reads the image from the app's assets, not the file system, downsampled so that neither
		// side exceeds size. Any exception, including a missing asset, is swallowed, and null is
		// returned.
		Bitmap result = null;
		try {
			InputStream temp = GC.context.getAssets().open(path);
			// BitmapFactory这个类提供了用来从各个不同的源创建Bitmap对象的方法。
			// 通过创建Options对象并把它的inJustDecodeBounds设为true来查询图像的边界和原始Mimetype而不分配内存。
			// decodebounds只解析出图像的原始宽度和高度，而不把像素载入内存中，从而避免了内存溢出错误。
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// 返回的Bitmap为Null，但是Options已经将图像信息解析
			BitmapFactory.decodeStream(temp, null, options);
			temp.close();
			// 对图片的宽和高进行了设置
			int actualWidth = options.outWidth;
			int actualHeight = options.outHeight;
			int scale = 0;
			// 根据指定的最大宽度和高度，设置图片的真正宽度高度
			while (true) {
				// Finds the smallest shift that brings both sides to at most size. For 3000x2000
				// with size 1000 the width goes 3000, 1500, 750, so scale ends at 2, inSampleSize
				// is 4, and about 750x500 is decoded.
				if (actualWidth >> scale > size || actualHeight >> scale > size) {
					scale++;
				} else {
					break;
				}
			}
			// The asset is opened again because the bounds pass read the first stream to its end.
			temp = GC.context.getAssets().open(path);
			// inSampleSize计算的规格, 缩放比例
			options.inSampleSize = (int) Math.pow(2.0, scale);
			// 如果所值为false，decoder将会通过系统默认配置创建Bitmap并初始化里边的像素
			options.inJustDecodeBounds = false;
			result = BitmapFactory.decodeStream(temp, null, options);
			temp.close();
		} catch (Exception e) {

		}
		return result;
	}

	// 对图片进行质量压缩 方法二：
	private static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Each pass re-encodes at the current quality and only then lowers it. The first retry
		// therefore repeats quality 100, and later retries use 90, 80 and so on, until the output
		// is at most 100 KB.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		// The final bytes are decoded into a new Bitmap. The input bitmap is only read by
		// compress.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * 存储
	 */
	public static void setSaveData(String lable, String data) {
		// setSaveData and getSaveData both use the private preferences file named ISTRUE, so keys
		// written here are read back there. commit writes synchronously on the calling thread.
		SharedPreferences prefs = GC.context.getSharedPreferences("ISTRUE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(lable, data);
		edit.commit();
	}

	/**
	 * 取出
	 */
	public static String getSaveData(String lable) {
		SharedPreferences prefs = GC.context.getSharedPreferences("ISTRUE", Context.MODE_PRIVATE);
		// A missing key returns an empty string, so an empty stored value and an absent one look
		// the same.
		String loginfo = prefs.getString(lable, "");
		return loginfo;
	}

	
	/*
	 * push start
	 */
	/**
	 * 返回可用于Gcm中作为pushid的数据，版本号变化后返回空串
	 * @return
	 */
	public static String getRegId() {

		// The token and version live in a preferences file named after MainActivity's simple name,
		// separate from ISTRUE. storeRegId writes to the same file and keys.
		SharedPreferences prefs = GC.context.getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("RegId", "");
		if (registrationId.isEmpty()) {
			return "";
		}

		// The Integer.MIN_VALUE default means a token stored without a version never matches. Any
		// change of versionCode, as after an update, also gives an empty string, so a new token
		// has to be obtained.
		int registeredVersion = prefs.getInt("AppVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion();
		if (registeredVersion != currentVersion) {
			return "";
		}

		return registrationId;

	}

	public static int getAppVersion() {
		try {
			// Returns the versionCode of the running package. Looking up the app's own package is
			// not expected to fail, so NameNotFoundException is rethrown unchecked.
			PackageInfo packageInfo = GC.context.getPackageManager()
					.getPackageInfo(GC.context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException(e);
		}
	}

	public static void storeRegId(String registrationId) {

		SharedPreferences prefs = GC.context.getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion();

		SharedPreferences.Editor editor = prefs.edit();
		// The token and the current versionCode go into one commit, so getRegId's version check
		// sees them written together.
		editor.putString("RegId", registrationId);
		editor.putInt("AppVersion", appVersion);
		editor.commit();

	}

	public static String RegisterGCM() {
		// Registration only starts here. The listener runs later, so the value returned is
		// whatever an earlier completion left in regId, or null if none has completed yet.
		registerInBackground();

		return regId;
	}

	private static void registerInBackground() {
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				// A failed task returns here and leaves regId and the stored values untouched.
				if (!task.isSuccessful()) {
					return;
				}

				String token = task.getResult().getToken();
				regId = token;
				// An empty token falls back to the stored one, which getRegId blanks when the app
				// version has changed. A non-empty token is saved together with the current
				// versionCode.
				if (regId == null || regId.equals("")) {
					regId = getRegId();
				} else {
					storeRegId(regId);
				}
			}
		});
	}
	
	/*
	 * push end
	 */
	
	/**
	 * 获取手机语系是否为中文
	 * @return
	 */
	public static boolean getLauguageZH(){
		// Compares only the language part of the default locale, so every Chinese regional variant
		// counts.
		if(Locale.getDefault().getLanguage().equals("zh")){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 获取手机语系是否为西班牙语
	 * @return
	 */
	public static boolean getLauguageES(){
		if(Locale.getDefault().getLanguage().equals("es")){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 获取
	 * @param tips
	 * @return
	 */
	public static String getTips(ObjTips tips){
		// The weiguanbi string is the base text. Message type 20 appends one name for
		// tips.getId(), and type 30 appends one line per id in getListString(). Any other type
		// returns the base text alone. getMsgType() must not be null.
		String result = GC.context.getString(R.string.weiguanbi);
		ObjResult obj = new ObjResult();
		if(!tips.getMsgType().equals("20")){
			if(tips.getMsgType().equals("30")){
				String string = "";
				// Names are joined with newlines, with none after the last, so ids A and B give
				// the base text, a newline, the name for A, a newline, then the name for B. An id
				// with no match in either source contributes the mencitanceqi string.
				for(int i=0;i<tips.getListString().size();i++){
					PhotoTools.getName(tips.getListString().get(i), obj);
					if(obj.getResultMa() == null){
						String name = "";
						boolean tag = true;
						for(int j=0;j<GC.listPeijianBendi.size();j++){
							if(tips.getListString().get(i).equals(GC.listPeijianBendi.get(j).getXuhao())){
								name = GC.listPeijianBendi.get(j).getHeadPhoto().getName();
								if(i == tips.getListString().size()-1){
									string += name;
								}else{
									string += name + "\n";
								}
								tag = false;
								break;
							}
						}
						if(tag){
							if(i == tips.getListString().size()-1){
								string += GC.context.getString(R.string.mencitanceqi);
							}else{
								string += GC.context.getString(R.string.mencitanceqi) + "\n";
							}
						}
					}else{
						if(i == tips.getListString().size()-1){
							string += obj.getResultMa();
						}else{
							string += obj.getResultMa() + "\n";
						}
					}
				}
				result += "\n" + string;
			}
		}else{
			// Type 20 resolves a single id the same way, and an unmatched id also falls back to
			// mencitanceqi.
			PhotoTools.getName(tips.getId(), obj);
			if(obj.getResultMa() == null){
				String name = "";
				for(int i=0;i<GC.listPeijianBendi.size();i++){
					if(tips.getId().equals(GC.listPeijianBendi.get(i).getXuhao())){
						name = GC.listPeijianBendi.get(i).getHeadPhoto().getName();
						break;
					}
				}
				if("".equals(name)){
					result += "\n" + GC.context.getString(R.string.mencitanceqi);
				}else{
					result += "\n" + name;
				}
			}else{
				result += "\n" + obj.getResultMa();
			}
		}
		return result;
	}
	
	/**
	 * 0X4E,0X45,0	X37,主机状态,测试码,0X3C,0X7C，检查码
	 * @return true:已关闭、false:未关闭
	 */
	public static boolean getTips0506(String test,ObjResult obj){
		// Reads fixed character positions of test: positions 7 to 8 give the type. For type 05,
		// positions 9 to 10 give the id and 11 to 12 the status; for type 06, positions 9 to 10
		// give the status. test needs at least 13 characters for type 05, 11 for type 06 and 9
		// otherwise, or substring throws.
		String type = test.substring(7, 9);
		String result = "";
		ObjResult objPeijian = new ObjResult();
		if("05".equals(type)){
			String id = test.substring(9, 11);
			String status = test.substring(11, 13);
			result = GC.context.getString(R.string.weiguanbi);
			// Only type 05 with status 01 returns true, and then obj is left untouched. Any other
			// 05 status stores yixiaweiguanbide plus the resolved name in obj and returns false.
			if("01".equals(status)){
				return true;
			}else{
				result = GC.context.getString(R.string.yixiaweiguanbide);
				PhotoTools.getName(id, objPeijian);
				if(objPeijian.getResultMa() == null){
					String name = "";
					for(int i=0;i<GC.listPeijianBendi.size();i++){
						if(id.equals(GC.listPeijianBendi.get(i).getXuhao())){
							name = GC.listPeijianBendi.get(i).getHeadPhoto().getName();
							break;
						}
					}
					if("".equals(name)){
						result += "\n" + GC.context.getString(R.string.mencitanceqi);
					}else{
						result += "\n" + name;
					}
				}else{
					result += "\n" + objPeijian.getResultMa();
				}
				obj.setResultMa(result);
			}
		}else if("06".equals(type)){
			// Type 06 returns false every time, and the outcome travels only in obj:
			// gujianshengjichenggong for status 01 and gujianshengjishibai otherwise. Other types
			// return false without touching obj.
			String status = test.substring(9, 11);
			if(status.equals("01")){
				result = GC.context.getString(R.string.gujianshengjichenggong);
			}else{
				result = GC.context.getString(R.string.gujianshengjishibai);
			}
			obj.setResultMa(result);
		}
		return false;
	}
	
	public static boolean isBackground(Context context){
	    // Matches the process whose name equals the package name. Only IMPORTANCE_BACKGROUND
	    // counts as background, so every other importance level returns false, and so does a list
	    // with no matching process.
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
			if(appProcess.processName.equals(context.getPackageName())){
				if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
					System.out.println("后台:" + appProcess.processName);
					return true;
				}else{
					System.out.println("前台" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}
}
