package com.dradenix.viewcontrol;

/**
 * 绘制视图时用于从索引类中获取、设置数据
 */
public interface IViewControl<T> {

}
