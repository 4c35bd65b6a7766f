/*
 * Holds one brand row, readable only through getters. No setter or constructor assigns the fields,
 * so each stays null unless field-level deserialization fills it, and callers must expect null for
 * any key the reply lacks.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * One row of brand.ashx?action=list&channelId=2 (brand list).
 */
public class Brand_Modle {
    private String productId;
    private String productName;
    private String imgUrl;
    private String tel;
    private String address;
    private String introduction;

    public String getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public String getTel() {
        return tel;
    }
    public String getAddress() {
        return address;
    }
    public String getIntroduction() {
        return introduction;
    }
}
