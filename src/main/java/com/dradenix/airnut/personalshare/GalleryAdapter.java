/*
 * Shows a horizontal strip of drawable thumbnails and marks the selected one, while the list, mode
 * and selection positions are set from outside. The activity passes in its own list, later clears
 * and refills it, then calls setMode and notifyDataSetChanged. onBindViewHolder reads the mode to
 * choose which stored position gets the mark. Taps go through GalleryItemClickListener, which
 * writes the tapped position back into these fields before calling the registered listener.
 */
package com.dradenix.airnut.personalshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.airnut.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in, not a copy, so the caller's clears and adds show up
     * after a notify.
     */
    List<Integer> items;
    private LayoutInflater inflater;
    OnItemClickLitener itemClickListener;
    /**
     * Background-mode mark; it starts at 2, the first built-in background in the activity's list,
     * and clearSelections leaves it unchanged.
     */
    int selectedStylePosition = 2; // always there's default background
    /**
     * Watermark-mode mark; -1 matches no position, so nothing is marked.
     */
    int selectedItemPosition = -1;
    int selectedFramePosition = 0; // no frames
    int selectedFilterPosition = 0; // no filters
    // 1000 background, 1001 watermark, 1002 frame, 1003 filter
    int mode = 1000; // default mode

    public static interface OnItemClickLitener {
        void onItemClick(View item, int pos);
    }

    public GalleryAdapter(Context context, List<Integer> data) {
        inflater = LayoutInflater.from(context);
        items = data;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        itemClickListener = listener;
    }

    /**
     * Sets the watermark-mode mark and redraws at once; the watermark listeners call it with a
     * gallery index or with -1.
     */
    public void setSelectedPosition(int position) {
        selectedItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gallery_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.img);
        holder.selectedMark = (ImageView) view.findViewById(R.id.selected_img);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Frame mode uses its own selected-mark drawable, and every other mode shares one.
        if (mode == 1002) {
            holder.selectedMark.setBackgroundResource(R.drawable.poster_frame_selected_bg);
        } else {
            holder.selectedMark.setBackgroundResource(R.drawable.gallery_selected_bg);
        }

        // In background mode positions 0 and 1 open the camera or picker, so they never show the
        // mark, even when a tap has set selectedStylePosition to 0 or 1.
        if (mode == 1000) {
            // Because the first 2 covers chosen from phone or camera, ignore the color
            if (position != 0 && position != 1 && selectedStylePosition == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        } else if (mode == 1001) {
            if (selectedItemPosition == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        } else if (mode == 1002) {
            if (selectedFramePosition == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        } else if (mode == 1003) {
            if (selectedFilterPosition == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }

        // Item values are drawable ids and are set as the thumbnail background.
        holder.imageView.setBackgroundResource(items.get(position));
        // The click wrapper is attached only if a listener was set before binding, and it captures
        // the position of this bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new GalleryItemClickListener(this, position, holder));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Resets the watermark, frame and filter marks but not the background one; it does not redraw,
     * so callers follow it with notifyDataSetChanged.
     */
    public void clearSelections() {
        selectedItemPosition = -1;
        selectedFramePosition = 0;
        selectedFilterPosition = 0;
    }

    /**
     * Holds the two image views found once in onCreateViewHolder, so binding needs no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selectedMark;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
