/*
 * Mirrors a specialty detail reply under result: the product's name, image, time, phone, two text
 * blocks and three separate price strings. Nothing here chooses among price, sellPrice and
 * vipPrice or parses them, so display code decides which to show and must handle null for any key
 * the reply lacks.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * Reply of specialty.ashx?action=detail.
 */
public class SpecialtyModle_item {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String productId;
        private String productName;
        private String imgUrl;
        private String addTime;
        private String tel;
        private String buyIntroduction;
        private String introduction;
        private String price;
        private String sellPrice;
        private String vipPrice;

        public String getProductId() {
            return productId;
        }
        public String getProductName() {
            return productName;
        }
        public String getImgUrl() {
            return imgUrl;
        }
        public String getAddTime() {
            return addTime;
        }
        public String getTel() {
            return tel;
        }
        public String getBuyIntroduction() {
            return buyIntroduction;
        }
        public String getIntroduction() {
            return introduction;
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
    }
}
