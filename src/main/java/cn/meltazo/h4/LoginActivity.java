/*
 * Checks the account name and password, then connects to the server in one of two ways. If no
 * device ID is saved, or the name differs from the saved one, the user is asked for an 8-character
 * device ID. The app then contacts GC.YUMING to look up a server. mHandler reads that lookup
 * reply, closes the lookup connection and reconnects to the returned server with a handshake,
 * saving its address. Otherwise the saved server address is reused directly. A CGS02 title "04"
 * reply is the login result. On success the credentials go into the "ISCHECK" preferences, global
 * flags are set, a ds_35 request is sent and KuangJiaActivity opens. Shared state passes through
 * static fields on TCPClient and GC.
 */
package cn.meltazo.h4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.entity.ObjLogin;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjUser;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.ClientSocket;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GFSharedPreferences;
import cn.meltazo.h4.view.ClearEditText;

public class LoginActivity extends BaseActivity implements ClientSocket.OnSocketRecieveCallBack {

    private Button login_Button;// 登录按钮
    private ClearEditText login_edit_user;// 登陆账号
    private ClearEditText login_edit_password;// 登陆密码
    private CheckBox login_check;// 记住密码选择
    private TextView login_text_network;
    private TextView login_text_regist;// 注册
    private TextView login_text_wangjimima;//忘记密码
    private boolean isCheck;
    /**
     * The "ISCHECK" preferences file holds the remember flag plus the keys oa_id, oa_name and
     * oa_pass.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private ObjUser user;
    /**
     * Starts empty. It is filled from preferences when remember is on, or from the device-ID
     * dialog.
     */
    private String shebeiID = "";//设备ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();
        sp = getSharedPreferences("ISCHECK", MODE_PRIVATE);
        ed = sp.edit();
        if (sp.getBoolean("ISCHECK", false)) {// 如果记住密码是选中状态
            // 1，显示记住密码
            login_check.setChecked(true);
            // 2，填充帐号
            login_edit_user.setText(sp.getString("oa_name", ""));
            // 3，填充密码
            login_edit_password.setText(sp.getString("oa_pass", ""));
            // 4，保存设备ID
            shebeiID = sp.getString("oa_id", "");
        } else {
            // With remember off, the stored ID, name and password are wiped. shebeiID stays empty,
            // so the next login always prompts for a device ID.
            ed.putString("oa_id", "");
            ed.putString("oa_name", "");
            ed.putString("oa_pass", "");
            ed.commit();
        }
        // Replies are delivered to whichever handler was set last, so this replaces the previous
        // screen's handler.
        TCPClient.handler = mHandler;// 设置消息处理函数
        listener();
        // 检查账号是否已在其他地方登录
        panduan = getIntent().getExtras().getString("LoginActivity");
        if ("1".equals(panduan)) {
            MeltazoDialog.showMessageDialog(R.string.danqianzhanghuzaiqitadifangdenglu);
        }
        PermissionUtils.onRequestPermissions(this);
    }

    private void findViews() {// 查找所有组件
        login_Button = (Button) findViewById(R.id.login_Button);
        login_text_network = (TextView) findViewById(R.id.login_text_network);
        login_text_regist = (TextView) findViewById(R.id.login_text_regist);
        login_text_wangjimima = (TextView) findViewById(R.id.login_text_wangjimima);
        login_edit_user = (ClearEditText) findViewById(R.id.login_edit_user);
        login_edit_password = (ClearEditText) findViewById(R.id.login_edit_password);
        login_edit_password.setTypeface(Typeface.DEFAULT);
        login_check = (CheckBox) findViewById(R.id.login_check);
    }

    String panduan = null;

    private void listener() {// 添加所有监听
        login_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = login_edit_user.getText().toString();
                String pwd = login_edit_password.getText().toString();
                // With remember off, the stored name is "", so any non-empty name gives false and
                // forces the device-ID prompt.
                boolean isHebing = name.equals(sp.getString("oa_name", ""));// 本次登录的账号和上次登录的账号是否相同
                // The checks run in order and stop at the first failure. Name and password must
                // each be 6 to 20 characters inclusive.
                if (name.equals("")) {
                    MeltazoDialog.showMessageDialog(R.string.qingshuruyonghuming);
                    return;
                } else if (name.length() < 6 || name.length() > 20) {
                    MeltazoDialog.showMessageDialog(R.string.shuruyonghumingxuzai6dao20gezifuzhizhong);
                    return;
                } else if (pwd.equals("")) {
                    MeltazoDialog.showMessageDialog(R.string.qingshurumima);
                    return;
                } else if (pwd.length() < 6 || pwd.length() > 20) {
                    MeltazoDialog.showMessageDialog(R.string.shurumimaxuzai6dao20gezifuzhizhong);
                    return;
                } else {//完成验证
                    user = new ObjUser();
                    user.setName(name);
                    user.setPwd(pwd);
                    // These shared statics are set before any connection is opened below.
                    TCPClient.u = user;
                    TCPClient.tag = "0";
                }

                if (shebeiID.equals("") || !isHebing) {//没有保存设备ID或者传递了新用户的设备ID
                    // 弹出对话框等待输入设备ID
                    LinearLayout ll = (LinearLayout) LayoutInflater.from(LoginActivity.this)
                            .inflate(R.layout.dialog_shuruid, null);
                    final EditText editText = (EditText) ll.findViewById(R.id.dialog_shuruid_edit);
                    editText.setHint(R.string.qingshurushebeiid);
                    editText.setTypeface(Typeface.DEFAULT);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle(R.string.tishi);
                    builder.setView(ll);
                    builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String shuruID = editText.getText().toString();
                            // The ID must be exactly 8 characters. For example, "ABC12345" is
                            // accepted and a 7-character ID is rejected with a message.
                            if (!shuruID.equals("")&&shuruID.length()==8) {
                                shebeiID = shuruID;
                                TCPClient.shebeiID = shebeiID;
                                System.out.println("name:" + user.getName());
                                System.out.println("shebeiID:" + shebeiID);
                                MeltazoDialog.showUploading.show();
                                // 为获取IP的分类启动的新线程
                                new Thread(new Runnable() {
                                    public void run() {
                                        // Runs on a new thread, so the lookup connection is not
                                        // opened on the UI thread.
                                        TCPClient.getStartContent(GC.YUMING, GC.YUMING_PORT,
                                                CSend.huodeIP(shebeiID));
                                    }
                                }).start();
                            } else {
                                MeltazoDialog.showMessageDialog(R.string.shebeiidbushi8weizifu);
                            }
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();
                } else {// 直接登录
                    TCPClient.shebeiID = shebeiID;
                    System.out.println("name:" + user.getName());
                    System.out.println("shebeiID:" + shebeiID);
                    MeltazoDialog.showUploading.show();
                    // 为获取IP的分类启动的新线程
                    new Thread(new Runnable() {
                        public void run() {
                            Fuwuqi fuwuqi = new Fuwuqi();
                            // Reads the server address that mHandler saved after the last
                            // successful lookup. parseInt throws if the stored port is not
                            // numeric.
                            GFSharedPreferences.getHuodeIP(fuwuqi);
                            System.out.println("login246:分服务器IP：" + fuwuqi.getIp() + "\n分服务器端口号：" + fuwuqi.getHost());
                            TCPClient.fuwuqi = fuwuqi;
                            TCPClient.getStartContent(fuwuqi.getIp(), Integer.parseInt(fuwuqi.getHost()),
                                    CSend.cs_1woshou());
                        }
                    }).start();
                }

            }
        });

        // The flag is saved on every toggle. The local isCheck hides the field of the same name.
        login_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean isCheck = login_check.isChecked();// 返回选中状态
                ed.putBoolean("ISCHECK", isCheck);
                ed.commit();
            }
        });

        login_text_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ConfigShow.class);
                // GC.NetWorkChoose is set to 0 before the network configuration screen opens.
                GC.NetWorkChoose = 0;
                startActivity(intent);
                finish();
            }
        });

        login_text_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        login_text_wangjimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetChooseActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void OnRecieveFromServerMsg(String strData) {
        // Null data is dropped. Other data is posted to mHandler, so parsing runs on the main
        // thread whichever thread the socket calls from.
        if (strData != null) {
            Message msg = Message.obtain();
            msg.obj = strData;
            mHandler.sendMessage(msg);

        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            // A reply shorter than five characters makes substring throw. This line is outside the
            // try below.
            String str = data.substring(0, 5);
            ObjResult resultLS = new ObjResult();
            // The try block only logs. An exception from substring(11, 12) on a short reply is
            // caught so handling continues. The ds_33 frame built here is only printed.
            try {
                System.out.println("login-msg.obj79:" + data);
                System.out.println("data12:" + data.substring(11, 12));
                Log.i("data", "msg.obj" + data);
                String s2 = CSend.cs_10forwardData(DSend.ds_33());
                System.out.println("---login转发数据---" + s2);
                String s1 = data.substring(11, 12);
                System.out.println("---login---" + s1);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Eeeeeeeeeee");
            }
            System.out.println("login87-str:" + str);
            System.out.println("login88-data:" + CAccept.getTitle(data));
            if ("CGS02".equals(str)) {
                if ("04".equals(CAccept.getTitle(data))) {// 判断返回的协议是否是登录信息
                    System.out.println("login101");
                    MeltazoDialog.showUploading.close();// 关闭加载框
                    ObjLogin objLogin = new ObjLogin();
                    // ca_4Login fills objLogin and puts any error text in resultLS.
                    boolean dengluValue = CAccept.ca_4Login(data, objLogin, resultLS);// 校验登录
                    if (dengluValue) {// 验证通过
                        // 4，保存设备ID
                        ed.putString("oa_id", shebeiID);
                        ed.putString("oa_name", login_edit_user.getText().toString());
                        ed.putString("oa_pass", login_edit_password.getText().toString());
                        ed.commit();
                        GC.name = login_edit_user.getText().toString();
                        ObjUser user = new ObjUser();
                        user.setName(login_edit_user.getText().toString());
                        user.setPwd(login_edit_password.getText().toString());
                        // The ID is read back from preferences just committed, so it equals
                        // shebeiID.
                        user.setId(sp.getString("oa_id", ""));
                        GFSharedPreferences.setUser(user);
                        if (objLogin.isZhanghuleixing()) {
                            GC.isZhu = true;
                        } else {
                            GC.isZhu = false;
                        }
                        GFSharedPreferences.setPage(0);
                        // Sent before KuangJiaActivity starts. Its reply reaches whatever handler
                        // TCPClient.handler holds when it arrives.
                        TCPClient.getSend(CSend.cs_10forwardData(DSend.ds_35()));// 请求安防队列
                        Intent intent = new Intent(LoginActivity.this, KuangJiaActivity.class);
                        KuangJiaActivity.num = 0;
                        startActivity(intent);
                        finish();
                    } else {
                        // The connection is closed before the failure message is shown.
                        TCPClient.getClose();
                        MeltazoDialog.showMessageDialog(resultLS.getResultMa());
                    }
                }
            } else {// CGF07 返回分服务器IP地址
                System.out.println("login135");
                Fuwuqi fuwuqi = new Fuwuqi();
                boolean isIPHuoQutongguo = CAccept.getFenfuwuqi(data, fuwuqi, resultLS);
                if (isIPHuoQutongguo) {
                    // The lookup connection is closed before the handshake connection opens. The
                    // address is then stored in TCPClient and preferences so later logins with the
                    // same account can skip the lookup.
                    TCPClient.getClose();// 先关闭获取IP的通路
                    TCPClient.getStartContent(fuwuqi.getIp(), Integer.parseInt(fuwuqi.getHost()), CSend.cs_1woshou());
                    TCPClient.fuwuqi = fuwuqi;
                    System.out.println(fuwuqi.getIp() + fuwuqi.getHost());
                    GFSharedPreferences.setHuodeIP(fuwuqi);
                } else {
                    MeltazoDialog.showUploading.close();// 关闭加载框
                    MeltazoDialog.showMessageDialog(resultLS.getResultMa());
                }
            }
        }
    };
}
