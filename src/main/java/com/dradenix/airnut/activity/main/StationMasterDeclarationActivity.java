/*
 * Edits a station's declaration text. It is prefilled from the "tvStationDeclaration" extra,
 * limited to 100 characters, with a live counter and an emoji filter. Save in the title bar, or OK
 * in the dialog shown when leaving with changed text, sends the text for "station-id" with the
 * account's ids. On success the text is returned under "station-declara" with RESULT_OK and the
 * screen finishes. Leaving with unchanged text just finishes, and "give up" in the dialog finishes
 * without saving.
 */
package com.dradenix.airnut.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.net.SetStationDeclarationRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditTextForNum;

/**
 * Description: 编辑站长宣言
 */
public class StationMasterDeclarationActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {

  private FilterEmojiEditTextForNum et_content;
  private String mStationId;
  /**
   * The value the screen was opened with, compared to the current text when leaving. If the extra
   * is missing it is null, equals(null) is false, and leaving always prompts.
   */
  private String mTvStationDeclaration; //传入的站长宣言
  private TextView mTitleName;
  private String mSaveConfirm;
  private TextView tv_count;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nut_declaration);
    Intent intent = getIntent();
    if (intent != null) {
      mStationId = intent.getStringExtra("station-id");
      mTvStationDeclaration = intent.getStringExtra("tvStationDeclaration");
    }

    et_content = (FilterEmojiEditTextForNum) findViewById(R.id.et_content);
    et_content.setMaxLength(100);
    tv_count = (TextView) findViewById(R.id.tv_count);
    et_content.setCounterView(tv_count);
    et_content.addEmojiFilter();

    et_content.setText(mTvStationDeclaration);
    // Puts the cursor after the prefilled text.
    et_content.setSelection(et_content.getText().toString().length());

    mTitleName = (TextView) findViewById(R.id.tv_title_name);
    mSaveConfirm = getString(R.string.air_nut_save_confirm);

    TextView saveView = (TextView) findViewById(R.id.tv_title_oper);
    saveView.setText(R.string.save);
    saveView.setVisibility(View.VISIBLE);
    saveView.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mTitleName.setText(R.string.nut_edit_station_declaration);
  }

  /**
   * 重写返回键，提示用户是否保存
   */
  @Override
  public void onTitleBack(View view) {
    // Any difference from the opening text, including clearing it, opens the save prompt instead
    // of closing.
    if (et_content.getText().toString().equals(mTvStationDeclaration)) {
      finish();
    } else {
      showConfirmDialog(mSaveConfirm);
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = false;
    switch (keyCode) {
      // 当点击返回键时
      case KeyEvent.KEYCODE_BACK: {
        // The back key never reaches the base onKeyDown; it either finishes directly or opens the
        // save prompt.
        if (et_content.getText().toString().equals(mTvStationDeclaration)) {
          finish();
          ret = false;
        } else {
          showConfirmDialog(mSaveConfirm);
          ret = false;
        }
        break;
      }
      default: {
        ret = super.onKeyDown(keyCode, event);
        break;
      }
    }
    return ret;
  }

  private void showConfirmDialog(String message) {
    CustomDialog mCustomDialog = new CustomDialog.Builder(this)
      .setMessage(message)
      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // OK saves only when a network is available; otherwise it toasts.
          if (Util.isNetworkAvailable(getApplicationContext())) {
            setStationDeclarationHttp();
          } else {
            toast(R.string.network_exception);
          }
        }
      }).setNegativeButton(R.string.giveup, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          finish();
        }
      }).create();
    mCustomDialog.show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_title_oper:
        if (Util.isNetworkAvailable(this)) {
          setStationDeclarationHttp();
        } else {
          toast(R.string.network_exception);
        }
        break;
    }
  }

  private void setStationDeclarationHttp() {
    final String content = et_content.getText().toString();
    // Only an exactly empty string is refused, so text made of spaces alone is still sent.
    if (content.equals("")) {
      toast("站长宣言不能为空");
    } else {
      // Appending "" turns the sns id into a String, whatever type AccountKeeper returns.
      SetStationDeclarationRequest mandRequest = new SetStationDeclarationRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(),
        mStationId, et_content.getText().toString(), new RequestCallback<MojiBaseResp>() {
        @Override
        public void onRequestSucceed(MojiBaseResp resp) {
          if (resp.ok()) {
            Intent intent = new Intent();
            // The text captured before the request is what goes back to the caller.
            intent.putExtra("station-declara", content);
            setResult(RESULT_OK, intent);
            finish();
          } else {
            // On a refused save the screen stays open and shows the server's message.
            toast(resp.rc.p);
          }
        }
        @Override
        public void onRequestErr(Throwable throwable) {
          toast(throwable);
        }
      });
      mandRequest.doRequest();
    }
  }
}
