/*
 * Shows an order screen for one product described by a JSON response passed in the launching
 * intent, lets the user choose a quantity and delivery address, optionally apply a coupon, and
 * posts the order. onCreate reads the response. init looks up the views, turns the response into a
 * ProductItem through parseResponse and wires the listeners. Every quantity change or accepted
 * coupon recomputes price, discount and total with the integer helpers. Type "1" products are
 * counted in kg with per-kilogram prices; others are counted in pieces in steps of 50, with prices
 * per 100 pieces. A min-max price range is shown unless the product is marked exact, and only
 * exact products offer the coupon link. discountApi stores the coupon's percentage and id, which
 * later feed the totals and orderApi's request, while a Handler advances the image pager while the
 * activity is resumed.
 */
package com.peltezo.nevadafood.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.peltezo.nevadafood.model.ProductItem;
import com.peltezo.nevadafood.utils.ConnectionDetector;
import com.peltezo.nevadafood.utils.Constant;
import com.peltezo.nevadafood.utils.InputFilterMinMax;
import com.peltezo.nevadafood.utils.SharedPreference;
import com.peltezo.nevadafood.utils.UserDialog;
import com.peltezo.nevadafood.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick serves the back arrow, the plus and minus
 * buttons, the discount-code link and the confirm button, dispatched by view id.
 */
