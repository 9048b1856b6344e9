// Stand-in for the app's backend: its racing data (meetings, races, runners, horses, news) and the feeds computed from it.
package backend;

import static backend.Json.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;

/** Day d: -1 yesterday, 0 today, 1 tomorrow, always relative to the current date. */
@SuppressWarnings("unchecked")
final class Turf {
	static final Locale FR = Locale.FRENCH;
	
	static final class Horse { int idx, age; String id, nom, sexe, pere, mere, owner, trainer, jockey, tg; }
	static final class Runner { int num; Horse horse; double cote; Race race; boolean np() { return cote <= 0; } }
	static final class Meeting { int day, num; String hippo, tg; final List<Race> races = new ArrayList<>(); int id() { return (day + 2) * 10 + num; } }
	static final class Race {
		Meeting meeting; int num, dist, alloc, tm, groupe; String prix, heure; boolean quinte; List<Integer> arrivee;
		final List<Runner> runners = new ArrayList<>();
		String id() { return String.valueOf(10000 + (meeting.day + 1) * 1000 + meeting.num * 100 + num); }
		String rc() { return "R" + meeting.num + "C" + num; }
		boolean fini() { return arrivee != null; }
		int place(Runner x) { return fini() ? arrivee.indexOf(x.num) + 1 : 0; }
		Runner runner(int n) { for (Runner x : runners) if (x.num == n) return x; return null; }
		List<Runner> byCote() { List<Runner> l = new ArrayList<>(); for (Runner x : runners) if (!x.np()) l.add(x); l.sort(Comparator.comparingDouble(x -> x.cote)); return l; }
		/** The Turf Machine's order: odds weighted by a per-horse factor. */
		List<Runner> tmOrder() { List<Runner> l = byCote(); l.sort(Comparator.comparingDouble(x -> x.cote * (1 + (x.horse.idx * 13 % 5) / 8.0))); return l; }
		/** Confidence index 1..5 from the gap between the two favourites. */
		int conf() { List<Runner> l = byCote(); return Math.max(1, Math.min(5, (int) Math.round((l.get(1).cote / l.get(0).cote - 1) * 4) + 1)); }
	}

	final List<Horse> horses = new ArrayList<>();
	final List<Meeting> meetings = new ArrayList<>();
	final List<Map<String, Object>> news, accounts;

	Turf(Path dir) throws IOException {
		Map<String, Object> ch = (Map<String, Object>) read(dir, "chevaux.json");
		for (String tg : new String[] {"T", "G"})
			for (Object o : (List<Object>) ch.get(tg.equals("T") ? "trotteurs" : "galopeurs")) {
				List<Object> l = (List<Object>) o;
				Horse h = new Horse();
				h.idx = horses.size(); h.id = String.valueOf(1001 + h.idx); h.tg = tg;
				h.nom = (String) l.get(0); h.sexe = (String) l.get(1); h.age = ((Number) l.get(2)).intValue(); h.pere = (String) l.get(3); h.mere = (String) l.get(4);
				h.owner = pick(ch, "proprietaires", h.idx); h.trainer = pick(ch, "entraineurs", h.idx * 5 + 1); h.jockey = pick(ch, tg.equals("T") ? "drivers" : "jockeys", h.idx);
				horses.add(h);
			}
		for (Object o : (List<Object>) ((Map<String, Object>) read(dir, "courses.json")).get("reunions")) {
			Map<String, Object> mo = (Map<String, Object>) o;
			Meeting m = new Meeting();
			m.day = intField(mo, "jour"); m.num = intField(mo, "num"); m.hippo = (String) mo.get("hippo"); m.tg = (String) mo.get("t_g");
			for (Object co : (List<Object>) mo.get("courses")) {
				Map<String, Object> c = (Map<String, Object>) co;
				Race r = new Race();
				r.meeting = m; r.num = m.races.size() + 1; r.prix = (String) c.get("prix"); r.heure = (String) c.get("heure");
				r.dist = intField(c, "dist"); r.alloc = intField(c, "alloc"); r.tm = intField(c, "tm"); r.groupe = intField(c, "g"); r.quinte = intField(c, "quinte") == 1;
				if (c.get("a") != null) { r.arrivee = new ArrayList<>(); for (Object a : (List<Object>) c.get("a")) r.arrivee.add(((Number) a).intValue()); }
				for (Object po : (List<Object>) c.get("p")) {
					List<Object> p = (List<Object>) po;
					Runner x = new Runner();
					x.num = r.runners.size() + 1; x.race = r; x.horse = horses.get(((Number) p.get(0)).intValue()); x.cote = ((Number) p.get(1)).doubleValue();
					r.runners.add(x);
				}
				m.races.add(r);
			}
			meetings.add(m);
		}
		news = (List<Map<String, Object>>) read(dir, "actualites.json");
		accounts = (List<Map<String, Object>>) read(dir, "comptes.json");
	}

