/*
 * Binds product search results to ListView rows, reusing recycled rows through a holder stored in
 * each row's tag. Every bind overwrites name, address and price, so a reused row shows only the
 * current product.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.beans.Product;

/**
 * ListView adapter for search results (ProductSearch): name, address and price of each product.
 * It keeps the caller's list, so rows follow that list after notifyDataSetChanged.
 */
public class SearchBaseAdapter extends BaseAdapter {
    private Context context;
    private List<Product> list;

    public SearchBaseAdapter(Context context, List<Product> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows; getItem and getView index the list directly and are only
        // called for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 新建的行才找控件，复用的行从 tag 里取
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_search_title);
            holder.addressTv = (TextView) convertView.findViewById(R.id.item_search_address);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_search_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = list.get(position);
        holder.titleTv.setText(product.getProductName());
        // text() turns a null address into an empty string, so the row reads "地址:" rather than
        // containing the word null.
        holder.addressTv.setText("地址:" + text(product.getAddress()));
        // 没有价格时不显示价格
        if (product.getPrice() == null || product.getPrice().equals("")) {
            // The empty branch must still clear the text, or a recycled row would keep the
            // previous product's price.
            holder.priceTv.setText("");
        } else {
            holder.priceTv.setText("￥" + product.getPrice());
        }
        return convertView;
    }

    /**
     * Converts null to an empty string for display.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    static class ViewHolder {
        TextView titleTv;
        TextView addressTv;
        TextView priceTv;
    }
}
