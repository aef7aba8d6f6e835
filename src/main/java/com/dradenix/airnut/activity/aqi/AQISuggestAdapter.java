/*
 * Adapts a list of AQIAdvise entries to RecyclerView rows, each showing an icon, title, star
 * rating and advice text. setAdvises only swaps the list reference, so callers must call
 * notifyDataSetChanged or set the adapter again afterwards.
 */
package com.dradenix.airnut.activity.aqi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.AQIAdviseResp;
import com.dradenix.airnut.view.MJRatingBar;

import java.util.List;

public class AQISuggestAdapter extends RecyclerView.Adapter<AQISuggestAdapter.AdviseViewHolder> {

    private List<AQIAdviseResp.AQIAdvise> advises;
    /**
     * Indexed by adviseType - 1, so adviseType 1 maps to the first drawable and 4 to the last; the
     * type must be in 1–4.
     */
    private int[] adviseIcons = new int[]{R.drawable.aqi_advice_dress_icon,
            R.drawable.aqi_advice_run_icon,
            R.drawable.aqi_advice_out_icon,
            R.drawable.aqi_advice_keep_icon};
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row view.
     */
    private View inflatedView;

    @Override
    public void onBindViewHolder(AdviseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public AdviseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AQISuggestAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    public void setAdvises(List<AQIAdviseResp.AQIAdvise> advises) {
        this.advises = advises;
    }


    /**
     * Inflates without attaching to the parent; RecyclerView, or captureList, takes care of
     * adding, measuring and laying out the row.
     */
    public AdviseViewHolder createHolder(ViewGroup parent, int viewType) {
        inflatedView = inflater.inflate(R.layout.aqi_suggest_item_layout, parent, false);
        return new AdviseViewHolder(inflatedView);
    }


    public void bindHolder(AdviseViewHolder holder, int position) {
        AQIAdviseResp.AQIAdvise suggest = advises.get(position);
        // Example: adviseType 3 reads adviseIcons[2], the third drawable. The icon is set as the
        // background, not as the image source.
        holder.iconView.setBackgroundResource(adviseIcons[suggest.adviseType - 1]);
        holder.titleText.setText(suggest.adviseName);
        holder.ratingBar.setRating(suggest.star);
        holder.adviceText.setText(suggest.advise);
    }


    @Override
    public int getItemCount() {
        // Returns 0 before setAdvises is called or after it is given null, so no binding happens
        // then.
        return advises == null ? 0 : advises.size();
    }

    class AdviseViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleText;
        MJRatingBar ratingBar;
        TextView adviceText;
        public AdviseViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.aqi_advice_item_icon);
            titleText = (TextView) itemView.findViewById(R.id.aqi_advice_item_title);
            ratingBar = (MJRatingBar) itemView.findViewById(R.id.aqi_advice_item_rating_bar);
            adviceText = (TextView) itemView.findViewById(R.id.aqi_advice_item_text);
        }
    }
}
