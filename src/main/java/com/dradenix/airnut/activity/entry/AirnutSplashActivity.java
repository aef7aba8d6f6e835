/*
 * Decides where the app goes on launch. The possible targets are the main screen,
 * FasterEntryActivity for login, or a switch-account dialog when the launching intent hands over a
 * user other than the stored one. onResume posts message 11 to JumpHandler, which runs
 * handleWeatherJump on the launching intent and opens MainAirInfoActivity only when that returns
 * true. A JUMP intent flagged from_moji_weather is unpacked into a MojiUserInfo and compared with
 * the account in AccountKeeper, then accepted, saved, or held in fields while the dialog is open.
 * Every other case ends in checkLoginState, and onPause always finishes the activity.
 */
package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.account.OauthUserInfo;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.main.MainAirInfoActivity;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CustomDialog;

public class AirnutSplashActivity extends BaseFragmentActivity{
	
	/**
	 * Receives the message posted from onResume, so the jump decision runs on the main thread
	 * after the activity is resumed.
	 */
	private Handler jumpHandler = new JumpHandler();
	/**
	 * Stays FROM_UNKNOWN unless the intent carries jump_from; its ordinal is forwarded to both
	 * FasterEntryActivity and MainAirInfoActivity.
	 */
	private JumpType jumpFrom = JumpType.FROM_UNKNOWN;
	/**
	 * Set only when the intent carries a non-empty moji_airnut_login_otherSnsnID; null otherwise,
	 * and then jumpToMainActivity leaves the extra off.
	 */
	private String otherSnsId = null;
	/**
	 * This field, sessionId and account are written only when the incoming user differs from the
	 * stored one, holding that pending login while the switch-account dialog is open; the locals
	 * in handleWeatherJump shadow them until then.
	 */
	MojiUserInfo userInfo; 
	String sessionId;
	String account;
	CustomDialog loginDialog;
	
    /**
     * Intents carry this as its ordinal under jump_from, so reordering or inserting constants
     * changes how already-sent values are read.
     */
    public enum JumpType {

        FROM_UNKNOWN,

        FROM_DRAWER,

        FROM_ADD_CITY,

        FROM_OWNER_PAGE,

        FROM_OWNER_LIVEVIEW,
        
        FROM_MESSAGE,
        
        FROM_PUSH_SETTING,
        
        FROM_PUSH_MSG;

    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Only the layout is set here; the views, presenter and permission hooks are left empty
	 * because all work happens from onResume.
	 */
	@Override
	protected void initData() {
		  setContentView(R.layout.activity_airnut_splash);
	}

	@Override
	protected void initViews() {
		  
	}

	@Override
	protected void initPresenter() {
		
	}

	@Override
	protected void initAfterPermission() {
		
	}
	
    @Override
    protected void onResume() {
    	// Posting instead of calling directly lets super.onResume finish before handleWeatherJump
    	// may start another activity or show a dialog.
    	jumpHandler.sendEmptyMessage(11);
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause removes the splash from the back stack once
        // FasterEntryActivity, MainAirInfoActivity or anything else takes the foreground.
        finish();
    }
    
    /**
     * Opens the login screen, passing on where the jump came from and any other SNS id so the flow
     * can continue after login.
     */
    final void getMissingPermissions() {
		Intent intent = new Intent(getApplicationContext(),FasterEntryActivity.class);
		intent.putExtra("jump_from", jumpFrom.ordinal());
		intent.putExtra("moji_airnut_login_otherSnsnID", otherSnsId);
		startActivity(intent);
	}
    
