/*
 * Binds SpecialtyModel items into rows inflated from adapter_scene_sort_item_techan, filling in an
 * image, a name, a price, a weight and a listing time. The adapter follows the same pattern as the
 * product adapter. The constructor's list is kept by reference and changed in place by addDatas
 * and clearDatas. The optional click listener is attached to each row during binding, and the base
 * adapter's header support is left empty. Both getItemCount and getAdapterItemCount report the
 * list size.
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
import raldalor.zsmedia.com.raldalor.modles.SpecialtyModel;

public class SpecialtySortAdapter extends UltimateViewAdapter<SpecialtySortAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<SpecialtyModel> mDatas;

    public SpecialtySortAdapter(Context context, List<SpecialtyModel> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Must be set before rows are bound; a row bound while this is null gets no click handler.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.adapter_scene_sort_item_techan,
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
                    // getLayoutPosition is read when the click happens, so the reported index
                    // follows any inserts or removals made after this row was bound.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }

        viewHolder.mImg.setImageURI(Uri.parse(mDatas.get(i).getImgUrl()));
        viewHolder.titleTv.setText(mDatas.get(i).getProductName());
        // The price text is joined as label, yuan sign, then value. For example, price 99
        // becomes "抢拍价：￥99".
        viewHolder.priceTv.setText("抢拍价："+"￥"+mDatas.get(i).getPrice());
        // The view held as telTv shows the item's weight, after the product-weight label.
        viewHolder.telTv.setText("商品重量："+mDatas.get(i).getWeight());
        // The view held as addressTv shows the value from getAddTime, after the on-shelf-time
        // label.
        viewHolder.addressTv.setText("上架时间："+mDatas.get(i).getAddTime());



    }

    public  static class ViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView mImg;
        TextView titleTv;
        TextView priceTv;
        TextView telTv;
        TextView addressTv;

        public ViewHolder(View view){
            super(view);
            mImg= (SimpleDraweeView) view.findViewById(R.id.adapter_scene_sort_img_techan);
            titleTv= (TextView) view.findViewById(R.id.adapter_scene_sort_title_tv_techan);
            priceTv= (TextView) view.findViewById(R.id.adapter_scene_sort_price_tv_techan);
            telTv= (TextView) view.findViewById(R.id.adapter_scene_sort_tel_tv_techan);
            addressTv= (TextView) view.findViewById(R.id.adapter_scene_sort_address_tv_techan);

        }
    }

    /**
     * This also changes the caller's list, because mDatas is that same object.
     */
    public void addDatas(List<SpecialtyModel> datas){
        this.mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public List<SpecialtyModel> getDatas(){
        return this.mDatas;
    }

    public void clearDatas(){
        // Clears the list without notifying the view; a later addDatas call triggers the redraw.
        this.mDatas.clear();
    }

}
