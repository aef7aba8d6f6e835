/*
 * Binds a layout resource to typed data. The constructor caches the Context's Resources and
 * LayoutInflater. createView inflates getLayoutId() against a parent, optionally applies
 * createLayoutParams, and then hands the view to onViewCreated. setData stores non-null data and
 * calls onDataChanged, or calls clearData for null. onCreate, onStart, onStop and onDestroy are
 * empty hooks for subclasses, and getView returns null until createView has run.
 */
package com.dradenix.viewcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewControl的基类：<br/>
 * 1.调用{@link MJViewControl#createView(ViewGroup, boolean)}方法根据{@link #getLayoutId()}创建组件<br/>
 * 2.调用{@link MJViewControl#setData(Object)}传入数据，通过{@link #onDataChanged(Object)}刷新View<br/>
 */
public abstract class MJViewControl<T> implements IViewControl<T> {

    protected boolean initialized = false;

    /**
     * 此组件的View布局对象
     */
    private View rootView;

    /**
     * 传递进来的Context
     */
    protected Context context;

    /**
     * Context的Resources，尽量通过{@link MJViewControl#getContext()}方法来获取context
     */
    private Resources resources;

    /**
     * 用于布局初始化
     */
    private LayoutInflater inflater;
    /**
     * 此组件数据的存储对象，更新之余时进行修改之后更新View的数据
     */
    private T data;

    /**
     * 创建ViewControl，初始化Resources和LayoutInflater
     *
     * @param context
     */
    public MJViewControl(Context context) {
        this.context = context;
        // Resources and inflater are read once here, so reassigning the protected context later
        // leaves both tied to the old Context.
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 我们管理ViewControl类的接口
     *
     * @param root             不能为空
     * @param attachToRoot，表示是否放到root中
     * @return 创建之后的View对象
     */
    public View createView(ViewGroup root, boolean attachToRoot) {
        if (root == null) {
            throw new IllegalArgumentException("root can not be null,please pass root for this view control");
        }
        // rootView is assigned before onViewCreated runs, so getView() already returns the new
        // view inside that callback.
        rootView = inflateView(root, attachToRoot);
        onViewCreated(rootView);
        return rootView;
    }

    /**
     * 此方法为创建view时调用
     *
     * @param root
     * @param attachToRoot
     * @return 创建初始化之后的view
     */
    View inflateView(ViewGroup root, boolean attachToRoot) {
        final View view;
        final int layoutId = getLayoutId();
        // A layout id of 0 or below throws IllegalStateException instead of inflating anything.
        if (layoutId > 0) {
            if (root != null) {
                // With attachToRoot true, the inflater adds the layout to root and returns root
                // itself, so later steps work on root rather than the inflated child.
                view = inflater.inflate(layoutId, root, attachToRoot);
            } else {
                view = inflater.inflate(layoutId, null);
            }
            // A non-null result from the subclass hook replaces whatever params inflation
            // produced; null keeps them.
            ViewGroup.LayoutParams layoutParams = createLayoutParams(view);
            if (layoutParams != null) {
                view.setLayoutParams(layoutParams);
            }
        } else {
            throw new IllegalStateException("Please check your layout id in getResLayoutId() method");
        }
        return view;
    }

    /**
     * 此方法是在视图创建的时候被调用,子类可以重写此方法以创建自定义的{@link ViewGroup.LayoutParams}分布规则<br/>
     * 设置的{@link ViewGroup.LayoutParams}在{@link #inflateView(ViewGroup, boolean)}被调用
     *
     * @return 返回null的时候将使用原始的布局参数，即定义的参数，否则将覆盖原始的LayoutParams定义
     */
    protected ViewGroup.LayoutParams createLayoutParams(View root) {
        return null;
    }

    /**
     * 重新设置数据，此方法会刷新页面，即重绘该view的图像
     *
     * @param data
     */
    public void setData(T data) {
        // Null data does not overwrite the stored field, so after setData(null) getData still
        // returns the previous object while clearData resets the UI.
        if (data != null) {
            this.data = data;
            onDataChanged(data);
        } else {
            clearData();
        }

    }

    /**
     * Clears the UI when the data is empty.
     */
    protected void clearData() {

    }

    public T getData() {
        return data;
    }

    /**
     * ViewControl对象开始使用的时候调用
     */
    public void onStart() {

    }

    /**
     * 此ViewControl在退出前调用，此方法被调用时可以吧一些正在请求操作、无效的缓存对象等计算操作都关闭。
     */
    public void onDestroy() {

    }

    /**
     * 此ViewControl需要停止使用时调用
     */
    public void onStop() {

    }

    /**
     * 创建时候执行调用此方法
     *
     * @param savedInstanceState : 需要保存的状态
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * 回调此视图控制索引对象中的视图对象，用户实现此方法以将一些参数绑定上
     */
    protected abstract void onViewCreated(View view);

    /**
     * 返回资源Id
     *
     * @return 资源Id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 当需要此类索引的数据需要绑定时，回调
     *
     * @param data 想要更新的数据
     */
    protected abstract void onDataChanged(T data);


    /**
     * Resolves the string through context rather than through the cached resources field.
     */
    protected String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * 获取当前组件截屏后的Bitmap
     *
     * @return 组件的绘制缓存，View为null时返回null
     */
    public Bitmap captureBitmap() {
        Bitmap bitmap = null;
        if (getView() != null) {
            // Builds the drawing cache with the same false flag that the no-argument
            // getDrawingCache reads back; that call can still return null.
            getView().buildDrawingCache(false);
            bitmap = getView().getDrawingCache();
        }
        return bitmap;
    }

    public void clearDrawingCache() {
        // getView() is used without a null check, so this works only after createView has set
        // rootView.
        getView().destroyDrawingCache();
    }

    /**
     * 传递进来的Context
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * 返回Context的Resources
     *
     * @return
     */
    public Resources getResources() {
        return resources;
    }

    /**
     * 获取布局视图对象
     *
     * @return 可能为null
     */
    public View getView() {
        return rootView;
    }
}
