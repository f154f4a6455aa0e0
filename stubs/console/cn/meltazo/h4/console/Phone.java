package cn.meltazo.h4.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.app.Service;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.meltazo.h4.net.TCPClient;
import cn.meltazo.h4.stub.HostServer;
import cn.meltazo.h4.util.GC;

/**
 * The phone around the app under Robolectric, for the run console and the tests: it starts the
 * stand-in cloud, starts activities as Android does, keeps the activity stack, runs the main
 * looper while the app's network threads work, and finds, clicks and types into what is shown.
 */
public class Phone {

	public final HostServer host;
	public final Application app;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Requests for other apps (gallery, camera, e-mail), the newest last. */
	public final List<ShadowActivity.IntentForResult> external = new ArrayList<ShadowActivity.IntentForResult>();
	public final List<Activity> externalCallers = new ArrayList<Activity>();
	private int toastsSeen;

	public Phone() throws Exception {
		String stubs = System.getProperty("meltazo.stubs", "stubs");
		host = new HostServer(new File(stubs, "host.txt")).start();
		String cloud = System.getProperty("meltazo.cloud");
		if (cloud != null) {
			GC.YUMING = cloud;
			GC.IP_ZHUJI = cloud;
		}
		GC.YUMING_PORT = host.domainPort();
		TCPClient.getClose();
		TCPClient.tcp = null;
		TCPClient.fuwuqi = null;
		TCPClient.chongfa = null;
		TCPClient.tag = "0";
		GC.yao = true;
		app = RuntimeEnvironment.getApplication();
		// Android creates the manifest's providers at process start (Firebase's is one of them);
		// this JVM may have run an earlier start, so Firebase forgets it first.
		FirebaseApp.clearInstancesForTest();
		clearStatic("android.support.v4.content.FileProvider", "sCache");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
		for (ProviderInfo info : providers) {
			Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
		}
	}

	/** Empties a static map that a class kept from an earlier start in this JVM. */
	private static void clearStatic(String cls, String field) throws Exception {
		java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
		f.setAccessible(true);
		((java.util.Map<?, ?>) f.get(null)).clear();
	}

	public void stop() {
		TCPClient.getClose();
		host.stop();
	}

	/** Starts the launcher activity as the home screen would, and runs the splash to its end. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setComponent(new ComponentName(app, info.activityInfo.name));
		push(main);
		waitMs(4000);
		return top();
	}

	public Activity start(Class<? extends Activity> cls, String... keyValues) {
		Intent intent = extras(new Intent(app, cls), keyValues);
		push(intent);
		settle();
		return top();
	}

	/** Puts "key=value" strings into the intent as string extras. */
	private static Intent extras(Intent intent, String... keyValues) {
		for (String kv : keyValues) {
			int i = kv.indexOf('=');
			intent.putExtra(kv.substring(0, i), kv.substring(i + 1));
		}
		return intent;
	}

	/** From a fresh start: leaves About, logs in the seeded main account, on to the main screen. */
	public Activity login() {
		launch();
		if (top().getClass().getSimpleName().equals("AboutActivity")) {
			back();
		}
		return loginFromLogin();
	}

	/** On the Login screen: logs in the seeded main account, on to the main screen. */
	public Activity loginFromLogin() {
		type("login_edit_user", "tester1");
		type("login_edit_password", "secret1");
		click("login_Button");
		if (view("dialog_shuruid_edit") != null) {
			type("dialog_shuruid_edit", "12345678");
			clickText(app.getString(cn.meltazo.chuangoh4.R.string.queding));
		}
		for (int i = 0; i < 20 && top().getClass().getSimpleName().equals("LoginActivity") && view("login_Button") != null; i++) {
			settle();
		}
		return top();
	}

