/*
 * Callback passing a payment result, type id and trade number, all as strings.
 */
package raldalor.zsmedia.com.raldalor.interfaces;

public interface PayCallBack {
    void getString(String isSuccess, String payTypeId, String payTradNo);
}
