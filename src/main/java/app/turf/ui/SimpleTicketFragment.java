/*
 * Fills the simple ticket layout from its arguments Bundle with a date line, four horses with
 * their odds, an advice phrase, a start line and a best simple bet line. It matches
 * ComplexTicketFragment except that it has no reduced-field, stake or total block.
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
 * Fragment contenant la vue du ticket simple
 */
public class SimpleTicketFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tm_ticket, container, false);
        // With no arguments, the inflated layout is returned unchanged.
        Bundle args = getArguments();
        if(args !=null){
            // The date line goes into tm_ticket_prix; the keys are those ComplexTicketFragment
            // reads for the same views.
            TextView ligne_date = (TextView) rootView.findViewById(R.id.tm_ticket_prix);
            ligne_date.setText(args.getString("ligne_date"));
            // Suffixes 1 to 4 pair each horse key and odds key with the view of the same number.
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


            // Values are shown as given, with no label added in code, unlike the complex ticket's
            // totals.
            TextView ligne_depart = (TextView) rootView.findViewById(R.id.tm_ticket_ligne_1);
            ligne_depart.setText(args.getString("ligne_depart"));

            TextView meilleur_jeu_simple = (TextView) rootView.findViewById(R.id.tm_ticket_ligne_2);
            meilleur_jeu_simple.setText(args.getString("meilleur_jeu_simple"));
        }
        return rootView;
    }
}
