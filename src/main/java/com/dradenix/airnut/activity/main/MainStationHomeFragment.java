/*
 * Shows one station's page: its detail, owner header, praise faces and a paged comment list, and
 * keeps a locally persisted list of station details. requestStationDetail fetches the detail,
 * fills the header views and the child head fragment, caches the detail, and then calls
 * getStationCommentsHttp(null) for the first comment page. Later pages are requested by the scroll
 * listener, which passes mUpdateTime as the cursor. mIsRefreshing is shared by the
 * pull-to-refresh, scroll and comment callbacks so that only one page load runs at a time.
 * EventBus handlers, registered in onCreate and unregistered in onDestroy, reload the page, share
 * it, and insert into or delete from the cached list.
 */
package com.dradenix.airnut.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.owner.OwnerHomeActivity;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.DeleteFromStationHomeListEvent;
import com.dradenix.airnut.eventbus.GagCancelEvent;
import com.dradenix.airnut.eventbus.InsertIntoStationHomeListEvent;
import com.dradenix.airnut.eventbus.StationShareEvent;
import com.dradenix.airnut.net.CommentArrForGetRequest;
import com.dradenix.airnut.net.CommentForNormalRequest;
import com.dradenix.airnut.net.CommentForReplyRequest;
import com.dradenix.airnut.net.CommentRemoveRequest;
import com.dradenix.airnut.net.CommentReportRequest;
import com.dradenix.airnut.net.GagUserOrCancelRequest;
import com.dradenix.airnut.net.StationDetailRequest;
import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.net.data.ConcernUser;
import com.dradenix.airnut.net.data.StationComment;
import com.dradenix.airnut.net.data.StationDetail;
import com.dradenix.airnut.net.entity.CommentArrResp;
import com.dradenix.airnut.net.entity.CommentEvaResp;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.entity.StationDetailResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ParseCommentsUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.Base64Util;
import com.dradenix.airnut.view.AnimationBGView;
import com.dradenix.airnut.view.PullToFreshContainer;
import com.dradenix.airnut.view.ResizeLayout;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on StationHomeBaseFragment: mListView, mCommentList, mCommentListAdapter,
 * mCommentListviewWrap, mEditComment, mRlReplyBar, mTvReply and mSendStateType are not declared
 * here, so they come from that superclass or its ancestors.
 */
@SuppressLint("NewApi")
public class MainStationHomeFragment extends StationHomeBaseFragment{

	/**
	 * Fragment管理器
	 */
	private FragmentManager    mFragmentMgr;
	/**
     * 触发下拉刷新，上拉加载的view
     */
    private PullToFreshContainer  mRefreshView;
    /**
     * 头部
     */
    private LinearLayout mHeadView;
    /**
     * 尾部加载
     */
    private LinearLayout mFootView;
    
    // 监听键盘弹出引起的尺寸变化
 	private ResizeLayout resize_layout;
  	// 当前展示的站点详情
 	private StationDetail mCurStation;
 	// 宣言
 	private RelativeLayout mRlManifesto;
 	// 站长头像
 	private RoundImageView mIvStationerHead;
 	// 站长名
 	private TextView mTvStationOwnerName;
 	// 编辑image
 	private ImageView mIvEdit;
 	// 宣言Tv
 	private TextView mTvStationerDeclaration;
 	// 赞的列表布局
 	private LinearLayout mLlPraiseLayout;
 	// 赞的数量Tv
 	private TextView mTvPraiseCount;
 	// GrideView
 	private GridView mGvPraiseFace;
 	// 赞的头像列表Adapter
 	private PraiseFaceGridAdapter mPraiseFaceAdapter;
 	// 赞的头像列表
 	private List<CommentInfo> mPraiseFaceList = new ArrayList<CommentInfo>();
 	// 赞的数量
    private String mPraiseCount;
    // 站点所属用户的snsId
    private String mSnsId;
    // 当前站点id
    private String mStationId;
    // 是否是我的站点
	private boolean mIsMyStation;
	// 每页请求的评论条数
 	private static final int PAGE_SIZE = 20;
 	// 站点页是否显示完全部评论
 	private boolean mIsEnd = false;
 	// 上拉刷新中
 	private boolean mIsRefreshing = false;
 	// 分页加载评论的时间标记
 	private String mUpdateTime;
 	// 空气等级，决定头部背景
 	private int mLevelNum = -1;
	/**
	 * 网络请求数据相关
	 */
	// 是否是我的空气,默认是，由首页进入
	private boolean mIsOwnPage = true;
	// 是否需要在界面恢复时再次请求网络数据
	private boolean mUpdateUINoNet = false;
	/**
	 * Cache相关
	 */
	private List<StationDetail> mStationHomeList = new ArrayList<StationDetail>();
	
	/**
	 * Width of one praise-face column: screen width minus 40dp of margin, split into 7. For
	 * example, 1080 px at density 3 gives (1080 - 120) / 7 = 137 px.
	 */
	private int mColumnWidth;

	/**
	 * Returns the field itself, so changes made by a caller show up here at once but are persisted
	 * only when one of the list methods below saves it.
	 */
	public List<StationDetail> getStationHomeList() {
		return mStationHomeList;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy. EventBus rejects a second register of the same
		// subscriber, so this must not also be called elsewhere.
		EventBus.getDefault().register(this);
	}
	/**
	 * 初始化参数
	 */
	@Override
	protected void initArgs() {
		// Copies the persisted list into memory. A null result simply leaves the cache empty.
		List<StationDetail> stationHomeList = AccountKeeper.getInstance().getStationHomeList();
        if(stationHomeList != null) {
        	mStationHomeList.addAll(stationHomeList);
        }
		Intent intent = getActivity().getIntent() ; 
		// -1 is the default and means no background override in initView. Values 1 to 3 pick one
		// of three backgrounds.
		mLevelNum = intent.getIntExtra("level_num", -1);
		mStationId = intent.getStringExtra("station-id");
		mSnsId = intent.getStringExtra("sns-id");
		// 从首页进入
		if(TextUtils.isEmpty(mStationId)) {
			mStationId = AccountKeeper.getStationId() ; 
		// 从其他页面进入，保存stationId
		} else {
		    AccountKeeper.saveStationId(mStationId) ; 
		}
		if (TextUtils.isEmpty(mSnsId)) {
			// With no sns-id extra, the page is taken to be the viewer's own. Ids are compared as
			// strings, so the numeric getSnsId is concatenated with "".
			mSnsId = AccountKeeper.getSnsId() + "";
			mIsMyStation = true;
		} else {
			mIsMyStation = mSnsId.equals(AccountKeeper.getSnsId() + ""); 
		}
		int screenWidth = UiUtil.getScreenWidth();
		// 综合屏幕宽度和margin计算
		mColumnWidth = (screenWidth - ((int)(40 * ResUtil.getDensity()))) / 7;
	}

