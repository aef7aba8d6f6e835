/*
 * Appends one page of muted users to ForbidTalkActivity's list, updates the count views and
 * adapter, and stores resp.lut as the cursor that ForbidTalkScrollListener sends with its next
 * request. loadingMore is cleared on every reply path, success, server error or exception, so
 * later scrolls can load again.
 */
package com.dradenix.airnut.activity.option;

import android.view.View;

import com.dradenix.airnut.net.entity.GagListResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class GagListCallback implements RequestCallback {

	final ForbidTalkActivity activity;
	
	GagListCallback(ForbidTalkActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRequestSucceed(Object resp) {
		handleGagListResponse((GagListResp) resp);
	}

	public void handleGagListResponse(GagListResp resp) {
		if (resp.ok()) {
			if (resp.su != null && resp.su.size() > 0) {
				// A page of fewer than nine users is taken as the last one: hasMore is set to
				// true, which stops ForbidTalkScrollListener, and the footer is removed. A page of
				// 5 ends paging, while a page of 9 keeps it going.
				if(resp.su.size()<9){
					activity.hasMore = true;
					activity.gagList.removeFooterView(activity.footerView);
				}
				activity.gagUsers.addAll(resp.su);
				if(activity.gagUsers.size() > 0){
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.loadingView.setVisibility(View.VISIBLE);
					activity.loadingText.setVisibility(View.GONE);
					activity.emptyText.setText("" + activity.gagUsers.size());
				}else{
					activity.emptyView.setVisibility(View.GONE);
					activity.loadingView.setVisibility(View.GONE);
					activity.loadingText.setVisibility(View.VISIBLE);
				}
				activity.gagAdapter.notifyDataSetChanged();
				activity.cursor = resp.lut;
			} else {
				// An empty page also ends paging, and the cursor keeps its previous value.
				activity.hasMore = true;
				activity.gagList.removeFooterView(activity.footerView);
			}
			activity.loadingMore = false;
		} else {
			activity.showToast(resp.rc.p);
			activity.loadingMore = false;
		}
	}

	@Override
	public void onRequestErr(Throwable e) {
		activity.showExceptionToast(e);
		activity.loadingMore = false;
	}
}
