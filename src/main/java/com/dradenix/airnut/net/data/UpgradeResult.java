/*
 * An upgrade check reply: a sign string plus one Upgrade that holds code, description, url, force
 * flag and install text.
 */
package com.dradenix.airnut.net.data;

public class UpgradeResult {
    public String sign;
    public Upgrade upgrade;

    /**
     * Not static, so building one directly needs an enclosing UpgradeResult instance.
     */
    public class Upgrade {
        public long code;
        public String description;
        public String file_sign;
        public int forceUpdate;
        public int id;
        public String install_desc;
        public String is_gray;
        public String server_id;
        public String title;
        public String url;
    }
}
