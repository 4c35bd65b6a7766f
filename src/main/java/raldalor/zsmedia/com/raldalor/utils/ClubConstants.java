/*
 * Mutable static fields shared app-wide: the chosen city, plus the last verification code and its
 * phone.
 */
package raldalor.zsmedia.com.raldalor.utils;

public class ClubConstants {
    // 切换城市
    public static final int  CITY_REQUEST_CODE = 1;
    //随机码
    public static String randomCode = null;
    //随机码发往的手机号
    public static String randomCodePhone = null;
    //城市name
    public static String CityName = "";
    //城市id
    public static String CityId = "";
}
