/*
 * Holds one price entry as plain strings: an id, a title, a list price, a selling price and a VIP
 * price. Each has a getter and a setter, with no validation or conversion.
 */
package raldalor.zsmedia.com.raldalor.beans;

public class PriceModel {
	private String id;
	private String title;
	private String price;
	private String sellPrice;
	private String vipPrice;//vip价格
		
	public String getId() {
		return id;
	}
	public String getPrice() {
		return price;
	}
	public String getSellPrice() {
		return sellPrice;
	}
	public String getVipPrice() {
		return vipPrice;
	}
		
	public void setId(String id) {
		this.id = id;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
