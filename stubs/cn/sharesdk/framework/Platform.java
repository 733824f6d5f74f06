/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): a sign-in and share platform. Sign-in is a service that cannot
 * be had, so showUser completes at once with one fixed test identity, and a share reports complete.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_FILE = 8;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    public static class ShareParams {
        private Bitmap imageData;
        private String text;
        private String title;
        private String url;
        private String filePath;
        private int shareType;

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    public abstract String getName();

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Single sign-on through the platform's app or a web page: nothing to choose here. */
    public void SSOSetting(boolean disabled) {
    }

    /** Signs in as the fixed test identity and reports its profile. */
    public void showUser(String account) {
        db.setToken("test-token-" + getName());
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", "test-openid");
        res.put("unionid", "test-unionid");
        res.put("nickname", "测试用户");
        res.put("headimgurl", "");
        res.put("sex", "0");
        res.put("country", "CN");
        res.put("province", "");
        res.put("city", "");
        res.put("language", "zh_CN");
        if (platformActionListener != null) platformActionListener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.setToken(null);
    }

    public void share(ShareParams params) {
        if (platformActionListener != null) platformActionListener.onComplete(this, ACTION_SHARE, new HashMap<>());
    }
}
