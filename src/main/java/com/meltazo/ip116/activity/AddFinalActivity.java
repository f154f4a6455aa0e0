/*
 * Pairs a camera with a home Wi‑Fi network. On every resume it checks that the phone is joined to
 * the camera's access point and searches the LAN for the camera. The get-wifi button connects to
 * the camera, requests its scan list and parses the reply into a pickable list. The add button
 * sends the chosen network name and password to the camera and then saves it to the stored camera
 * list. Background tasks do the network work, and they share the fields camera, avclient,
 * startThread and IsAdd with the exit paths, which close the connection when IsAdd is set.
 */
package com.meltazo.ip116.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.adapter.AddWifiListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.PatternMatchUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IOTCAPIs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 设备配对
 * 
 */
public class AddFinalActivity extends BaseActivity implements OnClickListener,OnTouchListener {

	private ImageView iv_up_four;
	private TextView tv_deviceId;
	private Button btn_hide_pass, btn_add_ok;
	private EditText et_device_name, et_device_pass,et_device_wifiname,et_device_wifipass;
	/**
	 * Reloaded from storage by saveDevice and edited in place before being written back.
	 */
	private List<Camera> deviceList;
	
	private View view_four,ly_show_pass;
	/**
	 * Flips on each show-password tap; when true the next tap makes both password fields readable,
	 * when false it masks them.
	 */
	private boolean check;
	private ProgressBar pro_add;// 搜索进度条
	/**
	 * Result of the LAN search; read only when it holds exactly one camera.
	 */
	private ArrayList<Camera> localCamera = new ArrayList<Camera>();
	private String deviceId,deviceName,devicePass;
	/**
	 * Raw screen Y of the touch-down and of the current touch event in onTouch.
	 */
	private float scroolYEnd, scroolYStart;

	/**
	 * Set only after the Wi‑Fi settings reach the camera; the success dialog's OK button releases
	 * them.
	 */
	private int deviceSession = -1, deviceChannel = -1; //添加成功后记住channel和session
	/**
	 * True when saveDevice found the id already stored; the OK handler then caches no new camera.
	 */
	private boolean duplicate; //检查重复设备
	/**
	 * Camera built by saveDevice for an id not yet stored, handed to the app cache on OK.
	 */
	private Camera addcamera;

	private Button getwifi;
	private LinearLayout wifilayout;
	private ListView lv_wifilist;
	private AddWifiListAdapter adapter;
	
