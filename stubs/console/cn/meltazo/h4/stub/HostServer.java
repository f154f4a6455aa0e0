// Stand-in for the cloud servers (domain server, sub-server) and the alarm host (a device) the app talks to;
// not the real thing. It answers the protocol of notes/inv_net.md §1 on 127.0.0.1 from state seeded by stubs/host.txt.
package cn.meltazo.h4.stub;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

public class HostServer {
	public static final int LAN_PORT = 20003, SMARTLINK_PORT = 49999;
	static final String M = "5555", NOTIME = "**************";

	static class User {
		String name, pwd, sound;
		User(String n, String p, String s) { name = n; pwd = p; sound = s; }
	}

	static class Peijian {
		String xuhao, type, zone = "1", sound = "1", push = "1", alarmType = "00", alarmTime = NOTIME;
		boolean open, alarm;
	}

	static class Chazuo {
		String xuhao, type, line = "1", on = "0", openSt = "0", openH = "00", openM = "00", closeSt = "0", closeH = "00", closeM = "00", week = "1111111";
	}

	static class Guize {
		String state = "0", open = "1", all = "0";
		List<String> xuhao = new ArrayList<>();
	}

	class Client implements Runnable {
		final Socket s;
		Writer w;
		String user;
		Client(Socket s) { this.s = s; }

		synchronized void send(String line) {
			try { w.write(line + "\r\n"); w.flush(); } catch (IOException e) { }
		}

		public void run() {
			try (Socket so = s) {
				w = new OutputStreamWriter(so.getOutputStream(), StandardCharsets.UTF_8);
				BufferedReader r = new BufferedReader(new InputStreamReader(so.getInputStream(), StandardCharsets.UTF_8));
				String l;
				while ((l = r.readLine()) != null) {
					String a;
					synchronized (HostServer.this) { a = fen(this, l.trim()); }
					if (a != null) send(a);
				}
			} catch (IOException e) {
			} finally {
				clients.remove(this);
			}
		}
	}

	String device, code, version = "", mac = "", ringtone = "received.wav", newPwd = "123456", pairType = "00";
	int limit = 32, fixedDomainPort;
	boolean online = true;
	final List<User> users = new ArrayList<>();
	String mode = "0", exitSt = "1", exitT = "030", entrySt = "1", entryT = "020";
	final List<String> phones = new ArrayList<>();
	String[] siren = {"1", "2", "3"}, wireless = {"1", "1", "3"};
	String tamper = "1";
	final List<Peijian> peijian = new ArrayList<>();
	final List<Chazuo> chazuo = new ArrayList<>();
	final Guize[] guize = {new Guize(), new Guize(), new Guize(), new Guize()};
	final LinkedList<String> history = new LinkedList<>();
	String nextType, nextFail, ssid, wifiPwd;

	final Set<Client> clients = Collections.synchronizedSet(new LinkedHashSet<>());
	final List<Closeable> socks = new ArrayList<>();
	ServerSocket domain, sub;

	public HostServer(File data) throws IOException {
		for (String l : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			l = l.trim();
			int i = l.indexOf('=');
			if (l.isEmpty() || l.startsWith("#") || i < 0) continue;
			seed(l.substring(0, i).trim(), l.substring(i + 1).trim());
		}
	}

