/*
 * Carries a payment result as seven plain string fields on top of BaseResponse, each read and
 * written through a getter and setter that store or return the value unchanged, with no
 * validation, defaults or conversion.
 */
package cn.mibetia.supersdk.bean;

public class VivoPayResult extends BaseResponse {

    private String respMsg;
    private String respCode;
    /**
     * Kept apart from the signature field below; nothing in this class compares them or checks
     * either one against the other fields.
     */
    private String vivoSignature;
    private String vivoOrder;
    private String signMethod;
    /**
     * The amount is kept as text, so parsing it and any unit handling fall to the caller.
     */
    private String orderAmount;
    private String signature;

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public void setVivoSignature(String vivoSignature) {
        this.vivoSignature = vivoSignature;
    }

    public String getVivoOrder() {
        return vivoOrder;
    }

    public void setVivoOrder(String vivoOrder) {
        this.vivoOrder = vivoOrder;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
