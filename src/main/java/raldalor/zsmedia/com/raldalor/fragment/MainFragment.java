package raldalor.zsmedia.com.raldalor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.utils.ClubConstants;

/**
 * 首页（MainActivity 第 0 个标签），暂时只显示当前城市。
 */
public class MainFragment extends Fragment {
    private TextView cityTextView;
    private String cityName = ClubConstants.CityName;
    private String cityId = ClubConstants.CityId;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        cityTextView = (TextView) rootView.findViewById(R.id.main_city);
        cityTextView.setText(cityName);
        return rootView;
    }

    /**
     * 城市选择后由 MainActivity 调用
     */
    public void upDateCity(String cityName, String cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
        if (cityTextView != null) {
            cityTextView.setText(cityName);
        }
    }
}
