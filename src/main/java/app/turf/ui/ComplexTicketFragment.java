/*
 * Fills a ticket layout with strings from its arguments Bundle: a date line, four horses with four
 * odds, an advice phrase, a start line and a best simple bet line, then a reduced-field block with
 * a complement horse, a stake unit and a total. Without arguments, the layout is returned as
 * inflated.
 */
package app.turf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvavo.turfomania.R;

/**
 * Fragment contenant la vue du ticket complexe
 */
public class ComplexTicketFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tm_ticket_quinte, container, false);
        Bundle args = getArguments();
        if(args !=null){
            // The date line goes into the view named tm_ticket_prix, so keys and view ids do not
            // always share a name.
            TextView ligne_date = (TextView) rootView.findViewById(R.id.tm_ticket_prix);
            ligne_date.setText(args.getString("ligne_date"));
            // Horse and odds keys end in 1 to 4 and fill the views with the same suffix, which
            // keeps each horse beside its odds.
            TextView cheval1 = (TextView) rootView.findViewById(R.id.tm_ticket_cheval_1);
            cheval1.setText(args.getString("cheval_1"));
            TextView cheval2 = (TextView) rootView.findViewById(R.id.tm_ticket_cheval_2);
            cheval2.setText(args.getString("cheval_2"));
            TextView cheval3 = (TextView) rootView.findViewById(R.id.tm_ticket_cheval_3);
            cheval3.setText(args.getString("cheval_3"));
            TextView cheval4 = (TextView) rootView.findViewById(R.id.tm_ticket_cheval_4);
            cheval4.setText(args.getString("cheval_4"));

            TextView cote1 = (TextView) rootView.findViewById(R.id.tm_ticket_cote_1);
            cote1.setText(args.getString("cote_1"));
            TextView cote2 = (TextView) rootView.findViewById(R.id.tm_ticket_cote_2);
            cote2.setText(args.getString("cote_2"));
            TextView cote3 = (TextView) rootView.findViewById(R.id.tm_ticket_cote_3);
            cote3.setText(args.getString("cote_3"));
            TextView cote4 = (TextView) rootView.findViewById(R.id.tm_ticket_cote_4);
            cote4.setText(args.getString("cote_4"));

            TextView cat_phrase = (TextView) rootView.findViewById(R.id.tm_ticket_conseil);
            cat_phrase.setText(args.getString("turf_machine_cat_phrase"));


            // ligne_1 holds the start line and ligne_2 the best simple bet.
            TextView ligne_depart = (TextView) rootView.findViewById(R.id.tm_ticket_ligne_1);
            ligne_depart.setText(args.getString("ligne_depart"));

            TextView meilleur_jeu_simple = (TextView) rootView.findViewById(R.id.tm_ticket_ligne_2);
            meilleur_jeu_simple.setText(args.getString("meilleur_jeu_simple"));

            TextView champ_reduit = (TextView) rootView.findViewById(R.id.tm_ticket_champ_reduit);
            champ_reduit.setText(args.getString("champ_reduit"));

            TextView compl = (TextView) rootView.findViewById(R.id.tm_ticket_cheval_de_complement);
            // Labels are prefixed in code; a missing key is concatenated as the text "null", e.g.
            // "Total : null €".
            compl.setText("Cheval de complément : "+args.getString("cheval_de_complement"));

            TextView unite = (TextView) rootView.findViewById(R.id.tm_ticket_unite_enjeu_champ_reduit);
            // For unite_enjeu_champ_reduit = "2" this shows "Unité d’enjeu : 2 €"; the value is
            // neither formatted nor checked.
            unite.setText("Unité d’enjeu : " + args.getString("unite_enjeu_champ_reduit") + " €");

            TextView total = (TextView) rootView.findViewById(R.id.tm_ticket_total);
            total.setText("Total : " + args.getString("total") + " €");
        }
        return rootView;
    }

}
