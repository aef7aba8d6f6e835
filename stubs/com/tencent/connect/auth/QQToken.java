// Stand-in for the Tencent QQ SDK's QQToken (com.tencent.connect.auth): the signed-in account's
// access token and open id. The app stores it with Gson.
package com.tencent.connect.auth;

public class QQToken {

    private String appId;
    private String accessToken;
    private String openId;
    /** When the token expires, in epoch milliseconds. */
    private long expireTime;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /** Seconds the token stays valid from now; 0 once expired. */
    public long getExpireTimeInSecond() {
        return Math.max(0, (expireTime - System.currentTimeMillis()) / 1000);
    }

    /** expiresIn: seconds from now, as a decimal string. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn.trim());
        } catch (RuntimeException e) {
            // An unreadable lifetime leaves the token expired.
        }
        this.expireTime = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
