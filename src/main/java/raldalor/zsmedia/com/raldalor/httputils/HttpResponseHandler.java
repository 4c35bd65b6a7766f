/*
 * Base for response callbacks that keeps the request's RequestID and the listener to notify, so
 * subclasses only implement handleResponse and report through that listener.
 */
package raldalor.zsmedia.com.raldalor.httputils;

/**
 * HTTP请求返回处理类
 */
public abstract class HttpResponseHandler implements HttpUtil.ResponseHandler {
    protected RequestID requestID = null;
    protected OnRequestCompleteListener onRequestCompleteListener = null;
    public HttpResponseHandler(final RequestID id, final OnRequestCompleteListener requestCompleteListener){
        requestID = id;
        onRequestCompleteListener = requestCompleteListener;
    }
}
