/*
 * Works out which page to show for a home node and passes it to the fragment's updateStation.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.info.NutHomeNode;

class SelectNodeIndexTask implements Runnable {

    final NutHomeNode node;
    final MainAirInfoFragment fragment;

    SelectNodeIndexTask(MainAirInfoFragment fragment, NutHomeNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public void run() {
        int index = 0;
        // The first child with isSelect 3 at position i gives index i + 1; e.g. i = 2 gives 3,
        // while a null node, a null list or no match leaves 0.
        if (node != null && node.nodes != null) {
            for (int i = 0; i < node.nodes.size(); i++) {
                if (node.nodes.get(i).isSelect == 3) {
                    index = i + 1;
                    break;
                }
            }
        }
        fragment.updateStation(true, node, index);
    }

}
