/*
 * Settings menu that opens the account, push, feedback and about screens and shows whether push is
 * on. initData both sets the layout and looks up the views, which leaves initViews and
 * initAfterPermission empty. initPresenter wires only the account and push rows to onClick. The
 * push status is recomputed on every resume, so changes made on PushSettingActivity show when the
 * user comes back.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.entry.FasterEntryActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout accountLayout;
    private LinearLayout pushLayout;
    private TextView pushStatusView;

    @Override
    protected void initData() {
        setContentView(R.layout.act_setting_option);
        EventManager.getInstance().track(EVENT_TAG.OWNER_SETTING_ENTER);
        titleView = (TextView) findViewById(R.id.base_tv_title);

        accountLayout = (LinearLayout) findViewById(R.id.acc_llt_account);
        pushLayout = (LinearLayout) findViewById(R.id.head_setting_right_tv_fman);

        pushStatusView = (TextView) findViewById(R.id.tvPushStatus);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenter() {
        accountLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.setText(R.string.main_window_menu_tvsettng);

        AccountKeeper.getInstance();
        // A true stored flag wins; only a false one leads to asking the push SDK, so the row reads
        // enabled if either source says on.
        boolean pushTurnedOn = AccountKeeper.isPushStatusEnabled();
        if (!pushTurnedOn) {
            pushTurnedOn = PushManager.getInstance().isPushTurnedOn(getApplicationContext());
        }

        pushStatusView.setText(pushTurnedOn ? getString(R.string.push_setting_message_enabled) : getString(R.string.push_setting_message_disabled));

    }

    public void onFeedback(View v) {
        EventManager.getInstance().track(EVENT_TAG.FEED_BACK_ENTER);
        Intent intent = new Intent(this, FeedbackMsgActivity.class);
        startActivity(intent);
    }

    public void onAbout(View v) {
        EventManager.getInstance().track(EVENT_TAG.OWNER_SETTING_ABOUT_CLICK);
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void onPraise(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logged-in users go to account settings; others go to the quick entry screen, and
            // only that branch tracks a login click.
            case R.id.acc_llt_account: {

                AccountKeeper keeper = AccountKeeper.getInstance();
                if (keeper.isLoggedIn()) {
                    Intent intent = new Intent(this, AccountSettingActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FasterEntryActivity.class);
                    startActivity(intent);
                    EventManager.getInstance().track(EVENT_TAG.LOGIN_CLICK);
                }
                break;
            }
            // Opens the push screen, which sends its changes to the server when it is destroyed.
            case R.id.head_setting_right_tv_fman: {

                EventManager.getInstance().track(EVENT_TAG.SETTING_PUSH_CLICK);

                Intent intent = new Intent(
                        this, PushSettingActivity.class
                );
                startActivity(intent);
                break;
            }
            // Any other view id also opens the quick entry screen.
            default:
                Intent intent = new Intent(this, FasterEntryActivity.class);
                startActivity(intent);
                break;
        }

    }
}
