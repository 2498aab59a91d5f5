package Utils;

/**
 * The answer to one AsyncHttpClientUtils request.
 */
public abstract class NetCallBack {
    public abstract void onSuccess(String content);

    public abstract void onFailure(Throwable throwable);

    public abstract void onFinish();
}
