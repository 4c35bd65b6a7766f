/*
 * Binds a list of Product entries to RecyclerView rows through UltimateViewAdapter, showing an
 * image, a name, a formatted VIP price and an introduction for each. The adapter keeps the
 * caller's own list. addDatas and clearDatas change that list in place and then call
 * notifyDataSetChanged, and getDatas returns the same reference. Row clicks reach the caller only
 * through the listener from setOnItemClickLitener, and the listener is attached when a row is
 * bound. Header methods supply no header view and give every position the same header id.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.beans.Product;

public class SceneRecAdapter extends UltimateViewAdapter<SceneRecAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to read the price format string from resources.
     */
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * This is the caller's list, not a copy, and its size drives the item count.
     */
    private List<Product> mDatas;

    public SceneRecAdapter(Context mContext, List<Product> data) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = data;
    }

    //Item点击接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Stays null until set, and rows bound while it is null get no click handler from this
     * adapter.
     */
    private OnItemClickLitener mOnItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while leaving the RecyclerView to add the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_rec_item, parent, false);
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
            // The listener is set again on every bind, and it replaces the one a recycled row
            // carried.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's current place
                    // even after items were inserted above it.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    Log.e("position1",""+pos);
                }
            });
        }
        Log.e("position",""+position);
        // The URL string is turned into a Uri for SimpleDraweeView to load.
        holder.mImg.setImageURI(Uri.parse(mDatas.get(position).getImgUrl()));
        holder.titleTv.setText(mDatas.get(position).getProductName());
        // The VIP price is put into the rec_adapter_price format string, and the result is parsed
        // as HTML, so markup in that resource can style the price.
        holder.priceTv.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.rec_adapter_price),mDatas.get(position).getVipPrice())));
        // Appending "" turns a null introduction into the literal text "null" instead of passing
        // null to setText.
        holder.introTv.setText(mDatas.get(position).getIntroduction()+"");
    }


    //添加数据
    public void addDatas(List<Product> datas) {
        // New items go on the end of the shared list, and the full refresh rebinds every visible
        // row.
        mDatas.addAll(datas);
        notifyDataSetChanged();
        Log.e("ultAdapter","-------ultAdapter");
    }

    public List<Product> getDatas() {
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
        //简介
        TextView introTv;


        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, and the ids must exist in
            // adapter_scene_rec_item or these fields stay null.
            mImg = (SimpleDraweeView) itemView.findViewById(R.id.adapter_scene_rec_img);
            titleTv = (TextView) itemView.findViewById(R.id.adapter_scene_rec_title_tv);
            priceTv = (TextView) itemView.findViewById(R.id.adapter_scene_rec_price_tv);
            introTv = (TextView) itemView.findViewById(R.id.adapter_scene_rec_intro_tv);

        }
    }
}
