/*
 * Feeds a list view whose first row is a header string and whose other rows are news entries
 * stored as JSONObjects. getView inflates a layout by row type and keeps its child views in an
 * ItemViewHolder on the row's tag for reuse. It fills each news row from the titre, chapo and
 * idActualite keys. Row images and selection styling come from the shared AppState: a cached
 * bitmap or a placeholder, dimming for ids in selectedItems, and a highlight for selectedPosition.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.AppState;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ActualitesAdapter extends BaseAdapter {
    /**
     * getView casts item 0 to String and each type 1 item to JSONObject, so items must be added in
     * that shape.
     */
    public ArrayList items = new ArrayList();
    /**
     * Positions that getItemViewType reports as type 2. Position 0 stays type 0 even if it is
     * listed here.
     */
    public TreeSet headerPositions = new TreeSet();
    public LayoutInflater inflater;
    public Context context;
    public AppState appData = AppState.getInstance();
    public static class ItemViewHolder
    {
        public TextView headerView;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
        public RelativeLayout containerView;
    }
    public ActualitesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context=context;
    }
    public void addItem(final Object item) {

        // Each call notifies the list, so adding many items one at a time refreshes the list once
        // per item.
        items.add(item);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    //It is best practice to override getItemViewType(int) and getViewTypeCount()
    // to return the number of types of Views that will be created by this adapter.
    @Override
    public int getItemViewType(int position) {
        // For example, with headerPositions holding 0 and 5: position 0 is type 0, position 5 is
        // type 2, and position 3 is type 1.
        if (position == 0)
            return 0;
        else if(headerPositions.contains(position))
            return 2;
        else
            return 1;
    }
    @Override
    public int getViewTypeCount() {
        // Three matches the values getItemViewType returns. This lets the list hand getView only a
        // recycled row of the same type, whose holder then holds that type's views.
        return 3;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder ();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.liste_actualites_header, null);
                    holder.headerView = (TextView) convertView.findViewById(R.id.headerText);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.liste_actualites_item, null);
                    holder.titleView = (TextView)convertView.findViewById(R.id.liste_titre);
                    holder.subtitleView = (TextView)convertView.findViewById(R.id.liste_contenu);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.liste_image);
                    holder.containerView = (RelativeLayout) convertView.findViewById(R.id.liste_item_container);
                    break;
            }
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder set on its tag at inflation, so findViewById runs
            // once per row view.
            holder = (ItemViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                holder.headerView.setTypeface(CoursesActivity.regularTypeface);
                String header = (String)items.get(position);
                holder.headerView.setText(header);
                break;
            case 1:
                holder.titleView.setTypeface(CoursesActivity.boldTypeface);
                holder.subtitleView.setTypeface(CoursesActivity.regularTypeface);
                JSONObject jobject=(JSONObject)items.get(position);
                try {
                    holder.titleView.setText(jobject.getString("titre"));
                    holder.subtitleView.setText(jobject.getString("chapo"));
                    if (appData.bitmapCache.containsKey(jobject.getString("idActualite"))) {
                        holder.imageView.setImageBitmap((Bitmap)appData.bitmapCache.get(jobject.getString("idActualite")));
                    }else {
                        // The placeholder matters on recycled rows, because otherwise the
                        // ImageView would keep the bitmap of the item it showed before.
                        holder.imageView.setImageResource(R.drawable.actualite_vide);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String newsId="";
                try {
                    newsId=jobject.getString("idActualite");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Selected ids get dimmed to alpha 0.5. The else branch resets alpha to 1, because
                // a reused row may still carry that dimming.
                if (appData.selectedItems.contains(newsId)) {
                    holder.containerView.setBackgroundResource(R.drawable.courses_liste_selected);
                    holder.containerView.setAlpha(0.5f);
                }else
                {
                    holder.containerView.setAlpha(1);
                    // AppState starts selectedPosition at -1, which matches no row, so this
                    // highlight needs a real position stored there.
                    if (appData.selectedPosition == position) {
                        holder.titleView.setTextColor(this.context.getResources().getColor(R.color.texteDetail));
                        holder.subtitleView.setTextColor(Color.WHITE);
                        holder.containerView.setBackgroundResource(R.drawable.text_liste_selected);
                    }else {
                        // Unselected rows get state-list text colors and a selector background, so
                        // they react to press and selection states.
                        holder.titleView.setTextColor(this.context.getResources().getColorStateList(R.drawable.text_selector));
                        holder.subtitleView.setTextColor(this.context.getResources().getColorStateList(R.drawable.text_selector_contenu));
                        holder.containerView.setBackgroundResource(R.drawable.text_liste_selector);
                    }
                }
                break;
        }
        return convertView;
    }
}
