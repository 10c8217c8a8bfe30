/*
 * Binds a list of ordered items to rows showing photo, order number, size, amount and price,
 * discount, dates, a delivery status label and, for delivered orders, either a review label or a
 * star rating. getView fills a row through its ViewHolder and attaches a click that opens the
 * review dialog. dialogReview collects a rating and comment into adapter fields, and reviewApi
 * posts them with Volley. On a "200" reply, setReviewed draws the row's stars and the rating is
 * written back into the item, so later redraws keep it. The dialog, rating and comment fields are
 * shared by every row.
 */
package com.peltezo.nevadafood.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.peltezo.nevadafood.model.OrderedItem;
import com.peltezo.nevadafood.utils.Constant;
import com.peltezo.nevadafood.utils.SharedPreference;
import com.peltezo.nevadafood.utils.SimpleRatingBar;
import com.peltezo.nevadafood.utils.UserDialog;
import com.peltezo.nevadafood.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderedListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderedItem> mArrayList;
    LayoutInflater inflater;
    /**
     * Set each time dialogReview builds a dialog and read by that dialog's submit button, so they
     * refer to the most recently opened dialog.
     */
    AlertDialog alert;
    SimpleRatingBar rating;
    EditText etReview;
    /**
     * Filled from the dialog on submit and read again when the request's body is built in
     * getParams.
     */
    private String comments = "";
    /**
     * sRating is String.valueOf of the bar's value, so 4 becomes "4.0" and 3.5 becomes "3.5"; this
     * is why setReviewed matches both "4" and "4.0".
     */
    private  double dRating=0.0;
    private String sRating="";
    /**
     * Keeps the list passed in; reviewApi later writes ratings back into its items.
     */
    public OrderedListAdapter(Context context, ArrayList<OrderedItem> orderedItems) {
        mContext = context;
        mArrayList = orderedItems;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView and reviewApi read items straight from
        // mArrayList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final ViewHolder holder;
        // A new row is inflated and its views looked up once, then kept as the row's tag; a
        // recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.ordered_list_details, null);

            holder.ivProduct = (ImageView)convertView.findViewById(R.id.ivProduct);
            holder.tvProductName = (TextView)convertView.findViewById(R.id.tvProductName);
            holder.tvOrderedId = (TextView)convertView.findViewById(R.id.tvOrderId);
            holder.tvLocation = (TextView)convertView.findViewById(R.id.tvLocation);
            holder.tvSize = (TextView)convertView.findViewById(R.id.tvSize);
            holder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmount);
            holder.tvDiscount = (TextView)convertView.findViewById(R.id.tvDiscount);
            holder.tvOrderedDate = (TextView)convertView.findViewById(R.id.tvOrderDate);
            holder.tvDeliveryDate =(TextView)convertView.findViewById(R.id.tvDeliveryDate);
            holder.tvDeliveryStatus = (TextView)convertView.findViewById(R.id.tvDeliveryStatus);
            holder.tvReview = (TextView)convertView.findViewById(R.id.tvReview);
            holder.rl4=(RelativeLayout) convertView.findViewById(R.id.rl4) ;
            holder.iv1 = (ImageView)convertView.findViewById(R.id.iv1);
            holder.iv2 = (ImageView)convertView.findViewById(R.id.iv2);
            holder.iv3 = (ImageView)convertView.findViewById(R.id.iv3);
            holder.iv4 = (ImageView)convertView.findViewById(R.id.iv4);
            holder.iv5 = (ImageView)convertView.findViewById(R.id.iv5);
            // Stored on every bind, here and for recycled rows below, because the review click
            // reads it later to choose which order to post.
            holder.position=position;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position=position;
        }
        ///font
        holder.tvProductName.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"),Typeface.BOLD);
        // Like the bold product name, each label gets the Rockwell font from assets, loaded again
        // on every bind; the review label is bold as well.
        holder.tvOrderedId.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvLocation.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvSize.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvAmount.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvDiscount.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvOrderedDate.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvDeliveryDate.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvDeliveryStatus.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"));
        holder.tvReview.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Rockwell.otf"),Typeface.BOLD);

        ///////////image
        String  imgUrl=mArrayList.get(position).getImageUrl();
        // A non-empty URL is loaded by Picasso, with the no_pic placeholder shown until it
        // arrives.
        if (!imgUrl.equals("")) {
            Log.e("imageurl", imgUrl);
            Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.no_pic).into(holder.ivProduct);
        } else {
            // A recycled row drops the photo of the order it showed before.
            Picasso.with(mContext).cancelRequest(holder.ivProduct);
            holder.ivProduct.setImageDrawable(null);
            // The logo is set as a background, so it shows once the image drawable has been
            // cleared.
            holder.ivProduct.setBackgroundResource(R.drawable.app_logo);
        }

        ////////order id
        if(!(mArrayList.get(position).getOrderId().equalsIgnoreCase("")||mArrayList.get(position).getOrderId().equalsIgnoreCase("null")))
              holder.tvOrderedId.setText("#" + mArrayList.get(position).getOrderId());
        else
              holder.tvOrderedId.setText("");
        ///////product_name
        holder.tvProductName.setText(mArrayList.get(position).getName());
        //////location
        holder.tvLocation.setText(mArrayList.get(position).getLocation());
        ///size
        holder.tvSize.setText("Size: " + mArrayList.get(position).getSize());
        /////amount
        String sQuantity;
        // Fruit type "1" is sold by weight and everything else by piece. For example, amount "2",
        // fruit type "1" and price "150" give "2kg - 150 tk".
        if (mArrayList.get(position).getFruitTypeId().equals("1"))
            sQuantity = "kg";
        else
            sQuantity = "ps";
        // Status "1" (shown as Pre-ordered) uses the approximate price and every other status the
        // final price; for example, status "1" with approximate price "140" ends the amount line
        // with "- 140 tk".
        String  price="";
        if (mArrayList.get(position).getDeliveryStatus().equalsIgnoreCase("1"))
            price=mArrayList.get(position).getApproxPrice();
        else
            price=mArrayList.get(position).getPrice();

        holder.tvAmount.setText(mArrayList.get(position).getAmount() + sQuantity + " - " + price + " tk");
      ////discount
        String  discount=mArrayList.get(position).getDiscount();
        // A null, "null" or empty discount shows as 0; a discount of "10" shows as "Discount: 10 %
        // ".
        if (discount!=null&&!discount.equals("null")&&!discount.equals(""))
            holder.tvDiscount.setText("Discount: " + discount + " % ");
        else
            holder.tvDiscount.setText("Discount: " + 0 + " % ");

        ////orderdate
        String  sOrderdate="";
        // An empty order date leaves the label as just "Ordered date: "; any other value is
        // reformatted by Utilities.parseDateToddMMyyyy.
        if (mArrayList.get(position).getOrderDate().equalsIgnoreCase(""))
            sOrderdate="";
        else
            sOrderdate=Utilities.parseDateToddMMyyyy(mArrayList.get(position).getOrderDate());
        holder.tvOrderedDate.setText("Ordered date: " + sOrderdate);
        ////////delivery status
        setDeliveryStatus(holder,mArrayList.get(position).getDeliveryStatus());
        //////delivery date
        String  sDeliverydate="";
        // Same handling as the order date, but the result is shown only for status "5"
        // (Delivered).
        if (mArrayList.get(position).getDeliveryDate().equalsIgnoreCase(""))
               sDeliverydate="";
        else
            sDeliverydate=Utilities.parseDateToddMMyyyy(mArrayList.get(position).getDeliveryDate());
        if(mArrayList.get(position).getDeliveryStatus().equalsIgnoreCase("5")) {
            // Other statuses get an empty text, so a recycled row does not keep a previous order's
            // delivery date.
            holder.tvDeliveryDate.setText(sDeliverydate);
        }else
            holder.tvDeliveryDate.setText("");
         /////Reviewd
        if(mArrayList.get(position).getDeliveryStatus().equalsIgnoreCase("5")) {
            // For delivered orders an empty rating means no review yet: the clickable review label
            // shows and the stars hide. Any other rating hides the label and draws it as stars.
            String sReview=mArrayList.get(position).getRating();
            Log.e("review", "review :" + sReview);
            if (sReview.equals("")) {
                holder.tvReview.setVisibility(View.VISIBLE);
                holder.tvReview.setClickable(true);
                holder.rl4.setVisibility(View.GONE);
            }
            else {
                holder.tvReview.setVisibility(View.GONE);
                holder.tvReview.setClickable(false);
                holder.rl4.setVisibility(View.VISIBLE);
                setReviewed(holder, sReview);
            }
        }
        else {
            // Orders that are not delivered show neither the review label nor the stars.
            holder.tvReview.setVisibility(View.GONE);
            holder.rl4.setVisibility(View.GONE);
        }
