/*
 * Drives the app from its launcher through Phone: the first run shows About, Back from it leads to
 * Login with extra LoginActivity "0", a later run goes straight to Login, and the login button
 * checks the user name.
 */
package cn.meltazo.h4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.meltazo.h4.console.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Phone p;

	@Before
	public void setUp() throws Exception {
		p = new Phone();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	@Test
	public void firstRunShowsAboutThenLoginAndLaterRunsGoStraightToLogin() {
		assertEquals(AboutActivity.class, p.launch().getClass());
		p.back();
		assertEquals(LoginActivity.class, p.top().getClass());
		assertEquals("0", p.top().getIntent().getStringExtra("LoginActivity"));
		p.top().finish();
		// settle lets Phone drop the finished Login from its stack, so the second launch starts on
		// an empty stack, as a fresh run would.
		p.settle();
		assertEquals(LoginActivity.class, p.launch().getClass());
	}

	@Test
	public void loginChecksUserName() {
		p.launch();
		p.click("aboutImageBack1");
		p.click("login_Button");
		assertTrue(p.shows(p.app.getString(cn.meltazo.chuangoh4.R.string.qingshuruyonghuming)));
		p.clickText("OK");
		p.type("login_edit_user", "abc");
		p.click("login_Button");
		assertTrue(p.shows(p.app.getString(cn.meltazo.chuangoh4.R.string.shuruyonghumingxuzai6dao20gezifuzhizhong)));
	}
}
