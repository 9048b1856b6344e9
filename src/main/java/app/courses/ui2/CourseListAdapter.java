/*
 * Feeds a ListView with JSON objects in four kinds of row: a race header at position 0, a footer
 * at the last position, separator rows at the positions held in separatorPositions, and runner
 * rows elsewhere. getView inflates a layout for each kind once and caches its child views in a
 * ViewHolder set as the tag of the view. It then binds the fields of the item each time the row is
 * shown. The header buttons call back into the context, which must be a CoursePartantsActivity,
 * while images and typefaces come from statics in AppState and CoursesActivity. Items are appended
 * with addItem, which refreshes the list.
 */
package app.courses.ui2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.AppState;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, resolve resources and reach the hosting activity from click handlers.
     */
    public Context context;
    /**
     * Set from the display metrics when a header row is inflated.
     */
    public float density;
    public LayoutInflater inflater;
    /**
     * Rows in display order; getView casts header, runner and footer items to JSONObject.
     */
    public ArrayList items = new ArrayList();
    /**
     * Positions drawn as separator rows; checked only for positions that are neither first nor
     * last.
     */
    public TreeSet separatorPositions = new TreeSet();

    public CourseListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Static accessor that the anonymous click handlers use to reach the context of the adapter.
     */
    public static Context getContext(CourseListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Appends at the end, so the previous last row stops being the footer; notifyDataSetChanged
     * rebinds the list.
     */
    public void addItem(Object item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.BaseAdapter
    public int getViewTypeCount() {
        // Four kinds, so ListView keeps a recycle pool for each; getItemViewType returns only
        // values 0 to 3.
        return 4;
    }

    @Override // android.widget.BaseAdapter
    public int getItemViewType(int position) {
        // Order matters: position 0 is always the header, even in a one-item list; then the last
        // position is the footer; then come separators. Example: with 5 items and a separator at
        // 2, the types are 0, 1, 2, 1, 3.
        if (position == 0) {
            return 0;
        }
        if (position + 1 == this.items.size()) {
            return 3;
        }
        return this.separatorPositions.contains(Integer.valueOf(position)) ? 2 : 1;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        int type = getItemViewType(position);
        // With no recycled view, the layout for this kind is inflated and its child views are
        // looked up once. ListView hands back only views of the same kind, so the tag of a
        // recycled view holds a matching holder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = this.inflater.inflate(R.layout.lvp_header, null);
                    holder.prizeView = (TextView) convertView.findViewById(R.id.lvp_header_course);
                    holder.hippodromeView = (TextView) convertView.findViewById(R.id.lvp_header_reunion);
                    holder.characteristicsView = (TextView) convertView.findViewById(R.id.lvp_header_caracteristiques);
                    holder.turfMachineButton = (Button) convertView.findViewById(R.id.lvp_header_btn_turf_machine);
                    holder.imagesContainer = (LinearLayout) convertView.findViewById(R.id.lvp_header_pictos_layout);
                    holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.lvp_header_rl_swipe);
                    holder.previousButton = (Button) convertView.findViewById(R.id.fleche_gauche);
                    holder.nextButton = (Button) convertView.findViewById(R.id.fleche_droite);
                    holder.adView = (AdView) convertView.findViewById(R.id.lvp_header_pub_coeur_de_page);
                    this.density = convertView.getResources().getDisplayMetrics().density;
                    // The callbacks of this listener are empty, so ad events change nothing here.
                    holder.adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });
                    break;
                case 1:
                    convertView = this.inflater.inflate(R.layout.lvp_item, null);
                    holder.trainerView = (TextView) convertView.findViewById(R.id.lvp_item_entraineur);
                    holder.musiqueView = (TextView) convertView.findViewById(R.id.lvp_item_musique);
                    holder.numberView = (TextView) convertView.findViewById(R.id.lvp_item_num);
                    holder.nameView = (TextView) convertView.findViewById(R.id.lvp_item_nom);
                    holder.weightView = (TextView) convertView.findViewById(R.id.lvp_item_sexe_age_dist_gains);
                    holder.jockeyView = (TextView) convertView.findViewById(R.id.lvp_item_jockey);
                    holder.oddsView = (TextView) convertView.findViewById(R.id.lvp_item_cote);
                    holder.infoView = (TextView) convertView.findViewById(R.id.lvp_item_cote_txt);
                    holder.horseImageView = (ImageView) convertView.findViewById(R.id.lvp_item_casaque);
                    break;
                case 2:
                    // Separator rows have no fields to bind, and the second switch has no case for
                    // them.
                    convertView = this.inflater.inflate(R.layout.lc_header, null);
                    break;
                case 3:
                    convertView = this.inflater.inflate(R.layout.lvp_footer, null);
                    holder.allocationsLabel = (TextView) convertView.findViewById(R.id.partants_footer_titre_allocations);
                    holder.allocationsView = (TextView) convertView.findViewById(R.id.partants_footer_allocations);
                    holder.conditionsLabel = (TextView) convertView.findViewById(R.id.partants_footer_titre_details);
                    holder.conditionsView = (TextView) convertView.findViewById(R.id.partants_footer_details);
                    holder.allocationsContainer = (LinearLayout) convertView.findViewById(R.id.partants_fond_footer);
                    break;
            }
            // The holder travels with the view, so a recycled view skips the lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Index into the allocations array of the footer.
        int allocationIndex = 0;
        switch (type) {
            case 0:
                AppState s = AppState.getInstance();
                holder.prizeView.setTypeface(CoursesActivity.boldTypeface);
                holder.hippodromeView.setTypeface(CoursesActivity.regularTypeface);
                holder.characteristicsView.setTypeface(CoursesActivity.regularTypeface);
                // Ads are requested at most once per holder, and only while s.adsEnabled is set.
                if (!holder.adLoaded.booleanValue() && s.adsEnabled) {
                    holder.adLoaded = Boolean.TRUE;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    holder.adView.loadAd(adRequest);
                }
                // The row width is the screen width less 6 dp. Example: a density of 2 and a width
                // of 1080 px give 1068 px.
                float scale = this.context.getResources().getDisplayMetrics().density;
                ViewGroup.LayoutParams params1 = holder.rowLayout.getLayoutParams();
                params1.width = this.context.getResources().getDisplayMetrics().widthPixels - ((int) (6.0f * scale));
                holder.rowLayout.setLayoutParams(params1);
                JSONObject jSONObjectItem = (JSONObject) this.items.get(position);
                boolean isTmHas = false;
                boolean isTmAVenir = false;
                // A missing flag leaves it false. If both are false, the Turf Machine button is hidden.
                try {
                    // If TM_has is missing, the exception comes before TM_a_venir is read, so both
                    // stay false.
                    isTmHas = jSONObjectItem.getBoolean("TM_has");
                    isTmAVenir = jSONObjectItem.getBoolean("TM_a_venir");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (!isTmHas && !isTmAVenir) {
                        holder.turfMachineButton.setVisibility(View.GONE);
                    } else {
                        holder.turfMachineButton.setVisibility(View.VISIBLE);
                        // The race id is kept on the button, and a click hands off to the
                        // pronosButton of the activity.
                        holder.turfMachineButton.setTag(jSONObjectItem.getString("idcourse"));
                        holder.turfMachineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String idCourse = (String) view.getTag();
                                ((CoursePartantsActivity) CourseListAdapter.getContext(CourseListAdapter.this)).pronosButton.performClick();
                            }
                        });
                    }
                    holder.prizeView.setText(jSONObjectItem.getString("prix"));
                    holder.hippodromeView.setText(jSONObjectItem.getString("nomHippo"));
                    holder.characteristicsView.setText(jSONObjectItem.getString("caracteristiques"));
                    // A recycled header may still hold the pictograms of the previous race.
                    holder.imagesContainer.removeAllViews();
                    LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    iparams.setMargins(0, 0, (int) (scale * 5.0f), 0);
                    // Each name in imgPMUAndroid is looked up as a drawable of that name in the
                    // package of the app.
                    for (int i = 0; i < jSONObjectItem.getJSONArray("imgPMUAndroid").length(); i++) {
                        ImageView view = new ImageView(this.context);
                        view.setImageResource(this.context.getResources().getIdentifier("drawable/" + jSONObjectItem.getJSONArray("imgPMUAndroid").getString(i), null, this.context.getPackageName()));
                        view.setLayoutParams(iparams);
                        holder.imagesContainer.addView(view);
                    }
                    // The first race (row 0) gets no previous arrow; INVISIBLE keeps the space of
                    // the arrow in the row.
                    if (jSONObjectItem.getInt("row") == 0) {
                        holder.previousButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.previousButton.setVisibility(View.VISIBLE);
                    }
                    // The next arrow hides when the id of this race equals the last id in
                    // CoursePartantsActivity.courseIds.
                    if (jSONObjectItem.getString("idcourse").equals(CoursePartantsActivity.courseIds.get(CoursePartantsActivity.courseIds.size() - 1))) {
                        holder.nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.nextButton.setVisibility(View.VISIBLE);
                    }
                    holder.previousButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((CoursePartantsActivity) CourseListAdapter.getContext(CourseListAdapter.this)).showPreviousRace("");
                        }
                    });
                    holder.nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((CoursePartantsActivity) CourseListAdapter.getContext(CourseListAdapter.this)).showNextRace("");
                        }
                    });
                    break;
                } catch (JSONException e2) {
                    // A missing key stops binding here; fields not yet set keep what the recycled
                    // view last showed.
                    e2.printStackTrace();
                    break;
                }
            case 1:
                AppState s2 = AppState.getInstance();
                holder.trainerView.setTypeface(CoursesActivity.italicTypeface);
                holder.numberView.setTypeface(CoursesActivity.boldTypeface);
                holder.nameView.setTypeface(CoursesActivity.boldTypeface);
                holder.weightView.setTypeface(CoursesActivity.regularTypeface);
                holder.jockeyView.setTypeface(CoursesActivity.regularTypeface);
                holder.musiqueView.setTypeface(CoursesActivity.regularTypeface);
                holder.oddsView.setTypeface(CoursesActivity.regularTypeface);
                holder.infoView.setTypeface(CoursesActivity.regularTypeface);
                JSONObject jSONObjectItem2 = (JSONObject) this.items.get(position);
                try {
                    holder.numberView.setText(jSONObjectItem2.getString("num"));
                    holder.nameView.setText(jSONObjectItem2.getString("nom"));
                    // The API string gets a euro sign appended.
                    holder.weightView.setText(jSONObjectItem2.getString("saPoidsDistance") + "€");
                    holder.trainerView.setText(jSONObjectItem2.getString("entraineur"));
                    holder.jockeyView.setText(jSONObjectItem2.getString("jockey") + " - ");
                    holder.musiqueView.setText(jSONObjectItem2.getString("musique"));
                    // An empty odds string is shown as a dash.
                    if (jSONObjectItem2.getString("cote").equals("")) {
                        holder.oddsView.setText("-");
                    } else {
                        holder.oddsView.setText(jSONObjectItem2.getString("cote"));
                    }
                    // A non-runner (np equal to "oui") has its weight line replaced by a red 10 sp
                    // label, its trainer and jockey cleared, and its silk, odds and odds label
                    // hidden, on the non-runner backgrounds.
                    if (jSONObjectItem2.getString("np").equals("oui")) {
                        holder.weightView.setText("Non partant");
                        holder.weightView.setTextColor(Color.RED);
                        holder.weightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
                        holder.trainerView.setText("");
                        holder.jockeyView.setText("");
                        holder.horseImageView.setVisibility(View.INVISIBLE);
                        holder.oddsView.setVisibility(View.INVISIBLE);
                        holder.infoView.setVisibility(View.INVISIBLE);
                        holder.numberView.setTextColor(Color.BLACK);
                        // Even and odd positions alternate between the two backgrounds.
                        if (position % 2 == 0) {
                            v = convertView;
                            v.setBackgroundResource(R.drawable.fond_pair_np);
                        } else {
                            v = convertView;
                            v.setBackgroundResource(R.drawable.fond_impair_np);
                        }
                    } else {
                        // In the runner branch, visibility and colours are set back because a
                        // recycled row may still carry non-runner styling.
                        v = convertView;
                        holder.numberView.setTextColor(Color.WHITE);
                        holder.horseImageView.setVisibility(View.VISIBLE);
                        holder.oddsView.setVisibility(View.VISIBLE);
                        holder.infoView.setVisibility(View.VISIBLE);
                        holder.weightView.setTextColor(Color.BLACK);
                        if (position % 2 == 0) {
                            v.setBackgroundResource(R.drawable.lvp_partants_pair);
                        } else {
                            v.setBackgroundResource(R.drawable.lvp_partants_impair);
                        }
                    }
                    // A photo stored under idcheval in AppState silkBitmaps is shown if present.
                    // Otherwise a default drawable is shown.
                    if (s2.silkBitmaps.containsKey(jSONObjectItem2.getString("idcheval"))) {
                        holder.horseImageView.setImageBitmap((Bitmap) s2.silkBitmaps.get(jSONObjectItem2.getString("idcheval")));
                        break;
                    } else {
                        holder.horseImageView.setImageResource(R.drawable.casaque_defaut);
                        break;
                    }
                } catch (JSONException e3) {
                    // A missing key stops binding; runner fields not yet set keep their previous
                    // content.
                    e3.printStackTrace();
                    break;
                }
            case 3:
                JSONObject jSONObjectItem3 = (JSONObject) this.items.get(position);
                holder.conditionsView.setTypeface(CoursesActivity.italicTypeface);
                holder.conditionsLabel.setTypeface(CoursesActivity.italicTypeface);
                holder.allocationsLabel.setTypeface(CoursesActivity.boldTypeface);
                holder.allocationsView.setTypeface(CoursesActivity.regularTypeface);
                try {
                    // The footer box shows if there are allocations or a non-empty conditions
                    // text, and each part hides when its own data is empty.
                    if (jSONObjectItem3.getJSONArray("allocations").length() != 0 || !jSONObjectItem3.getString("conditions").equals("")) {
                        holder.allocationsContainer.setVisibility(View.VISIBLE);
                        if (jSONObjectItem3.getJSONArray("allocations").length() == 0) {
                            holder.allocationsView.setVisibility(View.GONE);
                            holder.allocationsLabel.setVisibility(View.GONE);
                        } else {
                            holder.allocationsView.setVisibility(View.VISIBLE);
                            holder.allocationsLabel.setVisibility(View.VISIBLE);
                            String allocLine = "";
                            // Joins the amounts with " - ", each one followed by " €". Example:
                            // ["5000", "2000"] gives "5000 € - 2000 €".
                            while (allocationIndex < jSONObjectItem3.getJSONArray("allocations").length()) {
                                if (allocationIndex == 0) {
                                    allocLine = allocLine + jSONObjectItem3.getJSONArray("allocations").getString(allocationIndex) + " €";
                                } else {
                                    allocLine = allocLine + " - " + jSONObjectItem3.getJSONArray("allocations").getString(allocationIndex) + " €";
                                }
                                allocationIndex++;
                            }
                            holder.allocationsView.setText(allocLine);
                        }
                        if (jSONObjectItem3.getString("conditions").equals("")) {
                            holder.conditionsView.setVisibility(View.GONE);
                            holder.conditionsLabel.setVisibility(View.GONE);
                            break;
                        } else {
                            holder.conditionsView.setVisibility(View.VISIBLE);
                            holder.conditionsLabel.setVisibility(View.VISIBLE);
                            holder.conditionsView.setText(jSONObjectItem3.getString("conditions"));
                            break;
                        }
                    } else {
                        holder.allocationsContainer.setVisibility(View.GONE);
                        break;
                    }
                } catch (JSONException e4) {
                    // A missing key stops binding, and the remaining footer fields keep their
                    // previous state.
                    e4.printStackTrace();
                    break;
                }
        }
        // Returns the same view that was inflated or recycled.
        return convertView;
    }

    /**
     * One holder per row view, stored as its tag. Only the fields for the kind of that view are
     * set; the rest stay null.
     */
    public static class ViewHolder {
        public TextView allocationsLabel;
        public LinearLayout allocationsContainer;
        public TextView allocationsView;
        public Boolean adLoaded = Boolean.FALSE;
        public AdView adView;
        public TextView characteristicsView;
        public TextView conditionsLabel;
        public TextView conditionsView;
        public Button turfMachineButton;
        public TextView hippodromeView;
        public ImageView horseImageView;
        public LinearLayout imagesContainer;
        public TextView infoView;
        public TextView jockeyView;
        public TextView musiqueView;
        public TextView nameView;
        public Button nextButton;
        public TextView numberView;
        public TextView oddsView;
        public TextView prizeView;
        public Button previousButton;
        public RelativeLayout rowLayout;
        public TextView trainerView;
        public TextView weightView;
    }
}
