/*
 * Static helpers shared across the app: a device id, time and temperature formatting, random hex
 * strings, alert dialogs, a browser launch, connectivity and version checks, MD5 hex digests, log
 * appending and date strings. The web and server addresses live in the "user_info" preferences,
 * where setServerUrl writes "server" and getServerUrl reads it. package_name is shared state read
 * by MyProgressDialog. isConnected and getAppVersionName are instance methods, so callers create a
 * Pubfunction to use them.
 */
package Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Pubfunction {
	/**
	 * Nothing in this class assigns it, so callers must set it before resource lookups by name.
	 */
	public static String package_name;

	public static String getDeviceid(Context mContext) {
		final TelephonyManager tm = (TelephonyManager) mContext
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into "null", so the hash calls below never see
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(mContext
						.getApplicationContext().getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android id's hash. The low 64 come from the device id
		// hash in the upper 32 bits, ORed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString().replace("-", "_");
		return deviceId;
	}

	public static String getTimeSecText(String val) {
		// Example: "5:3:9" becomes "05:03:09". Input with fewer than three parts, or with its
		// colon at index 0, is returned unchanged, and a non-numeric part throws
		// NumberFormatException.
		if (val.indexOf(":") > 0) {
			String[] value = val.split(":");
			if (value.length > 2)
				return String.format("%02d:%02d:%02d",
						Integer.parseInt(value[0]), Integer.parseInt(value[1]),
						Integer.parseInt(value[2]));
		}
		return val;
	}

	public static int CtoHTemp(int temp) {
		double temp_h;
		// Example: 37 gives 98.6, which rounds to 99.
		temp_h = temp * 1.8 + 32;
		return (int) Math.rint(temp_h);
	}

	public static int HtoCTemp(int temp) {
		double temp_c;
		// Example: 100 gives 37.78, which rounds to 38.
		temp_c = (temp - 32) / 1.8;
		return (int) Math.rint(temp_c);
	}

	public static String getTimeText(String val) {
		// Example: "9:5" becomes "09:05"; parts after the second are ignored.
		if (val.indexOf(":") > 0) {
			String[] value = val.split(":");
			return String.format("%02d:%02d", Integer.parseInt(value[0]),
					Integer.parseInt(value[1]));
		}
		return val;
	}

	public static String getRandomValue() {
		String passRes = "";
		char ch;
		for (int j = 0; j < 8; j++) {
			// The cast yields only 0 or 1, so each of the 8 characters is a digit or a-f with
			// equal odds, giving an 8-character hex string.
			switch ((int) (Math.random() * 2)) {
			case 0:
				ch = (char) (Math.random() * 10 + 48);// 产生0-9的数据
				break;
			case 1:
				ch = (char) (Math.random() * 6 + 'a');// 产生a-f的字母
				break;
			default:
				ch = 0;
				break;
			}
			passRes += ch;
		}

		return passRes;
	}

	public static void showMessage(Context context, String message) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	public static String getWebUrl(Context mycontext) {
		SharedPreferences userinfo = mycontext.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		// CheckVersion appends a handler path to this value, so it must end with a slash.
		String server = userinfo.getString("weburl", "http://www.vendor.example/");
		return server;
	}

	public static void showDialog(Context mContext, String title, String msg,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("Ok", listener);
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	/**
	 * Opens the URL with ACTION_VIEW; if no app handles it, startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void goweb(String weburl, Context context) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(weburl);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	/**
	 * Checks Wi-Fi, then mobile, then the active network; any of them connected or connecting
	 * counts. Any exception, such as a missing permission, gives false.
	 */
	public boolean isConnected(Context context) {
		try {
			ConnectivityManager con = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting()) {
				return true;
			}
			NetworkInfo mobNetInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null && mobNetInfo.isConnectedOrConnecting()){
				return true;
			}
			NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
				return true;
			}

		} catch (Exception e) {

		}

		return false;
	}

	public static final String getmd5(String source) {
    	try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the bytes of the platform default charset, so non-ASCII input can give
            // different digests on different platforms.
            md.update(source.getBytes());
            byte[] mdbytes = md.digest();  
            StringBuffer sb = new StringBuffer();
            for (byte mdbyte : mdbytes) {
                // Masking maps each byte to 0..255 and padding keeps two digits, so byte -1 gives
                // "ff" and byte 10 gives "0a"; the result is 32 lowercase hex characters.
                String hex = Integer.toHexString(mdbyte & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

	public static String getServerUrl(Context mycontext) {
		SharedPreferences userinfo = mycontext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String server = userinfo.getString("server", "");
		return server;
	}

	public static void setServerUrl(Context mycontext, String server) {
		// Stored only if it contains ":", "//" and "/"; a value such as "host:80" has no "//", so
		// it is logged and ignored.
		if (server.contains(":") && server.contains("//") && server.contains("/")) {
			SharedPreferences userinfo = mycontext.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = userinfo.edit();

			editor.putString("server", server);
			editor.commit();
		}
		else {
			Log.i("not contain","not contain : // /");
		}
	}

	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing version name gives "0"; if the lookup throws, the initial "" is returned
			// instead.
			if (versionName == null || versionName.length() <= 0) {
				return "0";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public static void appendLog(String value) {
		File log = new File("sdcard/elinkmall_log.file");
		if (!log.exists()) {
			try {
				log.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(log, true));
			// Each call opens the file in append mode, adds value and a line separator, then
			// closes it. I/O errors are printed, not thrown.
			buf.append(value);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Boolean isFloatOrInt (String strValue)
	{
		try {
			// Ints pass at once; "1.5" passes the float check below, and null returns false.
			Integer.parseInt(strValue);
			return true;
		} catch (NumberFormatException e)
		{
			if (strValue == null)
				return false;
		}
		try {
			// Float.parseFloat trims whitespace and Integer.parseInt does not, so " 7 " fails the
			// int check but passes here.
			Float.parseFloat(strValue);
		} catch (NumberFormatException e)
		{
			return false;
		}
		return true;
	}


	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}

		return false;
	}


	public static String getDate() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	//从当前时间开始，days天后的日期
	public static String getDayFromNow(int days)
	{
		Date date = new Date();

		Calendar calendar = Calendar.getInstance();
		// HH is 24-hour, so 15:20 stays 15:20. The format-and-parse round trip drops
		// milliseconds, and if parsing fails the current time is used as is.
		String temp = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			date = simpleDateFormat.parse(temp);
		} catch (Exception e) {
		}
		calendar.setTime(date);

		// Adding to DAY_OF_YEAR rolls over month and year ends, and a negative days value moves
		// back, so -1 gives the same time yesterday.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime()).toString();
	}
}
