/*
 * Feeds a ListView of horse-race courses from one flat list that mixes three row kinds: a header
 * at index 0, date separators added through addSeparator, and course rows added through addItem.
 * getItemViewType decides each row's kind from its index, and getView inflates and caches the
 * matching layout the first time, then fills it from the stored item. The header row also shows a
 * banner ad, holds the yesterday/today/tomorrow buttons that write the selected day to the shared
 * AppState and CoursesActivity, and opens the runners screen for its course. Rows read their
 * fields from JSONObject keys; separators are plain Strings.
 */
package app.courses.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppState;

public class CourseListAdapter extends BaseAdapter {
    /**
     * Backing list in display order; entries are cast to JSONObject for header and course rows and
     * to String for separator rows, so each item's type must match the kind its index gives.
     */
    public ArrayList items = new ArrayList();
    public LayoutInflater inflater;
    public Context context;
    /**
     * Indices in items that hold separator Strings; getItemViewType checks membership here for
     * every index except 0.
     */
    public TreeSet separatorPositions = new TreeSet();
    
    private final static int TYPE_COURSE_ENTRY = 1;
    private final static int TYPE_SEPARATOR = 2;
    /**
     * Equals 3, so getViewTypeCount allows type values 0 to 2, which covers TYPE_HEADER 0,
     * TYPE_COURSE_ENTRY 1 and TYPE_SEPARATOR 2, as ListView needs every type to stay below the
     * count.
     */
    private final static int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    private final static int TYPE_HEADER = 0;
    
    public AppState appState = AppState.getInstance();
	public float density;
	public Boolean loaded = false;
    
    /**
     * Caches each row's child views on the row through setTag, so recycled rows skip findViewById;
     * each row kind fills only its own subset of fields.
     */
    public static class ViewHolder {

        public TextView listTimeView;
        public TextView listPriceView;
        public TextView headerView;
        public ImageView iconView;
		public TextView timeView;
		public TextView priceView;
		public TextView rcView;
		public TextView typeView;
		public TextView nameView;
		public TextView dayView;
		public TextView monthView;
		public TextView runnersView;
		public Button todayButton;
		public Button yesterdayButton;
		public Button tomorrowButton;
		public ImageView detailsIcon;
		public ImageView resultIcon;
		public ImageView arrivalIcon;
		public ImageView quinteIcon;
		public ImageView groupIcon;
        public AdView adView;
        /**
         * Kept per holder, so each inflated header view requests its banner only once, even after
         * being recycled many times.
         */
        public Boolean adViewAdded = false;
    }
    
