/*
 * Builds device command strings. Each static method returns a two-character command code followed
 * by its fields, joined with no separator. Methods without arguments append only the value of
 * GF.getCurrDate(). The others append values read from the passed entities, with a count placed
 * before each repeated group. Because nothing delimits the fields, the position of every field
 * depends on the exact length of each value before it, so changing any getter's output format
 * shifts the rest of the command. The class holds no state.
 */
package cn.meltazo.h4.net;

import cn.meltazo.h4.entity.ObjGuize;
import cn.meltazo.h4.entity.ObjOurlet;
import cn.meltazo.h4.entity.ObjPhone;
import cn.meltazo.h4.entity.ObjWuxianjinghao;
import cn.meltazo.h4.entity.ObjZhujiData;
import cn.meltazo.h4.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.h4.entity.PeijianAlarm;
import cn.meltazo.h4.entity.PeijianOurlet;
import cn.meltazo.h4.util.GF;

import java.util.List;

public class DSend {

    /**
     * 监听数据
     */
    public static String ds_33() {
        return "33" + GF.getCurrDate();
    }

    /**
     * 退出指令
     */
    public static String ds_01() {
        return "01" + GF.getCurrDate();
    }

    /**
     * 查询防区个数命令
     */
    public static String ds_32() {
        return "32" + GF.getCurrDate();
    }

    /**
     * 设置密码命令
     */
    public static String ds_03(String four, String name) {
        // The name is placed before four, the reverse of the parameter order.
        return "03" + name + four;
    }

    /**
     * 查询主机资料命令
     */
    public static String ds_04(ObjZhujiData zhuji) {
        String five = "";
        // The phone count is appended as a plain decimal with no padding, so two phones add "2"
        // and twelve add "12".
        five = zhuji.getExitState() + zhuji.getExitStateTime()
                + zhuji.getEntryState() + zhuji.getEntryStateTime()
                + zhuji.getListPhone().size();
        for (int i = 0; i < zhuji.getListPhone().size(); i++) {
            // Each phone is preceded by GF.getErFormat applied to the phone value itself, and then
            // the phone text follows.
            five = five
                    + GF.getErFormat((zhuji.getListPhone().get(i)
                    .getPhone()))
                    + zhuji.getListPhone().get(i).getPhone();
        }
        five = five
                + zhuji.getJinghaoData().getYinliangleixing()
                + zhuji.getJinghaoData().getShijian();
        five = "04" + five;
        return five;
    }

    /**
     * 查询外设资料命令
     */
    public static String ds_05(String peijianType, String xuhao, PeijianAlarm alarm, PeijianOurlet ourlet) {
        // Throws NumberFormatException on a non-numeric type. The original string, not the parsed
        // int, is written, so "07" selects case 7 but puts "07" into the command.
        int peijianTypes = Integer.parseInt(peijianType);
        String leixing = "";
        // A type matching no case, such as 12 or 40, leaves leixing empty, so the result is just
        // "05". alarm must be non-null for types 0, 1 and 30 to 32, and ourlet must be non-null
        // for 10 and 11. The other types read neither, so null may be passed for them.
        switch (peijianTypes) {
            case 0:// 六线无线监测器
                leixing = peijianType + xuhao + alarm.getZoneType()
                        + alarm.getSound() + alarm.getPush();
                break;
            case 1:// 幕帘无线监测器
                leixing = peijianType + xuhao + alarm.getZoneType();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                leixing = peijianType + xuhao;
                break;
            case 10:
            case 11:
                leixing = peijianType + xuhao + ourlet.getCurrentState()
                        + ourlet.getOpenState() + ourlet.getOpenHour()
                        + ourlet.getOpenMinute() + ourlet.getCloseState()
                        + ourlet.getCloseHour() + ourlet.getCloseMinute()
                        + ourlet.getWeek();
                System.out.println("当前开关：" + ourlet.getCurrentState());
                break;

            case 30: // 烟感探头
            case 31:// 燃气探头
            case 32:// 红外摄像头
                leixing = peijianType + xuhao + alarm.getZoneType(); // 如果是传感器
                break;
        }
        return "05" + leixing;
    }

    /**
     * 查询插座资料
     */
    public static String ds_06(String peijianType, List<ObjOurlet> ourletList) {
        String list = "";
        for (int i = 0; i < ourletList.size(); i++) {
            // The serial numbers of every outlet are joined in list order, without separators or
            // per-item lengths.
            list = list + ourletList.get(i).getXuhao();
        }
        // An empty list still produces a command, with GF.getErFormat(0) as the count and no
        // serial numbers.
        return "06" + peijianType + GF.getErFormat(ourletList.size()) + list;
    }