	void seed(String k, String v) {
		String[] w = v.split("\\s+");
		Map<String, String> o = new HashMap<>();
		for (String x : w) if (x.contains("=")) o.put(x.substring(0, x.indexOf('=')), x.substring(x.indexOf('=') + 1));
		switch (k) {
		case "device": device = v; break;
		case "code": code = v; break;
		case "online": online = "1".equals(v); break;
		case "version": version = v; break;
		case "mac": mac = v; break;
		case "ringtone": ringtone = v; break;
		case "newuserpassword": newPwd = v; break;
		case "pairtype": pairType = v; break;
		case "limit": limit = Integer.parseInt(v); break;
		case "user": users.add(new User(w[0], w[1], w.length > 2 ? w[2] : ringtone)); break;
		case "mode": mode = v; break;
		case "exit": exitSt = v.split(",")[0]; exitT = v.split(",")[1]; break;
		case "entry": entrySt = v.split(",")[0]; entryT = v.split(",")[1]; break;
		case "phones": phones.clear(); for (String p : v.split(",")) if (!p.isEmpty()) phones.add(p); break;
		case "siren": siren = v.split(","); break;
		case "wirelesssiren": wireless = v.split(","); break;
		case "tamper": tamper = v; break;
		case "acc": {
			Peijian p = new Peijian();
			p.xuhao = w[0]; p.type = w[1];
			p.zone = o.getOrDefault("zone", p.zone);
			p.sound = o.getOrDefault("sound", p.sound);
			p.push = o.getOrDefault("push", p.push);
			p.open = "1".equals(o.get("open"));
			if (o.containsKey("alarm")) { p.alarm = true; p.alarmType = o.get("alarm"); p.alarmTime = o.getOrDefault("time", shijian().substring(0, 14)); }
			peijian.add(p);
			break;
		}
		case "outlet": {
			Chazuo c = new Chazuo();
			c.xuhao = w[0]; c.type = w[1];
			c.line = o.getOrDefault("line", c.line);
			c.on = o.getOrDefault("on", c.on);
			if (o.containsKey("open")) { String[] t = o.get("open").split(","); c.openSt = t[0]; c.openH = t[1].substring(0, 2); c.openM = t[1].substring(2, 4); }
			if (o.containsKey("close")) { String[] t = o.get("close").split(","); c.closeSt = t[0]; c.closeH = t[1].substring(0, 2); c.closeM = t[1].substring(2, 4); }
			c.week = o.getOrDefault("week", c.week);
			chazuo.add(c);
			break;
		}
		case "rule": {
			Guize g = guize[Integer.parseInt(w[0]) - 1];
			g.state = o.getOrDefault("state", g.state);
			g.open = o.getOrDefault("open", g.open);
			g.all = o.getOrDefault("all", g.all);
			if (o.containsKey("outlets")) g.xuhao.addAll(Arrays.asList(o.get("outlets").split(",")));
			break;
		}
		case "history": history.addLast(v.replace(" ", "")); break;
		}
	}

