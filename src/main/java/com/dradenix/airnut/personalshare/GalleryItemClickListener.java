/*
 * Handles a tap on one gallery item: it stores the tapped position in the adapter field for the
 * current mode, redraws when needed, then forwards the tap to the adapter's registered listener.
 */
package com.dradenix.airnut.personalshare;

import android.view.View;

class GalleryItemClickListener implements View.OnClickListener {

    final GalleryAdapter adapter;
    final int position;
    final GalleryAdapter.ViewHolder holder;

    GalleryItemClickListener(GalleryAdapter adapter, int position, GalleryAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The last item of each list is ignored entirely: no field changes and the listener is not
        // called.
        if (position != adapter.items.size() - 1) { // not last
            switch (adapter.mode) {
                // Background mode skips the redraw here; the activity's restoreImage refreshes the
                // strip when it applies the background.
                case 1000: // background
                    adapter.selectedStylePosition = position;
                    break;
                case 1002: // frame
                    // Tapping the frame that is already chosen returns before the listener, so
                    // that frame is not applied again.
                    if (adapter.selectedFramePosition != position) {
                        adapter.selectedFramePosition = position;
                        adapter.notifyDataSetChanged();
                    } else {
                        return;
                    }
                    break;
                case 1001: // watermark
                    adapter.selectedItemPosition = position;
                    adapter.notifyDataSetChanged();
                    break;
                case 1003: // filter
                    adapter.selectedFilterPosition = position;
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // This needs no null check, because the adapter attaches this wrapper only when a
            // listener is set.
            adapter.itemClickListener.onItemClick(holder.itemView,
                    position);
        }
    }
}
