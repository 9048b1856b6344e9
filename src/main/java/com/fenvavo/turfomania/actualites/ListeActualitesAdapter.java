/*
 * Feeds a ListView from one flat list: position 0 holds the last-update text, positions added
 * through addSeparatorItem are headers, and every other entry is a JSONObject news item. getView
 * picks one of three layouts per row and caches its child views in a ViewHolder stored as the view
 * tag. It then styles news rows from the shared Donnees singleton, using its thumbnail cache, its
 * list of read ids and its last opened position. Callers must add the header String first, since
 * position 0 is always cast to String.
 */
package com.fenvavo.turfomania.actualites;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.classes.Donnees;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ListeActualitesAdapter extends BaseAdapter {
 /**
  * Raw list mixing the header String, separator objects and JSONObject items. getView casts each
  * entry by row type, so every index must hold the type its row expects.
  */
 private ArrayList mData = new ArrayList();
 private LayoutInflater mInflater;

 /**
  * Indices in mData that are separators. They stay correct only because items are appended at the
  * end and are removed only all together through removeAll.
  */
 private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
 private Donnees allDatas = Donnees.getInstance();

 private Context lecontext;

 private static final int TYPE_ENTETE = 0;
 private static final int TYPE_ITEM = 1;
 private static final int TYPE_SEPARATOR = 2;
 private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

public ListeActualitesAdapter(Context ctx) {
     mInflater = LayoutInflater.from(ctx);
     lecontext = ctx;
 }

 /**
  * Items and separator indices are cleared together so that old indices cannot mark new rows as
  * separators.
  */
 public void removeAll(){
	 mData.clear();
	 mSeparatorsSet.clear();
	 this.notifyDataSetChanged();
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

 @Override
 public int getItemViewType(int position) {        
     // Position 0 is checked before the separator set, so a separator added first would still be
     // drawn as the header row.
     return position == 0 ? TYPE_ENTETE : (mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM);
 }

 @Override
public int getViewTypeCount() {
     // Three types let the ListView recycle each layout only into rows of the same type.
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

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
     ViewHolder holder = null;
     int type = getItemViewType(position);
     // A recycled convertView comes from a row of the same view type, so its tag holds a
     // ViewHolder whose fields match this layout.
     if (convertView == null) {
         holder = new ViewHolder();
         switch (type) { 
         	case TYPE_ENTETE:
                 convertView = mInflater.inflate(R.layout.lv_actualites_first_item, null);
                 holder.lva_last_updated = (TextView)convertView.findViewById(R.id.lva_last_updated);
                 break; 
             case TYPE_ITEM:
                 convertView = mInflater.inflate(R.layout.lv_actualites_item, null);
                 holder.lva_titre = (TextView)convertView.findViewById(R.id.lva_titre);
                 holder.lva_chapo = (TextView)convertView.findViewById(R.id.lva_chapo);
                 holder.lva_vignette = (ImageView)convertView.findViewById(R.id.lva_vignette);
                 holder.lv_actualites_item_fond = (RelativeLayout)convertView.findViewById(R.id.lv_actualites_item_fond);
                 break; 
             case TYPE_SEPARATOR:
                 // Separator rows fill no holder fields and bind no data; the layout is shown as
                 // inflated.
                 convertView = mInflater.inflate(R.layout.lc_header, null);
                 break; 
         }
         convertView.setTag(holder);
     } else {
         holder = (ViewHolder)convertView.getTag();
     }
	 
	 if(type==TYPE_ENTETE){
	
	     holder.lva_last_updated.setTypeface(CoursesActivity.regularTypeface); 
	     String aff_last_update = (String) mData.get(position);
	     holder.lva_last_updated.setText(aff_last_update);
	 
	 }else if(type==TYPE_ITEM){
	
	     holder.lva_titre.setTypeface(CoursesActivity.boldTypeface);
	     holder.lva_chapo.setTypeface(CoursesActivity.regularTypeface);
	    
	     JSONObject lactu = (JSONObject) mData.get(position);

    	 try {                			 
             holder.lva_titre.setText(lactu.getString("titre"));
             holder.lva_chapo.setText(lactu.getString("chapo"));
             
             // Thumbnails are cached by idActualite. When one is missing, the default image is
             // set, which also replaces a bitmap left over from a recycled row.
             if(allDatas.actu_vignettes.containsKey(lactu.getString("idActualite"))){            	 
	             holder.lva_vignette.setImageBitmap(allDatas.actu_vignettes.get(lactu.getString("idActualite")));             	             	 
             }else{
            	 holder.lva_vignette.setImageResource(R.drawable.actu_defaut_petite);
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
	    	         
         String idActualite = "";	

         // The id is read again in its own try so that a missing title or summary still lets the
         // read-state styling below run.
         try {							
        	 idActualite = lactu.getString("idActualite");
         } catch (JSONException e) {
             e.printStackTrace();
         }
         
         // Read items get the plain background at half opacity. Unread rows set alpha back to 1
         // because a recycled view may still be at 0.5.
         if(allDatas.actusConsultees.contains(idActualite)){             
        	 holder.lv_actualites_item_fond.setBackgroundResource(R.drawable.actu_fond_ligne);  
        	 holder.lv_actualites_item_fond.setAlpha((float) 0.5);
         }else{ 
        	 holder.lv_actualites_item_fond.setAlpha((float) 1);

        	 // The last opened position (-1 when none) gets green title text on the hover
        	 // background. Other unread rows go back to the selector drawables.
        	 if(allDatas.last_pos_actu==position){
        		 holder.lva_titre.setTextColor(lecontext.getResources().getColor(R.color.vert));
                 holder.lva_chapo.setTextColor(Color.WHITE);
                 holder.lv_actualites_item_fond.setBackgroundResource(R.drawable.actu_fond_ligne_hover);              
        	 }else{
        		 holder.lva_titre.setTextColor(lecontext.getResources().getColorStateList(R.drawable.lva_titre));
                 holder.lva_chapo.setTextColor(lecontext.getResources().getColorStateList(R.drawable.lva_chapo));
                 
                 holder.lv_actualites_item_fond.setBackgroundResource(R.drawable.lv_actualites_item_selector);
         	 }         	
        	
         }
	 }
     
     return convertView;
 }

 /**
  * Child views are looked up once at inflation. Only the fields used by the row's own type are
  * set; the others stay null.
  */
 public static class ViewHolder {
	   public TextView lva_last_updated;
	   public TextView lva_titre;
	   public TextView lva_chapo;
	   public ImageView lva_vignette;
	   public RelativeLayout lv_actualites_item_fond;	   
	 }
}
