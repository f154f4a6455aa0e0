/*
 * Sends the phone's current Wi-Fi name and a typed password out through the SnifferSmartLinker
 * smart-link service, then waits for the result. A connectivity receiver keeps the SSID field and
 * the start button in step with the Wi-Fi state. The start button registers this activity as the
 * listener and shows a modal progress dialog. Linker callbacks are posted to mViewHandler.
 * Dismissing the dialog stops the linker and resets the session, so cancel, success, timeout and
 * Wi-Fi loss all end a session by dismissing it.
 */
package cn.meltazo.h4;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;

public class ConfigNet extends BaseActivity implements OnSmartLinkListener {
	private TextView titleTextTitle;
	private TextView titleTextSave;
	private ImageView titleImageBack;

	protected SnifferSmartLinker mSnifferSmartLinker;
	protected Button mStartButton;
	protected EditText mSsidEditText;
	protected EditText mPasswordEditText;
	protected ProgressDialog mWaitingDialog;
	private BroadcastReceiver mWifiChangedReceiver; // wifi网络变化的接收器
	private CheckBox configNetCheckBoxShowPass;
	/**
	 * True from a start call that did not throw until the dialog is dismissed; the start button
	 * ignores taps while it is set, so a second session is never started over a running one.
	 */
	private boolean mIsConncting = false;
	/**
	 * Created with the activity on the main thread, so runnables posted here from the linker
	 * callbacks update views on that thread.
	 */
	protected Handler mViewHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h4_activity_confignet);
		findViews();

		mSnifferSmartLinker = SnifferSmartLinker.getInstence();
		mWaitingDialog = new ProgressDialog(this);
		mWaitingDialog.setMessage(getString(R.string.dengdai));
		// Back and outside touches do not close it, so the Cancel button is the user's only way to
		// end a running session.
		mWaitingDialog.setCancelable(false);
		mWaitingDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWaitingDialog.dismiss();
					}
				});
		mWaitingDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Clears the listener, stops the linker and resets the guard flag, which
						// lets the start button begin a new session.
						mSnifferSmartLinker.setOnSmartLinkListener(null);
						mSnifferSmartLinker.stop();
						mIsConncting = false;
					}
				});

		mWifiChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetInfo = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A null result is treated the same as a disconnected network.
				if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
					mSsidEditText.setText(getSsid() + "");
					mPasswordEditText.requestFocus();
					mStartButton.setEnabled(true);
				} else {
					// With no Wi-Fi, the field shows a message instead of an SSID and start is
					// disabled; a running session is dismissed, which also stops the linker.
					mSsidEditText.setText(getString(R.string.weilianjiewifi));
					mSsidEditText.requestFocus();
					mStartButton.setEnabled(false);
					if (mWaitingDialog.isShowing())
						mWaitingDialog.dismiss();
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mWifiChangedReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 初始化布局中的控件
	 */
	private void findViews() {
		// 头部
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);// 返回
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);// 标题
		titleTextTitle.setText(R.string.peizhiwangluo);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);// 保存
		titleTextSave.setText(R.string.queding);
		titleTextSave.setVisibility(View.GONE);

		// 内容
		mSsidEditText = (EditText) findViewById(R.id.configNetTextName);// 网络名称
		mSsidEditText.setText(getSsid() + "");
		mPasswordEditText = (EditText) findViewById(R.id.configNetEditPassword);// 密码
		mPasswordEditText
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		configNetCheckBoxShowPass = (CheckBox) findViewById(R.id.configNetCheckBoxShowPass);
		mStartButton = (Button) findViewById(R.id.configNetTextStart);

		listener();
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ConfigNet.this, ConfigShow.class);
				startActivity(i);
				finish();
			}
		});

		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsConncting) {
					try {
						// Arguments go in the order context, password, SSID, both text values
						// trimmed; if start throws, the flag stays false and no dialog appears, so
						// the user can tap again.
						mSnifferSmartLinker.setOnSmartLinkListener(ConfigNet.this);
						mSnifferSmartLinker.start(getApplicationContext(),
								mPasswordEditText.getText().toString().trim(),
								mSsidEditText.getText().toString().trim());
						mIsConncting = true;
						mWaitingDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// 密码明文切换
		configNetCheckBoxShowPass
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mPasswordEditText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							mPasswordEditText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						// Swapping the transformation method moves the cursor, so it is put back
						// at text.length(): after 8 typed characters it sits at 8.
						CharSequence text = mPasswordEditText.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				});
	}

	private String getSsid() {
		String wifiId = "";
		try {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if (Build.VERSION.SDK_INT < 17) {
				wifiId = info.getSSID();
			} else {
				wifiId = info.getSSID();
				// On API 17 and later a UTF-8 SSID comes wrapped in double quotes, so the first
				// and last characters are cut: a quoted Home (6 chars) becomes Home; values of 2
				// chars or fewer are kept as is.
				int l = wifiId.length();
				if (wifiId.length() > 2)
					wifiId = wifiId.substring(1, l - 1);
			}
		} catch (Exception e) {
			// Any failure gives an empty SSID rather than an exception.
			wifiId = "";
		}
		return wifiId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps linker callbacks from reaching this destroyed activity.
		mSnifferSmartLinker.setOnSmartLinkListener(null);
		try {
			unregisterReceiver(mWifiChangedReceiver);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back goes to ConfigShow, the same target as the title arrow, and finishes this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, ConfigShow.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onCompleted() {
		System.out.println("--------->onCompleted");
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						getString(R.string.peizhiwuxianwangluochenggong),
						Toast.LENGTH_SHORT).show();
				// Dismissing runs the dismiss listener, which stops the linker before the move to
				// LoginActivity.
				mWaitingDialog.dismiss();
				mIsConncting = false;
				Intent i = new Intent(ConfigNet.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("LoginActivity", "0");
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		});
	}

	public void onLinked(SmartLinkedModule module) {
		System.out.println("-------------->onlinked");
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void onTimeOut() {
		System.out.println("------------>ontimeOut");
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						getString(R.string.wangluochaoshi), Toast.LENGTH_SHORT)
						.show();
				mWaitingDialog.dismiss();
				mIsConncting = false;
			}
		});
	}

}
