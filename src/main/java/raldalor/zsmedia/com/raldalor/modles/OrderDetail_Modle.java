/*
 * Mirrors an order detail reply that carries two different status values. The top-level int status
 * and msg describe the request, while result holds the order itself, with a string status for its
 * payment state, the buyer's contact fields and the nested product name and image.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * Reply of orders.ashx?action=detail.
 */
public class OrderDetail_Modle {
    private String msg;
    /**
     * If the reply lacks this key, the field keeps Java's default of 0, the same value as success,
     * so a null check on result is still needed.
     */
    private int status;//0 = 成功
    private ResultBean result;

    public String getMsg() {
        return msg;
    }
    public int getStatus() {
        return status;
    }
    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String orderNo;
        /**
         * This is a string, distinct from the int status above, so compare it with equals and
         * never mix up the two.
         */
        private String status;//2 已支付, 4 已取消, 其它 待支付
        private String orderAmount;
        private String addTime;
        private String acceptName;
        private String mobile;
        private String email;
        private String message;
        private ProductBean product;

        public String getOrderNo() {
            return orderNo;
        }
        public String getStatus() {
            return status;
        }
        public String getOrderAmount() {
            return orderAmount;
        }
        public String getAddTime() {
            return addTime;
        }
        public String getAcceptName() {
            return acceptName;
        }
        public String getMobile() {
            return mobile;
        }
        public String getEmail() {
            return email;
        }
        public String getMessage() {
            return message;
        }
        public ProductBean getProduct() {
            return product;
        }

        public static class ProductBean {
            private String productName;
            private String imgUrl;

            public String getProductName() {
                return productName;
            }
            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
