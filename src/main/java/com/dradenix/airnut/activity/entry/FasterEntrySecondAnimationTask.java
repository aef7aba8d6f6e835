/*
 * Runnable that starts the third and fourth background animations. It reposts itself on the
 * activity's animation handler every 40 seconds until its callbacks are removed.
 */
package com.dradenix.airnut.activity.entry;

class FasterEntrySecondAnimationTask implements Runnable {

    private final FasterEntryActivity activity;

    FasterEntrySecondAnimationTask(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Null image views are skipped.
            if (null != activity.ivBgThree) {
                activity.ivBgThree.startAnimation(activity.animSetThree);
            }
            if (null != activity.ivBgFour) {
                activity.ivBgFour.startAnimation(activity.animSetFour);
            }
            activity.animationHandler.postDelayed(this, 40000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
