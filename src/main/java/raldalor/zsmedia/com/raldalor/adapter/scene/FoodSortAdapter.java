/*
 * Binds a list of FoodModle items to rows of adapter_scene_sort_item for an UltimateRecyclerView.
 * Each row shows an image loaded from a URI, plus the name, the average price, the phone number
 * and the address, each text prefixed with a label. The adapter has no header and keeps the
 * caller's list by reference. addDatas and clearDatas change that list and then ask for a full
 * rebind, and row taps go to an optional OnItemClickLitener.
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
import raldalor.zsmedia.com.raldalor.modles.FoodModle;

public class FoodSortAdapter extends UltimateViewAdapter<FoodSortAdapter.ViewHolder>{
    private LayoutInflater mInflater;
    /**
     * This is the caller's list itself, not a copy, so additions and clears here are seen by the
     * caller.
     */
    private List<FoodModle> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public FoodSortAdapter(Context context,List<FoodModle> data){
        mInflater = LayoutInflater.from(context);
        this.mDatas = data;
    }

    /**
     * Takes effect only for rows bound after this call, since the click handler is attached inside
     * onBindViewHolder.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates against the parent without attaching, leaving the RecyclerView to add the row.
        View view = mInflater.inflate(R.layout.adapter_scene_sort_item ,viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // No header holder is produced. Every item shares header id 0 in generateHeaderId.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // The row count is the list size, with no header or footer added.
        return mDatas.size();
    }

    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if(mOnItemClickLitener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at click time, so it stays correct after rows move.
                    // The captured i could be out of date by then.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView,pos);

                }
            });
        }

        // The string from getImgUrl is parsed into a URI, and the drawee view loads from it.
        viewHolder.mImg.setImageURI(Uri.parse(mDatas.get(i).getImgUrl()));
        viewHolder.titleTv.setText(mDatas.get(i).getProductName());
        // The price is concatenated after the "人均价：￥" prefix. For example, a price of 50 shows as
        // 人均价：￥50.
        viewHolder.priceTv.setText("人均价：￥"+mDatas.get(i).getPrice());
        viewHolder.telTv.setText("电话:"+mDatas.get(i).getTel());
        viewHolder.addressTv.setText("地址:"+mDatas.get(i).getAddress());

    }

    /**
     * Appends to the shared list and triggers a full rebind.
     */
    public void addDatas(List<FoodModle> data){
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public List<FoodModle> getDatas(){
        return mDatas;
    }

    /**
     * Empties the shared list and notifies, so the view drops every row right away.
     */
    public void clearDatas(){
        mDatas.clear();
        notifyDataSetChanged();
    }


    /**
     * Caches the row's five views once per inflated row for reuse when binding.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView mImg;
        TextView titleTv;
        TextView priceTv;
        TextView telTv;
        TextView addressTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mImg = (SimpleDraweeView) itemView.findViewById(R.id.adapter_scene_sort_img);
            this.titleTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_title_tv);
            this.priceTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_price_tv);
            this.telTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_tel_tv);
            this.addressTv = (TextView) itemView.findViewById(R.id.adapter_scene_sort_address_tv);
        }
    }


    /**
     * Only onItemClick is invoked by this adapter. onItemLongClick must still be implemented.
     */
    public interface OnItemClickLitener{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int position);
    }
}
