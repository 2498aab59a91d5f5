package PeltaTix;

import Util.Pubfunction;

import Utils.AsyncHttpClientUtils;
import Utils.NetCallBack;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;

public class CheckVersion {
	public  static Context mContext;
	private static AsyncHttpClientUtils myClient = AsyncHttpClientUtils.getInstance();
	public static void checkVersion(Context context)
	{
        mContext=context;
		String versionname=new Pubfunction().getAppVersionName(mContext.getApplicationContext());
		Log.i("version",versionname);
		mContext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();

        params.put("appname", mContext.getPackageName());
        params.put("version", versionname);
        params.put("language", "cn");
		getData(params,  Pubfunction.getWebUrl(mContext) +"peltaTix/CheckVersion.ashx");
		
	}
	/**
	 * 网络请求数据
	 */
	public static void getData(RequestParams params_post, String url) {
		// When offline this returns silently with no callback. mContext must already have been set
		// by checkVersion.
		if (!new Pubfunction().isConnected(mContext.getApplicationContext())) {
			return;
		}
		Log.i("weburl", url);
		myClient.get(url, params_post, new NetCallBack(){

			@Override
			public void onSuccess(String content) {
				// indexOf > 0 skips replies that have no colon or that start with one.
				if (content.indexOf(":")>0)
				{
					String versionname=new Pubfunction().getAppVersionName(mContext.getApplicationContext());
					String[] fileInfoArray = content.split("\\:");
	        	     Log.i("localversion=",versionname);
	        	     // The reply is split on colons and its first field compared number by number,
	        	     // so "1.3:..." beats a local "1.2" and "1.2.3" beats "1.2".
	        	     if (compareVersion(fileInfoArray[0], versionname) > 0)
	        		  {

	        			  int len = fileInfoArray.length;
	        		  }
				}
			 		 
			 }

			@Override
			public void onFailure(Throwable throwable) {
			}

			@Override
			public void onFinish() {
			}
		
		});
	}

	/**
	 * Compares dotted version names part by part; a missing part counts as 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

}
