package raldalor.zsmedia.com.raldalor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 商城（MainActivity 第 2 个标签），内容以后再加。
 */
public class MallFragment extends Fragment {

    public MallFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall, container, false);
    }
}
