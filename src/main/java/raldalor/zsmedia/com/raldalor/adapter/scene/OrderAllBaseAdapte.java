/*
 * Lists a user's orders in a ListView and gives each row actions based on its order status. Every
 * getView call inflates a fresh row. It then branches on the numeric status: 2 shows a paid label
 * and a view button, 4 shows a cancelled label and the same view button, and any other value shows
 * a pending label with cancel and pay buttons. The view button opens OrderDetailActivity, and the
 * pay button opens PayAliActivity with the order number, product name and amount. Cancel calls
 * UserService.MyOrderCancel with the token read from MyApplication at construction, and it reports
 * success through the Handler. The order list itself is never changed here.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.OrderDetailActivity;
import raldalor.zsmedia.com.raldalor.alipay.PayAliActivity;
import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.modles.OrderList_Modle;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

public class OrderAllBaseAdapte extends BaseAdapter {

private Context context;
    private String token;
    /**
     * This is the caller's list, read by position on every call and inside every click listener.
     */
    private List<OrderList_Modle.ResultBean.ListBean> list;
    /**
     * Receives code 1 after a cancel succeeds on the server.
     */
    private Handler handler;
    /**
     * Overwritten on each getView, and the click listeners rely on the captured position, not on
     * this field.
     */
    private ViewHolder holder;
    private int pt;
    /**
     * The context's application object must be a MyApplication, or the cast in this constructor
     * throws ClassCastException.
     */
    public OrderAllBaseAdapte(Context context,List<OrderList_Modle.ResultBean.ListBean> list,Handler handler){
        this.context=context;
        this.list=list;
        this.handler=handler;

        //获取token
        MyApplication myApplication= (MyApplication) context.getApplicationContext();
        // The token is read only once, so a token that changes later is not seen by cancel
        // requests from this adapter.
        token=myApplication.getToken();

    }
    @Override
    public int getCount() {

        Log.e("TAg","list size "+list.size());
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

        // A new holder and row are made on every call and convertView is not used, so each row
        // starts from the layout's default button visibility before the status branch hides some
        // buttons.
        holder=new ViewHolder();
        View view= LayoutInflater.from(context).inflate(R.layout.orderall_item,null);
        holder.imageView= (ImageView) view.findViewById(R.id.order_item_img);
        holder.order_item_payhao= (TextView) view.findViewById(R.id.order_item_payhao);
        holder.order_item_type= (TextView) view.findViewById(R.id.order_item_type);
        holder.order_item_title= (TextView) view.findViewById(R.id.order_item_title);
        holder.order_item_price= (TextView) view.findViewById(R.id.order_item_price);
        holder.order_item_time= (TextView) view.findViewById(R.id.order_item_time);
        holder.order_chakan= (TextView) view.findViewById(R.id.order_chakan);
        holder.order_quxiao= (TextView) view.findViewById(R.id.order_quxiao);
        holder.order_zhifubao= (TextView) view.findViewById(R.id.order_zhifubao);

        // Appending "" turns the order number into a String whatever its type.
        holder.order_item_payhao.setText(list.get(position).getOrderNo()+"");
        // The status string is parsed as an int, so a non-numeric value throws
        // NumberFormatException; for example, "2" takes this paid branch.
        if (Integer.parseInt(list.get(position).getStatus())==2){//已经支付，显示查看
            holder.order_item_type.setText("已支付");
            holder.order_quxiao.setVisibility(View.GONE);
            holder.order_zhifubao.setVisibility(View.GONE);
            // The detail screen gets the order's id string under the key "id".
            holder.order_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Tag","点击了查看按钮");
                    Intent intent =new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id",list.get(position).getIdStr());
                    context.startActivity(intent);
                }
            });
        }else if (Integer.parseInt(list.get(position).getStatus())==4){//取消
            holder.order_item_type.setText("已取消");
            holder.order_quxiao.setVisibility(View.GONE);
            holder.order_zhifubao.setVisibility(View.GONE);
            holder.order_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Tag","点击了查看按钮");
                    Intent intent =new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id",list.get(position).getIdStr());
                    context.startActivity(intent);
                }
            });
        }else {//未支付,显示去支付
            holder.order_item_type.setText("待支付");
            holder.order_chakan.setVisibility(View.GONE);
            //取消订单
            holder.order_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UserService userService=new UserService();
                    // The cancel request uses the token taken at construction and the order's id
                    // string.
                    userService.MyOrderCancel(token, list.get(position).getIdStr(), new OnRequestCompleteListener() {
                        @Override
                        public void OnRequestComplete(RequestID requestID, Object[] object) {
                            DnwToast toast=new DnwToast(context);
                            // Error or timeout markers give a short system toast saying the cancel
                            // failed.
                            if (object[0].equals(HttpUtil.ERROR) || object[0].equals(HttpUtil.TIMEOUT)) {
                                Toast.makeText(context,"订单取消失败",Toast.LENGTH_SHORT).show();
                            } else {
                                Log.e("UID", "这边是返回的数据" + object.toString());
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < object.length; i++) {
                                    //用来获取解析后的数据
                                    sb.append(object[i].toString()
                                    );
                                }
                                Log.e("UID", "此处应该是JSON字符串：" + sb.toString());
                                String status = JSONObject.parseObject((String) object[0]).getString("status");
                                // Only a status of "0" brings the custom toast and the message to
                                // the handler.
                                if (status.equals("0")){
                                    Log.e("Tag","进入这里土司了");
                                    toast.createToasts("订单取消成功",LayoutInflater.from(context));
                                    // Message 1 tells the owner that the cancel succeeded.
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }
                    });

                }
            });
            //去支付
            holder.order_zhifubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Tag","点击了支付按钮");
                    // The extras are title, the order number; miaoshu, the product name; and
                    // price, the order amount turned into a String.
                    Intent intent =new Intent(context, PayAliActivity.class);
                    intent.putExtra("title",list.get(position).getOrderNo());
                    intent.putExtra("miaoshu",list.get(position).getProduct().getProductName()+"" );
                    intent.putExtra("price",list.get(position).getOrderAmount()+"" );
                    context.startActivity(intent);
                }
            });

        }
        // These fields are set after the branch, so they are filled the same way for every status.
        holder.order_item_title.setText(list.get(position).getProduct().getProductName()+"");
        holder.order_item_price.setText(list.get(position).getOrderAmount()+"");
        holder.order_item_time.setText(list.get(position).getAddTime()+"");


        // Picasso loads the product image into this row's ImageView.
        Picasso.with(context).load(list.get(position).getProduct().getImgUrl()).into(holder.imageView);
        return view;
    }

    /**
     * Kept only to group the lookups, since rows here are never reused.
     */
    class ViewHolder{
        ImageView imageView;
        TextView order_item_payhao;
        TextView order_item_type;
        TextView order_item_title;
        TextView order_item_price;
        TextView order_item_time;
        TextView order_chakan;
        TextView order_quxiao;
        TextView order_zhifubao;
    }
}
