/*
 * Wraps one product detail under result using camelCase keys such as productId, imgUrl and tel.
 * RecreationMolde holds similar data under snake_case keys such as img_url and telephone, so under
 * a name-based parser neither reply fills the other class without fields coming out null.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * Reply of brand.ashx?action=detail&channelId=2.
 */
public class MainPager_Modle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String productId;
        private String productName;
        private String imgUrl;
        private String address;
        private String tel;
        private String introduction;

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
        public String getTel() {
            return tel;
        }
        public String getIntroduction() {
            return introduction;
        }
    }
}
