/*
 * Abstract base for station-home fragments that show a comment list with an input field, emoticon
 * panel, reply bar and send button. onCreateView inflates the subclass layout only once, running
 * initArgs, initView and initEvent in that order, and reuses that view later. Clicks go through
 * onClick. The emoticon button swaps between the panel and the soft keyboard. Send checks the
 * trimmed text and passes it to sendNormalComment or sendReplyComment, chosen by mSendStateType. A
 * TextWatcher enables the send button only while the field has text.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.base.EmotionFragment;
import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 智能气象站主页基fragment
 */
public abstract class StationHomeBaseFragment extends BaseFragment implements View.OnClickListener {

  /** 底部表情按钮 */
  protected ImageButton mBtnEmoticon;

  protected LayoutInflater mInflater;

  /** 展示Listview的自定义控件 */
  protected CommentListviewWrap mCommentListviewWrap;

  /**
   * initView passes this to the list wrapper as it is at that moment, so it needs to be assigned
   * before then; initArgs is the only subclass hook that runs earlier.
   */
  protected ListView mListView;

  /** 评论内容list */
  protected List<CommentInfo> mCommentList = new ArrayList<CommentInfo>();

  /** 标志表情Fragment是否正在显示 */
  protected boolean mIsShowEmotion = true;

  /** 评论输入框 */
  protected EditText mEditComment;

  /** 回复评论框 */
  protected RelativeLayout mRlReplyBar;
  protected TextView mTvReply;
  protected ImageButton mReplyCancleBtn;

  /** 回复评论内容 */
  protected CommentInfo mReplyCommentInfo;

  /** 评论列表adapter */
  protected CommentListviewWrap.CommentListAdapter mCommentListAdapter;

  /** 软键盘 */
  protected InputMethodManager mInputMethodMgr;
  private View mView;

  /** 表情fragment */
  protected EmotionFragment mEmoticonFragment;

  /** 发送评论按钮 */
  protected Button mBtnSend;

  /**
   * Mirrors the send button's enabled state, so the watcher restyles the button only when that
   * state actually changes.
   */
  protected boolean mIsCanSend = false;  // 发布评论按钮是否可发送

