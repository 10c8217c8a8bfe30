/*
 * Collects a phone number and posts it to the registration endpoint through a new Volley queue. On
 * a "200" code it stores the returned user id, the phone and the signup flag, then starts
 * MainActivity and closes itself. The flag is written before MainActivity starts, and
 * MainActivity's onCreate checks it, sending the user back here while it is false. Any other code
 * or a network error leaves this screen open behind an alert, so the phone can be sent again.
 */
package com.peltezo.nevadafood.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltezo.nevadafood.R;
import com.peltezo.nevadafood.utils.Constant;
import com.peltezo.nevadafood.utils.SharedPreference;
import com.peltezo.nevadafood.utils.UserDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user up with a phone number; the answer's user id and the phone are kept for every
 * later call.
 */
public class SignupActivity extends AppCompatActivity {
    /**
     * The activity as a Context, used by the request callbacks for dialogs and preference writes.
     */
    private Context mContext;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mContext = this;
        etPhone = (EditText) findViewById(R.id.etPhone);
        findViewById(R.id.btnSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so input of only spaces counts as empty and
                // shows the field error instead of sending anything.
                String phone = etPhone.getText().toString().trim();
                if (phone.isEmpty()) {
                    etPhone.setError("Phone number required");
                } else {
                    registerApi(phone);
                }
            }
        });
    }

    /**
     * Shows a progress dialog and sends one POST with the phone as a form field. Both callbacks
     * dismiss the dialog and stop the queue, because each call makes its own queue.
     */
    private void registerApi(final String phone) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(getResources().getString(R.string.loading_message));
        pDialog.show();
        // A new queue for every call. It is stopped in whichever callback runs, once its single
        // request is done.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        mRequestQueue.stop();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Android's JSONObject.getString turns a numeric 200 into "200", so
                            // both forms match. A missing "code" or "data.id" throws and lands in
                            // the catch below, which shows no alert; the dialog is already gone by
                            // then.
                            if (json.getString("code").equalsIgnoreCase("200")) {
                                // All three values are saved before MainActivity starts, so its
                                // signup check already sees true.
                                SharedPreference.setStringValue(mContext, "user_id", json.getJSONObject("data").getString("id"));
                                SharedPreference.setStringValue(mContext, "mobile_no", phone);
                                SharedPreference.setBooleanValue(mContext, "signup", true);
                                startActivity(new Intent(mContext, MainActivity.class));
                                finish();
                            } else {
                                UserDialog.showUserAlert(mContext, getResources().getString(R.string.product_list_failed));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.dismiss();
                        mRequestQueue.stop();
                        // Reached on timeouts and HTTP errors once Volley's retries are used up.
                        UserDialog.showUserAlert(mContext, getResources().getString(R.string.no_response));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                return params;
            }
        };
        // Uses the socket timeout from Constant with Volley's default retry count and backoff
        // multiplier, so one tap can reach the server more than once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }
}
