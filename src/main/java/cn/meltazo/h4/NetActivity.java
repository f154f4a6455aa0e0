/*
 * Sends a chosen Wi-Fi name and password to the device and then reconnects. The password goes to
 * GC.IP_ZHUJI on port 20003, and the scan list listS feeds both the drop-down adapter and the
 * chosen name. When the device's reply is accepted, a 25-second delayed runnable posts what=10,
 * which registers connectionReceiver. Once Wi-Fi reports CONNECTED, the receiver posts what=20 and
 * unregisters itself. That step either opens the login screen or loads the saved server and starts
 * the handshake. A later CGS02 reply titled "04" opens KuangJiaActivity with num 0, and isZhuce
 * tracks registration so onDestroy only unregisters a live receiver.
 */
package cn.meltazo.h4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.entity.Fuwuqi;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.MeltazoDialog;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GFSharedPreferences;
import cn.meltazo.h4.util.WifiAdmin;
import cn.meltazo.h4.view.ClearEditText;

import com.meltazo.ip116.utils.ToastUtil;

import java.util.List;

public class NetActivity extends BaseActivity {
	private static final String TAG = "NetActivity-->";
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private TextView titleTextSave;
	private TextView netTextName;
	private ClearEditText netEditPassword;
	private ListView netListView;
	private ScanResult mScanResult;
	private WifiAdmin mWifiAdmin;
	private ImageView netImageSelect;
	private ImageView netImageShowpass;
	private List<ScanResult> listS;
	private boolean isZhuce = false;// connectionReceiver 是否已注册
	/**
	 * Filled from saved preferences by getHuodeIP just before the handshake, then handed to
	 * TCPClient.
	 */
	Fuwuqi server = new Fuwuqi();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_net);
		TCPClient.handler = handler;
		MeltazoH4.getInstance().addActivity(this);
		findViews();
		mWifiAdmin = new WifiAdmin(this);
		// The scan runs before the adapter is built so getCount already sees the list; a null list
		// gives a count of 0.
		getAllNetWorkList();

		WifiAdapter wifiadapter = new WifiAdapter(this);
		netListView.setAdapter(wifiadapter);
		netListView.setVisibility(View.GONE);

	}

	private void findViews() {

		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.peizhiwangluo);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setText(R.string.queding);
		netTextName = (TextView) findViewById(R.id.netTextName);
		netEditPassword = (ClearEditText) findViewById(R.id.netEditPassword);
		netEditPassword.setTypeface(Typeface.DEFAULT);
		netEditPassword.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		netListView = (ListView) findViewById(R.id.netListView);
		netImageSelect = (ImageView) findViewById(R.id.netImageSelect);
		// The tags hold the toggle state: false here means the network list is hidden and the
		// password is masked.
		netImageSelect.setTag(false);
		netImageShowpass = (ImageView) findViewById(R.id.netImageShowpass);
		netImageShowpass.setTag(false);

		listener();
	}

	private void listener() {

		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NetActivity.this,
						ConfigShow.class);
				startActivity(intent);
				finish();
			}
		});

		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name comes from netTextName, which tapping a row in the network list fills
				// in.
				String ssid = netTextName.getText().toString();
				String passwd = netEditPassword.getText().toString();
				MeltazoDialog.showUploading.show();
				// The reply to this request arrives in handler as "CGD0210555501" or another
				// message, and either branch closes the uploading dialog.
				TCPClient.getContentDuima(GC.IP_ZHUJI, 20003, CSend.cs_apConfig(ssid, passwd));
			}
		});

		netImageSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true tag means the list is open, so the tap closes it and plays the reverse
				// rotation; otherwise it opens the list.
				if ((Boolean) netImageSelect.getTag()) {
					netImageSelect.setTag(false);
					wheelMoveDown();
					Animation animation = AnimationUtils.loadAnimation(
							NetActivity.this, R.anim.wifilist_rotate_from);
					animation.setInterpolator(new LinearInterpolator());
					animation.setFillAfter(true);
					netImageSelect.startAnimation(animation);
				} else {
					netImageSelect.setTag(true);
					wheelMoveUp();
					Animation animation = AnimationUtils.loadAnimation(
							NetActivity.this, R.anim.wifilist_rotate_to);
					animation.setInterpolator(new LinearInterpolator());
					animation.setFillAfter(true);
					netImageSelect.startAnimation(animation);
				}
			}
		});

		
		netImageShowpass.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ((Boolean) netImageShowpass.getTag()) {
							netImageShowpass
									.setBackgroundResource(R.drawable.pass_show_off);
							netImageShowpass.setTag(false);
							netEditPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						} else {
							netImageShowpass
									.setBackgroundResource(R.drawable.pass_show_on);
							netImageShowpass.setTag(true);
							netEditPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						}

						// Swapping the transformation method can move the cursor, so it is put
						// back at the end of the password.
						CharSequence text = netEditPassword.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				});
	}

	/**
	 * Messages with what 10 or 20 are posted from this class with no obj, so they are tested
	 * before any string comparison on obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final String obj = (String) msg.obj;
			System.out.println("Net-msg.obj:" + obj);
			String accept_dunima=CSend.cs_10forwardData(DSend.ds_33());
			System.out.println("----net---"+accept_dunima);
			if (msg.what == 10) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				// Set first: a sticky broadcast may reach the receiver, which clears it, inside the call.
				isZhuce = true;
				registerReceiver(connectionReceiver, filter);
			}
			else if (msg.what == 20) {
				// With NetWorkChoose 0 no handshake is made; login opens with extra "1" replaced
				// by "0" and a success toast is shown.
				if (GC.NetWorkChoose == 0) {
			
					MeltazoDialog.showUploading.close();
					Intent intent=new Intent(NetActivity.this,LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("LoginActivity", "0");
					intent.putExtras(bundle);
					startActivity(intent);
					Toast.makeText(NetActivity.this, R.string.peizhiwuxianwangluochenggong, Toast.LENGTH_LONG).show();
					finish();
				} else {
					// 发送双方的握手信息
					GFSharedPreferences.getHuodeIP(server);
					TCPClient.fuwuqi = server;
					TCPClient.tag = "0";
					TCPClient.shebeiID = server.getShebaiID();
					TCPClient.getStartContent(server.getIp(),
							Integer.parseInt(server.getHost()), CSend.cs_1woshou());
				}
			} else if ("CGD0210555501".equals(obj)) {
				// The configuration link is closed first; if ca_apConfig accepts the reply, the
				// dialog is shown with 45000, a value longer than the 25000 ms wait before the
				// receiver is registered.
				TCPClient.getClose();
				MeltazoDialog.showUploading.close();
				if(CAccept.ca_apConfig(obj)){
					MeltazoDialog.showUploading.show(45000);
					handler.postDelayed(runnable, 25000);
				}
				else{
					ToastUtil.showToast(R.string.caozuoshibai);
				}
				
			}else{
				// Any other reply closes the dialog, and only a CGS02 message titled "04" moves on
				// to the main screen.
				MeltazoDialog.showUploading.close();
				if("CGS02".equals(obj.substring(0, 5))){
					if("04".equals(CAccept.getTitle(obj))){
						Intent intent = new Intent(NetActivity.this,
								KuangJiaActivity.class);
						KuangJiaActivity.num = 0;
						startActivity(intent);
						finish();
					}
				}
			}
		};
	};

	/**
	 * Posted once after the configuration reply; it hands the work to handleMessage as what=10 and
	 * clears any other pending copies of itself.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 10;
			handler.sendMessage(msg);// 告诉主线程执行任务
			handler.removeCallbacks(runnable);
		}
	};

	
	/**
	 * Fades the list in over one second and makes it visible; fillAfter keeps it fully opaque
	 * after the fade.
	 */
	public void wheelMoveUp() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f); 
		aa.setDuration(1000); 
		aa.setFillAfter(true);
		netListView.startAnimation(aa);
		netListView.setVisibility(View.VISIBLE);
	}

	public void wheelMoveDown() {
		// The fade is cleared first so a running animation cannot keep drawing the list after it
		// is hidden.
		netListView.clearAnimation();
		netListView.setVisibility(View.GONE);
	}

	/**
	 * Networks with a blank name are removed in place, and i steps back so the item shifted into
	 * slot i is also checked; for example "", "", "A" loses both blanks and keeps "A".
	 */
	public void getAllNetWorkList() {
		mWifiAdmin.openWifi();
		mWifiAdmin.startScan();
		listS = mWifiAdmin.getWifiList();
		if (listS != null) {
			for (int i = 0; i < listS.size(); i++) {
				mScanResult = listS.get(i);
				if (listS.get(i).SSID.trim().equals("")) {
					listS.remove(i);
					i--;
				}
			}
		}else{
			// A null list only shows this toast, and the adapter then reports no rows.
			Toast.makeText(NetActivity.this, R.string.qingkaiqishoujiwifi, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the activity's listS directly and inflates a new row on each getView call; the row
	 * fields are reused across calls and only matter within one call.
	 */
	class WifiAdapter extends BaseAdapter {
		private LinearLayout adapter_wifiname_linear;
		private TextView adapter_wifiname_name;
		private ImageView adapter_wifiname_lock;
		private ImageView adapter_wifiname_wifi;

		private LayoutInflater mInflater;

		public WifiAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listS == null ? 0 : listS.size();
		}

		@Override
		public Object getItem(int position) {
			return listS.get(position); // 根据ID返回位置指定数据
		}

		@Override
		public long getItemId(int position) {
			return position; // 返回指定ID
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = mInflater.inflate(R.layout.adapter_wifi_name_h4, null);
			adapter_wifiname_linear = (LinearLayout) view
					.findViewById(R.id.adapter_wifiname_linear);
			adapter_wifiname_name = (TextView) view
					.findViewById(R.id.adapter_wifiname_name);
			adapter_wifiname_lock = (ImageView) view
					.findViewById(R.id.adapter_wifiname_lock);
			adapter_wifiname_wifi = (ImageView) view
					.findViewById(R.id.adapter_wifiname_wifi);

			adapter_wifiname_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a row fills the name and closes the list exactly as a second tap on
					// netImageSelect would, keeping the tag in step.
					netTextName.setText(listS.get(position).SSID);
					netImageSelect.setTag(false);
					wheelMoveDown();
					Animation animation = AnimationUtils.loadAnimation(
							NetActivity.this, R.anim.wifilist_rotate_from);
					animation.setInterpolator(new LinearInterpolator());
					animation.setFillAfter(true);
					netImageSelect.startAnimation(animation);
				}
			});

			adapter_wifiname_name.setText(listS.get(position).SSID);
			// Only capabilities exactly equal to "[ESS]" hide the lock icon; any other string
			// shows it.
			if (listS.get(position).capabilities.equals("[ESS]")) {
				adapter_wifiname_lock.setVisibility(View.GONE);
			} else {
				adapter_wifiname_lock.setVisibility(View.VISIBLE);
			}
			// The icon depends on the absolute signal level: for example -72 gives 72 and
			// wifi_icon2, -45 gives wifi_icon4, and -101 gives wifi_icon0.
			if (Math.abs(listS.get(position).level) > 100) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon0));
			} else if (Math.abs(listS.get(position).level) > 80) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon1));
			} else if (Math.abs(listS.get(position).level) > 60) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon2));
			} else if (Math.abs(listS.get(position).level) > 50) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon3));
			} else {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon4));
			}

			return view;
		}

	}

	// 检测网络
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		// Checks only the Wi-Fi network; on CONNECTED it posts what=20 and unregisters itself so
		// the handshake step runs once, while other states are just logged.
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					Log.i("tag", "connect");
					Message msg = new Message();
					msg.what = 20;
					handler.sendMessage(msg);// 告诉主线程执行任务

					if (connectionReceiver != null) {
						unregisterReceiver(connectionReceiver);// 注销广播
						// Cleared so onDestroy does not unregister the receiver a second time.
						isZhuce = false;
					}
				} else {
					Log.i("tag", "unconnect");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A wait still running or a receiver still registered ends with the screen.
		handler.removeCallbacks(runnable);
		if (isZhuce) {
			unregisterReceiver(connectionReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to ConfigShow; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(NetActivity.this, ConfigShow.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
