/*
 * Holds the status, errorCode and errorMsg shared by InitConfig, LoginInfo and OrderInfo2. The two
 * numbers default to 0 and errorMsg to null until a setter runs.
 */
package cn.mibetia.supersdk.bean;

public class BaseResponse {
    private int status;

    private int errorCode;

    private String errorMsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
