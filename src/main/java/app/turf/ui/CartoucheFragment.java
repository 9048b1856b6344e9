/*
 * Builds one prediction card from its arguments Bundle: a category label whose color is picked
 * from a category code, a phrase, an optional dimmed upcoming state that relabels the obtain
 * button, and an icon swap for a connected user. onAttach resolves the host activity as the click
 * listener before onCreateView wires the help and obtain buttons to onClick, which forwards clicks
 * to that activity.
 */
package app.turf.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvavo.turfomania.R;

/**
 * Fragment contenant la vue d'une cartouche de pronostic.
 */
public class CartoucheFragment extends Fragment implements View.OnClickListener{
    /**
     * Reset to false on every onCreateView and set true only by the a_venir argument; onClick
     * reads it to hold back one button's clicks.
     */
    public Boolean a_venir;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tm_cartouche, container, false);
        a_venir = false;
        rootView.findViewById(R.id.ctm_btn_aide).setOnClickListener(this);
        rootView.findViewById(R.id.ctm_btn_obtenir).setOnClickListener(this);
        Bundle args = getArguments();
        if(args !=null){
            TextView categorie = (TextView) rootView.findViewById(R.id.ctm_cat);
            categorie.setText(args.getString("cat_txt"));
            TextView phrase = rootView.findViewById(R.id.ctm_phrase);
            phrase.setText(args.getString("phrase"));
            String cat = args.getString("cat");
            // Codes "1" to "4" each pick their own color; any other value leaves the background
            // the layout defines.
            switch (cat){
                case "1": categorie.setBackgroundResource(R.color.tm_cat_1);
                    break;
                case "4": categorie.setBackgroundResource(R.color.tm_cat_4);
                    break;
                case "3": categorie.setBackgroundResource(R.color.tm_cat_3);
                    break;
                case "2": categorie.setBackgroundResource(R.color.tm_cat_2);
                    break;
            }

            // Bundle.getBoolean gives false for an absent key, so cards without this flag stay
            // fully opaque; with it, both layouts are drawn at 65% opacity.
            if(args.getBoolean("a_venir")){
                a_venir = true;
                LinearLayout cheval_ll = rootView.findViewById(R.id.ctm_opaque);
                cheval_ll.setAlpha(0.65f);
                LinearLayout outil_ll = rootView.findViewById(R.id.ctm_opaque_rond);
                outil_ll.setAlpha(0.65f);
                Button venir = rootView.findViewById(R.id.ctm_btn_obtenir);
                venir.setText(args.getString("a_venir_txt"));
            }
            if(args.getBoolean("connecte")){
                // The help button keeps the click listener set above; only its image changes.
                ImageView user_pic = rootView.findViewById(R.id.ctm_btn_aide);
                user_pic.setImageResource(R.drawable.picto_connecte);
            }
        }
        return rootView;
    }
    public interface CartoucheClickListener {
        void onButtonClickedCartouche(View view);
    }
    public CartoucheFragment.CartoucheClickListener listener ;
    public final void attachListener() {
        try {
            // Fails fast with an extended message when the host activity does not implement the
            // interface.
            listener = (CartoucheFragment.CartoucheClickListener) getActivity();
        } catch(ClassCastException e) {
            throw new ClassCastException(e.toString()
                    + " must implement CartoucheClickListener");
        }
    }
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        attachListener();
    }

    @Override
    public void onClick(View view) {
        // Every click is forwarded unless the view's id equals this fixed id while a_venir is
        // true; e.g. with a_venir false, both buttons reach the listener.
        if(view.getId() != 2131230870 || !a_venir)
            listener.onButtonClickedCartouche(view);
    }
}
