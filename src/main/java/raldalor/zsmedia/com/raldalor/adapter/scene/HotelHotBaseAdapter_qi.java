/*
 * Binds hotel and sale list beans to recycled ListView rows through a view holder kept in each
 * row's tag. Each bind sets the image, name and address, then picks one of two price layouts
 * depending on whether a selling price exists; the isEmpty helper treats null and empty strings
 * alike for both prices.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.modles.HotelHot_Modle;

/**
 * ListView adapter for the hotel, relaxation and sale lists: image, name, address, the selling
 * price and, struck through, the original price. It keeps the caller's list, so pages the caller
 * appends show up after notifyDataSetChanged.
 */
public class HotelHotBaseAdapter_qi extends BaseAdapter {
    private Context context;
    private List<HotelHot_Modle.ResultBean.ListBean> list;

    public HotelHotBaseAdapter_qi(Context context, List<HotelHot_Modle.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hotel_hot, parent, false);
            holder = new ViewHolder();
            holder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.item_hotel_hot_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_hotel_hot_title);
            holder.addressTv = (TextView) convertView.findViewById(R.id.item_hotel_hot_address);
            holder.sellPriceTv = (TextView) convertView.findViewById(R.id.item_hotel_hot_sell_price);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_hotel_hot_price);
            // The strike-through flag is added once when the row is inflated and stays on the view
            // through every reuse, so binding never has to set it again.
            holder.priceTv.setPaintFlags(holder.priceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotelHot_Modle.ResultBean.ListBean bean = list.get(position);
        String imgUrl = bean.getImgUrl();
        holder.mImg.setImageURI(imgUrl == null ? null : Uri.parse(imgUrl));
        holder.titleTv.setText(bean.getProductName());
        holder.addressTv.setText("地址:" + (bean.getAddress() == null ? "" : bean.getAddress()));
        // 有售价时售价为主、原价划线；没有售价时只显示原价
        if (isEmpty(bean.getSellPrice())) {
            holder.sellPriceTv.setText(isEmpty(bean.getPrice()) ? "" : "￥" + bean.getPrice());
            holder.priceTv.setText("");
            holder.priceTv.setVisibility(View.GONE);
        } else {
            holder.sellPriceTv.setText("￥" + bean.getSellPrice());
            holder.priceTv.setText(isEmpty(bean.getPrice()) ? "" : "￥" + bean.getPrice());
            // Text and visibility are set in both branches because the row may be recycled from an
            // item that took the other branch; skipping either would leave a stale struck price or
            // keep it hidden.
            holder.priceTv.setVisibility(isEmpty(bean.getPrice()) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }

    static class ViewHolder {
        SimpleDraweeView mImg;
        TextView titleTv;
        TextView addressTv;
        TextView sellPriceTv;
        TextView priceTv;
    }
}
