/*
 * Lists distribution channels, each with a fixed numeric id read through getId. channelIdOf gives
 * a second way from a constant to a number, but it covers only some of the constants, so the two
 * can return different numbers.
 */
package cn.mibetia.supersdk.bean;

public enum ChannelType {
    UcJiuyou(1029), Youku(1042), Nd(1034), MI(1033), Oppo(1031), AnzhiOfficial(1028), OuPeng(1026), ThirdG(1016), Lenovo(1014), MMBilling(1013), UniPay(1012), iAround(1011), DuoKu(
            1010), SouHu(1009), KuGou(1008), BaiDu(1007), Yyh(1006), PPS(1005), anzhi(1004), gfan(
            1003), wandoujia(1002), downjoy(1001), changwan(1000), none(0);

    private int id;

    /**
     * Each id is set once here and nothing changes it afterwards.
     */
    private ChannelType(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    /**
     * Compares the argument with changwan through Lenovo in turn and returns that constant's
     * number, 1000 to 1014, which matches its getId. Every other constant, including ThirdG with
     * id 1016, falls through and returns 0, and so does a null argument.
     */
    public static int channelIdOf(ChannelType type) {
        int result = 0;

        if (type == ChannelType.changwan) {
            result = 1000;
        } else if (type == ChannelType.downjoy) {
            result = 1001;
        } else if (type == ChannelType.wandoujia) {
            result = 1002;
        } else if (type == ChannelType.gfan) {
            result = 1003;
        } else if (type == ChannelType.anzhi) {
            result = 1004;
        } else if (type == ChannelType.PPS) {
            result = 1005;
        } else if (type == ChannelType.Yyh) {
            result = 1006;
        } else if (type == ChannelType.BaiDu) {
            result = 1007;
        } else if (type == ChannelType.KuGou) {
            result = 1008;
        } else if (type == ChannelType.SouHu) {
            result = 1009;
        } else if (type == ChannelType.DuoKu) {
            result = 1010;
        } else if (type == ChannelType.iAround) {
            result = 1011;
        } else if (type == ChannelType.UniPay) {
            result = 1012;
        } else if (type == ChannelType.MMBilling) {
            result = 1013;
        } else if (type == ChannelType.Lenovo) {
            result = 1014;
        }

        return result;
    }

}
