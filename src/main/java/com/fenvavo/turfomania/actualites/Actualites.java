/*
 * Shows the news list inside the news tab's activity group, with data kept in the shared AppState.
 * onCreate wires pull-to-refresh and row clicks, then starts LoadNewsTask, which fetches the news
 * feed, builds an ActualitesAdapter (the update text first, then one item per news object) and
 * installs it on the list. When the activity was opened with push_event "actualites", the same
 * task checks the pushed id against a server id list and opens that article directly. After each
 * load or refresh, LoadThumbnailTask downloads thumbnails one task at a time from index 0,
 * chaining itself until the list ends or onPause clears loadingThumbnails.
 */
package com.fenvavo.turfomania.actualites;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvavo.turfomania.R;
import com.markupartist.android.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.courses.ui.NetworkChecker;

import app.ui.adapters.ActualitesAdapter;

import app.net.AppState;
import app.net.TurfoAuth;

public class Actualites extends ListActivity {

	// Déclaration des variables

	public static Activity activity;
	/**
	 * Replaced on every load and refresh; LoadThumbnailTask notifies whichever adapter is current
	 * when each download ends.
	 */
	public static ActualitesAdapter newsAdapter;
	public String pushParam;
	/**
	 * Gates the thumbnail chain: cleared in onPause, set again in onResume and at the start of
	 * each refresh.
	 */
	public boolean loadingThumbnails = true;
	/**
	 * Set in onCreate and again by RefreshNewsTask; the tasks read it through getNewsListView to
	 * attach the new adapter.
	 */
	public ListView newsListView;	

	// Aucun état n'est sauvegardé
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity=this;
		
		setContentView(R.layout.liste_actualites);
		
		// Demander une mise à jour des données lors du pull-to-refresh declenché par l'utilisateur
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    // Permitting everything lifts the thread policy's checks.
	    StrictMode.setThreadPolicy(policy);

