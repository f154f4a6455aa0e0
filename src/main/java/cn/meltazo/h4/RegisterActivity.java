/*
 * Collects and checks registration data, then registers through a two-stage server connection. The
 * confirm button validates the fields and stores the data in TCPClient, then asks the main server
 * for the device's sub-server. The handler treats a reply that does not start with "CGS02" as the
 * main server's answer: it closes that connection and opens one to the sub-server with a
 * handshake. A "CGS02" reply titled "03" is the registration result. On success the user is saved
 * locally, and a dialog sends the user to the main screen or to network setup.
 */
package cn.meltazo.h4;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.entity.ObjRegister;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjUser;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GFSharedPreferences;
import cn.meltazo.h4.view.ClearEditText;

public class RegisterActivity extends BaseActivity {

	private ClearEditText registerEditName, registerEditPass, registerEditRepass, registerEditID, registerEditSuijima;
	private Button registerBtnQueren;
	private ImageView titleImageBack;
	private TextView titleTextTitle, titleTextSave;
	private ObjRegister register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViews();
		// Replies from both the main server and the sub-server arrive in mHandler, so it has to be
		// installed before the button can start a request.
		TCPClient.handler = mHandler;
		listener();
	}

	private void findViews() {
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.zhuce);
		registerEditName = (ClearEditText) findViewById(R.id.registerEditName);
		registerEditPass = (ClearEditText) findViewById(R.id.registerEditPass);
		registerEditPass.setTypeface(Typeface.DEFAULT);
		registerEditRepass = (ClearEditText) findViewById(R.id.registerEditRepass);
		registerEditRepass.setTypeface(Typeface.DEFAULT);
		registerEditID = (ClearEditText) findViewById(R.id.registerEditID);
		registerEditSuijima = (ClearEditText) findViewById(R.id.registerEditSuijima);
		registerBtnQueren = (Button) findViewById(R.id.registerBtnQueren);
	}

	private void listener() {
		// Same navigation as the back key in onKeyDown: return to login with extra "0".
		titleImageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				Bundle data = new Bundle();
				data.putString("LoginActivity", "0");
				intent.putExtras(data);
				startActivity(intent);
				finish();
			}
		});

		registerBtnQueren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = registerEditName.getText().toString();
				String pass = registerEditPass.getText().toString();
				String repass = registerEditRepass.getText().toString();
				final String id = registerEditID.getText().toString();
				String suijima = registerEditSuijima.getText().toString();

				// Checks run in a fixed order, and the first failure shows its message and stops.
				// Name and both passwords must be 6 to 20 characters and the passwords equal; the
				// device id must be exactly 8 characters and the random code exactly 4. Example:
				// name "abc" has length 3 and fails at the second check, before the passwords are
				// read for checks.
				if (name.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingshuruyonghuming);
					return;
				}
				if (name.length() < 6 || name.length() > 20) {
					MeltazoDialog.showMessageDialog(R.string.shuruyonghumingxuzai6dao20gezifuzhizhong);
					return;
				}
				if (pass.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingshurumima);
					return;
				}
				if (pass.length() < 6 || pass.length() > 20) {
					MeltazoDialog.showMessageDialog(R.string.shurumimaxuzai6dao20gezifuzhizhong);
					return;
				}
				if (repass.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingzaicishurumima);
					return;
				}
				if (repass.length() < 6 || repass.length() > 20) {
					MeltazoDialog.showMessageDialog(R.string.shurumimaxuzai6dao20gezifuzhizhong);
					return;
				}
				if (!pass.equals(repass)) {
					MeltazoDialog.showMessageDialog(R.string.liangcimimashurubuyizhi);
					return;
				}
				if (id.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingshurushebeiid);
					return;
				}
				if (id.length() != 8) {
					MeltazoDialog.showMessageDialog(R.string.shebeiidbushi8weizifu);
					return;
				}
				if (suijima.equals("")) {
					MeltazoDialog.showMessageDialog(R.string.qingshurusuijima);
					return;
				}
				if (suijima.length() != 4) {
					MeltazoDialog.showMessageDialog(R.string.suijimabushi4weizifu);
					return;
				}

				register = new ObjRegister();
				register.setName(name);
				register.setPwd(pass);
				register.setShebeiID(id);
				register.setSuijima(suijima);
				// The data is kept in TCPClient together with tag "3" rather than sent now; only
				// the sub-server lookup is sent below.
				TCPClient.register = register;
				TCPClient.tag = "3";

				MeltazoDialog.showUploading.show();
				// 通过主服务器获取分服务器IP信息
				TCPClient.getStartContent(GC.YUMING, GC.YUMING_PORT, CSend.huodeIP(id));
			}
		});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			String tcp = (String) msg.obj;
			// A "CGS02" reply comes from the sub-server; anything else is taken as the main
			// server's sub-server answer in the else branch.
			if ("CGS02".equals(tcp.substring(0, 5))) {
				if ("03".equals(CAccept.getTitle(tcp))) {
					MeltazoDialog.showUploading.close();

					ObjResult result = new ObjResult();
					if (CAccept.ca_3Register(tcp, result)) {
						// Username, password and device id are read again from the fields, so they
						// hold the values the user had when the reply arrived.
						GC.isZhu = true;
						GC.name = registerEditName.getText().toString();
						ObjUser user = new ObjUser();
						user.setName(registerEditName.getText().toString());
						user.setPwd(registerEditPass.getText().toString());
						user.setId(registerEditID.getText().toString());
						GFSharedPreferences.setUser(user);
						TCPClient.u = user;

						final AlertDialog dia = new AlertDialog.Builder(GC.context).create();
						// The dialog is only shown while the activity is not finishing. The custom
						// layout is set after show() so the AlertDialog's own layout, installed on
						// first show, does not replace it.
						if (!RegisterActivity.this.isFinishing()) {
							dia.show();
						}
						dia.setCancelable(false);
						Window win = dia.getWindow();
						win.setContentView(R.layout.dialog_tishi_wifi);
						Button ok = (Button) win.findViewById(R.id.tishiBtnOK);
						Button cancel = (Button) win.findViewById(R.id.tishiBtnCancel);
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dia.dismiss();
								GFSharedPreferences.setPage(0);
								final Intent intent = new Intent(RegisterActivity.this, KuangJiaActivity.class);
								KuangJiaActivity.num = 0;
								startActivity(intent);
								finish();
								return;
							}
						});
						cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Choosing network setup closes the current connection before
								// opening ConfigShow with NetWorkChoose set to 1.
								TCPClient.getClose();
								dia.dismiss();
								final Intent intent = new Intent(RegisterActivity.this, ConfigShow.class);
								GC.NetWorkChoose = 1;
								startActivity(intent);
								finish();
								return;
							}
						});
					} else {
						MeltazoDialog.showMessageDialog(result.getResultMa());
					}
				}
			} else {
				// 分服信息
				Fuwuqi fuwuqi = new Fuwuqi();
				ObjResult objResult = new ObjResult();
				// 断开和主服务器的连接
				TCPClient.getClose();
				if (CAccept.getFenfuwuqi(tcp, fuwuqi, objResult)) {
					// The device id from the field is stored with the server info before it is
					// saved, so the saved record ties the sub-server to this device.
					fuwuqi.setShebaiID(registerEditID.getText().toString());
					GFSharedPreferences.setHuodeIP(fuwuqi);
					// 打开和分服务器的连接
					TCPClient.getStartContent(fuwuqi.getIp(), Integer.parseInt(fuwuqi.getHost()), CSend.cs_1woshou());
					TCPClient.fuwuqi = fuwuqi;
				} else {
					// On failure the loading dialog, which stayed open through the lookup, is
					// closed before the error is shown.
					MeltazoDialog.showUploading.close();
					MeltazoDialog.showMessageDialog(objResult.getResultMa());
				}
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Intent intent = new Intent(this, LoginActivity.class);
			Bundle data = new Bundle();
			data.putString("LoginActivity", "0");
			intent.putExtras(data);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
