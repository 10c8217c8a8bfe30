/*
 * Loads one product by POSTing the id from the launching intent to the product-details endpoint,
 * then fills in the name, origin, size, price, an HTML description, an image pager and a review
 * list from the response. The Details and Reviews buttons act as a two-state toggle between the
 * description web view and the review list. The raw response is kept so the order button can hand
 * it to OrderActivity, but only when the stored "verification" flag is true. Otherwise a dialog
 * offers to request a code, which is texted to the stored phone number before VerificationActivity
 * opens. While the activity is resumed, a handler-driven runnable advances the image pager on its
 * own.
 */
package com.peltezo.nevadafood.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltezo.nevadafood.R;
import com.peltezo.nevadafood.adapter.HelpFragmentAdapter;
import com.peltezo.nevadafood.adapter.ReviewAdapter;
import com.peltezo.nevadafood.model.ReviewItem;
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

public class ProductDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle set to this activity in init, so it points at the most recently initialised
     * instance until another one replaces it.
     */
    public static Activity fa;
    private Context mContext;
    private Button btnOrder, btnDetails, btnReviews;
    private TextView tvProductName, tvLocation, tvSize, tvPrice;
    private WebView tvDetails;
    /**
     * The three product fields come from intent extras. apiResponse holds the raw body of the last
     * product-details response and stays null until that response arrives.
     */
    private String productId, productType, productAvail, apiResponse;
    private ReviewAdapter reviewAdapter;
    private ListView listReview;

    private ImageView ivBack;
    /**
     * Static, so every instance shares one list. The adapter wraps this same list, so parsing
     * clears and refills it in place instead of replacing it.
     */
    private static ArrayList<ReviewItem> reviewList = new ArrayList<>();
    ViewPager viewPager;
    private ImageView ivLeft, ivRight;
    /**
     * A new list replaces this one on each response. The page listener and the runnable read the
     * field each time, so they always see the current list.
     */
    private ArrayList<String> productImageList = new ArrayList<>();
    PagerAdapter adapter;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler();
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        try {
            Intent intent = getIntent();
            // Any exception while reading the extras is only printed, and the affected fields stay
            // null.
            productId = intent.getExtras().getString("product_id");
            productType = intent.getExtras().getString("product_type");
            productAvail = intent.getExtras().getString("product_avail");
            Log.e("availability", "availability: " + productAvail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        fa= this;
        mContext = this;
        listReview = (ListView) findViewById(R.id.lv_reviews);
        reviewAdapter = new ReviewAdapter(mContext, reviewList);
        listReview.setAdapter(reviewAdapter);
        btnOrder = (Button) findViewById(R.id.btn_order);
        btnOrder.setOnClickListener(this);
        // Availability codes: "1" shows order, "2" pre-order and "3" stock-out. Any other value
        // keeps the button text from the layout.
        if (productAvail.equalsIgnoreCase("1")) {
            btnOrder.setText("order");
        } else if (productAvail.equalsIgnoreCase("2")) {
            btnOrder.setText("pre-order");
        } else if (productAvail.equalsIgnoreCase("3")) {
            btnOrder.setText("stock-out");
            // This comes after setOnClickListener on purpose, because setting a listener makes the
            // view clickable again.
            btnOrder.setClickable(false);
        }
        btnDetails = (Button) findViewById(R.id.btn_details);
        btnDetails.setOnClickListener(this);
        // Details starts selected: a green border and not clickable. Reviews is white and
        // clickable. onClick swaps these same two states.
        btnDetails.setBackgroundResource(R.drawable.btn_green_border3);
        btnDetails.setClickable(false);

        btnReviews = (Button) findViewById(R.id.btn_reviews);
        btnReviews.setOnClickListener(this);
        btnReviews.setBackgroundResource(R.drawable.btn_white_border1);
        btnReviews.setClickable(true);

        tvDetails = (WebView) findViewById(R.id.tv_details);
        tvDetails.setVisibility(View.VISIBLE);
        tvDetails.getSettings();
        // Transparent so the layout background shows behind the HTML description.
        tvDetails.setBackgroundColor(Color.TRANSPARENT);

        // The request goes out only when a connection is detected. Otherwise a toast appears and
        // the screen keeps its layout defaults.
        if (ConnectionDetector.isInternetAvailable(mContext)) {
            productDetailsApi(Constant.PRODUCT_DETAILS_URL);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.toast_internet_con), Toast.LENGTH_SHORT).show();
        }

        // These views are looked up after the request is queued. The response callback can still
        // use them because Volley delivers on the main thread, which can only happen once init has
        // returned.
        viewPager = (ViewPager) findViewById(R.id.pager);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arrow visibility follows the selected page. For three images, page 0 hides the
                // left arrow, page 1 shows both, and page 2 hides the right. With no images
                // nothing changes.
                int size = productImageList.size();
                if (size != 0) {
                    if (position == 0) {
                        ivLeft.setVisibility(View.INVISIBLE);
                        ivRight.setVisibility(View.VISIBLE);
                    } else if (position < size - 1) {
                        ivLeft.setVisibility(View.VISIBLE);
                        ivRight.setVisibility(View.VISIBLE);
                    } else if (position == size - 1) {
                        ivLeft.setVisibility(View.VISIBLE);
                        ivRight.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The text views are filled later by the product-details response callback.
        tvProductName = (TextView) findViewById(R.id.tvName);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvSize = (TextView) findViewById(R.id.tvSize);
        tvPrice = (TextView) findViewById(R.id.tvPrice1);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    /**
     * Builds the verification prompt from dialog_send_sms. Verify starts the resend-code request
     * and closes the dialog; No only closes it. The dialog is kept in a field so both listeners
     * can cancel it.
     */
    private void dialogSendSms(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(R.layout.dialog_send_sms, null);
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(mContext);
        alert_builder.setView(view);
        alert = alert_builder.create();

        Button btnVerify = (Button) view.findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendCodeApi(Constant.RESEND_CODE_URL);
                alert.cancel();
            }
        });

        Button btnNo = (Button) view.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
        alert.show();
    }

    private void getOrder(){
        // The stored "verification" boolean decides the path: when true the order screen opens
        // directly, and when false the verification prompt is shown instead.
        if (SharedPreference.getBooleanValue(mContext, "verification")) {

            Intent i = new Intent(this, OrderActivity.class);
            // The raw product JSON is forwarded as-is, so OrderActivity parses the same body shown
            // here.
            i.putExtra("api_response", apiResponse);
            startActivity(i);

        } else {
            dialogSendSms();
        }
    }

    @Override
    public void onClick(View v) {
        // Only one of Details and Reviews is clickable at a time, so tapping the tab already
        // selected does nothing.
        switch (v.getId()) {

            case R.id.ivBack:
                finish();
                break;

            case R.id.btn_details:
                btnDetails.setBackgroundResource(R.drawable.btn_green_border3);
                btnDetails.setClickable(false);
                btnReviews.setBackgroundResource(R.drawable.btn_white_border1);
                btnReviews.setClickable(true);
                tvDetails.setVisibility(View.VISIBLE);
                listReview.setVisibility(View.GONE);
                break;

            case R.id.btn_reviews:
                btnDetails.setBackgroundResource(R.drawable.btn_white_border1);
                btnDetails.setClickable(true);
                btnReviews.setBackgroundResource(R.drawable.btn_green_border3);
                btnReviews.setClickable(false);
                tvDetails.setVisibility(View.GONE);
                listReview.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_order:
                getOrder();
                break;

            default:
                break;
        }

    }

    /**
     * Each call makes its own RequestQueue and shows a progress dialog, then POSTs the product id
     * as a form field. Both the success and error paths dismiss the dialog and stop that queue.
     */
    private void productDetailsApi(String url) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();

        System.out.println("product details urlllllllllllllllllllll:" + url);
        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response of product details data is:" + response);
                        // Stored before parsing, so a body with a failing code or bad JSON is
                        // still what gets forwarded when ordering.
                        apiResponse = response;
                        try {
                            JSONObject json = new JSONObject(response);
                            // If the body has no "code" key, no field is filled and no alert is
                            // shown, but the dialog is still dismissed below.
                            if (json.has("code")) {
                                String code = json.getString("code");
                                System.out.println("status : " + code);
                                if (code.equalsIgnoreCase("200")) {
                                    JSONObject jobj = json.getJSONObject("data");

                                    JSONObject jo = jobj.getJSONObject("fruit_genre");
                                    tvProductName.setText(jo.getString("name"));

                                    String proDescription = jobj.getString("description");
                                    // An empty description leaves the web view blank.
                                    if (!proDescription.equals("")) {
                                        tvDetails.loadData(proDescription, "text/html; charset=utf-8", null);
                                    }

                                    tvLocation.setText(jobj.getString("origin"));
                                    tvSize.setText("Size: " + jobj.getString("size"));

                                    String isExact = jobj.getString("is_exact");
                                    String fruitType = jobj.getString("fruit_type_id");
                                    Log.e("fruit id", "fruit type id:" + fruitType);
                                    // is_exact "1" shows price_exact; any other value shows a
                                    // price_min-price_max range. fruit_type_id "1" adds "/kg" and
                                    // anything else adds "/100 pcs". For example, is_exact "0",
                                    // min "2", max "3" and type "1" give "2-3/kg".
                                    if (isExact.equals("1")) {
                                        if (fruitType.equalsIgnoreCase("1")) {
                                            tvPrice.setText(jobj.getString("price_exact") + "/kg");
                                        } else {
                                            tvPrice.setText(jobj.getString("price_exact") + "/100 pcs");
                                        }

                                    } else {
                                        if (fruitType.equalsIgnoreCase("1")) {
                                            tvPrice.setText(jobj.getString("price_min") + "-" + jobj.getString("price_max") + "/kg");
                                        } else {
                                            tvPrice.setText(jobj.getString("price_min") + "-" + jobj.getString("price_max") + "/100 pcs");
                                        }
                                    }

                                    // Only spaces are percent-encoded so the photo URLs can be
                                    // loaded; other characters pass through unchanged.
                                    String image1 = jobj.getString("photo1").replaceAll(" ", "%20");
                                    String image2 = jobj.getString("photo2").replaceAll(" ", "%20");
                                    String image3 = jobj.getString("photo3").replaceAll(" ", "%20");
                                    String image4 = jobj.getString("photo4").replaceAll(" ", "%20");
                                    String image5 = jobj.getString("photo5").replaceAll(" ", "%20");

                                    productImageList = new ArrayList<>();
                                    // org.json getString turns a JSON null into the text "null",
                                    // so that is filtered out along with empty strings. Photos
                                    // keep their order and gaps close up: photo1 and photo3 alone
                                    // give a two-page pager.
                                    if (!image1.equals("") && !image1.equals("null")) {
                                        productImageList.add(image1);
                                    }
                                    if (!image2.equals("") && !image2.equals("null")) {
                                        productImageList.add(image2);
                                    }
                                    if (!image3.equals("") && !image3.equals("null")) {
                                        productImageList.add(image3);
                                    }
                                    if (!image4.equals("") && !image4.equals("null")) {
                                        productImageList.add(image4);
                                    }
                                    if (!image5.equals("") && !image5.equals("null")) {
                                        productImageList.add(image5);
                                    }

                                    Log.e("size of url", "size of image url" + productImageList.size());
                                    // With no usable photos no adapter is set, and the arrows keep
                                    // their layout visibility.
                                    if (productImageList.size() != 0) {
                                        adapter = new HelpFragmentAdapter(mContext, productImageList);
                                        viewPager.setAdapter(adapter);
                                        // The pager opens on page 0, and the page listener is not
                                        // called for that first page, so the arrows are set here
                                        // to match it.
                                        ivLeft.setVisibility(View.INVISIBLE);
                                        ivRight.setVisibility(View.VISIBLE);
                                    }

                                    // The list is cleared before refilling so a repeated response
                                    // does not duplicate reviews.
                                    reviewList.clear();
                                    JSONArray jsonArray = jobj.getJSONArray("reviews");
                                    Log.e("review size :", "review size:" + jsonArray.length());
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jObject = (JSONObject) jsonArray.get(i);
                                        ReviewItem rItem = new ReviewItem();
                                        rItem.setId(jObject.getString("id"));
                                        rItem.setReview(jObject.getString("review"));
                                        rItem.setRating(jObject.getString("rating"));
                                        rItem.setDate(jObject.getString("date"));
                                        Log.e("rating", "rating:" + jObject.getString("rating"));
                                        Log.e("review", "review:" + jObject.getString("review"));

                                        JSONObject joi = jObject.getJSONObject("user");
                                        rItem.setName(joi.getString("name"));
                                        // The code from Utilities.findNameCode is stored on the
                                        // item next to the full name.
                                        String cn = Utilities.findNameCode(joi.getString("name"));
                                        Log.e("cn", "code name:" + cn);
                                        rItem.setNameCode(cn);
                                        reviewList.add(rItem);
                                    }
                                    // Tells the adapter that the shared list it wraps has been
                                    // refilled.
                                    reviewAdapter.notifyDataSetChanged();

                                } else {
                                    UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.product_list_failed));
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key anywhere under data throws and skips the rest of the
                            // parsing. Fields already set keep their new values, and a failure
                            // alert is shown.
                            e.printStackTrace();
                            UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.product_list_failed));
                        }
                        pDialog.dismiss();
                        // Stops the queue made for this single request.
                        mRequestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.dismiss();
                        mRequestQueue.stop();
                        UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.no_response));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", productId);
                Log.e("id", "zin product id: " + productId);
                return params;
            }
        };

        // The timeout comes from Constant.socketTimeout, with Volley's default retry count and
        // backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);

    }

    /**
     * Posts user_id, temp_user_id and phone from shared preferences. On code "200" it reads
     * data.vcode, texts it to the stored mobile number through Utilities.sendSms, and opens
     * VerificationActivity. Any other code shows the verify-failed alert.
     */
    private void resendCodeApi(String url) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();
        System.out.println("resend code api urlllllllllllllllllllll:" + url);
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response of resend code is:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("code")) {
                                String code = json.getString("code");
                                System.out.println("status : " + code);
                                if (code.equalsIgnoreCase("200")) {
                                    JSONObject jobj = json.getJSONObject("data");
                                    String vCode = jobj.getString("vcode");
                                    Utilities.sendSms(mContext, SharedPreference.getStringValue(mContext, "mobile_no"), vCode);
                                    Intent i = new Intent(ProductDetailsActivity.this, VerificationActivity.class);
                                    startActivity(i);
                                } else {
                                    UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.verify_failed_mess));
                                }
                            }
                        } catch (JSONException e) {
                            // Unlike the product request, a parse failure here is only printed and
                            // no alert is shown.
                            e.printStackTrace();
                        }
                        pDialog.dismiss();
                        mRequestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.dismiss();
                        mRequestQueue.stop();
                        UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.no_response));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // All three values are read from shared preferences when Volley builds the request
                // body.
                params.put("user_id", SharedPreference.getStringValue(mContext, "user_id"));
                params.put("temp_user_id", SharedPreference.getStringValue(mContext, "temp"));
                params.put("phone", SharedPreference.getStringValue(mContext, "mobile_no"));
                Log.e("user id", "user id: " + SharedPreference.getStringValue(mContext, "user_id"));
                Log.e("phone", "phone: " + SharedPreference.getStringValue(mContext, "mobile_no"));
                return params;
            }
        };

        // Same timeout and retry settings as the product-details request.
        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Removes the pending auto-advance so the pager stops while paused; onResume schedules it
        // again.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The first advance comes ten seconds after resuming; after that, run reschedules itself
        // every five seconds.
        handler.postDelayed(runnable, 10000);
    }

    // Advances the image pager every five seconds, wrapping around at the end
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps once the last index is reached. With three images, position moves 0→1→2→0.
            // With no images, size-1 is -1, so position stays 0.
            if (position >= productImageList.size()-1) {
                position = 0;
            } else {
                position = position + 1;
            }
            viewPager.setCurrentItem(position, true);
            // Rescheduling here keeps the cycle going until onPause removes the callback.
            handler.postDelayed(runnable, 5000);
        }
    };
    /**
     * Index kept only by the runnable. Manual swipes do not update it, so the next auto-advance
     * counts from its own last value.
     */
    int position;
}
