/*
 * Issues the app's content requests through HttpUtil and turns each JSON reply into typed beans
 * for an OnRequestCompleteListener. Each public method builds a relative action path and passes an
 * anonymous HttpResponseHandler. That handler parses with fastjson to read fields and with Gson
 * and a TypeToken to build generic lists; the search, product and photo handlers first map the
 * failure strings through failure. Results reach the listener in an Object array together with a
 * RequestID token, and callers tell requests apart by comparing that token's identity, since
 * RequestID has no fields. Failures are reported as the HttpUtil.TIMEOUT or HttpUtil.ERROR string
 * in objects[0].
 */
package raldalor.zsmedia.com.raldalor.webservice;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.GoodsList;
import raldalor.zsmedia.com.raldalor.beans.News;
import raldalor.zsmedia.com.raldalor.beans.PhotoModel;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.HttpResponseHandler;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;

/**
 * 通用服务，如http请求共通处理
 */
public class CommonService {
    /**
     * Public so that callers can match main-page replies by identity with ==.
     */
    public static final RequestID GETMAIN = new RequestID();
    // 短信验证码，Register1Activity 用它区分短信回复和注册回复
    public static final RequestID SMSSEND = new RequestID();
    // 以下三个调用方不区分，只是为了回调时有一个非空的ID
    private static final RequestID GETINFORMATION = new RequestID();
    private static final RequestID SEARCH = new RequestID();
    private static final RequestID GETPHOTO = new RequestID();

    /**
     * Relative action paths: HttpUtil.asyncGet puts them under the v25 base, and ids or keywords
     * are appended as extra query parameters starting with &.
     */
    private final String PRODUCTINFORMATION = "product.ashx?action=information";
    // 与 Constants.SEARCH 同一路径，只是 channelId 由调用方给出
    private final String SEARCHPRODUCT = "main.ashx?action=search";
    private final String GETALLPHOTO = "product.ashx?action=photos";

