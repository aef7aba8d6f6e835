/*
 * Runs an on-demand detection pass over one station and its child nodes, showing a status row per
 * device and a 0-100 counter. loadStations builds the rows, queues a start request for each online
 * device on the handler, and starts a 40 s ProgressTimer. Each tick drives the counter and, at
 * most once per 4 s, posts a result poll for every task still in pendingDetects. Tasks leave
 * pendingDetects through removePending or are marked when the timer ends; finishDetect then hands
 * off to ResultCountdown, which runs the counter up to 100 and closes the screen. Messages run
 * through ActivityHandler, and the row, label and pending lists are shared between the activity,
 * its timers and its adapter.
 */
package com.dradenix.airnut.activity.info;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.CustomCountDownTimer;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.data.DetectStatus;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.net.DetectAtOnceRequest;
import com.dradenix.airnut.net.DetectResultRequest;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Depends on initViews, initPresenter and initAfterPermission running in that order: the presenter
 * step needs backButton, and the last step needs detectHandler and recyclerView.
 */
public class Airnut2DectActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = Airnut2DectActivity.class.getSimpleName();

    /**
     * Used both as the tick length in ms of ResultCountdown and as the ms per counter step, so the
     * closing count advances by one every 80 ms.
     */
    private static final int MSG_NEXT = 80;
    /**
     * Total length in ms of the progress phase; progress is elapsed time divided by this.
     */
    private static final int TIME_OUT = 40000;
    /**
     * Minimum gap in ms between rounds of result polls, and the base for the 1000 ms finish delay
     * and the 3000 ms label rotation delay.
     */
    private static final int RESULT_UPDATE_INTERVAL = 4000;
    /**
     * Message codes dispatched by ActivityHandler; the switch only needs them to differ from each
     * other.
     */
    private static final int MSG_START_DETECT = 20160919;
    private static final int MSG_CAN_SEND = 20160922;
    private static final int MSG_REQUEST_RESULT = 20160921;
    private static final int MSG_DELAY_FINISH = 20160923;
    private static final int MSG_SWITCH_INFO = 20160924;

    /**
     * Fraction of TIME_OUT elapsed, from 0 to about 1, set on each ProgressTimer tick and read by
     * applyStatusBar so the closing count continues from it.
     */
    private float progress;
    /**
     * True when a new round of result polls may be posted; cleared by the tick that posts a round
     * and set again by MSG_CAN_SEND 4000 ms later.
     */
    private boolean canSendDetect = true;
    /**
     * Read from the intent; when true, the back button is refused and finish opens
     * MainAirInfoActivity for this station.
     */
    private boolean firstStation = false;

    AnimationSet shrinkAnimation;
    AnimationSet expandAnimation;

    /**
     * Pairs a device id with the text from getDeviceLabel; an entry is dropped in bindItem once
     * its device reaches a final state.
     */
    class StationLabel {
        public long stationId;
        public String statusText;

        public StationLabel(long stationId, String statusText) {
            this.stationId = stationId;
            this.statusText = statusText;
        }
    }

    /**
     * One detect request in flight: the device id and the server request id, which starts at -1
     * and must become positive before results are polled.
     */
    class DetectTask {
        public long stationId;
        public long requestId;

        public DetectTask(long stationId, long requestId) {
            this.stationId = stationId;
            this.requestId = requestId;
        }
    }

    /**
     * Labels for every checked device, offline ones included, read by cycleStationLabel and
     * trimmed by bindItem; access is synchronized on the list itself.
     */
    private List<StationLabel> stationLabels = new ArrayList<StationLabel>();

    /**
     * Row models for the list; the adapter holds this same list, so changes made here appear after
     * notifyDataSetChanged.
     */
    List<DetectStatus> detectStatuses = new ArrayList<DetectStatus>();

    /**
     * Maps the screen's delayed messages to activity methods, holding the activity through a
     * SoftReference rather than a strong reference.
     */
    static class ActivityHandler extends Handler {
        private SoftReference<Airnut2DectActivity> activityRef;

        public ActivityHandler(Airnut2DectActivity activity) {
            activityRef = new SoftReference<Airnut2DectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Airnut2DectActivity activity = activityRef.get();
            // Start and result messages carry a DetectTask in obj; the other codes carry nothing.
            switch (msg.what) {
                case MSG_START_DETECT: {
                    activity.detectNow((DetectTask) msg.obj);
                    break;
                }
                case MSG_REQUEST_RESULT: {
                    DetectTask task = (DetectTask) msg.obj;
                    // A task still at requestId -1 has no server request to query, so its poll is
                    // dropped and the next round tries again.
                    if (task.requestId > 0) {
                        activity.requestResult(task);
                    }
                    break;
                }

                case MSG_CAN_SEND: {
                    activity.canSendDetect = true;
                    break;
                }
                case MSG_DELAY_FINISH: {
                    activity.finishDetect(true);
                    break;
                }
                case MSG_SWITCH_INFO: {
                    activity.cycleStationLabel();
                    break;
                }
            }
        }

    }

    /**
     * Tasks still awaiting a result: filled in loadStations, drained by removePending, and read by
     * both ProgressTimer callbacks.
     */
    List<DetectTask> pendingDetects = new ArrayList<DetectTask>();

    private ProgressTimer progressTimer;
    private ResultCountdown resultTimer;
    private int rotateIndex = 0;

    /**
     * Drives the counter over TIME_OUT with 10 ms ticks and schedules the rounds of result
     * polling.
     */
    class ProgressTimer extends CountDownTimer {

        public ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: with 30000 ms left, (40000 - 30000 + 1) / 40000 is about 0.25, so the
            // counter shows 25.
            progress = (TIME_OUT - millisUntilFinished + 1) / (float) TIME_OUT;
            countText.setText(String.valueOf((int) (progress * 100)));

            // Limits polling to one round per RESULT_UPDATE_INTERVAL even though ticks arrive
            // every 10 ms.
            if (canSendDetect) {
                canSendDetect = false;
                detectHandler.sendEmptyMessageDelayed(MSG_CAN_SEND, RESULT_UPDATE_INTERVAL);
                synchronized (pendingDetects) {
                    for (int i = 0; i < pendingDetects.size(); i++) {
                        Message msg = Message.obtain();
                        msg.what = MSG_REQUEST_RESULT;
                        msg.obj = pendingDetects.get(i);
                        // Polls in a round are spaced 500 ms apart: with three pending tasks they
                        // go out at 0, 500 and 1000 ms.
                        detectHandler.sendMessageDelayed(msg, 500 * i);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Any task still pending at timeout gets the timeout text (status 2) but detectStatus
            // 0, which bindItem treats as a final state and greys out.
            if (pendingDetects != null && pendingDetects.size() > 0) {
                for (int i = 0; i < pendingDetects.size(); i++) {
                    for (int j = 0; j < detectStatuses.size(); j++) {
                        if (pendingDetects.get(i).stationId == detectStatuses.get(j).id) {
                            detectStatuses.get(j).detectStatus = 0;
                            detectStatuses.get(j).statusString = getStatusText(detectStatuses.get(j).deviceType, 2);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // finishDetect(true) follows 1000 ms later through MSG_DELAY_FINISH, after the updated
            // rows have been redrawn.
            detectHandler.sendEmptyMessageDelayed(MSG_DELAY_FINISH, RESULT_UPDATE_INTERVAL - 3000);
        }
    }

    ImageView shrinkImage;
    ImageView expandImage;
    private ImageView spinImage;

    private TextView backButton;
    private TextView countText;
    private RecyclerView recyclerView;

    ActivityHandler detectHandler;

    DetectListAdapter adapter;
    long stationId;
    long stationNodeId;

    /**
     * Hardware type from the intent, default 0; given to a placeholder host or to the child
     * matching stationNodeId.
     */
    private int generation;
    private String stationName;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_airnut2_detect);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.list_detect);
        backButton = (TextView) findViewById(R.id.tv_back);
        countText = (TextView) findViewById(R.id.tv_count);

        expandImage = (ImageView) findViewById(R.id.img_expand_circle);
        shrinkImage = (ImageView) findViewById(R.id.img_shrink_circle);
        spinImage = (ImageView) findViewById(R.id.img_spin);
    }

    @Override
    protected void initPresenter() {
        detectHandler = new ActivityHandler(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {
        adapter = new DetectListAdapter(this, detectStatuses);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Both ids default to -1 when absent; loadStations skips setCurStation for any id that is
        // not positive.
        stationId = getIntent().getLongExtra("station-id", -1);
        stationNodeId = getIntent().getLongExtra("station-node-id", -1);
        firstStation = getIntent().getBooleanExtra("station-first", false);
        generation = getIntent().getIntExtra("generation", 0);
        // Must be created before loadStations, which starts it. loadStations also posts to
        // detectHandler, so initPresenter has to have run first.
        progressTimer = new ProgressTimer(TIME_OUT, 10);

        stationName = getIntent().getStringExtra("station-name");
        loadStations(stationId);
        getMissingPermissions();
    }

    /**
     * Starts the spinner and the two pulsing ring animations; it reads and requests nothing.
     */
    private void getMissingPermissions() {

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.detect_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        spinImage.setAnimation(rotateAnimation);

        expandAnimation = new AnimationSet(true);
        // Grows the ring to 120% about its centre over 2000 ms and holds the end state.
        ScaleAnimation animationScale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationScale.setFillAfter(true);
        animationScale.setDuration(2000);
        animationScale.setRepeatCount(0);
        animationScale.setRepeatMode(Animation.RESTART);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        // With one reversed repeat, the 1000 ms fade-in is followed by a 1000 ms fade-out, so the
        // fade spans the same 2000 ms as the scale.
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        alphaAnimation.setRepeatCount(1);
        expandAnimation.addAnimation(animationScale);
        expandAnimation.addAnimation(alphaAnimation);

        shrinkAnimation = new AnimationSet(true);
        // Same pulse as expandAnimation, but shrinking the ring to 80%.
        ScaleAnimation animationScale1 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationScale1.setFillAfter(true);
        animationScale1.setDuration(2000);
        animationScale1.setRepeatCount(0);
        animationScale1.setRepeatMode(Animation.RESTART);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setFillAfter(true);
        alphaAnimation1.setRepeatMode(AlphaAnimation.REVERSE);
        alphaAnimation1.setRepeatCount(1);
        shrinkAnimation.addAnimation(animationScale1);
        shrinkAnimation.addAnimation(alphaAnimation1);

        shrinkImage.startAnimation(shrinkAnimation);
        expandImage.startAnimation(expandAnimation);

        // Each set gets its own listener object built around this activity.
        shrinkAnimation.setAnimationListener(new ShrinkImageAnimationListener(this));
        expandAnimation.setAnimationListener(new ExpandImageAnimationListener(this));

    }

    private void loadStations(long stationId) {
        // Only a positive id is handed to NutCtrl as the current station; the -1 default is
        // skipped.
        if (stationId > 0) {
            NutCtrl.getInstance().setCurStation(stationId);
        }
        // Without network nothing is queued and no timer starts; a first-station screen closes at
        // once, any other stays with an empty list.
        if (!Util.isNetworkAvailable(this)) {
            showToastRes(R.string.network_connection_fail);
            if (firstStation) {
                finish();
            }
            return;
        }
        NutHomeNode node = AccountKeeper.getInstance().getStationById(stationId);
        List<NutHomeNode> checkNodes = new ArrayList<NutHomeNode>();
        // A station missing from AccountKeeper's cache is checked alone, as a placeholder built
        // from the intent's id, generation and name.
        if (node == null) {//说明该主机还未缓存下来
            NutHomeNode curNewNode = new NutHomeNode();
            curNewNode.id = stationId;
            curNewNode.hardwareType = generation;
            curNewNode.name = stationName;
            checkNodes.add(curNewNode);
        } else {
            checkNodes.add(node);
            // The cached host is checked first, then each of its child nodes in list order.
            if (node.nodes != null && node.nodes.size() > 0) {
                for (int i = 0; i < node.nodes.size(); i++) {
                    //如果当前正在查到传感器，就设置hardwareType
                    if (stationNodeId > 0) {
                        // The child whose id matches stationNodeId takes the intent's generation
                        // and name and gets isOffLine 0 before its online check.
                        if (node.nodes.get(i).id == stationNodeId) {
                            node.nodes.get(i).hardwareType = generation;
                            node.nodes.get(i).name = stationName;
                            node.nodes.get(i).isOffLine = 0;
                        }
                    }
                    checkNodes.add(node.nodes.get(i));
                }
            }
        }

        // Every checked device gets a label and a row; only devices that NutUtils reports online
        // also get a DetectTask and a start message.
        synchronized (pendingDetects) {
            for (int i = 0; i < checkNodes.size(); i++) {
                // With status 1 this yields a device name plus the in-progress text, for example
                // PM2.5子机检测中... for a PM2.5 child.
                String deviceName = getDeviceLabel(checkNodes.get(i).hardwareType, 1);
                String statusText = getStatusText(checkNodes.get(i).hardwareType, 1);
                stationLabels.add(new StationLabel(checkNodes.get(i).id, deviceName));
                if (NutUtils.isDeviceOnline(checkNodes.get(i))) {
                    Message msg = Message.obtain();
                    msg.what = MSG_START_DETECT;
                    DetectTask task = new DetectTask(checkNodes.get(i).id, -1);
                    pendingDetects.add(task);
                    msg.obj = task;
                    // Starts are staggered by list position, offline entries included: the host at
                    // 0 ms, the third device at 2000 ms.
                    detectHandler.sendMessageDelayed(msg, i * 1000);
                    detectStatuses.add(new DetectStatus(checkNodes.get(i).id, checkNodes.get(i).hardwareType, checkNodes.get(i).name, statusText,
                            1));
                } else {
                    // Offline rows get status 3 and no task, so they never enter pendingDetects
                    // and are never polled.
                    statusText = getStatusText(checkNodes.get(i).hardwareType, 3);
                    detectStatuses.add(new DetectStatus(checkNodes.get(i).id, checkNodes.get(i).hardwareType, checkNodes.get(i).name, statusText,
                            3));
                }
            }
        }
        // The timer starts only after the lists are filled, since its ticks read pendingDetects;
        // the label rotation begins at once.
        adapter.notifyDataSetChanged();
        progressTimer.start();
        detectHandler.sendEmptyMessage(MSG_SWITCH_INFO);
    }

    /**
     * Sends the start-detect request for one device; the callback receives the same DetectTask
     * object held in pendingDetects.
     */
    protected void detectNow(DetectTask task) {
        DetectAtOnceRequest request = new DetectAtOnceRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), task.stationId,
                new DetectResponseCallback(this, task));
        request.doRequest();

    }

    /**
     * Marks the first pending task for this device as failed (status -1), removes it, and ends the
     * progress phase early if it was the last; a device that is not pending is ignored.
     */
    private void removePending(DetectTask task) {
        for (int i = 0; i < pendingDetects.size(); i++) {
            if (pendingDetects.get(i).stationId == task.stationId) {
                for (int j = 0; j < detectStatuses.size(); j++) {
                    if (detectStatuses.get(j).id == task.stationId) {
                        detectStatuses.get(j).detectStatus = -1;
                        detectStatuses.get(j).statusString = getStatusText(detectStatuses.get(j).deviceType, -1);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // Only the first matching task is removed; the method returns right after it.
                pendingDetects.remove(i);

                // When no task is left, finishDetect(false) runs before TIME_OUT ends, and the
                // closing count picks up from the current progress.
                if (pendingDetects.size() == 0) {
                    finishDetect(false);
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                // On a first-station screen the user must wait for the run to end; otherwise both
                // timers are cancelled before finish.
                if (!firstStation) {
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    if (resultTimer != null) {
                        resultTimer.cancel();
                        resultTimer = null;
                    }
                    finish();
                } else {
                    showToastRes(R.string.detect_first_station_back_tip);
                }
                break;
            }
        }
    }

    /**
     * Polls the server for one task's result by its stationId and requestId; with no network it
     * only shows a toast, and the next round tries again.
     */
    private void requestResult(DetectTask task) {
        if (!Util.isNetworkAvailable(this)) {
            showToast("网络连接失败，无法从网上获取检测数据");
        } else {
            DetectResultRequest request = new DetectResultRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), task.stationId, task.requestId,
                    new DetectResultCallback(this));
            request.doRequest();
        }
    }

    /**
     * Stops the progress timer if it is still running, then starts the closing countdown from the
     * current progress.
     */
    private void finishDetect(boolean fromTimer) {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        applyStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shrinkImage.clearAnimation();
        expandImage.clearAnimation();
        spinImage.clearAnimation();
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (null != resultTimer) {
            resultTimer.cancel();
            resultTimer = null;
        }
        // Drops every queued message, including the MSG_START_DETECT messages that finish leaves
        // in place.
        detectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the counter from its current value up to 100, then closes the screen.
     */
    class ResultCountdown extends CustomCountDownTimer {

        public ResultCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (null != resultTimer) {
                resultTimer.cancel();
                resultTimer = null;
            }
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 3280 ms left gives 100 - 41 + 1 = 60; every 80 ms tick adds one, capped at
            // 100.
            long remainCount = 100 - millisUntilFinished / MSG_NEXT + 1;
            if (remainCount > 100) {
                remainCount = 100;
            }

            countText.setText(remainCount + "");
        }
    }

    private void applyStatusBar() {
        // Example: progress 0.6 gives 40, plus one makes 41 steps, so the countdown lasts 41 * 80
        // = 3280 ms, and onTick maps 3280 ms left back to 60.
        int currentValue = (int) (100 * (1 - progress));
        currentValue++;
        resultTimer = new ResultCountdown(currentValue * MSG_NEXT, MSG_NEXT);
        resultTimer.start();
    }

    /**
     * Builds a row's status text: status 0 finished, 2 timed out, -1 failed, 3 offline, anything
     * else in progress. The host prefix is cleared for the four AIRNUT_TWO types, so only other
     * types keep it.
     */
    String getStatusText(int deviceType, int status) {
        String device = "主机";
        String statusStr = "检测中...";
        switch (status) {
            case 0: {
                statusStr = "检测完毕";
                break;
            }
            case 2: {
                statusStr = "检测超时";
                break;
            }
            case -1: {
                statusStr = "检测失败";
                break;
            }
            case 3: {
                statusStr = "设备已离线";
                break;
            }
        }
        DeviceType type = DeviceType.getTypeByValue(deviceType);
        switch (type) {
            case AIRNUT_TWO: {
                device = "";
                break;
            }
            case AIRNUT_TWO_NODE_PM25: {
                device = "";
                break;
            }
            case AIRNUT_TWO_NODE_CH2O: {
                device = "";
                break;
            }
            case AIRNUT_TWO_NODE_CO2: {
                device = "";
                break;
            }
        }
        return device + statusStr;
    }

    /**
     * Builds the label text for stationLabels: a device name by type (host, PM2.5, CH₂O or CO₂
     * child) followed by a status text, where only 0 and 2 replace the in-progress default.
     */
    private String getDeviceLabel(int deviceType, int status) {
        String device = "主机";
        String statusStr = "检测中...";
        switch (status) {
            case 0: {
                statusStr = "检测完毕";
                break;
            }
            case 2: {
                statusStr = "检测超时";
                break;
            }
        }
        DeviceType type = DeviceType.getTypeByValue(deviceType);
        switch (type) {
            case AIRNUT_TWO: {
                device = "主机";
                break;
            }
            case AIRNUT_TWO_NODE_PM25: {
                device = "PM2.5子机";
                break;
            }
            case AIRNUT_TWO_NODE_CH2O: {
                device = "CH₂O子机";
                break;
            }
            case AIRNUT_TWO_NODE_CO2: {
                device = "CO₂子机";
                break;
            }
        }
        return device + statusStr;
    }

    /**
     * Reschedules itself every 3000 ms while any label remains, so the chain stops once bindItem
     * has removed them all; rotateIndex counts the rounds.
     */
    private void cycleStationLabel() {
        synchronized (stationLabels) {
            if (null != stationLabels && stationLabels.size() > 0) {
                int index = rotateIndex % stationLabels.size();
                detectHandler.sendEmptyMessageDelayed(MSG_SWITCH_INFO, RESULT_UPDATE_INTERVAL - 1000);
                rotateIndex++;
            }
        }
    }

    /**
     * Shows detectStatuses as rows; statuses is the activity's own list, passed in by reference.
     */
    class DetectListAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<DetectStatus> statuses;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public DetectListAdapter(Context context, List<DetectStatus> statuses) {
            this.context = context;
            this.statuses = statuses;
        }

        public ItemViewHolder createItemHolder(ViewGroup parentView, int posi) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_detect_status, parentView, false);
            return new ItemViewHolder(view);
        }

        /**
         * Positions past the end of the list are ignored. Host rows get the host icon, and every
         * other type gets the node icon.
         */
        public void bindItem(ItemViewHolder itemHolder, int pos) {
            if (null != statuses && statuses.size() > pos) {
                if (statuses.get(pos).deviceType == DeviceType.AIRNUT_TWO.getValue()) {
                    itemHolder.icon.setImageResource(R.drawable.detect_icon_host);
                } else {
                    itemHolder.icon.setImageResource(R.drawable.detect_icon_node);
                }
                itemHolder.nameView.setText(statuses.get(pos).stationName);
                itemHolder.statusView.setText(statuses.get(pos).statusString);
                // Rows in a final state (0 for done or timeout, -1 for failure) are greyed and
                // their labels dropped from the rotation; offline rows (3) keep theirs.
                if (statuses.get(pos).detectStatus == 0 || statuses.get(pos).detectStatus == -1) {
                    itemHolder.nameView.setTextColor(context.getResources().getColor(R.color.detect_finished_text));
                    itemHolder.statusView.setTextColor(context.getResources().getColor(R.color.detect_finished_text));
                    synchronized (stationLabels) {
                        for (int j = 0; j < stationLabels.size(); j++) {
                            if (stationLabels.get(j).stationId == statuses.get(pos).id) {
                                stationLabels.remove(j);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return null == statuses ? 0 : statuses.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView statusView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Left empty, so hardware back does nothing and only tv_back can leave the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reached from the back button, from ResultCountdown and from a failed network check on a
     * first-station screen.
     */
    @Override
    public void finish() {
        super.finish();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Stops polling, the label rotation and the delayed finish; queued MSG_START_DETECT
        // messages stay until onDestroy.
        detectHandler.removeMessages(MSG_REQUEST_RESULT);
        detectHandler.removeMessages(MSG_CAN_SEND);
        detectHandler.removeMessages(MSG_SWITCH_INFO);
        detectHandler.removeMessages(MSG_DELAY_FINISH);
        // A first-station run always goes on to the main screen with this station set as current.
        if (firstStation) {
            NutCtrl.getInstance().setCurStation(stationId);
            Intent intent = new Intent(getApplicationContext(), MainAirInfoActivity.class);
            startActivity(intent);
        }
    }
}