	private String wifiname;
	/**
	 * Connection state for the Wi‑Fi search: id, typed password, session and AV channel, closed on
	 * exit when IsAdd is set.
	 */
	private Camera camera = new Camera();
	/**
	 * Keeps the receive loop in SearchApWifi running; cleared when a reply is parsed and on every
	 * exit path.
	 */
	private boolean startThread = true;
	/**
	 * Set by the get-wifi button and cleared by the add button; exits close camera's session and
	 * channel only while it is true.
	 */
	private boolean IsAdd = false;
	/**
	 * -1 means no client. Otherwise it holds the last avClientStart2 result, which may be a
	 * negative code that onPostExecute inspects.
	 */
	private int avclient = -1;
	/**
	 * Scan entries, one per SSID; cleared before each search and after a remote disconnect.
	 */
	private List<SWifiAp> wifiList = new LinkedList<>();
	private boolean apWifi = false;  
	/**
	 * True while the phone is not on the camera's access point; addDevice then does nothing.
	 */
	private boolean noWifiID;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_four_final);
		pro_add = (ProgressBar) findViewById(R.id.pro_add);
		iv_up_four = (ImageView) findViewById(R.id.iv_up_four);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		et_device_name = (EditText) findViewById(R.id.et_device_name);
		et_device_pass = (EditText) findViewById(R.id.et_device_pass);
		et_device_wifiname = (EditText) findViewById(R.id.et_device_wifiname);
		et_device_wifipass = (EditText) findViewById(R.id.et_device_wifipass);
		
		btn_hide_pass = (Button) findViewById(R.id.btn_hide_pass);
		btn_add_ok = (Button) findViewById(R.id.btn_add_ok);
		
		view_four = findViewById(R.id.view_four);
		ly_show_pass = findViewById(R.id.ly_show_pass);
		getwifi = (Button) findViewById(R.id.getlistbutton);
		wifilayout =  (LinearLayout) findViewById(R.id.wifilayout);
		view_four = findViewById(R.id.view_four);
		ly_show_pass = findViewById(R.id.ly_show_pass);
		lv_wifilist = (ListView) findViewById(R.id.lv_wifilist);
		
		iv_up_four.setOnClickListener(this);
		view_four.setOnTouchListener(this);
		btn_add_ok.setOnClickListener(this);
		ly_show_pass.setOnClickListener(this);
		btn_hide_pass.setOnClickListener(this);
		// The device password is checked first because it is the credential passed to
		// avClientStart2 during the search.
		getwifi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IsAdd = true;
				if (!PatternMatchUtil.passwordMatch(et_device_pass.getText().toString().trim())) {
					dialogPassWrong();
				} else {
					startThread = true;
					wifiList.clear();
					pro_add.setVisibility(View.VISIBLE);
					SearchApWifi();
				}
			}
		});
	}

	// 判断是否链接到ap模块
		private void isApModule() {
			// Reset on each resume, so a later return on the right network allows adding again.
			noWifiID = false;
			WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = mWifiManager.getConnectionInfo();
			String ssid = info.getSSID();
			// Example: an SSID reported with surrounding quote marks is reduced to the bare name
			// before the comparison.
			if (ssid.contains("\"")) { // 部分手机会带上双引号 需要处理一下
				ssid = ssid.replace("\"", "");
			}
			// Off the access point, a dialog that cannot be cancelled offers one button, which
			// closes the activity; no search runs.
			if(!ssid.equals(Constant.AP_NAME)){
				final Dialog dialog = new Dialog(AddFinalActivity.this, R.style.myDialog);
				dialog.setContentView(R.layout.add_device_result);
				dialog.setCancelable(false);
				dialog.show();

				TextView resultView = (TextView) dialog.findViewById(R.id.tv_add_result);
				Button btnSure = (Button) dialog.findViewById(R.id.btn_left_button);
				Button btnCancel = (Button) dialog.findViewById(R.id.btn_right_button);
				View viewMiddle = dialog.findViewById(R.id.view_middle);

				btnCancel.setVisibility(View.GONE);
				viewMiddle.setVisibility(View.GONE);
				
				resultView.setText(getResources().getString(R.string.set_ap_module));

				btnSure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						AddFinalActivity.this.finish();
						AddFinalActivity.this.overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
					}
				});
				noWifiID = true;
				
			}else{
				searchCamera();
			}
			
		}
		/**
		 * The check runs on every resume, so returning from the system Wi‑Fi settings repeats the
		 * check and the search.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			isApModule();
		}
		
	/**
	 * After a 300 ms pause the LAN search runs off the main thread. Only a result of exactly one
	 * camera fills deviceId, deviceName and devicePass. Zero or several cameras show a failure
	 * toast. A null result only hides the progress bar.
	 */
	private void searchCamera() {
		pro_add.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, ArrayList<Camera>>() {
			protected ArrayList<Camera> doInBackground(Void... params) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				localCamera = (ArrayList<Camera>) IOTC_Method.getInstance().mLanSearch();
				return localCamera;
			}
			protected void onPostExecute(ArrayList<Camera> result) {
				pro_add.setVisibility(View.INVISIBLE);
				if (result != null) {
					LogUtil.i("iii", "localCamera  size   " + localCamera.size());
					if (result.size() == 1) {
						deviceName = localCamera.get(0).getDeviceName();
						deviceId = localCamera.get(0).getDeviceId();
						devicePass = localCamera.get(0).getDevicePassword();
						tv_deviceId.setText(getResources().getString(R.string.device_id)+" "+deviceId);
					} else {
						pro_add.setVisibility(View.INVISIBLE);
						ToastUtil.showToast(R.string.operate_failed);
					}
				}
			};
		}.execute();
	}

	/**
	 * Returns a usable AV channel or -1. It first stops any channel and session stored in
	 * preferences for this id, if the id is in the saved list, so an old connection does not hold
	 * the camera. Then it either connects by UID and starts a client, or reuses the existing
	 * client.
	 */
	private int initCameraClient(){
		List<Camera> deviceList = FileUtils.getCameraList();
		int avChannel = -1,sessionID = -1;
		if (deviceList != null && deviceList.size() > 0) {
			// Every match reads the same preference keys for deviceId, so repeated ids give the
			// same values.
			for (int j = 0; j < deviceList.size(); j++) {
				if(deviceList.get(j).getDeviceId().equals(deviceId)){
					avChannel = GlobalPrefs.getPreferences(context).getDeviceChannel(deviceId);
					sessionID = GlobalPrefs.getPreferences(context).getDeviceSession(deviceId);
				}
			}
		}
		if(avChannel >= 0){
			AVAPIs.avClientStop(avChannel);
		}
		if(sessionID >= 0){
			IOTCAPIs.IOTC_Session_Close(sessionID);
		}	

		LogUtil.i("iii", "avclient-----00->"+avclient);
		camera.setDeviceId(deviceId);
		camera.setDevicePassword(et_device_pass.getText().toString());
		LogUtil.i("iii", "avclient-----00->"+avclient);
		if(avclient<0){
			LogUtil.i("iii", "camera.getSessionId()-----11->"+camera.getSessionId());
			if (camera.getSessionId() >= 0) {
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}
			int sessionId = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
			LogUtil.i("iii", "connectSession-----22->"+sessionId);
			// The AV client starts only when the connect gave a session. A failure leaves
			// avclient negative.
			if (sessionId >= 0) {
				camera.setSessionId(sessionId);
				avclient = AVAPIs.avClientStart2(sessionId, "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
				System.out.println("connectSession ---- > "+sessionId);
			}
			LogUtil.i("iii", "avclient-----33->"+avclient);
		}else{
			LogUtil.i("iii", "avclient-----44-");
			// A client already exists. It is reused only while its session is still alive,
			// else the camera is connected again.
			boolean isAlive = IOTC_Method.getInstance().CheckSessionAlive(camera);
			if(!isAlive){
				avclient = -1;
				// The recursive call sees avclient as -1 and takes the connect branch, so it
				// recurses only one level.
				return initCameraClient();
			}
			LogUtil.i("iii", "avclient-----55->"+camera.getAvChannel());
			// A new client is started only when camera has no channel yet; otherwise avclient
			// keeps its value.
			if (camera.getAvChannel() < 0) {
				avclient = AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
			}
			LogUtil.i("iii", "avclient-----66->"+avclient);
		}
		// A negative start result reaches the caller as -1, but avclient keeps the raw code for
		// onPostExecute to check.
		if (avclient >= 0) {
			camera.setAvChannel(avclient);
		}else
			return -1;
		return avclient;
	}
	
	/**
	 * Connects through initCameraClient, sends the scan-list request, then waits for the reply
	 * with a 10 s receive timeout per call. type is passed as an in/out array to avRecvIOCtrl, and
	 * the reply is read into the 2048-byte recvBuf.
	 */
	public void SearchApWifi() {

		final byte[] recvBuf = new byte[2048];
		final int[] type = new int[1];
		type[0] = 0x0341;
		
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				int channel = initCameraClient();
				if (channel< 0){
					return false;
				}
				System.out.println("ioCtrl ---- >  ");
				boolean retBool = AV_Method.getInstance().getWifiList(camera);
				
				if(retBool){
				// Negative receive codes are routed by value. -20012 sleeps 30 ms and retries.
				// -20013, -20014 and any unlisted negative code retry at once. -20015 or -20016
				// run a remote disconnect and request the list again. -20010 or -20011 end the
				// search as failed.
				while (startThread) {

					/**
					 * 获取wifi列表
					 */
					int result = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), type, recvBuf, recvBuf.length, 10 * 1000);
					LogUtil.d("iii", "getwifi list ret--> " + result);

					if (result == -20012) {
						try {
							Thread.sleep(30);
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
							return false;
						}

					} else if (result == -20014 || result == -20013) {
						continue;
					} else if(result == -20015 || result == -20016){
						// The flag is cleared during the disconnect and set again only when the
						// disconnect succeeds; on failure the task ends.
						startThread = false;
						retBool = AV_Method.getInstance().remoteDisconnect(camera);
						if(retBool){
							startThread = true;
							wifiList.clear();
							AV_Method.getInstance().getWifiList(camera);
							continue;
						}else{
							return false;
						}
					
					} else if (result == -20010 || result == -20011) {
						return false;
					} else if (result < 0) {
						continue;
					}
					
					// Any non-negative result is treated as the reply and ends the loop after this
					// pass.
					startThread = false;
					LogUtil.i("iii", "length--> " + result);
					LogUtil.i("iii", "length---number-> " + recvBuf[0]);
					byte[] wifiAPs = null;
					SWifiAp wifiAp;
					List<String> wifiList_ssid = new LinkedList<String>();
					// 每个wifi条目占36字节，从偏移4开始
					for (int i = 4; i < recvBuf[0] * 36 && i + 36 <= recvBuf.length;) {
						wifiAPs = new byte[36];
						for (int k = 0; k < wifiAPs.length; k++) {
							wifiAPs[k] = recvBuf[i];
							i++;
						}
						wifiAp = new SWifiAp(wifiAPs);
						// Repeated SSIDs keep only the first entry.
						if(!wifiList_ssid.contains(wifiAp.getSsid())){
							wifiList_ssid.add(wifiAp.getSsid());
							wifiList.add(wifiAp);
							System.out.println(wifiAp.getSsid() + "  --wifiAp.signal--> " + wifiAp.getSignal());
						}
					}
					// An empty list counts as failure and leads to the no-wifi toast.
					if (wifiList.size() == 0) {
						return false;
					}

					// The adapter is built here off the main thread and attached in onPostExecute.
					adapter = new AddWifiListAdapter(context,wifiList);
					return true;
				}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(pro_add != null){
					pro_add.setVisibility(View.INVISIBLE);
				}
				
				// On success the list replaces the back arrow and the name field until an entry is
				// picked.
				if (result) {
					if (adapter != null) {
						wifilayout.setVisibility(View.VISIBLE);
						iv_up_four.setVisibility(View.GONE);
						et_device_name.setVisibility(View.INVISIBLE);
						lv_wifilist.setAdapter(adapter);
						Listeners();
					}
				}else {
					// -20009 left in avclient by initCameraClient gives the wrong-password toast;
					// avclient is reset so the next try connects afresh.
					if(avclient == -20009){
						avclient = -1;
						ToastUtil.showToast(R.string.password_wrong);
					}else if(apWifi){
						SearchApWifi();
						apWifi = false;
					}else{
						ToastUtil.showToast(getString(R.string.nowifi));
					}
				}
			}
		}.execute();
	}
	
	/**
	 * wifi列表的各按钮监听事件
	 */	
	public void Listeners(){
		
		// Tapping an entry copies the SSID shown in the row's wifi_name view into the Wi‑Fi name
		// field and restores the hidden views.
		lv_wifilist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView WifiListName = (TextView) view.findViewById(R.id.wifi_name);
				wifiname = WifiListName.getText().toString();
				wifilayout.setVisibility(View.GONE);
				iv_up_four.setVisibility(View.VISIBLE);
				et_device_name.setVisibility(View.VISIBLE);
				et_device_wifiname.setText(wifiname);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Stops the receive loop and, if a Wi‑Fi search was started, stops camera's channel and
		// closes its session.
		if (v == iv_up_four) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
			startThread = false;
			if(IsAdd){
				if(camera.getSessionId()>=0){
					IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
				}
				if(camera.getAvChannel()>=0){
					AVAPIs.avClientStop(camera.getAvChannel());
				}
			}
		} else if (v == btn_hide_pass || v == ly_show_pass) {
			if (check) {
				btn_hide_pass.setBackgroundResource(R.drawable.check_default);
				et_device_wifipass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_device_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				btn_hide_pass.setBackgroundResource(R.drawable.check_click);
				et_device_wifipass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_device_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Only the Wi‑Fi password field gets its cursor moved to the end after the input type
			// changes.
			CharSequence charSequence = et_device_wifipass.getText();
			if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
			}
			check = !check;

		} else if (v == btn_add_ok) {
			// A visible progress bar means a search or add is running, so the tap is ignored.
			if(pro_add.isShown()){
				return;
			}
			// addDevice closes the search connection itself, so the exit paths must not close it
			// again.
			IsAdd =false;
			addDevice();
		} 
	}

	private void addDevice(){
		String pass = et_device_pass.getText().toString().trim();
		// Adding is refused while the phone is off the access point, before any validation.
		if(noWifiID){
			return;
		}
		if (!PatternMatchUtil.passwordMatch(pass)) {
			dialogPassWrong();
			return;
		}
		if(TextUtils.isEmpty(et_device_wifiname.getText().toString())){
			ToastUtil.showToast(R.string.device_wifi_name);
			return;
		}
		pro_add.setVisibility(View.VISIBLE);
		// The search connection is closed before a new, separate connection is opened for the add.
		if(camera.getSessionId()>=0){
			IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
		}
		if(camera.getAvChannel()>=0){
			AVAPIs.avClientStop(camera.getAvChannel());
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {

				// Same stored-connection cleanup as in initCameraClient, repeated here because
				// this path connects on its own.
				List<Camera> deviceList = FileUtils.getCameraList();
				int avChannel = -1,sessionID = -1;
				if (deviceList != null && deviceList.size() > 0) {
					for (int j = 0; j < deviceList.size(); j++) {
						if(deviceList.get(j).getDeviceId().equals(deviceId)){
							avChannel = GlobalPrefs.getPreferences(context).getDeviceChannel(deviceId);
							sessionID = GlobalPrefs.getPreferences(context).getDeviceSession(deviceId);
						}
					}
				}
				if(avChannel >= 0){
					AVAPIs.avClientStop(avChannel);
				}
				if(sessionID >= 0){
					IOTCAPIs.IOTC_Session_Close(sessionID);
				}	

				int session;
				LogUtil.i("iii", "配网开始 session  deviceId      "+deviceId);
				// The connect result is kept in session_add so the failure dialog can choose its
				// message.
				session = IOTCAPIs.IOTC_Connect_ByUID_Parallel(deviceId, IOTCAPIs.IOTC_Get_SessionID());
				session_add = session;
				LogUtil.i("iii", "addDevice sess  "+session +"   id:    "+tv_deviceId.getText().toString().trim());
				if (session >= 0) {
					int newChannel = AVAPIs.avClientStart2(session, "admin", et_device_pass.getText().toString().trim(), 20000, new int[1], 0, new int[1]);
					LogUtil.i("iii", "addDevice channel  :    " + newChannel);
					if (newChannel >= 0) {
						String result = setDeviceWifi(newChannel, et_device_wifiname.getText().toString().trim(),et_device_wifipass.getText().toString().trim());
						// setDeviceWifi returns "0" only when the camera accepted the settings;
						// anything else releases the new connection and fails.
						if(!"0".equals(result)){
							releaseSource(newChannel, session);
							return false;
						}
						// Kept so the OK button can release this connection after the device is
						// saved.
						deviceSession = session;
						deviceChannel = newChannel;
						return true;
					}else{
						LogUtil.i("iii", "addDevice channel fail ");
						releaseSource(newChannel, session);
						return false;
					}
				} else {
					// Here the session is negative, and the channel passed in is the stored one,
					// or -1 if the id was not saved.
					releaseSource(avChannel, session);
					return false;
				}

			}

			@Override
			protected void onPostExecute(final Boolean result) {
				if(pro_add != null){
					pro_add.setVisibility(View.INVISIBLE);
				}
				final Dialog dialog = new Dialog(AddFinalActivity.this, R.style.myDialog);
				dialog.setContentView(R.layout.add_device_result);
				dialog.show();

				TextView resultView = (TextView) dialog.findViewById(R.id.tv_add_result);
				Button btnSure = (Button) dialog.findViewById(R.id.btn_left_button);
				Button btnCancel = (Button) dialog.findViewById(R.id.btn_right_button);
				View viewMiddle = dialog.findViewById(R.id.view_middle);
				if (result) {
					resultView.setText(getResources().getString(R.string.add_success) );
					viewMiddle.setVisibility(View.GONE);
					btnSure.setVisibility(View.GONE);
					btnCancel.setText(getResources().getString(R.string.ok));
					// saveDevice runs on the main thread as the success dialog opens, before OK is
					// tapped.
					saveDevice();
				} else {
					// session_add of -41 or -19 selects the cellular-data message; every other
					// failure shows the password message.
					if(session_add == -41 ||session_add == -19)
						resultView.setText(getResources().getString(R.string.CloseCellularData));
					else
						resultView.setText(getResources().getString(R.string.device_password_wrong) );
					viewMiddle.setVisibility(View.GONE);
					btnSure.setVisibility(View.GONE);
					btnCancel.setText(getResources().getString(R.string.ok));
				}

				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// On failure OK only dismisses the dialog and leaves the screen open for
						// another try.
						if (result) {
							releaseSource(deviceChannel, deviceSession);
							// The global flags and result code 10 report the new device; the
							// camera is cached only when it was not already stored.
							Constant.SCROLLBOTTOM = false;
							Constant.ADD_NEW_DEVICE_SUCCESS = true;
							if(!duplicate){
								Meltazo.getInstance().putCache("device_add_new", addcamera);
							}
							setResult(10);
							finish();
						}
					}
				});
				// Back or a touch outside closes the result as OK does.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						btnCancel.performClick();
					}
				});
			}
		}.execute();
	}

	/**
	 * 确定默认弹框
	 */
	public void dialogPassWrong() {
		// Shown whenever the device password fails passwordMatch; its single OK button only
		// dismisses it.
		final Dialog dialog = new Dialog(AddFinalActivity.this, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_result_justok);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView resultView = (TextView) dialog.findViewById(R.id.tv_add_result);
		resultView.setText(getResources().getString(R.string.pass_length));
		View viewOk = dialog.findViewById(R.id.btn_ok);
		viewOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}


	/**
	 * Writes -51 as the stored channel for deviceId, then stops the channel and closes the
	 * session.
	 */
	private void releaseSource(int channel, int session) {
		GlobalPrefs.getPreferences(Meltazo.getInstance()).putDeviceChannel(deviceId, -51);
		AVAPIs.avClientStop(channel);
		IOTCAPIs.IOTC_Session_Close(session);
	}
	/**
	 * Last connect result from addDevice; -1 until the first attempt.
	 */
	int session_add = -1;
	/**
	 * 设置设备默认名字
	 * @return
	 */
	private String setDeviceDefaultName(List<Camera> deviceList){
		// An empty name field yields the default prefix plus one more than the highest number
		// among stored names of length 5 that start with the prefix and have two digits from index
		// 3. Example: stored numbers 03 and 07 give 08. Names that do not match leave 0 in the
		// array. An empty list gives the prefix plus "0".
		int[] nameArray = new int[deviceList.size()];
		String deviceNewName = "";
		if(TextUtils.isEmpty(et_device_name.getText().toString().trim())){
			if(deviceList != null){
				for(int i = 0; i < deviceList.size(); i++){
					String deviceName = deviceList.get(i).getDeviceName();
					if(deviceName.length() == 5 && deviceName.startsWith(getResources().getString(R.string.device_default_name)) && PatternMatchUtil.isNumber(deviceName.substring(3),2)){ 
						nameArray[i] = Integer.parseInt(deviceName.substring(3));
					}
				}
				Arrays.sort(nameArray);
			}
			int newName = 0;
			String numStr = "";
			if(nameArray.length > 0){
				newName = nameArray[nameArray.length - 1] + 1;
				// A single-digit number gets a leading zero; for 8 this gives "08".
				numStr = newName < 10 ? "0" : "";
			}
			deviceNewName = getResources().getString(R.string.device_default_name) + numStr + newName;
		}else{
			deviceNewName = et_device_name.getText().toString().trim();
		}
		return deviceNewName;
	}
	
	/**
	 * 保存设备
	 */
	private void saveDevice(){
		
		deviceList = FileUtils.getCameraList();
		LogUtil.i("iii", "add device final----------111111 ");
		List<String> deviceIDLists = new ArrayList<String>();
		// Three cases follow. A known id updates the password and a typed name in place, and only
		// when a password was typed. A null or empty list starts a new list. A non-empty list without the
		// id gets the camera appended.
		if(deviceList != null){
			for (int i = 0; i < deviceList.size(); i++) {
				deviceIDLists.add(deviceList.get(i).getDeviceId());
			}
			LogUtil.i("iii", "add device final----------  " + deviceList.size());
			if (deviceList.size() > 0) {
				for (int j = 0; j < deviceList.size(); j++) {
					if (deviceList.get(j).getDeviceId().equals(deviceId)) {
						duplicate = true;
						String devicePass = et_device_pass.getText().toString();
						String deviceName = et_device_name.getText().toString();
						if(devicePass!=null&&devicePass.length()!=0){
							deviceList.get(j).setDevicePassword(devicePass);
							if(deviceName.trim().length()!=0)
								deviceList.get(j).setDeviceName(deviceName);
						}
						System.out.println("deviceList --- > "+deviceList.get(j).getDeviceName());
						System.out.println("deviceList --- > "+deviceList.get(j).getDeviceId());
						// The list is written back after each match.
						FileUtils.saveCameraList(deviceList);
					}
				}
			}
		}
		
		if (deviceList == null || deviceList.size() == 0) {
			LogUtil.i("iii", "add device final----------2222222222 ");
			deviceList = new ArrayList<Camera>();
			duplicate = false;
			addcamera = new Camera();
			// New entries are stored with -51 as their session.
			addcamera.setSessionId(-51);
			addcamera.setDeviceId(deviceId);
			addcamera.setDeviceName(setDeviceDefaultName(deviceList));
			addcamera.setDevicePassword(et_device_pass.getText().toString().trim());
			addcamera.setAuthority(true);
			deviceList.add(addcamera);
			FileUtils.saveCameraList(deviceList);
		}
		// deviceIDLists is empty when the stored list was null or empty, so this branch never runs
		// after the new-list branch above.
		if (deviceIDLists.size() != 0) {
			if(!deviceIDLists.contains(deviceId)){
				duplicate = false;
				addcamera = new Camera();
				addcamera.setSessionId(-51);
				addcamera.setDeviceId(deviceId);
				addcamera.setDeviceName(setDeviceDefaultName(deviceList));
				addcamera.setDevicePassword(et_device_pass.getText().toString().trim());
				addcamera.setAuthority(true);
				deviceList.add(addcamera);
				LogUtil.i("iii", "add device final----------33333333333 ");
				FileUtils.saveCameraList(deviceList);
			}
		}
	}
	
/**
 * 设置设备要连接的wifi
 * 
 * @param channel
 * @param wifiname
 * @param wifiPass
 */
private String setDeviceWifi( int channel,String wifiname, String wifiPass) {
	
	// Maps the camera's accept or reject to the "0" or "1" string that addDevice checks.
	boolean retbool = AV_Method.getInstance().setCurrentWifi(channel,wifiname,wifiPass);
	if(retbool){
		 return "0";
	}
	return "1";
}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down records the start point; other actions except up return false so they are not
		// consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroolYStart = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		scroolYEnd = event.getRawY();
		// 下滑手势
		if ((scroolYEnd - scroolYStart) > 200) {
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
		}
		return true;
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 2, stops the receive loop and, if a search was started, releases
		// camera's channel and session; the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			startThread = false;
			finish();
			if(IsAdd){
				if(camera.getSessionId()>=0){
					IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
				}
				if(camera.getAvChannel()>=0){
					AVAPIs.avClientStop(camera.getAvChannel());
				}
			}
			return true;
		}else
		
		return super.onKeyDown(keyCode, event);
	}
}
