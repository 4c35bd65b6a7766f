/*
 * Mirrors an order list reply: msg plus result.list, whose rows summarise orders with an idStr,
 * number, status string, amount, time and a nested product name and image. Unlike
 * OrderDetail_Modle, there is no top-level status here, so this class alone can tell a failed
 * request from an empty list only through msg or a null result.
 */
package raldalor.zsmedia.com.raldalor.modles;

import java.util.List;

/**
 * Reply of orders.ashx?action=list.
 */
public class OrderList_Modle {
    private String msg;
    private ResultBean result;

    public String getMsg() {
        return msg;
    }
    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String idStr;
            private String orderNo;
            /**
             * Compare this string by its text, using the same codes as OrderDetail_Modle's
             * result.status.
             */
            private String status;//2 已支付, 4 已取消, 其它 待支付
            private String orderAmount;
            private String addTime;
            private ProductBean product;

            public String getIdStr() {
                return idStr;
            }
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
}
