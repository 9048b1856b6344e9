/*
 * Shows one news article taken from AppState.newsList. onCreate turns the intent's "position"
 * extra into a newsList index, fills the title, date, lead and body, sizes the image view from the
 * item's width and height scaled down to the screen, and downloads the image with
 * LoadArticleImageTask. Two buttons step the text size between -2 and +2, 2 sp per step, and the
 * back button pops this view from ActualitesGroup. The article id is added to
 * AppState.selectedItems and, with analytics enabled, logged as a screen view.
 */
package com.fenvavo.turfomania.actualites;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;

import app.net.AppState;

public class LireActualite extends Activity implements View.OnClickListener {

	public TextView titleView, chapoView, bodyView, dateView;
	public Button decreaseButton, increaseButton;
	public ImageView imageView;
	public int fontStep; // -2,-1,0,1,2
	/**
	 * Image sizes in pixels, reduced to the screen width when wider.
	 */
	public float imageWidth, imageHeight, density;
	public View anchorView;
	public String newsId;
	public FirebaseAnalytics analytics;
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lireactualite);	

		fontStep=0;
		
		AppState appState = AppState.getInstance();

		if(appState.analyticsEnabled){
			analytics = FirebaseAnalytics.getInstance(this);
		}
		
		// A missing extra defaults to -1, the notification path.
		int position=Integer.parseInt(getIntent().getExtras().getString("position", "-1"));	
		
		if (position==-1){
			String push_param = getIntent().getExtras().getString("push_param");
			// The loop does not break, so with duplicate ids the last match wins; if none matches,
			// position stays -1 and the reads below end in the JSONException handler.
			for(int i=0;i<appState.newsList.length();i++){
				try {
					if(appState.newsList.getJSONObject(i).getString("idActualite").equals(push_param)){
						position=i;
					}
				} catch (JSONException e1) {
						e1.printStackTrace();
				}
			}
		} else {
			// Any other value is a list row, shifted by 2 to index newsList.
			position=position-2;
		}
		
		// Définir les Onclick listener pour les boutons modifiant la taille du texte selon l'utilisateur
		Button backButton=(Button)findViewById(R.id.boutonRetourActualites);
		backButton.setOnClickListener(this);
		decreaseButton=(Button)findViewById(R.id.boutonPoliceMoins);
		decreaseButton.setOnClickListener(this);
		increaseButton=(Button)findViewById(R.id.boutonPolicePlus);
		increaseButton.setOnClickListener(this);
		
		// Références vers les éléments de la mise en page
		titleView=(TextView)findViewById(R.id.titreActualite);
		dateView=(TextView)findViewById(R.id.dateActualite);
		chapoView=(TextView)findViewById(R.id.chapoActualite);
		bodyView=(TextView)findViewById(R.id.texteActualite);
		imageView=(ImageView)findViewById(R.id.imageActualite);		
		anchorView=findViewById(R.id.ref_actu);
			    
	    titleView.setTypeface(CoursesActivity.boldTypeface);
		chapoView.setTypeface(CoursesActivity.regularTypeface);
		dateView.setTypeface(CoursesActivity.regularTypeface);
		bodyView.setTypeface(CoursesActivity.regularTypeface);	
		
		String url="";
		
		try {
			// All fields are read in one try, so one missing key stops the rest: without "chapo",
			// the body stays empty and url stays "".
			newsId=appState.newsList.getJSONObject(position).getString("idActualite");
			imageWidth=appState.newsList.getJSONObject(position).getInt("width");
			imageHeight=appState.newsList.getJSONObject(position).getInt("height");	

			titleView.setText(appState.newsList.getJSONObject(position).getString("titre"));
			dateView.setText(appState.newsList.getJSONObject(position).getString("dateHeure"));
			chapoView.setText(appState.newsList.getJSONObject(position).getString("chapo"));
			bodyView.setText(appState.newsList.getJSONObject(position).getString("texte"));
			url=appState.newsList.getJSONObject(position).getString("imageAndroid");
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
		
		// Without a valid position newsId is still null here, and the label ends in "null".
		appState.actualitesLabel="Lire actualite "+newsId;
		
		if(appState.analyticsEnabled){
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.actualitesLabel);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.actualitesLabel);
			analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,bundle);
		}

		density=this.getApplicationContext().getResources().getDisplayMetrics().density;
		
		float devWidth = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		if (imageWidth>devWidth){
			// Keeps the aspect ratio: a 1200x800 image on a 1080 px wide screen becomes 1080x720;
			// narrower images keep their own size.
			imageHeight=imageHeight*(devWidth/imageWidth);
			imageWidth=devWidth;
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)imageWidth, (int)imageHeight);
		// 5 dp margins on three sides converted to pixels, e.g. 10 px at density 2; no bottom
		// margin.
		params.setMargins((int)(5*density), (int)(5*density), (int)(5*density), 0);
		params.addRule(RelativeLayout.BELOW, anchorView.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setLayoutParams(params);
		
		// Falls back to the "image" key when "imageAndroid" was absent or empty.
		if(url.equals("")){
			try {
				url=appState.newsList.getJSONObject(position).getString("image");
			} catch (JSONException e1) {
					e1.printStackTrace();
			}
		}

		new LoadArticleImageTask().execute(url);
	
		appState.selectedItems.add(newsId);
	}	
	
	@Override
	public void onClick(View b) {
		switch (b.getId()){
			// Bouton Retour
			case R.id.boutonRetourActualites:
				
				ActualitesGroup.instance.popView();
				break;


			// Augmenter la taille du texte, limité à +2
			case R.id.boutonPolicePlus:
				// Each step converts the current pixel size back to sp and adds 2, so a 16 sp body
				// goes to 18 then 20, and further presses are ignored; the date keeps its size.
				if(fontStep<2){
					// Any increase makes a decrease possible again, so the minus button shows its
					// active graphic.
					decreaseButton.setBackgroundResource(R.drawable.fontminusselected);					
					fontStep++;
					
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSp(this, titleView.getTextSize())+2);
					chapoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSp(this, chapoView.getTextSize())+2);
					bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSp(this, bodyView.getTextSize())+2);
					
					if (fontStep==2){
						increaseButton.setBackgroundResource(R.drawable.fontplus2);	
					} else {
						increaseButton.setBackgroundResource(R.drawable.fontplusselected);
					}		
				}
				break;


			// Diminuer la taille du texte, limité à -2
			case R.id.boutonPoliceMoins:
				if(fontStep>-2){
					// Mirror of the increase case: a 16 sp body goes to 14 then 12, and the plus
					// button shows its active graphic again.
					increaseButton.setBackgroundResource(R.drawable.fontplusselected);
					fontStep--;

					titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSp(this, titleView.getTextSize())-2);
					chapoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSp(this, chapoView.getTextSize())-2);
					bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSp(this, bodyView.getTextSize())-2);
					
					if (fontStep==-2){
						decreaseButton.setBackgroundResource(R.drawable.fontminus2);								
					} else {
						decreaseButton.setBackgroundResource(R.drawable.fontminusselected);	
					}
				}
				break;
			}		
	}
	
	// *************************/
	/* LoadArticleImageTask */
	// *************************/
	// Télécharger l'image de l'article en arrière-plan
	public class LoadArticleImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... arg0) {
			// Runs off the UI thread; the result is only applied to imageView in onPostExecute.
			return AppState.downloadBitmap(arg0[0]);
		}
		
		@Override
		protected void onPostExecute(Bitmap b) {
			imageView.setImageBitmap(b);
	    }      					
	}
	
	
	// Convertit une taille en pixels (celle renvoyée par getTextSize()) en SP
	// (Scale independent Pixels) pour pouvoir être réutilisée par setTextSize()
	public float toSp(Context context, Float f)
	{
	  // getTextSize() reports pixels, so 48 px at a scaledDensity of 3 gives 16 sp.
	  return (f/context.getResources().getDisplayMetrics().scaledDensity);
	}

	
}
