package com.fenvavo.turfomania.partants;

import app.net.AppState;
import app.net.TurfoAuth;
import http.NameValuePair;
import app.turf.ui.CartoucheFragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePartantsActivity extends FragmentActivity implements View.OnClickListener, CartoucheFragment.CartoucheClickListener {

	public static boolean dataLoaded;

	public static ArrayList courseIds;

	public static String lastCourseId;

	public float density;

	public AppState appData;

	public ScrollView rapportsScroll;

	public ProgressDialog progressDialog;

	public TextView infoText;

	public ScrollView infoScroll;

	public RelativeLayout contentLayout;

	public JSONObject courseJson;

	public JSONObject courseDetails;

	public Button button;
	
	/**
	 * Builds the complete view tree for one race in doInBackground and returns the root
	 * LinearLayout. Nothing here attaches it to the screen. For "aujourdhui" races it also
	 * performs the network fetch, so it must run off the UI thread.
	 */
	public class AdTask extends AsyncTask<Void, Void, LinearLayout> {

		public AdView adView;
		public boolean dialog;

		@Override
		public LinearLayout doInBackground(Void... params) {
			LinearLayout linear = null;
			
			JSONArray pronos = null;
			JSONArray turfMach = null;
	        int length;
	        int trowidd;
	        boolean clr = false;
			
			AppState appData = AppState.getInstance();
			
			lastCourseId = (String) courseIds.get(courseIds.size()-1);
			
			List parsList = new ArrayList<>();
			// The course key is sent as "idcourse". The "" + prefix turns it into a String
			// whatever type getCourseKey returns.
			parsList.add(new NameValuePair("idcourse", "" + getCourseKey()));
			
			// Credentials are sent only when a profile exists. If any of the three keys is
			// missing, the remaining ones stay as empty strings, and those empty values are still
			// sent.
			if(appData.profile != null){
				String mbrId = "";
				String mbrPwd = "";
				String mbrEml = "";
				
				try {
					mbrId = appData.profile.getString("idmbr");
					mbrEml = appData.profile.getString("email");
					mbrPwd = appData.profile.getString("password");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				parsList.add(new NameValuePair("idmbr", "" + mbrId));
				parsList.add(new NameValuePair("password", "" + mbrPwd));
				parsList.add(new NameValuePair("email", "" + mbrEml));
			}

			// Which cached map holds the race depends on courseJson's "jour": courseDetails for
			// "aujourdhui", partantDetails for "hier", meetingDetails otherwise. Every later
			// lookup (pronostiqueur, indice, base, synthesePresse, commentaires1) repeats this
			// same three-way choice, so a new "jour" value has to be handled in each block.
			try {
				// CASE TODAY
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					
					//fetch server datas
					try {
						// Only today's race is refreshed from the server before reading. The other
						// days read only data already held in AppState.
						CoursePartantsActivity.setRaceJson(CoursePartantsActivity.this,
								TurfoAuth.fetchObjectWithParams("https://www.galopia.example/applimobile/flux-secure/machine/course.php", parsList));
						
						//update local coins from server account
						if(appData.profile != null){
							// The server response carries the member's current credit count, which
							// overwrites the local profile's "nb_credits". It is skipped when no
							// one is logged in.
							appData.profile.put("nb_credits", CoursePartantsActivity.getRaceJson(CoursePartantsActivity.this).getInt("nb_credits"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    
					pronos = appData.courseDetails.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("pronoTurfo");
					turfMach = appData.courseDetails.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("turfMachine");
				}
				// CASE YESTERDAY
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					
					pronos = appData.partantDetails.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("pronoTurfo");
					turfMach = appData.partantDetails.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("turfMachine");
				}
				// CASE ANY OTHER
				else {
					pronos = appData.meetingDetails.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("pronoTurfo");
					turfMach = appData.meetingDetails.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("turfMachine");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				turfMach = null;
			}

			length = pronos.length();

			// MAIN LINEAR
			linear = new LinearLayout(getApplicationContext());
			linear.setOrientation(LinearLayout.VERTICAL);
			
			//CONTENT RELATIVE LAYOUT
			contentLayout = new RelativeLayout(getApplicationContext());
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentLayout.setLayoutParams(contentParams);
			// All sizes are dp values converted to pixels by multiplying by density and
			// truncating. For example, at density 2.75, 5 dp is 13.75 and becomes 13 px.
			contentLayout.setPadding(0, (int) (density*5), 0, (int) (density*5));
			
			// DISPLAY ADS FIRST
	        LinearLayout adLayout = new LinearLayout(getApplicationContext());	        
	        
	        adLayout.setOrientation(LinearLayout.VERTICAL);
	        adLayout.setId(R.id.DisplayLayout_ID);
	      
	        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        adParams.gravity = Gravity.CENTER;
	        adParams.setMargins(0, (int) (density*5), 0, 0);
	        adLayout.setLayoutParams(adParams);
	        
	        adView = new AdView(getApplicationContext());
	        adView.setAdUnitId(getString(2131623967));
	        
	        adLayout.addView(adView);
	        
	        
	        // HIPPO TEXT
			RelativeLayout hippoLinear = new RelativeLayout(getApplicationContext());
			LinearLayout.LayoutParams chevParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			chevParams.setMargins(0, (int) (density*5), 0, (int) (density*10));
			hippoLinear.setLayoutParams(chevParams);
			// The header strip's background, icons and the ad unit string are resource ids used as
			// literal numbers. They must stay in step with the generated R class.
			hippoLinear.setBackgroundResource(2131165402);
			
			ImageView iconLeft = new ImageView(getApplicationContext());
			iconLeft.setImageResource(2131165387);
			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			leftParams.setMargins((int) (density*3), 0, 0, 0);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			iconLeft.setLayoutParams(leftParams);
			iconLeft.setId(R.id.icon_left);
			
			ImageView iconRight = new ImageView(getApplicationContext());
			iconRight.setImageResource(2131165385);
			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rightParams.setMargins(0, 0, (int) (density*3), 0);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			iconRight.setLayoutParams(rightParams);
			iconRight.setId(R.id.icon_right);
			
			TextView prixTitre = new TextView(getApplicationContext());
			try {
				prixTitre.setText((CoursePartantsActivity.this).courseJson.getString("prix"));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			priceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			priceParams.setMargins((int) (density*25), (int) (density*5), (int) (density*25), 0);
			prixTitre.setLayoutParams(priceParams);
			prixTitre.setId(R.id.hiptitre_id);
			prixTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			prixTitre.setTextColor(Color.WHITE);
			prixTitre.setTypeface(CoursesActivity.boldTypeface);
			
			TextView LieuTitre = new TextView(getApplicationContext());
			try {
				LieuTitre.setText((CoursePartantsActivity.this).courseJson.getString("nomHippo"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RelativeLayout.LayoutParams lieuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The venue name is placed below the race title through the title's id.
			// R.id.hiptitre_id must therefore be set before this rule takes effect at layout time.
			lieuParams.addRule(RelativeLayout.BELOW, prixTitre.getId());

			lieuParams.setMargins((int) (density*25), 0, (int) (density*25), 0);
			LieuTitre.setLayoutParams(lieuParams);
			LieuTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			LieuTitre.setTextColor(Color.WHITE);
			LieuTitre.setId(R.id.hiplieu_id);
			LieuTitre.setTypeface(CoursesActivity.regularTypeface);
			
			TextView space2lieudif = new TextView(getApplicationContext());
			RelativeLayout.LayoutParams spaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density*5));
			// The 5 dp spacer hangs below the venue line and gives the header strip its bottom
			// padding.
			spaceParams.addRule(RelativeLayout.BELOW, LieuTitre.getId());
			
			space2lieudif.setLayoutParams(spaceParams);

			try {
				// The "previous" arrow appears only when "row" is greater than 0, so the first
				// race of the list has none. A missing or non-integer "row" throws, and the arrow
				// is left out.
				if ((CoursePartantsActivity.this).courseJson.getInt("row") > 0) {
					hippoLinear.addView(iconLeft);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			// The "next" arrow is hidden when this race's key equals the last id in courseIds.
			if (!getCourseKey().equals(lastCourseId)) {
				hippoLinear.addView(iconRight);
			}

			iconLeft.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(android.view.View arg0) {
	                // The empty-string argument is passed as is to showPreviousRace, and
	                // showNextRace below gets the same.
	                CoursePartantsActivity.this.showPreviousRace("");
	            }
	        });
			
			iconRight.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(android.view.View arg0) {
	            	CoursePartantsActivity.this.showNextRace("");
	            }
	        });
			
			hippoLinear.addView(prixTitre);
			hippoLinear.addView(LieuTitre);
			hippoLinear.addView(space2lieudif);

			// The ad block goes first so it sits above the race header. The header is followed by
			// the optional content frame, then the prono header and the runner list.
			linear.addView(adLayout);
			linear.addView(hippoLinear);

			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					
					// The returned value is discarded, but if "TM_has" is missing or not a boolean
					// this throws. The catch then skips creating the content frame below, so
					// today's race is built without it.
					appData.courseDetails.getJSONObject(String.valueOf(getCourseKey())).getBoolean("TM_has");

					// hidden frame shown when a cartouche is selected
					CoursePartantsActivity.setContentFrame(CoursePartantsActivity.this, new FrameLayout(getApplicationContext()));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins((int) (density*10), (int) (density*10), (int) (density*10), (int) (density*10));
					// The frame starts GONE and gets a fixed id, R.id.info_content_id, so other
					// code can find and show it later. It exists only for "aujourdhui" races.
					CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this).setLayoutParams(lp);
					CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this).setId(R.id.info_content_id);
					CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this).setVisibility(View.GONE);
					linear.addView(CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			LinearLayout linear2 = new LinearLayout(getApplicationContext());
	        linear2.setOrientation(LinearLayout.VERTICAL);

	        // Section header strips are a fixed 25 dp high, with a 2 dp gap below. The same height
	        // is used for the base, press and comment headers.
	        LinearLayout.LayoutParams linear2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
	        linear2Params.setMargins(0, 0, 0, (int) (density*2));
	        linear2.setLayoutParams(linear2Params);
	        linear2.setBackgroundResource(2131165394);

			TextView pronoTitre = new TextView(getApplicationContext());
			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			topParams.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
			pronoTitre.setLayoutParams(topParams);
			pronoTitre.setTextColor(Color.WHITE);
			pronoTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			pronoTitre.setTypeface(CoursesActivity.regularTypeface);
			// If the lookup fails, prono stays null, and string concatenation then shows the
			// literal text "null" after the title.
			String prono = null;
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					prono = appData.courseDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("pronostiqueur");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					prono = appData.partantDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("pronostiqueur");
				}
				else {
					prono = appData.meetingDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("pronostiqueur");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			pronoTitre.setText("Le pronostic de Galopia " + prono);
			
			linear2.addView(pronoTitre);			
			linear.addView(linear2);

			// fall back to the turf machine list when there is no prono
			if (length > 0) {
				trowidd = 0;
			} else {
				trowidd = 1;
				length = turfMach.length();
			}

			JSONObject obj = null;
			String txt = null;
			String chiffre = null;
			int t = 0;
			// t alternates and starts at 1, so rows 0, 1, 2, 3 get t = 1, 0, 1, 0 and the two row
			// backgrounds interleave. clr is left recording the shade of the last row drawn, and
			// the base and press sections read it to continue the pattern.
			for (int i = 0; i < length; i++) {
				if (t == 0) {
					t = 1;
				}

				else {
					t = 0;
				}

				// obj and txt keep their values from the previous iteration. If one entry fails to
				// parse, the row can show the previous entry's text.
				try {
					if (trowidd == 0) {
						obj = (JSONObject) pronos.get(i);
					} else {
						obj = (JSONObject) turfMach.get(i);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					if (trowidd == 0) {
						txt = obj.getString("txt");
						chiffre = obj.getString("num");
					} else {
						txt = obj.getString("cheval");
						chiffre = obj.getString("num");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				LinearLayout ligne = new LinearLayout(getApplicationContext());
				ligne.setOrientation(LinearLayout.HORIZONTAL);
				
				if (t == 1) {
					ligne.setBackgroundResource(2131165401);
					clr = true;
				}
				else {
					ligne.setBackgroundResource(2131165400);
					clr = false;
				}

				// Each list row is a fixed 23 dp high with a 2 dp bottom gap. The base and press
				// rows reuse these numbers, so they line up with the list.
				LinearLayout.LayoutParams lignParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*23));
				lignParams.setMargins(0, 0, 0, (int) (density*2));
				ligne.setLayoutParams(lignParams);
				ligne.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView txtTextView = new TextView(getApplicationContext());

				// The number column is fixed at 20 dp wide, and the name takes the rest of the
				// row.
				LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams((int) (density*20), LinearLayout.LayoutParams.MATCH_PARENT);
				txtParams.setMargins((int) (density*5), (int) (density*-1), 0, 0);
				txtTextView.setLayoutParams(txtParams);
				// A gravity of 1 is Gravity.CENTER_HORIZONTAL, which centres the runner number in
				// its 20 dp column.
				txtTextView.setGravity(1);
				txtTextView.setText(chiffre);
				txtTextView.setTextColor(getResources().getColor(2131034151));
				txtTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView.setTypeface(CoursesActivity.regularTypeface);

				TextView txtTextView2 = new TextView(getApplicationContext());

				LinearLayout.LayoutParams lytTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lytTxtParams.setMargins((int) (density*10), (int) (density*-1), (int) (density*5), 0);
				txtTextView2.setLayoutParams(lytTxtParams);

				txtTextView2.setText(txt);
				txtTextView2.setTextColor(Color.BLACK);
				txtTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView2.setTypeface(CoursesActivity.regularTypeface);

				ligne.addView(txtTextView);
				ligne.addView(txtTextView2);
				linear.addView(ligne);
			}

			TextView coment = new TextView(getApplicationContext());
			
			// txt is reused here for the race's "indice" text, which is shown as a plain paragraph
			// between the runner list and the optional sections.
			txt = null;
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					txt = appData.courseDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("indice");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					txt = appData.partantDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("indice");
				}
				else {
					txt = appData.meetingDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("indice");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			LinearLayout.LayoutParams comentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			comentParams.setMargins((int) (density*5), (int) (density*0),
					(int) (density*5), (int) (density*0));
			coment.setLayoutParams(comentParams);
			coment.setText((String) txt);
			coment.setTextColor(Color.BLACK);
			coment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			coment.setTypeface(CoursesActivity.secondaryTypeface);
			linear.addView(coment);

			// adding base section
			String num = "";
			String base = "";
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					num = appData.courseDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNum");
					base = appData.courseDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNom");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					num = appData.partantDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNum");
					base = appData.partantDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNom");
				}
				else {
					num = appData.meetingDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNum");
					base = appData.meetingDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNom");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			// The section, its header strip and its single row are added only when the server sent
			// a non-empty "baseNom".
			if(!base.equals("")){
				
				LinearLayout linear3 = new LinearLayout(getApplicationContext());
		        linear3.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams linear3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
		        linear3Params.setMargins(0, (int) (density*5), 0, (int) (density*2));
		        linear3.setLayoutParams(linear3Params);
		        linear3.setBackgroundResource(2131165394);

				TextView baseTitre = new TextView(getApplicationContext());
				LinearLayout.LayoutParams base_topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				base_topParams.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
				baseTitre.setLayoutParams(base_topParams);
				baseTitre.setTextColor(Color.WHITE);
				baseTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				baseTitre.setTypeface(CoursesActivity.regularTypeface);
				
				baseTitre.setText("Base :");
				
				linear3.addView(baseTitre);			
				linear.addView(linear3);
				
				LinearLayout ligneBase = new LinearLayout(getApplicationContext());
				ligneBase.setOrientation(LinearLayout.HORIZONTAL);
				// The base row takes the opposite shade of the last list row and flips clr to
				// match. For example, after three list rows (last t = 1, clr true), the base row
				// gets the t = 0 background and clr becomes false.
				if (clr) {
					ligneBase.setBackgroundResource(2131165400);
					clr = false;
				}
				else {
					ligneBase.setBackgroundResource(2131165401);
					clr = true;
				}
				LinearLayout.LayoutParams lignBaseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density*23));
				lignBaseParams.setMargins(0, 0, 0, (int) (density*2));
				ligneBase.setLayoutParams(lignBaseParams);
				ligneBase.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView txtTextView = new TextView(getApplicationContext());

				LinearLayout.LayoutParams txtBaseParams = new LinearLayout.LayoutParams((int) (density*20), LinearLayout.LayoutParams.MATCH_PARENT);
				txtBaseParams.setMargins((int) (density*5), (int) (density*-1), 0, 0);
				txtTextView.setLayoutParams(txtBaseParams);
				txtTextView.setGravity(1);
				txtTextView.setText((String) num);
				txtTextView.setTextColor(getResources().getColor(2131034288));
				txtTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView.setTypeface(CoursesActivity.regularTypeface);

				TextView txtTextView2 = new TextView(getApplicationContext());
				LinearLayout.LayoutParams txtBaseParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				txtBaseParams2.setMargins((int) (density*10), (int) (density*-1), (int) (density*5), 0);
				txtTextView2.setLayoutParams(txtBaseParams2);
				txtTextView2.setText((String) base);
				txtTextView2.setTextColor(Color.BLACK);
				txtTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView2.setTypeface(CoursesActivity.regularTypeface);

				ligneBase.addView(txtTextView);
				ligneBase.addView(txtTextView2);
				
				linear.addView(ligneBase);
			}
			// ! end of adding base sections
			
			// adding synthesePresse section
			String synthesePresse = "";
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					synthesePresse = appData.courseDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("synthesePresse");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					synthesePresse = appData.partantDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("synthesePresse");
				}
				else {
					synthesePresse = appData.meetingDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("synthesePresse");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			if(!synthesePresse.equals("")){
				
				LinearLayout linear4 = new LinearLayout(getApplicationContext());
		        linear4.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams linear4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
		        linear4Params.setMargins(0, (int) (density*5), 0, (int) (density*2));
		        linear4.setLayoutParams(linear4Params);
		        linear4.setBackgroundResource(2131165394);

				TextView synthesePresseTitre = new TextView(getApplicationContext());
				LinearLayout.LayoutParams base_topParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				base_topParams4.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
				synthesePresseTitre.setLayoutParams(base_topParams4);
				synthesePresseTitre.setTextColor(Color.WHITE);
				synthesePresseTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				synthesePresseTitre.setTypeface(CoursesActivity.regularTypeface);
				
				synthesePresseTitre.setText("Synthèse de la presse :");
				
				linear4.addView(synthesePresseTitre);			
				linear.addView(linear4);

				LinearLayout synthesePresseBase = new LinearLayout(getApplicationContext());
				synthesePresseBase.setOrientation(LinearLayout.HORIZONTAL);
				// The press summary row picks between two other backgrounds using clr but does not
				// flip it, so nothing after this depends on its shade.
				if (clr) {
					synthesePresseBase.setBackgroundResource(2131165403);
				}
				else {
					synthesePresseBase.setBackgroundResource(2131165404);
				}
				LinearLayout.LayoutParams synthesePresseBaseParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density*23));
				synthesePresseBaseParam.setMargins(0, 0, 0, (int) (density*2));
				synthesePresseBase.setLayoutParams(synthesePresseBaseParam);
				synthesePresseBase.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView synthesePresseBoxTxt = new TextView(getApplicationContext());

				LinearLayout.LayoutParams lytSynthesePresseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lytSynthesePresseParams.setMargins((int) (density*5), (int) (density*-1), 0, 0);
				synthesePresseBoxTxt.setLayoutParams(lytSynthesePresseParams);
				synthesePresseBoxTxt.setText((String) synthesePresse);
				synthesePresseBoxTxt.setTextColor(Color.BLACK);
				synthesePresseBoxTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				synthesePresseBoxTxt.setTypeface(CoursesActivity.regularTypeface);

				synthesePresseBase.addView(synthesePresseBoxTxt);
				
				linear.addView(synthesePresseBase);
			}
			// ! end of adding synthesePresse section
			
			// adding comment section
			String comment = "";
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					comment = appData.courseDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("commentaires1");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					comment = appData.partantDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("commentaires1");
				}
				else {
					comment = appData.meetingDetails.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("commentaires1");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			if(!comment.equals("")){
				LinearLayout linear6 = new LinearLayout(getApplicationContext());
		        linear6.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams linear6Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
		        linear6Params.setMargins(0, (int) (density*5), 0, (int) (density*2));
		        linear6.setLayoutParams(linear6Params);
		        linear6.setBackgroundResource(2131165394);

				TextView commentsTitre = new TextView(getApplicationContext());
				LinearLayout.LayoutParams commentTopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				commentTopParams.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
				commentsTitre.setLayoutParams(commentTopParams);
				commentsTitre.setTextColor(Color.WHITE);
				commentsTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				commentsTitre.setTypeface(CoursesActivity.regularTypeface);
				
				commentsTitre.setText("Commentaires :");
				
				linear6.addView(commentsTitre);			
				linear.addView(linear6);
				
				// Unlike the fixed-height rows above, the comment box wraps its content, so
				// multi-line comments grow the box instead of being cut to 23 dp.
				LinearLayout comentBox = new LinearLayout(getApplicationContext());
				comentBox.setOrientation(LinearLayout.HORIZONTAL);
				comentBox.setBackgroundResource(2131165466);
				LinearLayout.LayoutParams comentsBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				comentsBoxParams.setMargins((int) (density*5), 0, (int) (density*5), (int) (density*2));
				comentBox.setLayoutParams(comentsBoxParams);
				comentBox.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView txtBoxCommentsTextView2 = new TextView(getApplicationContext());
				LinearLayout.LayoutParams commentBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				commentBoxParams.setMargins((int) (density*5), 0, 0, 0);
				txtBoxCommentsTextView2.setLayoutParams(commentBoxParams);
				txtBoxCommentsTextView2.setText((String) comment);
				txtBoxCommentsTextView2.setTextColor(Color.BLACK);
				txtBoxCommentsTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtBoxCommentsTextView2.setTypeface(CoursesActivity.regularTypeface);

				comentBox.addView(txtBoxCommentsTextView2);
				
				linear.addView(comentBox);
			}
			// ! end of comment section
			
			LinearLayout.LayoutParams spaceParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density*5));
			View space5 = new View(getApplicationContext());
			space5.setLayoutParams(spaceParams5);
			linear.addView(space5);

			return linear;
		}
	}
}
