/*
 * Holds one row of a housing list, with getters only. The getters are named after the reply's keys
 * rather than their meaning: getVipPrice and getAddTime return the values the inline notes
 * describe. A missing key leaves its field null.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * One row of brand.ashx?action=list&channelId=1 (house list).
 */
public class House_Modle {
    private String productId;
    private String productName;
    private String imgUrl;
    private String vipPrice;//均价
    private String tel;
    private String addTime;//开盘时间
    private String address;

    public String getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public String getVipPrice() {
        return vipPrice;
    }
    public String getTel() {
        return tel;
    }
    public String getAddTime() {
        return addTime;
    }
    public String getAddress() {
        return address;
    }
}
