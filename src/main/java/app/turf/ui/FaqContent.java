/*
 * Builds the FAQ content as a HashMap from question strings to lists of answer strings. There are
 * five questions, each with one answer line except the pricing question, which has four. Each call
 * returns a new map, and because HashMap keeps no insertion order, iterating it need not follow
 * the order of the put calls.
 */
package app.turf.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FaqContent {

    /**
     * The map pairs titles with child lists, the shape CategoryExpandableAdapter reads as
     * childrenByGroup.
     */
    public static HashMap buildFaq() {
        HashMap faq = new HashMap();
        List faq_turf_machine_reponse = new ArrayList();
        faq_turf_machine_reponse.add("La TURF MACHINE est un pronostic automatisé généré par l’intelligence artificielle de Galopia : 1 pronostic en 4 chevaux, 1 conseil en fonction de la difficulté à prévoir une arrivée logique de la course et enfin 1 ticket de jeux tout fait.");

        List faq_acces_reponse = new ArrayList();
        faq_acces_reponse.add("La TURF MACHINE est accessible uniquement sur mobile. Le service est disponible sur la page pronostic en un simple clic. Pour consulter le service de la TURF MACHINE il est nécessaire de posséder un compte membre GALOPIA et un solde positif de crédits TURF MACHINE.");

        List faq_achat_reponse = new ArrayList();
        faq_achat_reponse.add("Depuis votre mobile accédez au menu TURF MACHINE (en bas à droite), connectez-vous (ou inscrivez-vous) et choisissez votre pack de crédits TURF MACHINE. Payez vos crédits uniquement par carte bancaire.");

        List faq_offres_reponse = new ArrayList();
        // A usage rule followed by three packs, each stating its per-credit price; e.g. 29.99€ /
        // 35 credits ≈ 0.857, shown as 0.86€.
        faq_offres_reponse.add("1 crédit permet d'accéder à 1 pronostic de la TURF MACHINE");
        faq_offres_reponse.add("4 crédits : 5€ (soit 1.25€/crédit)");
        faq_offres_reponse.add("15 crédits : 15€ (soit 1€/crédit)");
        faq_offres_reponse.add("35 crédits : 29.99€ (soit 0.86€/crédit)");

        List faq_valide_reponse = new ArrayList();
        faq_valide_reponse.add("Vos crédits TURF MACHINE sont valables tant que vous disposez d'un compte membre GALOPIA actif.");

        // All five keys differ, so no put replaces an earlier entry.
        faq.put("La TURF MACHINE, c'est quoi ?", faq_turf_machine_reponse);
        faq.put("Comment accéder à la TURF MACHINE ?", faq_acces_reponse);
        faq.put("Comment acheter des crédits TURF MACHINE ?", faq_achat_reponse);
        faq.put("Quels sont les tarifs et formules pour acheter des crédits TURF MACHINE ?", faq_offres_reponse);
        faq.put("Combien de temps les crédits de la TURF MACHINE sont-ils valables ?", faq_valide_reponse);
        return faq;
    }
}
