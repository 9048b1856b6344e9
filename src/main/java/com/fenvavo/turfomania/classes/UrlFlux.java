/*
 * Holds the addresses of the server's feed scripts as public string constants, grouped by topic
 * and separated by blank lines. Every one shares the flux-secure base path that RestAPI.URL_TOKEN
 * also uses for authentication, so moving the server means editing each string here as well as
 * that field. The class has no state and no methods; callers read the fields directly.
 */
package com.fenvavo.turfomania.classes;

/**
 * Every field is static final with a literal initializer, so it is a compile-time constant that
 * javac copies into each class that reads it. After changing a value, recompile those classes too,
 * or they keep the old text. Unlike the reassignable RestAPI.URL_TOKEN, none of these can be
 * changed at run time.
 */
public class UrlFlux {

    /**
     * These five use camelCase names while the rest use underscores. They cover yesterday's and
     * tomorrow's races and meetings, plus a per-day race list.
     */
    public final static String urlCoursesHier = "https://www.hippo-app.example/applimobile/flux-secure/courses-hier.php";
    public final static String urlReunionsHier = "https://www.hippo-app.example/applimobile/flux-secure/reunions-hier.php";
    public final static String urlCoursesDemain = "https://www.hippo-app.example/applimobile/flux-secure/courses-lendemain.php";
    public final static String urlReunionsDemain = "https://www.hippo-app.example/applimobile/flux-secure/reunions-lendemain.php";
    public final static String urlCoursesParJour = "https://www.hippo-app.example/applimobile/flux-secure/liste-courses-par-jour.php";

    /**
     * This group lives in the push subfolder, except url_liste_idactu, which sits directly under
     * the base path even though it is listed here.
     */
    public final static String url_abonnement_push = "https://www.hippo-app.example/applimobile/flux-secure/push/abonnement-push.php";
    public final static String url_modif_abonnement_push = "https://www.hippo-app.example/applimobile/flux-secure/push/modif-abonnement-push.php";
    public final static String url_liste_idactu = "https://www.hippo-app.example/applimobile/flux-secure/liste-idactu.php";
    public final static String url_is_cheval_push = "https://www.hippo-app.example/applimobile/flux-secure/push/is-cheval-push.php";
    public final static String url_add_push_cheval = "https://www.hippo-app.example/applimobile/flux-secure/push/add-push-cheval.php";
    public final static String url_remove_push_cheval = "https://www.hippo-app.example/applimobile/flux-secure/push/remove-push-cheval.php";
    public final static String url_liste_chevaux_suivis = "https://www.hippo-app.example/applimobile/flux-secure/push/liste-chevaux-suivis.php";
    public final static String url_remove_push_idcheval = "https://www.hippo-app.example/applimobile/flux-secure/push/remove-push-idcheval.php";
    public final static String url_dernieres_notifications = "https://www.hippo-app.example/applimobile/flux-secure/push/dernieres-notifications.php";

    /**
     * These feeds sit at the top of the base path. The plain, _hier and _demain variants differ
     * only in the script name suffix, so a new day variant would follow the same pattern.
     */
    public final static String url_direct = "https://www.hippo-app.example/applimobile/flux-secure/courses-du-jour-ordre.php";
    public final static String url_chevaux = "https://www.hippo-app.example/applimobile/flux-secure/partants.php";
    public final static String url_pronos = "https://www.hippo-app.example/applimobile/flux-secure/pronos.php";
    public final static String url_actualites = "https://www.hippo-app.example/applimobile/flux-secure/dernieresActualites.php";
    public final static String url_reunions = "https://www.hippo-app.example/applimobile/flux-secure/reunions.php";
    public final static String url_chevaux_hier = "https://www.hippo-app.example/applimobile/flux-secure/partants-hier.php";
    public final static String url_pronos_hier = "https://www.hippo-app.example/applimobile/flux-secure/pronos-hier.php";
    public final static String url_chevaux_demain = "https://www.hippo-app.example/applimobile/flux-secure/partants-lendemain.php";
    public final static String url_pronos_demain = "https://www.hippo-app.example/applimobile/flux-secure/pronos-lendemain.php";
    public final static String url_rapports = "https://www.hippo-app.example/applimobile/flux-secure/rapports.php";
    public final static String url_fiche_cheval = "https://www.hippo-app.example/applimobile/flux-secure/fiche-cheval.php";
    public final static String url_cdj = "https://www.hippo-app.example/applimobile/flux-secure/course-du-jour.php";
    public final static String url_courses = "https://www.hippo-app.example/applimobile/flux-secure/courses.php";

    /**
     * Premium and turfmachine scripts are interleaved here rather than grouped by folder. When
     * editing, check the subfolder inside each string, not the field's position.
     */
    public final static String url_page_connexion = "https://www.hippo-app.example/applimobile/flux-secure/premium/page-connexion.php";
    public final static String url_connexion = "https://www.hippo-app.example/applimobile/flux-secure/premium/login-premium.php";
    public final static String url_nos_jeux = "https://www.hippo-app.example/applimobile/flux-secure/premium/nos-jeux-du-jour.php";
    public final static String url_tm_compte = "https://www.hippo-app.example/applimobile/flux-secure/turfmachine/compte.php";
    public final static String url_tm_obtenir = "https://www.hippo-app.example/applimobile/flux-secure/turfmachine/obtenir.php";
    public final static String url_tm_course = "https://www.hippo-app.example/applimobile/flux-secure/turfmachine/course.php";
    public final static String url_super_base_quinte = "https://www.hippo-app.example/applimobile/flux-secure/premium/super-base-quinte.php";
    /**
     * In Java, public static final and public final static mean the same thing, so the mixed order
     * in this block has no effect.
     */
    public static final String url_cheval_du_jour = "https://www.hippo-app.example/applimobile/flux-secure/premium/cheval-du-jour.php";
    public final static String url_tm_accueil = "https://www.hippo-app.example/applimobile/flux-secure/turfmachine/accueil.php";
    public final static String url_connexion_tm = "https://www.hippo-app.example/applimobile/flux-secure/turfmachine/login.php";
    public static final String url_jeux_simples_expert = "https://www.hippo-app.example/applimobile/flux-secure/premium/jeux-simples-expert.php";
    public static final String url_outsider_tqq = "https://www.hippo-app.example/applimobile/flux-secure/premium/outsider-tqq.php";
    public static final String url_a_grosse_cote = "https://www.hippo-app.example/applimobile/flux-secure/premium/a-grosse-cote.php";
    public static final String url_bons_coups = "https://www.hippo-app.example/applimobile/flux-secure/premium/bons-coups-du-jour.php";
    public static final String url_coup_sur = "https://www.hippo-app.example/applimobile/flux-secure/premium/coup-sur-du-jour.php";

}
