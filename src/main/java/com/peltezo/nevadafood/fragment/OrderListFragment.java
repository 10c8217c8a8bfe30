/*
 * Lists the user's orders from the server, falling back to the last cached reply when the device
 * is offline. orderedList is static and is the list the adapter is built on: parseOrderList
 * empties and refills it from the reply's data array and then notifies the adapter. Online,
 * orderListApi posts the user id, caches a "200" reply under "order_list_response" and parses it
 * from that cache. Offline, a non-empty cached reply is parsed instead; with an empty cache
 * nothing is loaded, and the list keeps whatever orderedList already holds.
 */
package com.peltezo.nevadafood.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltezo.nevadafood.R;
import com.peltezo.nevadafood.adapter.OrderedListAdapter;
import com.peltezo.nevadafood.model.OrderedItem;
import com.peltezo.nevadafood.utils.ConnectionDetector;
import com.peltezo.nevadafood.utils.Constant;
import com.peltezo.nevadafood.utils.SharedPreference;
import com.peltezo.nevadafood.utils.UserDialog;
import com.peltezo.nevadafood.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends Fragment {

    /**
     * Being static, the list outlives this fragment instance and is reachable from other classes;
     * each successful parse rebuilds it completely.
     */
    public static ArrayList<OrderedItem> orderedList = new ArrayList<>();

    private Button btnMango, btnLitchi;
    private ListView mListView;
    private Context mContext;
    private OrderedListAdapter adapter;

    private TextView tvOrder;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ordered_list, container, false);

        initVariables(rootView);

        return rootView;
    }

    private void initVariables(View view) {

        tvOrder = (TextView) view.findViewById(R.id.tvOrder);

        mListView = (ListView) view.findViewById(R.id.lv_product);
        // The adapter is built on the shared list, which is why parseOrderList only changes the
        // list's contents and then calls notifyDataSetChanged.
        adapter = new OrderedListAdapter(mContext,orderedList);
        mListView.setAdapter(adapter);

        // Online always means a network fetch; the cache is used only when the device is offline.
        if (ConnectionDetector.isInternetAvailable(mContext)) {
            orderListApi(Constant.ORDERED_LIST_URL);
        }
        else if (!SharedPreference.getStringValue(mContext, "order_list_response")
                    .equalsIgnoreCase("")) {
                parseOrderList(SharedPreference.getStringValue(mContext, "order_list_response"));
        }
    }

    private void orderListApi(String url) {

        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();

        System.out.println("ordered list urlllllllllllllllllllll:" + url);

        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response of ordered list data is:" + response);

                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.has("code")) {

                                String code = json.getString("code");
                                System.out.println("status : " + code);

                                if (code.equalsIgnoreCase("200")) {

                                    // The reply is stored first and then read back for parsing, so
                                    // the cached text and what is shown always match.
                                    SharedPreference.setStringValue(mContext,"order_list_response",response);

                                    parseOrderList(SharedPreference.getStringValue(mContext, "order_list_response"));

                                } else {

                                    // Non-"200" codes show an alert and leave both the cache and
                                    // the list unchanged.
                                    UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.product_list_failed));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after the JSON error path too, so the dialog never stays open after
                        // a reply arrives.
                        pDialog.dismiss();
                        // The queue exists only for this request and is stopped once it has been
                        // answered.
                        mRequestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();

                        pDialog.dismiss();
                        mRequestQueue.stop();
                        UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.no_response));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", SharedPreference.getStringValue(getActivity(),"user_id"));
                Log.e("id","id: "+ SharedPreference.getStringValue(getActivity(),"user_id"));

                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        mRequestQueue.add(postRequest);
    }

    private void parseOrderList(String response) {

        try {
            JSONObject json = new JSONObject(response);

            if (json.has("code")) {

                String code = json.getString("code");
                System.out.println("status : " + code);

                if (code.equalsIgnoreCase("200")) {

                    // A missing or non-array "data" key throws before the clear below, so the
                    // previous list stays on screen and the error is only logged.
                    JSONArray jsonArray = json.getJSONArray("data");
                    Log.e("order size","order size: " + jsonArray.length());

                    // Clearing before refilling keeps repeated loads from adding the same orders
                    // twice.
                    orderedList.clear();

                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jObj = jsonArray.getJSONObject(i);

                        OrderedItem oItem = new OrderedItem();
                        oItem.setId(Utilities.getString(jObj,"id"));
                        oItem.setFruitSerialId(Utilities.getString(jObj,"fruit_id"));
                        oItem.setFruitTypeId(Utilities.getString(jObj,"fruit","fruit_type_id"));
                        // The order's "id" value is stored both as the item id and as its order
                        // id.
                        oItem.setOrderId(Utilities.getString(jObj,"id"));
                        oItem.setName(Utilities.getString(jObj,"fruit","fruit_genre","name"));
                        oItem.setLocation(Utilities.getString(jObj,"fruit","origin"));
                        oItem.setSize(Utilities.getString(jObj,"fruit","size"));
                        oItem.setAmount(Utilities.getString(jObj, "quantity"));
                        oItem.setPrice(Utilities.getString(jObj, "final_price"));
                        oItem.setApproxPrice(Utilities.getString(jObj, "approx_price"));
                        // Multi-key calls read nested values, such as the coupon percentage, in
                        // the same way as the other fields.
                        oItem.setDiscount(Utilities.getString(jObj, "coupon", "percentage"));
                        oItem.setOrderDate(Utilities.getString(jObj, "order_date"));
                        oItem.setDeliveryDate(Utilities.getString(jObj, "delivery_date"));
                        oItem.setDeliveryStatus(Utilities.getString(jObj, "status"));
                        oItem.setRating(Utilities.getString(jObj, "review","rating"));
                        oItem.setImageUrl(Utilities.getString(jObj,"fruit","photo1"));

                        orderedList.add(oItem);
                    }

                    // The adapter is notified only after the whole array has been read; an
                    // exception inside the loop leaves the list partly filled and the adapter not
                    // yet notified.
                    adapter.notifyDataSetChanged();

                    // The empty-order message is made visible when the data array has no entries;
                    // this method never hides it again.
                    if (orderedList.size() == 0){
                        tvOrder.setVisibility(View.VISIBLE);
                    }

                } else {

                    UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.product_list_failed));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
