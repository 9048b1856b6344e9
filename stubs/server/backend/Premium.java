// Stand-in for the app's backend: the premium picks (premium/*.php content), computed per day from the racing data.
package backend;

import static backend.Json.*;
import static backend.Turf.*;

import backend.Turf.*;
import java.util.*;

final class Premium {
	private final Turf turf;

	Premium(Turf turf) { this.turf = turf; }

	/** The horses picked by a premium service on day d. */
	List<Runner> picks(String key, int d) {
		List<Runner> l = new ArrayList<>(), favs = new ArrayList<>();
		for (Race r : turf.races(d)) favs.add(r.byCote().get(0));
		favs.sort(Comparator.comparingDouble(x -> x.cote));
		Race q = turf.quinte(d);
		switch (key) {
			case "coupSurDuJour": l.add(favs.get(0)); break;
			case "chevalDuJour": l.add(favs.get(1)); break;
			case "superBaseQuinte": l.add(q.byCote().get(0)); break;
			case "outsiderTQQ": l.add(q.byCote().get(Math.min(5, q.byCote().size() - 1))); break;
			case "bonsCoupsDuJour": for (Race r : turf.races(d)) l.add(r.byCote().get(0)); break;
			default: for (Race r : turf.races(d)) l.add(r.byCote().get(1)); // jeuxSimplesExpert
		}
		return l;
	}

	static Map<String, Object> nav() {
		return obj("hierLong", Turf.dateLong(-1), "aujourdhuiLong", Turf.dateLong(0), "demainLong", Turf.dateLong(1),
				"afficherHier", "oui", "afficherAujourdhui", "oui", "afficherDemain", "oui");
	}

	static List<Object> resultats(Race r) { List<Object> l = new ArrayList<>(); if (r.fini()) for (int a : r.arrivee) l.add("" + a); return l; }

	static List<Object> colors(Runner x) { List<Object> l = new ArrayList<>(); if (x.race.fini()) for (int a : x.race.arrivee) l.add(yn(a == x.num)); return l; }

	/** Statistics over the finished races of yesterday and today: placed and winning rates, or the return of 1 € win and place bets. */
	Map<String, Object> stats(String key, boolean rendement) {
		double n = 0, placed = 0, won = 0, win = 0, place = 0;
		for (int d = -1; d <= 0; d++) for (Runner x : picks(key, d)) {
			if (!x.race.fini()) continue;
			int p = x.race.place(x);
			n++;
			if (p == 1) { won++; win += x.cote; }
			if (p >= 1 && p <= 3) { placed++; place += 1 + (x.cote - 1) / 3.5; }
		}
		String f = rendement ? "%+.2f €" : "%.0f %%";
		double a = rendement ? win / n - 1 : 100 * placed / n, b = rendement ? place / n - 1 : 100 * won / n;
		return obj("afficher", yn(n > 0), "lesStats", n == 0 ? arr(obj("valeur", "-"), obj("valeur", "-"))
				: arr(obj("valeur", String.format(Locale.FRENCH, f, a)), obj("valeur", String.format(Locale.FRENCH, f, b))));
	}

	/** coup-sur-du-jour, super-base-quinte, cheval-du-jour, outsider-tqq: one horse of day d. */
	Map<String, Object> single(String key, int d) {
		Runner x = picks(key, d).get(0);
		Race r = x.race;
		Turf.Horse h = x.horse;
		Map<String, Object> fvp = obj("nomHippo", r.meeting.hippo, "rc", r.rc(), "nomCourseTiret", "- " + r.prix, "heure", heure(r), "numCheval", "" + x.num, "nomCheval", h.nom,
				"idcourse", r.id(), "arrivee", yn(r.fini()), "resultats", resultats(r), "colors", colors(x));
		Map<String, Object> fiche = obj("idcheval", h.id, "nomCheval", h.nom, "origine", "par " + h.pere + " et " + h.mere, "t_g", h.tg.equals("T") ? "Trotteur" : "Galopeur",
				"proprietaire", h.owner, "entraineur", h.trainer, "sexe", h.sexe, "age", "" + h.age, "nb_courues", "" + Turf.courues(h), "nb_victoires", "" + Turf.victoires(h),
				"gains", euros(Turf.gains(h)) + " €", "musique", turf.musique(h), "casaqueOK", "oui", "casaque", Turf.casaque(h), "vignette2", img("cheval-" + h.id, 640, 420),
				"subtitlePhoto", h.nom + " (" + h.owner + ")", "width", 640, "height", 420);
		return obj(key, obj("afficher", "oui", "jour", Turf.jour(d), "navigation", nav(), "faitesVosParis", fvp, "ficheDuCheval", fiche,
				"statistiquesTempsReel", stats(key, false), "statistiquesTempsReelBis", stats(key, true)));
	}