public class OrderActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etAmount,etAddress1,etAddress2;
    private ImageView ivBack,ivRight, ivLeft;
    private TextView tvAmount, tvDiscountCode,tvPrice,tvDiscount,tvTotalAmount;
    TextView tvCancel;
    TextView tvDialogError;
    private Button btnMinus, btnPlus,btnConfirm;
    private TextView tvProductName, tvLocation, tvSize, tvPriceProduct;
    /**
     * Raw JSON text taken from the intent extra api_response in onCreate; init hands it to
     * parseResponse, so it must be read before init runs.
     */
    String apiResponse;
    private Context mContext;
    private ProductItem pItem;
    /**
     * currentAmount mirrors the amount field and is the quantity every total uses. discountPercent
     * stays 0 until discountApi accepts a coupon, so before that the discount shows 0 and the
     * total equals the price. position is the pager index the auto-advance runnable last moved to.
     */
    int minAmount = 0,pricePerUnitMax = 0,totalDiscount = 0,discountPercent = 0,position,currentAmount;
    /**
     * Quantity bounds chosen in init by product type: 5 to 10000 for kg and 50 to 10000 for
     * pieces; the plus and minus buttons stop at them.
     */
    int minValue = 0,maxValue = 0;
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * discountId starts empty, so an order without a coupon sends an empty coupon_id; discountApi
     * replaces it with the id of an accepted coupon. discountCode holds the trimmed text last
     * submitted from the coupon dialog.
     */
    String productId, productType,productAvail,discountCode,discountId="";
    private ArrayList<String> productImageList = new ArrayList<String>();
    /**
     * Unit prices parsed once in init from the item's price strings. For kg products they are per
     * kilogram; for pieces they are per 100 pieces, which is why the pieces helpers divide by 100.
     */
    int pricePerUnitExact,pricePerUnitMin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        try {
            Intent intent = getIntent();
            // getExtras returns null when the intent carries no extras; the resulting exception is
            // caught below, leaving apiResponse null.
            apiResponse = intent.getExtras().getString("api_response");
            Log.e("api response","api response :"+apiResponse);

        } catch(Exception e) {
            e.printStackTrace();
        }

        // init runs after setContentView so that its findViewById calls can find the layout's
        // views.
        init();
    }

    private void init() {
        // mContext is assigned first because parseResponse, called further down, builds the image
        // adapter with it.
        mContext = this;
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvProductName = (TextView) findViewById(R.id.tvName);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvSize = (TextView) findViewById(R.id.tvSize);
        tvPriceProduct = (TextView) findViewById(R.id.tvPriceProduct);
        viewPager = (ViewPager) findViewById(R.id.pager);
        ivLeft=(ImageView) findViewById(R.id.ivLeft);
        ivRight=(ImageView) findViewById(R.id.ivRight);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Arrow visibility tracks the selected page: the left arrow hides on the first
                // page and the right arrow on the last. With 3 images, page 0 shows only the right
                // arrow, page 1 both and page 2 only the left. With one image, page 0 matches the
                // first branch, so the right arrow stays visible.
                int size = productImageList.size();
                if (size!=0) {
                    if(i==0) {
                        ivLeft.setVisibility(View.INVISIBLE);
                        ivRight.setVisibility(View.VISIBLE);
                    } else if(i<size-1) {
                        ivLeft.setVisibility(View.VISIBLE);
                        ivRight.setVisibility(View.VISIBLE);
                    }else if(i==size-1) {
                        ivLeft.setVisibility(View.VISIBLE);
                        ivRight.setVisibility(View.INVISIBLE);
                    }
                }            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Parsing needs the pager, arrows and product text views looked up above, and it must
        // finish before the lines below, which read pItem; pItem is only set when the response
        // carries code 200.
        parseResponse(apiResponse);

        tvAmount = (TextView) findViewById(R.id.tvAmount);
        etAmount = (EditText) findViewById(R.id.etAmount);
        // Type "1" is sold by weight with a default and minimum of 5 kg. Only this branch installs
        // InputFilterMinMax on the amount field; the pieces branch relies on the button steps and
        // the checks made when confirming.
        if(pItem.getProductType().equalsIgnoreCase("1")) {
            tvAmount.setText("kg");
            currentAmount = 5;
            minValue = 5;
            maxValue = 10000;
            etAmount.setFilters(new InputFilter[]{ new InputFilterMinMax(String.valueOf(minValue), String.valueOf(maxValue))});
        } else {
            tvAmount.setText("pcs");
            currentAmount = 50;
            minValue = 50;
            maxValue = 10000;
        }

        btnMinus = (Button) findViewById(R.id.btnMinus);
        btnPlus = (Button) findViewById(R.id.btnPlus);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnMinus.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        etAddress1 = (EditText) findViewById(R.id.etAddress1);
        etAddress2 = (EditText) findViewById(R.id.etAddress2);
        // Prefills the address fields with the values orderApi saves after a successful order, so
        // a returning user sees the last used address.
        etAddress1.setText(SharedPreference.getStringValue(mContext,"address1"));
        etAddress2.setText(SharedPreference.getStringValue(mContext,"address2"));

        tvDiscountCode = (TextView) findViewById(R.id.tv_discount_code);
        tvDiscountCode.setOnClickListener(this);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotal);


        // This text is set before the TextWatcher below is attached, so it triggers no
        // recalculation; the initial labels are written explicitly instead.
        etAmount.setText(String.valueOf(currentAmount));
        pricePerUnitExact = Utilities.convertFromString(pItem.getPriceExact());
        pricePerUnitMin = Utilities.convertFromString(pItem.getPriceMin());
        pricePerUnitMax = Utilities.convertFromString(pItem.getPriceMax());

        // Exact-priced items show single figures. Otherwise every label shows a min-max range,
        // computed once with the minimum and once with the maximum unit price. The coupon link is
        // offered only for exact items. Example for kg: 5 kg at 120 per kg gives price 600,
        // discount 0 and total 600 while no coupon is set.
        if(pItem.getIsExact().equalsIgnoreCase("1")) {
            if(pItem.getProductType().equalsIgnoreCase("1")) {
                tvPrice.setText(String.valueOf(price(currentAmount,pricePerUnitExact))+ " tk");
                tvDiscount.setText(String.valueOf(totalDiscount(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                tvTotalAmount.setText(String.valueOf(totalPrice(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                tvDiscountCode.setVisibility(View.VISIBLE);
                tvDiscountCode.setClickable(true);
            }else {
                // Pieces are priced per 100: 50 pcs at 320 per hundred gives 50*320/100 = 160.
                tvPrice.setText(String.valueOf(priceLitchi(currentAmount,pricePerUnitExact))+ " tk");
                tvDiscount.setText(String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                tvTotalAmount.setText(String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                tvDiscountCode.setVisibility(View.VISIBLE);
                tvDiscountCode.setClickable(true);
            }
        } else {
            if(pItem.getProductType().equalsIgnoreCase("1")) {
                // Range example: 5 kg with unit prices 100 and 140 shows 500-700 tk.
                tvPrice.setText(String.valueOf(price(currentAmount,pricePerUnitMin)+"-"+String.valueOf(price(currentAmount,pricePerUnitMax)))+ " tk");
                tvDiscount.setText(String.valueOf(totalDiscount(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalDiscount(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                tvTotalAmount.setText(String.valueOf(totalPrice(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalPrice(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                tvDiscountCode.setVisibility(View.INVISIBLE);
                tvDiscountCode.setClickable(false);
            }else {
                tvPrice.setText(String.valueOf(priceLitchi(currentAmount,pricePerUnitMin)+"-"+String.valueOf(priceLitchi(currentAmount,pricePerUnitMax)))+ " tk");
                tvDiscount.setText(String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                tvTotalAmount.setText(String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                tvDiscountCode.setVisibility(View.INVISIBLE);
                tvDiscountCode.setClickable(false);
            }

        }


        // Recomputes all three labels on every edit, including edits made by setText from the plus
        // and minus buttons, using the same branches as the initial display above.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                try
                {
                    // Empty or non-numeric text fails to parse and leaves currentAmount at its
                    // previous value, so the labels keep showing the last valid quantity.
                    currentAmount = Integer.parseInt(etAmount.getText().toString());
                }
                catch(NumberFormatException nfe)
                {
                    System.out.println("Could not parse " + nfe);
                }
                if(pItem.getIsExact().equalsIgnoreCase("1")) {
                    if(pItem.getProductType().equalsIgnoreCase("1")) {
                        tvPrice.setText(String.valueOf(price(currentAmount,pricePerUnitExact))+ " tk");
                        tvDiscount.setText(String.valueOf(totalDiscount(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                        tvTotalAmount.setText(String.valueOf(totalPrice(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                    }else {
                        tvPrice.setText(String.valueOf(priceLitchi(currentAmount,pricePerUnitExact))+ " tk");
                        tvDiscount.setText(String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                        tvTotalAmount.setText(String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                    }
                } else {
                    if(pItem.getProductType().equalsIgnoreCase("1")) {
                        tvPrice.setText(String.valueOf(price(currentAmount,pricePerUnitMin)+"-"+String.valueOf(price(currentAmount,pricePerUnitMax)))+ " tk");
                        tvDiscount.setText(String.valueOf(totalDiscount(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalDiscount(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                        tvTotalAmount.setText(String.valueOf(totalPrice(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalPrice(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                    }else {
                        tvPrice.setText(String.valueOf(priceLitchi(currentAmount,pricePerUnitMin)+"-"+String.valueOf(priceLitchi(currentAmount,pricePerUnitMax)))+ " tk");
                        tvDiscount.setText(String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                        tvTotalAmount.setText(String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                    }

                }



            }
        });


    }

    /**
     * Total after discount for kg items: the price minus the discount, with the discount truncated
     * by integer division. Example: 7 kg at 33 with 15% gives 231 - 3465/100 = 231 - 34 = 197. The
     * subtracted part equals totalDiscount, so the shown price minus the shown discount always
     * equals this total.
     */
    private int totalPrice(int amount, int pricePerUnit, int discount) {
        int total = (amount*pricePerUnit) - ((amount*pricePerUnit)*discount)/100;
        return total;
    }

    /**
     * Pieces version of totalPrice. It first converts the per-100 price into the price for the
     * given number of pieces, truncating, then subtracts the truncated discount. Example: 150 pcs
     * at 320 per hundred with 10% gives 480 - 48 = 432.
     */
    private int totalPriceLitchi(int amount, int pricePerHundred, int discount) {
        int total = ((amount*pricePerHundred)/100) - (((amount*pricePerHundred)/100)*discount)/100;
        return total;
    }

    /**
     * Undiscounted kg price, shown in the price label and used for each end of a range.
     */
    private int price(int amount, int pricePerUnit) {
        return(amount*pricePerUnit);
    }

    /**
     * Undiscounted pieces price; integer division drops fractions, so 75 pcs at 130 per hundred
     * gives 9750/100 = 97.
     */
    private int priceLitchi(int amount, int pricePerHundred) {
        return(amount*pricePerHundred)/100;
    }

    /**
     * Discount amount for kg items, truncated: 600 with 10% gives 60.
     */
    private int totalDiscount(int amount, int pricePerUnit,int discountPercent) {
        return (amount*pricePerUnit)*discountPercent/100;
    }

    /**
     * Discount for pieces, taken from the already truncated pieces price so it always agrees with
     * totalPriceLitchi.
     */
    private int totalDiscountLitchi(int amount, int pricePerHundred,int discountPercent) {
        return ((amount*pricePerHundred)/100)*discountPercent/100;
    }

    /**
     * alert and etDialog are fields so that discountApi's response can close the coupon dialog;
     * each call to dialogDiscount replaces them with a new dialog.
     */
    AlertDialog alert = null;
    EditText etDialog = null;
    /**
     * Inflates a new coupon dialog on each tap of the discount link and stores it in alert. The
     * cancel icon closes it without changing any discount state, and tvDialogError, where
     * discountApi writes a rejection, is cleared as soon as the code is edited.
     */
    private void dialogDiscount() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_dicount, null);
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(mContext);
        alert_builder.setView(view);
        alert = alert_builder.create();
        etDialog = (EditText) view.findViewById(R.id.etDialog);
        tvDialogError = (TextView) view.findViewById(R.id.tvDialogError);
        etDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                tvDialogError.setText("");
            }
        });
        Button btnDialog = (Button) view.findViewById(R.id.btnDialog);

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed before the empty check, so whitespace-only input gets the
                // toast and no request. A non-empty code is stored in discountCode, which
                // discountApi's getParams reads when the request is sent.
                String s = etDialog.getText().toString().trim();
                if(!s.equals("")) {
                    discountCode = etDialog.getText().toString().trim();
                    if(ConnectionDetector.isInternetAvailable(mContext)) {
                        discountApi(Constant.COUPON_URL);
                    } else {
                        Toast.makeText(mContext,getResources().getString(R.string.toast_internet_con),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext,"Please input your coupon",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });

        alert.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnMinus:
                // Kg amounts step by 1 within minValue and maxValue. Each setText fires the amount
                // TextWatcher, which re-parses the text and refreshes the totals.
                if(pItem.getProductType().equalsIgnoreCase("1")) {
                    if (currentAmount>minValue) {
                        currentAmount--;
                        etAmount.setText(String.valueOf(currentAmount));
                    } else {
                        Toast.makeText(mContext,"min value limit",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // The lower bound is checked on the value before the step, so 75 pcs can still
                    // step down to 50, but 50 cannot go lower.
                    if (currentAmount>minValue) {
                        // Pieces step down to the next lower multiple of 50, such as 75 to 50.
                        currentAmount = Utilities.checkMod(currentAmount,50) ? currentAmount - 50 : currentAmount - Utilities.mod(currentAmount,50);
                        etAmount.setText(String.valueOf(currentAmount));
                    } else {
                        Toast.makeText(mContext,"min value limit",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnPlus:
                if(pItem.getProductType().equalsIgnoreCase("1")) {
                    if (currentAmount<maxValue) {
                        currentAmount++;
                        etAmount.setText(String.valueOf(currentAmount));
                    } else {
                        Toast.makeText(mContext,"Max value limit",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (currentAmount<maxValue) {
                        // Pieces step up to the next higher multiple of 50 from any value: 75
                        // becomes 100 and 100 becomes 150. The check uses the value before the
                        // step, so 9975 can still rise to 10000.
                        currentAmount = currentAmount - Utilities.mod(currentAmount,50) + 50;
                        etAmount.setText(String.valueOf(currentAmount));
                    } else {
                        Toast.makeText(mContext,"Max value limit",Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.tv_discount_code:
                // Reachable only while the link is clickable: init enables it for exact-priced
                // items, and a successful discountApi disables it so a second coupon can't be
                // applied.
                dialogDiscount();
                break;

            // Order submission requires a reported connection, then inputValidation, then the
            // type-specific quantity rules. The inner breaks leave the switch as soon as an error
            // is set or orderApi is called.
            case R.id.btn_confirm:
                if(ConnectionDetector.isInternetAvailable(mContext)) {
                    if(inputValidation()){
                        int myNum = 0;
                        try
                        {
                            // The text is non-empty after inputValidation. If it still fails to
                            // parse, myNum stays 0, which the kg branch rejects as below 5.
                            myNum = Integer.parseInt(etAmount.getText().toString());
                        }
                        catch(NumberFormatException nfe)
                        {
                            System.out.println("Could not parse " + nfe);
                        }
                        if(pItem.getProductType().equalsIgnoreCase("1")) {
                            // Kg orders must be 5 to 10000 inclusive: 10000 is accepted, while
                            // 10001 gets the maximum error.
                            if(myNum<5) {
                                etAmount.setError("minimum 5 kg");
                                break;
                            }else if(myNum>10000)
                                {
                                etAmount.setError("maximum 10000 kg");
                                break;
                            }else {
                                orderApi(Constant.ORDER_URL);
                                break;
                            }
                        } else {
                            // Pieces must be a multiple of 50 before the range is checked, so 120
                            // gets the multiple error even though it lies inside 50 to 10000.
                            boolean isMultiple = Utilities.checkMod(myNum,50);
                            if(isMultiple) {
                                if(myNum<50) {
                                    etAmount.setError("minimum 50 pcs");
                                    break;
                                }else if(myNum>10000) {
                                    etAmount.setError("maximum 10000 pcs");
                                    break;
                                }else {
                                    orderApi(Constant.ORDER_URL);
                                    break;
                                }
                            }else {
                                etAmount.setError("litchi order should be multiplied of 50");
                            }

                        }

                    }
                }else {
                    Toast.makeText(mContext,getResources().getString(R.string.toast_internet_con),Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    /**
     * Checks the first address line, then the amount, and sets an error only on the first failing
     * field; the second address line is not required.
     */
    private boolean inputValidation() {
        boolean valid = false;
        String address = etAddress1.getText().toString().trim();

        if(address.isEmpty()) {
            etAddress1.setError(mContext.getString(R.string.toast_address_empty));
        }else if(etAmount.getText().toString().trim().isEmpty()) {
            etAmount.setError("Amount required");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Each call builds its own request queue and progress dialog. The dialog is dismissed and the
     * queue stopped in both the success and the error listener.
     */
    private void orderApi(String url) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();
        System.out.println("order urlllllllllllllllllllll:"+url);
        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response of order data is:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A response without a code key is ignored apart from closing the
                            // progress dialog; any code other than 200 shows the failure alert.
                            if (json.has("code")) {
                                String code = json.getString("code");
                                System.out.println("status : " + code);
                                // On success the entered addresses are saved for the next order's
                                // prefill and MainActivity is started. Both the product details
                                // screen, reached through ProductDetailsActivity's static fa, and
                                // this activity are finished so back doesn't return to them.
                                if (code.equalsIgnoreCase("200")) {
                                    Toast.makeText(mContext,"Your order successfully placed",Toast.LENGTH_SHORT).show();
                                    SharedPreference.setStringValue(mContext, "address1", etAddress1.getText().toString());
                                    SharedPreference.setStringValue(mContext, "address2", etAddress2.getText().toString());
                                    Intent intent = new Intent(OrderActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    ProductDetailsActivity.fa.finish();
                                    finish();
                                } else {
                                    UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.product_list_failed));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissal and queue stop come after the try block, so they also run when
                        // the body isn't valid JSON.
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
                }) {

            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the request body, so these values are read
                // when the request is sent, not when orderApi is called. quantity is the trimmed
                // amount text that passed the checks in onClick.
                Map<String, String>  params = new HashMap<>();
                params.put("user_id", SharedPreference.getStringValue(mContext, "user_id"));
                params.put("fruit_id", pItem.getId());
                params.put("coupon_id", discountId);
                params.put("quantity", etAmount.getText().toString().trim());
                params.put("address1", etAddress1.getText().toString());
                params.put("address2", etAddress2.getText().toString());
                Log.e("id","id: "+pItem.getId());

                return params;
            }

        };


        // The timeout comes from Constant.socketTimeout; the retry count and backoff multiplier
        // keep Volley's defaults.
        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);
    }

    /**
     * Posts the user id and discountCode to the coupon endpoint. On code 200 it reads
     * data.percentage and data.id, shows the percentage on the discount link, recalculates the
     * three labels for the current amount and closes the coupon dialog. Any other code writes an
     * error into the dialog and leaves it open for another try.
     */
    private void discountApi(String url) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();
        System.out.println("discount urlllllllllllllllllllll:"+url);
        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                   public void onResponse(String response) {
                        System.out.println("response of discount data is:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("code")) {
                                String code = json.getString("code");
                                System.out.println("status : " + code);
                                if (code.equalsIgnoreCase("200")) {
                                    JSONObject jobj = json.getJSONObject("data");
                                    String disPercent = jobj.getString("percentage");
                                    // discountId is stored before the percentage is parsed, and
                                    // the dialog is cancelled after the inner try whether or not
                                    // the percentage was a valid integer.
                                    discountId = jobj.getString("id");
                                    try
                                    {
                                        discountPercent = Integer.parseInt(disPercent);
                                        Log.e("discount","discount precent:"+discountPercent);
                                        tvDiscountCode.setText("You have got "+discountPercent+" % discount!");
                                        tvDiscountCode.setClickable(false);
                                        // The same four-way recalculation as in init and the
                                        // amount watcher, now with the new discountPercent.
                                        // Example: 5 kg at 120 with 10% shows price 600, discount
                                        // 60 and total 540.
                                        if(pItem.getIsExact().equalsIgnoreCase("1")) {
                                            if(pItem.getProductType().equalsIgnoreCase("1")) {
                                                tvPrice.setText(String.valueOf(price(currentAmount,pricePerUnitExact))+ " tk");
                                                tvDiscount.setText(String.valueOf(totalDiscount(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                                                tvTotalAmount.setText(String.valueOf(totalPrice(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                                            }else {
                                                tvPrice.setText(String.valueOf(priceLitchi(currentAmount,pricePerUnitExact))+ " tk");
                                                tvDiscount.setText(String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                                                tvTotalAmount.setText(String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitExact,discountPercent))+ " tk");
                                            }
                                        } else {
                                            if(pItem.getProductType().equalsIgnoreCase("1")) {
                                                tvPrice.setText(String.valueOf(price(currentAmount,pricePerUnitMin)+"-"+String.valueOf(price(currentAmount,pricePerUnitMax)))+ " tk");
                                                tvDiscount.setText(String.valueOf(totalDiscount(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalDiscount(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                                                tvTotalAmount.setText(String.valueOf(totalPrice(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalPrice(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                                            }else {
                                                tvPrice.setText(String.valueOf(priceLitchi(currentAmount,pricePerUnitMin)+"-"+String.valueOf(price(currentAmount,pricePerUnitMax)))+ " tk");
                                                tvDiscount.setText(String.valueOf(totalDiscountLitchi(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalDiscount(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                                                tvTotalAmount.setText(String.valueOf(totalPriceLitchi(currentAmount,pricePerUnitMin,discountPercent))+"-"+String.valueOf(totalPrice(currentAmount,pricePerUnitMax,discountPercent))+ " tk");
                                            }

                                        }
                                        alert.cancel();

                                    }
                                    catch(NumberFormatException nfe)
                                    {
                                        System.out.println("Could not parse " + nfe);
                                    }
                                    alert.cancel();
                                } else {
                                // The coupon dialog stays open with this message until the user
                                // edits the code, which clears it.
                                tvDialogError.setText("invalid code. Please try again");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pDialog.dismiss();
                        mRequestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout closes the progress dialog and shows the
                        // no-response alert; the coupon dialog stays open, and discountId and
                        // discountPercent are unchanged.
                        error.printStackTrace();
                        pDialog.dismiss();
                        mRequestQueue.stop();
                        UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.no_response));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                // discountCode is read here, when Volley builds the body, so it holds the code
                // submitted last from the dialog.
                params.put("user_id", SharedPreference.getStringValue(mContext,"user_id"));
                params.put("code", discountCode);
                Log.e("user id","user id:"+SharedPreference.getStringValue(mContext,"user_id"));
                Log.e("code","discount code:"+discountCode);
                return params;
            }

        };


        // Same retry settings as orderApi.
        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);
    }

    /**
     * Fills pItem from the product response and writes the header views. Only a response with code
     * 200 creates pItem. A missing key throws JSONException, which is caught below and stops the
     * parse at that key, leaving later fields and views unset.
     */
    private void parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if(json.has("code")) {
                String code = json.getString("code");
                System.out.println("status : "+code);
                if(code.equalsIgnoreCase("200")) {
                    pItem = new ProductItem();
                    JSONObject jobj = json.getJSONObject("data");
                    // The display name comes from the nested fruit_genre object, while id, type,
                    // origin, size and prices come from data itself, all stored as strings.
                    JSONObject jo = jobj.getJSONObject("fruit_genre");
                    jobj.getJSONObject("fruit_type");
                    pItem.setId(jobj.getString("id"));
                    pItem.setProductType(jobj.getString("fruit_type_id"));
                    pItem.setName(jo.getString("name"));
                    pItem.setLocation(jobj.getString("origin"));
                    pItem.setSize(jobj.getString("size"));
                    pItem.setPriceExact(jobj.getString("price_exact"));
                    pItem.setPriceMin(jobj.getString("price_min"));
                    pItem.setPriceMax(jobj.getString("price_max"));
                    pItem.setIsExact(jobj.getString("is_exact"));

                    // Spaces in the photo URLs are replaced by %20 so they can be requested as
                    // URLs. Empty values and the text null are skipped below, so the list holds 0
                    // to 5 URLs in photo1 to photo5 order.
                    String image1 = jobj.getString("photo1").replaceAll(" ", "%20");
                    String image2 = jobj.getString("photo2").replaceAll(" ", "%20");
                    String image3 = jobj.getString("photo3").replaceAll(" ", "%20");
                    String image4 = jobj.getString("photo4").replaceAll(" ", "%20");
                    String image5 = jobj.getString("photo5").replaceAll(" ", "%20");

                    // A fresh list replaces the one created at field initialization; the pager
                    // listener and the auto-advance runnable both read this field.
                    productImageList = new ArrayList<String>();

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

                    Log.e("size of url","size of image url"+productImageList.size());
                    // The adapter is attached only when at least one image exists, and the arrows
                    // are set to the first-page state to match page 0.
                    if (productImageList.size() != 0) {
                        adapter = new HelpFragmentAdapter(mContext, productImageList);
                        viewPager.setAdapter(adapter);
                        ivLeft.setVisibility(View.INVISIBLE);
                        ivRight.setVisibility(View.VISIBLE);
                    }

                    Log.e("name", "name:" + pItem.getName());
                    Log.e("location", "location:" + pItem.getLocation());
                    Log.e("type","product type:"+pItem.getProductType());

                    tvProductName.setText(pItem.getName());
                    tvLocation.setText(pItem.getLocation());
                    tvSize.setText("Size: " + pItem.getSize());

                    // Unit price label: exact items show one price, others a min-max range; kg
                    // prices are per kg and pieces prices per 100.
                    if(pItem.getIsExact().equals("1")) {
                        if(pItem.getProductType().equalsIgnoreCase("1")) {
                            tvPriceProduct.setText(pItem.getPriceExact()+"/kg");
                        } else {
                            tvPriceProduct.setText(pItem.getPriceExact()+"/100 pcs");
                        }
                    }else {
                        if (pItem.getProductType().equalsIgnoreCase("1")) {
                            tvPriceProduct.setText(pItem.getPriceMin()+"-"+pItem.getPriceMax()+"/kg");
                        } else {
                            tvPriceProduct.setText(pItem.getPriceMin()+"-"+pItem.getPriceMax()+"/100 pics");
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so the runnable posted to it
     * runs there and can move the pager.
     */
    private Handler handler = new Handler();
    // advances the image pager every 10 seconds, wrapping to the first image
    private Runnable runnable = new Runnable() {
        public void run() {
            // The index wraps once it reaches the last page: with 3 images it goes 0, 1, 2, 0.
            // With no images size-1 is -1, so position stays 0. position counts only the
            // runnable's own steps; manual swipes don't update it.
            if(position>=productImageList.size()-1) {
                position = 0;
            } else {
                position ++;
            }

            viewPager.setCurrentItem(position, true);
            // Reposting from inside run keeps the loop going until onPause removes the pending
            // callback.
            handler.postDelayed(runnable, 10*1000);
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback stops the loop while the activity isn't in the foreground;
        // onResume starts it again with a fresh 10 second delay.
        if(handler!=null) {
            handler.removeCallbacks(runnable);
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Each resume posts one callback. onPause removed the previous one, so only one loop runs
        // at a time.
        handler.postDelayed(runnable, 10*1000);
    }
}
