package cn.meltazo.h4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.meltazo.ip116.activity.AddFinalActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.PatternMatchUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	static final String ID = "MLTZ0123456789ABCDEF";
	Activity a;

	@After
	public void tearDown() {
		System.clearProperty("meltazo.camera");
	}

	@Test
	public void addCameraAndLockScreen() throws Exception {
		wifi("Home");
		start();
		assertEquals(a.getString(R.string.set_ap_module), dialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_button));
		assertTrue(a.isFinishing());

		wifi(Constant.AP_NAME);
		start();
		assertTrue(text(R.id.tv_deviceId).contains(ID));
		type(R.id.et_device_pass, "abc");
		click(a.findViewById(R.id.getlistbutton));
		assertEquals(a.getString(R.string.pass_length), dialogText());
		type(R.id.et_device_pass, "000000");
		click(a.findViewById(R.id.getlistbutton));
		assertEquals(a.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
		type(R.id.et_device_pass, "888888");
		assertEquals("[Home, Office, Neighbour]", wifiList());

		ListView lv = a.findViewById(R.id.lv_wifilist);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertEquals("Office", text(R.id.et_device_wifiname));
		type(R.id.et_device_wifipass, "officepass");
		click(a.findViewById(R.id.btn_add_ok));
		assertEquals(a.getString(R.string.add_success), dialogText());
		Camera c = FileUtils.getCameraList().get(0);
		assertEquals(ID, c.getDeviceId());
		assertEquals("Cam0", c.getDeviceName());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button));
		assertEquals(10, shadowOf(a).getResultCode());

		start();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen(Intent.ACTION_SCREEN_OFF);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		screen(Intent.ACTION_SCREEN_ON);
		CGF.setSaveData("PassONOFF", "1");
		CGF.setSaveData("PassWord", "1234");
		screen(Intent.ACTION_SCREEN_OFF);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PassActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", CGF.getSaveData("PassONOFF"));
		a = Robolectric.buildActivity(PassActivity.class, next).setup().get();
		type(R.id.passEdit, "1111");
		click(a.findViewById(R.id.passBtnOK));
		assertEquals(a.getString(R.string.pass_lock_wrong), ShadowToast.getTextOfLatestToast());
		type(R.id.passEdit, "1234");
		click(a.findViewById(R.id.passBtnOK));
		assertTrue(a.isFinishing());
		assertEquals("1", CGF.getSaveData("PassONOFF"));
	}

	/** The Wi-Fi list drops repeated names; a network the camera doesn't see fails; a list after that works. */
	@Test
	public void wifiListAndFailures() throws Exception {
		camera(ID, "Home,90", "Home,40", "Attic,20");
		wifi(Constant.AP_NAME);
		start();
		type(R.id.et_device_pass, "888888");
		assertEquals("[Home, Attic]", wifiList());
		type(R.id.et_device_wifiname, "Elsewhere");
		click(a.findViewById(R.id.btn_add_ok));
		assertEquals(a.getString(R.string.device_password_wrong), dialogText());
		assertNull(FileUtils.getCameraList());
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("[Home, Attic]", wifiList());

		camera("OTHER0123456789ABCDE", "Home,90");
		type(R.id.et_device_wifiname, "Home");
		click(a.findViewById(R.id.btn_add_ok));
		assertEquals(a.getString(R.string.CloseCellularData), dialogText());
	}

	/** A new camera gets the next default name; a known one keeps its name when none is typed. */
	@Test
	public void savingNewAndKnownCamera() throws Exception {
		wifi(Constant.AP_NAME);
		add(ID, "888888");
		add(ID, "888888");
		List<Camera> list = FileUtils.getCameraList();
		assertEquals(1, list.size());
		assertEquals("Cam0", list.get(0).getDeviceName());
		add("SECOND23456789ABCDEF", "123456");
		list = FileUtils.getCameraList();
		assertEquals(2, list.size());
		assertEquals("Cam01", list.get(1).getDeviceName());
		assertEquals("123456", list.get(1).getDevicePassword());
	}

	@Test
	public void passwordRules() {
		assertFalse(PatternMatchUtil.passwordMatch("12345"));
		assertTrue(PatternMatchUtil.passwordMatch("123456"));
		assertTrue(PatternMatchUtil.passwordMatch("abcdefghijklmnop"));
		assertFalse(PatternMatchUtil.passwordMatch("abcdefghijklmnopq"));
		assertFalse(PatternMatchUtil.passwordMatch("abc def"));
		assertTrue(PatternMatchUtil.isNumber("07", 2));
		assertFalse(PatternMatchUtil.isNumber("7a", 2));
	}

	void add(String id, String pass) throws Exception {
		camera(id, "Home,90");
		start();
		type(R.id.et_device_pass, pass);
		wifiList();
		type(R.id.et_device_wifiname, "Home");
		click(a.findViewById(R.id.btn_add_ok));
		assertEquals(a.getString(R.string.add_success), dialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button));
	}

	void camera(String id, String... wifi) throws Exception {
		File f = File.createTempFile("camera", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), ("id=" + id + "\npassword=" + (id.equals(ID) ? "888888" : "123456") + "\nwifi="
				+ String.join("\nwifi=", wifi) + "\n").getBytes());
		System.setProperty("meltazo.camera", f.getPath());
	}

	void wifi(String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
	}

	void screen(String action) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		settle();
	}

	void start() throws Exception {
		a = Robolectric.buildActivity(AddFinalActivity.class).setup().get();
		settle();
	}

	String wifiList() throws Exception {
		click(a.findViewById(R.id.getlistbutton));
		ListView lv = a.findViewById(R.id.lv_wifilist);
		StringBuilder b = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			b.append(i == 0 ? "" : ", ").append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.wifi_name)).getText());
		return "[" + b + "]";
	}

	String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d.isShowing() ? ((TextView) d.findViewById(R.id.tv_add_result)).getText().toString() : null;
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void type(int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	void click(android.view.View v) throws Exception {
		v.performClick();
		settle();
	}

	/** Runs the main looper until it and the AsyncTask threads stay quiet. */
	void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0; quiet < 5; quiet++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
				quiet = -1;
		}
	}
}
