/*
 * Holds one housing-project detail under result, with every field a string read through a getter.
 * Text values such as the project profile, layout, price and opening value pass through
 * unformatted, so display code decides how to present them. Any key missing from the reply leaves
 * its field null, so each getter can return null.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * Reply of brand.ashx?action=detail&channelId=1 (house).
 */
public class HouseModle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String img_url;
        private String address;
        private String tel;
        private String project_pro;//项目简介
        private String layout;
        private String price;
        private String opening;//开盘时间

        public String getTitle() {
            return title;
        }
        public String getImg_url() {
            return img_url;
        }
        public String getAddress() {
            return address;
        }
        public String getTel() {
            return tel;
        }
        public String getProject_pro() {
            return project_pro;
        }
        public String getLayout() {
            return layout;
        }
        public String getPrice() {
            return price;
        }
        public String getOpening() {
            return opening;
        }
    }
}