	private static Object read(Path dir, String f) throws IOException { return Json.parse(new String(Files.readAllBytes(dir.resolve(f)), StandardCharsets.UTF_8)); }
	private static String pick(Map<String, Object> m, String k, int i) { List<Object> l = (List<Object>) m.get(k); return (String) l.get(i % l.size()); }
	private static int intField(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? 0 : ((Number) v).intValue(); }

	// ---- look-ups and formats ----
	static String jour(int d) { return d < 0 ? "hier" : d == 0 ? "aujourdhui" : "demain"; }
	static int day(String s) { return "hier".equals(s) ? -1 : "demain".equals(s) ? 1 : 0; }
	static LocalDate date(int d) { return LocalDate.now().plusDays(d); }
	static String cap(String s) { return s.substring(0, 1).toUpperCase(FR) + s.substring(1); }
	static String fmt(LocalDate d, String p) { return d.format(DateTimeFormatter.ofPattern(p, FR)); }
	static String dateLong(int d) { return cap(fmt(date(d), "EEEE d MMMM yyyy")); }
	static String euros(long n) { return String.format(Locale.ROOT, "%,d", n).replace(',', ' '); }
	static String cote(double c) { return c == Math.rint(c) ? String.valueOf((long) c) : String.valueOf(c).replace('.', ','); }
	static String money(double v) { return String.format(Locale.ROOT, "%.2f", v).replace('.', ',') + " €"; }
	static String img(String name, int w, int h) { return "https://www.courses-hippiques.example/img/" + w + "x" + h + "/" + name + ".png"; }
	static String heure(Race r) { return r.heure.replace(':', 'h'); }
	static String yn(boolean b) { return b ? "oui" : "non"; }
	static String hippo(Race r) { return cap(r.meeting.hippo.toLowerCase(FR)); }
	static LocalDateTime when(Race r) { return date(r.meeting.day).atTime(Integer.parseInt(r.heure.substring(0, 2)), Integer.parseInt(r.heure.substring(3))); }

	List<Race> races(int d) { List<Race> l = new ArrayList<>(); for (Meeting m : meetings) if (m.day == d) l.addAll(m.races); return l; }
	List<Race> all() { List<Race> l = new ArrayList<>(); for (int d = -1; d <= 1; d++) l.addAll(races(d)); return l; }
	Race race(String id) { for (Race r : all()) if (r.id().equals(id)) return r; return null; }
	Race quinte(int d) { for (Race r : races(d)) if (r.quinte) return r; return races(d).get(0); }
	Horse horse(String id) { for (Horse h : horses) if (h.id.equals(id)) return h; return null; }
	/** Runs of a horse, most recent first. */
	List<Runner> runs(Horse h) { List<Runner> l = new ArrayList<>(); for (Race r : all()) for (Runner x : r.runners) if (x.horse == h) l.add(0, x); return l; }

