/*
 * Carries an order number together with the inherited status and error fields.
 */
package cn.mibetia.supersdk.bean;

public class OrderInfo2 extends BaseResponse {

    private String orderNum;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