  /** 发送view的类别状态 */
  public enum StateType {
    SendNormalComment,// 发布评论
    SendReplyComment, // 回复评论
  }
  /**
   * Picks which abstract send method onClick calls; it goes back to normal after every send and on
   * cancelling a reply.
   */
  protected StateType mSendStateType = StateType.SendNormalComment;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mInflater = inflater;
    // The view is built only once and kept, so later onCreateView calls skip the init steps and
    // keep the field text and list state.
    if (mView == null) {
      initArgs(); // 初始化变量
      mView = inflater.inflate(initWindow(), container, false);
      initView(mView); // 初始化视图
      initEvent(); // 初始化事件
    }
    // A View can have only one parent, and adding a still-attached view to the new container
    // throws IllegalStateException. So the cached view is first detached from its old parent.
    ViewGroup mViewGroup = (ViewGroup) mView.getParent();
    if (mViewGroup != null) {
      mViewGroup.removeView(mView);
    }
    return mView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_emotion: // 是否显示表情
        if (mIsShowEmotion) {
          setEmotionVisibility(true);
        } else {
          setEmotionVisibility(false);
        }
        break;
      case R.id.edit_comment: // 隐藏表情fragment
        setEmotionVisibility(false);
        break;
      case R.id.btn_send: // 发送评论
        // The checks run in order: network, then more than 120 characters, then empty. The field
        // is cleared only when all of them pass, so a refused comment stays in place. For example,
        // "   " trims to "" and gets the no-content toast.
        String content = mEditComment.getText().toString().trim();
        // The panel is hidden and the keyboard requested before validation, so this happens even
        // when the send is refused.
        setEmotionVisibility(false);
        if (!Util.isNetworkAvailable()) {
          Toast.makeText(getActivity(), ResUtil.getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
          return;
        } else if (content.length() > 120) {
          Toast.makeText(getActivity(), ResUtil.getString(R.string.comment_over_length), Toast.LENGTH_SHORT).show();
          return;
        } else if (TextUtils.isEmpty(content)) {
          Toast.makeText(getActivity(), ResUtil.getString(R.string.nut_input_no_content), Toast.LENGTH_SHORT).show();
          return;
        } else {
          mEditComment.setText("");
        }

        if (mSendStateType == StateType.SendNormalComment) {
          sendNormalComment(content);
        } else if (mSendStateType == StateType.SendReplyComment) {
          // Only the reply path hides the reply bar; after either path the type returns to a
          // normal comment.
          mRlReplyBar.setVisibility(View.GONE);
          sendReplyComment(content);
        }
        mSendStateType = StateType.SendNormalComment;
        break;
      case R.id.replyCancleBtn: // 回复评论，点击取消回复
        mRlReplyBar.setVisibility(View.GONE);
        mSendStateType = StateType.SendNormalComment;
        break;
      default:
        break;
    }
  }

  /** 控制表情、软键盘是否显示 */
  protected void setEmotionVisibility(boolean show) {
    if (show) {
      mEmoticonFragment.setVisibility(View.VISIBLE);
      // Focus stays on the input field in both branches; only the panel, the keyboard and the
      // button icon swap.
      mEditComment.requestFocus();
      mInputMethodMgr.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
      mBtnEmoticon.setBackgroundResource(R.drawable.add_words);
      mIsShowEmotion = false;
    } else {
      mEmoticonFragment.setVisibility(View.GONE);
      mEditComment.requestFocus();
      mInputMethodMgr.showSoftInput(mEditComment, 0);
      mBtnEmoticon.setBackgroundResource(R.drawable.add_emotion);
      mIsShowEmotion = true;
    }
  }

  /** 初始化视图 */
  protected void initView(View view) {
    mBtnEmoticon = (ImageButton) view.findViewById(R.id.btn_emotion);
    mRlReplyBar = (RelativeLayout) view.findViewById(R.id.rl_replyBar);
    mTvReply = (TextView) view.findViewById(R.id.tv_replyText);
    mReplyCancleBtn = (ImageButton) view.findViewById(R.id.replyCancleBtn);
    mBtnSend = (Button) view.findViewById(R.id.btn_send);
    // Starts disabled and grey; the text watcher enables it when the first character arrives.
    mBtnSend.setClickable(false);// 初始化时设置评论不可发送
    mBtnSend.setEnabled(false);
    mBtnSend.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
    mEditComment = (EditText) view.findViewById(R.id.edit_comment);
    // Looked up in the host activity's fragment manager, not a child manager, so the emoticon
    // fragment must sit in the activity's layout. It is handed the input field.
    mEmoticonFragment = (EmotionFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
    mEmoticonFragment.setEditComment(mEditComment);
    mInputMethodMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); // 获取系统键盘
    mEditComment.clearFocus();// 首次进入时不抢占键盘焦点，即不弹出
    // The filter caps typed or pasted input at 100 characters.
    mEditComment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });// 限制输入长度为100
    mEditComment.addTextChangedListener(mTextWatcher);

    mCommentListviewWrap = new CommentListviewWrap(mListView, getActivity(), mCommentList);
    mCommentListAdapter = mCommentListviewWrap.getCommentListAdapter();

  }

  /** 初始化事件监听 */
  protected void initEvent() {
    mBtnEmoticon.setOnClickListener(this);
    mReplyCancleBtn.setOnClickListener(this);
    mBtnSend.setOnClickListener(this);
    mEditComment.setOnClickListener(this);
  }

  /** 初始化变量 */
  protected abstract void initArgs();

  /** 初始化窗口 */
  protected abstract int initWindow();

  /** 回复评论 */
  protected abstract void sendReplyComment(String content);

  /** 发布新评论 */
  protected abstract void sendNormalComment(String content);

  final TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Reacts only on transitions: the first character enables the button, and deleting the last
      // one disables it. Length is untrimmed, so "  " enables sending, but onClick then trims it
      // to "" and refuses it.
      if (s.length() > 0 && !mIsCanSend) { //评论可发送
        mIsCanSend = true;
        mBtnSend.setClickable(true);
        mBtnSend.setEnabled(true);
        mBtnSend.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
      }

      if (s.length() == 0 && mIsCanSend) {  //评论不可发送
        mIsCanSend = false;
        mBtnSend.setClickable(false);
        mBtnSend.setEnabled(false);
        mBtnSend.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

}
