/*
 * Feeds an expandable list from a list of group titles and a map from each title to its list of
 * child strings. Positions resolve to a title first, then to the child list stored under it; row
 * views are inflated from the FAQ group and item layouts only when no recycled view is passed in.
 */
package app.turf.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenvavo.turfomania.R;

import java.util.HashMap;
import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

    public Context context;
    public List groups;
    public HashMap childrenByGroup;

    public CategoryExpandableAdapter(Context context, List groups, HashMap childrenByGroup) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every title in groups must have a List in childrenByGroup; child positions index that
        // list.
        return ((List)childrenByGroup.get(groups.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, and hasStableIds returns false, so they are not promised to
        // survive data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        TextView text;
        // Inflates only when there is no recycled row; the text is set on both paths so a reused
        // row shows the current child.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faq_list_item, null);
        }
        text = (TextView) convertView.findViewById(R.id.faq_list_item_text);
        text.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title mapped to a four-element list reports four children.
        return ((List)childrenByGroup.get(groups.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String group_title = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faq_list_group, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.faq_list_title);
        // Bold is applied on every bind, so recycled headers keep the same style.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(group_title);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
