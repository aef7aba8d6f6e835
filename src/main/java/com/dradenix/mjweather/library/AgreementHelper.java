/*
 * Static helpers for agreement links. AgreementSpan styles clickable text, and the two show
 * methods open WebActivity on the privacy policy or service agreement URL read from Constants.
 */
package com.dradenix.mjweather.library;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.dradenix.airnut.activity.airpurifier.WebActivity;
import com.dradenix.airnut.data.Constants;

public final class AgreementHelper {
    private AgreementHelper() {
        // Throwing here also blocks instances created through reflection.
        throw new AssertionError("No instance.");
    }

    /**
     * Subclasses still have to implement onClick; this class sets only the color and underline
     * when the span is drawn.
     */
    public static abstract class AgreementSpan extends ClickableSpan {
        final Integer linkColor;
        final boolean underlined;

        /**
         * A null linkColor leaves the color to the paint at draw time, while underlined is applied
         * as given.
         */
        public AgreementSpan(Integer linkColor, boolean underlined) {
            this.linkColor = linkColor;
            this.underlined = underlined;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (this.linkColor == null) {
                ds.setColor(ds.linkColor); // 使用TextView设置的链接颜色
            } else {
                ds.setColor(this.linkColor);
            }
            ds.setUnderlineText(this.underlined);
        }
    }

    /**
     * 打开隐私政策
     *
     * @param context Context
     */
    public static void showPrivacyAgreement(Activity context) {
        openWebPage(context, DeviceTool.getStringById(R.string.privacy_policy),
                getPrivacyUrl(true));
    }

    /**
     * 打开服务协议
     *
     * @param context Context
     */
    public static void showServiceAgreement(Activity context) {
        openWebPage(context, DeviceTool.getStringById(R.string.service_agreement),
                getServiceUrl(true));
    }

    private static void openWebPage(Activity context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // WebActivity gets only the URL, under the extra key "parms_url".
        intent.putExtra("parms_url", url);

        context.startActivity(intent);
    }

    public static String getServiceUrl(boolean defaultOnEmpty) {

        // Both URL getters return a field of Constants directly.
        return Constants.fuwu_url;

    }

    public static String getPrivacyUrl(boolean defaultOnEmpty) {

        return Constants.yinsi_url;
    }
}
