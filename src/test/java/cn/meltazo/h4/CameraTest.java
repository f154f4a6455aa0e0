/*
 * Walks through adding a camera on AddFinalActivity and through the screen lock. Each test first
 * sets the connected Wi-Fi SSID on the shadow WifiManager and, where needed, points the
 * "meltazo.camera" system property at a camera description file it writes itself. Its checks cover
 * dialog and toast texts, FileUtils' saved camera list, result code 10 on the finished screen, and
 * the lock screen that follows a screen-off broadcast. The screen does its work in AsyncTasks, so
 * start, click and screen all wait in quiet() for the AsyncTask pool to go idle before anything is
 * asserted.
 */
package cn.meltazo.h4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.PowerManager;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import cn.meltazo.h4.console.Phone;

/** Adding an IP camera and the screen lock, with the stand-in camera of stubs/camera.txt (or a file of the test's own). */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * The default device id. camera() gives this id the password 888888 and every other id 123456.
	 */
	static final String ID = "MLTZ0123456789ABCDEF";
	Phone p;

	@Before
	public void setUp() throws Exception {
		p = new Phone();
	}

	@After
	public void tearDown() {
		// Cleared after each test, so a file written by one test cannot leak into the next.
		System.clearProperty("meltazo.camera");
		p.stop();
	}

	@Test
	public void addCameraAndLockScreen() throws Exception {
		wifi("Home");
		start();
		// On an ordinary network the screen asks for the set_ap_module step. The left button
		// closes it and leaves no screen on top.
		assertTrue(p.shows(s(R.string.set_ap_module)));
		p.click("btn_left_button");
		assertNull(p.top());

		wifi(Constant.AP_NAME);
		start();
		assertEquals(s(R.string.device_id) + " " + ID, text("tv_deviceId"));
		// The password "abc" fails the length rule, the camera refuses 000000, and 888888 brings
		// the network list.
		p.type("et_device_pass", "abc");
		click("getlistbutton");
		assertTrue(p.shows(s(R.string.pass_length)));
		p.click("btn_ok");
		p.type("et_device_pass", "000000");
		click("getlistbutton");
		assertTrue(ShadowToast.showedToast(s(R.string.password_wrong)));
		p.type("et_device_pass", "888888");
		assertEquals("[Home, Office, Neighbour]", wifiList());

		// Picking row 1 copies its name, Office, into the network field.
		p.item("lv_wifilist", 1);
		assertEquals("Office", text("et_device_wifiname"));
		p.type("et_device_wifipass", "officepass");
		click("btn_add_ok");
		assertTrue(p.shows(s(R.string.add_success)));
		// The first saved camera carries ID and the default name Cam0. The right button finishes
		// with result code 10.
		Camera c = FileUtils.getCameraList().get(0);
		assertEquals(ID, c.getDeviceId());
		assertEquals("Cam0", c.getDeviceName());
		AddFinalActivity a = (AddFinalActivity) p.top();
		p.click("btn_right_button");
		assertEquals(10, shadowOf(a).getResultCode());

		start();
		// With the lock off, a screen-off keeps AddFinalActivity on top. Once PassONOFF is "1"
		// with PassWord "1234", a screen-off brings PassActivity and sets PassONOFF to "2". A
		// wrong code toasts; the right one returns to the screen and restores "1".
		screen(false);
		assertEquals(AddFinalActivity.class, p.top().getClass());
		screen(true);
		CGF.setSaveData("PassONOFF", "1");
		CGF.setSaveData("PassWord", "1234");
		screen(false);
		assertEquals(PassActivity.class, p.top().getClass());
		assertEquals("2", CGF.getSaveData("PassONOFF"));
		p.type("passEdit", "1111");
		p.click("passBtnOK");
		assertTrue(ShadowToast.showedToast(s(R.string.pass_lock_wrong)));
		p.type("passEdit", "1234");
		click("passBtnOK");
		assertEquals(AddFinalActivity.class, p.top().getClass());
		assertEquals("1", CGF.getSaveData("PassONOFF"));
	}

	/** The list drops repeated names; a network the camera doesn't see fails, a list after that works; another id fails. */
	@Test
	public void wifiListAndFailures() throws Exception {
		// Home appears twice, at 90 and at 40, but is listed once, ahead of Attic.
		camera(ID, "Home,90", "Home,40", "Attic,20");
		wifi(Constant.AP_NAME);
		start();
		p.type("et_device_pass", "888888");
		assertEquals("[Home, Attic]", wifiList());
		p.type("et_device_wifiname", "Elsewhere");
		click("btn_add_ok");
		// Elsewhere is not among the camera's networks: the add fails and nothing is saved, so the
		// list is null rather than empty.
		assertTrue(p.shows(s(R.string.device_password_wrong)));
		assertNull(FileUtils.getCameraList());
		p.click("btn_right_button");
		assertEquals("[Home, Attic]", wifiList());

		// The file now describes another id while the screen still holds the first one, so the add
		// is refused with CloseCellularData.
		camera("OTHER0123456789ABCDE", "Home,90");
		p.type("et_device_wifiname", "Home");
		click("btn_add_ok");
		assertTrue(p.shows(s(R.string.CloseCellularData)));
	}

	/** A new camera gets the next default name; a known one keeps its name when none is typed; Back on the result is its OK. */
	@Test
	public void savingNewAndKnownCamera() throws Exception {
		wifi(Constant.AP_NAME);
		add(ID, "888888");
		// Adding ID a second time updates its entry instead of adding one; the next id gets Cam01
		// and its own password 123456.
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
		// passwordMatch accepts lengths 6 through 16 and refuses 5, 17 and a space. isNumber
		// checks a 2-character string of digits.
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
		p.type("et_device_pass", pass);
		// The returned text is ignored; the call is there to fetch the list before the network
		// name is typed.
		wifiList();
		p.type("et_device_wifiname", "Home");
		click("btn_add_ok");
		assertTrue(p.shows(s(R.string.add_success)));
		AddFinalActivity a = (AddFinalActivity) p.top();
		// Back on the result screen must give the same result code 10 as its OK button.
		p.back();
		assertEquals(10, shadowOf(a).getResultCode());
	}

	void camera(String id, String... wifi) throws Exception {
		File f = File.createTempFile("camera", ".txt");
		f.deleteOnExit();
		// One line per key, with a wifi= line for each argument: camera(ID, "Home,90", "Attic,20")
		// writes the id, password=888888, wifi=Home,90 and wifi=Attic,20.
		Files.write(f.toPath(), ("id=" + id + "\npassword=" + (id.equals(ID) ? "888888" : "123456") + "\nwifi="
				+ String.join("\nwifi=", wifi) + "\n").getBytes());
		System.setProperty("meltazo.camera", f.getPath());
	}

	void wifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) p.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	void screen(boolean on) throws Exception {
		// Sets the power manager's screen state and then sends the matching broadcast, so a
		// receiver that checks either of them sees the same state.
		shadowOf((PowerManager) p.app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(on);
		p.app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		quiet();
	}

	void start() throws Exception {
		p.start(AddFinalActivity.class);
		quiet();
	}

	void click(String id) throws Exception {
		p.click(id);
		quiet();
	}

	String wifiList() throws Exception {
		click("getlistbutton");
		ListView lv = (ListView) p.view("lv_wifilist");
		StringBuilder b = new StringBuilder();
		// Each name is read through the adapter's getView, so rows off screen count as well; a
		// missing list gives "[]".
		for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++)
			b.append(i == 0 ? "" : ", ").append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.wifi_name)).getText());
		return "[" + b + "]";
	}

	String text(String id) {
		return ((TextView) p.view(id)).getText().toString();
	}

	String s(int id) {
		return p.app.getString(id);
	}

	/** Waits for the screen's AsyncTasks (the LAN search sleeps 300 ms first), then lets the phone settle. */
	void quiet() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Needs five idle checks in a row, 20 ms apart, so at least 100 ms with no task running or
		// queued. A busy check resets the counter to -1, which the loop's increment brings back to
		// 0, and the count starts again.
		for (int quiet = 0; quiet < 5; quiet++) {
			Thread.sleep(20);
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
				quiet = -1;
		}
		p.settle();
	}
}