	public HostServer start() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		domain = new ServerSocket(fixedDomainPort, 50, lo);
		sub = new ServerSocket(0, 50, lo);
		socks.add(domain);
		socks.add(sub);
		accept(domain, 0);
		accept(sub, 1);
		try {
			ServerSocket lan = fixedPort(() -> {
				ServerSocket s = new ServerSocket();
				s.setReuseAddress(true);
				s.bind(new InetSocketAddress(lo, LAN_PORT));
				return s;
			});
			socks.add(lan);
			accept(lan, 2);
		} catch (IOException e) {
			System.err.println("HostServer: LAN port " + LAN_PORT + " taken");
		}
		try {
			final DatagramSocket u = fixedPort(() -> new DatagramSocket(new InetSocketAddress(lo, SMARTLINK_PORT)));
			socks.add(u);
			daemon(() -> smartlink(u));
		} catch (IOException e) {
			System.err.println("HostServer: UDP port " + SMARTLINK_PORT + " taken");
		}
		return this;
	}

	interface Open<T> { T open() throws IOException; }

	/** A host stopped just before lets go of its fixed ports only once its threads have left accept or receive. */
	static <T> T fixedPort(Open<T> o) throws IOException {
		for (int i = 0; ; i++) {
			try {
				return o.open();
			} catch (IOException e) {
				if (i == 40) throw e;
				try { Thread.sleep(50); } catch (InterruptedException x) { throw e; }
			}
		}
	}

	public int domainPort() { return domain.getLocalPort(); }

	public void stop() {
		for (Closeable c : socks) try { c.close(); } catch (IOException e) { }
		synchronized (clients) { for (Client c : clients) try { c.s.close(); } catch (IOException e) { } }
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "HostServer");
		t.setDaemon(true);
		t.start();
	}

	void accept(final ServerSocket ss, final int kind) {
		daemon(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					s.setTcpNoDelay(true);
					if (kind == 1) {
						Client c = new Client(s);
						clients.add(c);
						daemon(c);
					} else daemon(() -> lines(s, kind));
				} catch (IOException e) { }
			}
		});
	}

	/** Domain server (kind 0) and the host's LAN port (kind 2): one reply per line, the socket stays open. */
	void lines(Socket s, int kind) {
		try (Socket so = s) {
			Writer w = new OutputStreamWriter(so.getOutputStream(), StandardCharsets.UTF_8);
			BufferedReader r = new BufferedReader(new InputStreamReader(so.getInputStream(), StandardCharsets.UTF_8));
			String l;
			while ((l = r.readLine()) != null) {
				String a;
				synchronized (this) { a = kind == 0 ? yuming(l.trim(), so) : lan(l.trim()); }
				if (a != null) { w.write(a + "\r\n"); w.flush(); }
			}
		} catch (IOException e) { }
	}

	String yuming(String l, Socket s) {
		if (!l.startsWith("CGC")) return null;
		if (!l.substring(3).equals(device)) return "CGF0000";
		String ip = s.getLocalAddress().getHostAddress(), port = "" + sub.getLocalPort();
		return "CGF1" + ll(ip) + ip + ll(port) + port;
	}

	String lan(String l) {
		if (!l.startsWith("CGC0210" + M)) return null;
		try {
			Rd r = new Rd(l.substring(11));
			String n = r.ll(), p = r.ll();
			ssid = n;
			wifiPwd = p;
			return "CGD0210555501";
		} catch (RuntimeException e) {
			return "CGD0210555500";
		}
	}

	void smartlink(DatagramSocket u) {
		byte[] b = new byte[1024];
		while (!u.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(b, b.length);
				u.receive(p);
				String[] t = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n", 2);
				byte[] ok;
				synchronized (this) {
					if (!online) continue;
					ssid = t[0];
					wifiPwd = t.length > 1 ? t[1] : "";
					ok = ("OK " + mac).getBytes(StandardCharsets.UTF_8);
				}
				u.send(new DatagramPacket(ok, ok.length, p.getSocketAddress()));
			} catch (IOException e) { }
		}
	}

	// ---- sub-server ----

	User user(String n) {
		for (User u : users) if (u.name.equals(n)) return u;
		return null;
	}

	boolean zhu(User u) { return !users.isEmpty() && users.get(0) == u; }

	String fen(Client c, String l) {
		if (l.startsWith("CGC0201")) return l.equals("CGC0201555511000") ? "CGS020155551" : "CGS0201555500";
		if (!l.startsWith("CGC02") || l.length() < 11) return null;
		String h = "CGS02" + l.substring(5, 7) + M;
		try {
			String a = fen(c, Integer.parseInt(l.substring(5, 7)), new Rd(l.substring(11)));
			return h + (a.startsWith("!") ? "0" + a.substring(1) : "1" + a);
		} catch (RuntimeException e) {
			return h + "099";
		}
	}

	/** Returns the body after the OK flag, or "!" + the 2-digit failure code. */
	String fen(Client c, int n, Rd r) {
		User me = c.user == null ? null : user(c.user);
		switch (n) {
		case 3: {
			String name = r.ll(), pwd = r.ll(), dev = r.n(8), sj = r.n(4);
			if (!dev.equals(device)) return "!00";
			if (!sj.equals(code)) return "!01";
			if (!users.isEmpty()) return "!02";
			users.add(new User(name, pwd, ringtone));
			c.user = name;
			return "";
		}
		case 4: {
			String dev = r.n(8), name = r.ll(), pwd = r.ll();
			if (!dev.equals(device)) return "!00";
			User u = user(name);
			if (u == null) return "!04";
			if (!u.pwd.equals(pwd)) return "!06";
			c.user = name;
			return zhu(u) ? "0" : "1";
		}
		case 6: case 13: {
			String dev = r.n(8), sj = r.n(4);
			if (!dev.equals(device)) return "!00";
			if (!sj.equals(code)) return "!01";
			User u = n == 6 ? user(r.ll()) : users.isEmpty() ? null : users.get(0);
			if (u == null) return "!04";
			String v = n == 6 ? u.pwd : u.name;
			return ll(v) + v;
		}
		}
		if (me == null) return "!09";
		switch (n) {
		case 5: {
			String o = r.ll(), nw = r.ll();
			if (!me.pwd.equals(o)) return "!07";
			me.pwd = nw;
			return "";
		}
		case 7: {
			if (!zhu(me)) return "!09";
			StringBuilder b = new StringBuilder(ll(users.size()));
			for (User u : users) b.append(ll(u.name)).append(u.name);
			return b.toString();
		}
		case 8: {
			if (!zhu(me)) return "!09";
			String name = r.ll();
			if (user(name) != null) return "!03";
			users.add(new User(name, newPwd, ringtone));
			return "";
		}
		case 9: {
			if (!zhu(me)) return "!09";
			User u = user(r.ll());
			if (u == null) return "!04";
			if (zhu(u)) return "!09";
			users.remove(u);
			return "";
		}
		case 11:
			if (!zhu(me)) return "!09";
			users.clear();
			return "";
		case 14: {
			User u = user(r.ll());
			if (u == null) return "!04";
			return ll(u.name) + u.name + ll(u.sound) + u.sound;
		}
		case 15: {
			User u = user(r.ll());
			if (u == null) return "!04";
			u.sound = r.ll();
			return "";
		}
		case 10: {
			String p = r.n(Integer.parseInt(r.n(4)));
			if (!online) return "!08";
			String a = zhuji(p);
			return a == null ? "!99" : a.startsWith("!") ? a : si(a) + a;
		}
		}
		return "!99";
	}

	// ---- alarm host (cs_10 payloads) ----

	String zhuji(String p) {
		String k = p.substring(0, 2);
		Rd r = new Rd(p.substring(2));
		switch (k) {
		case "33": {
			StringBuilder b = new StringBuilder("33").append(exitSt).append(exitT).append(entrySt).append(entryT).append(phones.size());
			for (String t : phones) b.append(ll(t)).append(t);
			return b.append(String.join("", siren)).append(String.join("", wireless)).append(tamper).toString();
		}
		case "31": case "17": {
			String[] v = {r.n(1), r.n(1), r.rest()};
			if (v[2].length() != 1) return k + "0";
			if (k.equals("31")) siren = v; else wireless = v;
			return k + "1";
		}
		case "34": tamper = r.n(1); return "341";
		case "11": {
			String t = r.n(1);
			if (t.equals("3")) chazuo.clear();
			else peijian.removeIf(x -> t.equals("1") || t.equals("2") && x.type.equals("02"));
			return "111";
		}
		case "04": {
			String es = r.n(1), et = r.n(3), ns = r.n(1), nt = r.n(3);
			List<String> ph = phoneList(r);
			String vol = r.n(1), time = r.rest();
			if (time.length() != 1) return "040";
			exitSt = es; exitT = et; entrySt = ns; entryT = nt;
			phones.clear(); phones.addAll(ph);
			siren[1] = vol; siren[2] = time;
			return "041";
		}
		case "08": {
			List<String> ph = phoneList(r);
			phones.clear(); phones.addAll(ph);
			return "081";
		}
		case "20": case "01": return liebiao(k);
		case "09": {
			String m = r.n(1);
			if (!"012".contains(m)) return "090";
			mode = m;
			history.addFirst("10" + (m.equals("0") ? "01" : m.equals("1") ? "00" : "02") + shijian());
			if (m.equals("0")) for (Peijian x : peijian) { x.alarm = false; x.alarmType = "00"; x.alarmTime = NOTIME; }
			guize(m.equals("1") ? 0 : m.equals("0") ? 1 : 2);
			return "091";
		}
		case "32": {
			StringBuilder b = new StringBuilder("32").append(ll(chazuo.size()));
			for (Chazuo c : chazuo) b.append(c.xuhao).append(c.type).append(c.line).append(c.on).append(dingshi(c));
			return b.toString();
		}
		case "10": {
			String v = r.n(1);
			for (Chazuo c : chazuo) c.on = v;
			return "101";
		}
		case "03": {
			String t = r.n(2), x = r.n(2);
			if (t.equals("10") || t.equals("11")) {
				Chazuo c = chazuo(x);
				if (c == null) return "!18";
				return "03" + c.type + c.xuhao + c.line + c.on + c.openSt + c.openH + c.openM + c.closeSt + c.closeH + c.closeM + c.week;
			}
			Peijian a = peijian(x);
			if (a == null) return "!18";
			return "03" + a.type + a.xuhao + a.zone + (a.type.equals("00") ? a.sound + a.push : "");
		}
		case "05": {
			if (r.rest().isEmpty()) return "050";
			String t = r.n(2), x = r.n(2);
			if (t.equals("10") || t.equals("11")) {
				Chazuo c = chazuo(x);
				if (c == null) return "050";
				String[] v = {r.n(1), r.n(1), r.n(2), r.n(2), r.n(1), r.n(2), r.n(2), r.n(7)};
				c.on = v[0]; c.openSt = v[1]; c.openH = v[2]; c.openM = v[3]; c.closeSt = v[4]; c.closeH = v[5]; c.closeM = v[6]; c.week = v[7];
				return "051";
			}
			Peijian a = peijian(x);
			if (a == null) return "050";
			if (!r.rest().isEmpty()) a.zone = r.n(1);
			if (a.type.equals("00")) { a.sound = r.n(1); a.push = r.n(1); }
			return "051";
		}
		case "06": {
			String v = r.n(1);
			int n = Integer.parseInt(r.n(2));
			boolean ok = n > 0;
			for (int i = 0; i < n; i++) {
				Chazuo c = chazuo(r.n(2));
				if (c == null) ok = false; else c.on = v;
			}
			return "06" + (ok ? "1" : "0");
		}
		case "12": {
			String num = r.n(1);
			Guize g = guize[Integer.parseInt(num) - 1];
			StringBuilder y = new StringBuilder(), no = new StringBuilder();
			int ny = 0, nn = 0;
			for (Chazuo c : chazuo) {
				if (g.xuhao.contains(c.xuhao)) { y.append(c.xuhao); ny++; } else { no.append(c.xuhao); nn++; }
			}
			return "12" + num + g.state + g.open + g.all + ll(ny) + y + ll(nn) + no;
		}
		case "13": {
			Guize g = guize[Integer.parseInt(r.n(1)) - 1];
			String st = r.n(1), op = r.n(1), all = r.n(1);
			int n = Integer.parseInt(r.n(2));
			List<String> x = new ArrayList<>();
			for (int i = 0; i < n; i++) x.add(r.n(2));
			g.state = st; g.open = op; g.all = all;
			g.xuhao.clear(); g.xuhao.addAll(x);
			return "131";
		}
		case "16": return "16" + guize[0].state + guize[1].state + guize[2].state + guize[3].state;
		case "22": {
			String s = r.n(3);
			int from = Math.max(Integer.parseInt(s) - 1, 0), to = Math.min(from + 10, history.size());
			StringBuilder b = new StringBuilder();
			for (int i = from; i < to; i++) b.append(history.get(i));
			return "22" + s + ll(Math.max(to - from, 0)) + b;
		}
		case "23": return peidui();
		case "25": return "25" + ll(version) + version;
		case "26": case "35": return k + "1";
		case "27": {
			StringBuilder b = new StringBuilder();
			int n = 0;
			for (Peijian a : peijian) if (a.open) { b.append(a.xuhao); n++; }
			return "2730" + ll(n) + b;
		}
		}
		return null;
	}

	List<String> phoneList(Rd r) {
		int n = Integer.parseInt(r.n(1));
		List<String> ph = new ArrayList<>();
		for (int i = 0; i < n; i++) ph.add(r.ll());
		return ph;
	}

	String liebiao(String k) {
		StringBuilder b = new StringBuilder(k).append(mode).append(ll(peijian.size()));
		for (Peijian a : peijian) {
			b.append(a.type).append(a.xuhao).append("1").append(a.alarm ? "1" : "0").append(a.alarmType);
			if (k.equals("20")) b.append(a.alarmTime);
		}
		return b.toString();
	}

	/** The next timer event of an outlet by the clock: state ("1" on, "0" off, "2" none) + hour2 + minute2. */
	String dingshi(Chazuo c) {
		String now = shijian().substring(8, 12), best = null;
		for (String[] t : new String[][]{{c.openSt, c.openH + c.openM, "1"}, {c.closeSt, c.closeH + c.closeM, "0"}}) {
			if (!t[0].equals("1")) continue;
			String key = (t[1].compareTo(now) > 0 ? "0" : "1") + t[1] + t[2];
			if (best == null || key.compareTo(best) < 0) best = key;
		}
		return best == null ? "20000" : best.substring(5) + best.substring(1, 5);
	}

	String peidui() {
		String t = nextType != null ? nextType : pairType, fail = nextFail;
		nextType = null;
		nextFail = null;
		if (fail != null) return "23" + fail + "00" + t + "00";
		if (peijian.size() + chazuo.size() >= limit) return "2303" + "00" + t + "00";
		String x = null;
		for (int i = 1; i < 100 && x == null; i++) {
			String s = ll(i);
			if (peijian(s) == null && chazuo(s) == null) x = s;
		}
		if (x == null) return "2303" + "00" + t + "00";
		int num = 0;
		for (Peijian a : peijian) if (a.type.equals(t)) num++;
		for (Chazuo c : chazuo) if (c.type.equals(t)) num++;
		if (t.equals("10") || t.equals("11")) {
			Chazuo c = new Chazuo();
			c.xuhao = x; c.type = t;
			chazuo.add(c);
		} else {
			Peijian a = new Peijian();
			a.xuhao = x; a.type = t;
			if (t.equals("32")) a.zone = "0";
			peijian.add(a);
		}
		return "2301" + x + t + ll(num);
	}

	/** Runs rule i (0 arm, 1 disarm, 2 home, 3 alarm link) on the outlets. */
	void guize(int i) {
		Guize g = guize[i];
		if (!g.state.equals("1")) return;
		for (Chazuo c : chazuo) if (g.all.equals("1") || g.xuhao.contains(c.xuhao)) c.on = g.open;
	}

	Peijian peijian(String x) {
		for (Peijian a : peijian) if (a.xuhao.equalsIgnoreCase(x)) return a;
		return null;
	}

	Chazuo chazuo(String x) {
		for (Chazuo c : chazuo) if (c.xuhao.equals(x)) return c;
		return null;
	}

	// ---- console ----

	/** Writes a line to every logged-in socket; returns how many got it. */
	int push(String line) {
		int n = 0;
		synchronized (clients) {
			for (Client c : clients) if (c.user != null) { c.send(line); n++; }
		}
		return n;
	}

	String forward(String payload) { return "CGS0210" + M + "1" + si(payload) + payload; }

	public synchronized String command(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "alarm": {
				String x = w[1].toUpperCase(), t = w[2], c = w[3], time = shijian();
				Peijian a = peijian(x);
				if (a != null) { a.alarm = true; a.alarmType = c; a.alarmTime = time.substring(0, 14); }
				history.addFirst("11" + x.toLowerCase() + t + c + time);
				guize(3);
				return "pushed to " + push("CGS0253" + x + t + c + time.substring(0, 14));
			}
			case "tip05": return "pushed to " + push("CGS0255" + "05" + w[1] + w[2]);
			case "tip06": return "pushed to " + push("CGS0255" + "06" + w[1]);
			case "elsewhere": return "pushed to " + push("CGS0251");
			case "deleted": return "pushed to " + push("CGS0252");
			case "cleared":
				for (Peijian a : peijian) { a.alarm = false; a.alarmType = "00"; a.alarmTime = NOTIME; }
				return "pushed to " + push("CGS0254" + M);
			case "push01": return "pushed to " + push(forward(liebiao("01")));
			case "push28": {
				String time = shijian();
				history.addFirst("11" + w[1].toLowerCase() + "00" + w[2] + time);
				return "pushed to " + push(forward("28" + w[1].toUpperCase() + w[2] + time));
			}
			case "pair":
				if (w[1].equals("fail")) { nextFail = w[2]; return "next pairing fails with " + w[2]; }
				nextType = w[1];
				return "next pairing adds type " + w[1];
			case "drop": {
				int n = 0;
				synchronized (clients) { for (Client c : clients) try { c.s.close(); n++; } catch (IOException e) { } }
				return "dropped " + n;
			}
			case "unregister": users.clear(); return "device has no accounts";
			case "offline": online = false; return "host offline";
			case "online": online = true; return "host online";
			case "open": {
				Peijian a = peijian(w[1]);
				if (a == null) return "no accessory " + w[1];
				a.open = w[2].equals("1");
				return "accessory " + w[1] + (a.open ? " open" : " closed");
			}
			case "state":
				return "device=" + device + " online=" + (online ? 1 : 0) + " mode=" + mode + " users=" + yonghu() + "\n"
						+ "accessories: " + get("accessories") + "\n" + "outlets: " + get("outlets") + "\n"
						+ "rules: " + get("rules") + "\n" + get("delays") + " phones=" + get("phones") + " " + get("sirens") + "\n"
						+ "wifi: " + get("wifi") + " history=" + history.size();
			case "get":
				if (w[1].equals("sound")) { User u = user(w[2]); return u == null ? "no user" : u.sound; }
				if (w[1].equals("user")) { User u = user(w[2]); return u == null ? "no user" : u.pwd; }
				return get(w[1]);
			}
		} catch (RuntimeException e) {
			return "bad command: " + line;
		}
		return "unknown command: " + line;
	}

	String yonghu() {
		StringBuilder b = new StringBuilder();
		for (User u : users) b.append(b.length() > 0 ? "," : "").append(u.name);
		return b.toString();
	}

	String get(String what) {
		StringBuilder b = new StringBuilder();
		switch (what) {
		case "wifi": return ssid == null ? "none" : ssid + " " + wifiPwd;
		case "mode": return mode;
		case "users": return yonghu();
		case "phones": return String.join(",", phones);
		case "delays": return "exit=" + exitSt + "," + exitT + " entry=" + entrySt + "," + entryT;
		case "sirens": return "siren=" + String.join(",", siren) + " wireless=" + String.join(",", wireless) + " tamper=" + tamper;
		case "history": return String.join(" ", history);
		case "accessories":
			for (Peijian a : peijian)
				b.append(a.xuhao).append(':').append(a.type).append(" zone=").append(a.zone)
						.append(a.type.equals("00") ? " sound=" + a.sound + " push=" + a.push : "")
						.append(a.open ? " open" : "").append(a.alarm ? " alarm=" + a.alarmType : "").append("; ");
			return b.toString().trim();
		case "outlets":
			for (Chazuo c : chazuo)
				b.append(c.xuhao).append(':').append(c.type).append(" on=").append(c.on).append(" open=").append(c.openSt).append(',').append(c.openH).append(c.openM)
						.append(" close=").append(c.closeSt).append(',').append(c.closeH).append(c.closeM).append(" week=").append(c.week).append("; ");
			return b.toString().trim();
		case "rules":
			for (int i = 0; i < 4; i++)
				b.append(i + 1).append(": state=").append(guize[i].state).append(" open=").append(guize[i].open).append(" all=").append(guize[i].all)
						.append(" outlets=").append(String.join(",", guize[i].xuhao)).append("; ");
			return b.toString().trim();
		}
		return "unknown: " + what;
	}

	// ---- fields ----

	static String ll(String s) { return ll(s.length()); }

	static String ll(int n) { return n < 10 ? "0" + n : "" + n; }

	static String si(String s) { return String.format("%04d", s.length()); }

	/** yyyyMMddHHmmss + weekday (Monday 1 .. Sunday 7). */
	static String shijian() {
		Calendar c = Calendar.getInstance();
		int d = c.get(Calendar.DAY_OF_WEEK);
		return new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime()) + (d == Calendar.SUNDAY ? 7 : d - 1);
	}

	/** Cuts fixed-width and length-prefixed fields off the front of a line. */
	static class Rd {
		String s;
		Rd(String s) { this.s = s; }
		String n(int k) { String v = s.substring(0, k); s = s.substring(k); return v; }
		String ll() { return n(Integer.parseInt(n(2))); }
		String rest() { return s; }
	}

	public static void main(String[] a) throws IOException {
		HostServer h = new HostServer(new File(a.length > 0 ? a[0] : "stubs/host.txt"));
		if (a.length > 1) h.fixedDomainPort = Integer.parseInt(a[1]);
		h.start();
		System.out.println("domain server on 127.0.0.1:" + h.domainPort() + ", sub-server on " + h.sub.getLocalPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String l;
		while ((l = in.readLine()) != null) if (!l.trim().isEmpty()) System.out.println(h.command(l.replaceFirst("^host\\s+", "")));
		h.stop();
	}
}
