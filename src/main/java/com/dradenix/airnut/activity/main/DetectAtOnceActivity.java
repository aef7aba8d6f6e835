/*
 * Runs a timed detection screen for one station. It reads the station and device generation from
 * the launching Intent, then either starts a BLE detection (sport devices) or sends a network
 * detection request. A DetectProgressTimer then drives the screen: each tick sets the percentage
 * and a status message chosen from bands of remaining time. In the later bands the status methods
 * send DetectResultRequest calls through checkNetworkAndDetect, and requestSent and requestCounter
 * limit how often they go out. startCompleteTimer swaps the progress timer for a
 * DetectCompleteTimer that counts the missing percent up to 100 and then finishes. initViews must
 * run before initPresenter, which uses the close button, rings and animation sets it creates.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.bleconn.event.SportDataEvent;
import com.dradenix.airnut.bleconn.utils.BleConst;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.data.enumdata.ENV_LEVEL;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.DetectAtOnceRequest;
import com.dradenix.airnut.net.DetectResultRequest;
import com.dradenix.airnut.net.UpdateStationLocationRequest;
import com.dradenix.airnut.util.Util;

import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetectAtOnceActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Default timings in ms. initAfterPermission overrides them for sport and generation-0 devices before the
	 * progress timer is built, so that timer always uses the final values.
	 */
	private long totalDuration = 40 * 1000;
	private long segmentDuration = 24 * 1000;
	private long startOffset = 1 * 1000;
	private long longStageDuration = 16 * 1000;
	private long mediumStageDuration = 14 * 1000;
	private long shortStageDuration = 10 * 1000;
	private long finalStageDuration = 6 * 1000;

	/**
	 * Sport devices replace totalDuration and segmentDuration with these 18 s and 15 s values; the
	 * other timings keep their defaults.
	 */
	private long sportTotalDuration = 18 * 1000;
	private long sportSegmentDuration = 15 * 1000;


	/**
	 * Per-percent time in ms for DetectCompleteTimer, which runs for the missing percent plus one
	 * times this value and ticks once per step. Generation-0 devices use 90.
	 */
	private long progressStep = 80L;

	/**
	 * Read once from the application context when the instance is built; the code indexes entries
	 * 0 through 9, so the array needs at least ten entries.
	 */
	private final String[] statusMessages = Gl.getAppContext().getResources()
			.getStringArray(R.array.detect_status_messages);

	private DetectProgressTimer progressTimer;
	private DetectCompleteTimer completeTimer;

	/**
	 * When true the station layout is shown, back and close are blocked until detection completes,
	 * and finish opens MainAirInfoActivity.
	 */
	private boolean stationFirst;
	private long stationId;
	private ENV_LEVEL envLevel;
	private String stationName = "";

	private ImageView closeButton;
	private ImageView spinnerView;
	private TextView percentText;
	private TextView headerText;
	private TextView statusText;
	private LinearLayout envLayout;

	ImageView outerRing;

	ImageView innerRing;

	AnimationSet expandAnimation;

	AnimationSet shrinkAnimation;

	private ENV_LEVEL initialEnvLevel;

	boolean updateAddress;

	/**
	 * While true, neither status method sends a result request.
	 */
	boolean stopped = false;
	private NumberFormat percentFormat;

	/**
	 * Set when a result request goes out and blocks further sends until cleared;
	 * checkNetworkAndDetect clears it when the network is missing.
	 */
	boolean requestSent = false;

	// counts status ticks; a result request is sent on the first of every four
	private int requestCounter = 0;

	/**
	 * Set only in the progress timer's onFinish; until then a first-time station cannot leave
	 * through back or close.
	 */
	private boolean detectCompleted = false;

	/**
	 * Chooses the timings, whether BLE or network detection starts, and which status method runs;
	 * 1 when the Intent has no generation extra.
	 */
	int deviceGeneration = 1;

	/**
	 * Static, so shared by every instance; updateStationLocation sends whatever these hold, with
	 * the coordinates turned into strings.
	 */
	public static double stationLatitude;
	public static double stationLongitude;
	public static String stationProvince;
	public static String stationCity;
	public static String stationDistrict;
	public static String stationStreet;
	public static String stationAddress;

	/**
	 * Fraction of totalDuration elapsed, written on each progress tick and read by
	 * startCompleteTimer so the finishing count resumes from the same percent.
	 */
	private float progressRatio;

	public DetectAtOnceActivity() {
		this.initialEnvLevel = ENV_LEVEL.GOOD;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_detect_at_once);
		Intent intent = getIntent();
		this.stationFirst = intent
				.getBooleanExtra("station-first", false);
		this.stationId = intent.getLongExtra("station-id", -1L);
		String envLevelStr = intent.getStringExtra("station_env");
		if (!TextUtils.isEmpty(envLevelStr)) {
			// The extra must name an ENV_LEVEL constant, or valueOf throws
			// IllegalArgumentException; when it is absent envLevel stays null.
			this.envLevel = ENV_LEVEL.valueOf(envLevelStr);
		}
		this.updateAddress = intent.getBooleanExtra("isUpdateAddress",
				false);
		this.stationName = intent.getStringExtra("station-name");
		// A missing or non-positive station-id falls back to the station NutCtrl holds as current.
		if (this.stationId <= 0L) {
			this.stationId = NutCtrl.getInstance().getCurStationId();
		}
		this.deviceGeneration = intent.getIntExtra("generation", 1);
	}

	@Override
	protected void initAfterPermission() {

		// Locale.US gives ASCII digits and a trailing percent sign, which the progress tick strips
		// before Integer.parseInt.
		this.percentFormat = NumberFormat.getPercentInstance(Locale.US);

		// Sport devices detect over BLE and send no network start request; all others ask the
		// server to start detecting.
		if (NutUtils.isSportDevice(deviceGeneration)) {
			BleController.getInstance().startDetect();

			totalDuration =sportTotalDuration ;
			segmentDuration = sportSegmentDuration;

		}else{
			if (this.deviceGeneration == 0) {
				// generation 0 devices need a longer detection
				totalDuration = 74 * 1000;
				segmentDuration = 56 * 1000;
				progressStep = 90L;
			}
			startDetectRequest();
		}

		getMissingPermissions();
	}

	/**
	 * Only creates and starts the progress timer, ticking every 300 ms over the final
	 * totalDuration.
	 */
	private void getMissingPermissions() {
		this.progressTimer = new DetectProgressTimer(totalDuration,
				300L);
		this.progressTimer.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// headerText is assigned in initViews, so the check covers a resume before the views are
		// bound.
		if (this.headerText != null)
			this.headerText.setText(R.string.detect_at_once_title);

	}

	/**
	 * Common exit: cancelling the progress timer first stops further ticks from updating views or
	 * sending requests after finish.
	 */
	final void applyStatusBar() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}
		finish();
	}

	private void startDetectRequest() {
		// With no network detection cannot start, so it shows a toast and leaves at once;
		// otherwise DetectCallback receives the server's reply.
		if (!(Util.isNetworkAvailable((Context) this))) {
			showToastRes(R.string.network_connection_fail);
			applyStatusBar();
			return;
		}
		DetectAtOnceRequest request = new DetectAtOnceRequest(
				"" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				stationId, new DetectCallback(this));
		request.doRequest();
	}

	/**
	 * Bands are measured back from totalDuration in quarters of segmentDuration. With the default
	 * 40 s and 24 s: above 34 s message 0; 34 to 28 s message 8 for two-device generations, else
	 * 1; 28 to 22 s message 2; 22 to 16 s message 3; 16 to 0 s message 4; otherwise message 7. The
	 * last two bands also try to send a result request each tick.
	 */
	private String getStatusText(long remainMs) {
		String statusText = statusMessages[7];
		long threeQuarterDuration = totalDuration - segmentDuration / 4;
		if (remainMs > threeQuarterDuration) {
			statusText = statusMessages[0];
		} else if ((remainMs <= threeQuarterDuration)
				&& (remainMs > totalDuration - segmentDuration / 2)) {
			statusText = NutUtils.isTwoDevice(deviceGeneration) ? statusMessages[8]
					: statusMessages[1];
		} else if ((remainMs <= totalDuration - segmentDuration / 2)
				&& (remainMs > totalDuration - 3 * segmentDuration / 4)) {
			statusText = statusMessages[2];
		} else if ((remainMs <= totalDuration - 3 * segmentDuration / 4)
				&& (remainMs > totalDuration - segmentDuration)) {
			statusText = statusMessages[3];
			// A request goes out only at counter 0, and the counter freezes while requestSent
			// stays set. For example, a send leaves the counter at 1; once requestSent is cleared,
			// ticks at 1, 2 and 3 send nothing and the fourth tick sends again.
			if (!this.stopped) {
				if (!this.requestSent) {
					if (this.requestCounter == 0) {
						this.requestSent = true;
						checkNetworkAndDetect(this.stationId);
					}
					this.requestCounter++;
					if (this.requestCounter == 4)
						this.requestCounter = 0;
				}
			}
		} else if ((remainMs <= totalDuration - segmentDuration)
				&& (remainMs > 0L)) {
			statusText = statusMessages[4];
			if (!this.stopped && !this.requestSent) {
				if (this.requestCounter == 0) {
					this.requestSent = true;
					checkNetworkAndDetect(this.stationId);
				}
				this.requestCounter++;
				if (this.requestCounter == 4)
					this.requestCounter = 0;
			}
		}
		return statusText;
	}

	/**
	 * Replaces the progress timer with a finishing count. Example: progressRatio 0.75 leaves 25
	 * percent, plus one is 26, so the timer runs 26 × 80 = 2080 ms in 80 ms ticks, and its onTick
	 * formula turns 2080 ms left back into 75.
	 */
	final void startCompleteTimer() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}
		int i = (int) (100.0F * (1.0F - this.progressRatio));
		i++;
		this.completeTimer = new DetectCompleteTimer(i * this.progressStep,
				this.progressStep);
		this.completeTimer.start();
	}

	@Override
	protected void initViews() {
		this.headerText = ((TextView) findViewById(R.id.header_text));
		ImageView stationImg = ((ImageView) findViewById(R.id.station_img));
		LinearLayout stationLayout = ((LinearLayout) findViewById(R.id.station_layout));
		RelativeLayout systemLayout = ((RelativeLayout) findViewById(R.id.system_layout));
		if (this.stationFirst) {
			stationImg.setVisibility(View.VISIBLE);
			stationLayout.setVisibility(View.VISIBLE);

			systemLayout.setVisibility(View.GONE);
		} else {
			stationImg.setVisibility(View.GONE);
			stationLayout.setVisibility(View.GONE);
			systemLayout.setVisibility(View.VISIBLE);
		}
		this.envLayout = ((LinearLayout) findViewById(R.id.weather_container));
		// Only WORST and POOR get their own background; every other level, and a missing one, uses
		// the good background.
		if (this.envLevel != null)
			switch (this.envLevel) {
			case WORST:
				this.envLayout
						.setBackgroundResource(R.drawable.airnut_bg_worst);
				break;
			case POOR:
				this.envLayout.setBackgroundResource(R.drawable.airnut_bg_poor);
				break;
			default:
				this.envLayout.setBackgroundResource(R.drawable.airnut_bg_good);
				break;
			}
		else {
			this.envLayout.setBackgroundResource(R.drawable.airnut_bg_good);
		}
		this.outerRing = ((ImageView) findViewById(R.id.detecting_outer_ring));
		this.innerRing = ((ImageView) findViewById(R.id.detecting_inner_ring));
		this.spinnerView = ((ImageView) findViewById(R.id.detecting_spinner));

		Animation spinnerAnimation = AnimationUtils.loadAnimation(this,
				R.anim.detect_rotate);
		spinnerAnimation.setInterpolator(new LinearInterpolator());
		this.spinnerView.setAnimation(spinnerAnimation);

		this.statusText = ((TextView) findViewById(R.id.atonce_status_text));

		this.closeButton = ((ImageView) findViewById(R.id.title_bar_back));

		this.percentText = ((TextView) findViewById(R.id.percent_text));
		this.percentText.setText("0");
		this.statusText.setText(statusMessages[7]);

		// The outer ring grows to 1.2 and the inner ring shrinks to 0.8 over 2 s about their
		// centres (type 1 is Animation.RELATIVE_TO_SELF, pivot 0.5). Each alpha fades in over 1 s,
		// then reverses once, so it is back at 0 when the scale ends; fill-after holds that end
		// state.
		this.expandAnimation = new AnimationSet(true);
		ScaleAnimation expandScale = new ScaleAnimation(1.0F, 1.2F, 1.0F,
				1.2F, 1, 0.5F, 1, 0.5F);
		expandScale.setFillAfter(true);
		expandScale.setDuration(2000L);
		expandScale.setRepeatCount(0);
		expandScale.setRepeatMode(Animation.RESTART);
		AlphaAnimation expandFade = new AlphaAnimation(0.0F, 1.0F);
		expandFade.setDuration(1000L);
		expandFade.setFillAfter(true);
		expandFade.setRepeatMode(Animation.REVERSE);
		expandFade.setRepeatCount(1);
		this.expandAnimation.addAnimation(expandScale);
		this.expandAnimation.addAnimation(expandFade);
		this.shrinkAnimation = new AnimationSet(true);
		ScaleAnimation shrinkScale = new ScaleAnimation(1.0F, 0.8F, 1.0F,
				0.8F, 1, 0.5F, 1, 0.5F);
		shrinkScale.setFillAfter(true);
		shrinkScale.setDuration(2000L);
		shrinkScale.setRepeatCount(0);
		shrinkScale.setRepeatMode(Animation.RESTART);
		AlphaAnimation shrinkFade = new AlphaAnimation(0.0F, 1.0F);
		shrinkFade.setDuration(1000L);
		shrinkFade.setFillAfter(true);
		shrinkFade.setRepeatMode(Animation.REVERSE);
		shrinkFade.setRepeatCount(1);
		this.shrinkAnimation.addAnimation(shrinkScale);
		this.shrinkAnimation.addAnimation(shrinkFade);
	}

	@Override
	protected void initPresenter() {
		// Registering lets onSportDataEvent pass BLE readings to the station; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		this.closeButton.setOnClickListener(this);
		this.innerRing.startAnimation(this.shrinkAnimation);
		this.outerRing.startAnimation(this.expandAnimation);
		this.shrinkAnimation
				.setAnimationListener(new DetectTopFadeListener(this));
		this.expandAnimation
				.setAnimationListener(new DetectBottomFadeListener(this));
	}

	private void checkNetworkAndDetect(long stationId) {
		// Clears requestSent, then leaves the screen through applyStatusBar; requestDetectResult
		// checks the network again on its own.
		if (!(Util.isNetworkAvailable((Context) this))) {
			requestSent = false;
			showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u65e0\u6cd5\u4ece\u7f51\u4e0a\u83b7\u53d6\u68c0\u6d4b\u6570\u636e");
			applyStatusBar();
			return;
		}
		requestDetectResult(stationId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (this.spinnerView != null)
			this.spinnerView.clearAnimation();
		if (this.outerRing != null)
			this.outerRing.clearAnimation();
	}

	@Override
	public void onTitleBack(View view) {
		// Same rule as onClick and onBackPressed: a first-time station stays on screen with a
		// toast until the progress timer's onFinish sets detectCompleted.
		if (!this.detectCompleted && stationFirst)
			showToast("\u7a7a\u6c14\u679c\u6b63\u5728\u68c0\u6d4b\uff0c\u8bf7\u4f11\u606f\u4e00\u4f1a\u513f");
		else
			applyStatusBar();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_back:
			if (!this.detectCompleted && stationFirst) {
				showToast("\u7a7a\u6c14\u679c\u6b63\u5728\u68c0\u6d4b\uff0c\u8bf7\u4f11\u606f\u4e00\u4f1a\u513f");
				break;
			}
			applyStatusBar();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (!this.detectCompleted && stationFirst)
			showToast("\u7a7a\u6c14\u679c\u6b63\u5728\u68c0\u6d4b\uff0c\u8bf7\u4f11\u606f\u4e00\u4f1a\u513f");
		else
			applyStatusBar();
	}

	/**
	 * Sends the station's coordinates and address parts from the static fields;
	 * DetectCheckCallback handles the reply.
	 */
	final void updateStationLocation() {
		UpdateStationLocationRequest request = new UpdateStationLocationRequest(
				"" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				stationId, "" + stationLatitude, "" + stationLongitude,
				stationProvince, stationCity, stationDistrict, stationStreet,
				stationAddress, new DetectCheckCallback(this));
		request.doRequest();
	}

	/**
	 * Used for sport and fun devices. The bands start startOffset after the start and step by
	 * thirds of segmentDuration. With the sport 18 s and 15 s: above 17 s message 7; 17 to 12 s
	 * message 8 for CH2O or 0 for PM2.5; 12 to 7 s message 2; 7 to 2 s message 3; at 2 s or less
	 * message 9. From the 12 s mark, fun devices also try a result request each tick, gated as in
	 * getStatusText.
	 */
	private String getDeviceStatusText(int generation, long remainMs) {
		String statusText = statusMessages[7];
		if (remainMs > totalDuration - startOffset) {
			;
		} else if (remainMs <= totalDuration - startOffset
				&& remainMs > totalDuration - segmentDuration/3 - startOffset) {
			if (NutUtils.isCH2ODevice(generation)) {
				statusText = statusMessages[8];
			} else if (NutUtils.isPM25Device(generation)) {
				statusText = statusMessages[0];
			} else if (NutUtils.isCH2ODevice(generation)) {
				statusText = statusMessages[1];
			}
		} else if (remainMs <= totalDuration - segmentDuration/3 - startOffset
				&& remainMs > totalDuration - segmentDuration * 2/3 - startOffset) {
			statusText = statusMessages[2];
			if (!this.stopped && !this.requestSent
					&& NutUtils.isFunDevice(generation)) {
				if (this.requestCounter == 0) {
					this.requestSent = true;
					checkNetworkAndDetect(this.stationId);
				}
				this.requestCounter++;
				if (this.requestCounter == 4)
					this.requestCounter = 0;
			}
		} else if ((remainMs <= totalDuration - segmentDuration *2/3 - startOffset)
				&& (remainMs > totalDuration - 3 * segmentDuration / 3 - startOffset)) {
			statusText = statusMessages[3];
			if (!this.stopped && !this.requestSent
					&& NutUtils.isFunDevice(generation)) {
				if (this.requestCounter == 0) {
					this.requestSent = true;
					checkNetworkAndDetect(this.stationId);
				}
				this.requestCounter++;
				if (this.requestCounter == 4)
					this.requestCounter = 0;
			}
		} else if (!bleStopped) {
			statusText = statusMessages[9];
			bleStopped = true;
			BleController.getInstance().stopDetect();

			if (!this.stopped && !this.requestSent
					&& NutUtils.isFunDevice(generation)) {
				if (this.requestCounter == 0) {
					this.requestSent = true;
					checkNetworkAndDetect(this.stationId);
				}
				this.requestCounter++;
				if (this.requestCounter == 4)
					this.requestCounter = 0;
			}
		}else{
			statusText=statusMessages[9];
		}
		return statusText;
	}

	private boolean bleStopped;

	@Subscribe
	public void onSportDataEvent(SportDataEvent event) {
		// Stores each BLE reading for this station in NutCtrl; EventBus calls this on the posting
		// thread by default.
		NutCtrl.getInstance().updateStationData(stationId, event.homeNode);
	}

	@Override
	public  void  finish(){
		// Every finish call, whether from the timers, the back handlers or a failed network check,
		// makes this station current and selected, posts FINISH_MANAGE_MORE_ACTIVITY and clears
		// BleConst.enabled. MainAirInfoActivity opens only for a first-time station.
		super.finish();
		NutCtrl.getInstance().setCurStation(stationId);
		NutCtrl.getInstance().setSelectStation();
		EventBus.getDefault().post(
				new ChangeEvent(ChangeEvent.EventMessage.FINISH_MANAGE_MORE_ACTIVITY));
		BleConst.enabled = false;
		if (stationFirst) {
			startActivity(new Intent(getApplicationContext(),
					MainAirInfoActivity.class));
		}

	}

	/**
	 * Package-visible and sent with each result request; 0 until other code assigns it.
	 */
	long detectTime;

	private void requestDetectResult(long stationId) {
		// Here a missing network only shows a toast and returns, leaving requestSent and the
		// screen as they are.
		if (!(Util.isNetworkAvailable((Context) this))) {
			showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u65e0\u6cd5\u4ece\u7f51\u4e0a\u83b7\u53d6\u68c0\u6d4b\u6570\u636e");
			return;
		}
		DetectResultRequest request = new DetectResultRequest(
				"" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				stationId, detectTime, new DetectResultCallback(this, stationId));
		request.doRequest();
	}

	/**
	 * Counts the missing percent up to 100 after startCompleteTimer, shows message 5 from 99 on,
	 * then closes the screen.
	 */
	class DetectCompleteTimer extends CustomCountDownTimer {

		public DetectCompleteTimer(long millisInFuture,
								   long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			showToast("\u68c0\u6d4b\u5b8c\u6210");

			if (DetectAtOnceActivity.this.completeTimer != null) {
				DetectAtOnceActivity.this.completeTimer.cancel();
				DetectAtOnceActivity.this.completeTimer = null;
			}

			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each elapsed progressStep adds one percent. For example, with 80 ms steps and 400 ms
			// left, 100 - 5 + 1 = 96. The +1 can push the value past 100, hence the clamp.
			long percent = 100L - millisUntilFinished / progressStep + 1L;
			percent = (percent > 100L) ? 100L : percent;
			percentText.setText("" + percent);
			if (percent >= 99L) {
				String status = statusMessages[5];
				statusText.setText(status);
			}
		}
	}

	/**
	 * Main progress loop over totalDuration. Each tick updates progressRatio, the percentage and
	 * the status, and the status methods may send result requests as a side effect.
	 */
	class DetectProgressTimer extends CustomCountDownTimer {
		final DetectAtOnceActivity activity = DetectAtOnceActivity.this;

		public DetectProgressTimer(long millisInFuture,
								   long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Marks detection complete, which unblocks back and close. At 95 percent or more it
			// posts UpdateAirnutListRunnable after 500 ms; otherwise nothing more happens here.
			detectCompleted = true;
			// Relies on percentText holding a plain integer, as onTick writes it.
			int percent = Integer.parseInt(percentText.getText().toString());
			if (percent >= 95) {
				new Handler().postDelayed(new UpdateAirnutListRunnable(this),
						500);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, totalDuration 40000 with 10000 ms left gives 0.75, which is formatted
			// as "75%" and trimmed to "75".
			progressRatio = 1.0f - millisUntilFinished / (float) totalDuration;
			String str = percentFormat.format(progressRatio);
			str = str.substring(0, str.length() - 1);
			if (Integer.parseInt(str) > 100) {
				percentText.setText("100");
				statusText.setText(statusMessages[6]);
				new Handler()
						.postDelayed(new DetectTimeoutRunnable(this), 500L);
			} else {
				percentText.setText(str);
				// Sport and fun devices use the startOffset-shifted thirds of getDeviceStatusText;
				// every other generation uses the quarter bands of getStatusText.
				String statusStr =(NutUtils.isSportDevice(deviceGeneration))||NutUtils.isFunDevice(deviceGeneration)?getDeviceStatusText(deviceGeneration, millisUntilFinished): getStatusText(millisUntilFinished);
				statusText.setText(statusStr);

			}
		}
	}
}
