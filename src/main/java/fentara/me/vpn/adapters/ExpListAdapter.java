/*
 * Feeds an expandable navigation drawer. Each group row shows a title and icon taken from parallel
 * arrays by group index. Each child row shows its text from the nested list, with an icon chosen
 * by child index alone. Icons are given as drawable names and resolved to resource ids when a row
 * is bound. Rows are recycled, so every bind resets the background and then highlights the row
 * whose title matches the selection held in MainActivity's static fields.
 */
package fentara.me.vpn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fentara.me.vpn.R;
import fentara.me.vpn.activities.MainActivity;

public class ExpListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * The outer list holds the groups and each inner list holds one group's child labels. These
	 * sizes drive both counts, so drawerTitles and drawerIcons need at least one entry per group.
	 */
	private ArrayList<ArrayList<String>> mGroups;
    String[] drawerIcons;
    String[] drawerTitles;
    /**
     * Fixed labels compared with MainActivity.selectedDrawerChild by child position, not with the
     * text in mGroups; childPosition must stay below 3 to index this array.
     */
    String[] childTitles={"Profile","Buy Now","You Payments"};
    /**
     * Indexed by child position only, so the first child of every group shows the same icon.
     */
    String[] drawerChildIcons;
    String bold;
	public ExpListAdapter(Context context,
			ArrayList<ArrayList<String>> groups,
            String[] drawerIcons,
            String[] drawerTitles,
            String[] drawerChildIcons,
            String bold) {
		mContext = context;
		mGroups = groups;
        this.drawerIcons = drawerIcons;
        this.drawerTitles = drawerTitles;
        this.drawerChildIcons = drawerChildIcons;
        this.bold = bold;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they stay stable only while the group list keeps its order
		// and size.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_item, null);
		}

        TextView tvDrawer = (TextView) convertView.findViewById(R.id.tvDrawer);
        tvDrawer.setText(drawerTitles[groupPosition]);

        ImageView ivDrawer = (ImageView) convertView.findViewById(R.id.ivDrawer);
        // getIdentifier turns a drawable name from drawerIcons into its resource id in this app's
        // package.
        ivDrawer.setImageResource(mContext.getResources()
                .getIdentifier(drawerIcons[groupPosition], "drawable", mContext.getPackageName()));

        LinearLayout llDrawerItem = (LinearLayout) convertView.findViewById(R.id.llDrawerItem);
        // The background is reset first because a recycled view may still carry the pressed color
        // of another row.
        llDrawerItem.setBackground(mContext.getResources().getDrawable(R.drawable.drawer_item_drawable));

        // Highlights the group whose title equals the selected group name; equals is called on the
        // static field, so that field must be non-null.
        if (MainActivity.selectedDrawerGroup.equals(drawerTitles[groupPosition])){
            llDrawerItem.setBackgroundColor(mContext.getResources().getColor(R.color.drawerItemPressed));
        }
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_view, null);
		}

        TextView tvGroupItem = (TextView) convertView.findViewById(R.id.tvDrawerChild);
        tvGroupItem.setText(mGroups.get(groupPosition).get(childPosition));

        ImageView ivGroupItem = (ImageView) convertView.findViewById(R.id.ivDrawerChild);
        ivGroupItem.setImageResource(mContext.getResources()
                .getIdentifier(drawerChildIcons[childPosition], "drawable", mContext.getPackageName()));

        LinearLayout llDrawerItem = (LinearLayout) convertView.findViewById(R.id.llDrawerItemChild);
        // As with groups, the background is reset before the highlight check so recycled child
        // rows lose an earlier highlight.
        llDrawerItem.setBackground(mContext.getResources().getDrawable(R.drawable.drawer_itemchild_drawable));

        if (MainActivity.selectedDrawerChild.equals(childTitles[childPosition])){
            llDrawerItem.setBackgroundColor(mContext.getResources().getColor(R.color.drawerItemPressed));
        }
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
