/*
 * Contract for handing a tracked event to one reporting backend.
 */
package com.dradenix.airnut.event;

/**
 * 统计方法接口，各种统计类继承这个
 */
interface EventHelper {
    void onEvent(EventEntity event);
}
