/*
 * Turns a flat list of JSON objects into four kinds of row for a list view: the first position is
 * always a header, the last is a footer, positions recorded by addSeparatorItem are separators and
 * the rest are runner items. getItemViewType picks the kind from the position alone. getView
 * inflates one layout per kind, caches its sub-views in a ViewHolder kept as the view's tag, and
 * on every call refills them from the JSONObject at that position. Header binding casts the
 * context to CoursePartantsActivity and reads its static courseIds, so the adapter must be built
 * with that activity. Header and item binding also read the Donnees singleton for the ad flag and
 * the cached silk bitmaps.
 */
package com.fenvavo.turfomania.partants;

import android.content.Context;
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

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.classes.Donnees;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PartantsAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Equals 4, one more than the largest type constant, because the list recycles views by type
     * index in the range 0 to count - 1.
     */
    private static final int TYPE_MAX_COUNT = TYPE_FOOTER + 1;
    /**
     * Raw list; getView casts header, item and footer entries to JSONObject, so anything else
     * stored at those positions throws ClassCastException when bound. Separator entries are never
     * read.
     */
    private ArrayList mData = new ArrayList();
    /**
     * Indices into mData. They are only consulted for positions that are neither first nor last.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
    private LayoutInflater mInflater;


    /**
     * Also cast to CoursePartantsActivity by the header's click handlers.
     */
    private Context lecontext;

    public PartantsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        lecontext = context;
    }

    /**
     * Both collections are cleared together; otherwise old separator indices would mark rows added
     * later as separators.
     */
    public void removeAll() {
        mData.clear();
        mSeparatorsSet.clear();

        notifyDataSetChanged();
    }

    public void addItem(final Object item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * The index is taken after the add, so a separator added as the third element is stored as 2.
     */
    public void addSeparatorItem(final Object item) {
        mData.add(item);
        // save separator position
        mSeparatorsSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int id;
        // Order matters: position 0 is tested first, so a one-element list shows a header and no
        // footer. A separator added first or last is drawn as header or footer. With size 5: 0 is
        // the header, 4 the footer, and 1 to 3 are items or separators.
        if(position == 0){
            id = TYPE_HEADER;
        }else if(position+1 == mData.size()){
            id = TYPE_FOOTER;
        }else{
            id = mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }
        return id;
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
        return position;
    }

    public static class ViewHolder {
        public TextView lvp_header_course;
        public Button fleche_gauche;
        public Button fleche_droite;
        public TextView lvp_header_caracteristiques;
        public TextView lvp_header_reunion;
        public LinearLayout lvp_header_pictos_layout;
        public RelativeLayout lvp_header_rl_swipe;
        public TextView lvp_item_num;
        public TextView lvp_item_nom;
        public TextView lvp_item_sexe_age_dist_gains;
        public TextView lvp_item_entraineur;
        public TextView lvp_item_jockey;
        public TextView lvp_item_musique;
        public TextView lvp_item_cote;
        public TextView lvp_item_cote_txt;
        public ImageView lvp_item_casaque;
        public TextView lvp_footer_titre_allocations;
        public TextView lvp_footer_allocations;
        public TextView lvp_footer_titre_details;
        public TextView lvp_footer_details;
        public LinearLayout lvp_footer_partants_fond;
        public AdView pubCoeurDePage;
        public Boolean pubChargee = false;
        public Button lvp_header_btn_turf_machine;
    }

    /**
     * Written when a header is inflated; the header binding below declares its own local of the
     * same name and reads the context's metrics instead.
     */
    private float density;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);
        // A layout is inflated only when no recycled view is offered; because types are reported
        // per position, a recycled view has the same kind and its tag holds the matching holder.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
                case TYPE_HEADER:
                    convertView = mInflater.inflate(R.layout.lvp_header, null);
                    holder.lvp_header_btn_turf_machine = (Button) convertView.findViewById(R.id.lvp_header_btn_turf_machine);
                    holder.lvp_header_course = (TextView) convertView.findViewById(R.id.lvp_header_course);
                    holder.lvp_header_reunion = (TextView) convertView.findViewById(R.id.lvp_header_reunion);
                    holder.lvp_header_caracteristiques = (TextView) convertView.findViewById(R.id.lvp_header_caracteristiques);
                    holder.lvp_header_pictos_layout = (LinearLayout) convertView.findViewById(R.id.lvp_header_pictos_layout);
                    /** récupération des boutons **/
                    holder.lvp_header_rl_swipe = (RelativeLayout) convertView.findViewById(R.id.lvp_header_rl_swipe);
                    holder.fleche_gauche = (Button) convertView.findViewById(R.id.fleche_gauche);
                    holder.fleche_droite = (Button) convertView.findViewById(R.id.fleche_droite);

                    /*************************** GESTION DES PUBLICITÉS ***************************/
                    /** Pub Bannière Coeur de page */
                    holder.pubCoeurDePage = (AdView) convertView.findViewById(R.id.lvp_header_pub_coeur_de_page);
                    density = convertView.getResources().getDisplayMetrics().density;
                    // Every callback is empty, so ad load results and clicks have no effect here.
                    holder.pubCoeurDePage.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }
                    });
                    break;
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.lvp_item, null);
                    holder.lvp_item_num = (TextView) convertView.findViewById(R.id.lvp_item_num);
                    holder.lvp_item_nom = (TextView) convertView.findViewById(R.id.lvp_item_nom);
                    holder.lvp_item_sexe_age_dist_gains = (TextView) convertView.findViewById(R.id.lvp_item_sexe_age_dist_gains);
                    holder.lvp_item_entraineur = (TextView) convertView.findViewById(R.id.lvp_item_entraineur);
                    holder.lvp_item_jockey = (TextView) convertView.findViewById(R.id.lvp_item_jockey);
                    holder.lvp_item_musique = (TextView) convertView.findViewById(R.id.lvp_item_musique);
                    holder.lvp_item_cote = (TextView) convertView.findViewById(R.id.lvp_item_cote);
                    holder.lvp_item_cote_txt = (TextView) convertView.findViewById(R.id.lvp_item_cote_txt);
                    holder.lvp_item_casaque = (ImageView) convertView.findViewById(R.id.lvp_item_casaque);
                    break;
                case TYPE_FOOTER:
                    convertView = mInflater.inflate(R.layout.lvp_footer, null);
                    holder.lvp_footer_titre_allocations = (TextView) convertView.findViewById(R.id.partants_footer_titre_allocations);
                    holder.lvp_footer_allocations = (TextView) convertView.findViewById(R.id.partants_footer_allocations);
                    holder.lvp_footer_titre_details = (TextView) convertView.findViewById(R.id.partants_footer_titre_details);
                    holder.lvp_footer_details = (TextView) convertView.findViewById(R.id.partants_footer_details);
                    holder.lvp_footer_partants_fond = (LinearLayout) convertView.findViewById(R.id.partants_fond_footer);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.lc_header, null);
                    break;
            }
            // Separator rows store an empty holder; nothing is looked up for them.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type){
            case TYPE_HEADER:{
                try{
                    Donnees instance = Donnees.getInstance();

                    holder.lvp_header_course.setTypeface(CoursesActivity.boldTypeface);
                    holder.lvp_header_reunion.setTypeface(CoursesActivity.regularTypeface);
                    holder.lvp_header_caracteristiques.setTypeface(CoursesActivity.regularTypeface);

                    /*************************** GESTION DES PUBLICITÉS ***************************/
                    /** Pub Bannière Coeur de page */
                    if(!holder.pubChargee && instance.pub){
                        // The flag lives on the holder, so each inflated header view requests an
                        // ad at most once, not on every rebind, and only when Donnees has pub set.
                        holder.pubChargee = true;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        holder.pubCoeurDePage.loadAd(adRequest);
                    }

                    /*************************** DIMENSION DES BOUTONS ***************************/

                    float density = lecontext.getResources().getDisplayMetrics().density;
                    ViewGroup.LayoutParams params = holder.lvp_header_rl_swipe.getLayoutParams();
                    int width = lecontext.getResources().getDisplayMetrics().widthPixels;
                    width -= (int) (6 * density);
                    params.width = width;
                    holder.lvp_header_rl_swipe.setLayoutParams(params);

                    // Needs the keys TM_has, TM_a_venir, idcourse, prix, nomHippo,
                    // caracteristiques, imgPMUAndroid and row. A missing key throws JSONException,
                    // caught at the end, so the remaining header fields keep whatever the recycled
                    // view showed before.
                    JSONObject nc = (JSONObject) mData.get(position);
                    Boolean hasTurfMachine = nc.getBoolean("TM_has");
                    Boolean aVenir = nc.getBoolean("TM_a_venir");

                    // The button shows if either flag is true. Its click triggers a click on the
                    // activity's pronosButton.
                    if(hasTurfMachine || aVenir) {

                        holder.lvp_header_btn_turf_machine.setVisibility(View.VISIBLE);
                        holder.lvp_header_btn_turf_machine.setTag(nc.getString("idcourse"));
                        holder.lvp_header_btn_turf_machine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String course = (String)v.getTag();
                                CoursePartantsActivity cpa = (CoursePartantsActivity) lecontext;
                                cpa.pronosButton.performClick();
                            }
                        });
                    }else{
                        holder.lvp_header_btn_turf_machine.setVisibility(View.GONE);
                    }

                    holder.lvp_header_course.setText(nc.getString("prix"));
                    holder.lvp_header_reunion.setText(nc.getString("nomHippo"));
                    holder.lvp_header_caracteristiques.setText(nc.getString("caracteristiques"));

                    // A recycled header still holds the previous race's icons, so they are removed
                    // before adding new ones. Each name in imgPMUAndroid is resolved as a drawable
                    // of the app's package. One layout params object with a 5 dp right margin is
                    // shared by all icons.
                    holder.lvp_header_pictos_layout.removeAllViews();
                    ImageView iv = new ImageView(lecontext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, (int) (5 * density), 0);
                    for(int i = 0; i < nc.getJSONArray("imgPMUAndroid").length(); i++){

                        iv = new ImageView(lecontext);
                        iv.setImageResource(lecontext.getResources().getIdentifier("drawable/"+nc.getJSONArray("imgPMUAndroid").getString(i), null, lecontext.getPackageName()));
                        iv.setLayoutParams(lp);
                        holder.lvp_header_pictos_layout.addView(iv);
                    }

                    // A row value of 0 hides the left arrow. INVISIBLE keeps its space, so the
                    // header layout does not shift.
                    if(nc.getInt("row") == 0){
                        holder.fleche_gauche.setVisibility(View.INVISIBLE);
                    }else{
                        holder.fleche_gauche.setVisibility(View.VISIBLE);
                    }

                    // courseIds must be non-empty, or size() - 1 is -1 and get throws outside the
                    // JSONException catch.
                    if(nc.getString("idcourse").equals(CoursePartantsActivity.courseIds.get(CoursePartantsActivity.courseIds.size()-1))){
                        // The right arrow hides when this race's idcourse equals the last entry in
                        // courseIds.
                        holder.fleche_droite.setVisibility(View.INVISIBLE);
                    }else{
                        holder.fleche_droite.setVisibility(View.VISIBLE);
                    }


                    // Listeners are set on every bind. They call the activity's previous or next
                    // race navigation with an empty string.
                    holder.fleche_gauche.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CoursePartantsActivity) lecontext).showPreviousRace("");
                        }
                    });

                    holder.fleche_droite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CoursePartantsActivity) lecontext).showNextRace("");
                        }
                    });

                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }break;
            // Item rows need the keys num, nom, saPoidsDistance, entraineur, jockey, musique,
            // cote, np and idcheval. Typefaces come from CoursesActivity's static fields.
            case TYPE_ITEM:{
                Donnees instance = Donnees.getInstance();

                holder.lvp_item_entraineur.setTypeface(CoursesActivity.italicTypeface);
                holder.lvp_item_num.setTypeface(CoursesActivity.boldTypeface);
                holder.lvp_item_nom.setTypeface(CoursesActivity.boldTypeface);
                holder.lvp_item_sexe_age_dist_gains.setTypeface(CoursesActivity.regularTypeface);
                holder.lvp_item_jockey.setTypeface(CoursesActivity.regularTypeface);
                holder.lvp_item_musique.setTypeface(CoursesActivity.regularTypeface);
                holder.lvp_item_cote.setTypeface(CoursesActivity.regularTypeface);
                holder.lvp_item_cote_txt.setTypeface(CoursesActivity.regularTypeface);
                JSONObject nc = (JSONObject) mData.get(position);
                try {
                    holder.lvp_item_num.setText(nc.getString("num"));
                    holder.lvp_item_nom.setText(nc.getString("nom"));
                    // A euro sign is appended to the raw text, and " - " is added after the
                    // jockey, so the jockey and the music read as one line.
                    holder.lvp_item_sexe_age_dist_gains.setText(nc.getString("saPoidsDistance")+"€");
                    holder.lvp_item_entraineur.setText(nc.getString("entraineur"));
                    holder.lvp_item_jockey.setText(nc.getString("jockey")+" - ");
                    holder.lvp_item_musique.setText(nc.getString("musique"));

                    // An empty cote string is shown as a dash.
                    if(nc.getString("cote").equals("")){
                        holder.lvp_item_cote.setText("-");
                    }else{
                        holder.lvp_item_cote.setText(nc.getString("cote"));
                    }

                    // An np value of "oui" marks a non-runner. The label replaces the weight and
                    // distance text, the trainer, jockey, silk and odds are cleared or hidden, and
                    // the number turns black. The else branch restores visibility and colours,
                    // because a recycled row may have been a non-runner.
                    if(nc.getString("np").equals("oui")){
                        holder.lvp_item_sexe_age_dist_gains.setText("Non partant");
                        holder.lvp_item_sexe_age_dist_gains.setTextColor(Color.RED);
                        holder.lvp_item_sexe_age_dist_gains.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        holder.lvp_item_entraineur.setText("");
                        holder.lvp_item_jockey.setText("");
                        holder.lvp_item_casaque.setVisibility(View.INVISIBLE);
                        holder.lvp_item_cote.setVisibility(View.INVISIBLE);
                        holder.lvp_item_cote_txt.setVisibility(View.INVISIBLE);
                        holder.lvp_item_num.setTextColor(Color.BLACK);

                        // The background alternates by parity of the list position, which counts
                        // the header. The first runner sits at position 1 and gets the odd
                        // drawable. Non-runners use a separate pair of drawables.
                        if (position % 2 == 0) {
                            convertView.setBackgroundResource(R.drawable.fond_pair_np);
                        } else {
                            convertView.setBackgroundResource(R.drawable.fond_impair_np);
                        }
                    }else{

                        holder.lvp_item_num.setTextColor(Color.WHITE);
                        holder.lvp_item_casaque.setVisibility(View.VISIBLE);
                        holder.lvp_item_cote.setVisibility(View.VISIBLE);
                        holder.lvp_item_cote_txt.setVisibility(View.VISIBLE);
                        holder.lvp_item_sexe_age_dist_gains.setTextColor(Color.BLACK);

                        if (position % 2 == 0) {
                            convertView.setBackgroundResource(R.drawable.lvp_partants_pair);
                        } else {
                            convertView.setBackgroundResource(R.drawable.lvp_partants_impair);
                        }
                    }

                    /* Casaques */
                    if(instance.casaques_loaded.containsKey(nc.getString("idcheval"))){
                        holder.lvp_item_casaque.setImageBitmap(instance.casaques_loaded.get(nc.getString("idcheval")));
                    }else{
                        holder.lvp_item_casaque.setImageResource(R.drawable.casaque_defaut);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }break;
            case TYPE_FOOTER:{

                // Footer rows need an allocations array and a conditions string.
                JSONObject nc = (JSONObject) mData.get(position);

                holder.lvp_footer_details.setTypeface(CoursesActivity.italicTypeface);
                holder.lvp_footer_titre_details.setTypeface(CoursesActivity.italicTypeface);
                holder.lvp_footer_titre_allocations.setTypeface(CoursesActivity.boldTypeface);
                holder.lvp_footer_allocations.setTypeface(CoursesActivity.regularTypeface);

                try {
                    // The whole footer background hides when there are no allocations and
                    // conditions is empty. Otherwise each section shows or hides on its own.
                    if(nc.getJSONArray("allocations").length() == 0 && nc.getString("conditions").equals("")){
                        holder.lvp_footer_partants_fond.setVisibility(View.GONE);
                    }else{
                        holder.lvp_footer_partants_fond.setVisibility(View.VISIBLE);
                        String t = "";
                        if(nc.getJSONArray("allocations").length() == 0){
                            holder.lvp_footer_allocations.setVisibility(View.GONE);
                            holder.lvp_footer_titre_allocations.setVisibility(View.GONE);
                        }else {
                            holder.lvp_footer_allocations.setVisibility(View.VISIBLE);
                            holder.lvp_footer_titre_allocations.setVisibility(View.VISIBLE);
                            // Amounts are joined with " - ", each followed by " €". For example,
                            // ["50000","20000"] gives "50000 € - 20000 €".
                            for (int i = 0; i < nc.getJSONArray("allocations").length(); i++) {
                                if (i == 0)
                                    t += nc.getJSONArray("allocations").getString(i) + " €";
                                else
                                    t += " - " + nc.getJSONArray("allocations").getString(i) + " €";
                            }
                            holder.lvp_footer_allocations.setText(t);
                        }

                        if(nc.getString("conditions").equals("")){
                            holder.lvp_footer_details.setVisibility(View.GONE);
                            holder.lvp_footer_titre_details.setVisibility(View.GONE);
                        }else {
                            holder.lvp_footer_details.setVisibility(View.VISIBLE);
                            holder.lvp_footer_titre_details.setVisibility(View.VISIBLE);
                            holder.lvp_footer_details.setText(nc.getString("conditions"));
                        }
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }break;
            // Separator rows bind nothing; the lc_header layout is shown as inflated.
            case TYPE_SEPARATOR:{

            }break;
        }
        // A view is returned for every type, including separators, so the list always gets a
        // non-null row.
        return convertView;
    }
}
