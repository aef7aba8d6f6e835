/*
 * Feeds an expandable list of devices: each group row is a home device, and AIRNUT_TWO groups get
 * child rows made of their attached nodes plus a trailing free-slot placeholder. setData clones
 * the incoming list and builds those child lists, and the list widget then pulls counts, items and
 * views through the adapter callbacks. Row clicks go to listener objects built with this adapter
 * and the row position. Every swipe layout the adapter inflates is kept in one list, so
 * closeOtherLayouts and closeAllLayouts can reach them. No groups are shown unless AccountKeeper
 * reports a login.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.view.ColorPointView;
import com.dradenix.airnut.view.swipe.MJSwipeLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeftExpandableAdapter extends BaseExpandableListAdapter {

    private static final String TAG = LeftExpandableAdapter.class.getName();

    private Context context;
    /**
     * Holds the adapter's own groups, where index i matches index i of the list last passed to
     * setData; an entry is null where cloning failed.
     */
    private List<NutHomeNode> homeNodes = new ArrayList<>();
    private DecimalFormat oneDecimalFormat;
    /**
     * Formats formaldehyde readings to three decimals, rounding half up, for both group and child
     * rows.
     */
    private DecimalFormat threeDecimalFormat;

    /**
     * Each swipe layout inflated by getGroupView or getChildView is appended here once and is
     * never removed.
     */
    private List<MJSwipeLayout> swipeLayouts = new ArrayList<>();
    LeftExpandableListener listener;

    public LeftExpandableAdapter(Context context, LeftExpandableListener listener) {
        this.context = context;
        this.listener = listener;
        oneDecimalFormat = new DecimalFormat("#0.0");
        oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        threeDecimalFormat = new DecimalFormat("#0.000");
        threeDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Replaces all groups with clones of data, and null just clears them. Child lists are rebuilt
     * only for AIRNUT_TWO entries; other entries keep whatever nodes the clone carries.
     */
    public void setData(List<NutHomeNode> data) {
        homeNodes.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                NutHomeNode tempNode = null;
                try {
                    // If clone throws, tempNode stays null and a null group is stored at this
                    // index.
                    tempNode = (NutHomeNode) data.get(i).clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                homeNodes.add(tempNode);
                if (data.get(i).hardwareType == DeviceType.AIRNUT_TWO.getValue()) {
                    // Entries with hardwareType -1 are placeholders for a free node slot
                    List<NutHomeNode> tempNodes = new ArrayList<>();
                    // With no node list, the group gets a single child, which is the free slot.
                    if (data.get(i).nodes == null) {
                        NutHomeNode emptyNode = new NutHomeNode();
                        emptyNode.hardwareType = -1;
                        tempNodes.add(emptyNode);
                    } else if (data.get(i).nodes.size() < 3) {
                        for (int j=0; j<data.get(i).nodes.size(); j++) {
                            if (data.get(i).nodes.get(j).hardwareType == -1) {
                                data.get(i).nodes.remove(j);
                            }
                        }
                        tempNodes.addAll(data.get(i).nodes);
                        NutHomeNode emptyNode = new NutHomeNode();
                        emptyNode.hardwareType = -1;
                        tempNodes.add(emptyNode);
                    } else if (data.get(i).nodes.size() == 3) {
                        tempNodes.addAll(data.get(i).nodes);
                    }
                    // The rebuilt list is assigned to the clone, not to the entry in data.
                    homeNodes.get(i).nodes = tempNodes;
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Returns 0 when logged out, so no groups show even after setData has filled homeNodes.
        return (AccountKeeper.getInstance().isLoggedIn() && homeNodes != null) ? homeNodes.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or null node list reports zero children.
        return (homeNodes != null && homeNodes.get(groupPosition) != null) ? (homeNodes.get(groupPosition).nodes == null ? 0 : homeNodes.get(groupPosition).nodes.size()) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (homeNodes != null && homeNodes.get(groupPosition) != null) ? homeNodes.get(groupPosition) : null;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every level and the index are checked, so an out-of-range child position yields null.
        if (homeNodes != null && homeNodes.get(groupPosition) != null && homeNodes.get(groupPosition).nodes != null && homeNodes.get(groupPosition).nodes.size()>childPosition) {
            return homeNodes.get(groupPosition).nodes.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_left_expand_parent, parent, false);
            groupViewHolder.swipeLayout = (MJSwipeLayout) convertView.findViewById(R.id.left_group_swipe);
            groupViewHolder.swipeLayout.setBottomView(R.id.left_group_content_frame);
            // Recorded only when a row is inflated; a recycled row's layout is already in
            // swipeLayouts.
            swipeLayouts.add(groupViewHolder.swipeLayout);
            groupViewHolder.groupContent = (LinearLayout) convertView.findViewById(R.id.left_group_content);
            groupViewHolder.contentFrame = (FrameLayout) convertView.findViewById(R.id.left_group_content_frame);
            groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.left_group_name);
            groupViewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.left_group_device_icon);
            groupViewHolder.aqiText = (TextView) convertView.findViewById(R.id.left_group_aqi_text);
            groupViewHolder.valueText = (TextView) convertView.findViewById(R.id.left_group_pm25_value);
            groupViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.left_group_arrow);
            groupViewHolder.statusPoint = (ColorPointView) convertView.findViewById(R.id.left_group_status_point);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Listeners are rebuilt on every bind because a recycled row may now stand for another
        // group position and expansion state.
        groupViewHolder.groupContent.setOnClickListener(new LeftItemClickListener(this, groupPosition));
        groupViewHolder.arrowIcon.setOnClickListener(new GroupExpandClickListener(this, groupPosition, isExpanded));
        groupViewHolder.contentFrame.setOnClickListener(new GroupCollapseClickListener(this, groupPosition));

        final NutHomeNode homeNode = homeNodes.get(groupPosition);
        groupViewHolder.nameText.setText(homeNode.name);
        if (NutUtils.isDeviceOnline(homeNode)) {
            if (homeNode.datas != null) {
                if (NutUtils.isPM25Device(homeNode.hardwareType)) {
                    // PM2.5 devices show the value and the AQI level of the reading truncated to
                    // int, e.g. 35.8 is looked up as 35.
                    groupViewHolder.valueText.setText(NutUtils.getDoubleToString(homeNode.datas.pm25));
                    groupViewHolder.aqiText.setText(AqiValueProvider.getAqiLevelText((int) homeNode.datas.pm25));
                } else if (NutUtils.isCH2ODevice(homeNode.hardwareType)) {
                    String ch2oStr = threeDecimalFormat.format(homeNode.datas.hcho);
                    // A reading that rounds to zero, e.g. 0.0004 giving "0.000", is shown as plain
                    // "0"; 0.0816 shows as "0.082".
                    ch2oStr = "0.000".equals(ch2oStr) ? "0" : ch2oStr;
                    groupViewHolder.valueText.setText(ch2oStr);
                    groupViewHolder.aqiText.setText("");
                } else if (NutUtils.isCO2Device(homeNode.hardwareType)){
                    groupViewHolder.valueText.setText(NutUtils.getDoubleToString(homeNode.datas.co2));
                    groupViewHolder.aqiText.setText("");
                } else {
                    // Any other device type falls back to NutUtils.getPM25 with AQI text.
                    groupViewHolder.valueText.setText(NutUtils.getPM25(homeNode.datas.pm25));
                    groupViewHolder.aqiText.setText(AqiValueProvider.getAqiLevelText((int) homeNode.datas.pm25));
                }
            } else {
                // An online device without data shows "--" and a blank AQI.
                groupViewHolder.aqiText.setText("");
                groupViewHolder.valueText.setText("--");
            }
            groupViewHolder.valueText.setVisibility(View.VISIBLE);
            groupViewHolder.aqiText.setVisibility(View.VISIBLE);
        } else {
            // Offline rows hide both readings, leaving the status point to mark them.
            groupViewHolder.valueText.setVisibility(View.GONE);
            groupViewHolder.aqiText.setVisibility(View.GONE);
        }

        // The arrow sits at 0 degrees when collapsed and turns 180 when expanded; INVISIBLE rather
        // than GONE keeps its space in the row.
        if (homeNode.nodes != null && homeNode.nodes.size() > 0) {
            if (isExpanded) {
                groupViewHolder.arrowIcon.setRotation(180);
            } else {
                groupViewHolder.arrowIcon.setRotation(0);
            }
            groupViewHolder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
        }
        if (NutUtils.isTwoDevice(homeNode.hardwareType)) {
            groupViewHolder.deviceIcon.setImageResource(R.drawable.air_nut_two_logo_selected);
        } else if (NutUtils.isOneOrOneSDevice(homeNode.hardwareType)){
            groupViewHolder.deviceIcon.setImageResource(R.drawable.airnut_one_logo);
        } else if (NutUtils.isSportDevice(homeNode.hardwareType)){
            // Sport-type hardware is checked for cleaner first, so cleaners get their own logo.
            if (NutUtils.isCleanerDevice(homeNode.hardwareType)) {
                groupViewHolder.deviceIcon.setImageResource(R.drawable.air_nut_cleaner_logo_selected);
            } else {
                groupViewHolder.deviceIcon.setImageResource(R.drawable.airnut_sport_logo);
            }
        } else if (NutUtils.isFunDevice(homeNode.hardwareType)) {
            groupViewHolder.deviceIcon.setImageResource(R.drawable.airnut_fun_logo);
        }
        if (NutUtils.isDeviceOnline(homeNode)) {
            groupViewHolder.statusPoint.setPointColor(context.getResources().getColor(R.color.airnut_indicator_normal));
        } else {
            groupViewHolder.statusPoint.setPointColor(context.getResources().getColor(R.color.airnut_indicator_offline));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            // Inflated without a parent, unlike group rows, so the root's layout_ attributes are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_left_expand_child, null);
            childViewHolder.swipeLayout = (MJSwipeLayout) convertView.findViewById(R.id.left_group_swipe);
            childViewHolder.swipeLayout.setBottomView(R.id.left_group_content_frame);
            // Child swipe layouts share swipeLayouts with group rows, so closing covers both
            // kinds.
            swipeLayouts.add(childViewHolder.swipeLayout);
            childViewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.child_offline_left_icon);
            childViewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.child_offline_right_icon);
            childViewHolder.nameText = (TextView) convertView.findViewById(R.id.child_name);
            childViewHolder.valueText = (TextView) convertView.findViewById(R.id.child_value);
            childViewHolder.tempText = (TextView) convertView.findViewById(R.id.child_temp);
            childViewHolder.noDataText = (TextView) convertView.findViewById(R.id.child_no_data);
            childViewHolder.contentFrame = (FrameLayout) convertView.findViewById(R.id.left_group_content_frame);
            childViewHolder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.child_normal_layout);
            childViewHolder.emptyLayout = (RelativeLayout) convertView.findViewById(R.id.child_empty_layout);
            childViewHolder.statusPoint = (ColorPointView) convertView.findViewById(R.id.left_group_status_point);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.contentFrame.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition));

        NutHomeNode parentNode = homeNodes.get(groupPosition);
        // With no matching node, the row is returned unbound, with only the contentFrame listener
        // refreshed.
        if (parentNode == null || parentNode.nodes == null || parentNode.nodes.size() <= childPosition) {
            return convertView;
        }
        NutHomeNode node = parentNode.nodes.get(childPosition);
        // The placeholder area and the device area each get their own listener, given the parent
        // group as well as the positions.
        childViewHolder.emptyLayout.setOnClickListener(new OnlineChildClickListener(this, groupPosition, childPosition, parentNode));
        childViewHolder.normalLayout.setOnClickListener(new OfflineChildClickListener(this, groupPosition, childPosition, parentNode));
        // For a placeholder slot only the empty layout shows, and swiping is turned off and the
        // layout closed, since a recycled row may have been left open.
        if (node.hardwareType == -1) {
            childViewHolder.normalLayout.setVisibility(View.GONE);
            childViewHolder.emptyLayout.setVisibility(View.VISIBLE);
            childViewHolder.swipeLayout.setSwipeEnabled(false);
            childViewHolder.swipeLayout.close(false);
        } else {
            childViewHolder.normalLayout.setVisibility(View.VISIBLE);
            childViewHolder.emptyLayout.setVisibility(View.GONE);
            childViewHolder.nameText.setText(node.name);
            childViewHolder.swipeLayout.setSwipeEnabled(true);
            if (NutUtils.isDeviceOnline(node)) {
                childViewHolder.statusPoint.setPointColor(context.getResources().getColor(R.color.airnut_indicator_normal));
                childViewHolder.noDataText.setVisibility(View.GONE);
                childViewHolder.valueText.setVisibility(View.VISIBLE);
                childViewHolder.tempText.setVisibility(View.VISIBLE);
                if (node.datas != null) {
                    // Temperature is truncated, not rounded: 23.7 shows as 23°C.
                    childViewHolder.tempText.setText("温度  " + ((int) node.datas.temp) + "°C");
                    if (node.hardwareType == DeviceType.AIRNUT_TWO_NODE_PM25.getValue()) {
                        childViewHolder.valueText.setText("PM2.5  " + NutUtils.getDoubleToString(node.datas.pm25));
                    } else if (node.hardwareType == DeviceType.AIRNUT_TWO_NODE_CH2O.getValue()) {
                        childViewHolder.valueText.setText("CH₂O  " + threeDecimalFormat.format(node.datas.hcho));
                    } else if (node.hardwareType == DeviceType.AIRNUT_TWO_NODE_CO2.getValue()) {
                        childViewHolder.valueText.setText("CO₂  " + NutUtils.getDoubleToString(node.datas.co2));
                    }
                } else {
                    childViewHolder.tempText.setText("");
                    childViewHolder.valueText.setText("站点暂无数据");
                }
            } else {
                // Offline nodes show only the no-data text, with the offline color on the status
                // point.
                childViewHolder.statusPoint.setPointColor(context.getResources().getColor(R.color.airnut_indicator_offline));
                childViewHolder.noDataText.setVisibility(View.VISIBLE);
                childViewHolder.valueText.setVisibility(View.GONE);
                childViewHolder.tempText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child is selectable through the list itself; taps are handled by the listeners set on
        // each row's sub-views.
        return false;
    }

    class GroupViewHolder {
        MJSwipeLayout swipeLayout;
        LinearLayout groupContent;
        ImageView deviceIcon;
        TextView nameText;
        TextView valueText;
        TextView aqiText;
        ImageView arrowIcon;
        FrameLayout contentFrame;
        ColorPointView statusPoint;
    }

    class ChildViewHolder {
        MJSwipeLayout swipeLayout;
        RelativeLayout emptyLayout;
        RelativeLayout normalLayout;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView nameText;
        TextView tempText;
        TextView valueText;
        TextView noDataText;
        FrameLayout contentFrame;
        ColorPointView statusPoint;
    }

    /**
     * Closes, with animation, every recorded swipe layout whose reference differs from view; a
     * view not in the list means all of them close.
     */
    public void closeOtherLayouts(View view) {
        Iterator<MJSwipeLayout> iterator = swipeLayouts.iterator();
        MJSwipeLayout tempLayout;
        while (iterator.hasNext()) {
            tempLayout = iterator.next();
            if (tempLayout != view) {
                tempLayout.closeSmoothly();
            }
        }
    }

    /**
     * Works like closeOtherLayouts with no layout exempted.
     */
    public void closeAllLayouts() {
        Iterator<MJSwipeLayout> iterator = swipeLayouts.iterator();
        MJSwipeLayout tempLayout;
        while (iterator.hasNext()) {
            tempLayout = iterator.next();
            tempLayout.closeSmoothly();
        }
    }
}
