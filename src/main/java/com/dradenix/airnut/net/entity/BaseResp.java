/*
 * Marker interface with no members, implemented by MojiBaseResp and by NutBaseResp.
 */
package com.dradenix.airnut.net.entity;

public interface BaseResp {
}
