/*
 * Fills the attention fragment's list from a server response and toggles its header. On success,
 * attentionList is rebuilt from the response's follow entries; on error, the list is left as it
 * was. In both paths the loading dialog is dismissed first when the fragment has a host activity.
 * The header is then shown if the list ended up empty, and the adapter is told to redraw.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.info.AttentionInfo;
import com.dradenix.airnut.net.info.NutAttentionResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class AttentionListCallback implements RequestCallback {
    final MapViewAttentionFragment fragment;

    AttentionListCallback(MapViewAttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleAttentionList((NutAttentionResp) result);
    }

    public void handleAttentionList(NutAttentionResp attentionResp) {
        if (fragment.mainActivity != null) {
            fragment.mainActivity.dismissLoadingDialog();
        }

        // Clearing first means a reply with a null or empty follow list leaves the list empty, so
        // the check below shows the header. A reply with three entries hides the header, and it
        // stays hidden.
        fragment.attentionList.clear();
        if (attentionResp.follow != null && !attentionResp.follow.isEmpty()) {
            fragment.layoutHeader.setVisibility(View.GONE);
            AccountKeeper.getSnsId();
            for (int i = 0; i < attentionResp.follow.size(); i++) {
                AttentionInfo att = attentionResp.follow.get(i);
                fragment.attentionList.add(att);
            }
        }
        if (fragment.attentionList == null || fragment.attentionList.size() == 0) {
            fragment.layoutHeader.setVisibility(View.VISIBLE);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Keeps whatever entries an earlier success left, so the header appears only when no earlier
     * load produced any entries.
     */
    @Override
    public void onRequestErr(Throwable tr) {
        if (fragment.mainActivity != null) {
            fragment.mainActivity.dismissLoadingDialog();
        }
        if (fragment.attentionList == null || fragment.attentionList.size() == 0) {
            fragment.layoutHeader.setVisibility(View.VISIBLE);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
