/*
 * Holds app-wide constants and mutable static state: server and host addresses and ports, frame
 * head and tail strings, protocol field values, display size, user and channel IDs, and the shared
 * Context. Fields are plain public statics with no synchronization, so any class can read or
 * overwrite them at any time, and a change is seen everywhere at once.
 */
package cn.meltazo.h4.util;

import android.content.Context;

import cn.meltazo.h4.entity.ObjAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName GC.java
 * Description Global constant and static variable file
 */
public class GC {
	//外网IP地址
	public static String IP = "";
	//外网域名地址
	public static String YUMING = "www.server-host.example";
	public static int YUMING_PORT = 30010;
	//外网TCP通信的IP地址
	public static String IP_TCP = "";
	//外网TCP通信的端口
	public static int PORT_TCP_WAI = 30006;

	//内网TCP通信的端口
	public static int PORT_TCP_NEI = 1987;

	public static String Biaoji ="5555";
	//主机的IP地址
	public static String IP_ZHUJI = "192.168.1.100";
	//主机的端口号
	public static int PORT_ZHUJI = 50000;
	public static String CHANGDU ="0000";

	/**
	 * GFSharedPreferences and MeltazoDialog use this for every preferences access and every
	 * dialog, so it must be assigned before either is called; while it is null those calls throw a
	 * NullPointerException.
	 */
	public static Context context;

	public static final String TOU = "CGC02";//帧头
	public static final String WEI = "\r\n";

	public static boolean isZhu = true;

	public static String name = "";

	/**
	 * MeltazoDialog.showUploading sets this true each time its waiting dialog is shown and false
	 * when that dialog times out.
	 */
	public static boolean yao = true;

	public static final String CertificateName = "";//证书名称

	public static final String VERSIONNUM ="101";

	public static String JiamiFangshi = "03";//加密方式

	public static final String Version = "1000";//版本号

	public static final String KeHuDuanType = "1";//客户端类型

	public static final String ShebeiLingPai = "00";//设备令牌

	public static final String MoRen = "123456";

	public static final String GCMPUSHTYPE = "01";

	public static int displayWidth;

	public static int displayHeight;

	public static List<ObjAlarm> listPeijianBendi = new ArrayList<ObjAlarm>();//配件本地名称

	public static String language ="";//语言

	public static String userid="";//用户ID

	public static String channedid="";//通道ID

	public static String CHANNEDID="CHANNEDID";

	public static String USERID="USERID";

	public static int tiaozhuan=0;

	public static String getNetException="NetException";
	public static String getReadTimeout = "ReadTimeout";

	/** 标记当前用户选择的网络模式*/
	public static int NetWorkChoose = 0;

	public static int PORT_Connect;
	public static String IP_Connect = "";

	public static String ISLAN = "0";
}
