/*
 * Wraps a set of HTTP GET endpoints for scenic spots, hotels, specialties, food, brands,
 * relaxation venues and schedule dates behind one-call methods that report back through a
 * listener. Each public method appends its arguments as query parameters to a relative endpoint
 * constant and hands the URL to HttpUtil.asyncGet, asyncGet1 or asyncGetTime, together with an
 * anonymous HttpResponseHandler. When the response string arrives, handleResponse packs it into a
 * one-element Object array and calls OnRequestComplete on the caller's listener with one of two
 * shared RequestIDs. List-style calls and the schedule call report under GETSCENELV, and
 * detail-style calls report under GETSCENICDETAIL_ID. The class keeps no per-call state between
 * requests.
 */
package raldalor.zsmedia.com.raldalor.webservice;

import android.util.Log;

import raldalor.zsmedia.com.raldalor.httputils.HttpResponseHandler;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;

/**
 * Every field is a final constant and each request's state lives only in its own anonymous
 * handler, so one instance can start any number of calls, and the order of calls does not matter.
 */
public class SceneService {

    /**
     * Relative endpoint paths that already carry "?action=...", so every method appends further
     * parameters with "&". GETHOUSE and GETRECTMAIN are the same string, and so are GETFOODLIST
     * and GETSPECIALTYLIST; the channelId each method appends is what makes those requests differ.
     */
    private final String GETSCENELIST = "scenic.ashx?action=list";
    private final String GETSCENICDETAIL = "scenic.ashx?action=detail";
    private final String GETRELAXATION = "relaxation.ashx?action=list";
    private final String GETHOUSE = "brand.ashx?action=detail";
    private final String GETSPECIALTY = "specialty.ashx?action=detail";// 特产详情
    private final String GETFOODLIST = "specialty.ashx?action=list";// 当地美食
    private final String GETSPECIALTYLIST = "specialty.ashx?action=list";
    private final String GETBRANDLIST = "brand.ashx?action=list";
    private final String GETHOTELDETAIL = "hotel.ashx?action=detail";
    private final String GETRECTMAIN = "brand.ashx?action=detail";
    private final String GETRELAXATIONDETAIL = "relaxation.ashx?action=detail";
    /**
     * Unlike the other endpoints this one is static. Only GetSceneTime uses it, and it is sent
     * through asyncGetTime rather than asyncGet or asyncGet1.
     */
    private static final String TIMEORDER = "hc_ajax.ashx?action=schedule_date";

    /**
     * These two objects are created once at class load and shared by every instance. A listener
     * compares the ID it receives against them to route a reply. Since many methods share each ID,
     * the ID alone cannot tell which method, or which of two overlapping calls, produced a given
     * reply.
     */
    public final static RequestID GETSCENELV = new RequestID();
    public final static RequestID GETSCENICDETAIL_ID = new RequestID();

