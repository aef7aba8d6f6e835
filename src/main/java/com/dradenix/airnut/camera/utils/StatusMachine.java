/*
 * Holds independent boolean flags with getters and setters, plus a two-second cooldown timer.
 * Nothing links the flags: each setter writes only its own field. The timer is armed by
 * startCooldown and tested by isCooldownOver, which clears it once more than 2000 ms have passed.
 */
package com.dradenix.airnut.camera.utils;

import android.content.Context;

public class StatusMachine {
    private Context context;

    private String tag = "StatusMachine";

    /**
     * Sentinel meaning no cooldown is running.
     */
    private final long noTime = -1;

    private final long timeoutMillis = 2000;

    /**
     * Of the flags, only enabled and ready start true.
     */
    private boolean enabled = true;
    private boolean busy = false;
    private boolean reserved = false;
    private boolean hidden = false;
    private boolean ready = true;

    /**
     * Starts at the sentinel, so isCooldownOver returns true until startCooldown is first called.
     */
    private long lastTimeMillis = noTime;

    public StatusMachine(Context context) {
        this.context = context;
    }

    /**
     * Returns false while no more than 2000 ms have passed since startCooldown; exactly 2000 still
     * counts as cooling down. After that it resets the timer to the sentinel and returns true.
     * Calling startCooldown again restarts the full period.
     */
    public boolean isCooldownOver() {
        if (lastTimeMillis != noTime) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastTimeMillis > timeoutMillis) {
                lastTimeMillis = noTime;
            } else
                return false;
        }
        return true;
    }

    public void startCooldown() {
        lastTimeMillis = System.currentTimeMillis();
        return;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean suspended = false;

    public boolean getSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    private boolean active = false;

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean getBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
