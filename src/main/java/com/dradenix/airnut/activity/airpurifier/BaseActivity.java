/*
 * Common base for the activities here: on creation it sets the pan input mode and styles the
 * status bar, and it offers a centered short toast built from a string resource.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.ImmersiveStatusBar;
import com.dradenix.airnut.util.Util;

public abstract class BaseActivity extends AppCompatActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Panning moves the window so the focused field stays visible, instead of resizing the layout.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    applyStatusBar ();
  }

  /**
   * The isMiuiV6 branch wins, so the translucent setting applies only when that check is false.
   */
  private void applyStatusBar () {
    if (UiUtil.isMiuiV6()) {
      ImmersiveStatusBar.setStatusBarDarkMode(this, true);
    } else if (Util.isTranslucentStatusBar()) {
      ImmersiveStatusBar.setTranslucentStatus(this);
    }
  }

    /**
     * stringid must be a string resource id, not literal text.
     */
    public void showToast(int stringid) {
        Toast toast = Toast.makeText(this, stringid, Toast.LENGTH_SHORT);
        //设置toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
