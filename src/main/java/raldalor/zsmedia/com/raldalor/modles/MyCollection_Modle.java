/*
 * Mirrors a favourites list reply: result.list holds entries, each with its own idStr and title
 * plus a nested product carrying the item's id, category code, image and prices. Reaching a
 * product takes getResult().getList().get(i).getProduct(), and each step can be null when its key
 * is absent.
 */
package raldalor.zsmedia.com.raldalor.modles;

import java.util.List;

/**
 * Reply of favorite.ashx?action=list.
 */
public class MyCollection_Modle {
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
            /**
             * idStr sits on the entry and productId on the nested product; they are separate
             * values and need not match.
             */
            private String idStr;
            private String title;
            private ProductBean product;

            public String getIdStr() {
                return idStr;
            }
            public String getTitle() {
                return title;
            }
            public ProductBean getProduct() {
                return product;
            }

            public static class ProductBean {
                private String productId;
                /**
                 * categoryId is a string, so comparing it with the codes takes String.equals, not
                 * ==.
                 */
                private String categoryId;//6 景点, 7 住宿, 8 游玩
                private String imgUrl;
                private String sellPrice;
                private String vipPrice;

                public String getProductId() {
                    return productId;
                }
                public String getCategoryId() {
                    return categoryId;
                }
                public String getImgUrl() {
                    return imgUrl;
                }
                public String getSellPrice() {
                    return sellPrice;
                }
                public String getVipPrice() {
                    return vipPrice;
                }
            }
        }
    }
}
