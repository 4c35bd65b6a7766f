package raldalor.zsmedia.com.raldalor.beans;

/**
 * Banner entry of the sale lists ("result.advert"). Same keys as Advert.
 */
public class Advert_img {
    private String id;
    private String productId;
    private String channelId;
    private String imgUrl;

    public String getId() {
        return id;
    }
    public String getProductId() {
        return productId;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getImgUrl() {
        return imgUrl;
    }
}
