/*
 * Gson target for the stored MOJI user JSON that keeps only nickname and snsName.
 */
package com.dradenix.airnut.account;

public class MojiUserInfoPro {
    public String nickname;
    public String snsName;
}
