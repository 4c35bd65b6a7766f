/*
 * Each text change in the AutoCompleteTextView starts a CommonService.SearchProduct call with this
 * activity as the callback. Every reply overwrites productList and rebuilds the dropdown adapter
 * from that reply's names. Tapping search_txv reads productList at that moment and binds it to the
 * ListView. A row tap then opens ScenicDetailActivity with the product's id.
 */
package raldalor.zsmedia.com.raldalor.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import raldalor.zsmedia.com.raldalor.R;
import raldalor.zsmedia.com.raldalor.activity.ScenicDetailActivity;
import raldalor.zsmedia.com.raldalor.adapter.scene.SearchBaseAdapter;
import raldalor.zsmedia.com.raldalor.beans.Product;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;
import raldalor.zsmedia.com.raldalor.view.DnwToast;
import raldalor.zsmedia.com.raldalor.webservice.CommonService;

/**
 * Search screen. Every non-empty edit of the query sends a search request, and each reply fills
 * the dropdown suggestions. Tapping search_txv lists the products from the last reply.
 */
public class ProductSearch extends Activity implements OnRequestCompleteListener {

    private String url;
    /**
     * Only ever appended to, across all replies. Only its size is read, so once any reply has
     * carried names, every later reply installs an adapter, even an empty one.
     */
    private List<String> suggestString = new ArrayList<String>();
    private List<Integer> suggestId = new ArrayList<Integer>();
    private ArrayAdapter arrayAdapter;
    private AutoCompleteTextView autoCompleteTextView;
    private String keyword;
    private TextView textView_empty;
    private TextView search_txv;
    private ListView search_ListView;
    private SearchBaseAdapter searchBaseAdapter;
    /**
     * This is shared state between the network callback and the search tap. It holds whichever
     * reply arrived last, and stays null until the first reply succeeds.
     */
    private List<Product> productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);

        search_ListView = (ListView) findViewById(R.id.search_ListView);
        textView_empty = (TextView) findViewById(R.id.search_empty);
        search_txv = (TextView) findViewById(R.id.search_txv);
        search_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no search result has arrived yet when productList is null
                Log.d("keyword",(productList == null ? 0 : productList.size())+"");
                // An empty or missing result falls to the toast branch instead of binding an empty
                // list.
                if(productList != null && productList.size()!=0){
                    // A new adapter is built on every tap, so the list always reflects the current
                    // productList.
                    searchBaseAdapter = new SearchBaseAdapter(ProductSearch.this, productList);
                    // If the adapter later reports no rows, the ListView shows textView_empty
                    // instead.
                    search_ListView.setEmptyView(textView_empty);
                    search_ListView.setAdapter(searchBaseAdapter);
                    search_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(ProductSearch.this, ScenicDetailActivity.class);
                            // The row on screen, not productList, which a later reply may replace.
                            intent.putExtra("scenicId", ((Product) parent.getItemAtPosition(position)).getProductId());
                            startActivity(intent);


                        }
                    });
                }else{
                    Log.d("keyword","输入错误走的是这里");
                    Toast toast = Toast.makeText(ProductSearch.this,"无搜索景点",Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autocompleate_search);
        // Focus is requested at start so typing can begin without a tap.
        autoCompleteTextView.setFocusable(true);
        autoCompleteTextView.requestFocus();

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field gives an empty keyword. That sends no request and leaves the
                // last results in productList.
                keyword = s.toString();
                if(keyword.length()>0) {
                    // Several requests can be in flight while typing. Whichever reply arrives last
                    // decides the suggestions and what a tap on search_txv lists.
                    new CommonService().SearchProduct(keyword, "6", ProductSearch.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        if(object[0] == HttpUtil.ERROR || object[0] == HttpUtil.TIMEOUT){
            DnwToast toast = new DnwToast(ProductSearch.this);
            toast.createToasts("请求失败，请检查您的网络连接",getLayoutInflater());
        }else {
            // This is an unchecked cast: a successful reply is assumed to hold a List of Product
            // in its first slot.
            productList = (List<Product>) object[0];
            // This array is sized to this reply alone, so the dropdown shows only the current
            // reply's names even though suggestString keeps older ones.
            String[] str = new String[productList.size()];
            for (int i = 0; i < productList.size(); i++) {
                str[i] = productList.get(i).getProductName();

                suggestString.add(productList.get(i).getProductName());

            }
            if (suggestString.size() > 0) {
                // simple_list_item_1 is a single-TextView row, showing one product name per
                // suggestion.
                arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, str);
                autoCompleteTextView.setAdapter(arrayAdapter);
            }
        }
    }

    /**
     * Public with a single View parameter, the signature that a layout's onClick attribute needs.
     */
    public void onBackClick(View v) {
        finish();
    }
}
