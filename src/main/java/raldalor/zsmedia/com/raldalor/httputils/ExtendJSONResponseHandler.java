/*
 * Adapts a loopj text callback to HttpUtil.ResponseHandler, so callers get exactly one string per
 * request: the decoded body on success, or one of the HttpUtil.TIMEOUT or HttpUtil.ERROR markers
 * on failure. Timeouts are told apart from other failures by walking the failure's cause chain.
 */
package raldalor.zsmedia.com.raldalor.httputils;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;

/**
 * loopj 的回调转成 HttpUtil.ResponseHandler：成功时把原始回复文本（不解析）交给 handleResponse，
 * 超时交 HttpUtil.TIMEOUT，其余失败交 HttpUtil.ERROR。
 */
public class ExtendJSONResponseHandler extends TextHttpResponseHandler {
    private final HttpUtil.ResponseHandler responseHandler;

    public ExtendJSONResponseHandler(HttpUtil.ResponseHandler responseHandler) {
        // Bodies are decoded with the UTF-8 charset set here.
        super("UTF-8");
        this.responseHandler = responseHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // 空回复也是回复，交空串而不是 null
        responseHandler.handleResponse(responseString == null ? "" : responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e("ExtendJSONResponseHandler", "request failed, status " + statusCode, throwable);
        // Callers must tell the markers from real bodies by comparing against the HttpUtil
        // constants; the status code only reaches the log.
        responseHandler.handleResponse(isTimeout(throwable) ? HttpUtil.TIMEOUT : HttpUtil.ERROR);
    }

    // 沿着 cause 链找超时异常
    private static boolean isTimeout(Throwable throwable) {
        // For example, a wrapped IOException whose cause is a SocketTimeoutException still counts
        // as a timeout, while a null throwable yields false.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException) {
                return true;
            }
        }
        return false;
    }
}
