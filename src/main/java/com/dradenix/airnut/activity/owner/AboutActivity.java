/*
 * Shows the about screen: the app version and channel, three text links that open web pages, and a
 * logo that counts taps. initData sets the layout and initViews then finds the views, so onResume
 * can only write the title once both have run. Each link is a LinkSpan over the whole of its
 * string, and its TextView needs LinkMovementMethod for the span to get clicks. The logo listener
 * and LinkSpan.onClick both pass through Util.canClick() first.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.util.AppUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;

/**
 * 关于页
 */

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView logoImage;
    private TextView versionText, agreementText, weiboText, bbsText;


    /**
     * Static, so it is shared by every instance; it counts logo taps and goes back to 0 once it
     * passes 6.
     */
    static int clickCount = 0;
    private static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Static, so one handler and its message queue outlive each activity; onClick posts message
     * 1000 to it.
     */
    private static final Handler clickHandler = new AboutResetHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // versionText holds the title_text view, not the version; the version text goes into
        // about_version in initViews.
        versionText.setText(R.string.about_title);
    }

    @Override
    protected void initViews() {
        agreementText = (TextView) findViewById(R.id.agreement_text);
        weiboText = (TextView) findViewById(R.id.weibo_text);
        bbsText = (TextView) findViewById(R.id.bbs_text);

        logoImage = (ImageView) findViewById(R.id.about_header_image);
        versionText = (TextView) findViewById(R.id.title_text);

        logoImage.setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.about_version);
        // The version line is built from this package's name through AppUtil.
        version.setText(AppUtil.getVersionAndChannel(this, getPackageName()));

        SpannableString weibo =
                new SpannableString(ResUtil.getString(R.string.moji_weibo_title));
        // The span runs from 0 to the string's length, so the whole label is the clickable link.
        weibo.setSpan(new LinkSpan(ResUtil.getString(R.string.moji_weibo_title), "http://weibo.com/vendor"), 0,
                ResUtil.getString(R.string.moji_weibo_title).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        weiboText.setText(weibo);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the link would do nothing.
        weiboText.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString bbs =
                new SpannableString(ResUtil.getString(R.string.moji_bbs));
        bbs.setSpan(new LinkSpan(ResUtil.getString(R.string.moji_bbs), "http://bbs.vendor.example/forum.php?mod=forumdisplay&fid=44"), 0,
                ResUtil.getString(R.string.moji_bbs).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        bbsText.setText(bbs);
        bbsText.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString agreement =
                new SpannableString(ResUtil.getString(R.string.agreement_title));
        // getMissingPermissions returns the fixed agreement page address that becomes this link's
        // target.
        String url = getMissingPermissions();
        agreement.setSpan(new LinkSpan(ResUtil.getString(R.string.agreement_title), url), 0,
                ResUtil.getString(R.string.agreement_title).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setText(agreement);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }


    @Override
    public void onClick(View view) {
        // A tap goes on only when Util.canClick() returns true. LinkSpan.onClick uses the same
        // gate.
        if (!Util.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.about_header_image:
                // 点击 logo 计数，超过 6 次后清零
                ++clickCount;
                // Removing any pending 1000 before posting keeps a single timer queued, so it
                // fires 1 s after the last tap rather than once per tap.
                clickHandler.removeMessages(1000);
                clickHandler.sendEmptyMessageDelayed(1000, 1000L);
                // Example: the seventh tap makes clickCount 7, which passes 6 and sets it back to
                // 0, so the count runs 1 to 6 and then restarts.
                if (clickCount > 6) {
                    clickCount = 0;
                }
                break;
            default:
                break;
        }
    }

    private class LinkSpan extends ClickableSpan {
        String text;
        final String url;

        public LinkSpan(String text, String url) {
            this.text = text;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colors the span with the paint's link color before ClickableSpan applies its own
            // drawing state.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            if (Util.canClick()) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // resolveActivity returns null when no installed app handles this ACTION_VIEW URI;
                // a toast is shown then, because starting it anyway would throw
                // ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showToastRes(R.string.about_scheme);
                }
            }
        }
    }

    /**
     * Static and fixed: returns the agreement address that initViews attaches to the agreement
     * link.
     */
    public static String getMissingPermissions() {
        return "http://www.vendor.example/agreement/agreement-zh_CN.html";
    }
}
