/*
 * Parses text replies from a device into entity objects. Each static method first cuts a
 * two-character code off the front of data and compares it with its own code; when they differ,
 * nothing is set and the default result is returned. On a match, it consumes fixed-width fields
 * left to right by repeatedly re-slicing data, and passes each field to a setter on the
 * caller-supplied object or list. Count fields read from the reply decide how many records follow,
 * so the counts must agree with the remaining length. Every method except da_22 and da_23 swallows
 * exceptions, so a short or malformed reply leaves the target holding whatever was set before the
 * failure.
 */
package cn.meltazo.h4.net;

import cn.meltazo.h4.entity.ObjAddFitting;
import cn.meltazo.h4.entity.ObjAlarm;
import cn.meltazo.h4.entity.ObjAlarmState;
import cn.meltazo.h4.entity.ObjFourGuize;
import cn.meltazo.h4.entity.ObjGuize;
import cn.meltazo.h4.entity.ObjGuizeXuhao;
import cn.meltazo.h4.entity.ObjHistory;
import cn.meltazo.h4.entity.ObjOurlet;
import cn.meltazo.h4.entity.ObjPhone;
import cn.meltazo.h4.entity.ObjTips;
import cn.meltazo.h4.entity.ObjTipsZhuji;
import cn.meltazo.h4.entity.ObjWuxianjinghao;
import cn.meltazo.h4.entity.ObjZhujiData;
import cn.meltazo.h4.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.h4.entity.PeijianAlarm;
import cn.meltazo.h4.entity.PeijianOurlet;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses replies whose first two characters are the command code,
 * followed by fixed-width fields.
 */
