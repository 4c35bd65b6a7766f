/*
 * Holds the brand filter entries found under result.brand, each an id plus a display title.
 * getResult().getBrand() may return null at either step when the reply lacks that key.
 */
package raldalor.zsmedia.com.raldalor.modles;

import java.util.List;

/**
 * Reply of hotel.ashx?action=searchCategory: the brand filter entries.
 */
public class HotelTitle_Modle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BrandBean> brand;

        public List<BrandBean> getBrand() {
            return brand;
        }

        public static class BrandBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }
            public String getTitle() {
                return title;
            }
        }
    }
}
