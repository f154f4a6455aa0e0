/*
 * Drives the accessory, outlet, rule and week screens through a Phone that setUp logs in before
 * each test and tearDown stops after it. Each test acts on views found by id name and checks two
 * things: what the screens show, and the text that p.host.command returns for queries such as "get
 * accessories", "get outlets" and "get rules". The helpers open a setting screen by passing a
 * Serializable entity as an extra and finishing the current screen. The last three tests also call
 * the reply parsers (da_03, da_12) and frame builders (ds_05, ds_13) directly.
 */
package cn.meltazo.h4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Collections;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.console.Phone;
import cn.meltazo.h4.entity.ObjAlarm;
import cn.meltazo.h4.entity.ObjGuize;
import cn.meltazo.h4.entity.ObjOurlet;
import cn.meltazo.h4.entity.PeijianAlarm;
import cn.meltazo.h4.entity.PeijianOurlet;
import cn.meltazo.h4.local.PhotoTools;
import cn.meltazo.h4.net.DAccept;
import cn.meltazo.h4.net.DSend;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AccessoryTest {

	/**
	 * A new instance for every test, so no screen state or host record carries over between tests.
	 */
	private Phone p;

	@Before
	public void setUp() throws Exception {
		p = new Phone();
		p.login();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/**
	 * Resource text by id, so each assertion compares against the same strings the screens load.
	 */
	private String s(int id) {
		return p.app.getString(id);
	}

	/**
	 * Casts the found view. A missing id gives a NullPointerException and a view of another type
	 * gives a ClassCastException, so only use this for ids that must exist.
	 */
	private String text(String id) {
		return ((TextView) p.view(id)).getText().toString();
	}

	private boolean on(String id) {
		return ((Checkable) p.view(id)).isChecked();
	}

	/** Opens a screen with a Serializable extra and closes the one shown, as the tabs do. */
	private Activity open(Class<? extends Activity> cls, String key, Serializable value) {
		// The current top is captured before the start so that exactly that screen is finished.
		// The new top is read only after p.settle.
		Activity a = p.top();
		a.startActivity(new Intent(a, cls).putExtra(key, value));
		a.finish();
		p.settle();
		return p.top();
	}

	/** The alarm tab's cell: the accessory with its local name and photo. */
	private Activity accessory(String xuhao, String type) {
		ObjAlarm a = new ObjAlarm();
		a.setXuhao(xuhao);
		a.setType(type);
		// The head photo is looked up by the same xuhao and type, so a name or picture saved
		// earlier in a test comes back when the screen is reopened, as the end of
		// j21RenameZoneAndCroppedGalleryPictureAreKept checks.
		a.setHeadPhoto(PhotoTools.getPic(xuhao, type));
		return open(FittingSettingActivity.class, "alarm", a);
	}

	private Activity outlet(String xuhao, String type, String state) {
		ObjOurlet o = new ObjOurlet();
		o.setXuhao(xuhao);
		o.setType(type);
		// The state string is passed through as given; j23OutletPowerTimerAndRepeatDaysAreKept
		// opens the same outlet with "0" and then with "1".
		o.setPeijianState(state);
		o.setHeadPhoto(PhotoTools.getPic(xuhao, type));
		return open(OurletSettingActivity.class, "ourlet", o);
	}

	@Test
	public void j20PairingAddsTheAccessoryAndOpensItsSettings() {
		p.host.command("pair 00");
		p.start(AddFittingActivity.class);
		p.click("addFittingButton");
		assertEquals(AddFitting1Activity.class, p.top().getClass());
		// A successful pair shows the peijian and tianjiachenggong texts joined by one space, and
		// the host's accessory list gains the "08:00" record with zone, sound and push all 1.
		assertEquals(s(R.string.peijian) + " " + s(R.string.tianjiachenggong), text("tishiTextContent1"));
		assertTrue(p.host.command("get accessories").contains("08:00 zone=1 sound=1 push=1"));
		p.click("tishiBtnCancel1");
		assertEquals(FittingSettingActivity.class, p.top().getClass());
		// Cancelling the success dialog opens the new accessory's settings, named with the suffix
		// " 2" and showing the putongfangqu zone.
		assertEquals(s(R.string.mencitanceqi) + " 2", text("fittingTextName"));
		assertEquals(s(R.string.putongfangqu), text("fittingTextZone"));

		// The failed pair offers only OK: the cancel button is absent, and OK goes back to
		// AddFittingActivity.
		p.host.command("pair fail 02");
		p.start(AddFitting1Activity.class);
		assertEquals(s(R.string.peijianyiduima), text("tishiTextContent1"));
		assertNull(p.view("tishiBtnCancel1"));
		p.click("tishiBtnOK1");
		assertEquals(AddFittingActivity.class, p.top().getClass());
	}

	@Test
	public void j21RenameZoneAndCroppedGalleryPictureAreKept() throws Exception {
		accessory("01", "00");
		p.click("fittingLinearName");
		p.type("dialog_edit_peijianmingcheng", "Front door");
		p.clickText(s(R.string.queding));
		p.click("fittingLinearZone");
		((WheelView) p.view("zoneWheel")).setCurrentItem(3);
		p.click("zoneTextSave");
		assertTrue(p.shows(s(R.string.baocunchenggong)));
		assertTrue(p.host.command("get accessories").contains("01:00 zone=3 sound=1 push=1"));
		p.clickText("OK");

		// A 300x200 PNG in the cache dir serves as the picked gallery file; the try-with-resources
		// closes the stream before the pick refers to the file.
		File f = new File(p.app.getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		p.click("fittingLinearPhoto");
		p.click("avatarButtonImg");
		// The last external intent must be a pick. p.result answers it with a file Uri, and the
		// crop screen must receive that file's path as its "path" extra.
		assertEquals(Intent.ACTION_PICK, p.external.get(p.external.size() - 1).intent.getAction());
		p.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertEquals(f.getPath(), p.top().getIntent().getStringExtra("path"));
		p.click("cropButtonSave");
		assertEquals(FittingSettingActivity.class, p.top().getClass());
		assertNotNull(PhotoTools.getPic("01", "00").getPhoto());

		// The screen is reopened from scratch, so the name, the zone and the BitmapDrawable head
		// can only come from what was stored.
		accessory("01", "00");
		assertEquals("Front door", text("fittingTextName"));
		assertEquals(s(R.string.yanshifangqu), text("fittingTextZone"));
		assertTrue(((ImageView) p.view("fittingImageHead")).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void j21PickedPictureWithoutAFilePathIsRefused() throws Exception {
		accessory("01", "00");
		File f = new File(Environment.getExternalStorageDirectory(), "h4/images/screenshots/picked.png");
		f.createNewFile();
		p.click("fittingLinearPhoto");
		p.click("avatarButtonImg");
		// Unlike j21RenameZoneAndCroppedGalleryPictureAreKept, the pick returns a content Uri from
		// FileProvider. The screen must stay on the settings and show meiyouzhaodaotupian instead
		// of opening the crop.
		p.result(Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(p.app, "cn.meltazo.chuangoh4.fileprovider", f)));
		assertEquals(FittingSettingActivity.class, p.top().getClass());
		assertTrue(p.shows(s(R.string.meiyouzhaodaotupian)));
	}

	@Test
	public void j22DoorSensorChimeIsKept() {
		accessory("01", "00");
		p.click("fittingLinearDoor");
		assertEquals(DoorsensorSoundActivity.class, p.top().getClass());
		// Both switches start on. One toggle turns sound off in the host record while push stays
		// 1.
		assertTrue(on("doorsensorSlipSound") && on("doorsensorSlipPush"));
		p.check("doorsensorSlipSound");
		assertTrue(p.host.command("get accessories").contains("01:00 zone=1 sound=0 push=1"));
		p.clickText("OK");
		// The door screen is reopened once through the title back button and once through system
		// back. Each time it must show the last saved state: sound off after the first toggle, on
		// again after the second.
		p.click("titleImageBack");
		p.click("fittingLinearDoor");
		assertFalse(on("doorsensorSlipSound"));
		p.check("doorsensorSlipSound");
		p.clickText("OK");
		p.back();
		p.click("fittingLinearDoor");
		assertTrue(on("doorsensorSlipSound") && on("doorsensorSlipPush"));
	}

	@Test
	public void j23OutletPowerTimerAndRepeatDaysAreKept() {
		outlet("06", "11", "0");
		p.click("imageOnOff");
		p.click("ourletTextTimeOn");
		((WheelView) p.view("timeHourWheel")).setCurrentItem(7);
		((WheelView) p.view("timeMinuteWheel")).setCurrentItem(30);
		p.click("timeTextSave");
		p.check("ourletSlipOn");
		p.click("ourletLinearRepeat");
		assertEquals(WeekActivity.class, p.top().getClass());
		// After tapping rows 5 and 6, the saved week mask is 1111100 and the screen names it
		// gongzuori.
		p.item("weekList", 5);
		p.item("weekList", 6);
		p.click("titleTextSave");
		assertEquals(OurletSettingActivity.class, p.top().getClass());
		assertEquals(s(R.string.gongzuori), text("ourletTextWeekName"));
		assertTrue(p.host.command("get outlets").contains("06:11 on=1 open=1,0730 close=1,2300 week=1111100"));

		outlet("06", "11", "1");
		// Storage is reported as mounted so the phone-camera path can build its output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FileProvider keeps the storage roots of the first test in this JVM
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		p.click("ourletLinearPhoto");
		p.click("avatarButtonPhone");
		// The camera intent's output must be a content Uri, not a file Uri.
		Uri out = p.external.get(p.external.size() - 1).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", out.getScheme());
		// These assertions run after the camera intent went out. They check that the settings
		// screen still shows the timer, switch and week saved earlier on the host.
		assertEquals("07:30", text("ourletTextTimeOn"));
		assertTrue(on("ourletSlipOn"));
		assertEquals(s(R.string.gongzuori), text("ourletTextWeekName"));
	}

	@Test
	public void j23RenameOfAnOutletPassedWithoutPhotoIsKept() {
		// No head photo is set here. The rename must still end up stored by PhotoTools under "05"
		// and "10".
		ObjOurlet o = new ObjOurlet();
		o.setXuhao("05");
		o.setType("10");
		open(OurletSettingActivity.class, "ourlet", o);
		p.click("ourletLinearName");
		p.type("dialog_edit_peijianmingcheng", "Lamp");
		p.clickText(s(R.string.queding));
		assertEquals("Lamp", PhotoTools.getPic("05", "10").getName());
	}

	@Test
	public void j24ArmRuleWithTwoOutletsOnIsKept() {
		p.start(RuleSettingActivity.class, "zhineng=1");
		p.check("ruleRadioBtnOn");
		ListView list = (ListView) p.view("ruleList");
		// The rule screen lists two outlet rows.
		assertEquals(2, list.getCount());
		((ViewGroup) list.getChildAt(1)).findViewById(R.id.adapter_rule_check).performClick();
		assertTrue(on("ruleCheckboxAll"));
		p.click("titleTextSave");
		assertEquals(KuangJiaActivity.class, p.top().getClass());
		assertEquals(3, KuangJiaActivity.num);
		assertTrue(p.host.command("get rules").contains("1: state=1 open=1 all=1 outlets=05,06;"));

		// Reopening must read the rule back: the switch, the radio, the all box and both row boxes
		// are on.
		p.start(RuleSettingActivity.class, "zhineng=1");
		assertTrue(on("ruleSlipTurn") && on("ruleRadioBtnOn") && on("ruleCheckboxAll"));
		list = (ListView) p.view("ruleList");
		for (int i = 0; i < 2; i++) {
			assertTrue(((Checkable) list.getChildAt(i).findViewById(R.id.adapter_rule_check)).isChecked());
		}
	}

	@Test
	public void j24RowsScrolledIntoViewFollowTheirOutlet() {
		// Five extra pairings of type "10" make the list longer than one screen.
		for (int i = 0; i < 5; i++) {
			p.host.command("pair 10");
			p.start(AddFitting1Activity.class);
			p.click("tishiBtnOK1");
		}
		p.start(RuleSettingActivity.class, "zhineng=1");
		ListView list = (ListView) p.view("ruleList");
		// Scrolls 20 px at a time, at most 50 steps (1000 px), until the last adapter row is in
		// view.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(20);
		}
		// The last child on screen is then the last row, a reused row view. Its box must map to
		// outlet 12, so the saved rule holds 12 together with the 05 already in it, with all=0.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.adapter_rule_check).performClick();
		p.click("titleTextSave");
		assertTrue(p.host.command("get rules").contains("1: state=1 open=0 all=0 outlets=05,12;"));
	}

	@Test
	public void tabsOpenTheSettingsOfTheirCells() {
		p.click("alarmBtnOK");
		p.item("baojingGridview", 0);
		// Grid cell 0 on the alarm tab opens the accessory with suffix " 1". Grid cell 1 on the
		// chazuo tab opens the outlet with suffix " 2" and on-time 08:00.
		assertEquals(s(R.string.mencitanceqi) + " 1", text("fittingTextName"));
		assertEquals(s(R.string.putongfangqu), text("fittingTextZone"));
		p.click("titleImageBack");
		p.click("kuangjiaBtnZhuji");
		p.click("zhujiLinearAddFitting");
		assertEquals(AddFittingActivity.class, p.top().getClass());
		p.back();
		p.click("kuangjiaBtnChazuo");
		p.item("chazuoGridview", 1);
		assertEquals(s(R.string.zhinengchazuo) + " 2", text("ourletTextName"));
		assertEquals("08:00", text("ourletTextTimeOn"));
		p.click("titleImageBack");
		p.click("kuangjiaBtnZhineng");
		p.click("zhinengLinearArm");
		// The arm rule opens with the switch on and the off radio set. Tapping row 1 turns the all
		// box on.
		assertTrue(on("ruleSlipTurn") && on("ruleRadioBtnOff"));
		p.item("ruleList", 1);
		assertTrue(on("ruleCheckboxAll"));
	}

	@Test
	public void zoneReplyAndZoneSavePerAccessoryType() {
		PeijianAlarm a = new PeijianAlarm();
		PeijianOurlet o = new PeijianOurlet();
		// Each reply is parsed into a and o, and the matching ds_05 call must rebuild the expected
		// frame. Type 00 keeps its zone, sound and push values.
		DAccept.da_03("0300011" + "01", "00", a, o);
		assertEquals("1", a.getZoneType());
		assertEquals("0", a.getSound());
		assertEquals("1", a.getPush());
		assertEquals("050001101", DSend.ds_05("00", "01", a, o));
		// A fresh alarm is used so that the type 02 case sees a null zone rather than the 1 left
		// by the previous parse; its frame is only six characters.
		a = new PeijianAlarm();
		DAccept.da_03("0302031", "02", a, o);
		assertNull(a.getZoneType());
		assertEquals("050203", DSend.ds_05("02", "03", a, o));
		// Here a is reused with a null zone, and parsing type 32 sets the zone to "0".
		DAccept.da_03("0332070", "32", a, o);
		assertEquals("0", a.getZoneType());
		assertEquals("0532070", DSend.ds_05("32", "07", a, o));
		// The outlet reply fills o's open state and close time. The rebuilt frame must match the
		// expected string field by field, including the timer and week fields.
		DAccept.da_03("03" + "1106" + "10" + "0" + "0800" + "1" + "2300" + "1111100", "11", a, o);
		assertEquals("0", o.getOpenState());
		assertEquals("2300", o.getCloseHour() + o.getCloseMinute());
		assertEquals("051106" + "0" + "0" + "0800" + "1" + "2300" + "1111100", DSend.ds_05("11", "06", a, o));

		// a panic button carries no zone: its settings open, and its zone row stays shut
		accessory("03", "02");
		assertEquals("", text("fittingTextZone"));
		p.click("fittingLinearZone");
		assertNull(p.view("zoneWheel"));
		// Besides the zone wheel, the door row is also absent for type 02.
		assertNull(p.view("fittingLinearDoor"));
	}

	@Test
	public void weekMaskNamesAndRows() {
		assertEquals(s(R.string.meitian), GF.getWeekXingqi("1111111"));
		assertEquals(s(R.string.zhoumo), GF.getWeekXingqi("0000011"));
		assertEquals(s(R.string.zhouyi) + " " + s(R.string.zhousan) + " ", GF.getWeekXingqi("1010000"));
		PeijianOurlet o = new PeijianOurlet();
		o.setType("10");
		o.setXuhao("05");
		o.setWeek("1000001");
		// With mask 1000001 only rows 0 and 6 show their image, so character i of the mask drives
		// row i.
		open(WeekActivity.class, "ourlet", o);
		ListView list = (ListView) p.view("weekList");
		for (int i = 0; i < 7; i++) {
			assertEquals(i == 0 || i == 6, list.getChildAt(i).findViewById(R.id.adapter_week_Image).isShown());
		}
	}

	@Test
	public void ruleListKeepsChosenOutletsSortedAndSendsOnlyThem() {
		ObjGuize g = new ObjGuize();
		// After the parse, sorting by xuhao puts 03 first and 07 third.
		DAccept.da_12("12" + "3" + "1" + "0" + "0" + "01" + "07" + "02" + "05" + "03", g);
		Collections.sort(g.getListXuhao());
		assertEquals("03", g.getListXuhao().get(0).getXuhao());
		assertEquals("07", g.getListXuhao().get(2).getXuhao());
		assertEquals("1331000107", DSend.ds_13(g));
		g.getListXuhao().get(0).setChoose(true);
		// Marking the first entry, 03, as chosen changes the frame ds_13 builds, so the frame
		// depends on which entries are chosen.
		assertEquals("13310002" + "0307", DSend.ds_13(g));
	}
}
