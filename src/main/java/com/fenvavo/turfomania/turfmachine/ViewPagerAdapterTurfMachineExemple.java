/*
 * Pager adapter that shows one image per page from a list of drawable resource ids. Each page
 * inflates a small layout, sets its image and adds it to the pager. The inflated view is also the
 * page key, and destroyItem removes it again. Saving state is turned off.
 */
package com.fenvavo.turfomania.turfmachine;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvavo.turfomania.R;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapterTurfMachineExemple extends PagerAdapter {

    /**
     * Drawable resource ids; their count is the page count.
     */
    public ArrayList<Integer> images;
    public LayoutInflater inflater;
    public Context context;


    public ViewPagerAdapterTurfMachineExemple(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images=images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the key, so plain equality matches a
        // page to its view.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no state, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // attachToRoot is false, so the view is added to the container explicitly below.
        View myImageLayout = inflater.inflate(R.layout.viewpager_tm_exemple, view, false);
        ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.exemple_tm_image);

        // Set the image
        myImage.setImageResource(images.get(position));

        // Add layout to the viewpager
        view.addView(myImageLayout, 0);
        return myImageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

}
