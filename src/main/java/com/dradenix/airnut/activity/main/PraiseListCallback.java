/*
 * Appends one page of praise entries to the praise list screen. Each entry in the reply's su list
 * is converted with ParseCommentsUtil.toCommentInfo and added to praiseList. The adapter is then
 * refreshed, and the reply's lut becomes the cursor for the next request. Every path, errors
 * included, clears the loading flag so the scroll listener may request again.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.net.entity.FollowListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ParseCommentsUtil;

class PraiseListCallback implements RequestCallback {
    final PraiseListActivity activity;

    PraiseListCallback(PraiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleFollowList((FollowListResp) result);
    }

    public void handleFollowList(FollowListResp followListResp) {
        if (followListResp.ok()) {
            if (followListResp.su != null && followListResp.su.size() > 0) {
                // A page of fewer than 19 entries is treated as the last one: hasMore becomes
                // true, which PraiseListScrollListener treats as the end of paging, and the footer
                // is removed. For example, 12 entries stop further requests, while 19 or more keep
                // the footer.
                if (followListResp.su.size() < 19) {
                    activity.hasMore = true;
                    activity.listView.removeFooterView(activity.footerView);
                }

                for (int i = 0; i < followListResp.su.size(); i++) {
                    CommentInfo comment = ParseCommentsUtil.toCommentInfo(followListResp.su.get(i));
                    activity.praiseList.add(comment);
                }
                activity.adapter.notifyDataSetChanged();
                activity.cursor = followListResp.lut;
            } else {
                activity.hasMore = true;
                activity.listView.removeFooterView(activity.footerView);
            }
            activity.loading = false;
        } else {
            activity.showToast(followListResp.rc.p);
            activity.loading = false;
        }
    }

    @Override
    public void onRequestErr(Throwable e) {
        activity.showExceptionToast(e);
        activity.loading = false;
    }
}
