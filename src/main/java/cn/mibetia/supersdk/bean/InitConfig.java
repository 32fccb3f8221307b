/*
 * Holds client settings that arrive as one encoded text, and can write them back in the same form.
 * The String constructor decodes the text with Codec and splits it into "~~"-separated key=value
 * entries with keys 1 to 7. These fill content, url, callbackUrl, rate, merId, unionAppId and
 * unionAppKey, and toSave builds the same layout and encodes it. updateUrl, updateFlag, tipInfo
 * and logFlag are neither read nor written there, so they keep their defaults unless set directly.
 */
package cn.mibetia.supersdk.bean;

import cn.mibetia.supersdk.util.Codec;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.StringUtils;

public class InitConfig extends BaseResponse {
    private String content;
    private String url;
    private String updateUrl;
    private int updateFlag;
    private String tipInfo;
    private String callbackUrl;

    private String merId;

    private String unionAppId;

    private String unionAppKey;

    private int rate;

    private boolean logFlag;

    public InitConfig() {
    }

    public InitConfig(String str) {
        this();
        str = Codec.decode(str);
        // 不输出内容本身，其中含有unionAppKey
        Logger.d("init", "str length=" + str.length());
        // Entries are split on "~~" and then on "=". Keys outside 1 to 7 are ignored, and if a key
        // repeats, its last value wins.
        String[] datas = str.split("~~");
        for (String s : datas) {
            String[] data = s.split("=");
            // An entry counts only with exactly one "=" and a non-empty value. "2=" splits into a
            // single part because split drops trailing empty strings, and "2=a=b" gives three
            // parts, so both leave url as it was.
            if (data.length == 2) {
                if ("1".equals(data[0])) {
                    content = data[1];
                } else if ("2".equals(data[0])) {
                    url = data[1];
                } else if ("3".equals(data[0])) {
                    callbackUrl = data[1];
                } else if ("4".equals(data[0])) {
                    rate = StringUtils.parseInt(data[1]);
                } else if ("5".equals(data[0])) {
                    merId = data[1];
                } else if ("6".equals(data[0])) {
                    unionAppId = data[1];
                } else if ("7".equals(data[0])) {
                    unionAppKey = data[1];
                }
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public void setUnionAppId(String unionAppId) {
        this.unionAppId = unionAppId;
    }

    public String getUnionAppKey() {
        return unionAppKey;
    }

    public void setUnionAppKey(String unionAppKey) {
        this.unionAppKey = unionAppKey;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean getLogFlag() {
        return logFlag;
    }

    public void setLogFlag(boolean logFlag) {
        this.logFlag = logFlag;
    }

    public String toSave() {
        StringBuilder sb = new StringBuilder();
        // content is appended without a null check, so a null content is written as the text
        // "null" and read back as that text.
        sb.append("1=").append(content);
        // A null field is written as an empty value such as "~~2=", which the constructor skips,
        // so the field is still null after a save and reload.
        sb.append("~~2=").append(url == null ? "" : url);
        sb.append("~~3=").append(callbackUrl == null ? "" : callbackUrl);
        sb.append("~~4=").append(rate);
        sb.append("~~5=").append(merId == null ? "" : merId);
        sb.append("~~6=").append(unionAppId == null ? "" : unionAppId);
        sb.append("~~7=").append(unionAppKey == null ? "" : unionAppKey);
        String str = sb.toString();
        Logger.d("init", "data length=" + str.length());
        return Codec.encode(str);
    }
}