public class DAccept {
	/**
	 * Layout after "33": 1-char exit state, 3-char exit time, 1-char entry state, 3-char entry
	 * time, and a 1-digit phone count, so there are at most 9 phones. Each phone is a 2-digit
	 * length followed by that many characters. Then come three single characters for the built-in
	 * siren, three for the wireless siren, and one for the last switch. For example, count "2"
	 * followed by "03abc" and "01x" gives phones "abc" and "x".
	 */
	public static void da_33(String data, ObjZhujiData objZhujiData){
		try {
			// The code is removed before the comparison, so every later substring starts at the
			// first payload character.
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("33".equals(muns)){
				String out =data.substring(0, 1);
				data=data.substring(1);
				objZhujiData.setExitState(out);
				
				String outTime =data.substring(0, 3);
				data=data.substring(3);
				objZhujiData.setExitStateTime(outTime);
				
				String into =data.substring(0, 1);
				data=data.substring(1);
				objZhujiData.setEntryState(into);
				
				
				String intoTime =data.substring(0, 3);
				data=data.substring(3);
				objZhujiData.setEntryStateTime(intoTime);
				
				String count =data.substring(0, 1);
				data=data.substring(1);
				// A non-digit count throws NumberFormatException, which is caught below; by then
				// the four exit and entry fields have already been set.
				int mobicount  = Integer.parseInt(count);
				List<ObjPhone> listPhone = new ArrayList<ObjPhone>();
				for(int i=0; i < mobicount ; i ++){
					ObjPhone objPhone = new ObjPhone();
					
					String mobie_count =data.substring(0, 2);
					data=data.substring(2);
					
					// The length prefix is parsed as decimal, and a leading zero is accepted, so
					// "08" takes the next 8 characters.
					String mobie =data.substring(0, Integer.parseInt(mobie_count));
					data=data.substring(Integer.parseInt(mobie_count));
					objPhone.setPhone(mobie);
					listPhone.add(objPhone);
				}
				// The phone list is assigned only after every phone parses, so a failure inside
				// the loop keeps the object's previous list.
				objZhujiData.setListPhone(listPhone);
				
				ObjZhujiNeizhiJinghaoData objZhujiNeizhiJinghaoData = new ObjZhujiNeizhiJinghaoData();
				String tishice =data.substring(0, 1);
				data=data.substring(1);
				objZhujiNeizhiJinghaoData.setTishiyinkaiguan(tishice);
				
				String yinliang =data.substring(0, 1);
				data=data.substring(1);
				objZhujiNeizhiJinghaoData.setYinliangleixing(yinliang);
				
				String time =data.substring(0, 1);
				data=data.substring(1);
				objZhujiNeizhiJinghaoData.setShijian(time);
				objZhujiData.setJinghaoData(objZhujiNeizhiJinghaoData);
				
				ObjWuxianjinghao objWuxianjinghao = new ObjWuxianjinghao();
				String typei = data.substring(0, 1);
				data = data.substring(1);
				objWuxianjinghao.setTishiyinKaiguan(typei);
				
				String yinliangi = data.substring(0, 1);
				data = data.substring(1);
				objWuxianjinghao.setYinliangType(yinliangi);
				
				String showtime = data.substring(0, 1);
				data = data.substring(1);
				objWuxianjinghao.setShijian(showtime);
				objZhujiData.setWuxianjinghao(objWuxianjinghao);
				
				String fc =data.substring(0, 1);
				data=data.substring(1);
				objZhujiData.setFangchaiSwitch(fc);
			}
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * Layout after "01": 1-char mode, then a 2-digit record count, then 8 characters per record
	 * (type 2, serial 2, state 1, alarm flag 1, alarm type 2). For example, count "03" needs 24
	 * more characters.
	 */
	public static void da_01(String data, ObjAlarmState objAlarmState){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("01".equals(muns)){
				String zhujiModel = data.substring(0, 1);
				data=data.substring(1);
				objAlarmState.setZhujiMode(zhujiModel);
				
				String alarmCount = data.substring(0, 2);
				data=data.substring(2);
				int alarm_count = Integer.parseInt(alarmCount);
				List<ObjAlarm> listAlarm = new ArrayList<ObjAlarm>();
				for(int i = 0; i < alarm_count; i ++){
					ObjAlarm obj = new ObjAlarm();
					String type = data.substring(0, 2);
					data = data.substring(2);
					obj.setType(type);
					
					String xuhao = data.substring(0, 2);
					data = data.substring(2);
					obj.setXuhao(xuhao);
					
					String peijian = data.substring(0, 1);
					data = data.substring(1);
					obj.setPeijianState(peijian);
					
					String alarm = data.substring(0, 1);
					data = data.substring(1);
					obj.setIsAlarm(alarm);
					
					String alarmType = data.substring(0, 2);
					data = data.substring(2);
					obj.setAlarmType(alarmType);
					
					listAlarm.add(obj);
				}
				
				// A fresh list replaces the old one only when every record parsed; otherwise the
				// mode is updated but the old list stays.
				objAlarmState.setListAlarm(listAlarm);
			}
		} catch (Exception e) {
		}

	}
	
	
	/**
	 * Appends to the caller's list rather than replacing it, so calling twice duplicates entries.
	 * After a 2-digit count, each record takes 11 characters: serial 2, type 2, line state 1,
	 * state 1, time state 1, hour 2, minute 2. Records added before an exception stay in the list.
	 */
	public static void da_32(String data, List<ObjOurlet> listOurlet){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("32".equals(muns)){
				String ourletCount = data.substring(0, 2);
				data=data.substring(2);
				int ourletnumber = Integer.parseInt(ourletCount);
				for(int i =0 ; i <ourletnumber ; i++){
					ObjOurlet objOurlet = new ObjOurlet();
					String xuhao = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setXuhao(xuhao);
					
					String type = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setType(type);
					
					String line = data.substring(0, 1);
					data=data.substring(1);
					objOurlet.setPeijianLineState(line);
					
					String peijian = data.substring(0, 1);
					data=data.substring(1);
					objOurlet.setPeijianState(peijian);
					
					String states = data.substring(0, 1);
					data=data.substring(1);
					objOurlet.setTimeState(states);
					
					String hour = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setHour(hour);
					
					String fenzhong = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setFenzhong(fenzhong);
					
					listOurlet.add(objOurlet);
				}
			}
		} catch (Exception e) {
		}

	}
	
	
	/**
	 * The layout is chosen by the separate code argument, not by the reply, and code is parsed as
	 * an int, so "0" and "00" pick the same case. Only the object used by the chosen case is
	 * written: case 0 reads 7 alarm characters; cases 1, 30, 31 and 32 read the first 5 of those;
	 * cases 10 and 11 read 23 outlet characters. Case 2 and any other value read nothing. A
	 * non-numeric code throws, is caught, and leaves both objects untouched.
	 */
	public static void da_03(String data, String code ,PeijianAlarm objAlarm,PeijianOurlet objOurlet){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("03".equals(muns)){
				// The parse happens only after the "03" match, so a bad code matters only for
				// replies that carry this command.
				int codeInt=Integer.parseInt(code);
				switch (codeInt) {
				case 0:
					String type0 = data.substring(0, 2);
					data=data.substring(2);
					objAlarm.setType(type0);
					
					String xuhao0 = data.substring(0, 2);
					data=data.substring(2);
					objAlarm.setXuhao(xuhao0);	
					
					String zoneType0 = data.substring(0, 1);
					data=data.substring(1);
					objAlarm.setZoneType(zoneType0);
					
					String sound0 = data.substring(0, 1);
					data=data.substring(1);
					objAlarm.setSound(sound0);	
					
					String push0 = data.substring(0, 1);
					data=data.substring(1);
					objAlarm.setPush(push0);
					break;
				case 1:
					String type1 = data.substring(0, 2);
					data=data.substring(2);
					objAlarm.setType(type1);
					
					String xuhao1 = data.substring(0, 2);
					data=data.substring(2);
					objAlarm.setXuhao(xuhao1);	
					
					String zoneType1 = data.substring(0, 1);
					data=data.substring(1);
					objAlarm.setZoneType(zoneType1);
					break;
				case 10:
				case 11:
					String type10 = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setType(type10);
					
					String xuhao10 = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setXuhao(xuhao10);	
					
					String zoneType10 = data.substring(0, 1);
					data=data.substring(1);
					objOurlet.setLineState(zoneType10);
					
					String currentState = data.substring(0, 1);
					data=data.substring(1);
					objOurlet.setCurrentState(currentState);	
					
					String optionType = data.substring(0, 1);
					data=data.substring(1);
					objOurlet.setOpenState(optionType);
					

					String openHour = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setOpenHour(openHour);
					
					String openMinute = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setOpenMinute(openMinute);
					
					String closeType = data.substring(0, 1);
					data=data.substring(1);
					objOurlet.setCloseState(closeType);
					
					String closeHour = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setCloseHour(closeHour);
					
					String closeMinute = data.substring(0, 2);
					data=data.substring(2);
					objOurlet.setCloseMinute(closeMinute);
					
					// The seven characters are stored as one string, unsplit.
					String week = data.substring(0, 7);
					data=data.substring(7);
					objOurlet.setWeek(week);
					break;
				case 2:
					break;
				case 30:
				case 31:
				case 32:
					String type30 = data.substring(0, 2);
					data=data.substring(2);
					objAlarm.setType(type30);
					
					String xuhao30 = data.substring(0, 2);
					data=data.substring(2);
					objAlarm.setXuhao(xuhao30);	
					
					String zoneType30 = data.substring(0, 1);
					data=data.substring(1);
					objAlarm.setZoneType(zoneType30);
					break;
				default:
					break;
				}
				

			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Returns true only for "04" followed by "1". A different code, any other character, or a
	 * reply of exactly "04" gives false, because the failed substring is caught.
	 */
	public static boolean da_04(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("04".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Same success check as da_04, for code "05".
	 */
	public static boolean da_05(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("05".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Same success check as da_04, for code "06".
	 */
	public static boolean da_06(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("06".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Same success check as da_04, for code "31".
	 */
	public static boolean da_31(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("31".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Same success check as da_04, for code "08".
	 */
	public static boolean da_08(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("08".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
		
	}
	
	/**
	 * Same success check as da_04, for code "09".
	 */
	public static boolean da_09(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("09".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
		
	}
	
	/**
	 * Same success check as da_04, for code "10".
	 */
	public static boolean da_10(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("10".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	
	}
	
	/**
	 * Same success check as da_04, for code "11".
	 */
	public static boolean da_11(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("11".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	
	}
	
	/**
	 * Layout after "12": four single-character flags, then a 2-digit count of selected serials (2
	 * characters each, choose true), then optionally a second count of unselected serials (choose
	 * false). For example, "1101" "02" "0305" "01" "07" yields 03 and 05 chosen and 07 not chosen,
	 * with num 3, 5 and 7. Both groups share one list.
	 */
	public static void da_12(String data, ObjGuize objGuize){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("12".equals(muns)){
				String type = data.substring(0, 1);
				data=data.substring(1);
				objGuize.setGuizeNum(type);
				
				String isState = data.substring(0, 1);
				data=data.substring(1);
				objGuize.setIsState(isState);
				
				String isopen = data.substring(0, 1);
				data=data.substring(1);
				objGuize.setIsOpen(isopen);
				
				String choseAll = data.substring(0, 1);
				data=data.substring(1);
				objGuize.setAllChoose(choseAll);
				
				String count = data.substring(0, 2);
				data=data.substring(2);
				int number = Integer.parseInt(count);
				List<ObjGuizeXuhao > listXuhao = new ArrayList<ObjGuizeXuhao>();
				for(int i = 0; i < number; i++){
					ObjGuizeXuhao objGuizeXuhao = new ObjGuizeXuhao();
						String xuhao = data.substring(0, 2);
						data=data.substring(2);
						objGuizeXuhao.setXuhao(xuhao);
						objGuizeXuhao.setChoose(true);
						// num is the serial parsed as decimal, so a non-digit serial throws and
						// the list is never stored.
						objGuizeXuhao.setNum(Integer.parseInt(xuhao));
						listXuhao.add(objGuizeXuhao);
				}
				// The second group is read only while characters remain. A single leftover
				// character makes the 2-char slice throw, which drops the whole list.
				if(data.length() > 0){
					String count1 = data.substring(0, 2);
					data=data.substring(2);
					int number1 = Integer.parseInt(count1);
					
					for(int i = 0; i < number1; i++){
						ObjGuizeXuhao objGuizeXuhao = new ObjGuizeXuhao();
							String xuhao = data.substring(0, 2);
							data=data.substring(2);
							objGuizeXuhao.setXuhao(xuhao);
							objGuizeXuhao.setChoose(false);
							objGuizeXuhao.setNum(Integer.parseInt(xuhao));
							listXuhao.add(objGuizeXuhao);
					}
				}
				objGuize.setListXuhao(listXuhao);
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Same success check as da_04, for code "13".
	 */
	public static boolean da_13(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("13".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	
	}
	
	/**
	 * Same success check as da_04, for code "14".
	 */
	public static boolean da_14(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("14".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	
	}
	
	/**
	 * Returns the one character after "15", or "0" when the code differs or nothing follows it.
	 */
	public static String da_15(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("15".equals(muns)){
				return data.substring(0, 1);
			}
		} catch (Exception e) {
		}
		return "0";	
	}
	
	/**
	 * Reads four consecutive single characters into the four states in order. A reply shorter than
	 * six characters sets only the states it reaches.
	 */
	public static void da_16(String data,ObjFourGuize objFourGuize){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("16".equals(muns)){
				String f1 = data.substring(0, 1);
				data=data.substring(1);
				objFourGuize.setOneState(f1);
				
				String f2 = data.substring(0, 1);
				data=data.substring(1);
				objFourGuize.setTwoState(f2);
				
				String f3 = data.substring(0, 1);
				data=data.substring(1);
				objFourGuize.setThreeState(f3);
				
				String f4 = data.substring(0, 1);
				data=data.substring(1);
				objFourGuize.setFourState(f4);
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * Same success check as da_04, for code "17".
	 */
	public static boolean da_17(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("17".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	
	}
	
	/**
	 * Same layout as da_01 but with a 14-character time appended to each record, so each record is
	 * 22 characters. For example, count "02" needs 44 more characters, and a short tail keeps the
	 * old list.
	 */
	public static void da_20(String data, ObjAlarmState objAlarmState){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("20".equals(muns)){
				String zhujiModel = data.substring(0, 1);
				data=data.substring(1);
				objAlarmState.setZhujiMode(zhujiModel);
				
				String alarmCount = data.substring(0, 2);
				data=data.substring(2);
				int alarm_count = Integer.parseInt(alarmCount);
				List<ObjAlarm> listAlarm = new ArrayList<ObjAlarm>();
				for(int i = 0; i < alarm_count; i ++){
					ObjAlarm obj = new ObjAlarm();
					String type = data.substring(0, 2);
					data = data.substring(2);
					obj.setType(type);
					
					String xuhao = data.substring(0, 2);
					data = data.substring(2);
					obj.setXuhao(xuhao);
					
					String peijian = data.substring(0, 1);
					data = data.substring(1);
					obj.setPeijianState(peijian);
					
					String alarm = data.substring(0, 1);
					data = data.substring(1);
					obj.setIsAlarm(alarm);
					
					String alarmType = data.substring(0, 2);
					data = data.substring(2);
					obj.setAlarmType(alarmType);
					
					String time = data.substring(0, 14);
					data = data.substring(14);
					obj.setAlarmTime(time);
					
					listAlarm.add(obj);
				}
				
				objAlarmState.setListAlarm(listAlarm);
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * No try block here, so StringIndexOutOfBoundsException or NumberFormatException reach the
	 * caller, and records appended before the failure remain in the caller's list.
	 */
	public static void da_22(String data, List<ObjHistory> listHistory){
		String muns = data.substring(0, 2);
		data=data.substring(2);
		if("22".equals(muns)){
			// The three characters after the code are skipped. The loop count comes from the
			// following two characters, not from these.
			String jilu_count = data.substring(0, 3);
			data=data.substring(3);
			String jilu = data.substring(0, 2);
			data=data.substring(2);
			int jilu_count_num = Integer.parseInt(jilu);
			
			// Each record starts with a 2-char type. Type "10" reads mode 2 and time 15 (17 more
			// characters). Type "11" reads serial, type and alarm type of 2 each plus time 15 (21
			// more characters). Any other type reads nothing further, so the next record begins
			// right after that type field.
			for(int i = 0; i < jilu_count_num ; i ++){
				ObjHistory objHistory = new ObjHistory();
				String jilu_type = data.substring(0, 2);
				data=data.substring(2);
				objHistory.setJiluType(jilu_type);
				if(jilu_type.equals("10")){
					String xitong = data.substring(0, 2);
					data=data.substring(2);
					objHistory.setXitongMode(xitong);
					String time = data.substring(0, 15);
					data=data.substring(15);
					objHistory.setTime(time);
				}else if(jilu_type.equals("11")){
					String xuhao = data.substring(0, 2);
					data=data.substring(2);
					objHistory.setXuhao(xuhao);
					String type = data.substring(0, 2);
					data=data.substring(2);
					objHistory.setType(type);
					String alarm_type = data.substring(0, 2);
					data=data.substring(2);
					objHistory.setAlarmType(alarm_type);
					String time = data.substring(0, 15);
					data=data.substring(15);
					objHistory.setTime(time);
				}
				
				listHistory.add(objHistory);
			}
		}
	}
	
	/**
	 * Reads four 2-character fields: result, serial, type and count. With no try block, a reply
	 * shorter than 10 characters throws to the caller after the setters that came before the short
	 * field have run.
	 */
	public static void da_23(String data,ObjAddFitting objAddFitting){
		String muns = data.substring(0, 2);
		data=data.substring(2);
		if("23".equals(muns)){
			String sucess = data.substring(0, 2);
			data=data.substring(2);
			objAddFitting.setResult(sucess);
			
			String search = data.substring(0, 2);
			data=data.substring(2);
			objAddFitting.setXuhao(search);
			
			String type = data.substring(0, 2);
			data=data.substring(2);
			objAddFitting.setType(type);
			
			String count = data.substring(0, 2);
			data=data.substring(2);
			objAddFitting.setNum(count);
		}

	}
	
	
	/**
	 * After "25", a 2-digit length selects how many characters to return. For example, "25" "05"
	 * "abcdefg" returns "abcde" and ignores the rest. A wrong code, a bad length, or too few
	 * characters returns "".
	 */
	public static String da_25(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("25".equals(muns)){
				String count = data.substring(0, 2);
				data=data.substring(2);
				int count_num = Integer.parseInt(count);
				
				return data.substring(0, count_num);
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	
	public static boolean da_26(String data){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("26".equals(muns)){
				String type = data.substring(0, 1);
				if("1".equals(type)){
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * After "27", a 2-char message type selects the rest. "20" reads a 2-char id. "30" reads a
	 * 2-digit count of 2-char values into a new list. Any other type leaves the object untouched.
	 */
	public static void da_27(String data, ObjTips objTips){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("27".equals(muns)){
				String type = data.substring(0, 2);
				data=data.substring(2);
				if("20".equals(type)){
					// The message type is set before the id is read, so a reply that ends here
					// still records the type.
					objTips.setMsgType(type);
					String id = data.substring(0, 2);
					data=data.substring(2);
					objTips.setId(id);
				}else if("30".equals(type)){
					objTips.setMsgType(type);
					List<String> list = new ArrayList<String>();
					String num = data.substring(0, 2);
					data=data.substring(2);
					int num_int = Integer.parseInt(num);
					for(int i = 0; i < num_int; i++){
						String value = data.substring(0, 2);
						data=data.substring(2);
						list.add(value);
					}
					// The list is assigned only when every value was read; a short tail leaves the
					// previous list.
					objTips.setListString(list);
				}
				
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Layout after "28": type 2, alarm type 2, time 15. Fields set before a short or missing part
	 * stay set.
	 */
	public static void da_28(String data,ObjTipsZhuji objTipsZhuji){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("28".equals(muns)){
				String type = data.substring(0, 2);
				data=data.substring(2);
				objTipsZhuji.setType(type);
				
				String alarm = data.substring(0, 2);
				data=data.substring(2);
				objTipsZhuji.setAlarmType(alarm);
				
				String time = data.substring(0, 15);
				data=data.substring(15);
				objTipsZhuji.setTime(time);
			}
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * Same parsing as da_27, but it answers to code "29".
	 */
	public static void da_29(String data, ObjTips objTips){
		try {
			String muns = data.substring(0, 2);
			data=data.substring(2);
			if("29".equals(muns)){
				String type = data.substring(0, 2);
				data=data.substring(2);
				if("20".equals(type)){
					objTips.setMsgType(type);
					String id = data.substring(0, 2);
					data=data.substring(2);
					objTips.setId(id);
				}else if("30".equals(type)){
					objTips.setMsgType(type);
					List<String> list = new ArrayList<String>();
					String num = data.substring(0, 2);
					data=data.substring(2);
					int num_int = Integer.parseInt(num);
					for(int i = 0; i < num_int; i++){
						String value = data.substring(0, 2);
						data=data.substring(2);
						list.add(value);
					}
					objTips.setListString(list);
				}
				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same success check as da_04, for code "34".
	 */
	public static boolean da_34(String data) {
		try {
			String muns = data.substring(0, 2);
			data = data.substring(2);
			if ("34".equals(muns)) {
				String type = data.substring(0, 1);
				if ("1".equals(type)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns the character after "35", with "0" as the fallback, in the same way as da_15.
	 */
	public static String da_35(String data) {
		try {
			String muns = data.substring(0, 2);
			data = data.substring(2);
			if ("35".equals(muns)) {
				return data.substring(0, 1);
			}
		} catch (Exception e) {
		}
		return "0";
	}
	
}
