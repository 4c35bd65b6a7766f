/*
 * Mirrors a hotel detail reply: one result object with the hotel's descriptive fields and
 * coordinates, plus a nested roomList whose entries describe individual room offers. Every value
 * is a string, including latitude, longitude and all prices, so map or price code must parse them
 * and handle null or malformed values itself. No getter converts or defaults anything.
 */
package raldalor.zsmedia.com.raldalor.modles;

import java.util.List;

/**
 * Reply of hotel.ashx?action=detail.
 */
public class HotelXQ_Modle {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String title;
        private String img_url;
        private String address;
        private String telephone;
        private String introduction;
        /**
         * Coordinates arrive as strings. Double.parseDouble throws NumberFormatException on an
         * empty or non-numeric value and NullPointerException on null.
         */
        private String latitude;
        private String longitude;
        /**
         * roomList may be null or empty when the reply has no rooms, so check it before iterating.
         */
        private List<RoomListBean> roomList;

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
        public String getTelephone() {
            return telephone;
        }
        public String getIntroduction() {
            return introduction;
        }
        public String getLatitude() {
            return latitude;
        }
        public String getLongitude() {
            return longitude;
        }
        public List<RoomListBean> getRoomList() {
            return roomList;
        }

        public static class RoomListBean {
            private String id;
            private String title;
            private String img_url;
            /**
             * Each room carries three independent price strings, and no method here picks one or
             * compares them.
             */
            private String price;
            private String sell_price;
            private String vip_price;
            private String breakfast;//早餐
            private String cancel;//取消规则
            private String wifi;

            public String getId() {
                return id;
            }
            public String getTitle() {
                return title;
            }
            public String getImg_url() {
                return img_url;
            }
            public String getPrice() {
                return price;
            }
            public String getSell_price() {
                return sell_price;
            }
            public String getVip_price() {
                return vip_price;
            }
            public String getBreakfast() {
                return breakfast;
            }
            public String getCancel() {
                return cancel;
            }
            public String getWifi() {
                return wifi;
            }
        }
    }
}
