package raldalor.zsmedia.com.raldalor.beans;

/**
 * One goods entry of the main page lists (rushToTempo, tickets, recommend, discount).
 */
public class GoodsList {
    private String productId;
    private String productName;
    private String imgUrl;
    private String price;
    private String sellPrice;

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
    public String getSellPrice() {
        return sellPrice;
    }
}
