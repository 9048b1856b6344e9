/*
 * Shows one prediction-category card and forwards clicks on its help and "get" buttons to the
 * hosting activity. The card is filled from fragment arguments: the category label and phrase, a
 * category code that picks the background colour, an upcoming flag and a connected flag. onAttach
 * binds the activity as mCallback before onCreateView registers this fragment as the click
 * listener, so every click handled in onClick can be passed on. The a_venir field, set while
 * building the view, lets onClick ignore the get button on an upcoming card.
 */
package com.fenvavo.turfomania.turfmachine;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavo.turfomania.R;

public class FragmentTmCartouche extends Fragment implements View.OnClickListener {

	/**
	 * This is the host activity, cast in onAttach, and onClick calls it for forwarded clicks.
	 */
	private OnButtonClickedListener mCallback;
	/**
	 * It is reset to false on each view creation and set true only when the arguments mark the
	 * card as upcoming.
	 */
	private Boolean a_venir;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tm_cartouche, container, false);

		a_venir = false;

		// listener
		View btn_aide = view.findViewById(R.id.ctm_btn_aide);
		Button btn_obtenir = view.findViewById(R.id.ctm_btn_obtenir);
		btn_aide.setOnClickListener(this);
		btn_obtenir.setOnClickListener(this);

		Bundle bundle = this.getArguments();

		if (bundle != null) {
			TextView categorie = view.findViewById(R.id.ctm_cat);
			categorie.setText(bundle.getString("cat_txt"));
			TextView phrase = view.findViewById(R.id.ctm_phrase);
			phrase.setText(bundle.getString("phrase"));

			// Couleurs
			switch (bundle.getString("cat")) {
				// The category code is compared as a string. Any value other than "1" to "4" keeps
				// the layout's own background.
				case "1":
					categorie.setBackgroundResource(R.color.tm_cat_1);
					break;
				case "2":
					categorie.setBackgroundResource(R.color.tm_cat_2);
					break;
				case "3":
					categorie.setBackgroundResource(R.color.tm_cat_3);
					break;
				case "4":
					categorie.setBackgroundResource(R.color.tm_cat_4);
					break;
			}

			// Si à venir
			if (bundle.getBoolean("a_venir")) {
				// On an upcoming card both overlays are dimmed to 65% opacity and the button shows
				// the supplied text. The button keeps its listener, but onClick drops its clicks.
				a_venir = true;
				LinearLayout img = view.findViewById(R.id.ctm_opaque);
				img.setAlpha(0.65f);
				LinearLayout blanc = view.findViewById(R.id.ctm_opaque_rond);
				blanc.setAlpha(0.65f);
				btn_obtenir.setText(bundle.getString("a_venir_txt"));
			}

			// Si connecté
			if (bundle.getBoolean("connecte")) {
				// This is the same view as btn_aide, so only its image changes and its click
				// listener stays.
				ImageView aide = view.findViewById(R.id.ctm_btn_aide);
				aide.setImageResource(R.drawable.picto_connecte);
			}
		}

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		createCallbackToParentActivity();

	}

	@Override
	public void onClick(View view) {

		// Si c'est la TURF MACHINE à venir alors on désactive le listener
		if (view.getId() == R.id.ctm_btn_obtenir && a_venir) {
			// do nothing
		}
		else {
			// Help clicks always arrive here, and get clicks arrive only when the card is not
			// upcoming. The clicked view is passed so the activity can tell the buttons apart by
			// id.
			mCallback.onButtonClickedCartouche(view);
		}
	}

	private void createCallbackToParentActivity(){
		try {
			mCallback = (OnButtonClickedListener) getActivity();
		}
		catch (ClassCastException e) {
			// The exception is rethrown with a message naming the required interface, so a host
			// without it fails as soon as it attaches the fragment.
			throw new ClassCastException(e.toString() + " must implement OnButtonClickedListener");
		}
	}

	public interface OnButtonClickedListener {
		public void onButtonClickedCartouche(View view);
	}

}