/////////// review dialog
        // The listener captures the holder, not the position, so a click reviews whatever order
        // the holder is bound to when it is clicked.
        holder.tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReview(holder);
            }
        });

        return convertView;
    }

    /**
     * Builds a new review dialog on each call and stores its alert, rating bar and comment box in
     * the shared fields. On submit it reads the bar into dRating and sRating, takes the comment,
     * and posts them through reviewApi for the holder's current position. The dialog is cancelled
     * right away, without waiting for the reply, which is shown by reviewApi's own progress dialog
     * and alerts.
     */
    private void dialogReview(final ViewHolder  holder) {
        final View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_review, null);
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(mContext);
        alert_builder.setView(layout);
        alert = alert_builder.create();
        rating=(SimpleRatingBar)layout.findViewById(R.id.rating);
        etReview= (EditText) layout.findViewById(R.id.etReview);
        Button btnSubmit=(Button) layout.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dRating=rating.getRating();
                sRating= String.valueOf(dRating);
                Log.e("sRating","sRating :"+sRating);
                comments=etReview.getText().toString();
                reviewApi(Constant.REVIEW_URL, holder.position,holder);
                alert.cancel();
            }
        });
        alert.show();
    }

    /////////////// delivery status
    private void setDeliveryStatus(ViewHolder holder,String status) {

        // Codes "1" to "5" get the delivered background, and "8" and "9" the reject background. A
        // code with no case changes nothing, so the label keeps whatever text and background it
        // had before, which on a recycled row come from its earlier order.
        switch (status) {
            case "1":
                holder.tvDeliveryStatus.setText("Pre-ordered");
                holder.tvDeliveryStatus.setBackgroundResource(R.drawable.delivered_bg);
                break;
            case "2":
                holder.tvDeliveryStatus.setText("Ordered");
                holder.tvDeliveryStatus.setBackgroundResource(R.drawable.delivered_bg);
                break;
            case "3":
                holder.tvDeliveryStatus.setText("Confirmed");
                holder.tvDeliveryStatus.setBackgroundResource(R.drawable.delivered_bg);
                break;
            case "4":
                holder.tvDeliveryStatus.setText("On process");
                holder.tvDeliveryStatus.setBackgroundResource(R.drawable.delivered_bg);
                break;
            case "5":
                holder.tvDeliveryStatus.setText("Delivered");
                holder.tvDeliveryStatus.setBackgroundResource(R.drawable.delivered_bg);
                break;
            case "8":
                holder.tvDeliveryStatus.setText("Cancel");
                holder.tvDeliveryStatus.setBackgroundResource(R.drawable.reject_bg);
                break;
            case "9":
                holder.tvDeliveryStatus.setText("Rejected");
                holder.tvDeliveryStatus.setBackgroundResource(R.drawable.reject_bg);
                break;

        }

    }