	/**
	 * Returns true when the caller should go straight to the main screen. It returns false when
	 * the login screen or the switch-account dialog has been shown instead. Only intents with the
	 * JUMP action and from_moji_weather set to true are unpacked. All others, and any unpacking
	 * that throws, fall back to checkLoginState.
	 */
	private boolean handleWeatherJump(Intent intent) {
		if (intent != null) {
			// Any non-JUMP action returns here, so none of the extras below are read.
			if (!"com.dradenix.airnut.action.JUMP".equals(intent.getAction())) {
				return checkLoginState();
			}
			MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump action = " + intent.getAction());
			// Requiring both hasExtra and a true value means an explicit false is treated the same
			// as no flag.
			if (intent.hasExtra("from_moji_weather")
					&& intent.getBooleanExtra("from_moji_weather", false)) {
				String sessionId = null;
				String userId = null;
				String snsId = null;
				String phone = null;
				String account = null;
				String bgUrl = null;
				MojiUserInfo userInfo = new MojiUserInfo();
				String userInfoStr = null;
				try {
					
					MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),
							"handlerWeatherJump intent.hasExtra(MOJI_AIRNUT_LOGIN_USERINFO) = "
									+ intent.hasExtra(
											"moji_airnut_login_userinfo"));
					if (intent.hasExtra("moji_airnut_login_userinfo")) {
						userInfoStr = intent
								.getStringExtra("moji_airnut_login_userinfo");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_USERINFO received");

						if (Util.isNotEmpty(userInfoStr)) {
							// The JSON uses single-letter keys mapped by WeatherJumpInfo; each
							// non-empty field is then copied onto userInfo, and empty ones leave
							// the MojiUserInfo defaults in place.
							WeatherJumpInfo weatherJumpInfo = new Gson().fromJson(userInfoStr, WeatherJumpInfo.class);
							if (weatherJumpInfo != null) {
								if (Util.isNotEmpty(weatherJumpInfo.nickName)) {
									userInfo.nickname = weatherJumpInfo.nickName;
								}
								if (Util.isNotEmpty(weatherJumpInfo.timestamp)) {
									// A timestamp that is not a long throws NumberFormatException,
									// which the catch below logs before the method falls through
									// to checkLoginState.
									userInfo.expireTime = Long.parseLong(weatherJumpInfo.timestamp);
								}
								if (Util.isNotEmpty(weatherJumpInfo.gender)) {
									userInfo.openId = weatherJumpInfo.gender;
								}
								if (Util.isNotEmpty(weatherJumpInfo.accountType)) {
									userInfo.type = weatherJumpInfo.accountType;
								}
								if (Util.isNotEmpty(weatherJumpInfo.userId)) {
									userInfo.refreshToken = weatherJumpInfo.userId;
								}
								if (Util.isNotEmpty(weatherJumpInfo.phone)) {
									userInfo.loginType = weatherJumpInfo.phone;
								}
								if (Util.isNotEmpty(weatherJumpInfo.avatarUrl)) {
									userInfo.snsNickName = weatherJumpInfo.avatarUrl;
								}
								if (Util.isNotEmpty(weatherJumpInfo.snsId)) {
									userInfo.snsId = weatherJumpInfo.snsId;
								}
							}
						} 
					}
					
					if (intent
							.hasExtra("moji_airnut_login_sessionid")) {
						sessionId = intent
								.getStringExtra("moji_airnut_login_sessionid");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_SESSIONID received");

						// An empty session id is normalised to null so saveAccount later skips
						// saving it.
						if (!Util.isNotEmpty(sessionId)) {
							sessionId = null;
						}
					}

					if (intent.hasExtra("moji_airnut_login_userid")) {
						userId = intent
								.getStringExtra("moji_airnut_login_userid");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_USERID content = " + userId);

						if (Util.isNotEmpty(userId)) {
							userInfo.userId = userId;
						}
					}

					if (intent.hasExtra("moji_airnut_login_snsid")) {
						snsId = intent
								.getStringExtra("moji_airnut_login_snsid");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_SNSID content = " + snsId);
						if (Util.isNotEmpty(snsId)) {
							// A non-empty moji_airnut_login_snsid extra overrides the snsId taken
							// from the JSON, because this step runs after the JSON is parsed.
							userInfo.snsId = snsId;
						}
					}

					if (intent.hasExtra("moji_airnut_login_phone")) {
						phone = intent
								.getStringExtra("moji_airnut_login_phone");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_PHONE content = "
										+ phone);
						if (Util.isNotEmpty(phone)) {
							userInfo.mobile = phone;
						}
					}

					if (intent.hasExtra("moji_airnut_login_account")) {
						account = intent
								.getStringExtra("moji_airnut_login_account");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_ACCOUNT content = "
										+ account);
						if (!Util.isNotEmpty(account)) {
							account = null;
						}
					}

