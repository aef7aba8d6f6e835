package com.dradenix.airnut.activity.plus;

import android.view.View;

/**
 * Second-column click in a suggestion row: passes the row position, column index 1 and that
 * column's view.
 */
class NameForNutSecondItemClickListener implements View.OnClickListener {
    final NameForNutActivity.NameSuggestionAdapter adapter;
    final NameForNutActivity.CellViewHolder viewHolder;
    final int position;

    NameForNutSecondItemClickListener(NameForNutActivity.NameSuggestionAdapter namesuggestionadapter, int i, NameForNutActivity.CellViewHolder cellviewholder) {
        adapter = namesuggestionadapter;
        position = i;
        viewHolder = cellviewholder;
    }

    public void onClick(View view) {
        adapter.onSuggestionPicked(position, 1, viewHolder.column2);
    }
}
