/*
 * Dialog base class whose onCreate finishes the Dialog setup first and then calls init, an empty
 * hook that subclasses override to build their content.
 */
package com.dradenix.airnut.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class BaseDialog extends Dialog {

    protected BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
    }
}
