/*
 * Displays a four-horse prediction ticket by copying string arguments into fixed TextViews. Keys
 * and views pair by matching suffixes, so cheval_n and cote_n give the horse and odds for position
 * n. The date-line value goes into the view with id tm_ticket_prix. The advice phrase, departure
 * line and best simple bet fill the remaining fields.
 */
package com.fenvavo.turfomania.turfmachine;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavo.turfomania.R;

public class FragmentTmTicket extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tm_ticket, container, false);

        Bundle b = this.getArguments();

        // Without arguments, every field keeps the text from the layout. The key names must match
        // the ones used by whoever builds the Bundle.
        if (b != null) {
            ((TextView) view.findViewById(R.id.tm_ticket_prix)).setText(b.getString("ligne_date"));
            ((TextView) view.findViewById(R.id.tm_ticket_cheval_1)).setText(b.getString("cheval_1"));
            ((TextView) view.findViewById(R.id.tm_ticket_cheval_2)).setText(b.getString("cheval_2"));
            ((TextView) view.findViewById(R.id.tm_ticket_cheval_3)).setText(b.getString("cheval_3"));
            ((TextView) view.findViewById(R.id.tm_ticket_cheval_4)).setText(b.getString("cheval_4"));
            ((TextView) view.findViewById(R.id.tm_ticket_cote_1)).setText(b.getString("cote_1"));
            ((TextView) view.findViewById(R.id.tm_ticket_cote_2)).setText(b.getString("cote_2"));
            ((TextView) view.findViewById(R.id.tm_ticket_cote_3)).setText(b.getString("cote_3"));
            ((TextView) view.findViewById(R.id.tm_ticket_cote_4)).setText(b.getString("cote_4"));
            ((TextView) view.findViewById(R.id.tm_ticket_conseil)).setText(b.getString("turf_machine_cat_phrase"));
            ((TextView) view.findViewById(R.id.tm_ticket_ligne_1)).setText(b.getString("ligne_depart"));
            ((TextView) view.findViewById(R.id.tm_ticket_ligne_2)).setText(b.getString("meilleur_jeu_simple"));
        }

        // The inflated view is returned unattached, because inflate was called with attachToRoot
        // false.
        return view;
    }

}
