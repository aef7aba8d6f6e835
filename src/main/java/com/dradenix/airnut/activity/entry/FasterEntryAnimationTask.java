package com.dradenix.airnut.activity.entry;

/**
 * Starts both background animations and reposts itself on animationHandler every 40 seconds until its
 * callbacks are removed. Null image views are skipped.
 */
class FasterEntryAnimationTask implements Runnable {

    private final FasterEntryActivity activity;

    FasterEntryAnimationTask(FasterEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (null != activity.ivBgOne) {
                activity.ivBgOne.startAnimation(activity.animSetOne);
            }
            if (null != activity.ivBgTwo) {
                activity.ivBgTwo.startAnimation(activity.animSetTwo);
            }
            activity.animationHandler.postDelayed(this, 40000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
