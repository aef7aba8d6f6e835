package com.dradenix.airnut.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.ImageLoaderUtil;

import java.net.SocketTimeoutException;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Base fragment that keeps one reusable Toast and a loading dialog prepared in onCreate.
 */
public abstract class BaseFragment extends Fragment{
    private Dialog dialog;
    private Toast toast = null;
    private String lastToastText = "";
    private Pattern accountPattern = Pattern.compile(
            "(^1[0-9]{10}$)|" + "(^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$)"
    );


    /**
     * Only the two timeout types produce a toast; any other throwable is ignored without a
     * message.
     */
    public void showExceptionToast(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            this.showToast("网络响应超时");
        } else if (throwable instanceof ConnectTimeoutException) {
            this.showToast("网络连接超时");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity() is non-null when the dialog is
        // built here.
        dialog = new Dialog(getActivity(), R.style.loading);
        dialog.setContentView(View.inflate(getActivity(), R.layout.view_dialog_loading, null));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the loading dialog prepared in onCreate; nothing happens once the activity is gone or
     * finishing.
     */
    public void showLoadingDialog() {
        if (dialog != null && getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void loadImage(ImageView imageView, String url, int defaultImage) {
        ImageLoaderUtil.displayImageWithResource(imageView, url, defaultImage);
    }

    /**
     * A text equal to the last one is shown again only when Util.canClick() allows it; a
     * different text always shows. The single Toast is reused so a new message replaces the
     * visible one instead of queueing behind it. With no attached activity nothing appears, though
     * lastToastText is still updated for a new text.
     */
    public void showToast(String text){
        if (this.lastToastText.equals(text)) {
            if(Util.canClick()){
                lastToastText = text;
                if (toast == null) {
                    if (this.getActivity() != null) {
                        toast = Toast.makeText(this.getActivity(), text, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    if (this.getActivity() != null) {
                        toast.show();
                    }
                }
            }
        } else {
            lastToastText = text;
            if (toast == null) {
                if (this.getActivity() != null) {
                    toast = Toast.makeText(this.getActivity(), text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                if (this.getActivity() != null) {
                    toast.show();
                }
            }
        }
    }

    /**
     * Same rules as showToast, comparing against the string resolved from resid.
     */
    public void showToastRes(int resid){
        if (lastToastText.equals(ResUtil.getString(resid))) {
            if(Util.canClick()){
                lastToastText = ResUtil.getString(resid);
                if (toast == null) {
                    if (this.getActivity() != null) {
                        toast = Toast.makeText(this.getActivity(), resid, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    toast.setText(ResUtil.getString(resid));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    if (this.getActivity() != null) {
                        toast.show();
                    }
                }
            }
        } else {
            lastToastText = ResUtil.getString(resid);
            if (toast == null) {
                if (this.getActivity() != null) {
                    toast = Toast.makeText(this.getActivity(), resid, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                toast.setText(ResUtil.getString(resid));
                toast.setDuration(Toast.LENGTH_SHORT);
                if (this.getActivity() != null) {
                    toast.show();
                }
            }
        }
    }
}