    /**
     * Sent with asyncGet1, so this path goes under the root base, not v25.
     */
    private final String GETMAINDATA = "main.ashx?action=mainPage";
    /**
     * 获取主活动页数据
     * @param onRequestCompleteListener
     */
    public void GetMainPageData(final OnRequestCompleteListener onRequestCompleteListener){
        HttpUtil.asyncGet1(GETMAINDATA,new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                // Ten slots, but only indices 0 to 5 are filled: adverts, news, rush-to-tempo
                // goods, tickets, recommendations and discounts. The unused slots stay null, and
                // on failure only index 0 holds the marker.
                Object[] objects = new Object[10];
                if ( jsonResult.equals( HttpUtil.TIMEOUT ) ) {
                    objects[0] = HttpUtil.TIMEOUT;
                    onRequestCompleteListener.OnRequestComplete(GETMAIN, objects);
                } else if ( jsonResult.equals( HttpUtil.ERROR ) ) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(GETMAIN, objects);
                } else {
                    // fastjson reads the top-level object; each array field is re-serialised as
                    // text and handed to Gson, whose TypeToken keeps the List element type that
                    // erasure would otherwise lose.
                    JSONObject jsonMainObject = JSONObject.parseObject(jsonResult);
                    Log.i("advert", jsonMainObject.getString("advert"));
                    // 取广告列表
                    Type adType = new TypeToken<List<Advert>>() {
                    }.getType();
                    List<Advert> adList = new Gson().fromJson(jsonMainObject.getString("advert"), adType);
                    objects[0] = adList;
                    // 取新闻列表
                    Type News = new TypeToken<List<News>>() {
                    }.getType();
                    // The reply must contain news, rushToTempo, tickets, recommend and discount,
                    // because get(...).toString() on a missing key throws.
                    Log.i("news", jsonMainObject.get("news").toString());
                    List<News> newsList = new Gson().fromJson(jsonMainObject.getString("news"), News);
                    objects[1] = newsList;
                    onRequestCompleteListener.OnRequestComplete(GETMAIN, objects);
                    // 取快抢价列表
                    Type theType = new TypeToken<List<GoodsList>>() {
                    }.getType();
                    Log.i("rushToTempo", jsonMainObject.get("rushToTempo").toString());
                    // One List<GoodsList> type serves rushToTempo, tickets, recommend and
                    // discount, since all four arrays share that element shape.
                    List<GoodsList> rushToTempoGoodsList = new Gson().fromJson(jsonMainObject.getString("rushToTempo"), theType);
                    objects[2] = rushToTempoGoodsList;
                    // 取精选特惠机票列表
                    Log.i("rushToTempo", jsonMainObject.get("tickets").toString());
                    List<GoodsList> ticketgoodList = new Gson().fromJson(jsonMainObject.getString("tickets"), theType);
                    objects[3] = ticketgoodList;
                    // 取特惠推荐列表
                    Log.i("recommend", jsonMainObject.get("recommend").toString());
                    List<GoodsList> recommendGoodsList = new Gson().fromJson(jsonMainObject.get("recommend").toString(), theType);
                    objects[4] = recommendGoodsList;
                    // 取更多折扣列表
                    Log.i("discount", jsonMainObject.get("discount").toString());
                    List<GoodsList> discountGoodsList = new Gson().fromJson(jsonMainObject.get("discount").toString(), theType);
                    objects[5] = discountGoodsList;
                    onRequestCompleteListener.OnRequestComplete(GETMAIN, objects);
                }
            }
        });
    }

    /**
     * 发送短信验证码：验证码由手机端生成并在手机端校验，这里只负责把它发到 phone。
     * 回调 SMSSEND，object[0] 为网关的原始回复，或 "-1"/"TimeOut"。
     */
    public void UserSmsSend(String phone, String code, final OnRequestCompleteListener onRequestCompleteListener) {
        // Form fields mobile and content are posted; with code 1234 the content reads
        // 您的验证码是1234，请勿泄露给他人。
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("content", "您的验证码是" + code + "，请勿泄露给他人。");
        // The gateway address is passed whole to asyncSendPost, so no app base URL is prepended.
        HttpUtil.asyncSendPost(HttpUtil.GETSMSCODE, params, new HttpResponseHandler(SMSSEND, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("UserSmsSend", "" + jsonResult);
                Object[] objects = new Object[1];
                // null is checked first so equals is never called on it, and a null reply is
                // reported as ERROR.
                if (jsonResult == null || jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                } else if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = HttpUtil.TIMEOUT;
                } else {
                    // Any other reply is passed on as raw text; no status is checked here.
                    objects[0] = jsonResult;
                }
                onRequestCompleteListener.OnRequestComplete(SMSSEND, objects);
            }
        });
    }

    /**
     * 产品介绍：object[0] 为解析好的 Product（带 HTML 的 description），
     * 失败为 "-1"/"TimeOut"（调用方用 == 比较，所以传常量）。
     */
    public void GetProductInformation(String productId, final OnRequestCompleteListener onRequestCompleteListener) {
        // productId is appended to the query without URL encoding.
        HttpUtil.asyncGet(PRODUCTINFORMATION + "&id=" + productId, new HttpResponseHandler(GETINFORMATION, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                Object[] objects = new Object[1];
                // null from failure means a body arrived and still needs parsing; otherwise result
                // already holds the marker.
                Object result = failure(jsonResult);
                if (result == null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(jsonResult);
                        Product product = null;
                        // status is compared as text, so both 0 and "0" in the JSON pass; for
                        // {"status":1} product stays null and ERROR is reported.
                        if ("0".equals(jsonObject.getString("status"))) {
                            product = new Gson().fromJson(jsonObject.getString("result"), Product.class);
                        }
                        result = product != null ? product : HttpUtil.ERROR;
                    } catch (Exception e) {
                        Log.e("GetProductInformation", "" + jsonResult, e);
                        // Any parse failure, such as a non-JSON body or a result that does not fit
                        // Product, becomes ERROR, so the listener is still called exactly once.
                        result = HttpUtil.ERROR;
                    }
                }
                objects[0] = result;
                onRequestCompleteListener.OnRequestComplete(GETINFORMATION, objects);
            }
        });
    }

    /**
     * 按关键字搜索某频道的产品：object[0] 为 List<Product>（result.list），失败为 "-1"/"TimeOut"。
     */
    public void SearchProduct(String keyword, String channelId, final OnRequestCompleteListener onRequestCompleteListener) {
        String keywords;
        try {
            // A null keyword is sent as empty. UTF-8 form encoding turns "a b&c" into "a+b%26c",
            // so the keyword cannot add query parameters. channelId is appended as given, and a
            // null one becomes the text null.
            keywords = URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this branch exists only to satisfy the
            // checked exception.
            keywords = "";
        }
        HttpUtil.asyncGet(SEARCHPRODUCT + "&channelId=" + channelId + "&keywords=" + keywords,
                new HttpResponseHandler(SEARCH, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                Object[] objects = new Object[1];
                Object result = failure(jsonResult);
                if (result == null) {
                    Type type = new TypeToken<List<Product>>() {
                    }.getType();
                    // parseList returns ERROR for a failed reply and an empty list for no matches,
                    // so callers can tell the two apart.
                    result = parseList(jsonResult, type);
                }
                objects[0] = result;
                onRequestCompleteListener.OnRequestComplete(SEARCH, objects);
            }
        });
    }

    /**
     * 产品的全部图片：object[0] 为 List<PhotoModel>（result.list），失败为 "-1"/"TimeOut"。
     */
    public void GetAllPhoto(String productId, final OnRequestCompleteListener onRequestCompleteListener) {
        // Same flow as SearchProduct, with PhotoModel as the list element type.
        HttpUtil.asyncGet(GETALLPHOTO + "&id=" + productId, new HttpResponseHandler(GETPHOTO, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                Object[] objects = new Object[1];
                Object result = failure(jsonResult);
                if (result == null) {
                    Type type = new TypeToken<List<PhotoModel>>() {
                    }.getType();
                    result = parseList(jsonResult, type);
                }
                objects[0] = result;
                onRequestCompleteListener.OnRequestComplete(GETPHOTO, objects);
            }
        });
    }

    // 网络失败时返回对应的常量（"TimeOut"/"-1"），否则返回 null
    private static String failure(String jsonResult) {
        // null counts as ERROR and is tested before equals, so no NullPointerException can arise
        // here.
        if (jsonResult == null || jsonResult.equals(HttpUtil.ERROR)) {
            return HttpUtil.ERROR;
        }
        if (jsonResult.equals(HttpUtil.TIMEOUT)) {
            return HttpUtil.TIMEOUT;
        }
        return null;
    }

    // 取 {"status":0,"result":{"list":[...]}} 中的 list；status 不是 "0" 或解析出错时返回 "-1"
    private static Object parseList(String jsonResult, Type type) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonResult);
            // {"status":"1"} returns ERROR here, while {"status":0,"result":{}} passes and ends as
            // an empty list.
            if (!"0".equals(jsonObject.getString("status"))) {
                return HttpUtil.ERROR;
            }
            JSONObject resultObject = jsonObject.getJSONObject("result");
            List<?> list = null;
            // A missing result or list key, or a list that Gson maps to null, yields an empty
            // ArrayList, so a successful reply never puts null in objects[0].
            if (resultObject != null && resultObject.get("list") != null) {
                list = new Gson().fromJson(resultObject.getString("list"), type);
            }
            return list != null ? list : new ArrayList<Object>();
        } catch (Exception e) {
            // Malformed JSON, a result that is not an object, or list items that do not fit the
            // target type all end here as ERROR.
            Log.e("CommonService", "" + jsonResult, e);
            return HttpUtil.ERROR;
        }
    }

}
