// Stand-in for the app's backend (all *.example hosts): HTTP :80 and HTTPS :443 on 127.0.0.1, token handshake, feeds, members, images.
package backend;

import static backend.Json.obj;
import static java.nio.charset.StandardCharsets.UTF_8;

import backend.Turf.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

/**
 * One per JVM. Paywall: every account answers premium "non" with 0 Turf Machine credits until test code calls
 * setPremium / setCredits. If another class loader of this JVM (a second Robolectric sandbox) already runs the
 * server, start() returns a handle that drives it through /__stand-in/ with the per-run key of a system property.
 */
public final class Backend {
	/** API users of the token handshake (TurfoAuth and RestAPI send the same pair). */
	static final Map<String, String> API_USERS = Map.of("YOUR_API_USERNAME", "YOUR_API_KEY");
	static final List<String> EVENTS = List.of("arrivees_officielles", "arrivee_officielle_quinte", "ecarts_premium", "non_partants", "chute_de_cote", "grosse_cote", "actualites");
	private static final String KEY_PROP = "backend.stand-in.key";
	private static final Pattern DAY_FEED = Pattern.compile("(reunions|courses|partants|pronos)(-hier|-lendemain)?\\.php");
	private static Backend current;

	static final class Member {
		final Map<String, Object> account;
		volatile boolean premium;
		volatile int credits;
		final Set<String> follows = ConcurrentHashMap.newKeySet(), paid = ConcurrentHashMap.newKeySet();
		final Map<String, Integer> subs = new ConcurrentHashMap<>();
		Member(Map<String, Object> account) { this.account = account; }
		String field(String k) { return (String) account.get(k); }
	}

	private final boolean owner;
	private final String key;
	private Turf turf;
	private Premium prem;
	private HttpServer http, https;
	private ExecutorService pool;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, Member> members = new ConcurrentHashMap<>();
	private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private volatile String[] maintenance;
	private volatile String failing;
	private volatile boolean maintenanceUnflagged;

	private Backend(boolean owner, String key) { this.owner = owner; this.key = key; }

