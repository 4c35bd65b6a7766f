/*
 * Holds one food-list row with read-only getters. price is kept as a string, so any arithmetic or
 * formatting needs parsing by the caller, and a key missing from the reply leaves its field null.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * One row of the food list (specialty.ashx?action=list&channelId=9).
 */
public class FoodModle {
    private String productId;
    private String productName;
    private String imgUrl;
    private String price;//人均价
    private String tel;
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
    public String getPrice() {
        return price;
    }
    public String getTel() {
        return tel;
    }
    public String getAddress() {
        return address;
    }
}
