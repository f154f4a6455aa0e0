/*
 * Calls the app's network and update entry points directly, without screens. It covers FTP upload,
 * download and delete against an embedded Apache FtpServer, the version.json check and dialogs of
 * UpdateVersion, and TcpNet and Client handshakes against a HostServer sub-server. FTP is pointed
 * at the local server through the meltazo.ftp system properties, and stop clears them and stops
 * both servers after each test. The three progress listeners append every step to steps and keep
 * sizes only for in-progress steps, so tests compare the step sequence and the last size.
 */
package cn.meltazo.h4;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;
import cn.meltazo.h4.ftp.FTP;
import cn.meltazo.h4.ftp.UpdateVersion;
import cn.meltazo.h4.net.CAccept;
import cn.meltazo.h4.net.CSend;
import cn.meltazo.h4.net.Client;
import cn.meltazo.h4.net.TcpNet;
import cn.meltazo.h4.stub.HostServer;
import cn.meltazo.h4.util.AppListener;
import cn.meltazo.h4.util.GC;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	FtpServer ftpd;
	HostServer host;
	/**
	 * Shared by the three listeners and cleared by tests between operations, so each check sees
	 * only one call's steps.
	 */
	final List<String> steps = new ArrayList<>();
	final List<Long> sizes = new ArrayList<>();

	@After
	public void stop() {
		if (ftpd != null) ftpd.stop();
		if (host != null) host.stop();
		System.clearProperty("meltazo.ftp");
		System.clearProperty("meltazo.ftp.port");
	}

	/** An FTP server on 127.0.0.1 with the account FTP names; the setting points FTP at it. */
	File ftpServer() throws Exception {
		File home = tmp.newFolder("ftp");
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		l.setServerAddress("127.0.0.1");
		// Port 0 lets the listener pick a free port. That port is read back after the server is
		// built and put into the port property.
		l.setPort(0);
		f.addListener("default", l.createListener());
		BaseUser u = new BaseUser();
		u.setName("ftpuser");
		u.setPassword("FTP_PASSWORD");
		u.setHomeDirectory(home.getPath());
		// Write permission is needed, or the upload and delete calls would be refused.
		u.setAuthorities(Collections.singletonList(new WritePermission()));
		f.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		f.getUserManager().save(u);
		ftpd = f.createServer();
		ftpd.start();
		System.setProperty("meltazo.ftp", "127.0.0.1");
		System.setProperty("meltazo.ftp.port", "" + f.getListener("default").getPort());
		return home;
	}

	/** The stand-in's sub-server port, as the domain server names it. */
	int subPort() throws Exception {
		// The server is kept in the host field so that stop shuts it down.
		host = new HostServer(new File("stubs/host.txt")).start();
		try (Socket s = new Socket("127.0.0.1", host.domainPort())) {
			s.getOutputStream().write(CSend.huodeIP("12345678").getBytes());
			String r = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
			// The reply has a two-digit length at offsets 4 and 5, and the port follows after 8
			// plus that length. If the length field were 09, the port would start at index 17.
			int n = Integer.parseInt(r.substring(4, 6));
			return Integer.parseInt(r.substring(8 + n));
		}
	}

	int closedPort() throws IOException {
		// Binds a free port and closes it, so a later connect there is normally refused.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Sizes are kept only for the in-progress step. The download ends at 100, while the upload
	 * ends at the file's byte count.
	 */
	FTP.UploadProgressListener up = (step, size, file) -> { steps.add(step); if (step.equals("ftp文件正在上传")) sizes.add(size); };
	FTP.DownLoadProgressListener down = (step, size, file) -> { steps.add(step); if (step.equals("ftp文件正在下载")) sizes.add(size); };
	FTP.DeleteFileProgressListener del = steps::add;

	@Test
	public void ftpUploadDownloadDelete() throws Exception {
		File home = ftpServer();
		byte[] data = new byte[50000];
		// Seed 1 gives the same 50,000 bytes on every run. The upload lands at apk/h4.apk under
		// the FTP home, and the download must return identical bytes.
		new Random(1).nextBytes(data);
		File f = tmp.newFile("h4.apk");
		Files.write(f.toPath(), data);
		FTP ftp = new FTP();

		ftp.uploadSingleFile(f, "apk", up);
		assertEquals("ftp连接成功", steps.get(0));
		assertEquals(Arrays.asList("ftp文件上传成功", "ftp断开连接"), steps.subList(steps.size() - 2, steps.size()));
		assertEquals(data.length, (long) sizes.get(sizes.size() - 1));
		assertArrayEquals(data, Files.readAllBytes(new File(home, "apk/h4.apk").toPath()));

		steps.clear();
		sizes.clear();
		File dir = tmp.newFolder("down");
		ftp.downloadSingleFile("apk/h4.apk", dir.getPath() + "/", "h4.apk", down);
		assertEquals(Arrays.asList("ftp文件下载成功", "ftp断开连接"), steps.subList(steps.size() - 2, steps.size()));
		assertTrue(sizes.size() > 1);
		assertEquals(100, (long) sizes.get(sizes.size() - 1));
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "h4.apk").toPath()));

		steps.clear();
		ftp.deleteSingleFile("apk/h4.apk", del);
		// Delete reports connected, deleted and disconnected, exactly in that order, and removes
		// the file from the FTP home.
		assertEquals(Arrays.asList("ftp连接成功", "ftp文件删除成功", "ftp断开连接"), steps);
		assertFalse(new File(home, "apk/h4.apk").exists());
	}

	@Test
	public void updateVersionNoticeThenDownload() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateVersion u = new UpdateVersion(a);
		File json = new File(Environment.getExternalStorageDirectory(), "version.json");
		json.getParentFile().mkdirs();
		Files.write(json.toPath(), "{\"verCode\":\"2\",\"verName\":\"h4.apk\",\"verPath\":\"apk/h4.apk\"}".getBytes());
		// getJsonData reads version.json from external storage. A verCode of 2 reports an update,
		// and 0 does not.
		assertTrue(u.isUpdateVersion(a, u.getJsonData()));
		Files.write(json.toPath(), "{\"verCode\":\"0\",\"verName\":\"h4.apk\",\"verPath\":\"apk/h4.apk\"}".getBytes());
		assertFalse(u.isUpdateVersion(a, u.getJsonData()));

		u.showNoticeDialog();
		// Idling the main looper lets each dialog show before it is read.
		shadowOf(getMainLooper()).idle();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.appyigengxinqinggengxinhoushiyong), shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(notice.isShowing());
		// Confirming the notice closes it and opens the download dialog, whose progress text
		// starts at 0%.
		AlertDialog load = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(load.isShowing());
		assertNotNull(load.findViewById(R.id.update_progress));
		assertEquals("0%", ((TextView) load.findViewById(R.id.update_pregressNum)).getText().toString());
	}

	@Test
	public void tcpNetHandshake() throws Exception {
		int port = subPort();
		BlockingQueue<String> got = new LinkedBlockingQueue<>();
		TcpNet.getStartConnect("127.0.0.1", port);
		// Sends the handshake and waits up to 10 s on the callback queue for CGS020155551, which
		// ca_1woshou accepts.
		TcpNet.getSend(got::add, CSend.cs_1woshou());
		String r = got.poll(10, TimeUnit.SECONDS);
		TcpNet.getClose();
		assertEquals("CGS020155551", r);
		assertTrue(CAccept.ca_1woshou(r));
	}

	@Test
	public void clientHandshakeAndReconnect() throws Exception {
		int port = subPort();
		BlockingQueue<String> got = new LinkedBlockingQueue<>();
		// Runs connect, handshake and close twice, so Client must accept a new connection after
		// getClose.
		for (int i = 0; i < 2; i++) {
			Client.getContent("127.0.0.1", port);
			Client.getSend(got::add, CSend.cs_1woshou());
			assertEquals("CGS020155551", got.poll(10, TimeUnit.SECONDS));
			Client.getClose();
		}
	}

	@Test
	public void appListenerGetsTcpNetFailure() throws Exception {
		BlockingQueue<String> got = new LinkedBlockingQueue<>();
		AppListener.setListener(got::add);
		// a failed connect leaves no socket behind, so each later one is tried and reported
		TcpNet.getStartConnect("127.0.0.1", closedPort());
		// Each failed connect, through getStartConnect or getConnect, hands GC.getNetException to
		// the AppListener callback.
		assertEquals(GC.getNetException, got.poll(10, TimeUnit.SECONDS));
		TcpNet.getConnect("127.0.0.1", closedPort());
		assertEquals(GC.getNetException, got.poll(10, TimeUnit.SECONDS));
		TcpNet.getStartConnect("127.0.0.1", closedPort());
		assertEquals(GC.getNetException, got.poll(10, TimeUnit.SECONDS));
		TcpNet.getClose();
	}

	@Test
	public void tcpNetClosesAResetConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			TcpNet.getStartConnect("127.0.0.1", server.getLocalPort());
			Socket s = server.accept();
			// Closing with linger 0 resets the connection. TcpNet must then clear its socket
			// within 50 × 100 ms.
			s.setSoLinger(true, 0);
			s.close();
			for (int i = 0; i < 50 && TcpNet.socket != null; i++) {
				Thread.sleep(100);
			}
			assertNull(TcpNet.socket);
		}
	}

	@Test
	public void failures() throws Exception {
		// no FTP server
		System.setProperty("meltazo.ftp", "127.0.0.1");
		System.setProperty("meltazo.ftp.port", "" + closedPort());
		File f = tmp.newFile("h4.apk");
		new FTP().uploadSingleFile(f, "apk", up);
		new FTP().downloadSingleFile("apk/h4.apk", tmp.getRoot() + "/", "h4.apk", down);
		new FTP().deleteSingleFile("apk/h4.apk", del);
		assertEquals(Arrays.asList("ftp连接失败", "ftp连接失败", "ftp连接失败"), steps);

		// a file missing on the server
		steps.clear();
		File home = ftpServer();
		new FTP().downloadSingleFile("apk/none.apk", tmp.getRoot() + "/", "none.apk", down);
		new FTP().deleteSingleFile("apk/none.apk", del);
		// With the server up but the file absent, download and delete each report connected and
		// then not found, and no local file is created.
		assertEquals(Arrays.asList("ftp连接成功", "ftp上文件不存在", "ftp连接成功", "ftp上文件不存在"), steps);
		assertFalse(new File(tmp.getRoot(), "none.apk").exists());

		// a folder: the server refuses to send it
		steps.clear();
		// Makes apk a directory holding a file, so a download of apk reports failure and then
		// disconnect after the connect step.
		new File(home, "apk").mkdir();
		new File(home, "apk/h4.apk").createNewFile();
		new FTP().downloadSingleFile("apk", tmp.getRoot() + "/", "apk.apk", down);
		assertEquals(Arrays.asList("ftp文件下载失败", "ftp断开连接"), steps.subList(1, steps.size()));

		// no version.json
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateVersion u = new UpdateVersion(a);
		new File(Environment.getExternalStorageDirectory(), "version.json").delete();
		// Without version.json the JSON text is empty and no update is reported.
		assertEquals("", u.getJsonData());
		assertFalse(u.isUpdateVersion(a, u.getJsonData()));
	}
}