    /**
     * Single-outlet form of ds_06, with the count fixed to the literal "01".
     */
    public static String ds_06_yi(String peijianType, PeijianOurlet ourlet) {
        return "06" + peijianType + "01" + ourlet.getXuhao();
    }

    /**
     * 设置主机内置警号
     */
    public static String ds_31(ObjZhujiNeizhiJinghaoData neizhi) {
        String leixing = neizhi.getTishiyinkaiguan() + neizhi.getYinliangleixing()
                + neizhi.getShijian();
        return "31" + leixing;
    }

    /**
     * 设置短信通知
     */
    public static String ds_08(List<ObjPhone> listphone) {
        String leixing = "";
        for (int i = 0; i < listphone.size(); i++) {
            // Each phone is prefixed by GF.getErFormat of its length, while the phone count at the
            // front is an unpadded decimal.
            leixing = leixing + GF.getErFormat(listphone.get(i).getPhone().length());
            leixing = leixing + listphone.get(i).getPhone();
        }
        return "08" + listphone.size() + leixing;
    }

    /**
     * 增加报警器
     */
    public static String ds_09(String cangkuBianhao) {
        return "09" + cangkuBianhao;
    }

    /**
     * 添加红外线遥控器
     */
    public static String ds_10(String cangGuiHao) {
        return "10" + cangGuiHao;
    }

    /**
     * 新增插座
     */
    public static String ds_11(String ourletHao) {
        return "11" + ourletHao;
    }

    /**
     * 增加无线门磁命令
     */
    public static String ds_12(String menciHao) {
        return "12" + menciHao;
    }

    /**
     * 设置布防命令
     */
    public static String ds_13(ObjGuize bufang) {
        String xuhao = "";
        int xuhaoCount = 0;
        for (int i = 0; i < bufang.getListXuhao().size(); i++) {
            // Only chosen entries count. For four entries with the second and fourth chosen,
            // xuhaoCount is 2 and xuhao holds those two serial numbers in order.
            if (bufang.getListXuhao().get(i).isChoose()) {
                xuhaoCount = xuhaoCount + 1;
                xuhao = xuhao + bufang.getListXuhao().get(i).getXuhao();
            }
        }
        // guizeNum, isState, isOpen and allChoose are appended as returned, followed by the chosen
        // count through GF.getErFormat and then the serial numbers.
        return "13" + bufang.getGuizeNum() + bufang.getIsState()
                + bufang.getIsOpen() + bufang.getAllChoose()
                + GF.getErFormat(xuhaoCount) + xuhao;
    }

    /**
     * 删除分区命令
     */
    public static String ds_14(String qufenhao) {
        return "14" + qufenhao;
    }

    /**
     * 查询日志命令
     */
    public static String ds_15() {
        return "15" + GF.getCurrDate();
    }

    /**
     * 读取设备信息列表
     */
    public static String ds_16() {
        return "16" + GF.getCurrDate();
    }

    /**
     * 写入外接设备(无线警号)信息数据包
     */
    public static String ds_17(ObjWuxianjinghao wuxianjinghao) {
        String yinliang = wuxianjinghao.getTishiyinKaiguan()
                + wuxianjinghao.getYinliangType()
                + wuxianjinghao.getShijian();
        return "17" + yinliang;
    }

    /**
     * 查询用户名命令
     */
    public static String ds_20() {
        return "20" + GF.getCurrDate();
    }

    /**
     * 忘记密码
     */
    public static String ds_22(String startXuhao) {
        return "22" + startXuhao;
    }

    /**
     * 读取分区数据
     */
    public static String ds_23() {
        return "23" + GF.getCurrDate();
    }

    /**
     * 清除状态命令
     */
    public static String ds_25() {
        return "25" + GF.getCurrDate();
    }

    /**
     * 查询在线访问人数
     */
    public static String ds_26() {
        return "26" + GF.getCurrDate();
    }

    /**
     * 用户设备断绑定
     */
    public static String ds_27() {
        return "27" + GF.getCurrDate();
    }

    /**
     * 配对
     */
    public static String ds_34(String xuhao) {
        return "34" + xuhao;
    }

    /**
     * 查询防区个数
     */
    public static String ds_35() {
        return "35" + GF.getCurrDate();
    }
}
