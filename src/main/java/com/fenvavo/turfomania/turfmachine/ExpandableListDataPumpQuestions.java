/*
 * Supplies the question-and-answer text for an expandable FAQ list about the credit-based
 * prediction service. Each map key is a question heading and its value is the list of answer lines
 * shown under it. getData builds a new map on every call, so a caller that edits the result does
 * not affect later calls. Because it is a HashMap, iterating it does not follow the order of the
 * put calls below.
 */
package com.fenvavo.turfomania.turfmachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListDataPumpQuestions {

    public static HashMap<String, List<String>> getData() {
        HashMap<String, List<String>> expandableListDetail = new HashMap<String, List<String>>();

        List<String> whatIs = new ArrayList<String>();
        whatIs.add("La TURF MACHINE est un pronostic automatisé généré par l’intelligence artificielle de Turfomania : 1 pronostic en 4 chevaux, 1 conseil en fonction de la difficulté à prévoir une arrivée logique de la course et enfin 1 ticket de jeux tout fait.");

        List<String> access = new ArrayList<String>();
        access.add("La TURF MACHINE est accessible uniquement sur mobile. Le service est disponible sur la page pronostic en un simple clic. Pour consulter le service de la TURF MACHINE il est nécessaire de posséder un compte membre TURFOMANIA et un solde positif de crédits TURF MACHINE.");

        List<String> purchase = new ArrayList<String>();
        purchase.add("Depuis votre mobile accédez au menu TURF MACHINE (en bas à droite), connectez-vous (ou inscrivez-vous) et choisissez votre pack de crédits TURF MACHINE. Payez vos crédits uniquement par carte bancaire.");

        // The prices are written into the strings, not computed. Changing a pack means editing
        // both the total and the per-credit figure, e.g. 5€ / 4 credits = 1.25€ and 29.99€ / 35 ≈
        // 0.86€.
        List<String> prices = new ArrayList<String>();
        prices.add("1 crédit permet d'accéder à 1 pronostic de la TURF MACHINE");
        prices.add("4 crédits : 5€ (soit 1.25€/crédit)");
        prices.add("15 crédits : 15€ (soit 1€/crédit)");
        prices.add("35 crédits : 29.99€ (soit 0.86€/crédit)");

        List<String> validity = new ArrayList<String>();
        validity.add("Vos crédits TURF MACHINE sont valables tant que vous disposez d'un compte membre TURFOMANIA actif.");

        // The exact question text is the key, so two identical questions would leave only the last
        // list put.
        expandableListDetail.put("La TURF MACHINE, c'est quoi ?", whatIs);
        expandableListDetail.put("Comment accéder à la TURF MACHINE ?", access);
        expandableListDetail.put("Comment acheter des crédits TURF MACHINE ?", purchase);
        expandableListDetail.put("Quels sont les tarifs et formules pour acheter des crédits TURF MACHINE ?", prices);
        expandableListDetail.put("Combien de temps les crédits de la TURF MACHINE sont-ils valables ?", validity);

        return expandableListDetail;


    }
}
