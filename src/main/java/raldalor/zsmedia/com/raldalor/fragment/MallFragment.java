/*
 * Builds the mall tab from the same main page request the home tab uses. onCreateView finds four
 * LinearLayout sections and starts CommonService.GetMainPageData with itself as listener. When a
 * reply carries goods lists in slots 2 to 5, each list is rendered into its section as tappable
 * rows; an error or timeout reply shows a network toast instead.
 */
package raldalor.zsmedia.com.raldalor.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.MainPagerActivity;
import raldalor.zsmedia.com.raldalor.beans.GoodsList;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.CommonService;

/**
 * 商城（MainActivity 第 2 个标签）：首页数据里的快抢价、特惠机票、特惠推荐和更多折扣。
 */
public class MallFragment extends Fragment implements OnRequestCompleteListener {
    /**
     * Section containers, in the order of callback slots 2, 3, 4 and 5.
     */
    private LinearLayout rushToTempoLinear, ticketsLinear, recommendLinear, discountLinear;

    public MallFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mall, container, false);
        rushToTempoLinear = (LinearLayout) rootView.findViewById(R.id.mall_rush_to_tempo);
        ticketsLinear = (LinearLayout) rootView.findViewById(R.id.mall_tickets);
        recommendLinear = (LinearLayout) rootView.findViewById(R.id.mall_recommend);
        discountLinear = (LinearLayout) rootView.findViewById(R.id.mall_discount);

        CommonService service = new CommonService();
        service.GetMainPageData(this);
        return rootView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // HttpUtil.ERROR and HttpUtil.TIMEOUT are compared by identity, so only those exact
        // objects in slot 0 count as failure.
        if (object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT) {
            DnwToast dnwToast = new DnwToast(getActivity());
            dnwToast.createToasts("请求失败，请检查您的网络连接", getActivity().getLayoutInflater());
        } else if (object[2] != null) {
            // 商品列表在第二次回调里（第一次只有广告和新闻）
            setGoodsData(rushToTempoLinear, (List<GoodsList>) object[2]);
            // Slots are fixed: 3 feeds tickets, 4 recommendations and 5 discounts, so reordering
            // the callback array would put goods in the wrong section.
            setGoodsData(ticketsLinear, (List<GoodsList>) object[3]);
            setGoodsData(recommendLinear, (List<GoodsList>) object[4]);
            setGoodsData(discountLinear, (List<GoodsList>) object[5]);
        }
    }

    // 每件商品一行，点击打开商家详情
    private void setGoodsData(LinearLayout goodsLinear, List<GoodsList> goodsList) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are appended; existing children of the section are kept.
        for (final GoodsList goods : goodsList) {
            // Inflating with the section as parent but attachToRoot false keeps its layout params;
            // addView below attaches the row.
            View item = inflater.inflate(R.layout.item_mall_goods, goodsLinear, false);
            SimpleDraweeView img = (SimpleDraweeView) item.findViewById(R.id.item_mall_goods_img);
            img.setImageURI(goods.getImgUrl() == null ? null : Uri.parse(goods.getImgUrl()));
            ((TextView) item.findViewById(R.id.item_mall_goods_name)).setText(goods.getProductName());
            ((TextView) item.findViewById(R.id.item_mall_goods_sell_price)).setText("￥" + goods.getSellPrice());
            TextView priceTextView = (TextView) item.findViewById(R.id.item_mall_goods_price);
            // Strike-through marks the original price, while the selling price above has none.
            // Example: sellPrice "99" and price "150" show "￥99" and a struck "￥150".
            priceTextView.setPaintFlags(priceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceTextView.setText("￥" + goods.getPrice());
            // goods is final so each row's listener captures its own product.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MainPagerActivity.class);
                    // The product id goes out as the "scenicId" extra when MainPagerActivity is
                    // opened.
                    intent.putExtra("scenicId", goods.getProductId());
                    startActivity(intent);
                }
            });
            goodsLinear.addView(item);
        }
    }
}
