/*
 * Completion callback: the RequestID's identity tells requests apart, and objects carries their
 * results.
 */
package raldalor.zsmedia.com.raldalor.httputils;

/**
 * http 请求返回接口
 */
public interface OnRequestCompleteListener {
    void OnRequestComplete(RequestID requestID, Object[] objects);
}
