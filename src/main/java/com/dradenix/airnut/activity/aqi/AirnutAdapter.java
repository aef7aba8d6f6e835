/*
 * Binds NutHomeNode entries to home-screen device cards in a list adapter, reusing each card's
 * views through a holder stored as the view's tag. Each card shows name, temperature, humidity and
 * a main reading chosen by hardware type, plus an optional extra value. Cards for "two" devices
 * also show up to three sub-node rows and an add button. Click targets carry the list position,
 * and sometimes the node, as view tags. onClick reads them back and passes a position and
 * sub-index to NutCtrl.changeStationNode before opening the splash or add screen. One tintColor is
 * shared by every card and can be changed through setTintColor.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.MJBaseAdapter;
import com.dradenix.airnut.activity.entry.AirnutSplashActivity;
import com.dradenix.airnut.activity.plus.AirnutAddActivity;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.AqiTextView;
import com.dradenix.airnut.view.ColorPointView;
import com.dradenix.airnut.view.NumberTextView;
import com.dradenix.airnut.view.swipe.MJSwipeLayout;

import java.text.DecimalFormat;
import java.util.List;

public class AirnutAdapter extends MJBaseAdapter<NutHomeNode> implements View.OnClickListener, MJSwipeLayout.OnStatusChangeListener {

    private int tintColor;
    private DecimalFormat decimalFormat;

    /**
     * The starting tint is the AQI color for -1. decimalFormat "0.###" keeps up to three decimals
     * and drops trailing zeros: 0.08 gives "0.08" and 0.1234 gives "0.123".
     */
    public AirnutAdapter(Context context, List<NutHomeNode> ArrayList) {
        super(context, ArrayList);
        tintColor = context.getResources().getColor(AqiValueProvider.getAqiColorRes(-1));
        decimalFormat = new DecimalFormat("0.###");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NutViewHolder holder;
        // A new card inflates the layout, looks up every child once and stores the holder as the
        // tag. Recycled cards reuse that holder, so every field below must be reset on each bind.
        if (convertView == null) {
            holder = new NutViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.airnut_home_item_view, parent, false);
            holder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.airnut_home_item_layout);
            holder.hintText = (TextView) convertView.findViewById(R.id.home_item_hint_label);
            holder.nameText = (TextView) convertView.findViewById(R.id.home_item_name_label);
            holder.selectedTag = (TextView) convertView.findViewById(R.id.home_item_current_label);
            holder.statusPoint = (ColorPointView) convertView.findViewById(R.id.home_item_status_point);
            holder.pm25Text = (NumberTextView) convertView.findViewById(R.id.home_item_pm25_text);
            holder.chLabel = (TextView) convertView.findViewById(R.id.home_item_ch_label);
            holder.aqiText = (AqiTextView) convertView.findViewById(R.id.home_item_aqi_text);
            holder.suggestionText = (TextView) convertView.findViewById(R.id.home_item_suggestion_label);
            holder.swipeLayout = (MJSwipeLayout) convertView.findViewById(R.id.home_item_slider_view);
            // The delete area is registered as the swipe layout's bottom view, and bottom dragging
            // is enabled so the card can be slid open.
            holder.swipeLayout.setBottomView(R.id.home_item_delete_layout);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.home_item_delete_layout);
            holder.swipeLayout.setBottomDraggable(true);
            holder.tempText = (TextView) convertView.findViewById(R.id.home_item_temp_text);
            holder.humidityText = (TextView) convertView.findViewById(R.id.home_item_humidity_text);
            holder.valueLabel = (TextView) convertView.findViewById(R.id.home_item_value_label);
            holder.valueText = (TextView) convertView.findViewById(R.id.home_item_value_text);
            holder.leftColumn = (LinearLayout) convertView.findViewById(R.id.left_column_layout);
            holder.rightColumn = (LinearLayout) convertView.findViewById(R.id.right_column_layout);
            holder.subNodeRow1 = (RelativeLayout) convertView.findViewById(R.id.sub_node_item_1);
            holder.subNodeRow2 = (RelativeLayout) convertView.findViewById(R.id.sub_node_item_2);
            holder.subNodeRow3 = (RelativeLayout) convertView.findViewById(R.id.sub_node_item_3);
            holder.subPoint1 = (ColorPointView) convertView.findViewById(R.id.sub_node_point_1);
            holder.subPoint2 = (ColorPointView) convertView.findViewById(R.id.sub_node_point_2);
            holder.subPoint3 = (ColorPointView) convertView.findViewById(R.id.sub_node_point_3);
            holder.subName1 = (TextView) convertView.findViewById(R.id.sub_node_name_1);
            holder.subName2 = (TextView) convertView.findViewById(R.id.sub_node_name_2);
            holder.subName3 = (TextView) convertView.findViewById(R.id.sub_node_name_3);
            holder.subInfo1a = (TextView) convertView.findViewById(R.id.sub_node_info_1a);
            holder.subInfo2a = (TextView) convertView.findViewById(R.id.sub_node_info_2a);
            holder.subInfo3a = (TextView) convertView.findViewById(R.id.sub_node_info_3a);
            holder.subInfo1b = (TextView) convertView.findViewById(R.id.sub_node_info_1b);
            holder.subInfo2b = (TextView) convertView.findViewById(R.id.sub_node_info_2b);
            holder.subInfo3b = (TextView) convertView.findViewById(R.id.sub_node_info_3b);
            holder.subInfo1c = (TextView) convertView.findViewById(R.id.sub_node_info_1c);
            holder.subInfo2c = (TextView) convertView.findViewById(R.id.sub_node_info_2c);
            holder.subInfo3c = (TextView) convertView.findViewById(R.id.sub_node_info_3c);
            holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.airnut_two_node_add_layout);
            convertView.setTag(holder);

        } else {
            holder = (NutViewHolder) convertView.getTag();
        }
        NutHomeNode node = dataList.get(position);
        holder.nameText.setText(node.name);
        // The position is stored under a resource-id key. onClick reads it back with the same key
        // for both nameText and pm25Text.
        holder.nameText.setTag(R.id.home_item_name_label, position);
        holder.nameText.setOnClickListener(this);

        holder.pm25Text.setTag(R.id.home_item_name_label, position);
        holder.pm25Text.setOnClickListener(this);

        // addLayout carries two tags: the node as its plain tag, and the position under its own id
        // key. The add branch of onClick reads both.
        holder.addLayout.setTag(node);
        holder.addLayout.setTag(R.id.airnut_two_node_add_layout, position);
        holder.addLayout.setOnClickListener(this);
        holder.deleteLayout.setOnClickListener(this);
        holder.swipeLayout.setStatusChangeListener(this);

        // Card and delete backgrounds both follow the shared tint, so a setTintColor call shows
        // after the list redraws.
        holder.cardLayout.setBackgroundColor(tintColor);
        holder.deleteLayout.setBackgroundColor(tintColor);
        holder.deleteLayout.getViewTreeObserver().addOnGlobalLayoutListener(new AirnutLayoutListener(this, holder));
        if (node.prompts != null && node.prompts.size() > 0) {
            holder.suggestionText.setText(node.prompts.get(0).tips);
        }
        // Cleaner devices always show the fixed suggestion string, replacing any prompt text set
        // just above.
        if (NutUtils.isCleanerDevice(node.hardwareType)) {
            holder.suggestionText.setText(R.string.airnut_home_cleaner_suggestion);
        }
        setPointColor(holder.statusPoint, node);
        // Only the first card gets the "current" tag. Its hint is made INVISIBLE, keeping its
        // space, while other cards use GONE.
        if (position == 0) {
            holder.selectedTag.setVisibility(View.VISIBLE);
            holder.hintText.setVisibility(View.INVISIBLE);
        } else {
            holder.selectedTag.setVisibility(View.GONE);
            holder.hintText.setVisibility(View.GONE);
        }
        if (node.datas != null) {
            holder.tempText.setText(NutUtils.getTemp(node.datas.temp, node.hardwareType));
            // Humidity is truncated to an int before the percent sign; 45.7 shows as "45%".
            holder.humidityText.setText((int) (node.datas.humidity) + "%");
        } else {
            holder.tempText.setText("--");
            holder.humidityText.setText("--");
        }

        // Formaldehyde models reuse the PM2.5 field for hcho, formatted through decimalFormat, and
        // swap the AQI badge for a "CH₂O" label.
        if (node.hardwareType == DeviceType.AIRNUT_SPORT_CH2O.getValue() || node.hardwareType == DeviceType.AIRNUT_FUN_CH2O.getValue()) {
            if (node.datas != null) {
                holder.pm25Text.setText(decimalFormat.format(node.datas.hcho));
            } else {
                holder.pm25Text.setText("--");
            }
            holder.chLabel.setText("CH₂O");
            holder.chLabel.setVisibility(View.VISIBLE);
            holder.aqiText.setVisibility(View.GONE);
        } else {
            holder.chLabel.setVisibility(View.GONE);
            if (node.datas != null) {
                // PM2.5 is truncated, so 35.9 shows "35", and the same whole number sets the AQI
                // level badge.
                holder.pm25Text.setText(String.valueOf((int) node.datas.pm25));
                holder.aqiText.setAqiLevel((int) node.datas.pm25);
                holder.aqiText.setVisibility(View.VISIBLE);
            } else {
                holder.pm25Text.setText("--");
                holder.aqiText.setVisibility(View.GONE);
            }
        }

        // The extra value column shows CO₂ for one/one-S devices and CH₂O for two devices; for all
        // other types it is hidden.
        if (NutUtils.isOneOrOneSDevice(node.hardwareType)) {
            holder.valueLabel.setVisibility(View.VISIBLE);
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueLabel.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.CO2));
            if (node.datas != null) {
                holder.valueText.setText(String.valueOf((int) node.datas.co2));
            } else {
                holder.valueText.setText("--");
            }
        } else if (NutUtils.isTwoDevice(node.hardwareType)) {
            holder.valueLabel.setVisibility(View.VISIBLE);
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueLabel.setText(AqiValueProvider.getLabel(AqiValueProvider.TYPE.CH2O));
            if (node.datas != null) {
                holder.valueText.setText(decimalFormat.format(node.datas.hcho));
            } else {
                holder.valueText.setText("--");
            }
        } else {
            holder.valueLabel.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.GONE);
        }

        // Two devices show the swipe area with sub-nodes. In both branches the padding of the two
        // columns adds up to const_margin_21: 0 + margin here, and (margin - 10dp) + 10dp below.
        if (NutUtils.isTwoDevice(node.hardwareType)) {
            holder.leftColumn.setPadding(0, 0, 0, 0);
            holder.rightColumn.setPadding(0, 0, (int) ResUtil.getDimension(R.dimen.const_margin_21), 0);
            holder.swipeLayout.setVisibility(View.VISIBLE);
            bindSubNodes(holder, node, position);
        } else {
            holder.rightColumn.setPadding(0, 0, Util.dpToPx(10F), 0);
            holder.leftColumn.setPadding(0, 0, (int) ResUtil.getDimension(R.dimen.const_margin_21) - Util.dpToPx(10F), 0);
            holder.swipeLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Online nodes get the online color and all others the light grey. Both the main card and each
     * sub-node use this.
     */
    private void setPointColor(ColorPointView pointView, NutHomeNode twoNode) {
        if (NutUtils.isDeviceOnline(twoNode)) {
            pointView.setPointColor(context.getResources().getColor(R.color.const_color_online));
        } else {
            pointView.setPointColor(context.getResources().getColor(R.color.const_color_e5e5e5));
        }
    }


    /**
     * The sub-name tags hold the card position. onClick pairs it with a sub-index of 0, 1 or 2
     * taken from the clicked row's id.
     */
    private void bindSubNodes(NutViewHolder holder, NutHomeNode node, int position) {
        int itemSize = node.nodes != null ? node.nodes.size() : 0;
        holder.subName1.setTag(position);
        holder.subName2.setTag(position);
        holder.subName3.setTag(position);
        holder.subName1.setOnClickListener(this);
        holder.subName2.setOnClickListener(this);
        holder.subName3.setOnClickListener(this);
        // Shows one row per sub-node. The add button stays visible until three sub-nodes exist: 2
        // nodes show rows 1–2 and the add button, and 3 nodes show all rows with no add button.
        switch (itemSize) {
            case 0:
                holder.subNodeRow1.setVisibility(View.GONE);
                holder.subNodeRow2.setVisibility(View.GONE);
                holder.subNodeRow3.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.subNodeRow1.setVisibility(View.VISIBLE);
                holder.subNodeRow2.setVisibility(View.GONE);
                holder.subNodeRow3.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.VISIBLE);
                bindSubNode(holder.subName1, holder.subInfo1a, holder.subInfo1b, holder.subInfo1c, holder.subPoint1, node.nodes.get(0));
                break;
            case 2:
                holder.subNodeRow1.setVisibility(View.VISIBLE);
                holder.subNodeRow2.setVisibility(View.VISIBLE);
                holder.subNodeRow3.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.VISIBLE);
                bindSubNode(holder.subName1, holder.subInfo1a, holder.subInfo1b, holder.subInfo1c, holder.subPoint1, node.nodes.get(0));
                bindSubNode(holder.subName2, holder.subInfo2a, holder.subInfo2b, holder.subInfo2c, holder.subPoint2, node.nodes.get(1));
                break;
            case 3:
                holder.subNodeRow1.setVisibility(View.VISIBLE);
                holder.subNodeRow2.setVisibility(View.VISIBLE);
                holder.subNodeRow3.setVisibility(View.VISIBLE);
                holder.addLayout.setVisibility(View.GONE);
                bindSubNode(holder.subName1, holder.subInfo1a, holder.subInfo1b, holder.subInfo1c, holder.subPoint1, node.nodes.get(0));
                bindSubNode(holder.subName2, holder.subInfo2a, holder.subInfo2b, holder.subInfo2c, holder.subPoint2, node.nodes.get(1));
                bindSubNode(holder.subName3, holder.subInfo3a, holder.subInfo3b, holder.subInfo3c, holder.subPoint3, node.nodes.get(2));
                break;
        }
    }

    private void bindSubNode(TextView nameText, TextView infoText1, TextView infoText2, TextView infoText3, ColorPointView statusPoint, NutHomeNode subNode) {
        nameText.setText(subNode.name);
        // Without data, every line keeps its label and shows "--" instead of a value.
        if (subNode.datas != null) {
            infoText1.setText(ResUtil.getString(R.string.airnut_two_node_temp) + "  " + subNode.datas.temp);
            infoText2.setText(ResUtil.getString(R.string.airnut_two_node_humidity) + "  " + subNode.datas.humidity);
            // The third line depends on the sub-node type. For types other than the PM2.5, CH₂O
            // and CO₂ nodes it is not set, so a recycled row keeps its previous text.
            if (subNode.hardwareType == DeviceType.AIRNUT_TWO_NODE_PM25.getValue()) {
                infoText3.setText("PM2.5  " + NutUtils.getDoubleToString(subNode.datas.pm25));
            } else if (subNode.hardwareType == DeviceType.AIRNUT_TWO_NODE_CH2O.getValue()) {
                infoText3.setText("CH₂O  " + decimalFormat.format(subNode.datas.hcho));
            } else if (subNode.hardwareType == DeviceType.AIRNUT_TWO_NODE_CO2.getValue()) {
                infoText3.setText("CO₂  " + NutUtils.getDoubleToString(subNode.datas.co2));
            }
        } else {
            infoText1.setText(ResUtil.getString(R.string.airnut_two_node_temp) + "  " + "--");
            infoText2.setText(ResUtil.getString(R.string.airnut_two_node_humidity) + "  " + "--");
            if (subNode.hardwareType == DeviceType.AIRNUT_TWO_NODE_PM25.getValue()) {
                infoText3.setText("PM2.5  " + "--");
            } else if (subNode.hardwareType == DeviceType.AIRNUT_TWO_NODE_CH2O.getValue()) {
                infoText3.setText("CH₂O  " + "--");
            } else if (subNode.hardwareType == DeviceType.AIRNUT_TWO_NODE_CO2.getValue()) {
                infoText3.setText("CO₂  " + "--");
            }
        }
        setPointColor(statusPoint, subNode);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_item_name_label:
            case R.id.home_item_pm25_text:
                switchStation((int) v.getTag(R.id.home_item_name_label), -1);
                break;
            // A tap on the delete area opens the swipe layout that contains it, when that layout
            // is its direct parent.
            case R.id.home_item_delete_layout:
                if (v.getParent() != null && v.getParent() instanceof MJSwipeLayout) {
                    ((MJSwipeLayout) v.getParent()).open();
                }
                break;
            case R.id.sub_node_name_1:
                // Sub-node rows pass their own index so NutCtrl selects that sub-node within the
                // card's station.
                switchStation((int) v.getTag(), 0);
                break;
            case R.id.sub_node_name_2:
                switchStation((int) v.getTag(), 1);
                break;
            case R.id.sub_node_name_3:
                switchStation((int) v.getTag(), 2);
                break;
            case R.id.airnut_two_node_add_layout:
                if (v.getTag() != null && v.getTag() instanceof NutHomeNode) {
                    NutHomeNode stationNode = (NutHomeNode) v.getTag();
                    // An offline station only shows a toast; otherwise the add screen opens.
                    if (stationNode.isOffLine == 1) {
                        Toast.makeText(context, R.string.off_line_node, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, AirnutAddActivity.class);
                        intent.putExtra("station-id", stationNode.id);
                        intent.putExtra("config_device_type", DeviceType.AIRNUT_TWO_NODE.getValue());
                        // The number of free slots out of three: a station with 1 sub-node sends
                        // 2, and one with no node list sends 3.
                        intent.putExtra("nodecount", 3 - (stationNode.nodes != null ? stationNode.nodes.size() : 0));
                        context.startActivity(intent);
                        // When isSelect is not 2, the tapped card is also made the current
                        // station, with -1 meaning no sub-node, using the position stored under
                        // the add layout's id key.
                        if (stationNode.isSelect != 2) {
                            NutCtrl.getInstance().changeStationNode((int) v.getTag(R.id.airnut_two_node_add_layout), -1);
                        }
                    }
                }
                break;
        }
    }


    /**
     * subIndex is -1 for a main-card tap and 0–2 for a sub-node tap. The selection is made in
     * NutCtrl before the splash activity starts.
     */
    private void switchStation(int position, int subIndex) {
        EventManager.getInstance().track(EVENT_TAG.AQI_AIRNUT_CARD_TAP);
        NutCtrl.getInstance().changeStationNode(position, subIndex);
        Intent intent = new Intent(context, AirnutSplashActivity.class);
        context.startActivity(intent);
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    /**
     * Tracks the slide state of a sub-card as "1" when opened and "0" when closed.
     */
    @Override
    public void onStatusChanged(boolean opened) {
        if (opened) {
            EventManager.getInstance().track(EVENT_TAG.AQI_AIRNUT_SUB_CARD_SLIDE, "1");
        } else {
            EventManager.getInstance().track(EVENT_TAG.AQI_AIRNUT_SUB_CARD_SLIDE, "0");
        }
    }

    /**
     * Fields are private but reachable from the outer adapter, since Java gives nested classes
     * shared access. Only getView creates and fills a holder.
     */
    class NutViewHolder {
        private TextView tempText, humidityText, subName1, subName2, subName3,
                valueText, subInfo1a, subInfo1b, subInfo1c, subInfo2a, subInfo2b, subInfo2c,
                subInfo3a, subInfo3b, subInfo3c,hintText;
        private TextView nameText, valueLabel;
        private LinearLayout leftColumn, rightColumn;
        private TextView selectedTag;
        private RelativeLayout cardLayout, subNodeRow1, subNodeRow2, subNodeRow3, addLayout;
        RelativeLayout deleteLayout;
        private NumberTextView pm25Text;
        private TextView chLabel, suggestionText;
        private ColorPointView statusPoint, subPoint1, subPoint2, subPoint3;
        private AqiTextView aqiText;
        private MJSwipeLayout swipeLayout;

        private NutViewHolder() {}
    }
}
