/*
 * Checks the last row of positionList; posted after a new position has been appended.
 */
package com.dradenix.airnut.activity.airpurifier;

class SelectLastItemRunnable implements Runnable {
  final AddPositionClickListener parent;

  SelectLastItemRunnable(AddPositionClickListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.activity.positionList.setItemChecked(parent.activity.positionAdapter.getCount() - 1, true);
  }
}
