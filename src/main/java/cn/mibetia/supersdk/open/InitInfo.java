/*
 * Mutable settings holder for app id, sign key, debug mode and packet id that a caller fills
 * through setters and passes to SuperPlatform.init; unset strings stay null and debugMode stays 0.
 */
package cn.mibetia.supersdk.open;

/**
 * SDK自己平台的参数
 * 
 */
public class InitInfo {
	
	private String appId;
	private String signKey;
	private int debugMode;
	private String packetId;

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getSignKey() {
		return signKey;
	}
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
	public int getDebugMode() {
		return debugMode;
	}
	public void setDebugMode(int debugMode) {
		this.debugMode = debugMode;
	}
	public String getPacketid() {
		return packetId;
	}
	public void setPacketid(String packetid) {
		this.packetId = packetid;
	}

	
}
