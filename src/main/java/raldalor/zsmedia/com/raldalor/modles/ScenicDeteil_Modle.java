/*
 * Keeps a few parts of a scenic-spot detail reply under result: the product id and name, string
 * coordinates, and a priceList. Rows of priceList carry just an id, so a price entry's title or
 * amount is not available from this class.
 */
package raldalor.zsmedia.com.raldalor.modles;

import java.util.List;

/**
 * Reply of scenic.ashx?action=detail.
 */
public class ScenicDeteil_Modle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String productId;
        private String productName;
        private String latitude;
        private String longitude;
        private List<PriceListBean> priceList;

        public String getProductId() {
            return productId;
        }
        public String getProductName() {
            return productName;
        }
        public String getLatitude() {
            return latitude;
        }
        public String getLongitude() {
            return longitude;
        }
        public List<PriceListBean> getPriceList() {
            return priceList;
        }

        /**
         * priceList may be null or empty, so check its size before taking an id.
         */
        public static class PriceListBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
