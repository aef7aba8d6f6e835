/*
 * Shows a list of found BLE devices as rows labeled from each device's MAC address, and reports
 * taps to a listener with the tapped row's position. setDevices hands over the list the adapter
 * reads directly, and clearDevices empties that same list. One click handler, the adapter itself,
 * serves every row and finds the position from the tag set during binding.
 */
package com.dradenix.airnut.activity.info;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.bleconn.bluetooth.BleDeviceEntity;

import java.util.List;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ItemViewHolder> implements View.OnClickListener {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;

    /**
     * Holds only the most recently inflated row; each row keeps its own listener and tag.
     */
    private View itemView = null;

    private OnRecyclerViewItemClickListener itemClickListener = null;

    private LayoutInflater inflater;

    /**
     * Not copied, so changes the caller makes to this list show after the next notify call.
     */
    private List<BleDeviceEntity> devices;

    public MyRecycleAdapter(Context mContext){
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDevices(List<BleDeviceEntity> devices){
        this.devices = devices;
    }

    /**
     * Empties the shown list (the same list object handed to setDevices) and redraws.
     */
    public void clearDevices() {
        if (devices != null) {
            devices.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public MyRecycleAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.item_new_device, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The label drops the first seven characters of mac; for a string "11:22:33:44:55:66",
        // substring(7) leaves "3:44:55:66".
        holder.nameText.setText("Airnut Sport_" + devices.get(position).mac.substring(7));
        // the position is read back in onClick
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setDevices gives a non-null list.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onClick(View v) {
        // Taps made before setOnItemClickListener is called are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout container;
        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.device_type_text);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }
}
