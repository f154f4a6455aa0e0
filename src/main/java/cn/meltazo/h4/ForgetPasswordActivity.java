/*
 * Recovers a password from a name, an eight-character device ID and a four-character code, using
 * two server connections. The button handler validates the fields, stores an ObjRegister in
 * TCPClient's static fields and connects to GC.YUMING with a request from CSend.huodeIP. Replies
 * arrive as strings in mHandler, which onCreate installs as TCPClient.handler. A reply not
 * starting with "CGS02" is parsed into a Fuwuqi, and the client reconnects to that host and port
 * with CSend.cs_1woshou. A "CGS02" reply titled "06" goes to CAccept.ca_6ZhaohuiPwd, and the
 * recovered password is shown in a dialog that leads to LoginActivity.
 */
package cn.meltazo.h4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.entity.ObjRegister;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.view.ClearEditText;

public class ForgetPasswordActivity extends BaseActivity {
	private ClearEditText forgetEditName;
	private ClearEditText forgetEditID;
	private ClearEditText forgetEditSuijima;
	private Button forgetBtnzhaohuimima;
	private ImageView titleImageBack;
	private TextView titleTextSave;
	private TextView titleTextTitle;
	/** 找回对象*/
	private ObjRegister zhaohui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		//初始设置
		findViews();
		// TCPClient.handler is a single static slot, so it must point at this screen before any
		// connection starts. mHandler is already non-null here because field initializers run
		// before onCreate.
		TCPClient.handler = mHandler;
		listener();
	}
	/** 布局关联*/
	private void findViews() {
		titleImageBack = (ImageView)findViewById(R.id.titleImageBack);
		titleTextSave = (TextView)findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.wangjimima);
		forgetEditName = (ClearEditText)findViewById(R.id.forgetEditName);
		forgetEditID = (ClearEditText)findViewById(R.id.forgetEditID);
		forgetEditSuijima = (ClearEditText)findViewById(R.id.forgetEditSuijima);
		forgetBtnzhaohuimima = (Button)findViewById(R.id.forgetBtnzhaohuimima);
	}
	/** 监听*/
	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetPasswordActivity.this, ForgetChooseActivity.class);
				startActivity(intent);
				finish();
			}
		});
		/** 找回密码*/
		forgetBtnzhaohuimima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bianhao = forgetEditID.getText().toString();
				String suijima = forgetEditSuijima.getText().toString();
				String name = forgetEditName.getText().toString();
				// The checks run in this order and only the first failure is shown. Lengths count
				// chars: a 5-char name such as "abcde" fails the 6 to 20 range, and a 7-char
				// device ID fails the exact-8 rule.
				if(name.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingshuruyonghuming);
				}else if (name.length()<6||name.length()>20) {
					MeltazoDialog.showMessageDialog(R.string.shuruyonghumingxuzai6dao20gezifuzhizhong);
				}else if(bianhao.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingshurushebeiid);
				}else if(bianhao.length()!=8) {
					MeltazoDialog.showMessageDialog(R.string.shebeiidbushi8weizifu);
				}else if(suijima.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingshurusuijima);
				}else if(suijima.length()!=4) {
					MeltazoDialog.showMessageDialog(R.string.suijimabushi4weizifu);
				}else {
					//开始连接服务器
					zhaohui = new ObjRegister();
					zhaohui.setName(name);
					zhaohui.setShebeiID(bianhao);
					zhaohui.setSuijima(suijima);
					// The request object and the tag "1" go into static fields on TCPClient.
					// ForgetUserActivity writes "2" to the same tag, so whichever screen submits
					// last sets it.
					TCPClient.zhaohui = zhaohui;
					TCPClient.tag = "1";
					// The progress dialog stays open across both connections. It is closed only
					// when the "06" reply arrives or when the server lookup fails.
					MeltazoDialog.showUploading.show();
					//连接
					TCPClient.getStartContent(GC.YUMING, GC.YUMING_PORT, CSend.huodeIP(bianhao));
				}
			}
		});
	}
	/** 连接服务器完成后的handler
	 * 1:获取IP
	 * 2:找回密码
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj must be a String of at least five characters, or the cast or the substring
			// throws.
			String data = (String) msg.obj;
			String cmd = data.substring(0, 5);
			Fuwuqi f;
			ObjResult objResult = new ObjResult();
			boolean result;
			if("CGS02".equals(cmd)) {
				// A "CGS02" reply with any title other than "06" gets no action here.
				if("06".equals(CAccept.getTitle(data))) {
					MeltazoDialog.showUploading.close();
					result = CAccept.ca_6ZhaohuiPwd(data, zhaohui, objResult);
					if(result) {
						LinearLayout linear = new LinearLayout(ForgetPasswordActivity.this);
						TextView tView = new TextView(ForgetPasswordActivity.this);
						tView.setText(zhaohui.getPwd()+"\n");
						tView.setTextSize(17);
						tView.setGravity(Gravity.CENTER);
						linear.addView(tView, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						linear.setGravity(Gravity.CENTER);
						new AlertDialog.Builder(ForgetPasswordActivity.this)
							.setTitle(R.string.tishi)
							.setView(linear)
							.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
									Bundle bundle = new Bundle();  
						            bundle.putString("LoginActivity", "0");  
						            intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							}).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
	    						@Override
	    						public boolean onKey(DialogInterface dialog, int keyCode,
	    								KeyEvent event) {
									// The dialog is not cancelable, so back would otherwise do
									// nothing. Reacting only on ACTION_UP makes one press start
									// LoginActivity once instead of on both key-down and key-up.
									if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
										Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
										Bundle bundle = new Bundle();  
							            bundle.putString("LoginActivity", "0");  
							            intent.putExtras(bundle);
										startActivity(intent);
										finish();
		    							return true;
									}
									return false;
	    						}
	    						
	    					}).show();
					}else{
						MeltazoDialog.showMessageDialog(objResult.getResultMa());
					}
					// The connection is closed after both a successful and a failed recovery
					// reply.
					TCPClient.getClose();
				}
			}else {
				f = new Fuwuqi();
				// The first connection is closed before the client reconnects to the host that
				// getFenfuwuqi writes into f.
				TCPClient.getClose();
				result = CAccept.getFenfuwuqi(data, f,objResult);
				if(result) {
					// f.getHost() holds the port as text and must be a valid int, or parseInt
					// throws NumberFormatException.
					TCPClient.getStartContent(f.getIp(), Integer.parseInt(f.getHost()), CSend.cs_1woshou());
				}else {
					MeltazoDialog.showUploading.close();
					MeltazoDialog.showMessageDialog(objResult.getResultMa());
				}
			}
		};
	};
	/** 点击手机键*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, ForgetChooseActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
