/*
 * Click listener for a suggestion row's third cell. It passes the row position, column index 2 and
 * viewHolder.column3 to onSuggestionPicked. The position is fixed when the listener is created.
 */
package com.dradenix.airnut.activity.plus;

import android.view.View;

class NameForNutThirdItemClickListener implements View.OnClickListener {
    final NameForNutActivity.NameSuggestionAdapter adapter;
    final NameForNutActivity.CellViewHolder viewHolder;
    final int position;

    NameForNutThirdItemClickListener(NameForNutActivity.NameSuggestionAdapter adapter, int position, NameForNutActivity.CellViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    public void onClick(View view) {
        adapter.onSuggestionPicked(position, 2, viewHolder.column3);
    }
}
