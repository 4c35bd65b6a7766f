/*
 * Wraps one shared asynchronous HTTP client that every request here goes through: each method
 * joins a relative action path to one fixed base address, or takes a full address, logs it, and
 * hands the caller's ResponseHandler to the client wrapped in an ExtendJSONResponseHandler. The
 * client, its timeout and its cookie store are static, so settings and cookies apply to all calls.
 * initClient should run once with a Context before requests whose cookies must outlast the
 * process. An exception while building or starting a request is only printed, and these methods
 * then pass no failure string to the handler.
 */
package raldalor.zsmedia.com.raldalor.httputils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class HttpUtil {
    /**
     * Full gateway addresses meant for asyncSendPost, which prepends no base; CommonService posts
     * to GETSMSCODE.
     */
    public static final String GETSMSCODE =  "http://web.1xinxi.cn/asmx/smsservice.aspx";
    public static final String GETSMSCODE_SMS =  "http://sms.1xinxi.cn/asmx/smsservice.aspx";

    /**
     * Failure marker that CommonService's handlers compare the response text against; it is a
     * plain string, so a body reading exactly TimeOut matches too.
     */
    public static final String TIMEOUT = "TimeOut";

    /**
     * Error marker compared the same way as TIMEOUT; a body that is literally -1 cannot be told
     * apart from it.
     */
    public static final String ERROR = "-1";

    /**
     * Base addresses are joined to actionMode by plain concatenation, so action paths must not
     * start with a slash: v25 for asyncGet and asyncPost, root for asyncGet1 and asyncStringPost,
     * v26 for asyncStringPostV26, tools for asyncGetTime.
     */
    private static final String v25Url = "http://www.railapp.example/zggtslapp/v25/";

    private static final String rootUrl = "http://www.railapp.example/zggtslapp/";

    private static final String v26Url = "http://www.railapp.example/zggtslapp/v26/";

    private static final String toolsUrl = "http://www.railapp.example/tools/";
    /**
     * Content type for asyncPost bodies, used as the entity type and, when isMultipart is false,
     * also as an extra header.
     */
    private static final String type = "application/json";

    private static final String form = "multipart/form-data";

    /**
     * One client for all callers, so changing its settings changes every request made through this
     * class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private static PersistentCookieStore myCookieStore = null;

    static {
        // The value is in milliseconds: 10000 means ten seconds.
        client.setTimeout(10000);
    }

    // 初始化客户端
    public static void initClient(final Context context) {
        // PersistentCookieStore keeps cookies in the app's shared preferences, so sessions survive
        // restarts; calling initClient again replaces the store on the shared client.
        myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
    }

    // 异步http get请求
    public static void asyncGet(String actionMode, final ResponseHandler responseHandler) {
        try {
            Log.d("actionMode", v25Url + actionMode);
            client.get(v25Url + actionMode, new ExtendJSONResponseHandler(responseHandler));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void asyncGetTime(String actionMode, final ResponseHandler responseHandler) {
        try {
            Log.d("actionMode", v25Url + actionMode);
            // Same flow as asyncGet, but the request goes to the tools base address.
            client.get(toolsUrl + actionMode, new ExtendJSONResponseHandler(responseHandler));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    // 异步http get请求
    public static void asyncGet1(String actionMode, final ResponseHandler responseHandler) {
        try {
            Log.d("actionMode", rootUrl + actionMode);
            client.get(rootUrl + actionMode, new ExtendJSONResponseHandler(responseHandler));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * post请求
     *
     * @param actionMode    请求的内容
     * @param json          json类型参数
     * @param responseHandler   返回类型
     * @param isMultipart       类型(true: 不另加 Content-Type 请求头  false: 另加 Content-Type 请求头；contentType 都是 application/json)
     */
    public static void asyncPost(String actionMode, String json, final ResponseHandler responseHandler, boolean isMultipart) {
        try {
            // A null json makes the logging or entity step throw; the catch then drops the request
            // without calling the handler.
            Log.i("HttpUril jsonObject", json);
            Header[] headers = null;
            if ( !isMultipart )
                headers = new Header[]{new BasicHeader("Content-Type", type)};
            // StringEntity encodes the JSON text as UTF-8; its checked charset exception is
            // swallowed by the catch below.
            StringEntity se = new StringEntity(json, "utf-8");
            // A null Context ties the request to no context for cancellation; headers stays null
            // when isMultipart is true, so only the entity's content type is sent.
            client.post(null, v25Url + actionMode, headers, se, type, new ExtendJSONResponseHandler(responseHandler));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * post请求
     *
     * @param actionMode    请求的内容
     * @param params    键值对参数
     * @param responseHandler   返回类型
     */
    public static void asyncStringPost(String actionMode, RequestParams params, final ResponseHandler responseHandler) {
        try {
            // params must be non-null: toString here would throw, the catch would swallow it and
            // no request would be sent.
            Log.i("HttpUril params", params.toString());
            client.post(null, rootUrl + actionMode, params, new ExtendJSONResponseHandler(responseHandler));
            Log.e("Tag",rootUrl + actionMode);

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * post请求
     *
     * @param actionMode    请求的内容
     * @param params    键值对参数
     * @param responseHandler   返回类型
     */
    public static void asyncStringPostV26(String actionMode, RequestParams params, final ResponseHandler responseHandler) {
        try {
            Log.i("HttpUril params", params.toString());
            client.post(null, v26Url + actionMode, params, new ExtendJSONResponseHandler(responseHandler));
            Log.e("Tag",v26Url + actionMode);

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 异步发送POST请求
     * @param requestUrl         请求地址
     * @param params             请求参数
     */
    public static void asyncSendPost(String requestUrl, RequestParams params, final ResponseHandler responseHandler) {
        try {
            Log.i("HttpUril params", params.toString());
            // requestUrl is used exactly as given, with no base address prepended.
            client.post(null, requestUrl, params, new ExtendJSONResponseHandler(responseHandler));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the response text; CommonService's handlers treat the TIMEOUT and ERROR values as
     * failures and any other text as a body to parse.
     */
    static public interface ResponseHandler {
        public void handleResponse(String response);
    }
}
