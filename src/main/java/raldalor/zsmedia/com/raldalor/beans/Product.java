/*
 * Read-only product record used by several screens; every field is a string exposed only through a
 * getter, with no setters or constructor arguments. Prices stay strings, so callers format or
 * compare them as text, and description carries HTML rather than plain text.
 */
package raldalor.zsmedia.com.raldalor.beans;

/**
 * A product: scenic detail "result", scenic list rows, search rows, product information.
 */
public class Product {
    private String productId;
    private String productName;
    private String imgUrl;
    private String price;
    private String vipPrice;//vip价格
    private String tel;
    private String address;
    private String introduction;
    private String description;//HTML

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
    public String getVipPrice() {
        return vipPrice;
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
    public String getDescription() {
        return description;
    }
}
