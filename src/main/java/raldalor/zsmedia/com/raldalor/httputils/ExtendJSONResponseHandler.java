package raldalor.zsmedia.com.raldalor.httputils;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * loopj 的回调转成 HttpUtil.ResponseHandler：成功时把原始回复文本（不解析）交给 handleResponse，
 * 超时交 HttpUtil.TIMEOUT，其余失败交 HttpUtil.ERROR。每个请求只回调一次，且从不为 null。
 */
public class ExtendJSONResponseHandler extends TextHttpResponseHandler {
    private final HttpUtil.ResponseHandler responseHandler;
    // 保证只回调一次
    private boolean handled = false;

    public ExtendJSONResponseHandler(HttpUtil.ResponseHandler responseHandler) {
        super("UTF-8");
        this.responseHandler = responseHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // 空回复也是回复，交空串而不是 null
        deliver(responseString == null ? "" : responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e("ExtendJSONResponseHandler", "request failed, status " + statusCode, throwable);
        deliver(isTimeout(throwable) ? HttpUtil.TIMEOUT : HttpUtil.ERROR);
    }

    private void deliver(String response) {
        if (handled) {
            return;
        }
        handled = true;
        if (responseHandler != null) {
            responseHandler.handleResponse(response);
        }
    }

    // 沿着 cause 链找超时异常
    private static boolean isTimeout(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException) {
                return true;
            }
            if (t instanceof ConnectException && t.getMessage() != null
                    && t.getMessage().toLowerCase().contains("timed out")) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
