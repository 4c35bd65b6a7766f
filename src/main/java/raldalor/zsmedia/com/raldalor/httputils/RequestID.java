package raldalor.zsmedia.com.raldalor.httputils;

/**
 * http请求ID
 */
public class RequestID {
}
