/*
 * Shows a single remote image, loaded from a fixed web address, in a SimpleDraweeView; it has no
 * other behaviour.
 */
package raldalor.zsmedia.com.raldalor.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;

import raldalor.zsmedia.com.raldalor.R;

public class FuckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_fuck_layout);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.fuck_sismsmd);

        String image_url="http://i6.topit.me/6/5d/45/1131907198420455d6o.jpg";
        Uri uri = Uri.parse(image_url);
        // The view fetches and displays the image from the URI itself, so no loading code is
        // needed here.
        simpleDraweeView.setImageURI(uri);
    }
}
