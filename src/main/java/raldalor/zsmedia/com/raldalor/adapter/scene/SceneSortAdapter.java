/*
 * Binds a list of Product items into RecyclerView rows inflated from adapter_scene_sort_item, each
 * showing an image, a name, a price, a phone number and an address. The constructor keeps the
 * caller's list by reference, so addDatas and clearDatas change that same list and getDatas hands
 * it back. An optional click listener, if set before binding, is attached to each row as it is
 * bound and reports the row's current layout position. The base adapter's header hooks are left
 * empty.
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
import raldalor.zsmedia.com.raldalor.beans.Product;

public class SceneSortAdapter extends UltimateViewAdapter<SceneSortAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Same list object the caller passed in; both item counts are its size.
     */
    private List<Product> mDatas;

    public SceneSortAdapter(Context context, List<Product> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Takes effect only for rows bound afterwards, because the click handler is attached inside
     * onBindViewHolder; rows already on screen keep whatever listener they had.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.adapter_scene_sort_item,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public long generateHeaderId(int position) {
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
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read when the click happens rather than taken from i, so a
                    // row that has moved since it was bound still reports where it now sits.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }

        // The stored URL string is parsed into a Uri and handed to the Fresco view to load.
        viewHolder.mImg.setImageURI(Uri.parse(mDatas.get(i).getImgUrl()));
        viewHolder.titleTv.setText(mDatas.get(i).getProductName());
        // The label, yuan sign and price are joined by string concatenation, so a price of 99
        // shows as "抢拍价:￥99".
        viewHolder.priceTv.setText("抢拍价:￥"+mDatas.get(i).getPrice());
        viewHolder.telTv.setText("电话:"+mDatas.get(i).getTel());
        viewHolder.addressTv.setText("地址:"+mDatas.get(i).getAddress());
    }

    public  static class ViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView mImg;
        TextView titleTv;
        TextView priceTv;
        TextView telTv;
        TextView addressTv;

        public ViewHolder(View view){
            super(view);
            mImg= (SimpleDraweeView) view.findViewById(R.id.adapter_scene_sort_img);
            titleTv= (TextView) view.findViewById(R.id.adapter_scene_sort_title_tv);
            priceTv= (TextView) view.findViewById(R.id.adapter_scene_sort_price_tv);
            telTv= (TextView) view.findViewById(R.id.adapter_scene_sort_tel_tv);
            addressTv= (TextView) view.findViewById(R.id.adapter_scene_sort_address_tv);

        }
    }

    /**
     * Appends to the shared list and then redraws every row with a single notifyDataSetChanged.
     */
    public void addDatas(List<Product> datas){
        this.mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public List<Product> getDatas(){
        return this.mDatas;
    }

    /**
     * Empties the list in place without notifying the view, so a clear followed by addDatas causes
     * only one redraw.
     */
    public void clearDatas(){
        this.mDatas.clear();
    }

}
