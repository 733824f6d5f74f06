/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a user's IM profile. */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    public static final int V2TIM_FRIEND_ALLOW_ANY = 0;
    private String nickname;
    private String faceUrl;
    private int allowType = V2TIM_FRIEND_ALLOW_ANY;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getAllowType() {
        return allowType;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }
}
