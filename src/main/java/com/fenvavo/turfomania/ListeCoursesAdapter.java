/*
 * Builds the rows of a race list screen from one flat list of mixed entries. Callers append rows
 * with addItem, addSeparatorItem and addPubItem, and the last two record the new index in their
 * own TreeSet. getItemViewType uses those sets, plus the rule that index 0 is always the header
 * card, to pick one of four layouts. getView inflates each layout once, caches its child views in
 * a ViewHolder stored as the view's tag, then binds the JSON or String data on every call. The
 * header card and the ad row also read and write the shared Donnees singleton, static members of
 * CoursesActivity and the FirstGroup activity host.
 */
package com.fenvavo.turfomania;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavo.turfomania.classes.Donnees;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ListeCoursesAdapter extends BaseAdapter {

	/**
	 * Rows in display order, indexed by list position: JSONObject for the header card and race
	 * rows, String for separator rows; the ad row's object is never read.
	 */
	private ArrayList mData = new ArrayList();
	private LayoutInflater mInflater;
	// autres
	private float density;
	private Context lecontext;
	/**
	 * Shared singleton read for the day choice (aujourdhuiDemain) and the ad switch (pub); the
	 * header's day buttons write back into it.
	 */
	private Donnees allDatas = Donnees.getInstance();
	/**
	 * Adapter-wide one-shot flag, so the banner request is sent only the first time any ad row is
	 * bound, however often rows are recycled afterwards.
	 */
	private Boolean parallaxeChargee = false;

	// TreeSet qui va stocker la position des séparateurs et des pubs
	private TreeSet mSeparatorsSet = new TreeSet();
	/**
	 * Both sets hold mData indexes captured at insertion time, and removeAll clears them together
	 * with mData so they never point at stale rows.
	 */
	private TreeSet mSeparatorsPubSet = new TreeSet();

	private int parallaxeHeight;
	private int pub320Height;
	private int screenHeight;
	/**
	 * Single adapter-level reference, overwritten by whichever ad row was inflated last; the ad
	 * callback and the load call both go through it.
	 */
	private SASBannerView pubParallaxe;

	/**
	 * getItemViewType returns the same literals 0 to 3, and ListView needs every type below
	 * getViewTypeCount, so these values must stay contiguous from 0 with TYPE_MAX_COUNT one above
	 * the largest.
	 */
	private static final int TYPE_CDJ = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_SEPARATOR = 2;
	private static final int TYPE_PUB = 3;
	private static final int TYPE_MAX_COUNT = TYPE_PUB + 1;

	public ListeCoursesAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		lecontext = context;

	}

	public void removeAll() {
		mData.clear();
		mSeparatorsSet.clear();
		mSeparatorsPubSet.clear();
		notifyDataSetChanged();
	}

	public void addItem(final Object item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final Object item) {
		mData.add(item);
		// save separator position
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	public void addPubItem(final Object item) {
		mData.add(item);
		// save pub position
		mSeparatorsPubSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		int res;
		// Index 0 is checked first, so the first row added must be the header JSONObject; a
		// separator or ad row added first would still be drawn as the header card.
		if (position == 0) {
			res = 0;
		} else if (mSeparatorsSet.contains(position)) {
			res = 2;
		} else if (mSeparatorsPubSet.contains(position)) {
			res = 3;
		} else {
			res = 1;
		}
		return res;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when rows are cleared and added again.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// ListView only hands back a recycled view of the same type, so each view is inflated and
		// its holder filled once per type; later calls reuse the holder from the tag.
		if (convertView == null) {
			// Creation du holder pour limiter les findViewById
			holder = new ViewHolder();
			switch (type) {
			case TYPE_CDJ:
				convertView = mInflater.inflate(R.layout.lc_cdj, null);
				holder.lc_cdj_hippo = (TextView) convertView
						.findViewById(R.id.cdj_nomHippo);
				holder.lc_cdj_prix = (TextView) convertView
						.findViewById(R.id.cdj_prix);
				holder.lc_cdj_heure = (TextView) convertView
						.findViewById(R.id.cdj_heure);
				holder.lc_cdj_rc = (TextView) convertView
						.findViewById(R.id.cdj_rc);
				holder.lc_cdj_discipline = (TextView) convertView
						.findViewById(R.id.cdj_discipline);
				holder.lc_cdj_mois = (TextView) convertView
						.findViewById(R.id.cdj_mois);
				holder.lc_cdj_jour = (TextView) convertView
						.findViewById(R.id.cdj_jour);
				holder.lc_cdj_partants = (TextView) convertView
						.findViewById(R.id.cdj_partants);
				holder.lc_btn_aujourdhui = (Button) convertView
						.findViewById(R.id.btn_accueil_aujourdhui);
				holder.lc_btn_demain = (Button) convertView
						.findViewById(R.id.btn_accueil_demain);
				holder.lc_btn_hier = (Button) convertView
						.findViewById(R.id.btn_accueil_hier);
				holder.myimage = (ImageView) convertView
						.findViewById(R.id.cdj_fond);
				holder.arriveeCDJ = (ImageView) convertView
						.findViewById(R.id.cdj_arrivee);
				// myimage and lc_cdj_fond both hold the same cdj_fond view; only lc_cdj_fond gets
				// the click listener below.
				holder.lc_cdj_fond = (ImageView) convertView
						.findViewById(R.id.cdj_fond);
				holder.pubCoeurDePage = (AdView) convertView
						.findViewById(R.id.cdj_pub);
				density = convertView.getResources().getDisplayMetrics().density;
				holder.pubCoeurDePage
						.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
							}

							@Override
							public void onAdLeftApplication() {
							}

							@Override
							public void onAdLoaded() {
							}

							@Override
							public void onAdOpened() {
							}
						});
				break;
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.lc_item, null);
				holder.lc_item_heure = (TextView) convertView
						.findViewById(R.id.lc_item_heure);
				holder.lc_item_prix = (TextView) convertView
						.findViewById(R.id.lc_item_prix);
				holder.arrivee = (ImageView) convertView
						.findViewById(R.id.lc_item_arrive);
				holder.quinte = (ImageView) convertView
						.findViewById(R.id.lc_item_quinte);
				holder.groupe = (ImageView) convertView
						.findViewById(R.id.lc_item_groupe);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.lc_header, null);
				holder.lc_header_titre = (TextView) convertView
						.findViewById(R.id.lc_header_titre);
				break;
			case TYPE_PUB:
				convertView = mInflater.inflate(R.layout.lc_pub, null);
				pubParallaxe = (SASBannerView) convertView
						.findViewById(R.id.lc_header_parallaxe);
				density = convertView.getResources().getDisplayMetrics().density;
				screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
				// The handler lives in the holder so the one-time load call below can pass it; its
				// layout change is sent through executeOnUIThread because the view must be resized
				// on the UI thread.
				holder.bannerResponseHandlerParallaxe = new SASAdView.AdResponseHandler() {
					@Override
					public void adLoadingCompleted(final SASAdElement adElement) {
						parallaxeHeight = adElement.getPortraitHeight();
						pubParallaxe.executeOnUIThread(new Runnable() {
							@Override
							public void run() {
								// The banner is shown only when the ad reports a positive portrait
								// height, but it is sized to 30 % of the screen, not to that
								// height: a 1920 px screen gives (1920 * 30) / 100 = 576 px,
								// multiplied before dividing so the integer result stays exact.
								if (parallaxeHeight > 0) {
									ViewGroup.LayoutParams params = null;
									params = pubParallaxe.getLayoutParams();
									// 30 % de la hauteur de l'écran
									params.height = ((screenHeight * 30) / 100);
									pubParallaxe.setLayoutParams(params);
									pubParallaxe.setVisibility(View.VISIBLE);
								}
								Log.i("Sample", "Parallaxe loading completed");
							}
						});

					}

					@Override
					public void adLoadingFailed(Exception e) {
						Log.i("Sample",
								"Parallaxe loading failed " + e.getMessage());
					}
				};
				break;
			}
			convertView.setTag(holder);

		} else {
			// recyclage
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case TYPE_PUB:
			// Runs only on the first bind of any ad row; later binds, including on recycled views,
			// leave the already requested banner as it is.
			if (parallaxeChargee == false) {
				parallaxeChargee = true;
				// identifiants Smart AdServer (site, page, format)
				pubParallaxe.loadAd(0, "YOUR_PAGE_ID", 0, true, "",
						holder.bannerResponseHandlerParallaxe);
			}

			break;
		case TYPE_CDJ:

			// Each getString throws JSONException on a missing key, which skips every later
			// binding and listener in this try, though the gradient after the catch is still
			// applied.
			final JSONObject map5 = (JSONObject) mData.get(position);
			try {
				allDatas = Donnees.getInstance();
				holder.lc_cdj_hippo.setText(map5.getString("nom"));
				holder.lc_cdj_prix.setText(map5.getString("prix"));
				holder.lc_cdj_heure.setText(map5.getString("heure"));
				holder.lc_cdj_rc.setText(map5.getString("rc"));
				holder.lc_cdj_discipline.setText(map5.getString("t_g"));
				holder.lc_cdj_mois.setText(map5.getString("mois"));
				holder.lc_cdj_jour.setText(map5.getString("jour"));
				holder.lc_cdj_partants.setText(map5.getString("nbPartants"));

				// Typeface
				holder.lc_cdj_prix.setTypeface(CoursesActivity.boldTypeface);
				holder.lc_cdj_jour.setTypeface(CoursesActivity.boldTypeface);
				holder.lc_cdj_hippo.setTypeface(CoursesActivity.regularTypeface);
				holder.lc_cdj_heure.setTypeface(CoursesActivity.regularTypeface);
				holder.lc_cdj_rc.setTypeface(CoursesActivity.regularTypeface);
				holder.lc_cdj_discipline.setTypeface(CoursesActivity.regularTypeface);
				holder.lc_cdj_mois.setTypeface(CoursesActivity.regularTypeface);
				holder.lc_cdj_partants.setTypeface(CoursesActivity.regularTypeface);

				// pubChargee belongs to the holder, so each inflated header view requests its
				// banner at most once, and only when the shared pub switch is on.
				if (!holder.pubChargee && allDatas.pub) {
					holder.pubChargee = true;
					// pub
					// Charger l'annonce adView
					AdRequest adRequest = new AdRequest.Builder().build();
					holder.pubCoeurDePage.loadAd(adRequest);
				}

				if (map5.getString("arrivee").equals("oui")) {
					holder.arriveeCDJ.setVisibility(View.VISIBLE);
				} else {
					holder.arriveeCDJ.setVisibility(View.INVISIBLE);
				}
				// Any value other than "aujourdhui" or "hier", including "demain", selects the
				// demain button.
				if (allDatas.aujourdhuiDemain.equals("aujourdhui")) {
					holder.lc_btn_aujourdhui.setSelected(true);
					holder.lc_btn_demain.setSelected(false);
					holder.lc_btn_hier.setSelected(false);
				} else if (allDatas.aujourdhuiDemain.equals("hier")) {
					holder.lc_btn_hier.setSelected(true);
					holder.lc_btn_demain.setSelected(false);
					holder.lc_btn_aujourdhui.setSelected(false);
				} else {
					holder.lc_btn_aujourdhui.setSelected(false);
					holder.lc_btn_demain.setSelected(true);
					holder.lc_btn_hier.setSelected(false);
				}

				// Listeners are re-attached on each bind; each stores the chosen day in the
				// singleton and passes it to CoursesActivity.setSelectedDay.
				holder.lc_btn_aujourdhui
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								allDatas.aujourdhuiDemain = "aujourdhui";
								CoursesActivity.setSelectedDay("aujourdhui");
							}
						});
				holder.lc_btn_demain
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								allDatas.aujourdhuiDemain = "demain";
								CoursesActivity.setSelectedDay("demain");
							}
						});
				holder.lc_btn_hier
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								allDatas.aujourdhuiDemain = "hier";
								CoursesActivity.setSelectedDay("hier");
							}
						});
				holder.lc_cdj_fond
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The JSON fields are read when the background is clicked, from
								// the map5 captured at bind time, not when the row is drawn.
								String idCourse = "";
								String titre_date = "";
								String titre_heure = "";
								String numReunion = "", numCourse;
								try {
									idCourse = map5.getString("idcourse");
									titre_date = map5
											.getString("dateReunion");
									titre_heure = map5.getString("heure");

									numReunion = map5.getString("numReunion");
									numCourse = map5.getString("numCourse");
								} catch (JSONException e) {
									numCourse = "";
									e.printStackTrace();
								}

								// The runner screen opens only when an id was read; the title
								// joins time, meeting and race, so "14h30", "1" and "4" give
								// "14h30 - R1 C4".
								if (!idCourse.equals("")) {
									Donnees.getInstance();
									CoursesActivity.setSelectedDay("aujourdhui");
									// lancer l'activite liste coureurs
									Intent intent = new Intent(lecontext,
											CoursePartantsActivity.class);
									intent.putExtra("idcourse", idCourse);
									intent.putExtra("titre_date", titre_date);
									intent.putExtra("titre_heure",
											titre_heure + " - R" + numReunion
													+ " C" + numCourse);

									// The runner activity is started inside FirstGroup's
									// LocalActivityManager under the id "lespartants", with
									// FLAG_ACTIVITY_CLEAR_TOP set, and its decor view is swapped
									// into the group with replaceView.
									View kk = FirstGroup.instance
											.getLocalActivityManager()
											.startActivity(
													"lespartants",
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
											.getDecorView();
									FirstGroup.instance.replaceView(kk,
											"lespartants");
								}
							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// gradient jour
			LinearGradient textShader = new LinearGradient(0, 0, 0,
					holder.lc_cdj_jour.getTextSize(), new int[] {
							lecontext.getResources().getColor(
									R.color.gradient_cdj_jour_start),
							lecontext.getResources().getColor(
									R.color.gradient_cdj_jour_end) },
					new float[] { 0, 1 }, Shader.TileMode.CLAMP);
			holder.lc_cdj_jour.getPaint().setShader(textShader);
			break;
		case TYPE_ITEM:
			try {
				final JSONObject map = (JSONObject) mData.get(position);

				float density = lecontext.getResources().getDisplayMetrics().density;

				holder.lc_item_heure.setText(map.getString("heure"));
				holder.lc_item_prix.setText(map.getString("prix"));

				// background selector
				if (map.getInt("position") % 2 == 0) {
					convertView
							.setBackgroundResource(R.drawable.lc_item_selector_pair);
				} else {
					convertView
							.setBackgroundResource(R.drawable.lc_item_selector_impair);
				}

				// ARRIVEE
				RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) holder.arrivee
						.getLayoutParams();
				params5.addRule(RelativeLayout.CENTER_VERTICAL);
				params5.topMargin = 0;
				((RelativeLayout.LayoutParams) holder.lc_item_prix.getLayoutParams()).rightMargin = 0;
				holder.arrivee.setLayoutParams(params5);

				// The arrival icon can only show for today's or yesterday's races; every other
				// "jour" hides it.
				if (map.getString("jour").equals("aujourdhui")
						|| map.getString("jour").equals("hier")) {
					if (map.getString("arrivee").equals("oui")) {
						holder.arrivee.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.lc_item_prix
								.getLayoutParams();
						// The 45 dp right margin keeps the price clear of the arrival icon; at
						// density 2.0 it is 90 px.
						params.setMargins(0, 0, (int) ((45) * density), 0);
						holder.lc_item_prix.setLayoutParams(params);

						// REGLAGE QUINTE
						if (map.getString("quinte").equals("oui")) {
							// When a race has both an arrival and a quinte, the arrival icon is
							// moved 18 dp down from the top and its vertical centring is removed
							// so it does not sit on the quinte logo.
							RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) holder.arrivee
									.getLayoutParams();
							params4.setMargins(params4.leftMargin,
									(int) ((18) * density),
									params4.rightMargin, params4.bottomMargin);
							params4.addRule(RelativeLayout.CENTER_VERTICAL, 0);
							holder.arrivee.setLayoutParams(params4);
						}
						// FIN REGLAGE QUINTE
					} else {
						holder.arrivee.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.arrivee.setVisibility(View.INVISIBLE);
				}

				if (map.getString("quinte").equals("oui")) {
					holder.quinte.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.lc_item_prix
							.getLayoutParams();
					// This 75 dp margin replaces the 45 dp set for an arrival, because the later
					// setMargins wins; at density 3.0 it is 225 px.
					params.setMargins(0, 0, (int) ((75) * density), 0);
					holder.lc_item_prix.setLayoutParams(params);
					holder.lc_item_heure.setTypeface(CoursesActivity.boldTypeface);
					holder.lc_item_prix.setTypeface(CoursesActivity.boldTypeface);
				} else {
					holder.quinte.setVisibility(View.INVISIBLE);
					holder.lc_item_heure
							.setTypeface(CoursesActivity.timeTypeface);
					holder.lc_item_prix
							.setTypeface(CoursesActivity.regularTypeface);
				}

				// Logo groupe1, groupe2, groupe3
				if (!map.getString("groupe").equals("")) {
					if (map.getString("groupe").equals("groupe1")) {
						holder.groupe.setVisibility(View.VISIBLE);
						holder.groupe.setImageResource(R.drawable.gr1);
					} else if (map.getString("groupe").equals("groupe2")) {
						holder.groupe.setVisibility(View.VISIBLE);
						holder.groupe.setImageResource(R.drawable.gr2);
					} else if (map.getString("groupe").equals("groupe3")) {
						holder.groupe.setVisibility(View.VISIBLE);
						holder.groupe.setImageResource(R.drawable.gr3);
					}
				} else {
					holder.groupe.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case TYPE_SEPARATOR:
			// Separator rows must hold a String; any other object throws ClassCastException here.
			String titre2 = (String) mData.get(position);
			holder.lc_header_titre.setText(titre2);
			break;
		}
		return convertView;
	}

	/**
	 * One holder per inflated view; only the fields of that view's type are filled, and the others
	 * stay null.
	 */
	public static class ViewHolder {
		public TextView lc_cdj_hippo;
		public TextView lc_header_titre;
		public TextView lc_item_heure;
		public TextView lc_item_prix;
		public ImageView arrivee;
		public TextView lc_cdj_prix;
		public ImageView quinte;
		public ImageView groupe;
		public TextView lc_cdj_heure;
		public TextView lc_cdj_rc;
		public TextView lc_cdj_discipline;
		public TextView lc_cdj_mois;
		public TextView lc_cdj_jour;
		public TextView lc_cdj_partants;
		public SASAdView.AdResponseHandler bannerResponseHandlerParallaxe;
		public Button lc_btn_aujourdhui, lc_btn_demain, lc_btn_hier;
		public ImageView myimage;
		public ImageView lc_cdj_fond;
		public ImageView arriveeCDJ;
		/**
		 * Per-view flag set once the header card has asked for its banner.
		 */
		private Boolean pubChargee = false;
		private AdView pubCoeurDePage;
	}
}
