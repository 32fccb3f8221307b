/*
 * Gives each distribution channel a fixed numeric id, read through getId. channelIdOf is a
 * separate lookup that matches getId only for the fifteen channels from changwan (1000) to Lenovo
 * (1014) and returns 0 for every other constant.
 */
package cn.mibetia.supersdk.bean;

/**
 * 渠道信息等在这里配置
 */
public enum ChannelType {
	Tencent(1036),UcJiuyou(1029), Nd(1034), MI(1033), Oppo(1031), AnzhiOfficial(
			1028), OuPeng(1026), ThirdG(1016), Lenovo(1014), MMBilling(1013), UniPay(
			1012), iAround(1011), DuoKu(1010), SouHu(1009), KuGou(1008), BaiDu(
			1007), Yyh(1006), PPS(1005), anzhi(1004), gfan(1003), wandoujia(
			1002), downjoy(1001), changwan(1000), none(0);

	/**
	 * Set once by the constructor from the value in each constant's declaration, for example 1036
	 * for Tencent and 0 for none.
	 */
	private int id;

	private ChannelType(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Compares by identity. A null argument fails every comparison and reaches the final branch,
	 * so it yields 0. The same happens for Tencent, which gives 0 here although getId returns
	 * 1036.
	 */
	public static int channelIdOf(ChannelType ct){
		if(ct == changwan){
			return 1000;
		}else if(ct == downjoy){
			return 1001;
		}else if(ct == wandoujia){
			return 1002;
		}else if(ct == gfan){
			return 1003;
		}else if(ct == anzhi){
			return 1004;
		}else if(ct == PPS){
			return 1005;
		}else if(ct == Yyh){
			return 1006;
		}else if(ct == BaiDu){
			return 1007;
		}else if(ct == KuGou){
			return 1008;
		}else if(ct == SouHu){
			return 1009;
		}else if(ct == DuoKu){
			return 1010;
		}else if(ct == iAround){
			return 1011;
		}else if(ct == UniPay){
			return 1012;
		}else if(ct == MMBilling){
			return 1013;
		}else if(ct == Lenovo){
			return 1014;
		}else{
			return 0;
		}
	}
}