	// ---- horses ----
	static long gains(Horse h) { return (h.idx * 37 % 90 + 12) * 1000L + h.idx * 350; }
	static int courues(Horse h) { return 6 + h.idx * 7 % 19; }
	static int victoires(Horse h) { return 1 + h.idx % 4; }
	static String poids(Runner x) { return (52 + x.horse.idx * 3 % 8) + " kg"; }
	static String casaque(Horse h) { return img("casaque-" + h.id, 60, 60); }
	String musique(Horse h) {
		StringBuilder b = new StringBuilder();
		String s = h.tg.equals("T") ? "a" : "p";
		for (Runner x : runs(h)) if (x.race.fini()) b.append(x.race.place(x) == 0 ? "0" : String.valueOf(x.race.place(x))).append(s).append(' ');
		for (int k = 0; k < 5; k++) { int p = (h.idx * 7 + k * 3 + k * k * 2) % 10; b.append(p == 0 && s.equals("a") ? "D" : String.valueOf(p)).append(s).append(' '); }
		return b.toString().trim();
	}

	// ---- racing feeds ----
	Map<String, Object> raceJson(Race r) {
		int n = r.byCote().size(), row = r.meeting.races.indexOf(r);
		List<Object> pictos = arr("picto_simple", "picto_couple", "picto_trio");
		if (r.quinte) pictos.add("picto_quinte");
		List<Object> allocs = new ArrayList<>();
		for (int p : new int[] {50, 20, 12, 8, 5}) allocs.add(euros(r.alloc * p / 100));
		String cond = (r.meeting.tg.equals("T") ? "Trot attelé, chevaux de 4 à 10 ans, autostart" : "Plat, 3 ans et au-dessus, handicap") + ", " + r.dist + " m.";
		return obj("idcourse", r.id(), "idreunion", r.meeting.id(), "row", row, "position", row, "jour", jour(r.meeting.day), "arrivee", yn(r.fini()),
				"dateFormat", cap(fmt(date(r.meeting.day), "EEEE d MMMM")), "dateReunion", dateLong(r.meeting.day), "heure", heure(r), "abreviationRC", r.rc(), "rc", r.rc(),
				"numReunion", "" + r.meeting.num, "numCourse", "" + r.num, "prix", r.prix, "nom", r.prix, "nomHippo", r.meeting.hippo, "hippo", hippo(r), "t_g", r.meeting.tg,
				"caracteristiques", carac(r), "quinte", yn(r.quinte), "groupe", r.groupe > 0 ? "groupe" + r.groupe : "", "TM_has", r.tm == 1, "TM_a_venir", r.tm == 2,
				"nbPartants", "" + n, "imgPMUAndroid", pictos, "allocations", allocs, "conditions", cond);
	}

	static String carac(Race r) { return (r.meeting.tg.equals("T") ? "Attelé" : "Plat") + " - " + r.dist + " m - " + r.byCote().size() + " partants - " + euros(r.alloc) + " €"; }

	Map<String, Object> runnerJson(Runner x) {
		Horse h = x.horse;
		return obj("num", "" + x.num, "nom", h.nom, "saPoidsDistance", h.sexe + h.age + " - " + (h.tg.equals("T") ? x.race.dist + " m" : poids(x)) + " - " + euros(gains(h)),
				"entraineur", h.trainer, "jockey", h.jockey, "musique", musique(h), "cote", x.np() ? "NP" : cote(x.cote), "np", yn(x.np()),
				"idcheval", h.id, "e_casaque", casaque(h));
	}

	/** One entry per race of day d, keyed by idcourse. */
	Map<String, Object> byRace(int d, Function<Race, Object> f) { Map<String, Object> m = new LinkedHashMap<>(); for (Race r : races(d)) m.put(r.id(), f.apply(r)); return m; }

	Map<String, Object> courses(int d) { return byRace(d, this::raceJson); }

	Map<String, Object> partants(int d) { return byRace(d, r -> { List<Object> l = new ArrayList<>(); for (Runner x : r.runners) l.add(runnerJson(x)); return l; }); }