    /**
     * Requests scenic detail through asyncGet. For ID "7" the URL is
     * "scenic.ashx?action=detail&id=7". The reply is reported under GETSCENICDETAIL_ID.
     */
    public void GetScenicDetail(String ID,
                                OnRequestCompleteListener onRequestCompleteListener) {
        Log.d("jsonResult", GETSCENICDETAIL + "&id=" + ID);

        // The handler is built with the same ID and listener that handleResponse later reports to.
        // If one of them changes, the other must change too, or the handler and the reply will
        // disagree.
        HttpUtil.asyncGet(GETSCENICDETAIL + "&id=" + ID,
                new HttpResponseHandler(GETSCENICDETAIL_ID,
                        onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        // result[0] ends up holding either the raw response body or the
                        // HttpUtil.ERROR or HttpUtil.TIMEOUT marker. The listener tells these
                        // apart by comparing result[0] with those constants. jsonResult must be
                        // non-null, because the first equals call would throw on null.
                        Object[] result = new Object[1];
                        // TIMEOUT is checked before ERROR. Any other string, including an empty
                        // one, counts as success and is passed on unparsed. The listener is called
                        // exactly once on each path.
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("GetScenicDetail", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(
                                    GETSCENICDETAIL_ID, result);
                        }
                    }
                });
    }

    // 得到楼盘信息
    public void GetHouseDetail(String ID,
                               OnRequestCompleteListener onRequestCompleteListener) {
        // Requests brand detail through asyncGet1 with a fixed channelId=1. For ID "3" the URL is
        // "brand.ashx?action=detail&channelId=1&id=3". GetRectMain hits the same endpoint with
        // channelId=2. The reply comes back under GETSCENICDETAIL_ID.
        HttpUtil.asyncGet1(GETHOUSE + "&channelId=1&id=" + ID,
                new HttpResponseHandler(GETSCENICDETAIL_ID,
                        onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        // This log runs before the marker checks, so timeout and error markers are
                        // logged here as well as real bodies.
                        Log.e("GetScenicDetail", jsonResult);
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("GetScenicDetail", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(
                                    GETSCENICDETAIL_ID, result);
                        }
                    }
                });
    }

    // 得到特产的信息
    public void GetSpecialtyDetail(String ID,
                                   OnRequestCompleteListener onRequestCompleteListener) {
        // Requests specialty detail through asyncGet1 with only the id, and no channelId,
        // appended. The reply is reported under GETSCENICDETAIL_ID, the same as scenic and hotel
        // detail.
        HttpUtil.asyncGet1(GETSPECIALTY + "&id=" + ID,
                new HttpResponseHandler(GETSCENICDETAIL_ID,
                        onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("GetScenicDetail", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(
                                    GETSCENICDETAIL_ID, result);
                        }
                    }
                });
    }

    /**
     * Requests a page of food entries. pager goes out as page, cityID as city, attrType as
     * sortType, and longitude and latitude are passed through unchanged. Note that the listener
     * argument comes before the two coordinates in the parameter order.
     */
    public void GetFoodList(String pager, String cityID, String attrType,
                            OnRequestCompleteListener onRequestCompleteListener, String longitude, String latitude) {
        Log.d("jsonResult", GETSCENELIST + "&page=" + pager + "&city=" + pager
                + "&attr=" + attrType);
        // Fixed values here are channelId=9 and advertCategoryId=45. For example, page "1", city
        // "5", sort "2", longitude "120.1" and latitude "30.2" give
        // "specialty.ashx?action=list&channelId=9&page=1&city=5&advertCategoryId=45&sortType=2&longitude=120.1&latitude=30.2".
        HttpUtil.asyncGet1(GETFOODLIST + "&channelId=9&page=" + pager
                        + "&city=" + cityID + "&advertCategoryId=45&sortType="
                        + attrType + "&longitude=" + longitude + "&latitude=" + latitude,
                new HttpResponseHandler(GETSCENELV, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("jsonResult", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(GETSCENELV,
                                    result);
                        }
                    }
                });
    }

    /**
     * Requests a page of scenic spots through asyncGet. pager, cityID and attrType map to page,
     * city and attr. For example, "2", "5" and "1" give
     * "scenic.ashx?action=list&page=2&city=5&attr=1". The reply comes back under GETSCENELV.
     */
    public void GetSceneList(String pager, String cityID, String attrType,
                             OnRequestCompleteListener onRequestCompleteListener) {
        Log.d("jsonResult", GETSCENELIST + "&page=" + pager + "&city=" + cityID
                + "&attr=" + attrType);
        HttpUtil.asyncGet(GETSCENELIST + "&page=" + pager + "&city=" + cityID
                        + "&attr=" + attrType,
                new HttpResponseHandler(GETSCENELV, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("jsonResult", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(GETSCENELV,
                                    result);
                        }
                    }
                });
    }

    /**
     * The price id is sent as priceId. The reply comes back under GETSCENELV, the same ID the list calls
     * use.
     */
    public void GetSceneTime(String priceId, OnRequestCompleteListener onRequestCompleteListener) {
        // Uses asyncGetTime, the only caller of it here. For price id "12" the URL is
        // "hc_ajax.ashx?action=schedule_date&priceId=12".
        HttpUtil.asyncGetTime(TIMEORDER
                        + "&priceId=" + priceId,
                new HttpResponseHandler(GETSCENELV, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("jsonResult", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(GETSCENELV,
                                    result);
                        }
                    }
                });
    }

    // 得到特产
    public void GetSpecialtyList(String pager, String cityID, String attrType,
                                 OnRequestCompleteListener onRequestCompleteListener) {
        // Requests a page of specialties from the same list endpoint as GetFoodList. It uses
        // channelId=10 and advertCategoryId=44 instead of 9 and 45, sends attrType as sortType,
        // and adds no coordinates.
        Log.d("jsonResult", GETSCENELIST + "&page=" + pager + "&city=" + pager
                + "&attr=" + attrType);
        // pageSize is fixed at 10, so each page asks for ten entries, and the caller advances page
        // to fetch more.
        HttpUtil.asyncGet1(GETSPECIALTYLIST + "&channelId=10&page=" + pager
                        + "&pageSize=10" + "&city=" + cityID
                        + "&advertCategoryId=44&sortType=" + attrType,
                new HttpResponseHandler(GETSCENELV, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("jsonResult", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(GETSCENELV,
                                    result);
                        }
                    }
                });
    }

    // 得到品牌或楼盘列表
    public void GetBrandList(String pager, String cityID,
                             OnRequestCompleteListener onRequestCompleteListener, String channelId) {
        // Requests a page of brands or housing listings. The caller picks the channelId, while
        // pageSize=10 and advertCategoryId=44 are fixed. For example, page "1", city "3" and
        // channel "4" give
        // "brand.ashx?action=list&channelId=4&page=1&pageSize=10&city=3&advertCategoryId=44". The
        // reply is reported under GETSCENELV.
        HttpUtil.asyncGet1(GETBRANDLIST + "&channelId=" + channelId + "&page=" + pager
                        + "&pageSize=10" + "&city=" + cityID
                        + "&advertCategoryId=44",
                new HttpResponseHandler(GETSCENELV, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("jsonResult", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(GETSCENELV,
                                    result);
                        }
                    }
                });
    }


    // 得到酒店信息
    public void GetHotelHotList(String ID,
                                OnRequestCompleteListener onRequestCompleteListener) {
        Log.d("jsonResult1", "/v25/hotel.ashx?action=detail" + "&id=" + ID);

        // Requests hotel detail through asyncGet with only the id, for example
        // "hotel.ashx?action=detail&id=9". The reply comes back under GETSCENICDETAIL_ID.
        HttpUtil.asyncGet(GETHOTELDETAIL + "&id=" + ID,
                new HttpResponseHandler(GETSCENICDETAIL_ID,
                        onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("GetScenicDetail", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(
                                    GETSCENICDETAIL_ID, result);
                        }
                    }
                });
    }
    // 得到酒店信息2
    public void GetRectMain(String ID,
                                OnRequestCompleteListener onRequestCompleteListener) {
        Log.d("jsonResult1", "/v25/hotel.ashx?action=detail" + "&id=" + ID);

        // Requests brand detail through asyncGet1 with channelId=2. The endpoint string equals
        // GETHOUSE, so only the channel separates this request from GetHouseDetail's channelId=1.
        // Both replies come back under GETSCENICDETAIL_ID.
        HttpUtil.asyncGet1(GETRECTMAIN + "&channelId=2&id=" + ID,
                new HttpResponseHandler(GETSCENICDETAIL_ID,
                        onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("GetScenicDetail", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(
                                    GETSCENICDETAIL_ID, result);
                        }
                    }
                });
    }

    /**
     * Requests relaxation detail through asyncGet. For ID "4" the URL is
     * "relaxation.ashx?action=detail&id=4". The reply comes back under GETSCENICDETAIL_ID.
     */
    public void GetRectHotList(String ID,
                               OnRequestCompleteListener onRequestCompleteListener) {
        Log.d("jsonResult1", "/v25/hotel.ashx?action=detail" + "&id=" + ID);

        HttpUtil.asyncGet(GETRELAXATIONDETAIL + "&id=" + ID,
                new HttpResponseHandler(GETSCENICDETAIL_ID,
                        onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("GetScenicDetail", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENICDETAIL_ID, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(
                                    GETSCENICDETAIL_ID, result);
                        }
                    }
                });
    }


    /**
     * Requests a page of relaxation venues through asyncGet. categoryId goes out as categoryId,
     * pager as page, cityID as city, and attrType as advertCategoryId rather than as a sort or
     * attribute field.
     */
    public void GetRelaxation(String pager, String cityID, String attrType,
                              OnRequestCompleteListener onRequestCompleteListener, String categoryId) {
        Log.d("jsonResult", GETRELAXATION + "&page=" + pager + "&city=" + pager
                + "&attr=" + attrType);
        // For example, category "6", page "1", city "5" and attrType "44" give
        // "relaxation.ashx?action=list&categoryId=6&page=1&city=5&advertCategoryId=44".
        HttpUtil.asyncGet(GETRELAXATION + "&categoryId=" + categoryId + "&page=" + pager
                        + "&city=" + cityID + "&advertCategoryId=" + attrType,
                new HttpResponseHandler(GETSCENELV, onRequestCompleteListener) {
                    @Override
                    public void handleResponse(String jsonResult) {
                        // The same three-way split as the other handlers applies here. The body,
                        // ERROR or TIMEOUT goes in the single slot and is reported under
                        // GETSCENELV.
                        Object[] result = new Object[1];
                        if (!jsonResult.equals(HttpUtil.TIMEOUT)) {
                            if (!jsonResult.equals(HttpUtil.ERROR)) {
                                Log.e("jsonResult", jsonResult);
                                result[0] = jsonResult;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            } else {
                                result[0] = HttpUtil.ERROR;
                                onRequestCompleteListener.OnRequestComplete(
                                        GETSCENELV, result);
                            }
                        } else {
                            result[0] = HttpUtil.TIMEOUT;
                            onRequestCompleteListener.OnRequestComplete(GETSCENELV,
                                    result);
                        }
                    }
                });
    }
}
