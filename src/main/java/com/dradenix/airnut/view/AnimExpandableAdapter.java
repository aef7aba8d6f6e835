/*
 * Abstract base for the expandable-list adapters that AnimExpandableListView accepts; the list
 * view hands itself to the adapter through setListView when installed.
 */
package com.dradenix.airnut.view;

import android.util.SparseArray;
import android.widget.BaseExpandableListAdapter;

public abstract class AnimExpandableAdapter extends BaseExpandableListAdapter {

    private AnimExpandableListView listView;
    private SparseArray<Object> viewCache = new SparseArray<Object>();

    public void setListView(AnimExpandableListView listView) {
        this.listView = listView;
    }
}
