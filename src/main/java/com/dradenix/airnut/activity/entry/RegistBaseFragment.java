package com.dradenix.airnut.activity.entry;

import com.dradenix.airnut.activity.base.BaseFragment;

/**
 * 注册基本页面
 */
public abstract class RegistBaseFragment extends BaseFragment {
}
