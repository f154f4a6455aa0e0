/*
 * Checks the app's Wi-Fi setup screens, and what they send to Phone's host, which the tests read
 * back with "get wifi" or "get users". Each test starts with a new Phone, GPS on and the phone
 * connected to H4-AP, with Home, Office and Cafe in the scan. The private wifi and gps helpers set
 * Robolectric's Wi-Fi, connectivity and location shadows and then let the app settle.
 * sendOfficeToHost and sendOffice chain the AP-mode screens and the 25 s Wi-Fi drop that the AP
 * tests share. The other tests cover smartlink with the host offline and then online, the GPS
 * toast, and the network list.
 */
package cn.meltazo.h4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.console.Phone;

@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

	private Phone p;

	@Before
	public void setUp() throws Exception {
		p = new Phone();
		// Every test assumes this state unless it calls wifi or gps again; index 1 of this scan is
		// Office, which sendOfficeToHost relies on.
		gps(true);
		wifi("H4-AP", "Home", "Office", "Cafe");
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/** Connected to SSID (null: none) with these networks in the scan list, as the phone tells the app. */
	private void wifi(String ssid, String... scan) {
		WifiManager wm = (WifiManager) p.app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With ssid null, the WifiInfo keeps whatever SSID ShadowWifiInfo.newInstance gave it, and
		// the connectivity state below marks Wi-Fi as disconnected.
		if (ssid != null)
			shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (String s : scan) {
			ScanResult r = new ScanResult();
			r.SSID = s;
			// Cafe alone advertises no security, so it is the open network that the lock-icon test
			// depends on; all networks share the same level, so the scan order is what sets the
			// list order.
			r.capabilities = s.equals("Cafe") ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
			r.level = -55;
			list.add(r);
		}
		shadowOf(wm).setScanResults(list);
		NetworkInfo.State st = ssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
		shadowOf((ConnectivityManager) p.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, st));
		// The broadcast is sticky, so receivers the app registers later still get the latest
		// state; settle then lets the app react before the test goes on.
		p.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		p.settle();
	}

	private void gps(boolean on) {
		shadowOf((LocationManager) p.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** ConfigShow → ConfigShow2 → NetActivity; picks the second network, types the password, sends. */
	private void sendOfficeToHost() {
		// GPS must be on here: with it off, Next on ConfigShow shows a toast and asks for location
		// settings instead, as gpsOffOnConfigShow2ShowsTheToastAndAsksForLocationSettings checks.
		p.click("configShowTextNext");
		p.click("configShowTextNext");
		assertEquals(NetActivity.class, p.top().getClass());
		p.click("netImageSelect");
		p.item("netListView", 1);
		p.type("netEditPassword", "office99");
		p.click("titleTextSave");
		// the app sends on its own threads, which settle does not wait for
		for (int i = 0; i < 30 && "none".equals(p.host.command("get wifi")); i++)
			p.settle();
		// The host answers "none" until the app has sent, which the loop above waits on for up to
		// 30 settles; after that it gives SSID and password joined by one space.
		assertEquals("Office office99", p.host.command("get wifi"));
	}

	/** As sendOfficeToHost, then Wi-Fi is off for the 25 s wait and comes back. */
	private void sendOffice() {
		// Wi-Fi goes off with an empty scan while 25 s of phone clock pass; NetActivity must still
		// be shown, and each caller checks where the app goes once Office is back.
		sendOfficeToHost();
		wifi(null);
		p.waitMs(25000);
		assertEquals(NetActivity.class, p.top().getClass());
		wifi("Office", "Home", "Office", "Cafe");
	}

	@Test
	public void apModeFromLoginSendsTheNetworkToTheHostAndEndsAtLogin() {
		// LoginActivity=0 is the extra that a normal launch passes; after the AP flow, the Login
		// on top must carry the same value.
		p.start(LoginActivity.class, "LoginActivity=0");
		p.click("login_text_network");
		sendOffice();
		assertEquals(LoginActivity.class, p.top().getClass());
		assertEquals("0", p.top().getIntent().getStringExtra("LoginActivity"));
	}

	@Test
	public void apModeWithWifiStillOnWhenTheWaitEndsEndsAtLoginAndLogsIn() {
		// Wi-Fi never drops here: the phone stays on H4-AP for 26 s of clock, and the app must
		// still end at Login, from which the seeded account reaches KuangJiaActivity.
		p.start(LoginActivity.class, "LoginActivity=0");
		p.click("login_text_network");
		sendOfficeToHost();
		p.waitMs(26000);
		assertEquals(LoginActivity.class, p.top().getClass());
		assertEquals(KuangJiaActivity.class, p.loginFromLogin().getClass());
	}

	@Test
	public void apModeLeftWhileWifiStaysOffDoesNotGoOnWhenItComesBack() {
		// Save is pressed with no password typed, and Back is pressed while Wi-Fi is still off, so
		// reconnecting to Office must leave the app on ConfigShow.
		p.start(LoginActivity.class, "LoginActivity=0");
		p.click("login_text_network");
		p.click("configShowTextNext");
		p.click("configShowTextNext");
		p.click("netImageSelect");
		p.item("netListView", 1);
		p.click("titleTextSave");
		wifi(null);
		p.waitMs(25000);
		p.click("titleImageBack");
		wifi("Office", "Home", "Office", "Cafe");
		assertEquals(ConfigShow.class, p.top().getClass());
	}

	@Test
	public void apModeFromRegisterCancelLogsTheNewAccountIn() throws Exception {
		// The setUp phone is stopped and a new one is built on a copy of stubs/host.txt without
		// its user= lines, so newuser1 becomes the host's only user.
		p.stop();
		File dir = Files.createTempDirectory("host").toFile();
		List<String> seed = new ArrayList<String>();
		for (String l : Files.readAllLines(new File("stubs/host.txt").toPath()))
			if (!l.startsWith("user="))
				seed.add(l);
		Files.write(new File(dir, "host.txt").toPath(), seed);
		// Phone reads this property only in its constructor, so clearing it in finally leaves
		// later tests on the default stubs folder.
		System.setProperty("meltazo.stubs", dir.getPath());
		try {
			p = new Phone();
		} finally {
			System.clearProperty("meltazo.stubs");
		}
		p.start(LoginActivity.class, "LoginActivity=0");
		p.click("login_text_regist");
		p.type("registerEditName", "newuser1");
		p.type("registerEditPass", "newpass1");
		p.type("registerEditRepass", "newpass1");
		p.type("registerEditID", "12345678");
		p.type("registerEditSuijima", "1234");
		p.click("registerBtnQueren");
		for (int i = 0; i < 20 && p.view("tishiBtnCancel") == null; i++)
			p.waitMs(200);
		// The loop above polls for up to 20 × 200 ms of phone clock until tishiBtnCancel is shown;
		// Cancel must open ConfigShow, and after the AP flow KuangJiaActivity shows that the new
		// account was logged in.
		p.click("tishiBtnCancel");
		assertEquals(ConfigShow.class, p.top().getClass());
		sendOffice();
		assertEquals(KuangJiaActivity.class, p.top().getClass());
		assertEquals("newuser1", p.host.command("get users"));
	}

	@Test
	public void smartlinkCompletesToLoginWhileTheHostAnswersElseTimesOut() {
		// ConfigNet must show the connected SSID; while Wi-Fi is off it must show the
		// weilianjiewifi text and disable Start, and reconnecting must enable Start again.
		wifi("Home");
		p.start(ConfigNet.class);
		assertEquals("Home", ((TextView) p.view("configNetTextName")).getText().toString());
		p.type("configNetEditPassword", "home1234");
		wifi(null);
		assertEquals(p.app.getString(R.string.weilianjiewifi), ((TextView) p.view("configNetTextName")).getText().toString());
		assertFalse(p.view("configNetTextStart").isEnabled());
		wifi("Home");
		assertTrue(p.view("configNetTextStart").isEnabled());
		// With the host offline, the wangluochaoshi toast is awaited for up to 20 × 500 ms of
		// phone clock; the failure message carries the dump and toasts.
		p.host.command("offline");
		p.click("configNetTextStart");
		for (int i = 0; i < 20 && !ShadowToast.showedToast(p.app.getString(R.string.wangluochaoshi)); i++)
			p.waitMs(500);
		assertTrue(p.dump() + p.toasts(), ShadowToast.showedToast(p.app.getString(R.string.wangluochaoshi)));
		assertEquals(ConfigNet.class, p.top().getClass());
		// Once the host is online, Start must leave ConfigNet for Login within 10 × 200 ms, and
		// the host must hold Home with the typed password.
		p.host.command("online");
		p.click("configNetTextStart");
		for (int i = 0; i < 10 && p.top() instanceof ConfigNet; i++)
			p.waitMs(200);
		assertEquals(LoginActivity.class, p.top().getClass());
		assertEquals("Home home1234", p.host.command("get wifi"));
	}

	@Test
	public void gpsOffOnConfigShow2ShowsTheToastAndAsksForLocationSettings() {
		gps(false);
		p.start(ConfigShow.class);
		p.click("configShowTextNext");
		assertTrue(p.dump() + p.toasts(), ShadowToast.showedToast(p.app.getString(R.string.H4_AddDevice_ANGPSNotOpen_Toast)));
		// Phone keeps intents aimed outside the app in external, newest last.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, p.external.get(p.external.size() - 1).intent.getAction());
	}

	@Test
	public void netListDropsBlankNamesMarksOpenNetworksAndTogglesThePassword() {
		// The blank-named network between Home and Cafe must be dropped, which leaves two rows;
		// only Cafe, the open network, hides its lock icon.
		wifi("H4-AP", "Home", " ", "Cafe");
		p.start(NetActivity.class);
		ListView list = (ListView) p.top().findViewById(R.id.netListView);
		assertEquals(View.GONE, list.getVisibility());
		p.click("netImageSelect");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// The rows are built straight from the adapter, so their lock icons can be checked
		// whatever the list has laid out.
		View home = list.getAdapter().getView(0, null, list), cafe = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, home.findViewById(R.id.adapter_wifiname_lock).getVisibility());
		assertEquals(View.GONE, cafe.findViewById(R.id.adapter_wifiname_lock).getVisibility());
		p.click("netImageSelect");
		assertEquals(View.GONE, list.getVisibility());
		// The password field starts masked, and netImageShowpass removes the mask.
		TextView pass = (TextView) p.view("netEditPassword");
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		p.click("netImageShowpass");
		assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
