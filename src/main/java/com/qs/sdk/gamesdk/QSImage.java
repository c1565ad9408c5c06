/*
 * Banner-style ad image for one app key. showAppKey requests type "1" material when
 * SdkConfig.gameAdInfo is set. The response callback stores the image source, host and size,
 * passes the response to ResponseEntity.fromJson, and posts message 21 to a main-looper handler.
 * The handler creates an ImageView sized from the returned dp values, loads host plus materialsrc
 * into it, and opens the game view for the app key on tap.
 */
package com.qs.sdk.gamesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.qs.sdk.gamesdk.entity.ResponseEntity;
import com.qs.sdk.gamesdk.http.Callback;
import com.qs.sdk.gamesdk.http.DefaultHttpResult;
import com.qs.sdk.gamesdk.http.HttpRequest;
import com.qs.sdk.gamesdk.http.RequestDispatcher;

import java.util.HashMap;

import org.json.JSONObject;

public class QSImage extends LinearLayout {

    public QSImage(Context context) {
        super(context);

    }

    public QSImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QSImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Anything other than code 200, a missing field or bad JSON ends with no message posted, so no
     * image is added.
     */
    Callback<DefaultHttpResult> materialCallback = new Callback<DefaultHttpResult>() {
        @Override
        public void onResult(DefaultHttpResult result) {
            if (result.code == 200) {
                try {
                    JSONObject responseEntity = new JSONObject(result.message);
                    ResponseEntity.fromJson(getContext(), responseEntity);
                    String data = responseEntity.getString("data");
                    JSONObject material = new JSONObject(data);
                    materialSrc = material.getString("materialsrc");
                    height = material.getString("height");
                    width = material.getString("width");
                    host = material.getString("host");
                    JzLog.log(data + "---->GetImage");
                    handler.sendEmptyMessage(21);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    };
    String materialSrc;
    String height;
    String width;
    String host;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // material loaded
                case 21:
                    try {
                        // Each handled response adds a new ImageView; earlier ones stay in the
                        // layout.
                        ImageView imageView = new ImageView(getContext());
                        imageView.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


                        // Height and width arrive as strings in dp; a non-numeric value throws
                        // here, and the outer catch skips the whole image.
                        imageView.getLayoutParams().height = dpToPx(getContext(), Integer.parseInt(height));
                        imageView.getLayoutParams().width = dpToPx(getContext(), Integer.parseInt(width));

                        // A failure starting the image load is ignored, so the view is still added
                        // and clickable.
                        try {
                            Glide.with(getContext()).load(host+materialSrc).into(imageView);
                        } catch (Exception e) {

                        }
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AdQsGameSdk.getInstance().jzShowGameView(appKey);
                            }
                        });

                        addView(imageView);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
    private String appKey;

    /**
     * Rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, plus 0.5 gives 50.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void requestMaterial() {

        HashMap<String, String> params = new HashMap<>();

        Log.e("jzsdk", SdkConfig.gameAdInfo + "----");
        if (SdkConfig.gameAdInfo == null) {
            return;
        }

        // The request carries the app key and type "1"; QSFullImage uses the same endpoint with
        // type "2".
        params.put("appkey", appKey);
        params.put("type", "1");
        StringBuffer data = SdkUtils.encodeParams(params, "utf-8");
        data.toString();

        HttpRequest request = new HttpRequest(materialCallback);
        request.baseUrl(SdkConfig.baseUrl).path("/GetMaterial").params(params);

        JzLog.log(SdkConfig.baseUrl + "/GetMaterial");
        RequestDispatcher.getInstance().enqueue(request);
    }

    public void showAppKey(String appKey) {
        // The key is stored first because both the request and the later click handler read this
        // field.
        this.appKey = appKey;

        requestMaterial();
    }
}
