package com.dradenix.airnut.view.fancycoverflow;

import android.widget.BaseAdapter;

/**
 * 自定义 FancyCoverFlow 的通用Adapter 
 *
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {
}
