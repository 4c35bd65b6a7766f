/*
 * Binds a list of House_Modle entries to the rows of a RecyclerView through UltimateViewAdapter.
 * Each row shows an image, a name, an average price, a phone number, an opening time and an
 * address. The adapter keeps the caller's own list, so addDatas and clearDatas change that same
 * list and then call notifyDataSetChanged to redraw, and getDatas returns that same reference. Row
 * clicks reach the caller only through the listener from setOnItemClickLitener, and the listener
 * is attached when a row is bound. Header methods supply no header view and give every position
 * the same header id.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.modles.House_Modle;

public class HouseSortAdapter extends UltimateViewAdapter<HouseSortAdapter.ViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private LayoutInflater mInflater;

    /**
     * This is the caller's list, not a copy, and both item-count methods read its size, so it must
     * not be null by the first layout pass.
     */
    private List<House_Modle> mDatas;

    public HouseSortAdapter(Context mContext, List<House_Modle> datas) {
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    //Item点击接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickLitener is called, and rows bound while it is null get no
     * click handler from this adapter.
     */
    private OnItemClickLitener mOnItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while leaving the RecyclerView to add the view itself.
        View view = mInflater.inflate(R.layout.adapter_scene_sort_item_house, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header view is supplied for this list.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same header id, 0.
        return 0;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The listener is set again on every bind, and setOnClickListener replaces whatever
            // listener a recycled row carried from its earlier position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from the
                    // bind-time argument, so the reported index still matches the row if items
                    // were inserted above it after binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }

            });

        }
        // The URL string is turned into a Uri for SimpleDraweeView to load, and every field is
        // rewritten on each bind so a recycled row shows no stale text.
        holder.mImg.setImageURI(Uri.parse(mDatas.get(position).getImgUrl()));
        holder.titleTv.setText(mDatas.get(position).getProductName());
        // The price is wrapped in fixed labels; for example, a VIP price of 3500 shows as
        // 均价：3500元.
        holder.priceTv.setText("均价："+mDatas.get(position).getVipPrice()+"元");
        holder.telTv.setText("电话："+mDatas.get(position).getTel());
        holder.tiemTv.setText("开盘时间："+mDatas.get(position).getAddTime());
        holder.addressTv.setText("楼盘地址："+mDatas.get(position).getAddress());

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //添加数据
    public void addDatas(List<House_Modle> datas) {
        // New items go on the end of the shared list, and the full refresh rebinds every visible
        // row.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<House_Modle> getDatas() {
        // Returns the live list, so changes made by the caller show up after the next notify.
        return mDatas;
    }

    public void clearDatas() {
        // Empties the caller's list as well, because it is the same object.
        mDatas.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        // ImageView图片
        SimpleDraweeView mImg;
        // 标题
        TextView titleTv;
        // 价格
        TextView priceTv;
        // 详细地址
        TextView addressTv;
        //售卖电话
        TextView telTv;
        //开盘日期
        TextView tiemTv;


        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, and the ids must exist in
            // adapter_scene_sort_item_house or these fields stay null.
            mImg = (SimpleDraweeView) itemView.findViewById(R.id.adapter_scene_sort_img_house);
            titleTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_title_tv_house);
            priceTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_price_tv_house);
            telTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_tel_tv_house);
            addressTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_address_tv_house);
            tiemTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_time_tv_house);

        }
    }
}
