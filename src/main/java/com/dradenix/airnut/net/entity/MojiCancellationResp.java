/*
 * Gson target for the account cancellation reply, adding integer status and code to MojiBaseResp.
 * A field missing from the JSON stays 0.
 */
package com.dradenix.airnut.net.entity;

/**
 * Moji 账号注销 返回实体类
 */
public class MojiCancellationResp extends MojiBaseResp {

    public int status;

    public int code;
}
