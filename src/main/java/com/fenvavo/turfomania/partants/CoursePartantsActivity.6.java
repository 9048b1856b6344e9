package com.fenvavo.turfomania.partants;

import app.courses.ui2.CourseListAdapter;
import app.net.AppState;
import app.net.TurfoAuth;
import app.turf.ui.CartoucheFragment;
import app.turf.ui.ComplexTicketFragment;
import app.turf.ui.SimpleTicketFragment;

import com.fenvavo.turfomania.R;
import http.NameValuePair;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePartantsActivity extends FragmentActivity implements View.OnClickListener, CartoucheFragment.CartoucheClickListener {
    public AppState appData;
    public JSONObject courseJson;
    public ScrollView sv;
    public CourseListAdapter adapter;
    public String courseId;
    /**
     * Static, so the value is shared by every instance of this activity for as long as the process
     * lives.
     */
    public static int nombreCourses;

    public float density;
    public TextView infoText;
    public Button button;
    public ProgressDialog dialog;
    public FrameLayout fragContainer;
    public RelativeLayout rl;
    public TextView dateTxt;
    
    /**
     * Static, so the value is shared across instances and survives the activity being recreated
     * within the same process.
     */
    public static boolean databackOK;

    public class TicketFetchTask extends AsyncTask<Void, Void, JSONObject> {
	    public TicketFetchTask(){

	    }
	    @Override
	    protected void onPreExecute() 
	    {
	    	super.onPreExecute();
	    	dialog.show();

	    }

	    protected JSONObject doInBackground(Void... params) {
	    	// This local appData hides the activity's field and reads the shared instance instead.
	    	AppState appData = AppState.getInstance();
	        String idmbr = "";
	        String password = "";
			String url = "";
			String email = "";

			// Fields are read in order idmbr, email, password. If email is missing, password is
			// never read either, and the request still goes out with those values left as "".
			try {
				idmbr = appData.profile.getString("idmbr");
				email = appData.profile.getString("email");
				password = appData.profile.getString("password");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        List<NameValuePair> params_v = new ArrayList<NameValuePair>();
	        params_v.add(new NameValuePair("idmbr", "" + idmbr));
	        params_v.add(new NameValuePair("password", "" + password));
	        params_v.add(new NameValuePair("email", "" + email));
	        params_v.add(new NameValuePair("request", ""));
	        // Every value is prefixed with "" so that each parameter is passed as a String.
	        params_v.add(new NameValuePair("idcourse", "" + getCourseKey()));
	        
	        JSONObject jso = null;
	        try {
	            url = "https://www.horse-tips.example/applimobile/flux-secure/turfmachine/obtenir.php";

		        jso = TurfoAuth.fetchObjectWithParams(url, params_v);
	            
	            // If "solde_credits" is missing, the JSONException is caught after jso was already
	            // assigned, so the response still reaches onPostExecute and the stored balance
	            // keeps its old value.
	            appData.creditBalance = jso.getInt("solde_credits");
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return jso;
	    }

	    protected void onPostExecute(JSONObject jso) 
	    {
	    	// The dialog is dismissed only if it is still showing, which avoids calling dismiss
	    	// twice.
	    	if (dialog.isShowing())
	    		dialog.dismiss();	    	

	    	getFragContainer(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
	        SimpleTicketFragment fragmentTicket = new SimpleTicketFragment();
	      	Bundle bundle = new Bundle();

	    	// A single try covers every put, so the first missing key stops the rest and the
	    	// fragment is still added with whatever keys came before it. Keys are put in order
	    	// cheval_1 to cheval_4, then cote_1 to cote_4. With only 3 entries in "pronos",
	    	// cheval_4 fails and no cote_* key is set at all.
	    	try {
				bundle.putString("ligne_date", jso.getJSONObject("datas").getString("ligne_date"));
				bundle.putString("turf_machine_cat_phrase", jso.getJSONObject("datas").getString("turf_machine_cat_phrase"));
				bundle.putString("ligne_depart", jso.getJSONObject("datas").getString("ligne_depart"));
				bundle.putString("meilleur_jeu_simple", jso.getJSONObject("datas").getString("meilleur_jeu_simple").replace("&nbsp;", " "));
				bundle.putString("cheval_1", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
				bundle.putString("cheval_2", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
				bundle.putString("cheval_3", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
				bundle.putString("cheval_4", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
				bundle.putString("cote_1", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
				bundle.putString("cote_2", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
				bundle.putString("cote_3", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
				bundle.putString("cote_4", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

	      	
	      	fragmentTicket.u1(bundle);
	    	FragmentTransaction transaction = x().a();	    	
	 		transaction.h(R.id.fragment_container, fragmentTicket, "fragment_ticket");
	 		transaction.d();
	    }
	}    
    
    public class AdTask extends AsyncTask<Void, Void, LinearLayout> {
    	public AdView adView;
    	public boolean showDialog;

        public AdTask(){

        }

        @Override
        protected void onPreExecute() 
        {
            // showDialog defaults to false, so it has to be set before execute for the dialog to
            // appear.
            if(showDialog)
            	dialog.show();
            super.onPreExecute();

        }

        protected LinearLayout doInBackground(Void... params) {
            return buildLayout(params);
        }

        protected void onProgressUpdate(Void... progress) 
        {
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(LinearLayout layout) 
        {
        	logEvent("pronos");
            // The listener is attached before loadAd so it is in place for the load's callbacks.
            // It is attached even when ads are disabled.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                	ViewGroup.LayoutParams params = AdTask.getAdView(AdTask.this).getLayoutParams();            	
                	
                	// hauteur de la bannière : 50dp
                	params.height = (int) (50 * getOuterActivity().density);
                	      	
                	AdTask.getAdView(AdTask.this).setLayoutParams(params);
                }        

                @Override
                public void onAdOpened() {
                }
            });
            if(appData.adsEnabled)
            {
            	adView.setAdSize(AdSize.i);
            	AdRequest.Builder builder = new AdRequest.Builder();
            	adView.loadAd(builder.build());            	
            }

            // A ScrollView takes a single direct child, so the old content has to be removed
            // before the new layout is added.
            sv.removeAllViews();
            sv.addView(layout);

            try {
    	        // The ticket area is only built for "aujourdhui". For any other day the fragment
    	        // container is left as it was.
    	        if(courseJson.getString("jour").equals("aujourdhui")) {
    	        	// These flags are read before "deja_payee". A missing "has" or "a_venir" key
    	        	// throws and skips the whole ticket section, even for a paid ticket.
    	        	boolean hasTicket = getRaceJson(CoursePartantsActivity.this).getBoolean("has");
    	        	boolean aVenir = getRaceJson(CoursePartantsActivity.this).getBoolean("a_venir");
    	        	
                	// Ticket présent et payé
    	        	if(getRaceJson(CoursePartantsActivity.this).getBoolean("deja_payee")){
                    	// ajout ticket_fragment pour voir ticket
            	        if(courseJson.getString("quinte").equals("oui")){
            	        	// The container is made visible before the bundle is filled. A missing
            	        	// "quinte" object or key throws before the transaction, which leaves
            	        	// the container visible but the fragment not added.
            	        	getFragContainer(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
            		        ComplexTicketFragment fragmentComplexTicket = new ComplexTicketFragment();
            		      	Bundle bundle_t = new Bundle();
            		    	
            				bundle_t.putString("ligne_date", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_date"));
            				bundle_t.putString("turf_machine_cat_phrase", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("turf_machine_cat_phrase"));
            				bundle_t.putString("ligne_depart", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_depart"));
            				bundle_t.putString("meilleur_jeu_simple", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("meilleur_jeu_simple").replace("&nbsp;", " "));
            				bundle_t.putString("cheval_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
            				bundle_t.putString("cheval_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
            				bundle_t.putString("cheval_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
            				bundle_t.putString("cheval_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
            				bundle_t.putString("cote_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
            				bundle_t.putString("cote_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
            				bundle_t.putString("cote_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
            				bundle_t.putString("cote_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));
            				bundle_t.putString("champ_reduit", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("champ_reduit"));
            				bundle_t.putString("cheval_de_complement", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("cheval_de_complement"));
            				bundle_t.putString("unite_enjeu_champ_reduit", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("unite_enjeu_champ_reduit"));
            				bundle_t.putString("total", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("total"));            			

            	      	fragmentComplexTicket.u1(bundle_t);
            	    	FragmentTransaction transaction = x().a();	    	
            	 		// The quinte ticket uses its own tag. The simple ticket here and in
            	 		// TicketFetchTask share "fragment_ticket".
            	 		transaction.h(R.id.fragment_container, fragmentComplexTicket, "fragment_ticket_quinte");
            	 		transaction.d();        	           
            	       }
            	        else { 
                        	getFragContainer(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
                	        SimpleTicketFragment fragmentTicket = new SimpleTicketFragment();
                	      	Bundle bundle_t = new Bundle();
                	    	
                			bundle_t.putString("ligne_date", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_date"));
                			bundle_t.putString("turf_machine_cat_phrase", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("turf_machine_cat_phrase"));
                			bundle_t.putString("ligne_depart", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_depart"));
                			bundle_t.putString("meilleur_jeu_simple", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("meilleur_jeu_simple").replace("&nbsp;", " "));
                			bundle_t.putString("cheval_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
                			bundle_t.putString("cheval_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
                			bundle_t.putString("cheval_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
                			bundle_t.putString("cheval_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
                			bundle_t.putString("cote_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
                			bundle_t.putString("cote_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
                			bundle_t.putString("cote_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
                			bundle_t.putString("cote_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));           			

                	      	fragmentTicket.u1(bundle_t);
                	    	FragmentTransaction transaction = x().a();	    	
                	 		transaction.h(R.id.fragment_container, fragmentTicket, "fragment_ticket");
                	 		transaction.d();        	    
        	        	}
    	        	}else{ // Cartouche
        	        	if(hasTicket){
        	        		getFragContainer(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
        	                CartoucheFragment fragmentCart = new CartoucheFragment();
        	              	Bundle bundle = new Bundle();
        	                bundle.putString("cat", getRaceJson(CoursePartantsActivity.this).getString("cat"));
        	                bundle.putString("cat_txt", getRaceJson(CoursePartantsActivity.this).getString("cat_txt"));
        	                bundle.putString("phrase", getRaceJson(CoursePartantsActivity.this).getString("phrase"));
        	                // "connecte" must be present as a boolean. If it is missing, the
        	                // cartouche is not added.
        	                bundle.putBoolean("connecte", getRaceJson(CoursePartantsActivity.this).getBoolean("connecte"));
        	                fragmentCart.u1(bundle);
        	                
        	                FragmentTransaction transaction = x().a();
        	         		transaction.h(R.id.fragment_container, fragmentCart, "fragment");
        	         		transaction.d();        	
        	        	}else{

        	        		if(aVenir) { // Cartouche avec texte "à venir"
                	                  	getFragContainer(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
                	                    CartoucheFragment fragmentCart = new CartoucheFragment();
                	                  	Bundle bundle = new Bundle();
                	                    bundle.putString("cat", getRaceJson(CoursePartantsActivity.this).getString("cat"));
                	                    bundle.putString("cat_txt", getRaceJson(CoursePartantsActivity.this).getString("cat_txt"));
                	                    bundle.putBoolean("a_venir", getRaceJson(CoursePartantsActivity.this).getBoolean("a_venir"));
                	                    bundle.putString("a_venir_txt", getRaceJson(CoursePartantsActivity.this).getString("a_venir_txt"));
            	                        bundle.putString("phrase", getRaceJson(CoursePartantsActivity.this).getString("phrase"));
            	                        bundle.putBoolean("connecte", getRaceJson(CoursePartantsActivity.this).getBoolean("connecte"));
                	                    fragmentCart.u1(bundle);
                	                    
                	                    FragmentTransaction transaction = x().a();
                	             		transaction.h(R.id.fragment_container, fragmentCart, "fragment");
                	             		transaction.d();        			
        	        		}
                        }
    	        }
    	      }
			} catch (JSONException e) {
				e.printStackTrace();
			}                    

            // This check runs after the JSON catch, so the dialog is dismissed even when the
            // ticket data was incomplete.
            if (dialog.isShowing()) {
            	dialog.dismiss();
            }
            super.onPostExecute(layout);
        }
        
        /**
         * Lets the anonymous listener reach the enclosing activity's density.
         */
        final CoursePartantsActivity getOuterActivity(){
        	return CoursePartantsActivity.this;
        }
    }
    
    /**
     * cet asynctask charge une image casaque.
     */
    public class CasaqueBitmapTask extends AsyncTask<JSONObject, String, Bitmap> {
    	
        public CasaqueBitmapTask(){

        }

        @Override
        protected void onPreExecute() {
        }

        protected Bitmap doInBackground(JSONObject... cheval) {   	
        	Bitmap casaque = null;
        	try {
				// Download and caching share one catch for any Exception. If "idcheval" is
				// missing, the bitmap is downloaded but not cached, and null is returned.
				casaque = AppState.downloadBitmap(cheval[0].getString("e_casaque"));
				AppState.getInstance().extras.put(cheval[0].getString("idcheval"), casaque);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

            return casaque;
        }

        /** callback en cours d'appel */
        protected void onProgressUpdate(String... progress) 
        {
        }

        /**
         * notifié quand l'image est complètement chargée
         */
        protected void onPostExecute(Bitmap casaque) {
        	// This runs whether or not a bitmap was loaded, so the list is refreshed even after a
        	// failure.
        	adapter.notifyDataSetChanged();
        }
    }
}
