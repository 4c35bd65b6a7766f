/*
 * Holds one place's detail under result with snake_case keys: descriptive text, a phone number,
 * and latitude and longitude kept as strings. Map code must parse the coordinates and handle null,
 * empty or non-numeric values, since nothing here validates them. The field set matches
 * HotelXQ_Modle.ResultBean without the room list.
 */
package raldalor.zsmedia.com.raldalor.modles;

/**
 * Reply of relaxation.ashx?action=detail (also used for brand detail).
 */
public class RecreationMolde {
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
        private String latitude;
        private String longitude;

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
    }
}
