/*
 * Carries a login result: openid, timestamp, sign and token, together with the status, errorCode
 * and errorMsg inherited from BaseResponse. Nothing here checks or computes sign; each field holds
 * whatever was set.
 */
package cn.mibetia.supersdk.bean;

public class LoginInfo extends BaseResponse {

    private String openid;

    private long timestamp;

    private String sign;

    private String token;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
