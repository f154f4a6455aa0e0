/*
 * Feeds GCM-style RECEIVE intents straight into GCMNotificationIntentService and inspects the
 * notification that results. push encodes the message as hex, clears earlier notifications and
 * reads back the one posted under the app_name id. title, sound and raw read a notification's
 * title, its channel's sound and the expected resource URI.
 */
package cn.meltazo.h4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.console.Phone;
import cn.meltazo.h4.gcm.GCMNotificationIntentService;
import cn.meltazo.h4.util.GF;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Phone p;
	/**
	 * Static, so message ids stay unique across every push in the run.
	 */
	private static int ids;

	@Before
	public void setUp() throws Exception {
		p = new Phone();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/** Delivers a push as Google Play services would; returns the notification shown, or null. */
	private Notification push(String msg) {
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m-" + ++ids)
				.putExtra("from", "100000000000");
		if (msg != null) {
			StringBuilder hex = new StringBuilder();
			// Each char becomes four hex digits of its UTF-16 code unit. For example, 'A' (65)
			// becomes 0041.
			for (char c : msg.toCharArray())
				hex.append(String.format("%04X", (int) c));
			i.putExtra("msg", hex.toString());
		}
		NotificationManager nm = (NotificationManager) p.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first means a null result shows that this push posted nothing.
		nm.cancelAll();
		Robolectric.setupService(GCMNotificationIntentService.class).handleIntent(i);
		return shadowOf(nm).getNotification(R.string.app_name);
	}

	private String title(Notification n) {
		return n.extras.getString(Notification.EXTRA_TITLE);
	}

	private Uri sound(Notification n) {
		NotificationManager nm = (NotificationManager) p.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return nm.getNotificationChannel(n.getChannelId()).getSound();
	}

	private Uri raw(int id) {
		return Uri.parse("android.resource://" + p.app.getPackageName() + "/" + id);
	}

	@Test
	public void pushWithoutNetworkBecomesANotificationWhoseTapOpensTheApp() throws Exception {
		p.launch();
		p.back();
		assertEquals(LoginActivity.class, p.top().getClass());
		assertEquals("", GF.getRegId());
		// Before any registration, the push still posts a notification titled with the part before
		// #, using sound2, with text that starts with a time. Tapping it opens MainActivity.
		Notification n = push("Alarm#sound2.wav");
		assertEquals("Alarm", title(n));
		assertEquals(raw(R.raw.sound2), sound(n));
		assertTrue(n.extras.getString(Notification.EXTRA_TEXT).matches("\\d\\d:\\d\\d:\\d\\d .+"));
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void titleIsDecodedAndTheSoundChosenOrDefault() {
		// Non-ASCII titles survive the hex round trip. sound9.wav, or no suffix at all, falls back
		// to the default notification sound, and a push without msg posts nothing.
		Notification n = push("客厅报警#sound5.wav");
		assertEquals("客厅报警", title(n));
		assertEquals(raw(R.raw.sound5), sound(n));
		n = push("Door");
		assertEquals("Door", title(n));
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, sound(n));
		n = push("Door#sound9.wav");
		assertEquals("Door", title(n));
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, sound(n));
		assertEquals(null, push(null));
	}
}
