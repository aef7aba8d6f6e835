/*
 * Screen that lists visit applications and handles the owner's allow or refuse decisions. A
 * pull-to-refresh container starts the first load. loadMessageList then requests a page of
 * messages through MessageListForGetRequest, whose results go to VisitApplyListCallback.
 * handleAccessDecision sends the owner's choice with AllowAccessHouseStationRequest and hands the
 * result to VisitApplyDealCallback. The package-visible fields isLoading, lastMessageId and
 * hasMoreMessages hold the paging state.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.AllowAccessHouseStationRequest;
import com.dradenix.airnut.net.MessageListForGetRequest;
import com.dradenix.airnut.net.data.MessageInfo;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.PullToFreshContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitApplyDealActivity extends BaseFragmentActivity {


    PullToFreshContainer refreshContainer;
    VisitApplyAdapter adapter;
    ListView messageListView;
    LinearLayout footerView;

    LinearLayout bottomLayout;
    /**
     * Created once and handed to the adapter, so it must be changed in place rather than replaced,
     * or the adapter keeps showing the old list.
     */
    ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();

    boolean isLoading;
    String lastMessageId;
    boolean hasMoreMessages;
    private DisplayImageOptions imageOptions;
    private TextView titleView;

    @Override
    protected void initData() {
        setContentView(R.layout.act_visit_apply);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initViews having set titleView before the first resume.
        titleView.setText("消息列表");
    }

    @Override
    protected void initViews() {
        // Rows whose avatar URL is empty show the default avatar.
        imageOptions = ImageLoaderUtil.newOptionsBuilder().showImageForEmptyUri(R.drawable.icon_default_avatar).build();

        refreshContainer = (PullToFreshContainer) findViewById(R.id.container);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        refreshContainer.setTextResId(R.string.pull_to_refresh_update);
        titleView = (TextView) findViewById(R.id.base_tv_title);

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        footerView = (LinearLayout) inflater.inflate(R.layout
                .message_list_footer, null);
        footerView.setBackgroundColor(0xffedeef3);

        messageListView = (ListView) findViewById(R.id.messageListView);
        adapter = new VisitApplyAdapter(this, messages, imageOptions, new VisitApplyRightClickListener(this));
        messageListView.setAdapter(adapter);
        messageListView.setOnScrollListener(new VisitApplyScrollListener(this));
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initAfterPermission() {
        EventManager.getInstance().track(EVENT_TAG.OWNER_MSG_APPLY_DEAL_ENTER);
        refreshContainer.setRefreshListener(new VisitApplyRefreshListener(this));
        // The listener is set first so that the refresh started on the next line reaches it.
        refreshContainer.startRefreshing();
    }

    public void handleAccessDecision(final boolean allowAccess,MessageInfo messageInfo) {

        // If expand_param is not valid JSON or has no stationId, the request is still sent with an
        // empty station id.
        String stationId = "";
        try {
            JSONObject expand_param = new JSONObject(messageInfo.expand_param);
            stationId = expand_param.getString("stationId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Allow is sent as "1" and refuse as "2".
        String right = allowAccess ? "1" : "2";
        // Concatenating with an empty string turns the sns id into text.
        String snsId = "" + AccountKeeper.getSnsId();

        new AllowAccessHouseStationRequest(snsId,AccountKeeper.getSessionId(),stationId, messageInfo.from_sns_id,
                messageInfo.source_id,right, new VisitApplyDealCallback(this,allowAccess,messageInfo)).doRequest();
    }

    void loadMessageList(boolean clearData) {

        // Hides the bottom layout each time a load starts.
        bottomLayout.setVisibility(View.GONE);

        // Marks a load as in flight; this method never clears the flag.
        isLoading = true;
        String lastId = "";
        // A fresh load sends action "0" with an empty last id.
        String action = "0";
        if (!clearData) {
            // loading more continues after the last message already shown
            action = "1";
            // If lastMessageId has never been set, null is sent as the last id.
            lastId = lastMessageId;
        }

        // The callback is told whether this load replaces the list, so it can handle a fresh load
        // and a load-more differently.
        MessageListForGetRequest request = new MessageListForGetRequest("6", action, "15",
                lastId, new VisitApplyListCallback(this,clearData));

        request.doRequest();
    }


}