    public CourseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    public void addItem(final Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addSeparator(final Object item) {
        items.add(item);
        // The separator's index is the last slot after the add; for example, a separator added as
        // the third item is recorded at index 2.
        separatorPositions.add(items.size() - 1);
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
    	// The list position serves as the id, so ids follow the index and change when items move.
    	return position;
    }
    
    public int getItemViewType(int position) {
        // Index 0 is always treated as the header, even if it was added through addSeparator.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return separatorPositions.contains(position) ? TYPE_SEPARATOR
                : TYPE_COURSE_ENTRY;
    }

    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        
        // ListView only hands back a convertView of the same view type, so the holder taken from
        // its tag already has the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            
            switch (type) {
            	case TYPE_HEADER:
					convertView = inflater.inflate(R.layout.lc_cdj, null);
					holder.nameView = (TextView) convertView.findViewById(R.id.course_name);
					holder.priceView = (TextView) convertView.findViewById(R.id.course_price);
					holder.timeView = (TextView) convertView.findViewById(R.id.course_time);
					holder.rcView = (TextView) convertView.findViewById(R.id.course_rc);
					holder.typeView = (TextView) convertView.findViewById(R.id.course_type);
					holder.monthView = (TextView) convertView.findViewById(R.id.course_month);
					holder.dayView = (TextView) convertView.findViewById(R.id.course_day);
					holder.runnersView = (TextView) convertView.findViewById(R.id.runners_number);
					holder.todayButton = (Button) convertView.findViewById(R.id.today);
					holder.tomorrowButton = (Button) convertView.findViewById(R.id.tomorrow);
					holder.yesterdayButton = (Button) convertView.findViewById(R.id.yesterday);
					holder.iconView = (ImageView) convertView.findViewById(R.id.menu_icon);
					holder.resultIcon = (ImageView) convertView.findViewById(R.id.result_icon);
					holder.detailsIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
					holder.adView = (AdView) convertView.findViewById(R.id.adView);
					
		            density = convertView.getResources().getDisplayMetrics().density;
		            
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
            	case TYPE_COURSE_ENTRY:
            		convertView = inflater.inflate(R.layout.lc_item, null);
            		holder.listTimeView = (TextView) convertView.findViewById(R.id.lc_item_heure);
            		holder.listPriceView = (TextView) convertView.findViewById(R.id.lc_item_prix);
            		holder.arrivalIcon = (ImageView) convertView.findViewById(R.id.lc_item_arrive);
            		holder.quinteIcon = (ImageView) convertView.findViewById(R.id.lc_item_quinte);
            		holder.groupIcon = (ImageView) convertView.findViewById(R.id.lc_item_groupe);
            		
            		break;
            	case TYPE_SEPARATOR:
            		convertView = inflater.inflate(R.layout.course_row_header, null);
					holder.headerView = (TextView) convertView.findViewById(R.id.courses_date);	
					
					break;
            }
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        switch (type) {
        	case TYPE_COURSE_ENTRY:
        		try {
        			// Any missing key makes getString or getInt throw; the catch below only logs
        			// it, so the row keeps whatever was set before the failing line.
        			JSONObject entry = (JSONObject) items.get(position);
        			float scale = context.getResources().getDisplayMetrics().density;
        			holder.listTimeView.setText(entry.getString("heure"));
        			holder.listPriceView.setText(entry.getString("prix"));
        			
        			// alternate row backgrounds
        			if (entry.getInt("position") % 2 == 0) {
        				convertView.setBackgroundResource(R.drawable.lc_item_selector_pair);
        			} else {
        				convertView.setBackgroundResource(R.drawable.lc_item_selector_impair);
        			}
        			
        			// Vertical centering is added back, and the top margin cleared, on every bind
        			// because the quinte branch below changes them; so is the price's right margin,
        			// which only a shown icon sets below.
        			RelativeLayout.LayoutParams arrivalParams = (RelativeLayout.LayoutParams) holder.arrivalIcon.getLayoutParams();
        			arrivalParams.addRule(RelativeLayout.CENTER_VERTICAL);
        			arrivalParams.topMargin = 0;
        			((ViewGroup.MarginLayoutParams) holder.listPriceView.getLayoutParams()).rightMargin = 0;
        			holder.arrivalIcon.setLayoutParams(arrivalParams);
        			
        			// The arrival icon can only show for today's or yesterday's courses; for any
        			// other day it is hidden whatever the arrival flag says.
        			if (!entry.getString("jour").equals("aujourdhui") && !entry.getString("jour").equals("hier")) {
        				holder.arrivalIcon.setVisibility(View.INVISIBLE);
        			} else if (entry.getString("arrivee").equals("oui")) {
        				holder.arrivalIcon.setVisibility(View.VISIBLE);
        				ViewGroup.MarginLayoutParams priceParams = (RelativeLayout.LayoutParams) holder.listPriceView.getLayoutParams();
        				// Makes room for the arrival icon on the price's right; at density 2.0 the
        				// margin is 45 × 2 = 90 pixels.
        				priceParams.setMargins(0, 0, (int) (45.0F * scale), 0);
        				holder.listPriceView.setLayoutParams(priceParams);
        				if (entry.getString("quinte").equals("oui")) {
        					// move the arrival icon down so it does not overlap the quinte icon
        					RelativeLayout.LayoutParams quinteArrivalParams = (RelativeLayout.LayoutParams) holder.arrivalIcon.getLayoutParams();
        					quinteArrivalParams.setMargins(quinteArrivalParams.leftMargin, (int) (18.0F * scale),
        							quinteArrivalParams.rightMargin, quinteArrivalParams.bottomMargin);
        					// Passing 0 removes the CENTER_VERTICAL rule so the 18dp top margin
        					// takes effect; the reset before this branch adds it back on the next
        					// bind.
        					quinteArrivalParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        					holder.arrivalIcon.setLayoutParams(quinteArrivalParams);
        				}
        			} else {
        				holder.arrivalIcon.setVisibility(View.INVISIBLE);
        			}
        			
        			if (entry.getString("quinte").equals("oui")) {
        				holder.quinteIcon.setVisibility(View.VISIBLE);
        				ViewGroup.MarginLayoutParams priceParams = (RelativeLayout.LayoutParams) holder.listPriceView.getLayoutParams();
        				// Set after the arrival branch, so for a quinte row it replaces the 45dp
        				// margin with a wider one, 150 pixels at density 2.0, to clear both icons.
        				priceParams.setMargins(0, 0, (int) (scale * 75.0F), 0);
        				holder.listPriceView.setLayoutParams(priceParams);
        				holder.listTimeView.setTypeface(CoursesActivity.boldTypeface);
        				holder.listPriceView.setTypeface(CoursesActivity.boldTypeface);
        			} else {
        				holder.quinteIcon.setVisibility(View.INVISIBLE);
        				holder.listTimeView.setTypeface(CoursesActivity.timeTypeface);
        				holder.listPriceView.setTypeface(CoursesActivity.regularTypeface);
        			}
        			
        			// An empty group string hides the icon; groupe1, groupe2 and groupe3 each show
        			// their own drawable.
        			if (!entry.getString("groupe").equals("")) {
        				if (entry.getString("groupe").equals("groupe1")) {
        					holder.groupIcon.setVisibility(View.VISIBLE);
        					holder.groupIcon.setImageResource(R.drawable.gr1);
        				} else if (entry.getString("groupe").equals("groupe2")) {
        					holder.groupIcon.setVisibility(View.VISIBLE);
        					holder.groupIcon.setImageResource(R.drawable.gr2);
        				} else if (entry.getString("groupe").equals("groupe3")) {
        					holder.groupIcon.setVisibility(View.VISIBLE);
        					holder.groupIcon.setImageResource(R.drawable.gr3);
        				}
        			} else {
        				holder.groupIcon.setVisibility(View.INVISIBLE);
        			}
        		} catch (JSONException e1) {
        			e1.printStackTrace();
        		}
        		
        		break;
        	case TYPE_SEPARATOR:
        		// Separator items are read as Strings, as addSeparator stores them.
        		String header = (String)items.get(position);
				holder.headerView.setText(header);
        		
        		break;
        	case TYPE_HEADER:
        		final JSONObject course = (JSONObject)items.get(position);
				try {
					// Re-reads the singleton on each bind so the button states and the ad check
					// use the current shared state.
					appState = AppState.getInstance();
					holder.nameView.setText(course.getString("nom"));
					holder.priceView.setText(course.getString("prix"));
					holder.timeView.setText(course.getString("heure"));
					holder.rcView.setText(course.getString("rc"));
					holder.typeView.setText(course.getString("t_g"));
					holder.monthView.setText(course.getString("mois"));
					holder.dayView.setText(course.getString("jour"));
					holder.runnersView.setText(course.getString("nbPartants"));
					
					holder.priceView.setTypeface(CoursesActivity.boldTypeface);
					holder.dayView.setTypeface(CoursesActivity.boldTypeface);
					holder.nameView.setTypeface(CoursesActivity.regularTypeface);
					holder.timeView.setTypeface(CoursesActivity.regularTypeface);
					holder.rcView.setTypeface(CoursesActivity.regularTypeface);
					holder.typeView.setTypeface(CoursesActivity.regularTypeface);
					holder.monthView.setTypeface(CoursesActivity.regularTypeface);
					holder.runnersView.setTypeface(CoursesActivity.regularTypeface);
					
					// request the banner only once per header view
					if (!holder.adViewAdded && (appState.adsEnabled)) {
						holder.adViewAdded = true;
						AdRequest adRequest = new AdRequest.Builder().build();
						holder.adView.loadAd(adRequest);
					}
					
					if (course.getString("arrivee").equals("oui"))
						holder.resultIcon.setVisibility(View.VISIBLE);
					else
						holder.resultIcon.setVisibility(View.INVISIBLE);
				
					// Any selected value other than aujourdhui or hier selects the tomorrow
					// button.
					if (appState.selectedDate.equals("aujourdhui")) {
						holder.todayButton.setSelected(true);
						holder.tomorrowButton.setSelected(false);
						holder.yesterdayButton.setSelected(false);
					}
					else if (appState.selectedDate.equals("hier")) {
						holder.yesterdayButton.setSelected(true);
						holder.tomorrowButton.setSelected(false);
						holder.todayButton.setSelected(false);
					}
					else {
						holder.todayButton.setSelected(false);
						holder.tomorrowButton.setSelected(true);
						holder.yesterdayButton.setSelected(false);
					}
					
					// Listeners are set again on every bind, so they act on the state current at
					// click time.
					holder.todayButton.setOnClickListener(new View.OnClickListener() {

		                @Override
		                public void onClick(View v) {
							appState.selectedDate = "aujourdhui";
							CoursesActivity.setSelectedDay("aujourdhui");
		               }
		            });
						
					holder.tomorrowButton.setOnClickListener(new View.OnClickListener() {

		                @Override
		                public void onClick(View v) {
							appState.selectedDate = "demain";
							CoursesActivity.setSelectedDay("demain");
		               }
		            });
						
					holder.yesterdayButton.setOnClickListener(new View.OnClickListener() {

		                @Override
		                public void onClick(View v) {
							appState.selectedDate = "hier";
							CoursesActivity.setSelectedDay("hier");
		               }
		            });
					
					// Set on every bind so the click reads the course held by this bind, not one
					// from an earlier use of the recycled view.
					holder.detailsIcon.setOnClickListener(new View.OnClickListener() {
		                @Override
						public void onClick(View v) {
		                	String course_id = "", course_number = "", course_time = "", course_day = "", course_rc = "";
		                	try {
								course_id = course.getString("idcourse");
			                	course_day = course.getString("dateReunion");
			                	course_time = course.getString("heure");
			                	course_rc = course.getString("numReunion");
			                	course_number = course.getString("numCourse");
		                	}
		                	catch (JSONException e) {
			                	e.printStackTrace();
		                	}
		                	
		                	// If idcourse is missing, course_id stays empty and no screen opens.
		                	if (!course_id.equals("")) {				
				            	AppState.getInstance();
								
								CoursesActivity.setSelectedDay("aujourdhui");
		
								Intent i = new Intent(context, CoursePartantsActivity.class);
		            			i.putExtra("idcourse", course_id);
		            			i.putExtra("titre_date", course_day);
		            			// Builds a title such as "13:50 - R1 C3" from the time, meeting
		            			// number and course number.
		            			i.putExtra("titre_heure", course_time + " - R" + course_rc + " C" + course_number);
		
		        				// Runs the runners activity inside FirstGroup's local activity
		        				// manager under the id lespartants, with CLEAR_TOP so an existing
		        				// instance of that id is brought back rather than stacked, then
		        				// shows its window's decor view in FirstGroup.
		        				Window w = FirstGroup.instance.getLocalActivityManager().startActivity("lespartants", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));  
		        				FirstGroup.instance.replaceView(w.getDecorView(), "lespartants");
		                	}
			            }
		               
		            });
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
					
				// Vertical gradient from y = 0 to the text size in pixels, so the day number
				// blends from date_start at its top to date_end at its bottom; CLAMP holds the end
				// colours beyond that range.
				LinearGradient dateGradient = new LinearGradient(0, 0, 0, holder.dayView.getTextSize(), new int[] {
						context.getResources().getColor(R.color.date_start),
						context.getResources().getColor(R.color.date_end)}, new float[] {0, 1}, Shader.TileMode.CLAMP);
				holder.dayView.getPaint().setShader(dateGradient);
        		
        		break;
        }
        
	    return convertView;
    }
}
