/*
 * Exposes fixed contact values through getters only; no setters exist, so every instance keeps
 * these defaults.
 */
package cn.mibetia.supersdk.bean;

/**
 *联系方式
 */
public class ContactInfo {
    private String companyName ="Example Studio";
    private String phone="000-00000000";
    public String getCompanyName(){
        return companyName;
    }

    public String getPhone(){
        return phone;
    }
}
