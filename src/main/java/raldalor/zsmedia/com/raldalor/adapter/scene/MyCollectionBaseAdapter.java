/*
 * Shows a user's collected items in a ListView and lets each row delete its entry on the server.
 * getView reuses row views through a ViewHolder stored as the view's tag, then fills in the title,
 * the sell price, the VIP price and an image that Picasso loads. It also wires the delete label to
 * UserService.MyCollectListDel, using the token given to the constructor. The result of each
 * delete reaches the owning screen only through Handler messages: what 0 with arg1 set to the row
 * position on success, 1 when the server status is not "0", and 2 on error or timeout. The adapter
 * itself never changes its list.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.MyCollection_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

public class MyCollectionBaseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Sent with every delete request, exactly as the constructor received it.
     */
    private  String token;
    private List<MyCollection_Modle.ResultBean.ListBean> list;
    /**
     * Holds the most recent success message sent to the handler.
     */
    private Message message;
    private int pt;
    /**
     * Receives every delete outcome as a message code, and is called from the request callback.
     */
    private Handler handler;


    public  MyCollectionBaseAdapter(Context context, List<MyCollection_Modle.ResultBean.ListBean> list,String token,Handler handler ){
        this.context=context;
        this.list=list;
        this.token=token;
        this.handler=handler;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        pt=position;
        ViewHolder holder;

        // A row is inflated only when there is no recycled view, and the holder is kept as the tag
        // so later calls skip findViewById.
        if (convertView==null){
            holder=new ViewHolder();
            // Inflated without a parent, so the root element's layout attributes are not given
            // parent-based layout params.
            convertView= LayoutInflater.from(context).inflate(R.layout.collection_item,null);
            holder.imageView= (ImageView) convertView.findViewById(R.id.collection_item_img);
            holder.collection_item_title= (TextView) convertView.findViewById(R.id.collection_item_title);
            holder.collection_item_price= (TextView) convertView.findViewById(R.id.collection_item_price);
             holder.collection_item_priceT= (TextView) convertView.findViewById(R.id.collection_item_priceT);
            holder.collection_item_del= (TextView) convertView.findViewById(R.id.collection_item_del);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // All fields are set on every call, recycled rows included, so no text from a row's
        // earlier position stays behind.
        holder.collection_item_title.setText(list.get(position).getTitle());
        holder.collection_item_price.setText(list.get(position).getProduct().getSellPrice());
        holder.collection_item_priceT.setText(list.get(position).getProduct().getVipPrice());
        Picasso.with(context).load(list.get(position).getProduct().getImgUrl()).into(holder.imageView);
        // A new listener is attached on each call and replaces the one a recycled row held, so a
        // click always deletes the entry for this position.
        holder.collection_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ListId",token+"-----"+list.get(position).getProduct().getProductId());
                UserService userService=new UserService();
                // The collection entry's own id string is what identifies the item to delete.
                userService.MyCollectListDel(token, list.get(position).getIdStr() + "", new OnRequestCompleteListener() {
                    @Override
                    public void OnRequestComplete(RequestID requestID, Object[] object) {
                        new DnwToast(context);
                        // The HttpUtil error and timeout markers are checked first, and only other
                        // replies are parsed as JSON.
                        if (object[0].equals(HttpUtil.ERROR) || object[0].equals(HttpUtil.TIMEOUT)) {
                            handler.sendEmptyMessage(2);
                        } else {
                            Log.e("UID", "这边是返回的数据" + object.toString());
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < object.length; i++) {
                                //用来获取解析后的数据
                                sb.append(object[i].toString()
                                );
                            }
                            Log.e("UID", "此处应该是JSON字符串：" + sb.toString());
                            // The first element is cast to String and parsed, and only a status of
                            // "0" counts as a successful delete.
                            String status = JSONObject.parseObject((String) object[0]).getString("status");
                            if (status.equals("0")){
                                // 每次删除取一个新的 Message：发出去的会被 Looper 回收
                                message=Message.obtain();
                                message.what=0;
                                // arg1 carries the position captured at bind time, so the handler
                                // knows which entry was removed on the server.
                                message.arg1=position;
                                handler.sendMessage(message);
                            }else {
                                // Any non-"0" status from the server is reported as code 1.
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                });
            }
        });

        return convertView;

    }

    /**
     * Caches the row's views so that recycled rows need no new lookups.
     */
    class ViewHolder{

        ImageView imageView;
        TextView collection_item_title;
        TextView collection_item_price;
        TextView collection_item_priceT;
        TextView collection_item_del;
    }
}
