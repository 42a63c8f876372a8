// Umeng analytics stand-in (not served; its servers are not rebuilt).
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static PageMode pageCollectionMode;

    public static void setPageCollectionMode(PageMode mode) {
        // Only stores the mode in this stub; the real agent sets up automatic page tracking.
        pageCollectionMode = mode;
    }
}
