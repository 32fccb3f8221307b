/*
 * Describes one purchase request. SuperPlatform.pay hands it to ApiRequests.submitPay to create an
 * order, then passes the same object on to thirdSdk.pay or payFixed. Between those steps pay
 * overwrites customInfo with the created order's number, so the value a caller set is not what
 * thirdSdk receives.
 */
package cn.mibetia.supersdk.open;

/**
 * 支付参数
 * 
 */
public class PayInfo {
	
	private float price;// 支付金额
	private String serverId;// 游戏服务器id
	private String productName;// 商品名称
	private String productDesc;// 商品描述
	private float goods;
	private String customInfo;// 透传字段
	
	/**
	 * 构造方法
	 */
	public PayInfo(){}

	/**
	 * Arguments follow field order; price and goods are float, so an amount such as 0.1 is held
	 * only approximately.
	 */
	public PayInfo(float price, String serverId, String productName,
			String productDesc, float goods, String customInfo) {
		super();
		this.price = price;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.goods = goods;
		this.customInfo = customInfo;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * Reads the field that pay replaces with the order number once submitPay succeeds.
	 */
	public String getCutsomInfo() {
		return customInfo;
	}

	public void setCutsomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public float getGoods() {
		return goods;
	}

	public void setGoods(float goods) {
		this.goods = goods;
	}
	
}
