/*
 * Binds hotel search result beans to list rows with the view holder pattern: a row is inflated and
 * its four child views looked up only when the ListView offers no recycled view, and the holder is
 * kept in the row's tag for reuse. Every bind rewrites all four views, so a recycled row never
 * keeps the previous item's image or text.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.modles.HotelScreen_Modle;

/**
 * ListView adapter for the hotel search results (HotelScreenFragment): image, title, address and
 * price. It keeps the caller's list reference.
 */
public class HotelHotBaseAdapter_Screen extends BaseAdapter {
    private Context context;
    private List<HotelScreen_Modle.ResultBean.ListBean> list;

    public HotelHotBaseAdapter_Screen(Context context, List<HotelScreen_Modle.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no rows and getItem and getView
        // are not reached with it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hotel_screen, parent, false);
            holder = new ViewHolder();
            holder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.item_hotel_screen_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_hotel_screen_title);
            holder.addressTv = (TextView) convertView.findViewById(R.id.item_hotel_screen_address);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_hotel_screen_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotelScreen_Modle.ResultBean.ListBean bean = list.get(position);
        String imgUrl = bean.getImg_url();
        // Only non-null URLs go through Uri.parse; a null URL is handed to the image view as a
        // null Uri.
        holder.mImg.setImageURI(imgUrl == null ? null : Uri.parse(imgUrl));
        holder.titleTv.setText(bean.getTitle());
        holder.addressTv.setText("地址:" + (bean.getAddress() == null ? "" : bean.getAddress()));
        // Null or empty price gives empty text; otherwise the yen sign is prefixed, e.g. "268"
        // becomes "￥268".
        holder.priceTv.setText(bean.getPrice() == null || bean.getPrice().equals("") ? "" : "￥" + bean.getPrice());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView mImg;
        TextView titleTv;
        TextView addressTv;
        TextView priceTv;
    }
}
