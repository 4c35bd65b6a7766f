/*
 * Mirrors a list reply shaped as result.list, where each row holds a product's identity, image,
 * address and prices as plain strings. Rows are reached by chaining getResult().getList(), and
 * either step can return null when its key is missing, so callers must check before iterating.
 */
package raldalor.zsmedia.com.raldalor.modles;

import java.util.List;

/**
 * Reply of the hotel lists, relaxation lists and sale lists: result.list rows.
 */
public class HotelHot_Modle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String productId;
            private String productName;
            private String imgUrl;
            private String address;
            /**
             * Each row carries two independent price strings, and nothing here picks one or
             * compares them.
             */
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
            public String getAddress() {
                return address;
            }
            public String getPrice() {
                return price;
            }
            public String getSellPrice() {
                return sellPrice;
            }
        }
    }
}
