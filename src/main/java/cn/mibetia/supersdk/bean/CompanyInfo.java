/*
 * Supplies a fixed company name and phone; there are no setters, so neither changes.
 */
package cn.mibetia.supersdk.bean;

public class CompanyInfo {
    private String companyName = "示例企业";

    private String phone = "000-00000000";

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }
}
