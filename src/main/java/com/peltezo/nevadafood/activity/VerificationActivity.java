/*
 * Takes the SMS code and posts it, together with the stored user id, to the verification endpoint.
 * On a "200" code it sets the verification flag and finishes, returning to the screen below it. It
 * depends on SignupActivity having stored user_id, which getParams reads when the request is
 * built. Failures keep the screen open behind an alert so the code can be retyped.
 */
package com.peltezo.nevadafood.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
 * The user types the code that came by SMS; once the server accepts it the phone counts as
 * verified and ordering goes on.
 */
public class VerificationActivity extends AppCompatActivity {
    private Context mContext;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        mContext = this;
        etCode = (EditText) findViewById(R.id.etCode);
        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the empty check, so spaces alone show the field error and no
                // request is sent.
                String code = etCode.getText().toString().trim();
                if (code.isEmpty()) {
                    etCode.setError("Code required");
                } else {
                    verifyApi(code);
                }
            }
        });
    }

    /**
     * Same pattern as signup: a progress dialog, a queue of its own that both callbacks stop, and
     * one POST.
     */
    private void verifyApi(final String code) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(getResources().getString(R.string.loading_message));
        pDialog.show();
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.VERIFICATION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        mRequestQueue.stop();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Success only sets the flag and finishes; no other state changes
                            // here.
                            if (json.getString("code").equalsIgnoreCase("200")) {
                                SharedPreference.setBooleanValue(mContext, "verification", true);
                                finish();
                            } else {
                                // A refused code leaves the typed text in place for another try.
                                UserDialog.showUserAlert(mContext, getResources().getString(R.string.verify_failed_mess));
                            }
                        } catch (JSONException e) {
                            // A malformed answer is only logged; the dialog is already dismissed,
                            // so the screen stays usable.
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
                        UserDialog.showUserAlert(mContext, getResources().getString(R.string.no_response));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read at send time, not when verifyApi is called; this requires a completed
                // signup.
                params.put("user_id", SharedPreference.getStringValue(mContext, "user_id"));
                params.put("code", code);
                return params;
            }
        };
        // Constant's socket timeout with Volley's default retries and backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }
}
