/*
 * Drives the More, About, Feedback, History, delay and alarm-phone screens through a Phone that is
 * already logged in, and checks both what the screens show and what the host reports through
 * p.host.command. setUp logs in and waits for KuangJiaActivity, so every test starts on the main
 * frame with a live session, and tearDown stops the Phone. The helpers build on each other. send
 * forwards a raw payload over TCPClient and waits for the parsed reply, and open uses send to
 * fetch ds_33 data and starts a screen with it. text, wheels, pull and list read or drive views by
 * their resource names.
 */
package cn.meltazo.h4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.meltazo.h4.console.Phone;
import cn.meltazo.h4.entity.ObjHistory;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjZhujiData;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.wheel.WheelView;

/** More, About, Feedback, History, delays and alarm phones, against the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {
	Phone p;

	@Before
	public void setUp() throws Exception {
		p = new Phone();
		p.login();
		// Login completes asynchronously, so the test waits for the main frame to be on top
		// instead of asserting at once.
		until(() -> p.top() instanceof KuangJiaActivity);
	}

	/** Lets the phone run until the condition holds: the stand-in may answer slowly on a busy machine. */
	void until(BooleanSupplier c) {
		// Polls at most 30 times and settles between checks. The final assert evaluates the
		// condition once more, so a condition that turns true on the last settle still passes, and
		// a failure prints the dump.
		for (int i = 0; i < 30 && !c.getAsBoolean(); i++) {
			p.settle();
		}
		assertTrue(p.dump(), c.getAsBoolean());
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/** Forwards a payload to the host over the app's session, as the host tab does; returns the reply payload. */
	String send(String payload) {
		// The result code of this fresh ObjResult stays null until the handler parses a forwarded
		// reply, and the wait below keys on that null.
		final ObjResult a = new ObjResult();
		// Replaces the shared TCPClient handler, so replies to this request are handled here. Only
		// messages starting with CGS0210 are parsed and other messages are ignored. Nothing
		// restores the previous handler afterwards.
		TCPClient.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if (((String) m.obj).startsWith("CGS0210")) {
					CAccept.ca_10Zhuanfa((String) m.obj, a, new ObjResult());
				}
			}
		};
		GC.yao = true;
		// The send does not block for the reply, so the result is polled for instead of being read
		// straight after the call.
		TCPClient.getSend(CSend.cs_10forwardData(payload));
		until(() -> a.getResultMa() != null);
		return a.getResultMa();
	}

	/** Opens a screen with the host data (ds_33) in "zhuji", as the host tab does. */
	Activity open(Class<? extends Activity> cls) {
		ObjZhujiData z = new ObjZhujiData();
		// da_33 fills z from the ds_33 reply, and z then travels as the "zhuji" extra, so
		// ObjZhujiData has to be an object that an Intent can carry.
		DAccept.da_33(send(DSend.ds_33()), z);
		p.top().startActivity(new Intent(p.top(), cls).putExtra("zhuji", z));
		p.settle();
		// Confirms the started screen is on top before callers query its views.
		assertEquals(cls, p.top().getClass());
		return p.top();
	}

	String text(String id) {
		return ((TextView) p.view(id)).getText().toString();
	}

	String s(int res) {
		return p.app.getString(res);
	}

	/**
	 * Tests read the three wheels as hundreds, tens and units digits. For example, wheels(0, 4, 5)
	 * on the entry row later shows as 045.
	 */
	void wheels(int a, int b, int c) {
		((WheelView) p.view("delayWheel1")).setCurrentItem(a);
		((WheelView) p.view("delayWheel2")).setCurrentItem(b);
		((WheelView) p.view("delayWheel3")).setCurrentItem(c);
		p.settle();
	}

	/**
	 * true pulls up and loads more rows, false pulls down and reloads. settle lets the request and
	 * the list update run.
	 */
	void pull(boolean up) {
		((PullToRefreshListView) p.view("pull_refresh_list")).startRefresh(up);
		p.settle();
	}

	ListView list() {
		return ((PullToRefreshListView) p.view("pull_refresh_list")).getRefreshableView();
	}

	@Test
	public void j12MoreShowsVersionUpgradeSyncAndAbout() {
		p.start(MoreActivity.class);
		// The version text is filled from the host asynchronously, so the test waits for it
		// instead of reading it at once.
		until(() -> "H4 V2.1.0 20190315".equals(text("moreTextVersion")));
		p.click("zhujiLinearGujianshengji");
		p.clickText(s(cn.meltazo.chuangoh4.R.string.queding));
		// Each action first asks for confirmation and then reports in a dialog, which is closed
		// with the same confirm button.
		until(() -> p.shows(s(cn.meltazo.chuangoh4.R.string.xitongkaishishengji)));
		p.clickText(s(cn.meltazo.chuangoh4.R.string.queding));
		p.click("Syntimelayout");
		p.clickText(s(cn.meltazo.chuangoh4.R.string.queding));
		until(() -> p.shows(s(cn.meltazo.chuangoh4.R.string.operate_success)));
		p.clickText(s(cn.meltazo.chuangoh4.R.string.queding));
		p.click("zhujiLinearAboutus");
		assertEquals(AboutActivity1.class, p.top().getClass());
		p.click("aboutImageBack1");
		assertEquals(MoreActivity.class, p.top().getClass());
		p.back();
		assertEquals(KuangJiaActivity.class, p.top().getClass());
		// Leaving More through back returns to the main frame with num at 4.
		assertEquals(4, KuangJiaActivity.num);
	}

	@Test
	public void j13FeedbackNeedsTextThenMails() {
		p.start(MoreActivity.class);
		p.click("zhujiLinearFeedback");
		assertEquals(FeedbackActivity.class, p.top().getClass());
		// The size of the external list before the first save is the baseline. The empty-text save
		// must only toast and add no external activity.
		int n = p.external.size();
		p.click("titleTextSave");
		assertTrue(ShadowToast.showedToast(s(cn.meltazo.chuangoh4.R.string.fankuimorenyu)));
		assertEquals(n, p.external.size());
		p.type("feedbackEdit", "The siren is too loud");
		p.click("titleTextSave");
		// The recorded external intent carries the mail intent inside EXTRA_INTENT, so the test
		// unwraps it before checking the action and the text.
		Intent mail = p.external.get(n).intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@feedback.example", mail.getDataString());
		assertEquals("The siren is too loud", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void j14HistoryListsArmingAndDisarming() {
		// Adds a ds_09("1") record and then a ds_09("0") record. The list must reach 4 rows, and
		// the dump must list the xitongchefang text above the xitongshefang text, which checks
		// order and not only size.
		send(DSend.ds_09("1"));
		send(DSend.ds_09("0"));
		p.start(HistoryActivity.class);
		until(() -> list().getAdapter().getCount() == 4);
		String d = p.dump();
		assertTrue(d, d.indexOf(s(cn.meltazo.chuangoh4.R.string.xitongchefang)) < d.indexOf(s(cn.meltazo.chuangoh4.R.string.xitongshefang)));
	}

	@Test
	public void j15DelaysSavedAreShownAgain() {
		open(DelayActivity.class);
		// The host starts with 030 for exit and 020 for entry. The exit wheels are set back to 030
		// so that only the entry value changes.
		assertEquals("030", text("delayTextExit"));
		assertEquals("020", text("delayTextEntry"));
		p.click("delayLinearEntry");
		wheels(0, 4, 5);
		p.click("delayLinearExit");
		wheels(0, 3, 0);
		p.click("titleTextSave");
		until(() -> p.top() instanceof KuangJiaActivity);
		// The host prefixes each saved delay with 1. Reopening reads the values back through a
		// fresh ds_33, so the screen shows what the host stored.
		assertEquals("exit=1,030 entry=1,045", p.host.command("get delays"));
		open(DelayActivity.class);
		assertEquals("030", text("delayTextExit"));
		assertEquals("045", text("delayTextEntry"));
	}

	@Test
	public void j16PhonesSavedAreShownAgain() {
		open(StorePhoneActivity.class);
		assertEquals("13800138000", text("forgetEditPhone1"));
		p.type("forgetEditPhone1", "13511112222");
		// Clearing field 2 and filling field 4 saves only the non-empty numbers, in order. On
		// reopening, the second number moves up into field 2 and field 3 is empty.
		p.type("forgetEditPhone2", "");
		p.type("forgetEditPhone4", "02087654321");
		p.click("titleTextSave");
		until(() -> p.top() instanceof KuangJiaActivity);
		assertEquals("13511112222,02087654321", p.host.command("get phones"));
		open(StorePhoneActivity.class);
		assertEquals("13511112222", text("forgetEditPhone1"));
		assertEquals("02087654321", text("forgetEditPhone2"));
		assertEquals("", text("forgetEditPhone3"));
	}

	@Test
	public void historyPagesUpAndReloadsDown() {
		for (int i = 0; i < 10; i++) {
			p.host.command("alarm 02 01 00");
		}
		p.start(HistoryActivity.class);
		// Ten alarm records are added, so the first load shows 10 rows. Pulling up brings 12, and
		// the twelfth row's mode is 00.
		until(() -> list().getAdapter().getCount() == 10);
		pull(true);
		until(() -> list().getAdapter().getCount() == 12);
		assertEquals("00", ((ObjHistory) list().getAdapter().getItem(11)).getXitongMode());
		((PullToRefreshListView) p.view("pull_refresh_list")).startRefresh(false);
		// The counts are checked right after starting a pull-down and before settling, so the list
		// view and the adapter must agree while the refresh runs. The reload then returns to 10
		// rows.
		assertEquals(list().getAdapter().getCount(), list().getCount());
		until(() -> list().getAdapter().getCount() == 10);
	}

	@Test
	public void delayRowsAndFailures() {
		open(DelayActivity.class);
		p.click("delayLinearEntry");
		// Opening the entry row puts wheel 2 on 2, the tens digit of 020. wheels(2, 9, 9) changes
		// only the entry text, to 299.
		assertEquals(2, ((WheelView) p.view("delayWheel2")).getCurrentItem());
		wheels(2, 9, 9);
		assertEquals("030", text("delayTextExit"));
		assertEquals("299", text("delayTextEntry"));
		p.click("delayImageI");
		// The info icon swaps the wheels for the info text.
		assertTrue(p.view("delayTextInfo") != null && p.view("delayWheel1") == null);
		p.host.command("offline");
		p.click("titleTextSave");
		// With the host offline, the save shows shebeibuzaixian, stays on DelayActivity and leaves
		// the host at entry 020.
		until(() -> p.shows(s(cn.meltazo.chuangoh4.R.string.shebeibuzaixian)));
		assertEquals(DelayActivity.class, p.top().getClass());
		assertEquals("exit=1,030 entry=1,020", p.host.command("get delays"));
	}

	@Test
	public void phonesAndMoreWhenHostOffline() {
		open(StorePhoneActivity.class);
		p.host.command("offline");
		p.type("forgetEditPhone3", "110");
		p.click("titleTextSave");
		until(() -> p.shows(s(cn.meltazo.chuangoh4.R.string.shebeibuzaixian)));
		assertEquals(StorePhoneActivity.class, p.top().getClass());
		assertEquals("13800138000,13900139000", p.host.command("get phones"));
		p.start(MoreActivity.class);
		until(() -> p.shows(s(cn.meltazo.chuangoh4.R.string.shebeibuzaixian)));
		// An offline host also leaves the version text on More empty.
		assertEquals("", text("moreTextVersion"));
	}
}
