/*
 * Holds a registration response: the shared base response fields plus the third-party user ID.
 */
package com.dradenix.airnut.net.entity;

public class RegistResp extends MojiBaseResp{
    /**
     * 第3方注册的用户ID
     */
    public String sns_id;

}
