/*
 * Mirrors a ticket order form reply. result has a title plus two nested objects: price_info with
 * the ticket title and sell price, and user_info with the buyer's real name and mobile. Either
 * nested object can be null, so prefilling a form from them needs a check at each level.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * Reply of scenic.ashx?action=ticket (order form).
 */
public class ScenicOrder_Modle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        /**
         * result.title and price_info.title are two separate values; reading one does not give the
         * other.
         */
        private PriceInfoBean price_info;
        private UserInfoBean user_info;

        public String getTitle() {
            return title;
        }
        public PriceInfoBean getPrice_info() {
            return price_info;
        }
        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class PriceInfoBean {
            private String title;
            private String sell_price;

            public String getTitle() {
                return title;
            }
            public String getSell_price() {
                return sell_price;
            }
        }

        public static class UserInfoBean {
            private String real_name;
            private String mobile;

            public String getReal_name() {
                return real_name;
            }
            public String getMobile() {
                return mobile;
            }
        }
    }
}
