package raldalor.zsmedia.com.raldalor.httputils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import raldalor.zsmedia.com.raldalor.beans.Advert;
import raldalor.zsmedia.com.raldalor.beans.GoodsList;
import raldalor.zsmedia.com.raldalor.beans.News;

/**
 * 通用服务，如http请求共通处理
 */
public class CommonService {
    public static final RequestID GETMAIN = new RequestID();

    private final String GETMAINDATA = "http://www.railapp.example/zggtslapp/main.ashx?action=mainPage";
    /**
     * 获取主活动页数据
     * @param onRequestCompleteListener
     */
    public void GetMainPageData(final OnRequestCompleteListener onRequestCompleteListener){
        HttpUtil.asyncGet(GETMAINDATA,new HttpResponseHandler(null, onRequestCompleteListener) {
            @Override
            public void handleResponse(String jsonResult) {
                Object[] objects = new Object[10];
                if ( jsonResult.equals( HttpUtil.TIMEOUT ) ) {
                    objects[0] = HttpUtil.TIMEOUT;
                    onRequestCompleteListener.OnRequestComplete(GETMAIN, objects);
                } else if ( jsonResult.equals( HttpUtil.ERROR ) ) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(GETMAIN, objects);
                } else {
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
                    Log.i("news", jsonMainObject.get("news").toString());
                    List<News> newsList = new Gson().fromJson(jsonMainObject.getString("news"), News);
                    objects[1] = newsList;
                    onRequestCompleteListener.OnRequestComplete(GETMAIN, objects);
                    // 取快抢价列表
                    Type theType = new TypeToken<List<GoodsList>>() {
                    }.getType();
                    Log.i("rushToTempo", jsonMainObject.get("rushToTempo").toString());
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

}