	/** bons-coups-du-jour and jeux-simples-expert: one horse per race of day d. */
	Map<String, Object> table(String key, int d) {
		List<Object> rows = new ArrayList<>();
		for (Runner x : picks(key, d))
			rows.add(obj("idcourse", x.race.id(), "nomCourse", x.race.rc() + " - " + x.race.prix, "heure", heure(x.race), "bonCoup", key.equals("bonsCoupsDuJour") ? "Simple gagnant" : "Simple placé",
					"numCheval", "" + x.num, "nomChevalSeul", x.horse.nom, "cote", cote(x.cote), "resultats", resultats(x.race), "colors", colors(x)));
		return obj(key, obj("jour", Turf.jour(d), "navigation", nav(), "afficherTableau", yn(!rows.isEmpty()), "faiteVosParis", rows,
				"statistiquesTempsReel", stats(key, false), "statistiquesTempsReelBis", stats(key, true)));
	}

	/** a-grosse-cote: runners at odds of at least filtre, in races of the given discipline ("" both, "G", "T"). */
	Map<String, Object> grosseCote(String type, int d, double filtre) {
		List<Object> l = new ArrayList<>();
		List<Race> races = turf.races(d);
		races.sort(Comparator.comparing(r -> r.heure));
		for (Race r : races) {
			if (!type.isEmpty() && !type.equals(r.meeting.tg)) continue;
			for (Runner x : r.byCote()) if (x.cote >= filtre)
				l.add(obj("idcourse", r.id(), "nomHippo", r.meeting.hippo, "heure", heure(r), "rc", r.rc(), "numCheval", "" + x.num, "cote", cote(x.cote), "nomCheval", x.horse.nom,
						"nomCourse", r.prix, "resultat", resultats(r), "colors", colors(x)));
		}
		return obj("aGrosseCote", obj("navigation", obj("hierLong", Turf.dateLong(-1), "aujourdhuiLong", Turf.dateLong(0)), "lignes", l));
	}

	/** nos-jeux-du-jour: today's races whose confidence index reaches filtre (0..5); the "OR" selection keeps those at 4 or more. */
	Map<String, Object> nosJeux(int filtre) {
		return obj("nosJeuxDuJour", obj("filtre", filtre, "simples", jeux(filtre, false), "couples", jeux(filtre, true),
				"selectionOR", obj("simples", jeux(Math.max(filtre, 4), false), "couples", jeux(Math.max(filtre, 4), true))));
	}

	private Map<String, Object> jeux(int filtre, boolean couple) {
		List<Object> l = new ArrayList<>();
		for (Race r : turf.races(0)) {
			if (r.conf() < filtre) continue;
			List<Runner> c = r.byCote();
			Runner x = c.get(0);
			Map<String, Object> common = obj("idcourse", r.id(), "heure", heure(r), "rc", r.rc(), "nomCourse", r.prix, "indice", r.conf());
			Map<String, Object> head = obj("entete", "oui", "titre", r.rc() + " - " + heure(r) + " - " + r.prix + " (" + Turf.hippo(r) + ")");
			head.putAll(common);
			Map<String, Object> row = obj("entete", "non", "numCheval", "" + x.num, "nomCheval", x.horse.nom);
			row.putAll(common);
			if (couple) row.put("associes", arr("" + c.get(1).num, "" + c.get(2).num));
			l.add(head);
			l.add(row);
		}
		return obj("lignes", l);
	}
}
