/*
 * Shows a paged list of hotels under a header of radio-button filters. onCreate requests the brand
 * categories, and onCreateView adds the filter header to the list, wires its radio groups and
 * starts page 1 of the search. Each filter change stores its value in a field, sets page back to
 * 1, clears the shared list and calls loadDataFromNet. That method builds the search URL from the
 * type, brand and page fields and appends the parsed rows to the list. Stopping a scroll at the
 * bottom increments page and loads the next page into the same list and adapter.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.HotelDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.HotelHotBaseAdapter_Screen;
import raldalor.zsmedia.com.raldalor.modles.HotelScreen_Modle;
import raldalor.zsmedia.com.raldalor.modles.HotelTitle_Modle;

public class HotelScreenFragment extends Fragment {

    private boolean mHasLoadedOnce = false;

    private HotelHotBaseAdapter_Screen hotelHotBaseAdapter_screen;
    private ListView listView;
    private View header;
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;
    private RadioGroup radioGroup3;
    private RadioGroup radioGroup4;
    /**
     * One-based page number sent as the page parameter. onCreateView and each filter change set it
     * to 1, a scroll to the bottom increments it, and a failed request for a page above 1 steps it
     * back.
     */
    private int page = 1;
    /**
     * Type filter sent as the type parameter: 100 for 全部 in radioGroup2, or 1 to 5 for the other
     * buttons of that group.
     */
    private int first = 100;
    /**
     * Set to 1 to 5 by radioGroup3, where 1 is its 全部 button.
     */
    private int secound = 1;
    /**
     * Set to 1 to 4 by radioGroup4.
     */
    private int third = 1;
    private HotelScreen_Modle hotelScreen_modle;
    /**
     * Brand sent as the brand parameter: 100 until a brand is picked, otherwise the parsed id of
     * the checked brand.
     */
    private int actionId_result = 100;
    private HotelTitle_Modle hotelTitle_modle;
    private int actionId;
    /**
     * Rows shown by the adapter. The adapter is handed this same list object, so clearing or
     * appending here changes what it shows once it is notified.
     */
    private List<HotelScreen_Modle.ResultBean.ListBean> list = new ArrayList<>();

    /**
     * Set by onScroll whenever the last row, header included in the count, is visible.
     * onScrollStateChanged reads it to decide whether to load the next page.
     */
    private boolean isBottom = false;
    private RadioButton radioButton_all;
    private UltimateRecyclerView recyclerView;
    /**
     * Created lazily by whichever loader runs first and then shared by both. onDestroy stops it.
     */
    private RequestQueue requestQueue;

    /**
     * Sets mHasLoadedOnce the first time the fragment is both added and shown to the user, then
     * passes the hint on to super.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //判断是否可见的监听
        if (this.isVisible() && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The category request starts here, before onCreateView. addBrandButtons() adds buttons to
        // radioGroup1, which is only assigned in initRadioGroup() from onCreateView.
        loadTitle();
    }

    //标题加载
    private void loadTitle() {
        String url = "http://www.railtrip.example/zggtslapp/hotel.ashx?action=searchCategory";
        Log.e("Tag", "标题URL" + url);
        // Volley delivers responses on the main thread, so the listeners may touch views.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // GET with no request body; Gson parses the response into HotelTitle_Modle.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The response can arrive after the fragment has left its activity. Without this
                // return, addBrandButtons would build RadioButtons with a null context.
                if (getActivity() == null) return;
                Log.e("Tag", jsonObject.toString());
                Gson gson = new Gson();
                hotelTitle_modle = gson.fromJson(jsonObject.toString(), HotelTitle_Modle.class);
                // addBrandButtons() runs only when parsing produced a model with a result.
                if (hotelTitle_modle != null && hotelTitle_modle.getResult() != null) {
                    addBrandButtons();
                }
            }

        }, new Response.ErrorListener() {
            // Failures are ignored, so without categories the header keeps only its fixed buttons.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_note_screen, container, false);
        // Inflated with no parent because addHeaderView attaches it to the list.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.secound_listview_header, null);
        listView = (ListView) view.findViewById(R.id.scen_travel_recycleview_screen);

        // The header takes list position 0, which is why the item click below reads list at
        // position - 1.
        listView.addHeaderView(header);
        initRadioGroup();
        // A view made again for this instance gets the brand buttons and page 1 on a new adapter.
        if (hotelTitle_modle != null && hotelTitle_modle.getResult() != null) {
            addBrandButtons();
        }
        // Dropping the old adapter makes the next non-empty response create a new one and bind it,
        // with its listeners, to this new ListView.
        hotelHotBaseAdapter_screen = null;
        list.clear();
        page = 1;
        loadDataFromNet();
        return view;
    }

    //加载折行
    private void addBrandButtons() {
        int buttonId = 0;

        // Adds one button per brand. An empty brand list adds none.
        for (int i = 0; i < hotelTitle_modle.getResult().getBrand().size(); i++) {
            Log.e("Tag", hotelTitle_modle.getResult().getBrand().get(i).getTitle() + "--");
            buttonId++;
            final RadioButton radioButton = new RadioButton(getActivity());
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Margins are 30 px on the left and 30 px on the bottom.
            layoutParams.setMargins(30, 0, 0, 30);
            radioButton.setText(hotelTitle_modle.getResult().getBrand().get(i).getTitle());
            // Ids are 1, 2, 3… in brand order, because buttonId is incremented before use.
            radioButton.setId(buttonId);
            // A transparent drawable hides the radio circle, so only the styled text shows.
            radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            radioButton.setTextAppearance(getActivity(), R.style.FontHorizontal);
            radioButton.setLayoutParams(layoutParams);
            // Being a child of radioGroup1, the group unchecks the previous brand button when this
            // one is checked.
            radioGroup1.addView(radioButton);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Unchecking the previous button fires this listener with false, which is
                    // ignored, so each selection triggers one reload.
                    if (isChecked) {
                        // Finds the brand behind this button. For example, button id 3 matches i =
                        // 2, so the third brand's id becomes actionId_result.
                        for (int i = 0; i < hotelTitle_modle.getResult().getBrand().size(); i++) {

                            // Button ids start at 1, so brand i has the button with id i + 1.
                            if (radioButton.getId() == i + 1) {
                                // The brand id arrives as a string, and parseInt throws
                                // NumberFormatException if it is not an integer.
                                actionId_result = Integer.parseInt(hotelTitle_modle.getResult().getBrand().get(i).getId());
                                Log.i("TAG", "actionId_result----->" + radioButton.getId());
                                Log.i("TAG", "buttonView---->" + buttonView.getId());
                                page = 1;
                                list.clear();
                                loadDataFromNet();

                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Looks the views up in header, so header must already be inflated. onCreateView calls this
     * after inflating it.
     */
    private void initRadioGroup() {
        radioButton_all = (RadioButton) header.findViewById(R.id.radioButton_all_1);//加载全部品牌
        radioGroup1 = (RadioGroup) header.findViewById(R.id.radioGroup1);
        radioGroup2 = (RadioGroup) header.findViewById(R.id.radioGroup2);
        radioGroup3 = (RadioGroup) header.findViewById(R.id.radioGroup3);
        radioGroup4 = (RadioGroup) header.findViewById(R.id.radioGroup4);
        // 全部 takes the brand back to 100, all brands.
        radioButton_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked state reloads. The later uncheck of this button is ignored.
                if (isChecked) {
                    actionId_result = 100;
                    page = 1;
                    list.clear();
                    loadDataFromNet();
                }
            }
        });

        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId outside these cases, such as -1 after the group is cleared, keeps
                // the previous value but still reloads below.
                switch (checkedId) {
                    case R.id.radioButton_all2:  //全部
                        first = 100;
                        break;
                    case R.id.radioButton_mianfei:  //免费开放
                        first = 1;
                        break;
                    case R.id.radioButton_baoyue:  //包月
                        first = 2;
                        break;
                    case R.id.radioButton_shoufei:  //收费
                        first = 3;
                        break;
                    case R.id.radioButton_gongyu:  //公寓
                        first = 4;
                        break;
                    case R.id.radioButton_wenquan:  //温泉
                        first = 5;
                        break;

                }
                // Every change in this group restarts from page 1 on an emptied list.
                page = 1;
                list.clear();
                loadDataFromNet();

            }

        });

        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern as radioGroup2: the value is stored, then the first page is
                // reloaded.
                switch (checkedId) {
                    case R.id.radioButton_all3:  //全部
                        secound = 1;
                        break;
                    case R.id.radioButton_wanjie:
                        secound = 2;
                        break;
                    case R.id.radioButton_lianzai:
                        secound = 3;
                        break;
                    case R.id.radioButton_jiexuan:
                        secound = 4;
                        break;
                    case R.id.radioButton_liuxing:  //流行
                        secound = 5;
                        break;
                }
                page = 1;
                list.clear();
                loadDataFromNet();
            }
        });


        radioGroup4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern for the four buttons of radioGroup4.
                switch (checkedId) {
                    case R.id.radioButton_renqi:
                        third = 1;
                        break;
                    case R.id.radioButton_new:
                        third = 2;
                        break;
                    case R.id.radioButton_shoucang:
                        third = 3;
                        break;
                    case R.id.radioButton_zishu:
                        third = 4;
                        break;
                }
                page = 1;
                list.clear();
                loadDataFromNet();
            }

        });
    }


    private void loadDataFromNet() {
        // The adapter shows list itself, so a filter's list.clear() is shown before the reload.
        if (hotelHotBaseAdapter_screen != null) {
            hotelHotBaseAdapter_screen.notifyDataSetChanged();
        }

        // For example, first = 1, actionId_result = 100 and page = 2 give
        // "...action=search&type=1&brand=100&page=2".
        String URL = "http://www.railtrip.example/zggtslapp/hotel.ashx?action=search" + "&type=" + first + "&brand=" + actionId_result + "&page=" + page;


        Log.e("Tag", URL);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {


            ArrayList<HashMap<String, Object>> result = new ArrayList<>();


            @Override
            public void onResponse(JSONObject jsonObject) {
                // Skips late responses once the fragment has no activity, because the adapter and
                // Toast need a context.
                if (getActivity() == null) return;
                Log.e("Tag", jsonObject.toString() + "----");
                Gson gson = new Gson();
                hotelScreen_modle = gson.fromJson(jsonObject.toString(), HotelScreen_Modle.class);
                // A missing or empty result list adds nothing and shows the 暂无相关数据 toast.
                if (hotelScreen_modle.getResult() != null && hotelScreen_modle.getResult().getList() != null && hotelScreen_modle.getResult().getList().size() > 0) {
                    list.addAll(hotelScreen_modle.getResult().getList());
                    // Only the first non-empty response creates the adapter and registers the
                    // scroll and click listeners. Later pages just notify the adapter.
                    if (hotelHotBaseAdapter_screen == null) {
                        hotelHotBaseAdapter_screen = new HotelHotBaseAdapter_Screen(getActivity(),
                                list);
                        listView.setAdapter(hotelHotBaseAdapter_screen);

                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Loads once per scroll that comes to rest with the last row
                                // visible. Continuous scrolling does not repeat the request.
                                if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                    page++;
                                    loadDataFromNet();

                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // For example, first visible 5, 6 visible and 11 in total gives 5
                                // + 6 = 11, so isBottom is true.
                                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);

                            }
                        });


                        //给ListView 添加条目点击事件
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
                                //把酒店id传过去
                                intent.putExtra("scenicId", list.get(position - 1).getId());

                                startActivity(intent);

                            }
                        });
                    } else {
                        hotelHotBaseAdapter_screen.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), "暂无相关数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // The failed page is asked for again by the next scroll to the bottom.
                if (page > 1) page--;
                Toast.makeText(getActivity(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(request);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps its worker threads from delivering further responses to this
        // destroyed fragment.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
