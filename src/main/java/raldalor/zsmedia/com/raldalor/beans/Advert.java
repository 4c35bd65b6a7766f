package raldalor.zsmedia.com.raldalor.beans;

/**
 * One banner entry of an "advert" array. channelId picks the detail screen (6 scenic, 7 hotel, 8 recreation).
 */
public class Advert {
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
