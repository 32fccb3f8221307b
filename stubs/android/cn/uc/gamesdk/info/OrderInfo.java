/*
 * Stand-in for the UC game SDK (a channel's sign-in and billing service), which can't be had here.
 * Only the members that SuperThirdSdk calls.
 */
package cn.uc.gamesdk.info;

/**
 * A paid order; the stand-in never pays, so it makes none.
 */
public class OrderInfo {
	private String orderId;
	private float orderAmount;
	private int payWay;
	private String payWayName;

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}

	public String getPayWayName() {
		return payWayName;
	}
}
