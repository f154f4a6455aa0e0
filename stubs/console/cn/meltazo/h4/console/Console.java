package cn.meltazo.h4.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;

/**
 * The run console: the phone's part around the app. It starts the stand-in cloud and the app's
 * launcher activity, then reads commands, one a line, from the file named by -Dscript (or the
 * text of -Dscript with ';' between commands) or else from standard input, and lets the app's
 * looper and network threads settle after each. See README.md for the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

	private Phone p;

	public static void main(String[] args) {
		// Firebase's own calls to Google go to a closed port on this machine, as in the tests.
		for (String k : new String[] { "http", "https" }) {
			System.setProperty(k + ".proxyHost", "127.0.0.1");
			System.setProperty(k + ".proxyPort", "9");
		}
		Result r = JUnitCore.runClasses(Console.class);
		if (!r.wasSuccessful()) {
			r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void drive() throws Exception {
		p = new Phone();
		String script = System.getProperty("script");
		Reader in = script == null ? new InputStreamReader(System.in)
				: new File(script).isFile() ? new FileReader(script) : new StringReader(script.replace(';', '\n'));
		BufferedReader lines = new BufferedReader(in);
		if (!"false".equals(System.getProperty("launch"))) {
			p.launch();
			System.out.println("started: " + p.top().getClass().getName());
		}
		String line;
		while ((line = lines.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.equals("quit") || line.equals("exit")) {
				break;
			}
			System.out.println("> " + line);
			try {
				run(line);
			} catch (Throwable e) {
				System.out.println("error: " + e);
			}
			System.out.flush();
		}
		p.stop();
	}

	private void run(String line) throws Exception {
		String[] w = line.split(" ", 2);
		String rest = w.length > 1 ? w[1] : "";
		String[] a = rest.split(" ");
		switch (w[0]) {
		case "dump":
			System.out.print(p.dump());
			p.seenToasts();
			notifications();
			requests();
			break;
		case "click":
			p.click(rest);
			break;
		case "clicktext":
			p.clickText(rest);
			break;
		case "type":
			p.type(a[0], rest.substring(a[0].length()).trim());
			break;
		case "check":
			p.check(rest);
			break;
		case "item":
			p.item(a[0], Integer.parseInt(a[1]));
			break;
		case "pull":
			pull(p.view(a[0]), "up".equals(a[1]));
			break;
		case "scroll":
			call(p.view(a[0]), "setCurrentItem", Integer.parseInt(a[1]));
			p.settle();
			break;
		case "seek":
			seek((SeekBar) p.view(a[0]), Integer.parseInt(a[1]));
			break;
		case "back":
			p.back();
			break;
		case "wait":
			p.waitMs(Long.parseLong(rest));
			break;
		case "shot":
			shot(rest);
			break;
		case "start":
			p.start(Class.forName(a[0]).asSubclass(Activity.class), Arrays.copyOfRange(a, 1, a.length));
			break;
		case "result":
			result(Integer.parseInt(a[0]), a.length > 1 ? a[1] : null);
			break;
		case "host":
			System.out.println(p.host.command(rest));
			p.settle();
			break;
		case "screen":
			shadowOf((android.os.PowerManager) p.app.getSystemService(Context.POWER_SERVICE)).turnScreenOn("on".equals(rest));
			p.app.sendBroadcast(new Intent("on".equals(rest) ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
			p.settle();
			break;
		case "wifi":
			p.wifi(a[0].equals("off") ? null : a[0], a.length > 1 ? a[1].split(",") : new String[0]);
			break;
		case "gps":
			p.gps("on".equals(rest));
			break;
		case "push":
			p.push(a);
			break;
		case "cameras":
			java.util.List<com.meltazo.ip116.bean.Camera> cams = com.meltazo.ip116.utils.FileUtils.getCameraList();
			for (int i = 0; cams != null && i < cams.size(); i++) {
				System.out.println("camera " + cams.get(i).getDeviceId() + " \"" + cams.get(i).getDeviceName() + "\" password " + cams.get(i).getDevicePassword());
			}
			break;
		case "pref":
			p.app.getSharedPreferences(a[0], Context.MODE_PRIVATE).edit().putString(a[1], a.length > 2 ? a[2] : "").commit();
			break;
		default:
			System.out.println("unknown command: " + w[0]);
		}
	}

	/** Pulls a pull-to-refresh view down or up, through the entry its touch handling uses. */
	private void pull(View v, boolean up) throws Exception {
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			for (java.lang.reflect.Method m : x.getClass().getMethods()) {
				if (m.getName().equals("startRefresh")) {
					m.invoke(x, up);
					p.settle();
					if (up) { // the user, at the end of the list, goes on to the rows that came
						android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) x.getClass().getMethod("getRefreshableView").invoke(x);
						list.setSelection(list.getCount() - 1);
						p.settle();
					}
					return;
				}
				if (m.getName().equals("startOnRefresh")) {
					m.invoke(x);
					p.settle();
					return;
				}
			}
		}
		System.out.println("not a pull-to-refresh view");
	}

	/** An intent in one line: action, data, type, extras (a chooser's intent inside brackets). */
	private static String describe(Intent i) {
		StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getData() != null) {
			b.append(' ').append(i.getData());
		}
		if (i.getType() != null) {
			b.append(" type=").append(i.getType());
		}
		if (i.getExtras() != null) {
			for (String k : i.getExtras().keySet()) {
				Object v = i.getExtras().get(k);
				b.append(' ').append(k.replace("android.intent.extra.", "")).append('=')
						.append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
			}
		}
		return b.toString().replace("\n", "\\n");
	}

	private static void call(View v, String name, int arg) throws Exception {
		v.getClass().getMethod(name, int.class).invoke(v, arg);
	}

	private void seek(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		if (l != null) {
			l.onStartTrackingTouch(bar);
		}
		bar.setProgress(progress);
		if (l != null) {
			l.onProgressChanged(bar, progress, true);
			l.onStopTrackingTouch(bar);
		}
		p.settle();
	}

	/** Answers the newest request to another app: the gallery gets the file's Uri, the camera the file. */
	private void result(int code, String file) throws Exception {
		if (p.external.isEmpty()) {
			System.out.println("no request to answer");
			return;
		}
		Intent request = p.external.get(p.external.size() - 1).intent;
		Intent data = new Intent();
		Uri out = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		if (file != null && out != null) {
			File target = out.getScheme().equals("file") ? new File(out.getPath()) : fileOf(out);
			target.getParentFile().mkdirs();
			java.nio.file.Files.copy(new File(file).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} else if (file != null) {
			data.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
		}
		p.result(code, data);
	}

	/** The file behind a FileProvider Uri of this app. */
	private File fileOf(Uri uri) throws Exception {
		Object strategy = Class.forName("android.support.v4.content.FileProvider")
				.getDeclaredMethod("getPathStrategy", Context.class, String.class);
		java.lang.reflect.Method m = (java.lang.reflect.Method) strategy;
		m.setAccessible(true);
		Object s = m.invoke(null, p.app, uri.getAuthority());
		java.lang.reflect.Method f = s.getClass().getMethod("getFileForUri", Uri.class);
		f.setAccessible(true);
		return (File) f.invoke(s, uri);
	}

	private final java.util.Set<android.app.Notification> notesShown = java.util.Collections
			.newSetFromMap(new java.util.IdentityHashMap<android.app.Notification, Boolean>());

	/** Notifications posted since the last dump. */
	private void notifications() {
		android.app.NotificationManager nm = (android.app.NotificationManager) p.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			if (notesShown.add(n)) {
				System.out.println("notification \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
						+ n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\" sound " + sound(nm, n));
			}
		}
	}

	private int requestsShown;

	/** Requests to other apps (settings, gallery, camera) made since the last dump. */
	private void requests() {
		for (requestsShown = Math.min(requestsShown, p.external.size()); requestsShown < p.external.size(); requestsShown++) {
			System.out.println("request to another app: " + describe(p.external.get(requestsShown).intent));
		}
	}

	/** The notification's sound, an app resource by its name (raw/sound2). */
	private Object sound(android.app.NotificationManager nm, android.app.Notification n) {
		Uri u = n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null
				? nm.getNotificationChannel(n.getChannelId()).getSound() : n.sound;
		if (u != null && "android.resource".equals(u.getScheme()) && u.getLastPathSegment().matches("\\d+")) {
			int id = Integer.parseInt(u.getLastPathSegment());
			return p.app.getResources().getResourceTypeName(id) + "/" + p.app.getResources().getResourceEntryName(id);
		}
		return u;
	}

	/** Draws the top activity, with each other shown window centred over it, dimmed. */
	private void shot(String file) throws Exception {
		java.util.List<View> windows = p.windows();
		View decor = p.top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		frames(decor);
		decor.draw(c);
		for (View w : windows) {
			if (w == decor || w.getWidth() == 0) {
				continue;
			}
			c.drawColor(0x80000000);
			frames(w);
			c.save();
			c.translate((b.getWidth() - w.getWidth()) / 2f, (b.getHeight() - w.getHeight()) / 2f);
			w.draw(c);
			c.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}

	/** As the phone's frames would: the window is drawn at the clock's time, an animation not yet begun has run. */
	private static void frames(View root) throws Exception {
		long now = android.os.SystemClock.uptimeMillis();
		java.lang.reflect.Field f = View.class.getDeclaredField("mAttachInfo");
		f.setAccessible(true);
		Object info = f.get(root);
		if (info != null) {
			java.lang.reflect.Field t = info.getClass().getDeclaredField("mDrawingTime");
			t.setAccessible(true);
			t.setLong(info, now);
		}
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>(Arrays.asList(root));
		for (View v; (v = views.poll()) != null;) {
			android.view.animation.Animation an = v.getAnimation();
			if (an != null && an.getStartTime() == android.view.animation.Animation.START_ON_FIRST_FRAME) {
				an.setStartTime(now - an.computeDurationHint());
			}
			for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				views.add(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
	}
}
