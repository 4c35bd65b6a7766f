/*
 * Mutable room or ticket row: each field has its own setter so a row can be assembled one value at
 * a time, while getters exist for the title and the three prices. All amounts are strings, so an
 * absent price stays null rather than becoming zero.
 */
package raldalor.zsmedia.com.raldalor.beans;

/**
 * One room / ticket row of the detail screens. Amounts are kept as strings.
 */
public class RoomList {
    private String id;
    private String title;
    private String img_url;
    private String price;
    private String sell_price;
    private String vip_price;//vip价格
    private String breakfast;
    private String cancel;
    private String wifi;

    public String getTitle() {
        return title;
    }
    public String getPrice() {
        return price;
    }
    public String getSell_price() {
        return sell_price;
    }
    public String getVip_price() {
        return vip_price;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
    /**
     * Setters store exactly what they receive, with no parsing or checking, so formatting is left
     * to the caller.
     */
    public void setPrice(String price) {
        this.price = price;
    }
    public void setSell_price(String sell_price) {
        this.sell_price = sell_price;
    }
    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }
    public void setBreakfast(String breakfast) {
        this.breakfast = breakfast;
    }
    public void setCancel(String cancel) {
        this.cancel = cancel;
    }
    public void setWifi(String wifi) {
        this.wifi = wifi;
    }
}
