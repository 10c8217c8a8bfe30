/*
 * Shows a two-question opinion survey (a yes/no group and a four-choice group) beside an HTML page
 * loaded from the app's assets and a sentence that reports two aggregate counts. When the view is
 * built, it either fetches the current opinion state from the server or reuses the JSON cached
 * under the "opinion" preference, depending on the "flag_opinion" preference and on connectivity.
 * Both paths end in parseOpinion, which fills the counts sentence, checks and locks the radio
 * buttons for any recorded answer, and shows the submit button only when an answer is still
 * missing. Radio listeners keep each group's selected child position in radioIndex1 and
 * radioIndex2; on submit, setSurvey turns those positions into server codes and surveyApi posts
 * them.
 */
package com.peltezo.nevadafood.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.peltezo.nevadafood.utils.ConnectionDetector;
import com.peltezo.nevadafood.utils.Constant;
import com.peltezo.nevadafood.utils.RoundedBackgroundSpan;
import com.peltezo.nevadafood.utils.SharedPreference;
import com.peltezo.nevadafood.utils.UserDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpinionFragment extends Fragment implements View.OnClickListener {

    private Context mContext;

    private Button btnSubmit;
    private RadioButton rb1, rb2;
    private RadioGroup rg1, rg2;
    private TextView tvOpinion2, tvOpinion3, tvOpinion4, tvOpinion1, tvOpinion5;
    private WebView webView;
    /**
     * Server codes for the two answers, filled by setSurvey and read by the request's getParams
     * when the survey is posted; both are null until submit is first pressed.
     */
    String radioTextValue1, radioTextValue2;
    /**
     * Position of the checked button among each group's children, not its view id; initVariables
     * resets both to 0, so submitting without touching a group sends the code for that group's
     * first child.
     */
    int radioIndex1, radioIndex2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_opinion, container, false);

        initVariables(rootView);

        return rootView;
    }
    private void initVariables(View view) {

        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // webview to display html file associated with the opinion fragment
        webView = (WebView) view.findViewById(R.id.webView);
        // The string is read only to be logged; the WebView content comes from the asset file
        // below.
        String unformattedHtml = getString(R.string.hello);
        Log.e("html","html data:" + unformattedHtml);
        webView.loadUrl( "file:///android_asset/opinion.html");
        // A transparent WebView background lets the layout's own background show behind the HTML
        // page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        tvOpinion2 = (TextView) view.findViewById(R.id.tv_opinion_text2);
        tvOpinion3 = (TextView) view.findViewById(R.id.tv_opinion_text3);
        tvOpinion4 = (TextView) view.findViewById(R.id.tv_opinion_text4);

        radioIndex1 = 0;
        radioIndex2 = 0;
        // track the selected index of radio group 1
        rg1 = (RadioGroup) view.findViewById(R.id.radio_group1);
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                boolean isChecked = checkedRadioButton.isChecked();

                // Only a newly checked button updates the index, taken as the button's position
                // among the group's direct children, so the third button gives 2; setSurvey relies
                // on this order of buttons in the layout.
                if (isChecked) {
                    // find which radio button is selected
                    int radioButtonID = rg1.getCheckedRadioButtonId();
                    View radioButton = rg1.findViewById(radioButtonID);
                    // If the checked button were not a direct child of the group, indexOfChild
                    // would return -1, which setSurvey maps to "0" for this group.
                    radioIndex1 = rg1.indexOfChild(radioButton);
                }
            }
        });

        // track the selected index of radio group 2
        rg2 = (RadioGroup) view.findViewById(R.id.radio_group2);
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                boolean isChecked = checkedRadioButton.isChecked();

                if (isChecked) {
                    // find which radio button is selected
                    int radioButtonID = rg2.getCheckedRadioButtonId();
                    View radioButton = rg2.findViewById(radioButtonID);
                    // Same position rule as group 1: with four children the values are 0 to 3,
                    // which setSurvey maps to the codes "1", "2", "3" and "0".
                    radioIndex2 = rg2.indexOfChild(radioButton);
                }
            }
        });

        // A true "flag_opinion" asks for fresh data from the server; opinionApi clears it after a
        // successful load, so later views read only the cache until the flag is set true again.
        if (SharedPreference.getBooleanValue(mContext,"flag_opinion")) {

            if (ConnectionDetector.isInternetAvailable(mContext)) {
                opinionApi(Constant.INDEX_URL);
            } else {
                // Offline, the cached JSON is shown instead; if that text isn't valid JSON,
                // parseOpinion only logs the error and the layout keeps its defaults.
                parseOpinion(SharedPreference.getStringValue(mContext, "opinion"));
            }
        } else {
            parseOpinion(SharedPreference.getStringValue(mContext,"opinion"));
        }

        // Each call loads the font asset again, giving each of the three text views its own
        // Typeface instance.
        tvOpinion2.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
        tvOpinion3.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
        tvOpinion4.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
    }

    /**
     * Posts user_id and temp_user_id to the given URL with a new Volley queue that is stopped when
     * the reply or error arrives; a progress dialog covers the request. A reply whose "code" is
     * "200" is cached, shown and clears "flag_opinion"; any other code or unparseable JSON shows a
     * failure alert, and a reply without "code" only closes the dialog.
     */
    private void opinionApi(String url) {

        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();

        System.out.println("opinion urlllllllllllllllllllll:" + url);

        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response of opinion data is:" + response);

                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.has("code")) {

                                String code = json.getString("code");
                                System.out.println("status : " + code);

                                if (code.equalsIgnoreCase("200")) {
                                    // The raw reply is stored before parsing, so the screen is
                                    // built from exactly the text that later offline visits will
                                    // read back.
                                    SharedPreference.setStringValue(mContext, "opinion", response);
                                    parseOpinion(SharedPreference.getStringValue(mContext, "opinion"));
                                    // The flag is cleared only on success, so a failed or rejected
                                    // fetch is tried again the next time the view is built online.
                                    SharedPreference.setBooleanValue(mContext,"flag_opinion",false);
                                } else {
                                    UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.product_list_failed));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.product_list_failed));
                        }

                        // Runs after both the success path and the JSON error path, because the
                        // catch block doesn't return.
                        pDialog.dismiss();
                        // The queue was created just for this request, so its worker threads are
                        // stopped once the request is finished.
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

                // Values are read from preferences at the moment Volley builds the request body,
                // not when opinionApi is called.
                params.put("user_id", SharedPreference.getStringValue(getActivity(),"user_id"));
                params.put("temp_user_id",SharedPreference.getStringValue(getActivity(), "temp"));

                return params;
            }
        };

        // Timeout comes from Constant.socketTimeout, while the retry count and backoff multiplier
        // are Volley's defaults.
        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        mRequestQueue.add(postRequest);
    }

    /**
     * Expects {"code":"200","data":{...}} where data holds total_like, wants_buy, is_like and
     * fruits; a missing key makes getString throw, which abandons the rest of the parse and is
     * only logged, with no alert shown.
     */
    private void parseOpinion(String response) {

        try {
            JSONObject json = new JSONObject(response);

            if (json.has("code")) {

                String code = json.getString("code");
                System.out.println("status : " + code);

                if (code.equalsIgnoreCase("200")) {

                    JSONObject jObj = json.getJSONObject("data");

                    String totalLike = jObj.getString("total_like");
                    String buy = jObj.getString("wants_buy");
                    String isLike = jObj.getString("is_like");
                    // JSON null values come back from getString as the text "null", which the
                    // check near the end of this method relies on.
                    String whichFruit = jObj.getString("fruits");

                    // Padding each count with a space on both sides keeps a blank character inside
                    // the rounded span at each end.
                    String sTotalLike = " " + totalLike + " ";
                    String sBuy = " " + buy + " ";

                    try {
                        SpannableStringBuilder Builder = new SpannableStringBuilder();

                        //append first string
                        Builder.append(mContext.getResources().getString(R.string.text_opinion2));

                        Builder.append("  ");
                        Builder.append(sTotalLike);
                        // The span covers exactly the padded count just appended, from length
                        // minus its size up to the current length; for example 5 characters of
                        // text plus "  " plus " 12 " gives the range 7 to 11.
                        Builder.setSpan(
                                new RoundedBackgroundSpan(getActivity()),
                                Builder.length() - sTotalLike.length(),
                                Builder.length() - sTotalLike.length() + sTotalLike.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Builder.append("  ");
                        //append some string
                        Builder.append(mContext.getResources().getString(R.string.text_opinion2a));

                        //append second string
                        Builder.append("  ");
                        Builder.append(sBuy);
                        // Same range rule for the second count, so each number gets its own
                        // rounded background span.
                        Builder.setSpan(
                                new RoundedBackgroundSpan(getActivity()),
                                Builder.length() - sBuy.length(),
                                Builder.length() - sBuy.length() + sBuy.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        //append some string
                        Builder.append("  ");
                        Builder.append(mContext.getResources().getString(R.string.text_opinion2b));

                        tvOpinion2.setText(Builder);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    // A recorded "0" or "1" checks No or Yes and makes every button in the group
                    // unclickable, so the saved answer can't be changed; any other value leaves
                    // the group as it is.
                    if (isLike.equalsIgnoreCase("0")){
                        rg1.check(R.id.radioNo);

                        for(int i=0; i<rg1.getChildCount();i++){
                            ((RadioButton) rg1.getChildAt(i)).setClickable(false);
                        }
                    }else if (isLike.equalsIgnoreCase("1")){
                        rg1.check(R.id.radioYes);

                        for(int i=0; i<rg1.getChildCount();i++){
                            ((RadioButton) rg1.getChildAt(i)).setClickable(false);
                        }
                    }

                    // Codes 0 to 3 select None, Mango, Litchi and Both, matching what setSurvey
                    // produces, and lock the group in the same way.
                    if (whichFruit.equalsIgnoreCase("0")){
                        rg2.check(R.id.radioNone);

                        for(int i=0; i<rg2.getChildCount();i++){
                            ((RadioButton) rg2.getChildAt(i)).setClickable(false);
                        }
                    }else if (whichFruit.equalsIgnoreCase("1")){
                        rg2.check(R.id.radioMango);

                        for(int i=0; i<rg2.getChildCount();i++){
                            ((RadioButton) rg2.getChildAt(i)).setClickable(false);
                        }
                    }else if (whichFruit.equalsIgnoreCase("2")){
                        rg2.check(R.id.radioLitchi);

                        for(int i=0; i<rg2.getChildCount();i++){
                            ((RadioButton) rg2.getChildAt(i)).setClickable(false);
                        }
                    }else if (whichFruit.equalsIgnoreCase("3")){
                        rg2.check(R.id.radioBoth);

                        for(int i=0; i<rg2.getChildCount();i++){
                            ((RadioButton) rg2.getChildAt(i)).setClickable(false);
                        }
                    }

                    // If either answer is still null, both groups are made clickable again
                    // (undoing a lock set above for the other group) and submit is shown;
                    // otherwise submit is hidden, so a survey with both answers recorded can't be
                    // sent again from this screen.
                    if (isLike.equalsIgnoreCase("null") || whichFruit.equalsIgnoreCase("null")){
                        btnSubmit.setClickable(true);
                        btnSubmit.setVisibility(View.VISIBLE);

                        for(int i=0; i<rg1.getChildCount();i++){
                            ((RadioButton) rg1.getChildAt(i)).setClickable(true);
                        }
                        for(int i=0; i<rg2.getChildCount();i++){
                            ((RadioButton) rg2.getChildAt(i)).setClickable(true);
                        }

                    }else {
                        btnSubmit.setClickable(false);
                        btnSubmit.setVisibility(View.GONE);
                    }

                } else {
                    // Reached only for a non-"200" code, which is possible for the cached text
                    // only if it was stored by other code, since opinionApi caches "200" replies
                    // alone.
                    UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.product_list_failed));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts user_id and the two answer codes; a "200" reply locks both groups, hides submit and
     * shows a thank-you toast, "409" shows the already-answered alert, and any other code shows a
     * failure alert. A reply that isn't JSON is only logged.
     */
    private void surveyApi(String url) {

        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_message));
        pDialog.show();

        System.out.println("survey urlllllllllllllllllllll:" + url);

        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response of survey data is:" + response);

                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.has("code")) {

                                String code = json.getString("code");
                                System.out.println("status : " + code);

                                if (code.equalsIgnoreCase("200")) {
                                    // On success the groups are locked as they would be for a
                                    // recorded answer in parseOpinion, without reloading the
                                    // opinion data.
                                    for(int i=0; i<rg1.getChildCount();i++){
                                        ((RadioButton) rg1.getChildAt(i)).setClickable(false);
                                    }

                                    for(int i=0; i<rg2.getChildCount();i++){
                                        ((RadioButton) rg2.getChildAt(i)).setClickable(false);
                                    }

                                    btnSubmit.setClickable(false);
                                    btnSubmit.setVisibility(View.GONE);
                                    Toast.makeText(mContext,"Thanks for your opinion",Toast.LENGTH_SHORT).show();

                                } else if (code.equalsIgnoreCase("409")) {
                                    UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.already_opinion));
                                } else {
                                    UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.product_list_failed));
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

                        error.printStackTrace();

                        pDialog.dismiss();
                        mRequestQueue.stop();
                        UserDialog.showUserAlert(mContext,mContext.getResources().getString(R.string.no_response));
                    }
                }) {

            // Volley calls this when it builds the body, after onClick has run setSurvey, so both
            // answer codes are set by then.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", SharedPreference.getStringValue(getActivity(),"user_id"));
                params.put("is_like",radioTextValue1);
                params.put("fruits",radioTextValue2);

                Log.e("is_like","is_like: " + radioTextValue1);
                Log.e("fruits","fruits: " + radioTextValue2);

                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        mRequestQueue.add(postRequest);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSubmit:
                // setSurvey runs before the connectivity check, so the codes are refreshed from
                // the current selections even when the post is not sent.
                setSurvey();
                if (ConnectionDetector.isInternetAvailable(mContext)) {
                    surveyApi(Constant.SURVEY_URL);
                }else {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.toast_internet_con),Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }


    // maps the selected radio indices to the values sent to the server
    private void setSurvey() {

        // Group 1: position 0 sends "1" and every other position, including -1, sends "0".
        if (radioIndex1 == 0) {
            radioTextValue1 = "1";
        } else {
            radioTextValue1 = "0";
        }

        // Group 2 positions 0, 1 and 2 send "1", "2" and "3", and position 3 sends "0"; for
        // example the fourth button sends "0", which parseOpinion later shows by checking
        // radioNone. A position outside 0 to 3 leaves the previous value, which is null on the
        // first submit.
        if (radioIndex2 == 3) {
            radioTextValue2 = "0";
        } else if(radioIndex2 == 0){
            radioTextValue2 = "1";
        }else if(radioIndex2 == 1){
            radioTextValue2 = "2";
        }else if(radioIndex2 == 2){
            radioTextValue2 = "3";
        }
    }
}
