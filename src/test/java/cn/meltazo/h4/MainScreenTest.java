/*
 * Exercises login, the main frame's four tabs and host pushes end to end through a Phone and its
 * host, and also checks the parsers and packers in CAccept, DAccept, CSend and DSend directly,
 * along with the alarm name, time and tip calls. Each test gets a fresh Phone from setUp and stops
 * it in tearDown. Tests that need a session call login, which also dismisses the alarm dialog that
 * follows the alarm list. Helpers find views by resource name: dialogs counts windows that show a
 * view, chosenMode finds the selected mode button by its background colour, and countShown counts
 * grid cells whose view is visible.
 */
package cn.meltazo.h4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.console.Phone;
import cn.meltazo.h4.entity.ObjAlarmState;
import cn.meltazo.h4.entity.ObjFourGuize;
import cn.meltazo.h4.entity.ObjOurlet;
import cn.meltazo.h4.entity.ObjResult;
import cn.meltazo.h4.entity.ObjZhujiData;
import cn.meltazo.h4.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.view.LinearThree;
import cn.meltazo.h4.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The main screen, its four tabs and the pushes, through the real screens and the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Phone p;

	@Before
	public void setUp() throws Exception {
		p = new Phone();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	private String s(int id) {
		return p.app.getString(id);
	}

	private int dialogs(String id) {
		int n = 0;
		for (View w : p.windows()) {
			// Resolves the id name at run time and counts each window whose copy of that view is
			// shown. A second stacked alarm dialog would make the count 2.
			View v = w.findViewById(p.app.getResources().getIdentifier(id, "id", p.app.getPackageName()));
			n += v != null && v.isShown() ? 1 : 0;
		}
		return n;
	}

	/** The mode button LinearThree shows as chosen, or -1. */
	private int chosenMode() {
		ViewGroup g = (ViewGroup) p.view("baojingLinear");
		for (int i = 0; i < 3; i++) {
			// Looks only at the first three children and needs an exact match with 0xFF64B5F6. If
			// LinearThree's chosen colour changes, this method returns -1.
			if (((GradientDrawable) g.getChildAt(i).getBackground()).getColor().getDefaultColor() == 0xFF64B5F6) {
				return i;
			}
		}
		return -1;
	}

	/** Logs in and closes the pending alarm's dialog, shown 100 ms after the list. */
	private void login() {
		p.login();
		// until does not assert, so a dialog that never appears first shows up as a failure at the
		// click.
		until("alarmBtnOK");
		p.click("alarmBtnOK");
	}

	/** Lets the phone run until a view shows (a busy machine can be slow to answer). */
	private void until(String id) {
		// Waits at most 50 × 200 ms, which is 10 s, and ends quietly on timeout. Callers assert
		// afterwards or rely on the next step to fail.
		for (int i = 0; i < 50 && p.view(id) == null; i++) {
			p.waitMs(200);
		}
	}

	@Test
	public void j2LoginAsksDeviceIdOnceAndOpensAlarmTab() {
		p.launch();
		p.back();
		p.type("login_edit_user", "tester1");
		p.type("login_edit_password", "wrong11");
		p.click("login_Button");
		p.type("dialog_shuruid_edit", "12345678");
		p.clickText(s(R.string.queding));
		// A wrong password leaves the app on LoginActivity with the mimacuowu message.
		assertEquals(LoginActivity.class, p.top().getClass());
		assertTrue(p.shows(s(R.string.mimacuowu)));
		p.clickText(s(R.string.queding));

		p.type("login_edit_password", "secret1");
		p.click("login_Button");
		// A failed login does not keep the device id, because the next attempt asks for it again.
		assertNotNull(p.view("dialog_shuruid_edit"));
		p.type("dialog_shuruid_edit", "12345678");
		p.clickText(s(R.string.queding));
		until("alarmBtnOK");
		assertEquals(KuangJiaActivity.class, p.top().getClass());
		assertTrue(p.shows("Door sensor 1") && p.shows("24-hour detector 5"));
		// Exactly one alarm dialog is shown after login.
		assertEquals(1, dialogs("alarmTextContent"));
		assertTrue(p.shows("Detector alarm\\n\\nPIR detector 2\\n\\n06.01.2024 08:15"));

		// a request on a connection the server dropped reconnects, logs in again and is re-sent
		p.click("alarmBtnOK");
		p.host.command("drop");
		p.click("kuangjiaBtnChazuo");
		assertTrue(p.shows("Smart outlet 2"));
	}

	@Test
	public void j2CloudThatRefusesSaysConnectionFailed() throws Exception {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			// Binding port 0 and closing the socket leaves a port that nothing listens on, so the
			// login's connection is refused.
			GC.YUMING_PORT = s.getLocalPort();
		}
		p.login();
		// Waits up to 150 × 500 ms for lianjieshibai, because the refusal is reported
		// asynchronously.
		for (int i = 0; i < 150 && !p.shows(s(R.string.lianjieshibai)); i++) {
			p.waitMs(500);
		}
		assertTrue(p.shows(s(R.string.lianjieshibai)));
	}

	@Test
	public void j6TabsLoadWhenShownNumPicksTabAndBackAsksToExit() {
		login();
		// The alarm tab button is disabled while its tab is current.
		assertFalse(p.view("kuangjiaBtnBaojing").isEnabled());
		p.click("kuangjiaBtnZhineng");
		assertEquals(s(R.string.guizeguanbi), ((TextView) p.view("zhinengTextzaijia")).getText());
		// The smart tab shows its rule text, and the alarm tab's mode buttons are absent, so only
		// the shown tab's views exist.
		assertNull(p.view("baojingLinear"));
		p.click("kuangjiaBtnZhuji");
		assertTrue(p.shows("Medium"));
		p.click("kuangjiaBtnBaojing");
		until("alarmBtnOK");
		p.click("alarmBtnOK");
		assertTrue(p.shows("PIR detector 2"));

		// Setting num to 1 before starting KuangJiaActivity opens the outlet tab directly. Back
		// then asks whether to exit, and cancel keeps the app on the main frame.
		KuangJiaActivity.num = 1;
		p.start(KuangJiaActivity.class);
		assertNotNull(p.view("chazuoTextOff"));
		p.back();
		assertTrue(p.shows(s(R.string.ninquedingyaotuichuchengxuma)));
		p.clickText(s(R.string.quxiao));
		assertEquals(KuangJiaActivity.class, p.top().getClass());
	}

	@Test
	public void j7ArmHomeDisarmShowTheNewMode() {
		login();
		// A second LinearThree set to 1 must leave the main screen's selection at 2, so the chosen
		// indicator is kept per instance.
		LinearThree other = new LinearThree(p.top());
		other.setIndicator(1);
		assertEquals(2, chosenMode());
		ViewGroup modes = (ViewGroup) p.view("baojingLinear");
		int[] order = { 2, 1, 0 };
		String[] mode = { "1", "2", "0" };
		// Clicking buttons 2, 1 and 0 sets the host mode to 1, 2 and 0 in turn, and each clicked
		// button becomes the chosen one. The extra wait gives the host time to record the mode.
		for (int i = 0; i < 3; i++) {
			modes.getChildAt(order[i]).performClick();
			p.settle();
			p.waitMs(200);
			assertEquals(mode[i], p.host.command("get mode"));
			assertEquals(order[i], chosenMode());
		}
		// Changing modes must not raise an alarm flag on any accessory.
		assertFalse(p.host.command("get accessories").contains("alarm="));
	}

	@Test
	public void j8AllOffTurnsEveryOutletOff() {
		login();
		p.click("kuangjiaBtnChazuo");
		assertTrue(p.shows("Smart outlet 1") && p.shows("Smart outlet 2"));
		// Before the all-off, one outlet cell shows adapterChazuoLinearying1. After confirming,
		// both cells show it and no outlet reports on=1.
		assertEquals(1, countShown("adapterChazuoLinearying1"));
		p.click("chazuoTextOff");
		p.clickText(s(R.string.queding));
		assertFalse(p.host.command("get outlets").contains("on=1"));
		assertEquals(2, countShown("adapterChazuoLinearying1"));
	}

	private int countShown(String id) {
		int n = 0;
		int rid = p.app.getResources().getIdentifier(id, "id", p.app.getPackageName());
		ViewGroup grid = (ViewGroup) p.view("chazuoGridview");
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Every grid child must contain the view, because the result is dereferenced without a
			// null check.
			View v = grid.getChildAt(i).findViewById(rid);
			n += v.isShown() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void j10HostTabShowsHostDataAndKeepsAChangedVolume() {
		login();
		p.click("kuangjiaBtnZhuji");
		assertTrue(p.shows("Medium") && p.shows("3 min"));
		assertTrue(((Checkable) p.view("zhujiSlipfangchai")).isChecked());
		p.click("zhujiLinearVolume");
		View seek = p.view("zhujiSeekBar");
		// Tapping the last pixel of the seek bar picks the top volume. The host records it as
		// siren=1,3,3, and the tab shows "High " after leaving and returning.
		p.tap(seek, seek.getWidth() - 1);
		p.settle();
		assertTrue(p.host.command("get sirens").contains("siren=1,3,3"));
		p.clickText(s(R.string.queding));
		p.click("kuangjiaBtnChazuo");
		p.click("kuangjiaBtnZhuji");
		assertEquals("High ", ((TextView) p.view("zhujiTextVolumeDaxiao")).getText().toString());
		// the host refusing a wireless volume or duration change leaves the wireless prompt switch
		TCPClient.handler.obtainMessage(0, "CGS0210555510003170").sendToTarget();
		p.settle();
		assertTrue(((Checkable) p.view("zhujiSlipWuxianTurn")).isChecked());
	}

	@Test
	public void j10BuiltInDurationSavesTheHostValueWhenTheWheelIsNotMoved() {
		login();
		p.click("kuangjiaBtnZhuji");
		p.click("zhujiLinearVolumeTime");
		((WheelView) p.view("zoneWheel")).setCurrentItem(0);
		p.click("zoneTextSave");
		assertTrue(p.host.command("get sirens").contains("siren=1,2,1"));
		KuangJiaActivity.num = 4;
		p.start(KuangJiaActivity.class);
		assertTrue(p.shows("1 min"));
		p.click("zhujiLinearVolumeTime");
		p.click("zoneTextSave");
		assertTrue(p.host.command("get sirens").contains("siren=1,2,1"));
	}

	@Test
	public void j11PushesReachEveryTab() {
		login();
		p.click("kuangjiaBtnZhuji");
		// Each push is checked while a different tab is current: alarm and tip06 on the host tab,
		// cleared on the outlet tab, deleted on the smart tab. elsewhere ends on LoginActivity
		// with its message.
		p.host.command("alarm 01 00 00");
		p.settle();
		assertTrue(p.shows("Detector alarm\\n\\nDoor sensor 1"));
		p.click("alarmBtnOK");
		p.host.command("tip06 01");
		p.settle();
		assertTrue(p.shows(s(R.string.gujianshengjichenggong)));
		p.clickText(s(R.string.queding));
		p.click("kuangjiaBtnChazuo");
		p.host.command("cleared");
		p.settle();
		assertTrue(p.shows(s(R.string.baojingyibeiqitayonghujiechu)));
		p.clickText(s(R.string.queding));
		p.click("kuangjiaBtnZhineng");
		p.host.command("deleted");
		p.settle();
		assertTrue(p.shows(s(R.string.danqianzhanghuyibeizhuceyonghushanchu)));
		p.clickText(s(R.string.queding));
		p.host.command("elsewhere");
		p.settle();
		assertEquals(LoginActivity.class, p.top().getClass());
		assertTrue(p.shows(s(R.string.danqianzhanghuzaiqitadifangdenglu)));
	}

	@Test
	public void forwardedRepliesAndFailuresParse() {
		GC.context = p.app;
		ObjResult ok = new ObjResult(), fail = new ObjResult();
		// A full reply returns true and leaves 16101, the part after the frame header, in ok.
		// getTitle reads 10 from the same frame.
		assertTrue(CAccept.ca_10Zhuanfa("CGS021055551000516101", ok, fail));
		assertEquals("10", CAccept.getTitle("CGS021055551000516101"));
		assertEquals("16101", ok.getResultMa());
		// A shorter frame returns false and puts shebeibuzaixian in fail.
		assertFalse(CAccept.ca_10Zhuanfa("CGS02105555008", new ObjResult(), fail));
		assertEquals(s(R.string.shebeibuzaixian), fail.getResultMa());

		ObjAlarmState st = new ObjAlarmState();
		// The fields are concatenated in the order da_20 reads them. The asserts pin where the
		// mode, the first alarm's index, type and time, and the second record's alarm flag are
		// taken from.
		DAccept.da_20("20" + "2" + "02" + "000111" + "00" + "20240601081500" + "010210" + "00" + "**************", st);
		assertEquals("2", st.getZhujiMode());
		assertEquals("01", st.getListAlarm().get(0).getXuhao());
		assertEquals("00", st.getListAlarm().get(0).getType());
		assertEquals("20240601081500", st.getListAlarm().get(0).getAlarmTime());
		assertEquals("0", st.getListAlarm().get(1).getIsAlarm());

		List<ObjOurlet> outlets = new ArrayList<ObjOurlet>();
		// da_32 splits the input into two outlet records in order. The first has index 05, type 10
		// and hour 07, and the second has accessory state 0.
		DAccept.da_32("32" + "02" + "0510" + "11" + "1" + "0730" + "0611" + "10" + "0" + "0600", outlets);
		assertEquals("05", outlets.get(0).getXuhao());
		assertEquals("10", outlets.get(0).getType());
		assertEquals("07", outlets.get(0).getHour());
		assertEquals("0", outlets.get(1).getPeijianState());

		ObjZhujiData z = new ObjZhujiData();
		// da_33 reads the phone list, the built-in and wireless siren settings and the tamper
		// switch from one string, and the second phone comes out as 13900139000.
		DAccept.da_33("33" + "1030" + "1020" + "2" + "11" + "13800138000" + "11" + "13900139000" + "122" + "131" + "1", z);
		assertEquals("13900139000", z.getListPhone().get(1).getPhone());
		assertEquals("2", z.getJinghaoData().getYinliangleixing());
		assertEquals("1", z.getWuxianjinghao().getShijian());
		assertEquals("1", z.getFangchaiSwitch());

		ObjFourGuize g = new ObjFourGuize();
		DAccept.da_16("161101", g);
		assertEquals("0", g.getThreeState());
		// For these inputs, da_09 and da_31 accept and da_10 rejects.
		assertTrue(DAccept.da_09("091") && !DAccept.da_10("100") && DAccept.da_31("311"));
	}

	@Test
	public void commandsPackTheirFields() {
		assertEquals("CGC021055550003091", CSend.cs_10forwardData(DSend.ds_09("1")).trim());
		assertEquals("100", DSend.ds_10("0"));
		// ds_27 and ds_20 both produce 17 characters, and ds_33 is its code followed by the
		// current date.
		assertTrue(DSend.ds_27().startsWith("27") && DSend.ds_27().length() == 17);
		assertEquals(17, DSend.ds_20().length());
		assertEquals(GF.getCurrDate(), DSend.ds_33().substring(2));
		ObjZhujiNeizhiJinghaoData n = new ObjZhujiNeizhiJinghaoData();
		n.setTishiyinkaiguan("1");
		n.setYinliangleixing("3");
		n.setShijian("5");
		// ds_31 appends the tip switch, volume type and time after 31, so 1, 3 and 5 give 31135.
		assertEquals("31135", DSend.ds_31(n));
	}

	@Test
	public void alarmNamesTimesAndTips() {
		GC.context = p.app;
		// With the local accessory list cleared, names fall back to the fixed strings checked
		// below.
		GC.listPeijianBendi.clear();
		assertEquals(s(R.string.tanceqibaojing) + "\n\n" + s(R.string.zhuji), GF.getBaojingName("FF", "00", "00"));
		assertEquals(s(R.string.zhujidianyuanduandian), GF.getBaojingName("03", "01", "08"));
		assertEquals(s(R.string.fangchaibaojing) + "\n\n" + s(R.string.tanceqibaojing), GF.getBaojingName("09", "01", "02"));
		Locale l = Locale.getDefault();
		// The Spanish locale applies only to the history-name call and is restored straight after,
		// so the remaining assertions run under the default locale.
		Locale.setDefault(new Locale("es"));
		assertEquals(s(R.string.zhuji) + " " + GF.getBaojingType("01"), GF.getBaojingNameHistory("ff", "01"));
		Locale.setDefault(l);
		// 20240601081530 becomes 06.01.2024 08:15 with the seconds dropped, and an all-asterisk
		// time gives an empty string.
		assertEquals("06.01.2024 08:15", GF.getBaojingTime("20240601081530"));
		assertEquals("", GF.getBaojingTime("**************"));
		ObjResult r = new ObjResult();
		// CGS0255050101 returns true. CGS0255050300 returns false with a message starting with
		// yixiaweiguanbide, and CGS02550600 returns false with gujianshengjishibai.
		assertTrue(GF.getTips0506("CGS0255050101", r));
		assertFalse(GF.getTips0506("CGS0255050300", r));
		assertTrue(r.getResultMa().startsWith(s(R.string.yixiaweiguanbide)));
		assertFalse(GF.getTips0506("CGS02550600", r));
		assertEquals(s(R.string.gujianshengjishibai), r.getResultMa());
	}
}