	/** Starts the stand-in once per JVM (idempotent) and returns it. */
	public static synchronized Backend start() {
		if (current != null) return current;
		String k = System.getProperty(KEY_PROP);
		// A key that another class loader left in the system property makes this instance a
		// non-owner, which sends every switch to the running server over HTTP; if the ping fails,
		// the key counts as stale and a new server starts here.
		if (k != null) try { return current = new Backend(false, call(k, "ping", "", "")); } catch (IOException e) { /* stale key: start our own */ }
		Backend b = new Backend(true, UUID.randomUUID().toString());
		try {
			b.turf = new Turf(find("stubs/server/data"));
			b.prem = new Premium(b.turf);
			// Reset fills members from the data accounts before either server listens, so the
			// first request already finds every account non-premium with zero credits.
			b.cmd("reset", "", "");
			b.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
			b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl()));
			b.https = s;
			for (HttpServer h : new HttpServer[] {b.http, b.https}) { h.createContext("/", b::handle); h.setExecutor(b.pool); h.start(); }
		} catch (Exception e) {
			b.close();
			throw new IllegalStateException("backend stand-in: cannot start (" + e + ")" + (e instanceof BindException ? ": ports 80/443 busy or not root" : ""), e);
		}
		// The key is published only after both servers have started, so another class loader never
		// picks up the key of a server that failed to start.
		System.setProperty(KEY_PROP, b.key);
		return current = b;
	}

	/** Stops the stand-in; the ports are free afterwards. */
	public static synchronized void stop() {
		if (current != null && current.owner) current.close();
		else if (current != null) {
			// A non-owner sends stop once, then pings every 100 ms for up to 50 tries; the first
			// call that fails means the owner has closed its ports and ends the wait. The owner
			// waits 200 ms before closing, so the reply to stop still gets through.
			for (int i = 0; i < 50; i++) try { call(current.key, i == 0 ? "stop" : "ping", "", ""); Thread.sleep(100); } catch (Exception e) { break; }
		}
		current = null;
	}

	/** Test switch: makes the account premium (or not). */
	public static void setPremium(String login, boolean premium) { need().cmd("premium", login, "" + premium); }

	/** Test switch: gives the account this many Turf Machine credits. */
	public static void setCredits(String login, int credits) { need().cmd("credits", login, "" + credits); }

	/** Test switch: maintenance.php answers "oui" with this title and message (titre null: "non" again). */
	public static void setMaintenance(String titre, String message) { need().cmd("maintenance", titre == null ? "" : titre, message == null ? "" : message); }

	/** Test switch: requests whose path ends with pathSuffix answer 500, as a server in trouble does (null: none again). */
	public static void setFailing(String pathSuffix) { need().cmd("failing", "", pathSuffix == null ? "" : pathSuffix); }
	/** Test switch: maintenance.php answers without its "maintenance" field (false: as usual again). */
	public static void setMaintenanceUnflagged(boolean on) { need().cmd("unflagged", "", "" + on); }

	/** Turf Machine credits left on the account. */
	public static int credits(String login) { return Integer.parseInt(need().cmd("getcredits", login, "")); }

	/** Number of requests whose path ends with pathSuffix (e.g. "auth.php", "/partants.php"). */
	public static int requests(String pathSuffix) { return Integer.parseInt(need().cmd("requests", "", pathSuffix)); }

	/** Back to the initial state: nobody premium, no credits, follows, subscriptions, bought tickets or counts. */
	public static void reset() { need().cmd("reset", "", ""); }

	/** Runs the stand-in until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in up on 127.0.0.1:80 and :443");
		Thread.sleep(Long.MAX_VALUE);
	}

	private static Backend need() { if (current == null) throw new IllegalStateException("Backend.start() first"); return current; }

	private Member member(String login) { Member m = members.get(login); if (m == null) throw new IllegalArgumentException("no account " + login); return m; }

	private void close() {
		for (HttpServer h : new HttpServer[] {http, https}) if (h != null) h.stop(0);
		if (pool != null) pool.shutdownNow();
		System.clearProperty(KEY_PROP);
	}

	/** The switches, run here by the owner, else sent to the owner. */
	private String cmd(String command, String login, String value) {
		if (!owner) try { return call(key, command, login, value); } catch (IOException e) { throw new IllegalStateException("backend stand-in control: " + e, e); }
		switch (command) {
			case "ping": return key;
			case "premium": member(login).premium = Boolean.parseBoolean(value); return "ok";
			case "credits": member(login).credits = Integer.parseInt(value); return "ok";
			case "getcredits": return "" + member(login).credits;
			case "maintenance": maintenance = login.isEmpty() ? null : new String[] {login, value}; return "ok";
			case "failing": failing = value.isEmpty() ? null : value; return "ok";
			case "unflagged": maintenanceUnflagged = Boolean.parseBoolean(value); return "ok";
			case "requests": return "" + counts.entrySet().stream().filter(e -> e.getKey().endsWith(value)).mapToInt(e -> e.getValue().get()).sum();
			case "reset":
				for (Map<String, Object> a : turf.accounts) members.put((String) a.get("login"), new Member(a));
				counts.clear();
				maintenance = null;
				failing = null;
				maintenanceUnflagged = false;
				return "ok";
			case "stop": // from another class loader: answer first, then close
				new Thread(() -> {
					try { Thread.sleep(200); } catch (InterruptedException e) { /* close now */ }
					synchronized (Backend.class) { close(); if (current == this) current = null; }
				}).start();
				return "ok";
			default: return null;
		}
	}

	private static String call(String key, String command, String login, String value) throws IOException {
		HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1/__stand-in/" + command + "?key=" + key + "&login=" + URLEncoder.encode(login, UTF_8)
				+ "&v=" + URLEncoder.encode(value, UTF_8)).openConnection(Proxy.NO_PROXY);
		h.setConnectTimeout(2000);
		if (h.getResponseCode() != 200) throw new IOException("HTTP " + h.getResponseCode());
		try (InputStream in = h.getInputStream()) { return new String(in.readAllBytes(), UTF_8); }
	}

	// ---------------------------------------------------------------- files, TLS

	/** A file relative to the working directory (the project root), else above the compiled classes. */
	static Path find(String rel) throws IOException {
		if (Files.exists(Paths.get(rel))) return Paths.get(rel);
		try {
			for (Path c = Paths.get(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI()); c != null; c = c.getParent())
				if (Files.exists(c.resolve(rel))) return c.resolve(rel);
		} catch (Exception e) { /* no code source */ }
		throw new IOException("not found: " + rel + " (run from the project root)");
	}

	private static SSLContext ssl() throws Exception {
		String f = System.getProperty("javax.net.ssl.trustStore");
		Path p = f != null && Files.exists(Paths.get(f)) ? Paths.get(f) : find("stubs/backend.p12");
		char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "turfomania").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(p)) { ks.load(in, pw); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> p = params(x);
			if (path.startsWith("/__stand-in/")) {
				// Only a request carrying this run's key reaches cmd; a wrong key or an unknown
				// command gives null and so a 404 with an empty body.
				String r = key.equals(p.get("key")) ? cmd(path.substring(12), p.getOrDefault("login", ""), p.getOrDefault("v", "")) : null;
				send(x, r == null ? 404 : 200, "text/plain", r == null ? new byte[0] : r.getBytes(UTF_8));
				return;
			}
			// The request is counted per exact path before the failure switch is checked, so
			// requests answered 500 still show up in requests().
			counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
			if (failing != null && path.endsWith(failing)) { send(x, 500, "text/plain", "panne".getBytes(UTF_8)); return; }
			int i = path.indexOf("/flux-secure/");
			if (i >= 0) {
				String ep = path.substring(i + 13);
				// Any token that auth ever produced is accepted on every secured feed, whatever
				// user made it; reset does not clear the token set.
				boolean authed = ep.equals("auth.php") || tokens.contains(p.getOrDefault("token", ""));
				Object r = !authed ? null : ep.equals("auth.php") ? auth(p) : feed(ep, p);
				// For example, auth.php with a wrong key, or any feed without a known token, gives
				// 403; a known token on an endpoint that feed does not serve gives 404.
				int code = r != null ? 200 : ep.equals("auth.php") || !authed ? 403 : 404;
				send(x, code, "application/json; charset=utf-8", Json.write(r != null ? r : obj("erreur", code == 403 ? "acces refuse" : "flux inconnu")).getBytes(UTF_8));
			} else if (path.startsWith("/img/")) send(x, 200, "image/png", png(path));
			else if (path.contains("/gcm_server_php/")) send(x, 200, "text/plain", "ok".getBytes(UTF_8));
			else send(x, 200, "text/html; charset=utf-8", html(path, x.getRequestURI().getQuery(), p).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	/** Query string plus the body, as form fields or as a JSON object. */
	static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		String body = new String(x.getRequestBody().readAllBytes(), UTF_8).trim();
		if (body.startsWith("{")) for (Map.Entry<?, ?> e : ((Map<?, ?>) Json.parse(body)).entrySet()) p.put((String) e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		else form(body, p);
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) { o.write(b); }
	}

	static String sha1(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte c : MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", c));
		return b.toString();
	}

	/** auth.php: salt and timestamp for a known API user; the token they make is accepted for the JVM's life. */
	private Object auth(Map<String, String> p) throws Exception {
		String u = p.get("username"), k = p.get("APIkey");
		if (u == null || k == null || !k.equals(API_USERS.get(u))) return null;
		byte[] r = new byte[16];
		new SecureRandom().nextBytes(r);
		StringBuilder salt = new StringBuilder();
		for (byte c : r) salt.append(String.format("%02x", c));
		String ts = String.valueOf(Instant.now().getEpochSecond());
		tokens.add(sha1(sha1(u + salt) + sha1(k + salt) + sha1(ts + salt)));
		return obj("salt", salt.toString(), "timestamp", ts);
	}

	// ---------------------------------------------------------------- feeds

	private Member byLogin(Map<String, String> p) {
		Member m = members.get(String.valueOf(p.get("login")));
		return m != null && m.field("md5").equalsIgnoreCase(String.valueOf(p.get("password"))) ? m : null;
	}

	/** Turf Machine calls identify the member by idmbr + md5 password (+ email when sent). */
	private Member byIdmbr(Map<String, String> p) {
		for (Member m : members.values())
			if (m.field("idmbr").equals(p.get("idmbr")) && m.field("md5").equalsIgnoreCase(String.valueOf(p.get("password"))) && (p.get("email") == null || m.field("email").equals(p.get("email")))) return m;
		return null;
	}

	private static double num(String s, double dflt) { try { return Double.parseDouble(s); } catch (Exception e) { return dflt; } }

	private Object feed(String ep, Map<String, String> p) {
		Matcher dm = DAY_FEED.matcher(ep);
		if (dm.matches()) {
			int d = dm.group(2) == null ? 0 : dm.group(2).equals("-hier") ? -1 : 1;
			switch (dm.group(1)) {
				case "reunions": return turf.reunions(d);
				case "courses": return turf.courses(d);
				case "partants": return turf.partants(d);
				default: return turf.pronos(d);
			}
		}
		switch (ep) {
			case "android/maintenance.php": if (maintenanceUnflagged) return obj("titre", "Turfomania", "message", "Service disponible.", "ga", "non", "pub", "non");
				if (maintenance != null) return obj("maintenance", "oui", "titre", maintenance[0], "message", maintenance[1], "ga", "non", "pub", "non");
				return obj("maintenance", "non", "titre", "Turfomania", "message", "Service disponible.", "ga", "non", "pub", "non");
			case "liste-courses-par-jour.php": return turf.parJour();
			case "course-du-jour.php": return turf.courseDuJour();
			case "courses-du-jour-ordre.php": return turf.direct();
			case "rapports.php": return turf.rapports(String.valueOf(p.get("idcourse")));
			case "dernieresActualites.php": return turf.actualites();
			case "liste-idactu.php": return turf.idActus();
			case "fiche-cheval.php": {
				Member m = byLogin(p);
				boolean pr = m != null && m.premium;
				String id = String.valueOf(p.get("idcheval"));
				return turf.fiche(id, pr, pr && m.follows.contains(id));
			}
			case "premium/page-connexion.php": return obj("afficherAndroid", "oui", "texte", "Connectez-vous avec votre compte membre premium.");
			case "premium/login-premium.php": {
				Member m = byLogin(p);
				return m == null ? obj("membre", "non", "premium", "non", "erreur", "Veuillez vérifier vos informations")
						: obj("membre", "oui", "premium", Turf.yn(m.premium), "login", m.field("login"), "idmbr", m.field("idmbr"), "email", m.field("email"));
			}
			case "turfmachine/accueil.php": return turf.accueilTM();
			case "turfmachine/login.php": {
				Member m = byLogin(p);
				return m == null ? obj("membre", "non", "premium", "non", "erreur", "Veuillez vérifier vos informations !")
						: obj("membre", "oui", "premium", Turf.yn(m.premium), "login", m.field("login"), "idmbr", m.field("idmbr"), "email", m.field("email"), "mobile", m.field("mobile"),
								"password", m.field("md5"), "nb_credits", m.credits);
			}
			case "turfmachine/compte.php": return compte(byIdmbr(p));
			case "machine/course.php": case "turfmachine/course.php": return tmCourse(byIdmbr(p), turf.race(String.valueOf(p.get("idcourse"))));
			case "turfmachine/obtenir.php": return obtenir(byIdmbr(p), turf.race(String.valueOf(p.get("idcourse"))));
			default:
		}
		// Past this point only premium/ and push/ endpoints are served, and they need a login
		// whose md5 password matches and whose account is premium.
		if (!ep.startsWith("premium/") && !ep.startsWith("push/")) return null;
		Member m = byLogin(p);
		if (m == null || !m.premium) {
			String why = m == null ? "Veuillez vérifier vos informations" : "Vous devez disposer d'un compte membre premium";
			return ep.startsWith("push/") ? obj("ok", false, "erreur", why) : obj("membre", Turf.yn(m != null), "premium", "non", "erreur", why);
		}
		int d = Turf.day(p.get("choixdate"));
		switch (ep) {
			case "premium/coup-sur-du-jour.php": return prem.single("coupSurDuJour", d);
			case "premium/super-base-quinte.php": return prem.single("superBaseQuinte", d);
			case "premium/cheval-du-jour.php": return prem.single("chevalDuJour", d);
			case "premium/outsider-tqq.php": return prem.single("outsiderTQQ", d);
			case "premium/bons-coups-du-jour.php": return prem.table("bonsCoupsDuJour", d);
			case "premium/jeux-simples-expert.php": return prem.table("jeuxSimplesExpert", d);
			case "premium/a-grosse-cote.php": return prem.grosseCote(p.getOrDefault("choixtypecourse", ""), Math.min(d, 0), num(p.get("choixfiltre"), 10));
			case "premium/nos-jeux-du-jour.php": return prem.nosJeux((int) num(p.get("choixfiltre"), 0));
			default: return push(ep, m, p);
		}
	}

	private Object push(String ep, Member m, Map<String, String> p) {
		String id = String.valueOf(p.get("idcheval"));
		switch (ep) {
			case "push/abonnement-push.php": {
				Map<String, Object> r = obj("ok", true);
				for (String e : EVENTS) r.put(e, sub(m, e));
				return r;
			}
			case "push/modif-abonnement-push.php": {
				String e = p.get("event");
				if (!EVENTS.contains(e)) return obj("ok", false, "erreur", "evenement inconnu");
				m.subs.put(e, "1".equals(p.get("etat")) ? 1 : 0);
				return obj("ok", true, "event", e, "etat", m.subs.get(e));
			}
			case "push/add-push-cheval.php":
				if (turf.horse(id) == null) return obj("ok", false, "push", false);
				m.follows.add(id);
				return obj("ok", true, "push", true);
			case "push/remove-push-idcheval.php": m.follows.remove(id); return obj("ok", turf.horse(id) != null, "push", false);
			case "push/is-cheval-push.php": return obj("ok", turf.horse(id) != null, "push", m.follows.contains(id));
			case "push/remove-push-cheval.php": {
				boolean ok = false;
				for (String f : m.follows) {
					Horse h = turf.horse(f);
					if (h.nom.equals(p.get("cheval")) && (p.get("t_g") == null || h.tg.equals(p.get("t_g")))) ok |= m.follows.remove(f);
				}
				return obj("ok", ok);
			}
			case "push/liste-chevaux-suivis.php": {
				List<Object> l = new ArrayList<>();
				for (String f : m.follows) {
					Horse h = turf.horse(f);
					l.add(obj("idcheval", h.id, "t_g", h.tg, "nom", h.nom, "sexe", h.sexe, "age", "" + h.age, "proprietaire", h.owner, "entraineur", h.trainer, "musique", turf.musique(h)));
				}
				return obj("ok", true, "chevaux", l);
			}
			case "push/dernieres-notifications.php": return obj("ok", true, "notifications", notifications(m));
			default: return null;
		}
	}

	/**
	 * Until modif-abonnement-push sets a value, only the two events whose names start with
	 * "arrivee" count as subscribed.
	 */
	private static int sub(Member m, String e) { return m.subs.getOrDefault(e, e.startsWith("arrivee") ? 1 : 0); }

	/** The pushes the account would have received for the finished races, newest first. */
	private List<Object> notifications(Member m) {
		List<Race> races = turf.all();
		races.sort(Comparator.comparing(Turf::when).reversed());
		List<Object> l = new ArrayList<>();
		for (Race r : races) {
			if (!r.fini()) continue;
			String t = Turf.when(r).plusMinutes(25).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")), what = Turf.hippo(r) + " " + r.rc() + " - " + r.prix + " : " + r.arrivee.toString().replaceAll("[\\[\\] ]", "").replace(',', '-');
			if (sub(m, "arrivees_officielles") == 1) l.add(obj("titre", "Arrivée officielle", "message", what, "dateheure", t));
			if (r.quinte && sub(m, "arrivee_officielle_quinte") == 1) l.add(obj("titre", "Arrivée officielle du Quinté+", "message", what, "dateheure", t));
			for (Runner x : r.runners) if (m.follows.contains(x.horse.id))
				l.add(obj("titre", "Mes chevaux", "message", x.horse.nom + (r.place(x) == 0 ? " n'est pas à l'arrivée du " : " termine " + r.place(x) + "e du ") + r.prix, "dateheure", t));
		}
		return l;
	}

	private Object compte(Member m) {
		if (m == null) return obj("ok", false, "erreur", "Identification incorrecte");
		List<Race> l = new ArrayList<>();
		for (Race r : turf.all()) if (r.tm > 0 && r.meeting.day >= 0 && !r.fini()) l.add(r);
		l.sort(Comparator.comparing(Turf::when));
		List<Object> out = new ArrayList<>();
		for (Race r : l)
			out.add(obj("idcourse", r.id(), "num_r", "" + r.meeting.num, "num_c", "" + r.num, "date_heure", Turf.when(r).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
					"heure", r.heure, "heure_aff", Turf.heure(r), "prix", r.prix, "nomHippo", r.meeting.hippo, "disponible", Turf.yn(r.tm == 1)));
		return obj("ok", true, "nb_credits", m.credits, "prochaines_tm", out);
	}

	/** machine/course.php: the cartouche state of a race for the member (or an anonymous visitor). */
	private Object tmCourse(Member m, Race r) {
		boolean paid = m != null && r != null && m.paid.contains(r.id());
		Map<String, Object> o = obj("idcourse", r == null ? "" : r.id(), "connecte", m != null, "nb_credits", m == null ? 0 : m.credits,
				"has", r != null && r.tm == 1 && !r.fini(), "a_venir", r != null && r.tm == 2, "deja_payee", paid);
		if (r == null) return o;
		int c = Turf.cat(r);
		o.put("cat", "" + c);
		o.put("cat_txt", Turf.CAT_TXT[c]);
		o.put("phrase", Turf.catPhrase(r));
		o.put("a_venir_txt", "Ticket disponible à partir de " + Turf.when(r).minusHours(2).format(DateTimeFormatter.ofPattern("HH'h'mm")));
		if (paid) o.put("datas", turf.ticket(r));
		return o;
	}

	/** turfmachine/obtenir.php: spends one credit (once per race) and returns the ticket. */
	private Object obtenir(Member m, Race r) {
		if (m == null) return obj("ok", false, "erreur", "Identification incorrecte", "solde_credits", 0);
		// Locking the member means two concurrent calls cannot both spend the last credit, and a
		// race already paid is served again at no charge.
		synchronized (m) {
			if (r == null || r.tm != 1 || r.fini()) return obj("ok", false, "erreur", "Pas de ticket Turf Machine pour cette course", "solde_credits", m.credits);
			if (!m.paid.contains(r.id())) {
				if (m.credits <= 0) return obj("ok", false, "erreur", "Crédits insuffisants", "solde_credits", 0);
				m.credits--;
				m.paid.add(r.id());
			}
			return obj("ok", true, "solde_credits", m.credits, "datas", turf.ticket(r));
		}
	}

	// ---------------------------------------------------------------- images and pages

	/** /img/WxH/name.png: a plain picture in colours drawn from the name (casaques get a band). */
	private byte[] png(String path) throws IOException {
		// Pictures are cached by their full path for the life of the JVM, and reset leaves the
		// cache in place.
		if (images.containsKey(path)) return images.get(path);
		Matcher mt = Pattern.compile("/img/(\\d{1,3})x(\\d{1,3})/(.*)").matcher(path);
		int w = mt.matches() ? Math.max(1, Integer.parseInt(mt.group(1))) : 60, h = mt.matches() ? Math.max(1, Integer.parseInt(mt.group(2))) : 60;
		int hash = path.hashCode();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		var g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((hash & 255) / 255f, 0.55f, 0.85f)));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(Color.HSBtoRGB(((hash >> 8) & 255) / 255f, 0.7f, 0.6f)));
		g.fillRect(0, h / 3, w, h / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		images.put(path, out.toByteArray());
		return out.toByteArray();
	}

	private static String html(String path, String query, Map<String, String> p) {
		String t = path.endsWith("choix-pack.php") ? "Packs Turf Machine : 4 crédits 5 €, 15 crédits 15 €, 35 crédits 29,99 €"
				: path.endsWith("inscription.php") ? "Inscription" : path.endsWith("mot-de-passe-perdu.php") ? "Mot de passe perdu"
				: !path.startsWith("/appli/") ? "Turfomania Premium" : query == null || !query.startsWith("oui") ? "Veuillez vérifier vos informations"
				: "Le compte " + p.getOrDefault("login", "").replaceAll("[^\\w.@-]", "") + " n'a pas d'abonnement premium";
		return "<!DOCTYPE html><html><head><meta charset=utf-8><title>Turfomania</title></head><body><h1>" + t + "</h1></body></html>";
	}

	static { System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true")); }
}
