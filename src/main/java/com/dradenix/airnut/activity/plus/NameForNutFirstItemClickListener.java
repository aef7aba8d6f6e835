package com.dradenix.airnut.activity.plus;

import android.view.View;

/**
 * First-column click in a suggestion row: passes the row position, column index 0 and that
 * column's view.
 */
class NameForNutFirstItemClickListener implements View.OnClickListener {
    final NameForNutActivity.NameSuggestionAdapter adapter;
    final NameForNutActivity.CellViewHolder viewHolder;
    final int position;

    NameForNutFirstItemClickListener(NameForNutActivity.NameSuggestionAdapter namesuggestionadapter, int i, NameForNutActivity.CellViewHolder cellviewholder) {
        adapter = namesuggestionadapter;
        position = i;
        viewHolder = cellviewholder;
    }

    public void onClick(View view) {
        adapter.onSuggestionPicked(position, 0, viewHolder.column1);
    }
}