					if (intent.hasExtra("moji_airnut_login_bgURL")) {
						bgUrl = intent
								.getStringExtra("moji_airnut_login_bgURL");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_BACKGROUND_URL content = "
										+ bgUrl);
						if (Util.isNotEmpty(bgUrl)) {
							userInfo.backgroundUrl = bgUrl;
						}
					}

					if (intent.hasExtra("moji_airnut_login_otherSnsnID")) {
						String otherSnsnId = intent
								.getStringExtra("moji_airnut_login_otherSnsnID");
						MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump MOJI_AIRNUT_LOGIN_OTHER_SNSID content = "+ otherSnsnId);
						if (Util.isNotEmpty(otherSnsnId)) {
							this.otherSnsId = otherSnsnId;
						}
					}

					if (intent.hasExtra("jump_from")) {
						// The ordinal indexes values() directly, so a value outside 0..7 throws
						// ArrayIndexOutOfBoundsException, lands in the catch, and ends in
						// checkLoginState.
						jumpFrom = JumpType.values()[intent.getIntExtra("jump_from", JumpType.FROM_UNKNOWN.ordinal())];
					}
					MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump mJumpFrom = " + jumpFrom);
					
					// Without either an SNS id or an account there is nothing to log in with, so
					// control drops to checkLoginState at the end.
					if (Util.isNotEmpty(userInfo.snsId) || Util.isNotEmpty(account)) {
						AccountKeeper akper = AccountKeeper.getInstance();
						MojiUserInfo locInfo = akper.getMojiUserInfo();
						// A stored user with an SNS id is compared with the incoming one; with no
						// stored SNS id the incoming user is saved directly below.
						if (locInfo != null && Util.isNotEmpty(locInfo.snsId)) {
							if (locInfo.snsId.equals(userInfo.snsId)) {// 已经登录了同一个用户
								MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump same");
								return true;
							}
							// A different user is already stored, so the incoming data is kept in
							// fields and the user decides through the dialog; returning false
							// keeps the splash from jumping.
							this.sessionId = sessionId;
							this.userInfo = userInfo;
							this.account = account;
							applyStatusBar();
							return false;
						}
						//userInfo信息丢失
						saveAccount(sessionId, account,userInfo);
						// The incoming user has just been saved as the current account, so the
						// caller can go straight to the main screen.
						return true;
					}
				} catch (Exception e) {
					// Any parsing or saving failure is only logged; the method then falls through
					// to checkLoginState.
					MojiLog.error(AirnutSplashActivity.class.getSimpleName(), e);
				}
			}
		}

		return checkLoginState();
	}

	/**
	 * Persists a handed-over login. The session id and numeric SNS id are saved when present, then
	 * the account with an empty password and the type from userInfo.type. A MOJI type stores the
	 * MojiUserInfo as is; other types copy its fields into an OauthUserInfo with the account as
	 * userId. Integer.parseInt and Integer.valueOf throw on non-numeric or null input, which
	 * propagates to the caller.
	 */
	final void saveAccount(String sessionId, String account,MojiUserInfo userInfo) {
		if(Util.isNotEmpty(sessionId)){
			AccountKeeper.saveSessionId(sessionId);
		}
		if(Util.isNotEmpty(userInfo.snsId)){
			AccountKeeper.saveSnsId(Integer.parseInt(userInfo.snsId));
		}
		// Integer.valueOf unboxes into toAccountType's int parameter; userInfo.type must be a
		// numeric string at this point.
		AccountManager.ACCOUNT_TYPE type=toAccountType(Integer.valueOf(userInfo.type));
		AccountKeeper.getInstance().saveAccount(account, "", type);
		if(type==AccountManager.ACCOUNT_TYPE.MOJI){
			AccountKeeper.getInstance().saveMojiUserInfo(userInfo);
		}else{
			// Third-party accounts are stored as OAuth info rather than a MojiUserInfo, so only
			// the fields OauthUserInfo holds are carried over.
			OauthUserInfo oauthInfo=new OauthUserInfo();
			oauthInfo.expireTime=userInfo.expireTime;
			if(Util.isNotEmpty(userInfo.loginType)){
				oauthInfo.loginType=Integer.parseInt(userInfo.loginType);
			}
			oauthInfo.nickName=userInfo.snsNickName;
			oauthInfo.openId=userInfo.openId;
			oauthInfo.refreshToken=userInfo.refreshToken;
			oauthInfo.userId=account;
			AccountKeeper.getInstance().saveOauthInfo(oauthInfo);
		}
	}

	/**
	 * Maps the numeric account type to the enum: 0 MOJI, 1 WEIBO, 2 TENCENT, 3 WEIXIN. Any other
	 * value, for example 7, also becomes MOJI.
	 */
	private AccountManager.ACCOUNT_TYPE toAccountType(int accountType) {
		AccountManager.ACCOUNT_TYPE type;
        switch (accountType) {
            case 0:
                type = AccountManager.ACCOUNT_TYPE.MOJI;
                break;
            case 1:
                type = AccountManager.ACCOUNT_TYPE.WEIBO;
                break;
            case 2:
                type = AccountManager.ACCOUNT_TYPE.TENCENT;
                break;
            case 3:
                type = AccountManager.ACCOUNT_TYPE.WEIXIN;
                break;
            default:
            	type = AccountManager.ACCOUNT_TYPE.MOJI;
                break;
        }
		return type;
	}
	
	/**
	 * Builds and shows the switch-account dialog; both buttons get listeners created with this
	 * activity, which can read the pending userInfo, sessionId and account fields.
	 */
	private void applyStatusBar(){
		loginDialog=new CustomDialog.Builder(this).setTitle(R.string.dialog_switch_account_title).setMessage(R.string.dialog_switch_account_message)
				.setPositiveButton(R.string.dialog_switch_account_ok, new AirnutSplashLoginListener(this)).
				setNegativeButton(R.string.dialog_cancel_text, new AirnutSplashDismissListener(this)).create();
		loginDialog.show();
	}

	/**
	 * A login counts as present when an account name is stored and it is either a MOJI account or
	 * has OAuth info. For example, a stored WEIBO account without OAuth info returns false.
	 */
	private boolean checkLoginState() {
		boolean result = false;
		AccountKeeper akeeper = AccountKeeper.getInstance();
		if (!TextUtils.isEmpty(akeeper.getAccount())) {
			AccountManager.ACCOUNT_TYPE type = akeeper.getAccountType();
			if(AccountManager.ACCOUNT_TYPE.MOJI == type){
				result = true;
			} else if (akeeper.getOauthInfo() != null){
				result = true;
			}else {
				result = false;
			}
		} else {
			result = false;
		}

		// Opening the login screen here means every false result has already started
		// FasterEntryActivity, so callers only act on true.
		if(!result){
			getMissingPermissions();
		}
		
		return result;
	}
	
	// keys of the moji_airnut_login_userinfo JSON
	private class WeatherJumpInfo{
		/**
		 * Gson fills these public fields from the matching single-letter JSON keys; any absent key
		 * leaves its field null.
		 */
		@SerializedName("d")
		public String accountType;
		@SerializedName("e")
		public String gender;
		@SerializedName("c")
		public String nickName;
		@SerializedName("b")
		public String userId;
		@SerializedName("f")
		public String phone;
		@SerializedName("h")
		public String avatarUrl;
		@SerializedName("a")
		public String snsId;
		@SerializedName("g")
		public String timestamp;
	}
	
	 /**
	  * Inner, non-static class, so it can call handleWeatherJump and getIntent on the enclosing
	  * activity.
	  */
	 private class JumpHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump handleMessage msg =  " + msg.what);
			if (msg != null) {
				// Only message 11, sent from onResume, triggers the jump; other message codes are
				// ignored.
				if (msg.what == 11) {
					boolean   b = handleWeatherJump(getIntent());
					MojiLog.debug(AirnutSplashActivity.class.getSimpleName(),"handlerWeatherJump handleMessage b =  " + b);
					if (b) {
						jumpToMainActivity();
					}
				}
			}
		}
	}
	 
	/**
	 * Opens the main screen with the jump origin and, when present, the other SNS id, then
	 * finishes so back does not return to the splash.
	 */
	final void jumpToMainActivity() {
		Intent intent = new Intent(this,MainAirInfoActivity.class);
		intent.putExtra("jump_from", jumpFrom.ordinal());
		if (Util.isNotEmpty(otherSnsId)) {
			intent.putExtra("moji_airnut_login_otherSnsnID", otherSnsId);
		}
		startActivity(intent);
		finish();
	}

	

	
}
