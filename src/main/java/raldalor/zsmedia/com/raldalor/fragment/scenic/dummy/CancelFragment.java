/*
 * Shows the user's orders of type "2" one page at a time through UserService.MyOrderList, whose
 * result comes back to OnRequestComplete. onCreate asks for page 1 only when the application holds
 * a token, and each successful page is appended to list. The first successful page creates the
 * adapter with its click and scroll listeners, and later ones notify it. Scrolling to the end asks
 * for the next page, and a failed request takes it back. Unlike the other order lists, handler
 * message 1 only redraws the current rows and fetches nothing.
 */
package raldalor.zsmedia.com.raldalor.fragment.scenic.dummy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.OrderDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.OrderAllBaseAdapte;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.OrderList_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

/**
 * Lists orders of type "2". There is no onResume reload, so pages stay until the handler,
 * scrolling or a recreated view changes them.
 */
public class CancelFragment extends Fragment implements OnRequestCompleteListener {


    private View rootView;
    private ListView cancelOrder_Lv;
    private TextView order_empty;
    private OrderList_Modle orderList_modle;
    private OrderAllBaseAdapte orderAllBaseAdapte;
    private MyApplication myApplication;
    private String token;
    /**
     * 1-based page sent to MyOrderList as text; scrolling raises it, failure lowers it, and a
     * recreated view resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as the order type to MyOrderList.
     */
    private String type = "2";
    private List<OrderList_Modle.ResultBean.ListBean> list;
    /**
     * 标记是否滚动到底部
     */
    private boolean isBottom;

    public CancelFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a token no request is made, so no adapter is created and the empty view is never
        // attached.
        myApplication = ((MyApplication) getActivity().getApplication());
        if (myApplication.getToken() != null) {
            token = myApplication.getToken();
            loadData();
        }

    }


    private void loadData() {
        // Passes this fragment as the listener, so each page's result comes back to
        // OnRequestComplete.
        new UserService().MyOrderList(token, type, page + "", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cancel, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        cancelOrder_Lv = (ListView) rootView.findViewById(R.id.cancelOrder_Lv);
        order_empty = (TextView) rootView.findViewById(R.id.order_empty);

        // A new list is made each time the view is created, so the old view's rows are dropped
        // along with its adapter.
        list = new ArrayList<>();
        // A recreated view starts again from page 1, and the response gives it a new adapter.
        if (orderAllBaseAdapte != null) {
            page = 1;
            orderAllBaseAdapte = null;
            loadData();
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // The result can arrive after the fragment has left its activity, and the toast and
        // adapter below need one.
        if (getActivity() == null) return;

        // The toast is shown only for a failed request.
        DnwToast toast = new DnwToast(getActivity());


        // "-1" or "TimeOut" in object[0] marks a failed request: the page a scroll advanced to is
        // taken back, so the next scroll asks for it again.
        if (!(object[0].equals(HttpUtil.ERROR)) && !(object[0].equals(HttpUtil.TIMEOUT))) {
            Log.e("UID", "这边是返回的数据" + object.toString());

            StringBuffer buffer = new StringBuffer();
            // Every element of the result is joined in order, with no separator, into one JSON
            // string.
            for (int i = 0; i < object.length; i++) {
                buffer.append(object[i].toString());
            }
            String JSON = buffer.toString();

            Log.e("UID", "此处应该是JSON字符串：" + JSON);

            Gson gson = new Gson();
            orderList_modle = gson.fromJson(JSON, OrderList_Modle.class);

            // Success is judged only by msg matching that exact text; any other msg changes
            // nothing.
            if (orderList_modle != null && orderList_modle.getMsg().equals("请求成功")) {

                // Appends in place, so the adapter that already holds list sees the new rows after
                // a notify.
                list.addAll(orderList_modle.getResult().getList());
                if (orderAllBaseAdapte == null) {
                    // The adapter gets the handler, but here message 1 only redraws the list.
                    orderAllBaseAdapte = new OrderAllBaseAdapte(getActivity(), list, handler);
                    cancelOrder_Lv.setEmptyView(order_empty);
                    cancelOrder_Lv.setAdapter(orderAllBaseAdapte);

                    cancelOrder_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("id", list.get(position).getIdStr());
                            startActivity(intent);
                        }
                    });

                    cancelOrder_Lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                            // The next page loads when scrolling stops at the bottom.
                            if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                                page = page + 1;
                                Log.d("page", "" + page);
                                loadData();

                            }
                        }


                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // For example, 10 + 5 == 15 with 15 rows means the last row is
                            // visible.
                            isBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
                        }
                    });
                } else {

                    orderAllBaseAdapte.notifyDataSetChanged();

                }

            }
        } else {
            // The guard keeps page at 1 or more, so a failed first page is asked for again as page
            // 1.
            if (page > 1) page--;
            toast.createToasts("获取数据失败", getActivity().getLayoutInflater());
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("TAG", "handler回掉成功");
                    // Redraws the rows already in list without a request and leaves page
                    // unchanged; orderAllBaseAdapte must be non-null at that moment.
                    orderAllBaseAdapte.notifyDataSetChanged();
                    break;

            }
        }
    };
}