	    ((PullToRefreshListView) getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() 
				{
					// Each pull starts a fresh RefreshNewsTask, which refetches without a progress
					// dialog and ends the pull animation itself.
					new RefreshNewsTask().execute();						
				}
		});

		// Gérer le clic d'une des news
	    newsListView=getListView();
	    newsListView.setOnItemClickListener(
	        new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView parent, final View view,
	                int position, long id) {
	            	// Rows 0 (refresh header) and 1 (update date) are not news items. selectedPosition is
	            	// the adapter position, so row 3 stores 2, but the raw row goes into the "position" extra.
	            	if (position>1){
	            		AppState appState = AppState.getInstance();
		            	if (position!=0){
		            		appState.selectedPosition = position-1;
		                }
		        		Intent actualiteIntent=new Intent(getApplicationContext(), LireActualite.class);
		        		// LireActualite subtracts 2 from this raw row to index newsList, so row 3
		        		// opens newsList[1].
		        		actualiteIntent.putExtra("position", String.valueOf(position));
		        		// The article runs as an embedded activity of ActualitesGroup under the id
		        		// "lireActualite"; pushing its decor view lets the back button pop back to
		        		// this list.
		        		View namedView = ActualitesGroup.instance.getLocalActivityManager().startActivity("lireActualite", actualiteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();    		
		    			ActualitesGroup.instance.pushView(namedView,"lireActualite");
	            	}
	            }
	        }
	    );	
	    
	    // Lancer la requête pour charger les news la première fois
	    new LoadNewsTask().execute();
	}
	
	// *****************/
	/* LoadNewsTask */
	// *****************/
	public class LoadNewsTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progressDialog;
		public JSONArray liste;
		
		@Override
		protected void onPreExecute() {
			// getParent() is the hosting group activity, used as the dialog's context because this
			// activity is embedded.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			AppState appState = AppState.getInstance();										
			NetworkChecker checker=new NetworkChecker();
			JSONObject readJSon;	    		
			try {
				readJSon=TurfoAuth.fetchObject("https://www.hippique-news.example/applimobile/flux-secure/dernieresActualites.php");	
				// A null response is routed into the JSONException path, so newsList and both
				// update texts keep whatever values they held before.
				if (readJSon==null) throw new JSONException("Pas de réponse");
				appState.newsList=readJSon.getJSONArray("listeActualites");
				appState.newsUpdateText = readJSon.getString("maj");
				appState.newsUpdateTimeText = readJSon.getString("maj_heure");
				
			} catch (JSONException e2) {						
					e2.printStackTrace();
			}	
			// A first failed load lists nothing.
			if (appState.newsList==null) appState.newsList=new JSONArray();
			// Les ids d'une notification sont lus ici, hors du fil de l'interface
			if ("actualites".equals(getIntent().getStringExtra("push_event")))
				liste = TurfoAuth.fetchArray("https://www.hippique-news.example/applimobile/flux-secure/liste-idactu.php");
						
			// Built off the UI thread and installed in onPostExecute; adapter item 0 is the update
			// text, so adapter item p holds newsList[p-1].
			newsAdapter = new ActualitesAdapter(getParent());
			newsAdapter.addItem(appState.newsUpdateText);
			for (int i=0; i<appState.newsList.length(); i++){
				try {
					// A malformed entry is logged and left out of the adapter.
					newsAdapter.addItem(appState.newsList.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}			
		
		@Override
		protected void onPostExecute(Void result) {
			AppState appState = AppState.getInstance();

			// Runs on the UI thread, after doInBackground has finished building newsAdapter.
			getNewsListView(Actualites.this).setAdapter(newsAdapter);			

	    	
	    	((PullToRefreshListView) getListView()).onRefreshComplete(appState.newsUpdateTimeText);
	    				
				if (getIntent().getExtras() != null){
					if (getIntent().hasExtra("push_event") && getIntent().getExtras().getString("push_event").equals("actualites")) {
						pushParam=getIntent().getExtras().getString("push_param");
						
						 // The article opens only if its id is in this server list. Position "-1"
						 // tells LireActualite to find it in newsList by push_param instead of
						 // by row.
						 try 
					     { 	// liste lue par doInBackground
							// Linear search that stops at the first match: with liste ["12","15"]
							// and push_param "15", it ends with newsAvailable true after pos 1.
							// The elements come back as Objects, so only string ids compare equal.
							boolean newsAvailable=false;
					    	 int pos=0;
					    	 while(newsAvailable==false && pos<liste.length()){
					    		 if (liste.get(pos).equals(pushParam)){
					    			 newsAvailable=true;
					    		 }
					    		 pos++;
					    	 }
					    	 
					    	 if(newsAvailable){
					    		Intent actualiteIntent=new Intent(getApplicationContext(), LireActualite.class);
					    		actualiteIntent.putExtra("push_param", pushParam);
					    		actualiteIntent.putExtra("position", "-1");
					    		// A separate id from the row-click path, so both can sit on the
					    		// group's stack at once.
					    		View namedView2 = ActualitesGroup.instance.getLocalActivityManager().startActivity("lireActualite2", actualiteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();    		
								ActualitesGroup.instance.pushView(namedView2,"lireActualite2");
								}
					     } catch (JSONException e) {	
							e.printStackTrace();
							}		
					}
				}
								
			// Lancer le chargement des vignettes
			new LoadThumbnailTask().execute(0);						
							
			// Dismissed only after the thumbnail chain has been started.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}							
	    }               
	}
	
	// ******************************/
	/* LoadThumbnailTask */
	// ******************************/
	// Télécharger les vignettes une à une en arrière-plan
	public class LoadThumbnailTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			AppState appState = AppState.getInstance();

			try {
				// Caches the thumbnail for index arg0[0] under its news id; a JSON error skips
				// that item but still returns index+1, so the chain moves on.
				appState.bitmapCache.put(appState.newsList.getJSONObject(arg0[0]).getString("idActualite"), AppState.downloadBitmap(appState.newsList.getJSONObject(arg0[0]).getString("vignette")));
			} catch (JSONException e1) {
					e1.printStackTrace();
			}
			
			return arg0[0]+1;					
		}
		
		@Override
		protected void onPostExecute(Integer index) {
			// Recharger à nouveau l'adapter après le téléchargement de la vignette
			newsAdapter.notifyDataSetChanged();
			
			AppState appState = AppState.getInstance();
			
			// With three news items, tasks run for 0, 1 and 2; index 3 fails 3>3 and the chain
			// stops. With an empty list, index 0 fails in the JSON read and the returned 1 ends
			// the chain.
			if (loadingThumbnails && appState.newsList.length()>index){
				 new LoadThumbnailTask().execute(index);  
			}
	    }      					
	}
	
	// *************************/
	/* RefreshNewsTask	 */
	// *************************/
	public class RefreshNewsTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Re-enables the chain so the new list's thumbnails are fetched even after an earlier
			// onPause.
			loadingThumbnails=true;
			AppState appState = AppState.getInstance();
			
			JSONObject readJSon;	    		
			try {
				readJSon=TurfoAuth.fetchObject("https://www.hippique-news.example/applimobile/flux-secure/dernieresActualites.php");
				if (readJSon==null) throw new JSONException("Pas de réponse");
				appState.newsList=readJSon.getJSONArray("listeActualites");
				appState.newsUpdateText = readJSon.getString("maj");
				appState.newsUpdateTimeText = readJSon.getString("maj_heure");
				
			} catch (JSONException e2) {						
					e2.printStackTrace();
			}
			
			// Points newsListView at the current list view before onPostExecute attaches the new
			// adapter to it.
			setNewsListView(Actualites.this, getListView());
						
			newsAdapter = new ActualitesAdapter(getParent());
			newsAdapter.addItem(appState.newsUpdateText);
			for (int i=0; i<appState.newsList.length(); i++){
				try {
					newsAdapter.addItem(appState.newsList.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
			
			return null;
		}			
		
		@Override
		protected void onPostExecute(Void result) {
			AppState appState = AppState.getInstance();

			getNewsListView(Actualites.this).setAdapter(newsAdapter);
    		((PullToRefreshListView) getListView()).onRefreshComplete(appState.newsUpdateTimeText);	        		
    		
    		// Restarts at index 0, so every thumbnail of the refreshed list is downloaded again.
    		new LoadThumbnailTask().execute(0);				
	    }      
	}
	
	public static ListView getNewsListView(Actualites r)
	{
		return r.newsListView;
	}

	/**
	 * Returns the list view just assigned.
	 */
	public static ListView setNewsListView(Actualites r, ListView listview)
	{
		return r.newsListView = listview;
	}
	
	
	// Autoriser à nouveau le chargement des vignettes à chaque fois que l'utilisateur reprend la main.
		@Override
		public void onResume() {
			super.onResume();
			
			loadingThumbnails=true;
	}

	// Arrêter la chaîne des vignettes quand l'utilisateur quitte la liste
	@Override
	public void onPause() {
		super.onPause();
		// A download already running still completes and refreshes the adapter; only the next task
		// in the chain is not started.
		loadingThumbnails=false;
	}
}
