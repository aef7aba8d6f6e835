/*
 * Click listener for a suggestion row's first cell. It passes the row position, column index 0 and
 * viewHolder.column1 to onSuggestionPicked. The position is fixed when the listener is created.
 */
package com.dradenix.airnut.activity.plus;

import android.view.View;

class NameForNutFirstItemClickListener implements View.OnClickListener {
    final NameForNutActivity.NameSuggestionAdapter adapter;
    final NameForNutActivity.CellViewHolder viewHolder;
    final int position;

    NameForNutFirstItemClickListener(NameForNutActivity.NameSuggestionAdapter adapter, int position, NameForNutActivity.CellViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    public void onClick(View view) {
        adapter.onSuggestionPicked(position, 0, viewHolder.column1);
    }
}
