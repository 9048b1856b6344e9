/*
 * Displays a quinté ticket from fragment arguments. It fills the same twelve fields, from the same
 * keys, as the four-horse ticket. It adds a reduced-field block: the reduced field, a complement
 * horse, a stake unit and a total.
 */
package com.fenvavo.turfomania.turfmachine;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavo.turfomania.R;

public class FragmentTmTicketQuinte extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tm_ticket_quinte, container, false);

        Bundle b = this.getArguments();

        // The first twelve assignments mirror FragmentTmTicket, so a change to a key there must be
        // made here too. The last four fields get French labels, and the stake and total also get
        // " €", added here. For example, total "12" shows as "Total : 12 €". A missing key is
        // joined into the text as the word null.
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
            ((TextView) view.findViewById(R.id.tm_ticket_champ_reduit)).setText(b.getString("champ_reduit"));
            ((TextView) view.findViewById(R.id.tm_ticket_cheval_de_complement)).setText("Cheval de complément : " + b.getString("cheval_de_complement"));
            ((TextView) view.findViewById(R.id.tm_ticket_unite_enjeu_champ_reduit)).setText("Unité d’enjeu : " + b.getString("unite_enjeu_champ_reduit") + " €");
            ((TextView) view.findViewById(R.id.tm_ticket_total)).setText("Total : " + b.getString("total") + " €");
        }

        // The inflated view is returned unattached, because inflate was called with attachToRoot
        // false.
        return view;
    }

}
