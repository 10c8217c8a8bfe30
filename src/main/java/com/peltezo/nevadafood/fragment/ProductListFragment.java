/*
 * Shows a list of fruit products filtered by a type id ("1" or "2"), switched with two buttons.
 * The data is a JSON response cached in shared preferences under "product_list". The cache is
 * parsed directly unless the "update" or "flag_product_list" flag is set. When either is set and
 * the device is online, a Volley POST fetches fresh data, stores it, clears both flags and then
 * parses it. parseData rebuilds the static productList that both the adapter and the row-click
 * handler index into.
 */
package com.peltezo.nevadafood.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.peltezo.nevadafood.activity.ProductDetailsActivity;
import com.peltezo.nevadafood.activity.UpdateActivity;
import com.peltezo.nevadafood.adapter.ProductListAdapter;
import com.peltezo.nevadafood.model.ProductItem;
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

public class ProductListFragment extends Fragment implements View.OnClickListener {

	private ListView mListView;
	private TextView tvNoList;
	private Button btnMango, btnLitchi;
	private ProductListAdapter adapter;

	/**
	 * productType holds the selected filter, "1" for mango or "2" for litchi, and is also passed
	 * on to the details screen.
	 */
	String productType = "", apiResponse = "";
	/**
	 * Static, so it is shared across fragment instances. The adapter is given this same list, so
	 * parseData's clear and add calls change what the adapter shows.
	 */
	public static ArrayList<ProductItem> productList = new ArrayList<ProductItem>();
	private Context mContext;

