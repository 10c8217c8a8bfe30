/*
 * Stores small values in one private preferences file named nevada_food, through static get and
 * set pairs for boolean, String, int and long values. Each call fetches the file again from the
 * passed Context, so no instance is needed and every caller shares the same store. Callers pass
 * the public String constants as keys, and a getter whose key was never set returns its type's
 * default.
 */
package com.peltezo.nevadafood.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
	private static final String PREFS_NAME = "nevada_food";
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * A key must be read back with the same type it was written with, since SharedPreferences
	 * throws ClassCastException on a type mismatch.
	 */
	public static final String DEVICE_TOKEN = "device_token";
	public static final String TEMP_USER_ID = "temp";
	public static final String FLAG_PRODUCT_LIST = "flag_product_list";
	public static final String FLAG_ORDER_LIST = "flag_order_list";
	public static final String FLAG_OPINION = "flag_opinion";
	public static final String ADDRESS1 = "address1";
	public static final String ADDRESS2 = "address2";
	public static final String SIGNUP_STATUS = "signup";
	public static final String VERIFICATION_STATUS = "verification";
	public static final String CONTINUE_ANYWAY = "continue";
	public static final String PRODUCT_LIST_RESPONSE = "product_list";
	public static final String OPINION_RESPONSE = "opinion";
	public static final String ORDER_LIST_RESPONSE = "order_list_response";
	public static final String MOBILE_NO = "mobile_no";
	public static final String APP_URL = "app_url";
	public static final String USER_ID="user_id";
	public static final String USER_NAME="user_name";
	public static final String TIMESTAMP="timestamp";
	public static final String TIMESTAMP_UPDATE="update";
	public static final String CURRENT_TIME="current_time";


	/**
	 * Returns false when the key has never been set.
	 */
	public static boolean getBooleanValue(Context context, String key){
			SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
			boolean val = preferences.getBoolean(key, false);

		return val;
	}

	/**
	 * Status is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
	 * for putBoolean.
	 */
	public static void setBooleanValue(Context context, String key, Boolean status){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, status);
		// commit writes to disk synchronously, so the value is saved before the method returns, at
		// the cost of blocking the calling thread.
		editor.commit();

	}

	/**
	 * Returns an empty string, not null, when the key is absent.
	 */
	public static String getStringValue(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
		 String val = preferences.getString(key, "");

		return val;
	}

	public static void setStringValue(Context context, String key, String value){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns 0 when the key is absent, so a stored 0 and a missing value look the same to
	 * callers.
	 */
	public static int getIntValue(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
		int val = preferences.getInt(key, 0);
		return val;
	}

	public static void setIntValue(Context context, String key, int value){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * Likewise returns 0 when the key is absent.
	 */
	public static long getLongValue(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
		long val = preferences.getLong(key, 0);
		return val;
	}

	public static void setLongValue(Context context, String key, long value){
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
