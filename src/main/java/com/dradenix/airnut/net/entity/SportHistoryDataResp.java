/*
 * Response with no fields of its own; it offers only rc and ok() from MojiBaseResp.
 */
package com.dradenix.airnut.net.entity;

public class SportHistoryDataResp extends MojiBaseResp {



}
