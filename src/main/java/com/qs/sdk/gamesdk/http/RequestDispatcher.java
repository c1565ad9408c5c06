/*
 * Runs requests off the caller's thread. enqueue posts a request to a dedicated HandlerThread,
 * whose handler passes it to TaskExecutor, where it is executed and its callback invoked. The
 * single instance creates that thread once, on the first getInstance call. A request's callbacks
 * therefore run on the thread TaskExecutor uses, not on the caller's thread.
 */
package com.qs.sdk.gamesdk.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qs.sdk.gamesdk.JzLog;

public class RequestDispatcher {
    private static final String TAG = "com.qs.sdk.gamesdk.i.f";
    private static volatile RequestDispatcher instance = null;
    private HandlerThread handlerThread = null;
    private Handler handler;

    private RequestDispatcher() {}

    /**
     * Creates the instance and its handler thread on the first call; later calls return the same
     * object.
     */
    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                    instance.initThread();
                }
            }
        }

        return instance;
    }

    private void initThread() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages whose what is 0 and whose payload is a BaseRequest are handled;
                // others are dropped.
                if (msg.what == 0 && msg.obj != null && (msg.obj instanceof BaseRequest)) {
                    BaseRequest request = (BaseRequest) msg.obj;
                    dispatch(request);
                }
            }
        };
    }

    /**
     * The handler thread only hands the request on, so a slow request does not hold up the
     * handling of later messages.
     */
    private void dispatch(final BaseRequest request) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                performRequest(request);
            }
        });
    }

    private void performRequest(final BaseRequest request) {
        // Set before getUrl so a subclass can build the URL from the current time in seconds.
        request.timestamp = System.currentTimeMillis() / 1000; // sec
        String url = request.getUrl();

        AbstractHttpRequest httpRequest = null;
        // The scheme test is case-sensitive, so any URL not starting with a lowercase "https:"
        // goes to HttpUrlRequest.
        if (url.startsWith("https:")) {
            httpRequest = new HttpsUrlRequest(url);
        } else {
            httpRequest = new HttpUrlRequest(url);
        }

        String content = httpRequest.execute(request);
        JzLog.log(content);
        // Counts as success when the status is 200 or any text came back. A download always
        // returns "success" or "fail", so it always lands in onSuccess, with "fail" passed as the
        // content.
        if(httpRequest.getResponseCode()==200 || !TextUtils.isEmpty(content)){
            ResponseCallback callback = request.callback;
            callback.onSuccess(httpRequest.getResponseCode(), content);
            
        }else{
            ResponseCallback callback = request.callback;
            // Gives onFailure an empty string when the reason text is empty or missing.
            if(TextUtils.isEmpty(httpRequest.getResponseMessage())){
                callback.onFailure(httpRequest.getResponseCode(), "");
            }else{
                callback.onFailure(httpRequest.getResponseCode(), httpRequest.getResponseMessage());
                
            }
        }

    }

    /**
     * Returns at once; the request is processed later, and its outcome arrives only through
     * request.callback.
     */
    public void enqueue(BaseRequest request) {
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = request;
        handler.sendMessage(message);
    }
}
