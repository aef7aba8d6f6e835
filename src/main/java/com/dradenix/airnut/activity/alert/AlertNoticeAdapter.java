/*
 * RecyclerView adapter that shows alert notices as icon-and-label cells. The constructor copies
 * the list and works out a single cell width from the screen. Each bind applies that width to the
 * cell's container, so item widths stay fixed after construction.
 */
package com.dradenix.airnut.activity.alert;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;

import java.util.ArrayList;

/**
 * 报警信息key的RecyclerView Adapter
 */

public class AlertNoticeAdapter extends RecyclerView.Adapter<AlertNoticeAdapter.AlertNoticeViewHolder> {

    private Context context;
    /**
     * Holds its own copy, so later changes to the list passed in do not reach the adapter.
     */
    private ArrayList<NoticeInfo> notices = new ArrayList<>();
    private RelativeLayout.LayoutParams itemParams;

    static class AlertNoticeViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView icon;
        private TextView label;

        public AlertNoticeViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.alert_notice_item_container);
            this.icon = (ImageView) itemView.findViewById(R.id.alert_notice_item_icon);
            this.label = (TextView) itemView.findViewById(R.id.alert_notice_item_label);
        }
    }


    public AlertNoticeAdapter(Context context, ArrayList<NoticeInfo> notices) {
        this.context = context;
        this.notices.clear();
        this.notices.addAll(notices);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Ninety percent of the display width; a 1080 px screen gives 972 px.
        int screenWidth = manager.getDefaultDisplay().getWidth() * 9 / 10;
        int size = notices.size();
        int itemWidth;
        // 最多三项平分宽度
        if (size <= 3) {
            itemWidth = screenWidth / size;
        } else {
            itemWidth = screenWidth / 3;
        }
        // This one LayoutParams instance is shared by every bound container.
        itemParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public AlertNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlertNoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alert_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(AlertNoticeViewHolder holder, int position) {
        NoticeInfo notice = notices.get(position);
        holder.container.setLayoutParams(itemParams);
        holder.icon.setImageResource(notice.getIconRes());
        // The label is looked up as a string resource through the adapter's context.
        holder.label.setText(context.getString(notice.getLabelRes()));
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }
}
