/*
 * Checks the positionList row whose adapter index matches name; AddPositionClickListener posts it
 * when the name already exists.
 */
package com.dradenix.airnut.activity.airpurifier;

class SelectItemRunnable implements Runnable {
  final AddPositionClickListener parent;
  final String name;

  SelectItemRunnable(AddPositionClickListener parent, String name) {
    this.parent = parent;
    this.name = name;
  }

  @Override
  public void run() {
    int idx = parent.activity.positionAdapter.indexOf(name);
    parent.activity.positionList.setItemChecked(idx, true);
  }
}
