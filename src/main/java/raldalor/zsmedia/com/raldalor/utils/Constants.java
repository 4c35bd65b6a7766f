/*
 * Fixed host, path pieces, query prefixes and service operation names; values ending in '=' expect
 * the caller to append an id, category or keyword.
 */
package raldalor.zsmedia.com.raldalor.utils;

public class Constants {

    /**
     * HOME, ZGGTSLAPP and VERSIONS concatenate to the same host and v25 path that HttpUtil's v25
     * base points at.
     */
    public static final String HOME = "www.railapp.example";

    public static final String ZGGTSLAPP = "/zggtslapp";

    public static final String VERSIONS = "/v25";

    public static final String NAMESPACE = "http://tempuri.org/";

    /**
     * RELAXATION, SEARCH and DETAIL begin with a slash, unlike the action paths that CommonService
     * passes to HttpUtil.
     */
    public static final String RELAXATION = "/relaxation.ashx?action=list&categoryId=";
    /**
     * 放松搜索详情ashx
     */
    public static final String SEARCH = "/main.ashx?action=search&channelId=6&keywords=";

    /**
     * 放松详情ashx
     */
    public static final String DETAIL = "/scenic.ashx?action=detail&id=";

    /**
     * 点击查看线路详情字样
     */
    public static final String XIANLU = "点击查看线路详情";

    //规定url
    public static final String URL = "http://www.railapp.example/zggtslapp/mapview.asmx";
    //酒店
    public static final String HOTEL = "GetNearbyHotels";
    //美食
    public static final String FOOD = "GetNearbyRestaurants";
    //景点
    public static final String ATTRACTIONS = "GetNearbyAttractions";
    //娱乐
    public static final String RECREATION = "GetNearbyRecreation";
}