	private void push(Intent intent) {
		Activity top = top();
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		if (top != null && !top.isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and lets network threads work until all is quiet. */
	public void settle() {
		long end = System.currentTimeMillis() + 8000;
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			boolean moved = follow();
			if (moved || !shadowOf(Looper.getMainLooper()).isIdle()
					|| ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
				quiet = 0;
			} else {
				quiet++;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Lets time pass on the phone's clock, in steps, while the network works. */
	public void waitMs(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
		}
		settle();
	}

	/** Starts what the app asked to start and ends what it finished, as the system would. */
	private boolean follow() {
		boolean moved = false;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			moved = true;
			ShadowActivity.IntentForResult forResult = null;
			Activity caller = top();
			ShadowActivity.IntentForResult r = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
			if (r != null && r.intent.filterEquals(next)) {
				r = shadowOf(caller).getNextStartedActivityForResult();
				if (r.requestCode >= 0) {
					forResult = r;
				}
			}
			ComponentName cn = next.getComponent();
			if (cn == null) {
				List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
				if (!found.isEmpty() && found.get(0).activityInfo.packageName.equals(app.getPackageName())) {
					cn = new ComponentName(app, found.get(0).activityInfo.name);
					next.setComponent(cn);
				}
			}
			if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
				push(next);
				if (forResult != null) {
					pendingResults.add(new Object[] { stack.get(stack.size() - 1).get(), caller, forResult.intent });
				}
			} else {
				external.add(forResult != null ? forResult : new ShadowActivity.IntentForResult(next, -1, null));
				externalCallers.add(caller);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				moved = true;
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					c.pause().stop();
				}
				c.destroy();
				stack.remove(i);
				for (Object[] p : new ArrayList<Object[]>(pendingResults)) {
					if (p[0] == c.get()) {
						pendingResults.remove(p);
						ShadowActivity s = shadowOf(c.get());
						shadowOf((Activity) p[1]).receiveResult((Intent) p[2], s.getResultCode(), s.getResultIntent());
					}
				}
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
		return moved;
	}

	private final List<Object[]> pendingResults = new ArrayList<Object[]>();

	/** Answers the newest request made to another app (gallery, camera) with a result. */
	public void result(int code, Intent data) {
		int i = external.size() - 1;
		ShadowActivity.IntentForResult r = external.remove(i);
		Activity caller = externalCallers.remove(i);
		shadowOf(caller).receiveResult(r.intent, code, data);
		settle();
	}

	/** The phone's Wi-Fi: connected to ssid (null: disconnected), and what a scan finds. */
	public void wifi(String ssid, String... scan) {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
		shadowOf(wm).setConnectionInfo(info);
		wm.setWifiEnabled(true);
		List<ScanResult> results = new ArrayList<ScanResult>();
		int level = -45;
		for (String name : scan) {
			ScanResult r = new ScanResult();
			r.SSID = name;
			r.capabilities = "[WPA2-PSK-CCMP][ESS]";
			r.level = level;
			level -= 15;
			results.add(r);
		}
		shadowOf(wm).setScanResults(results);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = ssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
		NetworkInfo ni = ShadowNetworkInfo.newInstance(ssid == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		shadowOf(cm).setActiveNetworkInfo(ni);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
	}

	/** The phone's location setting. */
	public void gps(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(on);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		settle();
	}

	/** A push message delivered as Google Play services would, to the app's messaging service. */
	public void push(String... keyValues) throws Exception {
		Intent intent = extras(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("google.message_id", "m-" + System.nanoTime()).putExtra("from", "100000000000"), keyValues);
		Class<? extends Service> cls = Class.forName("cn.meltazo.h4.gcm.GCMNotificationIntentService").asSubclass(Service.class);
		Service service = Robolectric.setupService(cls);
		cls.getMethod("handleIntent", Intent.class).invoke(service, intent);
		settle();
	}

	/** The shown windows, the topmost last: the top activity's and its dialogs, toasts, popups. */
	public List<View> windows() {
		List<View> list = new ArrayList<View>();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		Activity top = top();
		List<View> decors = new ArrayList<View>();
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() != top) {
				decors.add(c.get().getWindow().getDecorView());
			}
		}
		for (String name : wm.getViewRootNames()) {
			View root = wm.getRootView(name);
			if (root == null || root.getVisibility() != View.VISIBLE || decors.contains(root)) {
				continue;
			}
			Activity owner = owner(root.getContext());
			if (owner == null || owner == top) {
				list.add(root);
			}
		}
		// The activity's own window lies under its dialogs, even those shown before it was attached.
		if (top != null && list.remove(top.getWindow().getDecorView())) {
			list.add(0, top.getWindow().getDecorView());
		}
		return list;
	}

	private static Activity owner(Context c) {
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	public View view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			return null;
		}
		List<View> w = windows();
		for (int i = w.size() - 1; i >= 0; i--) {
			View v = w.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	private View need(String idName) {
		View v = view(idName);
		if (v == null) {
			throw new IllegalStateException("not shown: " + idName + "\n" + dump());
		}
		return v;
	}

	public void click(String idName) {
		need(idName).performClick();
		settle();
	}

	public void clickText(String text) {
		List<View> w = windows();
		for (int i = w.size() - 1; i >= 0; i--) {
			View v = findText(w.get(i), text);
			if (v != null) {
				while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
					v = (View) v.getParent();
				}
				v.performClick();
				settle();
				return;
			}
		}
		throw new IllegalStateException("no text shown: " + text + "\n" + dump());
	}

	private static View findText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public void type(String idName, String text) {
		((TextView) need(idName)).setText(text);
		settle();
	}

	public void check(String idName) {
		View v = need(idName);
		if (v instanceof CompoundButton) {
			((CompoundButton) v).performClick();
		} else {
			tap(v, v.getWidth() / 2f);
		}
		settle();
	}

	/** A finger's tap on a view at x, halfway down. */
	public void tap(View v, float x) {
		long t = android.os.SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps row n of a list or grid: the row's own click listener, or the list's item click; in another group, its child n. */
	public void item(String idName, int n) {
		if (!(need(idName) instanceof AdapterView)) {
			clickableIn(((ViewGroup) need(idName)).getChildAt(n)).performClick();
			settle();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) need(idName);
		if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
			list.setSelection(n);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(n, null, list);
		}
		View clickable = row == null ? null : clickableIn(row);
		if (clickable != null) {
			clickable.performClick();
		} else {
			list.performItemClick(row, n, list.getAdapter().getItemId(n));
		}
		settle();
	}

	private static View clickableIn(View v) {
		if (v.hasOnClickListeners() || v instanceof CompoundButton && v.isClickable()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = clickableIn(g.getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The Back key, to the topmost window. */
	public void back() {
		List<View> w = windows();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		View topWindow = w.isEmpty() ? null : w.get(w.size() - 1);
		if (topWindow != null && topWindow != top().getWindow().getDecorView()) {
			topWindow.dispatchKeyEvent(down);
			topWindow.dispatchKeyEvent(up);
		} else {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
		settle();
	}

	/** Whether any shown view, or a toast since the last dump, holds this text. */
	public boolean shows(String text) {
		return dump().contains(text) || toasts().contains(text);
	}

	public List<String> toasts() {
		List<String> list = new ArrayList<String>();
		for (android.widget.Toast t : shadowOf(app).getShownToasts()) {
			list.add(textOf(t));
		}
		return list;
	}

	private static String textOf(android.widget.Toast t) {
		View v = t.getView();
		if (v == null) {
			try {
				Object shadow = org.robolectric.shadow.api.Shadow.extract(t);
				java.lang.reflect.Field f = ShadowToast.class.getDeclaredField("text");
				f.setAccessible(true);
				return String.valueOf(f.get(shadow));
			} catch (Exception e) {
				return "";
			}
		}
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Every shown window with each shown view's id, text and checked state (a tappable view with neither id nor text: its background). */
	public String dump() {
		StringBuilder sb = new StringBuilder();
		Activity top = top();
		sb.append("activity ").append(top == null ? "-" : top.getClass().getName()).append('\n');
		for (View w : windows()) {
			sb.append("window ").append(w == (top == null ? null : top.getWindow().getDecorView()) ? "activity" : w.getClass().getSimpleName()).append('\n');
			dump(w, sb, 1);
		}
		List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
		for (int i = toastsSeen; i < shown.size(); i++) {
			sb.append("toast ").append(textOf(shown.get(i))).append('\n');
		}
		return sb.toString();
	}

	/** Marks the toasts shown so far as seen, so a later dump lists only new ones. */
	public void seenToasts() {
		toastsSeen = shadowOf(app).getShownToasts().size();
	}

	private void dump(View v, StringBuilder sb, int depth) {
		if (!v.isShown()) {
			return;
		}
		String id = v.getId() > 0 ? name(v.getId()) : null;
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		int bg = v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
		if (id == null && (text == null || text.isEmpty()) && v.hasOnClickListeners() && bg > 0) {
			sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(" (").append(name(bg)).append(")\n");
		}
		if (id != null || (text != null && !text.isEmpty())) {
			sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
			if (id != null) {
				sb.append(" #").append(id);
			}
			if (text != null && !text.isEmpty()) {
				sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
			}
			if (v instanceof CompoundButton) {
				sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
			} else {
				Boolean checked = checkedOf(v);
				if (checked != null) {
					sb.append(checked ? " [x]" : " [ ]");
				}
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb, depth + 1);
			}
		}
	}

	/** The on/off state of a custom switch that has an isCheck() or isChecked() method. */
	private static Boolean checkedOf(View v) {
		for (String m : new String[] { "isCheck", "isChecked", "getCheck" }) {
			try {
				Object r = v.getClass().getMethod(m).invoke(v);
				if (r instanceof Boolean) {
					return (Boolean) r;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	private String name(int id) {
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return null;
		}
	}
}
