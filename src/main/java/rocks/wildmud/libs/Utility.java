/*
 * Static helpers used across the app: tolerant JSON getters that return a default instead of
 * throwing, MD5 and SHA-256 hex digests, host-name extraction used by Request, and reflection
 * lookups of resource ids. Remote images go through a file cache: loadImageWithUrl checks a cache
 * file named by the MD5 of the URL, downloads with Request.getBinary on a miss, and writes the
 * bytes back only when they decode to a bitmap. The rest builds and shows alert, progress and
 * custom-layout dialogs, plus an email regex check.
 */
package rocks.wildmud.libs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.norvatec.android.R;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utility {

	/**
	 * Integer division truncates, so 1700000000999 ms becomes 1700000000 seconds.
	 */
	public static long getGMTUnixtimeNow(){
		return System.currentTimeMillis() / 1000L; // 1970년 1월1일 부터 지금까지 sec
	}

	public static String genUUID(){
        return UUID.randomUUID().toString();
    }

	/**
	 * Returns null if the index is out of range or the value can't be read, unlike string_by_json,
	 * which returns "".
	 */
	public static String string_by_jsonarray(JSONArray json,int pos){
		String value = null;
		try
		{
			value = json.getString(pos);
		}catch (Exception e){

		}
		return value;
	}

	/**
	 * Returns 0 for a missing or unconvertible key, so a stored 0 and an absent key look the same.
	 */
	public static long long_by_json(JSONObject json,String key){
		long value = 0;
		try
		{
			value = json.getLong(key);
		}catch (Exception e){

		}
		return value;
	}

	public static String string_by_json(JSONObject json,String key){
        String value = "";
		try
		{
			value = json.getString(key);
		}catch (Exception e){

		}
		return value;
	}


	/**
	 * DecimalFormat repeats the last group size of 3, so 1234567890 gives "1,234,567,890", 999
	 * gives "999" and -1000 gives "-1,000".
	 */
	public static String int2price(int number)
	{
		DecimalFormat formatter = new DecimalFormat("#,###,###");

// formatting a number using DecimalFormat
		Log.e("XXXXXX",formatter.format(number));

		return formatter.format(number);
	}


	/**
	 * Missing or unconvertible values give 0, the same as a stored zero.
	 */
	public static int int_by_json(JSONObject json,String key){
		int value = 0;
		try
		{
			value = json.getInt(key);
		}catch (Exception e){

		}
		return value;
	}

	/**
	 * Missing or unconvertible values give false.
	 */
	public static boolean bool_by_json(JSONObject json,String key){
		boolean value = false;
		try
		{
			value = json.getBoolean(key);
		}catch (Exception e){

		}
		return value;
	}
	/**
	 * BigInteger drops leading zeros, so the hex string can be shorter than 32 characters; the
	 * same function names cache files, so reads and writes agree.
	 */
	public static String MD5(String key) {
		String md5 = "";
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(key.getBytes());

			md5 = new BigInteger(1, md.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * Only a process whose name equals the package name counts; processes under other names are
	 * ignored.
	 */
	public static boolean isAppOnForeground(Context context) {
		boolean ret = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		if (appProcesses != null) {
			final String packageName = context.getPackageName();

			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if ( appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}


	public static String getHostName(String urlString) {
		if (urlString == null || urlString.length() == 0)
			return "";

		int start = urlString.indexOf("//");

		if (start == -1)
			start = 0;
		else
			start += 2;

		int end = urlString.indexOf('/', start);
		if (end < 0 ) {
			end = urlString.length();
		}

		int port = urlString.indexOf(':', start);
		if (port > 0 && port < end) {
			end = port;
		}
		return urlString.substring(start, end);
	}

	/**
	 * Reads the static int field named resName in R.drawable, so the argument to getInt is
	 * ignored; returns -1 when no such field exists.
	 */
	public static int getDrawableResId(String resName) {
		int resId = -1;
		try {
			Class res = R.drawable.class;
			Field field = res.getDeclaredField(resName);
			resId = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	public static interface onLoadImageCallback {
		public void done(Drawable drawable);
	}

	/**
	 * A cache hit calls the callback at once on the caller's thread; a miss calls it later with
	 * the decoded image or with null when decoding fails. Fail and End statuses never reach the
	 * callback.
	 */
	public static void loadImageWithUrl(final Context context, final String url, final onLoadImageCallback callback) {

		// Only URLs starting with "http" are loaded. Rejected URLs never invoke the callback.
		if (url == null || url.length()==0 || !url.startsWith("http")) {
			return;
		}

		Bitmap bitmap = bitmapByCacheName(context, url);

		if (bitmap != null) {
			Drawable localImage = new BitmapDrawable(context.getResources(), bitmap);
			if (callback != null)
				callback.done(localImage);
		} else {
			Request request = new Request();
			request.getBinary(url, null, new Request.CallBack() {

				@Override
				public void done(Request request, String response, Request.Status status) {

					if (status == Request.Status.Finished) {
						byte[] byteArray = request.getReceivedBytes().toByteArray();
						Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

						if (bitmap != null) {
							Drawable downloadImage = new BitmapDrawable( context.getResources(), bitmap);
							writeToCacheFile(context, request.getReceivedBytes(), url);
							if (callback != null)
								callback.done(downloadImage);
						}else {
							if (callback != null)
								callback.done(null);

						}
					}
				}
			});
		}
	}

	/**
	 * A missing cache file throws FileNotFoundException, caught as IOException, so a miss returns
	 * null; the context must be an Activity because of the cast below.
	 */
	public static Bitmap bitmapByCacheName(Context context, String key) {

		Bitmap bitmap = null;
		try {

			if (key.length() != 0) {
				String file = context.getCacheDir().getAbsolutePath().concat("/" + MD5(key));
				File f = new File(file);

				// read file to bytes
				InputStream inputStream = new FileInputStream(f);
				byte[] byteBuffer = new byte[(int) f.length()];
				inputStream.read(byteBuffer);
				inputStream.close();

				bitmap = BitmapManager.decodeByteArray((Activity) context, byteBuffer);
			}
		} catch (IOException e) {
			System.out.println("bitmapByCacheName :: get bitmap fail");
		}

		return bitmap;
	}

	/**
	 * Builds the same cache path used by bitmapByCacheName and writeToCacheFile.
	 */
	public static String get_cache_file_name(Context context,String key){
		String file = context.getCacheDir().getAbsolutePath().concat("/" + MD5(key));
		return file;
	}

	/**
	 * Overwrites any existing file for that key and returns false on an IOException.
	 */
	public static boolean writeToCacheFile(Context context,ByteArrayOutputStream byteArrayOutputStream,String path){
		boolean bSuccess = false;
		try {
			String file = context.getCacheDir().getAbsolutePath().concat("/" + MD5(path));
			FileOutputStream outputStream = new FileOutputStream(file);
			byteArrayOutputStream.writeTo(outputStream);
			outputStream.close();
			bSuccess = true;
		}catch (IOException e){

		}
		return bSuccess;
	}

	/**
	 * show() both creates and displays the dialog; a null listener means the button just closes
	 * it.
	 */
	public static AlertDialog alert(Activity act, int title,int message, int btn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);

		builder.setTitle(act.getString(title));
		builder.setMessage(act.getString(message));
		builder.setNeutralButton(act.getString(btn), null); //Set button
		return builder.show(); //show alert
	}

	public static AlertDialog alert(Activity act, int title_res, int yes_res) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);

		builder.setMessage(act.getString(title_res));
		builder.setNeutralButton(act.getString(yes_res),
				null); // Set button
		return builder.show(); // show alert
	}

	public static AlertDialog alert(Activity act, int title_res, int yes_res,DialogInterface.OnClickListener onclick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);

		builder.setMessage(act.getString(title_res));
		builder.setNeutralButton(act.getString(yes_res),onclick);
		return builder.show(); // show alert
	}


	public static AlertDialog alert(Activity act, String title, String message, String btn,DialogInterface.OnClickListener onclick) {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setNeutralButton(btn, onclick);

		return builder.show(); //show alert
	}

	public static AlertDialog alert(Activity act, String title, String message, String btn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setNeutralButton(btn, null);

		return builder.show(); //show alert
	}

	public static AlertDialog alert(Activity act, String message, String btn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(message);
		builder.setNeutralButton(btn, null);//Set button
		return builder.show(); //show alert
	}

	public static AlertDialog alert(Activity act, String message, DialogInterface.OnClickListener left, String btn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);

		builder.setMessage(message);
		builder.setNeutralButton(btn, left);
		return builder.show(); //show alert
	}

	/**
	 * Not cancelable, so back and outside taps leave it open; each button is added only when its
	 * label is non-null, left as the negative and right as the neutral button.
	 */
	public static AlertDialog ErrorAlertDialog(Activity act, String title, String message, String left, String right, DialogInterface.OnClickListener l_listener, DialogInterface.OnClickListener r_listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setMessage(message);
		if (left != null) {
			builder.setNegativeButton(left, l_listener);
		}
		if (right != null) {
			builder.setNeutralButton(right, r_listener);
		}
		return builder.show();
	}

	public static boolean isValidEmail(String email) {

		boolean isValid = false;

		String expression = "^[A-Z0-9a-z+][A-Z0-9a-z._-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,7}$";

		Pattern pattern = Pattern.compile(expression);

		Matcher matcher = pattern.matcher(email);

		if (matcher.matches()) isValid = true;

		return isValid;
	}
	/**
	 * Returns 64 uppercase hex characters from byte2Hex, or "" if hashing throws.
	 */
	public static String shashau(String input){
		String key = "";
		try {

			MessageDigest shaCode = MessageDigest.getInstance("SHA-256");

			shaCode.update(input.getBytes());
			key = byte2Hex(shaCode.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	private static String byte2Hex(byte[] data) {
		String key = "";

		String stmp;
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF maps a negative byte such as -1 to 255 ("ff"); a single digit like
			// 0x0A ("a") is padded to "0a".
			stmp = Integer.toHexString(data[i] & 0xFF);
			if (stmp.length() == 1)
				key = key + "0" + stmp;
			else
				key = key + stmp;
		}

		return key.toUpperCase();
	}

	/**
	 * Returns the dialog unshown; the caller must call show().
	 */
	public static ProgressDialog ProgressDialog(Activity activity, String message) {
		ProgressDialog mDialog = new ProgressDialog(activity);
		mDialog.setCancelable(false);
		mDialog.setMessage(message);
		return mDialog;
	}

	/**
	 * "é" (0xE9) fits in one byte and yields null, while "€" (0x20AC) yields "UTF-8".
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	/**
	 * Same reflection lookup as getDrawableResId, for any resource class; -1 means no such field.
	 */
	public static int string_to_resid(String name,Class<?> className) {
		int resId = -1;
		try {
			Field field = className.getDeclaredField(name);
			resId = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	public static Dialog show_dialog_by_layout_id(Activity ct,int layout_id){
		final Dialog alertDialog = new Dialog(ct);
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		// Inflating with a null parent means the root's layout_ attributes are not applied.
		View dialoglayout = inflater.inflate(layout_id, null);
		alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			dialoglayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
		}else {
			dialoglayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		alertDialog.setContentView(dialoglayout);
		alertDialog.show();
		return alertDialog;
	}
}
