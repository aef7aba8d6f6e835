package com.dradenix.viewcontrol;

public final class R {
    public R() {
    }
}
