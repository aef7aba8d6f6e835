/*
 * Click listener for a suggestion row's second cell. It passes the row position, column index 1
 * and viewHolder.column2 to onSuggestionPicked. The position is fixed when the listener is
 * created.
 */
package com.dradenix.airnut.activity.plus;

import android.view.View;

class NameForNutSecondItemClickListener implements View.OnClickListener {
    final NameForNutActivity.NameSuggestionAdapter adapter;
    final NameForNutActivity.CellViewHolder viewHolder;
    final int position;

    NameForNutSecondItemClickListener(NameForNutActivity.NameSuggestionAdapter adapter, int position, NameForNutActivity.CellViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    public void onClick(View view) {
        adapter.onSuggestionPicked(position, 1, viewHolder.column2);
    }
}
