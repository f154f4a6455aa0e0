/*
 * Keeps one shared server session in static fields and reacts to its replies. getStartContent
 * resolves a host name on a new thread, opens a TCPUtil and sends its data once connected. Replies
 * beginning with CGS0201 are checked by CAccept.ca_1woshou and then, depending on tag, followed by
 * a login, password retrieval, user name retrieval or register message. A CGS0204 reply releases
 * the message parked in chongfa. When GC.yao is set, replies also go to handler, which processes
 * login results or reconnects to a server address that a reply names.
 */
package cn.meltazo.h4.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.entity.ObjLogin;
import cn.meltazo.h4.entity.ObjRegister;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjUser;
import cn.meltazo.h4.net.TCPUtilListener.TCPListener;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GFSharedPreferences;

import java.net.InetAddress;

public class TCPClient {
    /**
     * Current connection, replaced by every getStartContent and getContentDuima call. getSend
     * sends on it while it reports connected.
     */
    public static TCPUtil tcp;
    public static ObjRegister register;
    /**
     * Source of the device ID, random code and name sent when tag is "1" or "2"; it must be set
     * before the CGS0201 reply arrives.
     */
    public static ObjRegister zhaohui;// 找回密码实体
    // 接收数据
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message carries one received string, and anything shorter than five characters
            // is ignored.
            String data = (String) msg.obj;
            if (data == null || data.length() < 5) {
                return;
            }
            // The first five characters choose the branch. A bare "CGS01" reply forwarded from the
            // listener therefore goes to getFenfuwuqi as a server address.
            String shoushi = data.substring(0, 5);
            ObjResult result = new ObjResult();
            if ("CGS02".equals(shoushi)) {
                String shou = CAccept.getTitle(data);
                // Only title "04" is handled in this branch. The waiting dialog closes, and when
                // ca_4Login fails, the connection is closed and its result message is shown.
                if ("04".equals(shou)) {
                    MeltazoDialog.showUploading.close();
                    if (!CAccept.ca_4Login(data, new ObjLogin(), result)) {
                        getClose();
                        MeltazoDialog.showMessageDialog(result.getResultMa());
                    }
                }
            } else {
                Fuwuqi fuwuqi = new Fuwuqi();
                // On success, the current connection is closed and a new one is opened to the
                // returned address, with cs_1woshou as its first message. The address is also kept
                // in fuwuqi for sendError reconnects and in preferences for later getSend calls. A
                // non-numeric host value throws here.
                if (CAccept.getFenfuwuqi(data, fuwuqi, result)) {
                    getClose();
                    getStartContent(fuwuqi.getIp(),
                            Integer.parseInt(fuwuqi.getHost()),
                            CSend.cs_1woshou());
                    TCPClient.fuwuqi = fuwuqi;
                    System.out.println(fuwuqi.getIp() + fuwuqi.getHost());
                    GFSharedPreferences.setHuodeIP(fuwuqi);
                } else {
                    MeltazoDialog.showUploading.close();
                    MeltazoDialog.showMessageDialog(result.getResultMa());
                }
            }
        }
    };

    private static String ip = "";// 返回的ip
    // 连接失败：在主线程关闭等待框并提示
    private static final Runnable lianjieshibai = new Runnable() {
        @Override
        public void run() {
            MeltazoDialog.showUploading.close();
            MeltazoDialog.showMessageDialog(GC.context
                    .getString(R.string.lianjieshibai));
        }
    };
    /**
     * Last server address taken from a reply or from preferences. While it is non-null, a send
     * error reconnects to it.
     */
    public static Fuwuqi fuwuqi = null;

    /**
     * 方法说明：重新连接TCP
     */
    public static void getStartContent(final String yuming, final int dukouhao,
                                       final String data) {
        System.out.println("yuming----> " + yuming);
        System.out.println("dukouhao----> " + dukouhao);
        // Resolving and connecting happen on a new thread, so the method returns at once. data is
        // sent only in connectSucceed. Any exception, including an unknown host, is swallowed with
        // no dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InetAddress theAddress;
                try {
                    theAddress = InetAddress.getByName(yuming);
                    ip = theAddress.getHostAddress();
                    System.out.println("ip==" + ip);
                    tcp = new TCPUtil(ip, dukouhao);
                    // t keeps this attempt's connection, so connectError closes it even if tcp has
                    // since been replaced by a later call.
                    final TCPUtil t = tcp;
                    tcp.setListener(new TCPListener() {
                        @Override
                        public void sendSucceed() {
                        }

                        @Override
                        public void sendError() {
                            // TCPUtil.sendData stores the failed message in chongfa before calling
                            // sendError, so after this reconnect the CGS0204 reply resends it.
                            // Without a known fuwuqi, no reconnect happens.
                            TCPClient.getClose();
                            if (fuwuqi != null) {
                                getStartContent(fuwuqi.getIp(),
                                        Integer.parseInt(fuwuqi.getHost()),
                                        CSend.cs_1woshou());
                            }
                        }

                        @Override
                        public void result(String data) {
                            System.out.println("TCP--接收到数据118："
                                    + data);
                            Log.i("data", "TCP--接收到数据：" + data);
                            if (data != null) {
                                // An exact "CGS01" reply is only forwarded, and only while GC.yao
                                // is set. Other replies shorter than seven characters are dropped.
                                if (data.equals("CGS01")) {
                                    if (GC.yao) {
                                        Message shoushou = Message
                                                .obtain();
                                        shoushou.obj = data;
                                        handler.sendMessage(shoushou);
                                    }
                                    return;
                                } else {
                                    if (data.length() >= 7) {
                                        String shoushou = data.substring(0, 7);
                                        if ("CGS0201".equals(shoushou)) {
                                            if (CAccept.ca_1woshou(data)) {
                                                // The "0" test runs first, so the later branches can
                                                // reset tag to "0" without also sending a login for
                                                // the same reply. Tag "0" sends a login after every
                                                // passing check, while "1", "2" and "3" act once.
                                                if ("0".equals(tag)) {
                                                    getSend(CSend.cs_4login(
                                                            shebeiID, u));
                                                }
                                                // 忘记密码
                                                if ("1".equals(tag)) {
                                                    getSend(CSend
                                                            .cs_6retrievePass(
                                                                    zhaohui.getShebeiID(),
                                                                    zhaohui.getSuijima(),
                                                                    zhaohui.getName()));
                                                    tag = "0";
                                                }
                                                // 忘记用户名
                                                if ("2".equals(tag)) {
                                                    getSend(CSend
                                                            .cs_13retrieveUserName(
                                                                    zhaohui.getShebeiID(),
                                                                    zhaohui.getSuijima()));
                                                    tag = "0";
                                                }
                                                // 注册
                                                if ("3".equals(tag)) {
                                                    getSend(CSend
                                                            .cs_3register(register));
                                                    tag = "0";
                                                }
                                            } else {
                                                // A failed check closes the connection and sends
                                                // nothing.
                                                getClose();
                                            }
                                        }
                                        // The parked message is sent once, on the first CGS0204
                                        // reply, and then cleared.
                                        if (null != chongfa) {
                                            if ("CGS0204".equals(data.substring(
                                                    0, 7))) {
                                                getSend(chongfa);
                                                chongfa = null;
                                            }
                                        }
                                        // 警号开关
                                        if (GC.yao) {
                                            Message shoushouMsg = Message
                                                    .obtain();
                                            shoushouMsg.obj = data;
                                            handler.sendMessage(shoushouMsg);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void connectSucceed() {
                            // 连接成功发送数据
                            System.out.println("tcp210:链接成功发送数据:" + data);
                            tcp.sendData(data);
                        }

                        @Override
                        public void connectError() {
                            System.out.println("连接失败.....");
                            new Handler(Looper.getMainLooper()).post(lianjieshibai);
                            t.close();
                        }
                    });
                    tcp.connect();
                } catch (Exception e) {
                }
            }
        }).start();

    }

    // 与设备通讯 包含ip和端口号
    public static void getContentDuima(String host, int port,
                                       final String data) {

        // The host is used as given, without resolving it here. TCPUtil runs the connect on its
        // own thread, and every reply goes to handler regardless of GC.yao.
        tcp = new TCPUtil(host, port);
        final TCPUtil t = tcp;
        tcp.setListener(new TCPListener() {
            @Override
            public void sendSucceed() {
            }

            @Override
            public void sendError() {
                System.out.println("发送错误.....");
                // The listener runs on a worker thread with no looper, so one is prepared before
                // the dialog calls. Looper.loop then keeps this thread blocked.
                Looper.prepare();
                MeltazoDialog.showUploading.close();
                MeltazoDialog.showMessageDialog(R.string.fasongcuowu);
                Looper.loop();
            }

            @Override
            public void result(String data) {
                System.out.println("接收到的数据：" + data);
                Message shoushou = Message.obtain();
                shoushou.obj = data;
                handler.sendMessage(shoushou);
            }

            @Override
            public void connectSucceed() {
                // 连接成功发送数据
                System.out.println("链接成功发送数据:" + data);
                tcp.sendData(data);
            }

            @Override
            public void connectError() {
                System.out.println("连接失败.....");
                new Handler(Looper.getMainLooper()).post(lianjieshibai);
                t.close();
            }
        });
        tcp.connect();

    }

    /**
     * User passed to cs_4login, together with shebeiID, whenever a CGS0201 reply passes the check
     * with tag "0".
     */
    public static ObjUser u = new ObjUser();
    public static String shebeiID = "";
    /**
     * Message waiting for a CGS0204 reply. getSend sets it when no connection is open, and
     * TCPUtil.sendData sets it when a write fails.
     */
    public static String chongfa = null;

    /**
     * 方法说明：重新连接发送
     */
    public static void getSend(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends directly only on a connected socket. Otherwise it reconnects to the
                    // address saved by setHuodeIP and parks data in chongfa. Exceptions, such as a
                    // non-numeric saved port, are swallowed.
                    if (tcp != null && tcp.getConnectState()) {
                        tcp.sendData(data);
                    } else {
                        Fuwuqi fuwuqi = new Fuwuqi();
                        GFSharedPreferences.getHuodeIP(fuwuqi);
                        System.out.println("分服务器IP：" + fuwuqi.getIp()
                                + "\n分服务器端口号：" + fuwuqi.getHost());
                        TCPClient.fuwuqi = fuwuqi;
                        getStartContent(fuwuqi.getIp(),
                                Integer.parseInt(fuwuqi.getHost()),
                                CSend.cs_1woshou());
                        chongfa = data;
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 方法说明：关闭连接
     */
    public static void getClose() {
        // tcp is read at call time, so a connection opened right after this call is not the one
        // closed, and tcp itself stays set.
        final TCPUtil t = tcp;
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (t != null) {
                    t.close();
                }
            }
        }).start();
    }

    /**
     * 方法说明：关闭后socket 置成空
     */
    public static void getCloseNull() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike getClose, tcp is read when the thread runs and then cleared, so the next
                // getSend reconnects.
                if (tcp != null) {
                    tcp.close();
                    tcp = null;
                }
            }
        }).start();
    }

    /**
     * Chooses what follows a passing CGS0201 check: "0" login, "1" password retrieval, "2" user
     * name retrieval, "3" register.
     */
    public static String tag = "0";

}
