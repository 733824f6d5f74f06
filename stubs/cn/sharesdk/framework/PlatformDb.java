/* Stand-in for ShareSDK (cn.sharesdk.framework): a platform's stored sign-in. */
package cn.sharesdk.framework;

public class PlatformDb {
    private String token;

    public String getToken() {
        return token;
    }

    void setToken(String token) {
        this.token = token;
    }
}