	@Override
	protected int initWindow() {
		return R.layout.station_home_main_fragment ;
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView(View view) {
		// The head fragment is declared in station_home_upper, which this fragment inflates, so it
		// belongs to the child fragment manager.
		mFragmentMgr = getChildFragmentManager() ;
		
		// refresh初始化
        mRefreshView = (PullToFreshContainer)view.findViewById(R.id.ll_pulltorefresh);
        // Only installs the listener. Its callbacks run on a later user pull, by which time
        // mListView and the other fields below are set.
        initPullRefresh();
        
        // 初始化listview和header 
        mListView = (ListView) view.findViewById(R.id.lv_comment_list);
        // 上半部分
        mHeadView = (LinearLayout) mInflater.inflate(R.layout.station_home_upper, null) ; 
        // The header takes list position 0, which is why smoothScrollToFirst scrolls to position 1
        // to reach the first comment.
        mListView.addHeaderView(mHeadView) ;
        // Only levels 1, 2 and 3 replace the background. Any other value keeps the layout's
        // default.
        if(mLevelNum != -1) {
        	AnimationBGView bgAnim = (AnimationBGView) mHeadView.findViewById(R.id.animationBGView1) ;
	        if(mLevelNum == 1) {
		 	    bgAnim.setBackgroundResource(R.drawable.airnut_bg_good);
		    } else if(mLevelNum == 2) {
		     	bgAnim.setBackgroundResource(R.drawable.airnut_bg_poor);
		    } else if(mLevelNum == 3) {
		        bgAnim.setBackgroundResource(R.drawable.airnut_bg_worst);
		    }
        }
        // footView初始化
        mFootView = (LinearLayout) mInflater.inflate(R.layout.com_loading_view, null) ;
        mFootView.setBackgroundColor(0xd8dce4);
        // listview不要间距
        mListView.setDividerHeight(0);
        resize_layout = (ResizeLayout)view.findViewById(R.id.resize_layout);
        
        mRlManifesto = (RelativeLayout) mHeadView.findViewById(R.id.rl_manifesto);
        mIvStationerHead = (RoundImageView)view.findViewById(R.id.iv_stationer_head);
        mTvStationOwnerName = (TextView)view.findViewById(R.id.tv_station_owner_name);
        mTvStationerDeclaration = (TextView)view.findViewById(R.id.tv_stationer_declaration);
        mIvEdit = (ImageView)view.findViewById(R.id.iv_edit);
        mLlPraiseLayout = (LinearLayout)view.findViewById(R.id.ll_praise_layout);
        mTvPraiseCount = (TextView)view.findViewById(R.id.tv_praise_count);
        mGvPraiseFace = (GridView)view.findViewById(R.id.gallery_praise_face);
        mPraiseFaceAdapter = new PraiseFaceGridAdapter(getActivity(), mPraiseFaceList);
        // Seven columns match the divisor used for mColumnWidth and the click handler, which
        // treats position 6 as the "more" cell.
        mGvPraiseFace.setNumColumns(7);
        mGvPraiseFace.setColumnWidth(mColumnWidth);
        mGvPraiseFace.setAdapter(mPraiseFaceAdapter);
        
        // Called last, after every field this class uses has been assigned.
        super.initView(view) ; 
	}
	/*
     * 设置下拉刷新
     */
    private void initPullRefresh() {
        // 这里用来自定义下来刷新时loading时文字的更改
        mRefreshView.setTextResId(R.string.loading);
        // 下拉刷新，上拉加载更多时监听回调
        mRefreshView.setRefreshListener(new PullToFreshContainer.OnContainerRefreshListener() {
            // Sets mIsRefreshing so the scroll listener won't start a page load. finishPullRefresh
            // completes the indicator only while this flag is set.
            @Override
            public void onRefresh() {
            	EventManager.getInstance().track(EVENT_TAG.HOME_CONTAINER_PULL);
            	// 标记刷新中
                mIsRefreshing = true;
                // After a 200 ms delay, a known station id reloads its detail. Without an id, the
                // host activity's fetch is started, which assumes that activity is a
                // MainSlidingActivity.
                new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 自己页面，或站点不为空站，刷数
						if (!TextUtils.isEmpty(mStationId)) {
							// 有网络，去网络请求数据
							if (Util.isNetworkAvailable()) {
								requestStationDetail();
							} else {
								showToastRes(R.string.network_exception);
								// 刷新本地
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										finishPullRefresh();
									}
								}, 1000);
							}
						// 如果是空站点，加载空站点icon，进入加载界面
						} else {
							if (Util.isNetworkAvailable()) {
								if(getActivity() != null) {
									((MainSlidingActivity)getActivity()).getOwnAndAttendAirnutHttp(true);
								}
							} else {
								showToastRes(R.string.network_exception);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										finishPullRefresh();
									}
								}, 1000);
							}
						}
					}
				}, 200);
            }

            // Left empty. More comments are loaded by the list's scroll listener instead.
            @Override
            public void onLoadMore() {
            }
        });
    }
    
    @Override
	protected void initEvent() {
    	super.initEvent();
    	
    	mGvPraiseFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 5 open a user's page and position 6 opens the full praise list.
				// Positions above 6 do nothing.
				if (position <= 5) {
					MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
					// If the tapped face has the signed-in user's snsId, the user's own page opens
					// instead of the user card.
					if (userInfo != null && userInfo.snsId.equals(mPraiseFaceList.get(position).snsId)) {
						// 从其他用户页面点自己名字或头像，进入自己的社交页面
						Intent intent = new Intent(getActivity(), OwnerHomeActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), StationCardMajorActivity.class);
						intent.putExtra("USER_SNSID", mPraiseFaceList.get(position).snsId);
						intent.putExtra("USER_NICK", mPraiseFaceList.get(position).name);
						startActivity(intent);
					}
				} else if(position == 6) {
					// 赞列表
					Intent intent = new Intent(getActivity(), PraiseListActivity.class);
					intent.putExtra("praise-count", mPraiseCount);
					intent.putExtra("station-id", mCurStation.id + "");
					startActivity(intent);
				}
			}
		});
    	// 宣言编辑
    	mIvEdit.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				closeKeyboard();
				EventManager.getInstance().track(EVENT_TAG.STATIONER_EDIT);
				// 编辑宣言
				Intent intent = new Intent(getActivity(), StationMasterDeclarationActivity.class);
				intent.putExtra("station-id", mStationId);
				intent.putExtra("tvStationDeclaration", mTvStationerDeclaration.getText().toString());
				// Request code 20 is matched in onActivityResult to show the edited declaration.
				startActivityForResult(intent, 20);
			}
		});
    	
    	// listview滑动到底部加载更多
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑动到底部加载更多 和 重复请求
				if (totalItemCount != 0
						&& (firstVisibleItem + visibleItemCount) >= totalItemCount // 滚动至最后一个时
						&& mCommentList != null && !mCommentList.isEmpty() //防止页面列表为空
						&& mIsEnd == false    // 页面已经全部展示完毕，不再请求数据
						&& mIsRefreshing == false // 防止重复请求
						) {
					if (Util.isNetworkAvailable()) {
						mIsRefreshing = true;
						// mUpdateTime holds the cursor returned by the previous page.
						// requestStationDetail resets it to "" before the first page is loaded.
						getStationCommentsHttp(mUpdateTime);
					} else {
						showToastRes(R.string.network_exception);
					}
				}
			}
		});
		// 删除，举报，gag
		mCommentListviewWrap.setCommentListener(new CommentListviewWrap.CommentListener() {
			
			@Override
			public void delete(CommentInfo commentInfo) {
				if (Util.isNetworkAvailable()) {
					deleteCommentHttp(commentInfo);
				} else {
					showToastRes(R.string.network_exception);
				}
			}
			
			@Override
			public void report(CommentInfo commentInfo) {
				if (Util.isNetworkAvailable()) {
					reportCommentHttp(commentInfo);
				} else {
					showToastRes(R.string.network_exception);
				}
			}
			
			// 回复
			@Override
			public void replyClick(final CommentInfo commentInfo) {
				// Stored right away because sendReplyCommentHttp reads the commentId and name of
				// this comment when the reply is sent.
				mReplyCommentInfo = commentInfo;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The reply text and the SendReplyComment state are set first, and the
						// reply bar is shown 10 ms after that.
						setEmotionVisibility(false);
						mTvReply.setText(ResUtil.getString(R.string.reply) + commentInfo.name + "：");
						mSendStateType = StateType.SendReplyComment;
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mRlReplyBar.setVisibility(View.VISIBLE);
							}
						}, 10);
					}
				}, 200);
			}
			
			@Override
			public void gag(CommentInfo commentInfo) {
				if (Util.isNetworkAvailable()) {
					gagUserHttp(commentInfo);
				} else {
					showToastRes(R.string.network_exception);
				}
			}
			// 取消gag
			@Override
			public void gagCancel(CommentInfo commentInfo) {
				if (Util.isNetworkAvailable()) {
					gagCancelUserHttp(commentInfo);
				} else {
					showToastRes(R.string.network_exception);
				}
			}
		});
		
		// 站点所有人头图点击进入其详情页面
		mIvStationerHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mCurStation stays null until a detail request succeeds or a local load method
				// sets it, so a tap before then only shows a toast.
				if (mCurStation != null) {
					EventManager.getInstance().track(EVENT_TAG.STATIONER_HEADER_CLICK);
					MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
					if (userInfo != null) {
						// The signed-in user's snsId is compared with sid as a string. A match
						// opens the user's own page.
						if (!TextUtils.isEmpty(userInfo.snsId) && userInfo.snsId.equals(mCurStation.sid + "")) {
							// 从其他用户页面点自己名字或头像，进入自己的社交页面
							Intent intent = new Intent(getActivity(), OwnerHomeActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), StationCardMajorActivity.class);
							intent.putExtra("USER_SNSID", mCurStation.sid + "");
							intent.putExtra("USER_NICK", mCurStation.nn);
							startActivity(intent);
						}
					}
				} else {
					showToast("数据无效，请刷新后重试");
				}
			}
		});
		
		// 解决和系统监听键盘冲突
		resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// 键盘收起且输入框为空时，隐藏回复栏
				if (h > oldh && mEditComment != null && mEditComment.getText().toString().length() == 0 ) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Runs 10 ms later, so the view may already be gone. The null check
							// covers that case.
							if(mRlReplyBar != null) { //防止mRlReplyBar被回收
								if (mRlReplyBar.getVisibility() == View.VISIBLE) {
									mRlReplyBar.setVisibility(View.GONE);
								}
							}
						}
					}, 10);
				}
			}
		});
	}
	/**
	 * 关闭键盘
	 */
	public void closeKeyboard() {
		// Does nothing until both the input view and the host activity exist. Also hides a visible
		// reply bar.
		if (mEditComment != null && getActivity() != null) {
			if (mRlReplyBar != null && mRlReplyBar.getVisibility() == View.VISIBLE) {
				mRlReplyBar.setVisibility(View.GONE);
			}
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
        	mEditComment.clearFocus();
		}
	}
	/**
	 * 发送普通评论
	 */
	@Override
    protected void sendNormalComment(String comment) {
		// Offline sends never reach the server. The comment is only reported by a toast.
		if (Util.isNetworkAvailable()) {
			sendNormalCommentHttp(comment);
		} else {
			showToastRes(R.string.network_exception);
		}
	}
	/**
	 * 发送回复评论
	 */
	@Override
    protected void sendReplyComment(String comment) {
		if (Util.isNetworkAvailable()) {
			sendReplyCommentHttp(comment);
		} else {
			showToastRes(R.string.network_exception);
		};
	}
	/**
	 * 修改宣言结果返回
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 20 with RESULT_OK updates the text, and it takes data's extra without a
		// null check. The declaration is changed locally, with no reload.
		if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
			mTvStationerDeclaration.setText(data.getStringExtra("station-declara"));
		} 
	}
    /**
     * 发送评论请求
     */
	private void sendNormalCommentHttp(String comment) {
		// The loading dialog is dismissed in both callbacks.
		showLoadingDialog();
		CommentForNormalRequest request = new CommentForNormalRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), mStationId, comment, new RequestCallback<CommentEvaResp>() {
					
					@Override
					public void onRequestSucceed(CommentEvaResp resp) {
						dismissLoadingDialog();
						// On success, the returned comment is put at the top, the adapter
						// refreshed, and the list scrolled to the first comment. Otherwise
						// resp.rc.p is shown as a toast.
						if (resp.ok()) {
							EventManager.getInstance().track(EVENT_TAG.COMMENT_NORMAL_FINISH);
							showToast("评论成功");
							StationComment stationComment = resp.cm;
							addOneCommentToListTop(stationComment);
							
							mCommentListAdapter.notifyDataSetChanged();
							smoothScrollToFirst();
							mEditComment.clearFocus();
						} else {
							showToast(resp.rc.p);
						}
					}
					
					@Override
					public void onRequestErr(Throwable e) {
						dismissLoadingDialog();
						showExceptionToast(e);
					}
				});
		request.doRequest();
	
	}
	/**
	 * 发送回复评论
	 */
	private void sendReplyCommentHttp(String comment) {
		showLoadingDialog();
		// Requires replyClick to have set mReplyCommentInfo. Its commentId is sent with the reply
		// text.
		CommentForReplyRequest request = new CommentForReplyRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), mStationId, comment, mReplyCommentInfo.commentId, new RequestCallback<CommentEvaResp>() {
							
							@Override
							public void onRequestSucceed(CommentEvaResp resp) {
								dismissLoadingDialog();
								if (resp.ok()) {
									EventManager.getInstance().track(EVENT_TAG.COMMENT_REPLY_FINISH);
									showToast("回复 " + mReplyCommentInfo.name + " 成功");
									StationComment stationComment = resp.cm;
									addOneCommentToListTop(stationComment);
									
									mCommentListAdapter.notifyDataSetChanged();
									smoothScrollToFirst();
									mEditComment.clearFocus();
								} else {
									showToast(resp.rc.p);
								}
								
							}
							
							@Override
							public void onRequestErr(Throwable e) {
								dismissLoadingDialog();
								showExceptionToast(e);
							}
						});
				request.doRequest();
	}
	/**
	 * 发送评论时，向顶端添加一条评论
	 */
	private void addOneCommentToListTop(StationComment stationComment){
		// 添加到最前面
		CommentInfo commentInfo = ParseCommentsUtil.toCommentInfo(stationComment);
		// Index 0 keeps the newest comment first, matching the order getStationCommentsHttp
		// builds.
		mCommentList.add(0, commentInfo);
		// 更新评论总数
		if (mCommentListviewWrap != null) {
			String count = mCommentListviewWrap.getCount();
			if (TextUtils.isEmpty(count)) {
				count = "0";
			}
			// An empty count counts as 0, so "" becomes "1" and "41" becomes "42". A count that is
			// not numeric makes Long.parseLong throw.
			mCommentListviewWrap.setCount((Long.parseLong(count) + 1) + "");
		}
	}
	/**
	 * 删除评论请求
	 * @param commentInfo
	 */
	private void deleteCommentHttp(final CommentInfo commentInfo) {
		CommentRemoveRequest request = new CommentRemoveRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), mStationId, commentInfo.commentId, new RequestCallback<MojiBaseResp>() {
					
					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						if (resp.ok()) {
							showToast("删除成功");
							// Removes by equals, which is the same test the paging code uses with
							// contains.
							mCommentList.remove(commentInfo);
							if (mCommentListviewWrap != null) {
								String countStr = mCommentListviewWrap.getCount();
								if(!TextUtils.isEmpty(countStr)) {
									long count = Long.parseLong(countStr);
									// The count is lowered only when it is 1 or more, so "0" stays
									// "0". An empty count is left untouched.
									if(count >= 1) {
										mCommentListviewWrap.setCount((count - 1) + "");
									}
								}
							} 
							mCommentListAdapter.notifyDataSetChanged();
						} else {
							showToast(resp.rc.p);
						}
					}
					
					@Override
					public void onRequestErr(Throwable e) {
						showExceptionToast(e);
					}
				});
		request.doRequest();
	}
	
	/**
	 * 举报请求
	 * @param commentInfo
	 */
	private void reportCommentHttp(CommentInfo commentInfo) {
		// A successful report only shows a toast. The comment stays in the list.
		CommentReportRequest request = new CommentReportRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), mStationId, commentInfo.commentId, new RequestCallback<MojiBaseResp>() {
					
					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						if (resp.ok()) {
							showToast("举报成功，谢谢您的参与！");
						} else {
							showToast(resp.rc.p);
						}
					}
					
					@Override
					public void onRequestErr(Throwable e) {
						showExceptionToast(e);
					}
				});
		request.doRequest();
	}
	/**
	 * gag请求
	 * @param commentInfo
	 */
	private void gagUserHttp(final CommentInfo commentInfo) {
		// The same request class handles gag and cancel. The path "/HAS/Gag" here and
		// "/HAS/GagCancel" below choose the action, and the target is the comment author's snsId.
		GagUserOrCancelRequest request = new GagUserOrCancelRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), mStationId, commentInfo.snsId, "/HAS/Gag", new RequestCallback<MojiBaseResp>() {
					
					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						if (resp.ok()) {
							showToastRes(R.string.sns_gag_success);
							// Changes the CommentInfo instance held in mCommentList, so every view
							// of that item sees the new state.
							commentInfo.isGag = true;
						} else {
							showToast(resp.rc.p);
						}
					}
					
					@Override
					public void onRequestErr(Throwable e) {
						showExceptionToast(e);
					}
				});
		request.doRequest();
	}
	/**
	 * 取消gag请求
	 * @param commentInfo
	 */
	private void gagCancelUserHttp(final CommentInfo commentInfo) {
		GagUserOrCancelRequest request = new GagUserOrCancelRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), mStationId, commentInfo.snsId, "/HAS/GagCancel", new RequestCallback<MojiBaseResp>() {
					
					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						if (resp.ok()) {
							showToastRes(R.string.sns_gag_cancel_success);
							commentInfo.isGag = false;
						} else {
							showToast(resp.rc.p);
						}
					}
					
					@Override
					public void onRequestErr(Throwable e) {
						showExceptionToast(e);
					}
				});
		request.doRequest();
	}
	
	
	/**
	 * 注销EventBus
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus刷新页面
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeEvent event) {
        // Only UPDATE_UI reloads. When offline, the reload is put off to the next onResume through
        // mUpdateUINoNet.
        if (ChangeEvent.EventMessage.UPDATE_UI.equals(event.getMessage())) {
        	if (Util.isNetworkAvailable()) {
        		requestStationDetail();
        	} else {
        		mUpdateUINoNet = true;
        	}
        }
    }
	@Override
	public void onResume() {
		super.onResume();
		// 界面恢复时，刷新
		if(mUpdateUINoNet) {
			if (Util.isNetworkAvailable()) {
				requestStationDetail();
        	} else {
        		showToastRes(R.string.network_exception);
        	}
			// Cleared on both branches, so one deferred event leads to at most one attempt on
			// resume.
			mUpdateUINoNet = false;
		}
	}
	/**
	 * 分享本站点
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StationShareEvent event) {
        // The text is built from the event's fields. The image path is the same one
        // saveJointScreen writes, so the share uses the image saved for mStationId by the last
        // successful requestStationDetail.
        String shareMessage = event.sn + ResUtil.getString(R.string.nut_all_environment_grade) + event.is + "，" + event.iresult + ResUtil.getString(R.string.nut_share_air_nut);
        ShareData shareData = new ShareData();
		shareData.mContent = shareMessage;
		shareData.mTitle = ResUtil.getString(R.string.airnut);
		shareData.mUrl = "";
		shareData.mImagePath = SDCardUtil.getSdCardPath() + "/moji/" +mStationId +"/picture_to_share_home.jpg";
		shareData.mImageShrinkPath = SDCardUtil.getSdCardPath() + "/picture_to_share_shrink.jpg";
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), ShareDialogActivity.class);
			intent.putExtra("share_data", new Gson().toJson(shareData));
			startActivity(intent);
		}
    }
	/**
     * 保存拼图到sdcard
     * @param sn 站点名
     */
    private void saveJointScreen(String sn) {
	    // Renders the header into an RGB_565 bitmap and places it under a 48dp white bar. The bar
	    // holds the name text and the back icon, and the manifesto's drawing cache is added below
	    // the header. For example, at density 3 the bar is 144 px, so a 1080x900 header gives a
	    // 1080x1044 result.
	    float density = ResUtil.getDensity() ;	    
	    int topHeight = (int) (48 * density);
		Bitmap navBar = null;
		if (mHeadView.getWidth() > 0 && mHeadView.getHeight() > 0) {
			mHeadView.setDrawingCacheEnabled(true);
			navBar = Bitmap.createBitmap(mHeadView.getWidth(), mHeadView
					.getHeight(), Bitmap.Config.RGB_565);
			mHeadView.draw(new Canvas(navBar));
		}
		// A header that has not been laid out yet, with width or height 0, produces nothing, and
		// no file is written.
		if (navBar == null) {
			return;
		}
		Bitmap result = Bitmap.createBitmap(mHeadView.getWidth(), topHeight + navBar.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(navBar, 0, topHeight, null);
		ColorDrawable drawable = new ColorDrawable(ResUtil.getColor(R.color.white));
		drawable.setBounds(0, 0, navBar.getWidth(), (int) (48 * density));
		drawable.draw(canvas);	
		
		Paint paint = new Paint();
		paint.setColor(ResUtil.getColor(R.color.black));
		paint.setTextSize(20 * density);
		// Names longer than 20 characters are cut to 20 and given "...". A 22-character name
		// becomes 23 characters.
		if(sn.length() > 20) {
			sn = sn.substring(0, 20);
			sn += "...";
		}
		canvas.drawText(sn, 48 * density , 30 * density, paint);		
		
		Bitmap back = null;
		// The back icon resource and the save both need the activity. Without it, no file is
		// written.
		if(getActivity() != null) {
			back = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.common_back) ;
			canvas.drawBitmap(back, 0, 0, null);
			mRlManifesto.setDrawingCacheEnabled(true);
			Bitmap mani= mRlManifesto.getDrawingCache();
			canvas.drawBitmap(mani, 0, navBar.getHeight() + topHeight, null);
			
			SDCardUtil.saveBitmap(result, SDCardUtil.getSdCardPath() + "/moji/" +mStationId +"/picture_to_share_home.jpg");  
		}
    }
    /**
     * 取消禁言后更新评论中的禁言状态
     * @param event
     */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GagCancelEvent event) {
		// Clears isGag on every loaded comment from the released account. Each comment's snsId is
		// assumed non-null.
		for (CommentInfo commentInfo : mCommentList) {
			if (commentInfo.snsId.equals(event.account)) {
				commentInfo.isGag = false;
			}
		}
	}
	/**
	 * 删除空气本相关设置
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeleteFromStationHomeListEvent event) {
		// 如果是他人空气本，不去删除主空气本缓存
		if(mIsOwnPage) {
			deleteFromStationHomeList(event.stationId);
		}
	}
	/**
	 * 插入空气本相关设置
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(InsertIntoStationHomeListEvent event) {
		// 如果是他人空气本，不去插入主空气本缓存
		if(mIsOwnPage) {
			StationDetailRequest request = new StationDetailRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), event.stationId,
					new RequestCallback<StationDetailResp>() {

						@Override
						public void onRequestSucceed(StationDetailResp resp) {
							if (resp.ok()) {
								final StationDetail stationDetail = resp.st;
								// The list is saved at insertIntoStationHomeList before the image
								// finishes loading. onLoadingComplete later replaces si on the
								// same object and saves the list again. If there is no activity in
								// the default-face branch, si keeps its short value.
								if(!TextUtils.isEmpty(stationDetail.si) && stationDetail.si.length() >= 7) {
									ImageLoader.getInstance().loadImage(stationDetail.si, new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											String headString = Base64Util.bitmapToBase64(loadedImage);
											stationDetail.si = headString;
											updateStationHomeList(stationDetail);
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											
										}
									});
								} else {
									if(getActivity() != null) {
										Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.sns_face_default);
										String headString = Base64Util.bitmapToBase64(bmp);
										stationDetail.si = headString;
									}
								}
							    // Appends even when a detail with the same id is already in the
							    // cache. This path does not check for duplicates.
							    insertIntoStationHomeList(stationDetail);
							}
						}

						@Override
						public void onRequestErr(Throwable e) {
							
						}
					});
			request.doRequest();
		}
	}
	/**
	 * 更新缓存
	 * @param st
	 * @return
	 */
	private boolean updateStationHomeList(StationDetail st) {
        
        // Linear search by id. When the loop ends without a break, i equals size, which means not
        // found.
        int i;
        for (i = 0; i < mStationHomeList.size(); i++) {
        	StationDetail tempStation = mStationHomeList.get(i);
            if (tempStation.id == st.id) {
                break;
            }
        }
        if(i < mStationHomeList.size()) {
        	mStationHomeList.remove(i);
            // Replaces the detail at the same index, so cache order is kept. The whole list is
            // then cleared and saved again.
            mStationHomeList.add(i, st);
            AccountKeeper.getInstance().clearStationHomeList();
            AccountKeeper.getInstance().saveStationHomeList(mStationHomeList);
            return true ;
        } else {
            return false ;
        }
    }
	/**
	 * 从列表删除某个站点
	 * @param stationId
	 * @return
	 */
	private boolean deleteFromStationHomeList(String stationId) {
		// Unlike updateStationHomeList, ids are compared as strings here, because the event
		// carries the id as a String.
		int i;
        for (i = 0; i < mStationHomeList.size(); i++) {
        	StationDetail tempStation = mStationHomeList.get(i);
            if ((tempStation.id + "").equals(stationId)) {
                break;
            }
        }
        if(i < mStationHomeList.size()) {
        	mStationHomeList.remove(i);
            AccountKeeper.getInstance().clearStationHomeList();
            AccountKeeper.getInstance().saveStationHomeList(mStationHomeList);
            return true ;
        } else {
            return false ;
        }
	}
	/**
	 * 插入新空气本
	 * @param st
	 */
	private void insertIntoStationHomeList(StationDetail st) {
        // Always appends at the end and rewrites the whole persisted list.
        mStationHomeList.add(st) ;
        AccountKeeper.getInstance().clearStationHomeList();
        AccountKeeper.getInstance().saveStationHomeList(mStationHomeList);
    }
	/**
	 * 缓存站点数据，已有则替换，否则追加到末尾
	 * @param st
	 */
	private void cacheStationHomeList(StationDetail st) {
		// 如果是他人空气本，不去更改主空气本缓存
    	if(mIsOwnPage) {
    		// Upsert: the detail replaces an entry with the same id, or is appended when none
    		// exists. Only the user's own page changes the cache.
    		boolean bool = updateStationHomeList(st);
            if (!bool) {
                insertIntoStationHomeList(st);
            }
    	}
    }
	/**
	 * 站点主页数据获取,获取station中包括用户信息
	 */
	private void requestStationDetail() {
		// While the request runs, the child head fragment shows the loading text.
		// finishPullRefresh puts back the no-data text.
		StationHomeHeadFragment fragment = (StationHomeHeadFragment)mFragmentMgr.findFragmentById(R.id.station_home_upper_head_fragment) ;
		if(fragment != null) {
			fragment.mTvNoData.setText(R.string.loading);
		}
		StationDetailRequest request = new StationDetailRequest(AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), mStationId, new RequestCallback<StationDetailResp>() {

			@Override
			public void onRequestSucceed(StationDetailResp resp) {
				if (resp.ok()) {
					// 如果进入页面时station-id和返回的不一样，不更新
					if (resp.st == null
							|| (!TextUtils.isEmpty(mStationId) && !mStationId.equals(resp.st.id + ""))) {
						return;
					}
					mCurStation = resp.st;
					mStationId = mCurStation.id + "";
					// Clearing the cursor makes the comment paging start again from the first
					// page.
					mUpdateTime = "";
					MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
					if (userInfo != null) {
						// sid is compared as a string with the signed-in user's snsId, and the
						// edit icon is shown only for the user's own station. With no user info,
						// the icon keeps its last state.
						mIsMyStation = (mCurStation.sid + "").equals(userInfo.snsId);
						if (mIsMyStation) {
							mIvEdit.setVisibility(View.VISIBLE);
						} else {
							mIvEdit.setVisibility(View.GONE);
						}
					}
					// A sid of 0 gives the comment wrapper an empty owner id instead of "0".
					if(mCurStation.sid == 0) {
						// 站点不存在
						mCommentListviewWrap.setOwnerSnsId("");
					} else {
						mCommentListviewWrap.setOwnerSnsId(mCurStation.sid + "");
					}
					StationHomeHeadFragment fragment = (StationHomeHeadFragment)mFragmentMgr.findFragmentById(R.id.station_home_upper_head_fragment) ;
					if(fragment != null) {
						fragment.setDataToView(mCurStation);
					}
					if(!TextUtils.isEmpty(mCurStation.sn) && getActivity() != null) {
						Activity activity = getActivity();
						// The title is set on whichever host type is present. MainSlidingActivity
						// is updated only when its current name differs.
						if(activity instanceof StationHomeActivity) {
							((StationHomeActivity)activity).setActionBarTitle(mCurStation.sn);
						}
					}
					if(!TextUtils.isEmpty(mCurStation.sn) && getActivity() != null) {
						Activity activity = getActivity();
						if(activity instanceof MainSlidingActivity) {
							if(TextUtils.isEmpty(((MainSlidingActivity)activity).getCurStationName()) || !((MainSlidingActivity)activity).getCurStationName().equals(mCurStation.sn)) {
								((MainSlidingActivity)activity).setActionBarTitle(mCurStation.sn);
							}
						}
					}
					if (!TextUtils.isEmpty(mCurStation.nn)) {
						mTvStationOwnerName.setText(mCurStation.nn);
					}
					if (!TextUtils.isEmpty(mCurStation.wd)) {
						mTvStationerDeclaration.setText(mCurStation.wd);
					} else {
						mTvStationerDeclaration.setText(ResUtil.getString(R.string.station_declaration));
					}
					
					if (!TextUtils.isEmpty(mCurStation.si) && mCurStation.si.length() >= 7) {
						// Captured so the callback updates the detail that was loaded, even if
						// mCurStation points elsewhere by the time the image arrives. After si is
						// swapped for the Base64 string, the detail is cached again.
						final StationDetail loadedStation = mCurStation;
						ImageLoader.getInstance().displayImage(mCurStation.si, mIvStationerHead, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								loadedStation.si = Base64Util.bitmapToBase64(loadedImage);
								cacheStationHomeList(loadedStation);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						
					} else {
						// A short or empty si is replaced by the Base64 default face, which is
						// shown and later cached.
						if(getActivity() != null) {
							Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.sns_face_default);
							mCurStation.si = Base64Util.bitmapToBase64(bmp);
							Base64Util.setImageFromBase64(mIvStationerHead, mCurStation.si);
						}
					}
					if (!TextUtils.isEmpty(mCurStation.sn)) {
						// Saves the share image now, while the header shows this station.
						saveJointScreen(mCurStation.sn);
					}
					// Caches at once, so si may still be a URI. If the image loads, the callback
					// above caches it again with Base64.
					cacheStationHomeList(mCurStation);
					mListView.setSelection(0);
					// The flag is set before the first page is requested, so the scroll listener
					// does not start a parallel page load meanwhile. The pull indicator is
					// completed just before the flag is set.
					finishPullRefresh();
					mIsRefreshing = true;					
					getStationCommentsHttp(null);
				} else {
					showToast(resp.rc.p);
					finishPullRefresh();
				}
				// Reached on both ok and error responses. The network error path below dismisses
				// the dialog on its own.
				dismissLoadingDialog();
			}

			@Override
			public void onRequestErr(Throwable e) {
				dismissLoadingDialog();
				finishPullRefresh();
				showExceptionToast(e);
			}
		});
		request.doRequest();
	}
	/**
	 * 评论列表获取,用户信息是在上面做的处理
	 */
	private void getStationCommentsHttp(final String updateTime) {
		// An empty or null cursor means the first page. mIsEnd is reset, and the footer is removed
		// before being added so it is never attached twice.
		if (TextUtils.isEmpty(updateTime)) {
			// 重新加载第一页
			mIsEnd = false;
			mListView.removeFooterView(mFootView);
			mListView.addFooterView(mFootView);
		}
		CommentArrForGetRequest request = new CommentArrForGetRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), mStationId, PAGE_SIZE + "", updateTime, new RequestCallback<CommentArrResp>() {
					
					@Override
					public void onRequestSucceed(CommentArrResp resp) {
						if (resp.ok()) {
							// 重新加载第一页时清空旧数据
							if (TextUtils.isEmpty(updateTime)) {
								// Old data is cleared only after a successful first page, so a
								// failed reload keeps what is shown.
								mCommentList.clear();
								mPraiseFaceList.clear();
							}
							// The next page is requested with this value as its cursor.
							mUpdateTime = resp.lut + "";
							// An empty page marks the end and removes the footer, so the scroll
							// listener stops asking.
							if (resp.cml == null || resp.cml.isEmpty()) {
								// 已经滚到底部了
								mIsEnd = true;
								// 防止数据不一致，增加滚到底部判断逻辑
								mListView.removeFooterView(mFootView);
							} else {
								int temp = resp.cml.size();
								if(TextUtils.isEmpty(updateTime)) {
									// The first page is walked backwards, inserting each comment
									// at 0, so the final order matches the response. For [A, B,
									// C], C goes in first, then B before it, then A, giving [A, B,
									// C]. The contains test skips comments that are already
									// present.
									for (int i = temp - 1; i >= 0; i--) {
										StationComment cml = resp.cml.get(i);
										CommentInfo commentInfo = ParseCommentsUtil.toCommentInfo(cml);
										// 避免重复
										if (!mCommentList.contains(commentInfo)) {
											mCommentList.add(0, commentInfo);
										} 
									}
								} else {
									// Later pages are appended in response order, again skipping
									// comments that are already present.
									for (int i = 0; i < temp; i++) {
										StationComment cml = resp.cml.get(i);
										CommentInfo commentInfo = ParseCommentsUtil.toCommentInfo(cml);
										if (!mCommentList.contains(commentInfo)) {
											mCommentList.add(commentInfo);
										} 
									}
								}
								// The end is reached once the loaded count reaches resp.cc. With
								// cc = 45 and PAGE_SIZE 20, pages give 20, 40, then 45, and the
								// third page ends it.
								if (mCommentList.size() >= resp.cc) {
									mIsEnd = true;
									mListView.removeFooterView(mFootView);
								}
								// 设置评论历史条数
								mCommentListviewWrap.setCount(resp.cc + "");
							}
							// A first page with no faces hides the praise row. Later pages without
							// faces leave it as it was.
							if (resp.su == null || resp.su.isEmpty()) {
								if(TextUtils.isEmpty(updateTime)) {
									mLlPraiseLayout.setVisibility(View.GONE);
								}
							} else {
								mLlPraiseLayout.setVisibility(View.VISIBLE);
								mPraiseCount = resp.sc + "";
								mTvPraiseCount.setText(mPraiseCount);
								// Faces are appended in response order, skipping ones that are
								// already present. Only a first page notifies the grid adapter
								// below.
								for (int i = 0; i < resp.su.size(); i++) {
									ConcernUser user = resp.su.get(i);
									CommentInfo commentInfo = ParseCommentsUtil.toCommentInfo(user);
									if(!mPraiseFaceList.contains(commentInfo)) {
										mPraiseFaceList.add(commentInfo);
									}
								}
							}
							if(TextUtils.isEmpty(updateTime)) {
								mPraiseFaceAdapter.notifyDataSetChanged();
							}
							mCommentListAdapter.notifyDataSetChanged();
							// The flag is cleared on success, on a non-ok response and on error,
							// so the scroll listener can try again.
							mIsRefreshing = false;
						} else {
							mIsRefreshing = false;
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						mIsRefreshing = false;
					}
				});
		request.doRequest();
	}
	/**
     * 站点点击后
     */
    public void othersSetMainView(String stationId) {
		// After this call the fragment treats the station as someone else's, and the cached-list
		// methods stop writing. The dialog is shown here and dismissed by requestStationDetail's
		// callbacks.
		mIsOwnPage = false;
		mListView.removeFooterView(mFootView);
		mStationId = stationId ;
		StationHomeHeadFragment fragment = (StationHomeHeadFragment)mFragmentMgr.findFragmentById(R.id.station_home_upper_head_fragment) ;
		if (Util.isNetworkAvailable()) {
			showLoadingDialog();
			requestStationDetail();	 
		} else {
			showToastRes(R.string.network_exception);
			if(fragment != null) {
				fragment.mTvNoData.setText(R.string.airnut_no_data);
			}
		}
    }
    /**
	 * 重新赋值刷新主页面,空气本中更换一个站点刷新
	 * @param stationId
	 */
    public void updateMainView(String stationId) {
		mListView.removeFooterView(mFootView);
		mStationId = stationId ;
		StationHomeHeadFragment fragment = (StationHomeHeadFragment)mFragmentMgr.findFragmentById(R.id.station_home_upper_head_fragment) ;
		int i;
        // Looks the station up in the cache. When no entry matches, the loop ends with i equal to
        // size.
        for (i = 0; i < mStationHomeList.size(); i++) {
            StationDetail tempStation = mStationHomeList.get(i);
            if (stationId.equals(tempStation.id + "")) {
            	mCurStation = tempStation;
            	if(fragment != null) {
            		fragment.setDataToView(mCurStation) ;
            	}
                break ;
            }
        }
        // A station that is not cached gets no local fill. Only the refresh starts, after 60 ms.
        // When offline, a toast is shown.
        if(i == mStationHomeList.size()) {
        	if (Util.isNetworkAvailable()) {
        		mListView.setSelection(0) ;
        		new Handler().postDelayed(new Runnable() {
        			@Override
        			public void run() {
	        			mRefreshView.startRefreshing();
        			}
        		}, 60) ;
        	} else {
        		showToastRes(R.string.network_exception);
        	}
        } else {
        	// For a cached station, the views are filled from the cache first, then the container
        	// refresh starts after 50 ms to fetch fresh data.
        	if (!TextUtils.isEmpty(mCurStation.nn)) {
				mTvStationOwnerName.setText(mCurStation.nn);
			}
			if (!TextUtils.isEmpty(mCurStation.wd)) {
				mTvStationerDeclaration.setText(mCurStation.wd);
			} else {
				mTvStationerDeclaration.setText(ResUtil.getString(R.string.station_declaration));
			} 
			// These methods compare the numeric ids, while requestStationDetail compares sid as a
			// string against the user's snsId.
			if(AccountKeeper.getSnsId() == (mCurStation.sid)) {
				mIvEdit.setVisibility(View.VISIBLE) ;
			} else {
				mIvEdit.setVisibility(View.GONE) ;
			}
			// 登陆以后没有icon数据会为空，需要请求网络获取图片
			if (!TextUtils.isEmpty(mCurStation.si)) {
				// si is expected to already be Base64 here, since the network paths replace it
				// before caching.
				Base64Util.setImageFromBase64(mIvStationerHead, mCurStation.si);
			}
			if (Util.isNetworkAvailable()) {
				mListView.setSelection(0) ;
				new Handler().postDelayed(new Runnable() {
        			@Override
        			public void run() {
	        			mRefreshView.startRefreshing();
        			}
        		}, 50) ;
			} else {
				showToastRes(R.string.network_exception);
			}
        }
    }
	/**
	 * 第一次进入home页面时加载本地缓存
	 */
	public void firstEnterLoadLocal(String stationId) {
		// Fills the page only from the cache and makes no network request. If the id is not
		// cached, the visible views are left unchanged.
		mListView.removeFooterView(mFootView);
		mStationId = stationId ;
		StationHomeHeadFragment fragment = (StationHomeHeadFragment)mFragmentMgr.findFragmentById(R.id.station_home_upper_head_fragment) ;
		int i;
        for (i = 0; i < mStationHomeList.size(); i++) {
            StationDetail tempStation = mStationHomeList.get(i);
            if (stationId.equals(tempStation.id + "")) {
            	mCurStation = tempStation;
            	if(fragment != null) {
            		fragment.setDataToView(mCurStation) ;
            	}
                break ;
            }
        }
        if(i != mStationHomeList.size()) {
        	if (!TextUtils.isEmpty(mCurStation.nn)) {
				mTvStationOwnerName.setText(mCurStation.nn);
			}
			if (!TextUtils.isEmpty(mCurStation.wd)) {
				mTvStationerDeclaration.setText(mCurStation.wd);
			} else {
				mTvStationerDeclaration.setText(ResUtil.getString(R.string.station_declaration));
			} 
			if(AccountKeeper.getSnsId() == (mCurStation.sid)) {
				mIvEdit.setVisibility(View.VISIBLE) ;
			} else {
				mIvEdit.setVisibility(View.GONE) ;
			}
			// 登陆以后没有icon数据会为空，需要请求网络获取图片
			if (!TextUtils.isEmpty(mCurStation.si)) {
				Base64Util.setImageFromBase64(mIvStationerHead, mCurStation.si);
			}
        }
	}
	/**
	 * 登陆成功后首页数据加载
	 * @param stationDetail
	 */
	public void loadLoginObtainData(StationDetail stationDetail) {
		// Uses the given detail directly. The avatar is shown with displayImage from si, without a
		// Base64 conversion or a cache write.
		mListView.removeFooterView(mFootView);
		mStationId = stationDetail.id + "" ;
		StationHomeHeadFragment fragment = (StationHomeHeadFragment)mFragmentMgr.findFragmentById(R.id.station_home_upper_head_fragment) ;
		mCurStation = stationDetail ;
		if(fragment != null) {
    		fragment.setDataToView(mCurStation) ;
    	}
    	if (!TextUtils.isEmpty(mCurStation.nn)) {
			mTvStationOwnerName.setText(mCurStation.nn);
		}
		if (!TextUtils.isEmpty(mCurStation.wd)) {
			mTvStationerDeclaration.setText(mCurStation.wd);
		} else {
			mTvStationerDeclaration.setText(ResUtil.getString(R.string.station_declaration));
		} 
		if(AccountKeeper.getSnsId() == (mCurStation.sid)) {
			mIvEdit.setVisibility(View.VISIBLE) ;
		} else {
			mIvEdit.setVisibility(View.GONE) ;
		}
		// 登陆以后没有icon数据会为空，需要请求网络获取图片
		if (!TextUtils.isEmpty(mCurStation.si)) {
			ImageLoader.getInstance().displayImage(mCurStation.si, mIvStationerHead);
		}
	}
	/*
	 * 隐藏下拉刷新
	 */
	private void finishPullRefresh() {
		// 已经在刷新中时
		if (mRefreshView != null && mIsRefreshing) {
			
			// Completes the indicator only when a refresh is marked as running, and clears the
			// mark. The head fragment's no-data text is reset in either case.
			mRefreshView.onRefreshComplete(0);
			mIsRefreshing = false;
		}
		// Needs mFragmentMgr, which initView sets. Calling this before initView throws.
		StationHomeHeadFragment fragment = (StationHomeHeadFragment)mFragmentMgr.findFragmentById(R.id.station_home_upper_head_fragment) ;
		if(fragment != null) {
			fragment.mTvNoData.setText(R.string.airnut_no_data);
		}
	}
	/**
	 * 平滑滚动到第一个
	 */
	private void smoothScrollToFirst() {
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Position 1 is the first comment, because position 0 is the header added in
				// initView. The scroll runs 50 ms after it is posted.
				mListView.smoothScrollToPosition(1);
			}
		}, 50);
	}	
}
