/*
 * Displays a static page by inflating the fragment_travel_note layout, with no state or logic of
 * its own.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 游记（ScenicListActivity 第 2 页），暂无内容。
 */
public class TravelNoteFragment extends Fragment {

    public TravelNoteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it here and return the container instead.
        return inflater.inflate(R.layout.fragment_travel_note, container, false);
    }
}