	Map<String, Object> reunions(int d) {
		List<Object> l = new ArrayList<>();
		for (Meeting m : meetings) if (m.day == d) {
			List<Object> ids = new ArrayList<>();
			for (Race r : m.races) ids.add(r.id());
			l.add(obj("idreunion", m.id(), "numReunion", "" + m.num, "nomHippo", m.hippo, "t_g", m.tg, "libelle", "R" + m.num + " - " + m.hippo,
					"jour", jour(d), "dateReunion", dateLong(d), "lesCourses", ids));
		}
		return obj("reunions", l);
	}

	Map<String, Object> parJour() {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Race r : all()) m.put(r.id(), obj("jour", jour(r.meeting.day), "idcourse", r.id(), "rc", r.rc(), "heure", heure(r), "nomHippo", r.meeting.hippo, "prix", r.prix));
		return m;
	}

	Map<String, Object> pronos(int d) {
		return byRace(d, r -> {
			List<Runner> c = r.byCote(), t = r.tmOrder();
			List<Object> pt = new ArrayList<>(), tm = new ArrayList<>(), sp = new ArrayList<>();
			for (int k = 0; k < Math.min(5, c.size()); k++) pt.add(obj("txt", c.get(k).horse.nom, "num", "" + c.get(k).num));
			for (int k = 0; k < Math.min(4, t.size()); k++) tm.add(obj("cheval", t.get(k).horse.nom, "num", "" + t.get(k).num));
			for (int k = 0; k < Math.min(6, c.size()); k++) sp.add("" + c.get(k).num);
			Runner f = c.get(0), s = c.get(1);
			return obj("idcourse", r.id(), "pronoTurfo", pt, "turfMachine", tm, "pronostiqueur", "La rédaction", "indice", "Indice de confiance : " + r.conf() + "/5",
					"baseNum", "" + f.num, "baseNom", f.horse.nom, "synthesePresse", String.join(" - ", (List<String>) (List<?>) sp),
					"commentaires1", f.horse.nom + " (" + f.num + ") part favori à " + cote(f.cote) + " contre 1 et reste sur " + musique(f.horse).split(" ")[0]
							+ ". " + s.horse.nom + " (" + s.num + ") sera son principal adversaire.", "TM_has", r.tm == 1);
		});
	}

	Map<String, Object> courseDuJour() {
		Race r = quinte(0);
		return obj("coursedujour", obj("idcourse", r.id(), "nom", r.meeting.hippo, "prix", r.prix, "heure", heure(r), "rc", r.rc(), "t_g", r.meeting.tg.equals("T") ? "Trot attelé" : "Plat",
				"mois", fmt(date(0), "MMM").replace(".", "").toUpperCase(FR), "jour", "" + date(0).getDayOfMonth(), "nbPartants", r.byCote().size() + " partants",
				"arrivee", yn(r.fini()), "dateReunion", dateLong(0), "numReunion", "" + r.meeting.num, "numCourse", "" + r.num, "quinte", yn(r.quinte)));
	}

	/** The old "direct" screen (coverflow of today's races by start time). */
	Map<String, Object> direct() {
		List<Race> l = races(0);
		l.sort(Comparator.comparing(r -> r.heure));
		List<Object> out = new ArrayList<>();
		int next = -1;
		for (Race r : l) {
			if (next < 0 && !r.fini()) next = out.size();
			List<Runner> c = r.byCote();
			List<Object> pmu = new ArrayList<>(), bet = new ArrayList<>(), ord = new ArrayList<>(), col = new ArrayList<>();
			for (int k = 0; k < 3; k++) { pmu.add(obj("num", "" + c.get(k).num, "cote", cote(c.get(k).cote))); bet.add(obj("num", "" + c.get(k).num, "cote", cote(Math.round(c.get(k).cote * 11) / 10.0))); }
			for (int k = 0; k < 5; k++) {
				ord.add(r.fini() ? "" + r.arrivee.get(k) : "");
				col.add(yn(r.fini() && c.indexOf(r.runner(r.arrivee.get(k))) < 3));
			}
			out.add(obj("idCourse", r.id(), "hippodrome", r.meeting.hippo, "reunionCourse", r.rc(), "prix", r.prix, "heureCourse", heure(r), "caracteristiques", carac(r),
					"nbPartants", c.size() + " partants", "t_g", r.meeting.tg, "arrivee", yn(r.fini()), "cotesPMU", pmu, "cotesBetclic", bet, "ordreArrivee", ord, "ordreCouleurs", col));
		}
		return obj("listecourses", out, "prochaineCourseIndex", "" + Math.max(next, 0));
	}

	Map<String, Object> rapports(String id) {
		Race r = race(id);
		if (r == null) return obj("erreur", "Course inconnue", "classement", arr(), "lignes", arr(), "lignesPMUweb", arr(), "lignesZeturf", arr());
		List<Object> cl = new ArrayList<>();
		if (r.fini()) for (int k = 0; k < Math.min(5, r.arrivee.size()); k++) {
			Runner x = r.runner(r.arrivee.get(k));
			cl.add(obj("nomCheval", x.horse.nom, "jockey", x.horse.jockey, "idcheval", x.horse.id, "numCheval", "" + x.num, "casaque", casaque(x.horse)));
		}
		Runner w = r.fini() ? r.runner(r.arrivee.get(0)) : null;
		return obj("idcourse", r.id(), "nomCourse", r.prix, "arrivee", yn(r.fini()), "vignette2", w == null ? "" : img("photo-" + r.id(), 640, 400), "width", 640, "height", 400,
				"subtitlePhotoLong", w == null ? "" : w.horse.nom + " remporte le " + r.prix + " à " + hippo(r) + ".", "classement", cl,
				"lignes", lignes(r, 1.0, "numeroplus"), "lignesPMUweb", lignes(r, 1.04, "e-N° Plus Gagnant"),
				"lignesZeturf", r.meeting.tg.equals("G") ? lignes(r, 1.08, "numeroplus") : arr());
	}

	/** Payouts computed from the arrival and the odds; k scales them per operator. */
	private List<Object> lignes(Race r, double k, String plus) {
		List<Object> l = new ArrayList<>();
		if (!r.fini()) return l;
		double[] c = new double[5];
		String[] n = new String[5];
		for (int i = 0; i < 5; i++) { Runner x = r.runner(r.arrivee.get(i)); c[i] = x.cote; n[i] = "" + x.num; }
		l.add(head("picto_simple", "Simple", "Gagnant", "Placé"));
		l.add(line(n[0], "Gagnant", money(c[0] * k), money((1 + (c[0] - 1) / 3.5) * k)));
		for (int i = 1; i < 3; i++) l.add(line(n[i], "Placé", "", money((1 + (c[i] - 1) / 3.5) * k)));
		l.add(head("picto_couple", "Couplé", "Gagnant", "Placé"));
		l.add(line(n[0] + " - " + n[1], "Gagnant", money(c[0] * c[1] / 2 * k), money(c[0] * c[1] / 5 * k)));
		l.add(head("picto_trio", "Trio", "Pour 1 €", ""));
		l.add(line(n[0] + " - " + n[1] + " - " + n[2], "Trio", money(c[0] * c[1] * c[2] / 5 * k), ""));
		if (r.quinte) {
			double p = c[0] * c[1] * c[2] * c[3] * c[4];
			String all = String.join(" - ", n);
			l.add(head("picto_quinte", "Quinté+", "Pour 2 €", ""));
			l.add(line(all, "Ordre", money(p * 0.8 * k), ""));
			l.add(line(all, "Désordre", money(p / 60 * k), ""));
			l.add(line(n[0] + " - " + n[1] + " - " + n[2] + " - " + n[3], "Bonus 4", money(p / c[4] / 40 * k), ""));
			l.add(line("" + (1000 + Math.floorMod(r.id().hashCode() * 31, 9000)), plus, money(p / 9 * k), ""));
		}
		return l;
	}

	private static Map<String, Object> head(String picto, String t1, String p1, String p2) {
		return obj("structure", "entete", "pictoAndroid", picto, "titre1", t1, "titre2", "", "titrePremierPour", p1, "titreDeuxiemePour", p2);
	}

	private static Map<String, Object> line(String comb, String type, String p1, String p2) {
		return obj("structure", "ligne", "combinaison", comb, "type", type, "titrePremierPour", p1, "titreDeuxiemePour", p2);
	}

	/** fiche-cheval.php: the horse in its nearest race (today, tomorrow, then yesterday); arrows move within that race. */
	Map<String, Object> fiche(String id, boolean premium, boolean alerte) {
		Horse h = horse(id);
		if (h == null) return obj("erreur", "Cheval inconnu");
		Runner x = null;
		for (int d : new int[] {0, 1, -1}) for (Race r : races(d)) for (Runner y : r.runners) if (x == null && y.horse == h) x = y;
		if (x == null) return obj("erreur", "Cheval sans engagement");
		List<Runner> rs = x.race.runners;
		int i = rs.indexOf(x);
		List<Object> courses = new ArrayList<>();
		int places = 0, last = 0;
		String derniere = "";
		for (Runner y : runs(h)) {
			if (!y.race.fini()) continue;
			if (derniere.isEmpty()) derniere = fmt(date(y.race.meeting.day), "dd/MM/yyyy");
			List<Object> cl = new ArrayList<>();
			List<Runner> order = new ArrayList<>();
			for (int a : y.race.arrivee) order.add(y.race.runner(a));
			for (Runner z : y.race.runners) if (!order.contains(z)) order.add(z);
			for (int k = 0; k < order.size(); k++) {
				Runner z = order.get(k);
				boolean t = y.race.meeting.tg.equals("T");
				cl.add(obj("couleur", yn(z == y), "gris", yn(k % 2 == 1), "classement", z.np() ? "NP" : k < y.race.arrivee.size() ? "" + (k + 1) : "NPl", "nom", z.horse.nom,
						"distance", t ? y.race.dist + " m" : "", "poids", t ? "" : poids(z), "jockey", z.horse.jockey, "cote", z.np() ? "" : cote(z.cote),
						"temps", "", "corde", t ? "" : "" + z.num));
			}
			int p = y.race.place(y);
			if (p > 0 && p <= 3) places++;
			if (p == 1) last++;
			courses.add(obj("date", fmt(date(y.race.meeting.day), "dd/MM/yyyy"), "nomHippo", y.race.meeting.hippo, "prix", y.race.prix, "caracteristiques", carac(y.race),
					"nb_partants", "" + y.race.byCote().size(), "notule", h.nom + (p == 0 ? " n'a pas pris part à l'arrivée." : " a terminé " + (p == 1 ? "1er" : p + "e") + " à la cote de " + cote(y.cote) + "."), "leclassement", cl));
		}
		boolean trot = h.tg.equals("T");
		Map<String, Object> cheval = obj("idcheval", h.id, "num", "" + x.num, "poids_distance", trot ? x.race.dist + " m" : poids(x), "nom", h.nom,
				"origine", h.sexe + " " + h.age + " ans, par " + h.pere + " et " + h.mere, "t_g", h.tg, "t_g_aff", trot ? "Trotteur" : "Galopeur",
				"sexe", h.sexe, "age", "" + h.age, "proprietaire", h.owner, "entraineur", h.trainer, "musique", musique(h), "discipline", trot ? "A" : "P",
				"vignette1", img("vignette-" + h.id, 100, 65), "vignette1_width", "100", "vignette1_height", "65",
				"vignette2", img("cheval-" + h.id, 640, 420), "vignette2_width", 640, "vignette2_height", 420, "subtitle", h.nom + " à l'entraînement", "casaque", casaque(h));
		Map<String, Object> stats = obj("record_classique", trot ? "1'1" + (1 + h.idx % 5) + "\"" + (h.idx % 10) : "", "courses_courues", "" + (courues(h) + courses.size()),
				"courses_gagnes", "" + (victoires(h) + last), "courses_places", "" + (victoires(h) + 2 + places), "courses_courues_3mois", "" + (2 + courses.size()),
				"courses_gagnes_3mois", "" + last, "courses_places_3mois", "" + places, "indice_de_forme", (4 + h.idx % 6) + "/10", "derniere_sortie", derniere);
		return obj("fichecheval", obj("navigation", obj("precedent", i > 0 ? rs.get(i - 1).horse.id : "non", "suivant", i < rs.size() - 1 ? rs.get(i + 1).horse.id : "non"),
				"cheval", cheval, "stats", stats, "alerte", alerte, "premium", premium, "courses", courses));
	}

	// ---- news ----
	Map<String, Object> actualites() {
		List<Object> l = new ArrayList<>();
		LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy 'à' HH'h'mm", FR);
		for (Map<String, Object> a : news) {
			String id = (String) a.get("id");
			LocalDateTime t = now.minusHours(((Number) a.get("h")).longValue());
			l.add(obj("idActualite", id, "titre", a.get("titre"), "chapo", a.get("chapo"), "texte", a.get("texte"), "dateHeure", "Le " + t.format(f),
					"vignette", img("actu-" + id, 120, 80), "imageAndroid", a.containsKey("sansImageAndroid") ? "" : img("actu-" + id, 640, 400),
					"image", img("actu-" + id, 640, 400), "width", 640, "height", 400));
		}
		return obj("maj", "Mis à jour le " + now.minusHours(1).format(f), "maj_heure", "Dernière mise à jour : " + now.format(DateTimeFormatter.ofPattern("HH'h'mm")),
				"listeActualites", l);
	}

	/** TurfoAuth.getRequest keeps the values only. */
	Map<String, Object> idActus() { Map<String, Object> m = new LinkedHashMap<>(); int k = 0; for (Map<String, Object> a : news) m.put("" + k++, a.get("id")); return m; }

	// ---- Turf Machine tickets ----
	static final String[] CAT_TXT = {"", "Catégorie 1 : course à favori", "Catégorie 2 : course ouverte", "Catégorie 3 : course très ouverte", "Catégorie 4 : course piège"};

	static int cat(Race r) { return Math.max(1, Math.min(4, 5 - r.conf())); }

	static String catPhrase(Race r) { return "La Turf Machine classe le " + r.prix + " en " + CAT_TXT[cat(r)].toLowerCase(FR) + " (" + r.byCote().size() + " partants)."; }

	Map<String, Object> ticket(Race r) {
		List<Runner> t = r.tmOrder();
		List<Object> pr = new ArrayList<>();
		for (int k = 0; k < 4; k++) pr.add(obj("num", "" + t.get(k).num, "cote", cote(t.get(k).cote)));
		Map<String, Object> d = obj("idcourse", r.id(), "ligne_date", dateLong(r.meeting.day), "turf_machine_cat_phrase", catPhrase(r),
				"ligne_depart", r.rc() + " - " + hippo(r) + " - Départ " + heure(r) + " - " + r.prix, "meilleur_jeu_simple", "Simple gagnant&nbsp;: n°" + t.get(0).num, "pronos", pr);
		if (r.quinte && t.size() >= 6) d.put("quinte", obj("champ_reduit", t.get(0).num + " - " + t.get(1).num + " - " + t.get(2).num + " - " + t.get(3).num,
				"cheval_de_complement", t.get(4).num + " - " + t.get(5).num, "unite_enjeu_champ_reduit", "2", "total", "4"));
		return d;
	}

	/** Home page example: the latest finished race that had a ticket. */
	Map<String, Object> accueilTM() {
		Race best = null;
		for (Race r : all()) if (r.tm == 1 && (best == null || r.fini())) best = r;
		Map<String, Object> d = ticket(best);
		d.put("course_quinte", best.quinte);
		return obj("datas", d);
	}
}
