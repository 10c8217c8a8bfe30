package com.peltezo.nevadafood.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Utilities {

	/**
	 * A text that is not a whole number gives 0.
	 */
	public static int convertFromString(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	public static int mod(int a, int b) {
		return a % b;
	}

	/**
	 * True when b divides a.
	 */
	public static boolean checkMod(int a, int b) {
		return a % b == 0;
	}

	/**
	 * The app's versionCode as text, "0" when the package cannot be read.
	 */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * The initials of the name's words: "Rahim Uddin" gives "RU".
	 */
	public static String findNameCode(String name) {
		StringBuilder code = new StringBuilder();
		for (String word : name.trim().split("\\s+")) {
			if (!word.isEmpty()) {
				code.append(Character.toUpperCase(word.charAt(0)));
			}
		}
		return code.toString();
	}

	public static void sendSms(Context context, String phone, String code) {
		SmsManager.getDefault().sendTextMessage(phone, null, "Your Nevada Food verification code is " + code, null, null);
	}

	/**
	 * "yyyy-MM-dd" to "dd-MM-yyyy"; a date in another form comes back as it is.
	 */
	public static String parseDateToddMMyyyy(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
			return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Today's "yyyy", "MM" (1 to 12) or "dd" as a number.
	 */
	public static int getCurrentDay(String pattern) {
		return Integer.parseInt(new SimpleDateFormat(pattern, Locale.US).format(new Date()));
	}

	public static int parseYear(String date) {
		return Integer.parseInt(date.split("-")[0]);
	}

	/**
	 * 1 to 12, the same base as getCurrentDay("MM").
	 */
	public static int parseMonth(String date) {
		return Integer.parseInt(date.split("-")[1]);
	}

	public static int parseDay(String date) {
		return Integer.parseInt(date.split("-")[2]);
	}

	/**
	 * The value at the nested path of keys, "" where a key is missing or null.
	 */
	public static String getString(JSONObject json, String... keys) {
		for (int i = 0; i < keys.length - 1; i++) {
			json = json.optJSONObject(keys[i]);
			if (json == null) {
				return "";
			}
		}
		String key = keys[keys.length - 1];
		return json.isNull(key) ? "" : json.optString(key);
	}
}
