/*
 * Holds one specialty-list row with getters only. price, weight and addTime are strings passed
 * through without parsing, and a key missing from the reply leaves its field null.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * One row of the specialty list (specialty.ashx?action=list&channelId=10).
 */
public class SpecialtyModel {
    private String productId;
    private String productName;
    private String imgUrl;
    private String price;
    private String weight;//商品重量
    private String addTime;//上架时间

    public String getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public String getPrice() {
        return price;
    }
    public String getWeight() {
        return weight;
    }
    public String getAddTime() {
        return addTime;
    }
}
