/*
 * Runs GET requests on one AsyncHttpClient, held by a single eagerly created instance, and turns
 * the library's text handler into NetCallBack calls: a success hands over the body, a failure
 * hands over only the Throwable, and onFinish follows either.
 */
package Utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * One shared asynchronous HTTP client; replies come back as text through a NetCallBack.
 */
public class AsyncHttpClientUtils {
    private static final AsyncHttpClientUtils instance = new AsyncHttpClientUtils();
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClientUtils getInstance() {
        return instance;
    }

    public void get(String url, RequestParams params, final NetCallBack callBack) {
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The status code and headers are dropped, so only the body text reaches the
                // caller.
                callBack.onSuccess(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onFailure(throwable);
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }
        });
    }
}