	/**
	 * mContext is captured here so that initVariables, the click handlers and the Volley callbacks
	 * can use it later.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_product_list,
				container, false);

		initVariables(rootView);

		return rootView;
	}

	/**
	 * Binds the views and adapter, then picks the data source: the cached response, the network,
	 * or the cache again as an offline fallback.
	 */
	private void initVariables(View view) {

		tvNoList = (TextView) view.findViewById(R.id.tvNoList);

		btnMango = (Button) view.findViewById(R.id.btn_mango);
		btnMango.setOnClickListener(this);
		// Mango (type "1") is the starting selection, so its button starts unclickable and cannot
		// re-trigger the same filter.
		btnMango.setClickable(false);

		btnLitchi = (Button) view.findViewById(R.id.btn_litchi);
		btnLitchi.setOnClickListener(this);

		mListView = (ListView) view.findViewById(R.id.lv_product);

		adapter = new ProductListAdapter(mContext, productList);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ConnectionDetector.isInternetAvailable(mContext)) {

					Intent i = new Intent(mContext,
							ProductDetailsActivity.class);
					// The row position indexes productList directly, which works because the
					// adapter is backed by the same list.
					i.putExtra("product_id", productList.get(position).getId());
					i.putExtra("product_type", productType);
					i.putExtra("product_avail", productList.get(position).getAvailability());
					Log.e("PFL","PLF product id :"+productList.get(position).getId());					
					startActivity(i);
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.toast_internet_con),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// When both flags are false, the cached response is parsed without any network call. If
		// nothing was ever cached, new JSONObject("") throws, and parseData shows the failure
		// alert.
		if (!(SharedPreference.getBooleanValue(mContext, "update"))
				&& !(SharedPreference.getBooleanValue(mContext, "flag_product_list"))) {
			productType = "1";
			parseData(SharedPreference.getStringValue(mContext, "product_list"),productType);
		} else {
			// When a flag asks for fresh data, the request is sent only if the device is online;
			// otherwise the cache is used.
			if (ConnectionDetector.isInternetAvailable(mContext)) {
				productListApi(Constant.PRODUCT_LIST_URL);
			} else {
				productType = "1";
				Log.e("product list","product response: "+ SharedPreference.getStringValue(mContext, "product_list"));
				// Offline, the last answer is shown when there is one.
				if (!SharedPreference.getStringValue(mContext, "product_list").equals("")) {
					parseData(SharedPreference.getStringValue(mContext, "product_list"), productType);
				}
			}
		}
	}

	/**
	 * Each button disables itself and enables the other, so only the unselected type can be
	 * pressed. Switching re-parses the cached response instead of calling the network.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_mango:
			btnMango.setClickable(false);
			btnLitchi.setClickable(true);

			btnMango.setBackgroundResource(R.drawable.btn_mango_selected);
			btnLitchi.setBackgroundResource(R.drawable.btn_litchi);

			productType = "1";
			Log.e("product list","product list response:"+SharedPreference.getStringValue(mContext, "product_list"));
			parseData(SharedPreference.getStringValue(mContext, "product_list"),productType);

			// The empty-state text is decided after parsing, from how many items matched the
			// chosen type.
			if (productList.size() == 0) {

				tvNoList.setVisibility(View.VISIBLE);
				tvNoList.setText("No Mango in List");
			} else {

				tvNoList.setVisibility(View.GONE);
			}

			break;
		case R.id.btn_litchi:

			btnMango.setClickable(true);
			btnLitchi.setClickable(false);

			btnMango.setBackgroundResource(R.drawable.btn_mango);
			btnLitchi.setBackgroundResource(R.drawable.btn_litchi_selected);

			productType = "2";

			parseData(SharedPreference.getStringValue(mContext, "product_list"),productType);

			if (productList.size() == 0) {

				tvNoList.setVisibility(View.VISIBLE);
				tvNoList.setText("No Litchi in List");
			} else {

				tvNoList.setVisibility(View.GONE);
			}

			break;
		}

	}

	/**
	 * Shows a progress dialog and builds a new RequestQueue for this one POST. Both callbacks
	 * dismiss the dialog and stop that queue.
	 */
	private void productListApi(String url) {

		final ProgressDialog pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(mContext.getResources().getString(
				R.string.loading_message));
		pDialog.show();

		System.out.println("product list urlllllllllllllllllllll:" + url);
		RequestQueue mRequestQueue = Volley.newRequestQueue(mContext
				.getApplicationContext());

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println("response of product list data is:"
										+ response);
						apiResponse = response;

						pDialog.dismiss();
						// The queue was created only for this call, so it is stopped once the
						// single request finishes, whether it succeeded or failed.
						mRequestQueue.stop();
						try {

							JSONObject json = new JSONObject(response);

							// A response without a "code" key is ignored after the dialog closes,
							// and the list stays as it was.
							if (json.has("code")) {
								String code = json.getString("code");
								System.out.println("status : " + code);

								JSONObject version = json
										.getJSONObject("version");

								// app_url is saved before the code is checked, so it is stored
								// even on failure codes and is available for the 426 case.
								String appUrl = version.getString("app_url");
								Log.e("app url", "app url :" + appUrl);
								SharedPreference.setStringValue(mContext,
										"app_url", appUrl);

								if (code.equalsIgnoreCase("200")) {

									// On code 200, the raw response becomes the new cache and both
									// flags are cleared, so the next open parses this cache
									// without a request. The filter is reset to "1", and the
									// stored copy is read back and parsed.
									SharedPreference.setStringValue(mContext,
											"product_list", response);

									SharedPreference.setBooleanValue(mContext,
											"flag_product_list", false);

									SharedPreference.setBooleanValue(mContext,
											"update",false);

									productType = "1";

									parseData(
											SharedPreference.getStringValue(
													mContext, "product_list"),
											productType);

								} else if (code.equalsIgnoreCase("426")) {

									// Code 426 opens the update screen with the app URL and
									// finishes the host activity.
									Intent i = new Intent(mContext,
											UpdateActivity.class);
									i.putExtra("app_url", appUrl);
									startActivity(i);
									getActivity().finish();

								} else {

									// Any other code shows the generic failure alert and leaves
									// the list unchanged.
									UserDialog.showUserAlert(
											mContext,
											mContext.getResources()
													.getString(R.string.product_list_failed));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UserDialog.showUserAlert(mContext, mContext.getResources()
									.getString(R.string.product_list_failed));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						pDialog.dismiss();
						mRequestQueue.stop();
						UserDialog
								.showUserAlert(mContext,
										mContext.getResources().getString(
												R.string.no_response));
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("user_id", SharedPreference.getStringValue(
						getActivity(), "user_id"));

				params.put("temp_user_id", SharedPreference.getStringValue(
						getActivity(), "temp"));

				params.put("version", Utilities.getVersionCode(mContext));

				params.put("device_token", SharedPreference.getStringValue(
						getActivity(), "device_token"));

				Log.e("id", "user id: "
						+ SharedPreference.getStringValue(getActivity(),
								"user_id"));

				Log.e("id", "temp user id: "
						+ SharedPreference.getStringValue(getActivity(), "temp"));

				Log.e("version",
						"version: " + Utilities.getVersionCode(mContext));

				return params;

			}

		};
		// Uses the socket timeout from Constant with Volley's default retry count and backoff
		// multiplier.
		RetryPolicy policy = new DefaultRetryPolicy(Constant.socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		postRequest.setRetryPolicy(policy);

		// Adding request to request queue
		mRequestQueue.add(postRequest);
	}

	/**
	 * Rebuilds productList from a full response, keeping only fruits whose fruit_type_id equals
	 * productType. It handles codes 200, 426 and the rest the same way the network callback does.
	 */
	private void parseData(String response, String productType) {

		// Cleared first, so a JSONException or a response without "code" leaves an empty or partly
		// filled list rather than the previous one; a JSONException also redraws the list and
		// tells the user.
		productList.clear();

		try {
			JSONObject json = new JSONObject(response);

			if (json.has("code")) {
				String code = json.getString("code");
				System.out.println("status : " + code);

				JSONObject version = json.getJSONObject("version");

				String appUrl = version.getString("app_url");
				Log.e("app url", "app url :" + appUrl);
				SharedPreference.setStringValue(mContext, "app_url", appUrl);

				if (code.equalsIgnoreCase("200")) {

					// "data" is an array of groups, and each group holds a "fruits" array. The
					// group's id, name and code are read but discarded; getString still throws if
					// any of them is missing.
					JSONArray jArray = json.getJSONArray("data");

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj = jArray.getJSONObject(i);

						// These calls keep no values, but any missing key raises a JSONException
						// and ends the parse.
						jObj.getString("id");
						jObj.getString("name");
						jObj.getString("code");
						JSONArray array = jObj.getJSONArray("fruits");

						for (int j = 0; j < array.length(); j++) {

							JSONObject jObject = (JSONObject) array.get(j);

							ProductItem pItem = new ProductItem();

							pItem.setId(jObject.getString("id"));
							pItem.setProductType(jObject
									.getString("fruit_type_id"));

							JSONObject jo = jObject
									.getJSONObject("fruit_genre");

							pItem.setName(jo.getString("name"));
							// Spaces in image paths become %20 so they work as URLs, e.g. "big
							// mango.jpg" becomes "big%20mango.jpg".
							pItem.setImageThumb(jObject.getString("thumb_photo").replaceAll(" ","%20"));
							pItem.setImage1(jObject.getString("photo1").replaceAll(" ","%20"));
							pItem.setImage2(jObject.getString("photo2").replaceAll(" ","%20"));
							pItem.setImage3(jObject.getString("photo3").replaceAll(" ","%20"));
							pItem.setImage4(jObject.getString("photo4").replaceAll(" ","%20"));
							pItem.setImage5(jObject.getString("photo5").replaceAll(" ","%20"));
							pItem.setLocation(jObject.getString("origin"));
							pItem.setSize(jObject.getString("size"));
							pItem.setRating(jObject.getString("rating"));
							pItem.setReviews(jObject.getString("rating_count"));
							pItem.setPriceExact(jObject.getString("price_exact"));
							pItem.setPriceMin(jObject.getString("price_min"));
							pItem.setPriceMax(jObject.getString("price_max"));
							pItem.setIsExact(jObject.getString("is_exact"));
							pItem.setAvailability(jObject.getString("availability"));
							pItem.setAvailDate(jObject.getString("avail_at"));
							
							// Every field is read before the type check, so a fruit of the other
							// type with a missing key still aborts the parse. For example, with
							// productType "2", an item with fruit_type_id "1" is built and then
							// dropped.
							if (jObject.getString("fruit_type_id").equals(productType)) {
								productList.add(pItem);
							}

						}
					}
					// Setting the adapter again makes the ListView redraw from the refilled list.
					mListView.setAdapter(adapter);

					Log.e("size",
							"product list size:" + productList.size());

					for (int k = 0; k < productList.size(); k++) {

						Log.e("image",
								"zin Image: "
										+ productList.get(k).getImage1());
					}

				} else if (code.equalsIgnoreCase("426")) {

					Intent i = new Intent(mContext, UpdateActivity.class);
					i.putExtra("app_url", appUrl);
					startActivity(i);
					getActivity().finish();

				} else {

					UserDialog.showUserAlert(mContext, mContext.getResources()
							.getString(R.string.product_list_failed));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The adapter is reset here too, so the view shows the cleared or partly filled list
			// instead of stale rows.
			mListView.setAdapter(adapter);
			UserDialog.showUserAlert(mContext, mContext.getResources()
					.getString(R.string.product_list_failed));
		}
	}
}
