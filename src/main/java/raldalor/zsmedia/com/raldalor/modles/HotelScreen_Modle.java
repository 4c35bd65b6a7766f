/*
 * Mirrors a search reply shaped as result.list whose rows use the reply's own key spellings, such
 * as img_url, rather than the camelCase of the other hotel rows. Because the field names follow
 * those keys, renaming one would leave it unfilled under a name-based mapping.
 */
package raldalor.zsmedia.com.raldalor.modles;

import java.util.List;

/**
 * Reply of hotel.ashx?action=search: result.list rows.
 */
public class HotelScreen_Modle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Rows are read via getResult().getList(), and both levels can be null when absent.
         */
        public static class ListBean {
            private String id;
            private String title;
            private String img_url;
            private String address;
            private String price;

            public String getId() {
                return id;
            }
            public String getTitle() {
                return title;
            }
            public String getImg_url() {
                return img_url;
            }
            public String getAddress() {
                return address;
            }
            public String getPrice() {
                return price;
            }
        }
    }
}