////////reviewed
    private void setReviewed(ViewHolder holder,String review) {
        Log.e("review","review inside dialog: "+review);

        // Turns a rating string into five star images by exact string match: whole values in both
        // "n" and "n.0" forms, and half values from "0.5" to "4.5".
        switch (review) {
            // A rating of "0" shows five empty stars, the same as the default case.
            case "0":
                holder.iv1.setBackgroundResource(R.drawable.star_empty);
                holder.iv2.setBackgroundResource(R.drawable.star_empty);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "1":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star_empty);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "1.0":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star_empty);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "2":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "2.0":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "3":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "3.0":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "4":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "4.0":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "5":
                Log.e("review","review 5: "+review);
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star);
                holder.iv5.setBackgroundResource(R.drawable.star);
                break;
            case "5.0":
                Log.e("review","review 5.0: "+review);
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star);
                holder.iv5.setBackgroundResource(R.drawable.star);
                break;
            // A half value fills every star before it, halves the next and leaves the rest empty;
            // for example, "3.5" gives three full stars, a half fourth and an empty fifth.
            case "0.5":
                holder.iv1.setBackgroundResource(R.drawable.star_half);
                holder.iv2.setBackgroundResource(R.drawable.star_empty);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "1.5":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star_half);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "2.5":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star_half);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "3.5":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star_half);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;
            case "4.5":
                holder.iv1.setBackgroundResource(R.drawable.star);
                holder.iv2.setBackgroundResource(R.drawable.star);
                holder.iv3.setBackgroundResource(R.drawable.star);
                holder.iv4.setBackgroundResource(R.drawable.star);
                holder.iv5.setBackgroundResource(R.drawable.star_half);
                break;
            // Strings with no case, such as "0.0" or "3.2", show five empty stars.
            default:
                Log.e("review","review default: "+review);
                holder.iv1.setBackgroundResource(R.drawable.star_empty);
                holder.iv2.setBackgroundResource(R.drawable.star_empty);
                holder.iv3.setBackgroundResource(R.drawable.star_empty);
                holder.iv4.setBackgroundResource(R.drawable.star_empty);
                holder.iv5.setBackgroundResource(R.drawable.star_empty);
                break;

        }

    }
    /**
     * Posts one review and updates the row from the reply. The progress dialog opens before the
     * request. It is dismissed, and the queue stopped, after any reply or error. The position
     * argument fixes which item's ids are sent and which item receives the rating. The holder's
     * views are the ones redrawn on success.
     */
    private void reviewApi(String url, final int position,final ViewHolder  holder) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();
        System.out.println("review urlllllllllllllllllllll:" + url);
        RequestQueue mRequestQueue;
        // A new request queue is created for each submission, and stopped once it has answered.
        mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        // A POST whose form fields come from getParams below; the reply is read as plain text and
        // parsed as JSON.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response of review data is:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A response without a "code" key shows no alert and only dismisses
                            // the progress dialog; one that is not JSON shows the failure alert.
                            if (json.has("code")) {
                                String code = json.getString("code");
                                System.out.println("status : " + code);
                                // On "200" the row switches from the review label to stars drawn
                                // from the submitted rating.
                                if (code.equalsIgnoreCase("200")) {
                                    Log.e("rating","rating :"+dRating);
                                    holder.tvReview.setVisibility(View.GONE);
                                    holder.tvReview.setClickable(false);
                                    holder.rl4.setVisibility(View.VISIBLE);
                                    setReviewed(holder, sRating);
                                    // Kept in the row's data too, so the row shows the stars when
                                    // it is drawn again.
                                    mArrayList.get(position).setRating(sRating);

                                } else if (code.equalsIgnoreCase("409")) {
                                    // Code "409" shows the review_already message; any other code
                                    // shows the product_list_failed message.
                                    UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.review_already));
                                } else
                                    UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.product_list_failed));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.product_list_failed));
                        }
                        // Runs after every branch above, including the JSON failure, so the
                        // progress dialog always closes once a reply arrives.
                        pDialog.dismiss();
                        mRequestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this when no usable reply arrives, including a timeout once
                        // the retries set below are used up.
                        error.printStackTrace();
                        pDialog.dismiss();
                        mRequestQueue.stop();
                        UserDialog.showUserAlert(mContext, mContext.getResources().getString(R.string.no_response));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body. Rating and review are read from
                // the shared adapter fields at that moment, and fruit and order ids from the item
                // at the captured position.
                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from SharedPreference under the key "user_id".
                params.put("user_id", SharedPreference.getStringValue(mContext, "user_id"));
                params.put("fruit_id", mArrayList.get(position).getFruitSerialId());
                params.put("order_id", mArrayList.get(position).getOrderId());
                params.put("rating", sRating);
                params.put("review", comments);
                Log.e("position",""+"position: "+position);
                Log.e("fruit_id",""+"fruit_id: "+mArrayList.get(position).getFruitSerialId());
                Log.e("order_id",""+"order_id: "+mArrayList.get(position).getOrderId());
                Log.e("rating",""+"rating: "+sRating);
                Log.e("review",""+"review: "+comments);
                return params;
            }
        };
        // The timeout comes from Constant.socketTimeout, with Volley's default retry count and
        // backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);
    }



    /**
     * Holds a row's views and the position it is bound to. getView reuses the views, and the
     * review click posts the order at that position.
     */
    private class ViewHolder  {
        int position;
        ImageView ivProduct,iv1,iv2,iv3,iv4,iv5;
        TextView tvProductName,tvOrderedId,tvLocation,tvSize;
        TextView tvAmount,tvDiscount,tvOrderedDate,tvDeliveryDate,tvDeliveryStatus,tvReview;
        RelativeLayout rl4;
    }
}
