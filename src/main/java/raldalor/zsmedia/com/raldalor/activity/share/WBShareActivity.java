/*
 * Subclasses Umeng's WBShareCallBackActivity without adding or overriding anything.
 */
package raldalor.zsmedia.com.raldalor.activity.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
