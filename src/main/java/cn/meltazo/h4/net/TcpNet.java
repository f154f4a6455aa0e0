/*
 * Keeps a server connection, separate from TCPUtil, entirely in static fields. getStartConnect
 * connects on the calling thread and getConnect on a new one, each with a 15-second timeout. Both
 * start the TcpRecieve loop, which passes trimmed received text to the single current callback.
 * getSend first reconnects to GC.IP_Connect when ziduan marks the link as lost, then installs the
 * caller's callback and writes the message. Failures are reported through
 * AppListener.appSend(GC.getNetException), and getClose releases everything and stops the loop.
 */
package cn.meltazo.h4.net;

import cn.meltazo.h4.util.AppListener;
import cn.meltazo.h4.util.GC;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

/***
 * 与服务器通讯。
 *
 */
public class TcpNet extends Thread {
    private static final String TAG = "NetService-->";


    public static Socket socket;
    public static DataInputStream inputStream;
    public static DataOutputStream outputStream;
    public static boolean tcpflag = true;// （线程标识：为假，即结束接受线程，）
    public static boolean tag = false;// /接收线程是否断开
    /**
     * Set to 1 after a failed send or read. Failure paths call getClose first, because getClose
     * resets it to 0.
     */
    public static int ziduan = 0;// 字段：0连接成功。1.没有创建连接，或断开。

    public static InetSocketAddress isa; // 服务器地址

    /**
     * Only one callback exists, so each getSend replaces it and later replies go to the most
     * recent sender.
     */
    private static OnTcpCallBack mOnSocketRecieveCallBack;// 接收服务器回调。总回调，

    /***
     * 获得回调。
     */
    public static OnTcpCallBack getmOnSocketRecieveCallBack() {
        return mOnSocketRecieveCallBack;
    }

    /***
     * 设置总回调
     */
    public static void setmOnSocketRecieveCallBack(
            OnTcpCallBack mOnSocketRecieveCallBack) {
        TcpNet.mOnSocketRecieveCallBack = mOnSocketRecieveCallBack;
    }

    // 与服务器连接。
    public static void getStartConnect(String Ip, int Port) {
        // A non-null socket means a connection exists or is being made, so both connect methods do
        // nothing in that case.
        if (socket == null) {
            try {
                // The flags are reset so the new TcpRecieve loop runs.
                tag = false;
                tcpflag = true;
                socket = new Socket();
                isa = new InetSocketAddress(Ip, Port);
                socket.connect(isa, 15000);
                inputStream = new DataInputStream(socket.getInputStream());
                outputStream = new DataOutputStream(socket.getOutputStream());
                new Thread(TcpRecieve).start();
                System.out.println("连接成功");

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("连接失败");
                // Cleared so a later call can try again.
                socket = null;
                AppListener.appSend(GC.getNetException);
            }
        }

    }

    /**
     * 建立与服务器连接。
     */
    public static void getConnect(final String Ip, final int Port) {
        if (socket == null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // socket is assigned before connect finishes, so other threads can see a
                    // non-null, unconnected socket for up to 15 seconds.
                    try {
                        tag = false;
                        tcpflag = true;
                        socket = new Socket();
                        isa = new InetSocketAddress(Ip, Port);
                        socket.connect(isa, 15000);
                        inputStream = new DataInputStream(socket
                                .getInputStream());
                        outputStream = new DataOutputStream(socket
                                .getOutputStream());
                        new Thread(TcpRecieve).start();
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("连接失败");
                        socket = null;
                        AppListener.appSend(GC.getNetException);
                    }
                }
            }).start();
        }

    }

    public interface OnTcpCallBack {
        public void OnRecieveFromServerMsg(String s);
    }

    public static void getSend(final OnTcpCallBack osr, final String msg) {
        // Any reconnect happens on another thread, so this send writes only if the socket is
        // already connected at the check. Otherwise nothing is written and no error is raised.
        getSendConnect();// 检测并连接。
        if (socket != null && socket.isConnected()) {
            try {
                setmOnSocketRecieveCallBack(osr);// 设置回调
                outputStream.write(msg.getBytes(), 0, msg.getBytes().length);
            } catch (IOException e) {
                getClose();
                ziduan = 1;
                System.out.println("发送失败。。。");
                AppListener.appSend(GC.getNetException);
            }
        }
    }

    /**
     * 检测是否与服务器连接。
     */
    public static void getSendConnect() {
        // Reconnects only after a failure and only when an address is configured.
        if (ziduan == 1 && !GC.IP_Connect.equals("")) {
            getConnect(GC.IP_Connect, GC.PORT_Connect);
        }
    }

    /**
     * 接收服务器发送信息。
     */

    private static Runnable TcpRecieve = new Runnable() {
        @Override
        public void run() {
            while (tcpflag) {
                tag = true;
                // A fresh zero-filled buffer is used each pass, and the byte count from read is
                // not used. For a five-byte reply, the string therefore has 4091 trailing NUL
                // characters, which trim removes because they are below a space.
                byte[] bytereceive = new byte[4096];
                try {
                    // On end of stream, getClose clears tcpflag, so the loop exits after this
                    // pass. The still-empty buffer trims to nothing, so no callback fires.
                    if (inputStream.read(bytereceive, 0, bytereceive.length) == -1) {
                        System.out.println("服务器断开");
                        getClose();
                        ziduan = 1;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    getClose();
                    ziduan = 1;
                }
                String rcvMessage = null;
                try {
                    // ISO-8859-1 maps each byte to exactly one character, so any byte sequence
                    // decodes.
                    rcvMessage = new String(bytereceive, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (null != rcvMessage
                        && rcvMessage.trim().length() > 0) {
                    System.out.println("接收数据-->" + rcvMessage.trim());
                    if (mOnSocketRecieveCallBack != null) {
                        mOnSocketRecieveCallBack
                                .OnRecieveFromServerMsg(rcvMessage.trim());
                    }
                }

            }
            tag = false;
        }
    };

    /**
     * 方法说明：关闭TCP连接
     */
    public static void getClose() {
        // Close errors are ignored. Everything is cleared afterward, so the next connect call
        // proceeds.
        if (socket != null) {
            try {
                inputStream.close();
                outputStream.close();
                socket.close();

            } catch (Exception e) {
            }

        }
        inputStream = null;
        outputStream = null;
        isa = null;
        socket = null;
        tcpflag = false;
        ziduan = 0;
    }

}
