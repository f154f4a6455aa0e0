/*
 * Runs the account screens against p.host: login, registration, password and user-name recovery,
 * sub-user management, password change, cancelling the main account, and the ringtone. Every test
 * checks both the screen and the host's text replies ("get users", "get user …", "get sound …").
 * Replies can arrive late, so until() keeps settling the phone for up to 10 seconds before a
 * condition is judged, and shows(), top() and fail() are built on it. setUp does not log in; each
 * test launches, logs in, or first cancels the main account so that the device is free for
 * registration.
 */
package cn.meltazo.h4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.console.Phone;
import cn.meltazo.h4.util.GC;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Built without logging in; each test brings up its own first screen.
	 */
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

	/**
	 * Copes with whatever is on top: nothing leads to a launch, and AboutActivity leads to one
	 * back so that the login fields are reachable.
	 */
	private void loginAs(String name, String pwd) {
		if (p.top() == null) {
			p.launch();
		}
		if (p.top() instanceof AboutActivity) {
			p.back();
		}
		p.type("login_edit_user", name);
		p.type("login_edit_password", pwd);
		p.click("login_Button");
		// The id prompt appears only on some paths. Checking for its field keeps this helper
		// usable on both paths, and it answers with the same id, 12345678, that the tests register
		// and recover against.
		if (p.view("dialog_shuruid_edit") != null) {
			p.type("dialog_shuruid_edit", "12345678");
			p.clickText(s(R.string.queding));
		}
	}

	/** Fills the register form and sends it. */
	private void register(String name, String pwd, String repass, String id, String code) {
		p.type("registerEditName", name);
		p.type("registerEditPass", pwd);
		p.type("registerEditRepass", repass);
		p.type("registerEditID", id);
		p.type("registerEditSuijima", code);
		p.click("registerBtnQueren");
	}

	/** Main account cancels itself on the Users screen (cs_11), which frees the device: back on Login. */
	private void cancelMainAccount() {
		// users() waits until guest01 is listed, so manageTextAdd is clicked only once the list
		// has arrived.
		login();
		users();
		p.click("manageTextAdd");
		p.clickText(s(R.string.queding));
		// Waits for Login to come up, but leaves asserting that to the caller.
		top(LoginActivity.class);
	}

	private void login() {
		p.login();
		// top() returns the actual class after waiting, so a timeout shows up as a mismatch naming
		// the screen that was reached.
		assertEquals(KuangJiaActivity.class, top(KuangJiaActivity.class));
	}

	/** The Users screen of the main account, once its list has come. */
	private void users() {
		p.start(ManagementUserActivity.class);
		// The dump is the failure message, so a timeout prints the whole screen.
		assertTrue(p.dump(), shows("guest01"));
	}

	/** Lets the network answer: settles until the condition holds (a reply can come after a quiet spell). */
	private boolean until(BooleanSupplier c) {
		// Checks, settles and checks again until the condition holds or 10000 ms have passed. The
		// final check is what gets returned, so a reply that lands after about 3 s of settling
		// stops the loop there and passes.
		for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean() && System.currentTimeMillis() < end;) {
			p.settle();
		}
		return c.getAsBoolean();
	}

	private boolean shows(String text) {
		return until(() -> p.shows(text));
	}

	private Class<?> top(Class<?> expected) {
		until(() -> p.top().getClass() == expected);
		return p.top().getClass();
	}

	private void fail(String text) {
		// Asserts that the message appears within the wait, then dismisses it with queding so that
		// the next step starts without a dialog.
		assertTrue(text + "\n" + p.dump(), shows(text));
		p.clickText(s(R.string.queding));
	}

	@Test
	public void j3RegisterANewAccountOpensTheMainScreen() {
		// Registration needs the device free, so the main account is cancelled first; afterwards
		// the host lists only newuser1.
		cancelMainAccount();
		p.click("login_text_regist");
		register("newuser1", "newpass1", "newpass1", "12345678", "1234");
		assertTrue(shows(s(R.string.zhujiyilianwang)));
		assertEquals("newuser1", p.host.command("get users"));
		p.clickText(s(R.string.queding));
		assertEquals(KuangJiaActivity.class, top(KuangJiaActivity.class));
		assertTrue(GC.isZhu);
		assertEquals("newuser1", GC.name);
	}

	@Test
	public void registerChecksFailureRepliesAndWifiCancel() {
		p.launch();
		p.back();
		p.click("login_text_regist");
		// Each call fixes the field the previous call failed on, so the checks appear in the
		// form's order: empty name, 3-letter name, missing repeat, mismatch, 7-digit id, 3-digit
		// code. Then come the host replies for the unknown id 87654321, the wrong code 9999, and a
		// valid form refused while tester1 and guest01 stay registered.
		register("", "", "", "", "");
		fail(s(R.string.qingshuruyonghuming));
		register("abc", "", "", "", "");
		fail(s(R.string.shuruyonghumingxuzai6dao20gezifuzhizhong));
		register("newuser1", "newpass1", "", "", "");
		fail(s(R.string.qingzaicishurumima));
		register("newuser1", "newpass1", "newpass2", "", "");
		fail(s(R.string.liangcimimashurubuyizhi));
		register("newuser1", "newpass1", "newpass1", "1234567", "");
		fail(s(R.string.shebeiidbushi8weizifu));
		register("newuser1", "newpass1", "newpass1", "12345678", "123");
		fail(s(R.string.suijimabushi4weizifu));
		register("newuser1", "newpass1", "newpass1", "87654321", "1234");
		fail(s(R.string.shebeiidbucunzai));
		register("newuser1", "newpass1", "newpass1", "12345678", "9999");
		fail(s(R.string.shebeisuijimacuowu));
		register("newuser1", "newpass1", "newpass1", "12345678", "1234");
		fail(s(R.string.shebeiyijingbeizhuce));
		assertEquals("tester1,guest01", p.host.command("get users"));

		// Closes the current screen and settles before going the login route to cancel the main
		// account.
		p.top().finish();
		p.settle();
		cancelMainAccount();
		p.click("login_text_regist");
		register("newuser1", "newpass1", "newpass1", "12345678", "1234");
		assertTrue(shows(s(R.string.zhujiyilianwang)));
		// quxiao on the zhujiyilianwang dialog leads to ConfigShow instead of the main screen.
		p.clickText(s(R.string.quxiao));
		assertEquals(ConfigShow.class, top(ConfigShow.class));
		assertEquals(1, GC.NetWorkChoose);
	}

	@Test
	public void j4RecoverThePassword() {
		p.launch();
		p.back();
		p.click("login_text_wangjimima");
		p.click("forgetChooseLinearPass");
		p.type("forgetEditName", "guest01");
		p.type("forgetEditID", "12345678");
		p.type("forgetEditSuijima", "1234");
		p.click("forgetBtnzhaohuimima");
		// The password shown for guest01 is secret2, the same one usersRulesForNamesAndSubAccounts
		// logs in with.
		assertTrue(p.dump(), shows("secret2"));
		p.clickText(s(R.string.queding));
		assertEquals(LoginActivity.class, top(LoginActivity.class));
	}

	@Test
	public void j5RecoverTheUserName() {
		p.launch();
		p.back();
		p.click("login_text_wangjimima");
		p.click("forgetChooseLinearName");
		p.type("forgetUserEditID", "12345678");
		p.type("forgetUserEditSuijima", "1234");
		p.click("forgetUserBtnzhaohuiyonghuming");
		assertTrue(p.dump(), shows("tester1"));
		p.clickText(s(R.string.queding));
		assertEquals(LoginActivity.class, top(LoginActivity.class));
	}

	@Test
	public void recoveryChecksAndFailureReplies() {
		p.launch();
		p.back();
		p.click("login_text_wangjimima");
		p.click("forgetChooseLinearPass");
		// Fields typed earlier stay filled, so each click meets the next check in turn: empty
		// name, 4-digit id, code 9999, then the unknown user nobody01 with the right code.
		p.click("forgetBtnzhaohuimima");
		fail(s(R.string.qingshuruyonghuming));
		p.type("forgetEditName", "guest01");
		p.type("forgetEditID", "1234");
		p.click("forgetBtnzhaohuimima");
		fail(s(R.string.shebeiidbushi8weizifu));
		p.type("forgetEditID", "12345678");
		p.type("forgetEditSuijima", "9999");
		p.click("forgetBtnzhaohuimima");
		fail(s(R.string.shebeisuijimacuowu));
		p.type("forgetEditName", "nobody01");
		p.type("forgetEditSuijima", "1234");
		p.click("forgetBtnzhaohuimima");
		fail(s(R.string.yonghumingbucunzai));

		// Back on the choice screen, the user-name form is refused first for a missing code and
		// then for a wrong one.
		p.back();
		p.click("forgetChooseLinearName");
		p.type("forgetUserEditID", "12345678");
		p.click("forgetUserBtnzhaohuiyonghuming");
		fail(s(R.string.qingshurusuijima));
		p.type("forgetUserEditSuijima", "9999");
		p.click("forgetUserBtnzhaohuiyonghuming");
		fail(s(R.string.shebeisuijimacuowu));
	}

	@Test
	public void j18MainAccountListsAddsAndDeletesSubUsers() {
		login();
		users();
		// The main account is not one of the rows. The check searches the dump text, so it depends
		// on the dump's id-then-quoted-text form.
		assertFalse(p.dump().contains("adapterUserTextName \"tester1\""));
		p.click("titleTextSave");
		p.type("dialog_adduser_edit", "abc");
		p.clickText(s(R.string.queding));
		fail(s(R.string.shuruyonghumingxuzai6dao20gezifuzhizhong));
		p.click("titleTextSave");
		p.type("dialog_adduser_edit", "family01");
		p.clickText(s(R.string.queding));
		assertTrue(p.dump(), shows("family01"));
		assertEquals("tester1,guest01,family01", p.host.command("get users"));
		// the row's delete icon (Phone.item's own measure and layout leave the list's later layout stuck)
		((ViewGroup) p.view("manageListView")).getChildAt(1).findViewById(R.id.adapterUserImageDelete).performClick();
		assertTrue(until(() -> !p.shows("family01")));
		assertEquals("tester1,guest01", p.host.command("get users"));
	}

	@Test
	public void usersRulesForNamesAndSubAccounts() {
		login();
		users();
		p.click("titleTextSave");
		p.clickText(s(R.string.queding));
		// An empty name is refused first, then the existing name guest01.
		fail(s(R.string.qingshuruyonghuming));
		p.click("titleTextSave");
		p.type("dialog_adduser_edit", "guest01");
		p.clickText(s(R.string.queding));
		fail(s(R.string.yonghumingyijingcunzai));

		// Two finishes, each followed by a settle, clear the screens before Login is started
		// directly.
		p.top().finish();
		p.settle();
		p.top().finish();
		p.settle();
		p.start(LoginActivity.class, "LoginActivity=0");
		loginAs("guest01", "secret2");
		assertEquals(KuangJiaActivity.class, top(KuangJiaActivity.class));
		p.start(ManagementUserActivity.class);
		// A sub-user sees their own name as the main name, with no list, no add button and no
		// cancel control.
		assertEquals("guest01", ((android.widget.TextView) p.view("manageTextZhuName")).getText().toString());
		assertNull(p.view("manageListView"));
		assertNull(p.view("titleTextSave"));
		assertNull(p.view("manageTextAdd"));
	}

	@Test
	public void j19ChangePasswordThenCancelTheMainAccount() {
		login();
		users();
		p.click("manageImageZhuEdit");
		p.type("dialog_edit_oldPass", "secret1");
		p.type("dialog_edit_pass", "newpass1");
		p.type("dialog_edit_repass", "newpass1");
		p.clickText(s(R.string.queding));
		// Saving a new password ends the session. Afterwards the old password fails with mimacuowu
		// and only newpass1 logs in.
		assertEquals(LoginActivity.class, top(LoginActivity.class));
		assertTrue(ShadowToast.showedToast(s(R.string.xiugaichenggong)));
		loginAs("tester1", "secret1");
		fail(s(R.string.mimacuowu));
		loginAs("tester1", "newpass1");
		assertEquals(KuangJiaActivity.class, top(KuangJiaActivity.class));

		users();
		p.click("manageTextAdd");
		p.clickText(s(R.string.queding));
		assertEquals(LoginActivity.class, top(LoginActivity.class));
		assertTrue(ShadowToast.showedToast(s(R.string.zhuxiaozhanghuchenggong)));
		// After cancelling, the host has no users left. The getters default to null and true, so
		// the empty name and the false flag read back were actually written, not just missing.
		assertEquals("", p.host.command("get users"));
		android.content.SharedPreferences sp = p.app.getSharedPreferences("ISCHECK", 0);
		assertEquals("", sp.getString("oa_name", null));
		assertFalse(sp.getBoolean("ISCHECK", true));
	}

	@Test
	public void changePasswordChecksAndWrongOldPassword() {
		login();
		users();
		// Each row holds old, new and repeat passwords plus the expected message: empty old,
		// 3-letter new, missing repeat, mismatch, and wrong old secret9. None of them may change
		// the stored secret1.
		String[][] cases = { { "", "", "", s(R.string.qingshurujiumima) },
				{ "secret1", "new", "", s(R.string.shurumimaxuzai6dao20gezifuzhizhong) },
				{ "secret1", "newpass1", "", s(R.string.qingzaicishuruxinmima) },
				{ "secret1", "newpass1", "newpass2", s(R.string.liangcimimashurubuyizhi) },
				{ "secret9", "newpass1", "newpass1", s(R.string.jiumimacuowu) } };
		for (String[] c : cases) {
			p.click("manageImageZhuEdit");
			p.type("dialog_edit_oldPass", c[0]);
			p.type("dialog_edit_pass", c[1]);
			p.type("dialog_edit_repass", c[2]);
			p.clickText(s(R.string.queding));
			fail(c[3]);
		}
		assertEquals("secret1", p.host.command("get user tester1"));
	}

	@Test
	public void j17RingtoneSavedAndPreviewed() throws Exception {
		login();
		PushMusicActivity a = (PushMusicActivity) p.start(PushMusicActivity.class);
		assertTrue(until(() -> p.view("pushmusicImage1") != null));
		p.click("pushmusicLinear3");
		assertTrue(p.view("pushmusicImage3") != null);
		assertNull(p.view("pushmusicImage1"));
		// soundPool is private, so reflection reads it. Reporting sound3 as loaded lets the
		// preview's play call happen, and the shadow then confirms that this resource was played.
		java.lang.reflect.Field f = PushMusicActivity.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(a);
		shadowOf(pool).notifyResourceLoaded(R.raw.sound3, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound3));
		p.click("titleTextSave");
		// Saving leaves the screen; the host then stores sound3.wav for tester1, and reopening
		// marks row 3 instead of row 1.
		assertTrue(until(() -> p.top() != a));
		assertEquals("sound3.wav", p.host.command("get sound tester1"));
		p.start(PushMusicActivity.class);
		assertTrue(until(() -> p.view("pushmusicImage3") != null));
		assertNull(p.view("pushmusicImage1"));
	}
}
