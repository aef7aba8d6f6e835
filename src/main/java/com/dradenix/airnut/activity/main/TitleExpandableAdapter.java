/*
 * Feeds an expandable title list with device nodes. Each NutHomeNode in the list given to setNodes
 * is a group, and its own nodes list supplies the children. Group rows get an icon chosen by
 * hardware type and online state, a name colored by isSelect, and a divider that is hidden on the
 * first row. Child rows bind a name, a node icon and a selection color the same way. Clicks go
 * through container listeners made on each bind, not through the list's own child selection.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.List;

public class TitleExpandableAdapter extends BaseExpandableListAdapter {
	private static final String TAG = TitleExpandableAdapter.class.getName();
	private Context context;
	private List<NutHomeNode> homeNodes;
	/**
	 * Click callback supplied at construction; it has package visibility.
	 */
	TitleExpandableListener listener;

	public TitleExpandableAdapter(Context context, TitleExpandableListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Stores the reference without copying it; a null list makes the adapter report no groups.
	 */
	public void setNodes(List<NutHomeNode> nodes) {
		this.homeNodes = nodes;
	}

	@Override
	public int getGroupCount() {
		return homeNodes == null ? 0 : homeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list, a null group entry or a null nodes list each count as zero children.
		return homeNodes == null || homeNodes.get(groupPosition) == null ? 0 : (homeNodes.get(groupPosition).nodes == null ? 0 : homeNodes
				.get(groupPosition).nodes.size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return homeNodes == null || homeNodes.get(groupPosition) == null ? null : homeNodes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is checked against the nodes size, so a child past the end yields null
		// instead of throwing.
		NutHomeNode nutHomeNode = null;
		if (homeNodes != null) {
			NutHomeNode groupHomeNode = homeNodes.get(groupPosition);
			if (groupHomeNode != null && groupHomeNode.nodes != null) {
				if (groupHomeNode.nodes.size() > childPosition) {
					nutHomeNode = groupHomeNode.nodes.get(childPosition);
				}
			}
		}
		return nutHomeNode;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false: after setNodes the same
		// id can point to another node.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// A new row inflates the layout once and caches its views in the tag. A recycled row reads
		// them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.title_station_group_item, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.icon = (ImageView) convertView.findViewById(R.id.left_left_image);
			groupViewHolder.name = (TextView) convertView.findViewById(R.id.left_center_text);
			groupViewHolder.divider = (TextView) convertView.findViewById(R.id.title_divider);
			groupViewHolder.container = (LinearLayout) convertView.findViewById(R.id.left_text_container);
			convertView.setTag(groupViewHolder);
		} else
			groupViewHolder = (GroupViewHolder) convertView.getTag();

		// A position past the end skips binding, and the row is returned as it was inflated or
		// recycled.
		if (homeNodes != null && homeNodes.size() > groupPosition) {
			NutHomeNode temp = homeNodes.get(groupPosition);
			// Hardware type picks one of five icon families, each with an online and an offline
			// drawable. A type that matches none leaves the icon the row already had.
			if (NutUtils.isOneOrOneSDevice(temp.hardwareType)) {
				if (NutUtils.isDeviceOnline(temp)) {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_one_online);
				} else {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_one_offline);
				}
			} else if (NutUtils.isTwoDevice(temp.hardwareType)) {
				if (NutUtils.isDeviceOnline(temp)) {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_two_online);
				} else {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_two_offline);
				}
			} else if (NutUtils.isCleanerDevice(temp.hardwareType)) {
				if (NutUtils.isDeviceOnline(temp)) {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_cleaner_online);
				} else {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_cleaner_offline);
				}
			} else if (NutUtils.isSportDevice(temp.hardwareType)) {
				if (NutUtils.isDeviceOnline(temp)) {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_sport_online);
				} else {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_sport_offline);
				}
			} else if (NutUtils.isFunDevice(temp.hardwareType)) {
				if (NutUtils.isDeviceOnline(temp)) {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_fun_online);
				} else {
					groupViewHolder.icon.setImageResource(R.drawable.ic_title_fun_offline);
				}
			}
			groupViewHolder.name.setText(temp.name);
			// Only isSelect 1 marks a selected group; any other value gets gray text.
			if(temp.isSelect == 1){
				groupViewHolder.name.setTextColor(Gl.getAppContext().getResources().getColor(R.color.selected_text));
			}else{
				groupViewHolder.name.setTextColor(Gl.getAppContext().getResources().getColor(R.color.gray_text));
			}
			// A new listener is set on every bind, so a recycled row reports its current group
			// position.
			groupViewHolder.container.setOnClickListener(new TitleClickListener(this, groupPosition));
			// Position 0 hides its divider; every later group shows one.
			if (groupPosition == 0) {
				groupViewHolder.divider.setVisibility(View.GONE);
			} else {
				groupViewHolder.divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.title_station_child_item, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.icon = (ImageView) convertView.findViewById(R.id.left_left_image);
			childViewHolder.name = (TextView) convertView.findViewById(R.id.left_center_text);
			childViewHolder.container = (LinearLayout) convertView.findViewById(R.id.left_item_container);
			convertView.setTag(childViewHolder);
		} else
			childViewHolder = (ChildViewHolder) convertView.getTag();

		NutHomeNode homeNode = homeNodes.get(groupPosition);
		// The child is bound only when the group exists and its nodes list holds that position.
		if(homeNode != null && homeNode.nodes != null && homeNode.nodes.size() > childPosition){
			NutHomeNode node = homeNode.nodes.get(childPosition);
			// Only nodes passing isTwoNodeDevice get an icon set here; other rows keep their
			// existing icon.
			if(NutUtils.isTwoNodeDevice(node.hardwareType)){
				// the child icon follows the online state of its parent device
				if(NutUtils.isDeviceOnline(homeNode)){
					childViewHolder.icon.setImageResource(R.drawable.ic_title_node_online);
				}else{
					childViewHolder.icon.setImageResource(R.drawable.ic_title_node_offline);
				}
			}
			childViewHolder.name.setText(node.name);
			// A child counts as selected when isSelect is 3, unlike the value 1 used for groups.
			if(node.isSelect == 3){
				childViewHolder.name.setTextColor(Gl.getAppContext().getResources().getColor(R.color.selected_text));
			}else{
				childViewHolder.name.setTextColor(Gl.getAppContext().getResources().getColor(R.color.gray_text));
			}
			childViewHolder.container.setOnClickListener(new TitleChildClickListener(this, groupPosition, childPosition));

		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false stops the list from treating child rows as selectable. Child clicks
		// arrive only through the container listener set in getChildView.
		return false;
	}
	
	/**
	 * Row views cached in a group row's tag, so findViewById runs only once per inflated row.
	 */
	class GroupViewHolder {
		ImageView icon;
		TextView name;
		TextView divider;
		LinearLayout container;
	}

	class ChildViewHolder {
		ImageView icon;
		TextView name;
		LinearLayout container;
	}
}
