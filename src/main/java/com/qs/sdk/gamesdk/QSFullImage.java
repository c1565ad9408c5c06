/*
 * Full-size ad overlay with a countdown. showAppKey inflates the layout and, once
 * SdkConfig.gameAdInfo is set, requests type "2" material. The response callback posts message
 * 211, whose handler loads the image from host plus materialsrc and wires the two click actions.
 * setTime starts a timer that posts message 853 each second; the handler updates the countdown
 * text and hides the view when it runs out. showAppKey must run before the first tick, because the
 * tick writes to the inflated text view.
 */
package com.qs.sdk.gamesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qs.sdk.gamesdk.callback.QsFullViewCallBack;
import com.qs.sdk.gamesdk.http.Callback;
import com.qs.sdk.gamesdk.http.DefaultHttpResult;
import com.qs.sdk.gamesdk.http.HttpRequest;
import com.qs.sdk.gamesdk.http.RequestDispatcher;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class QSFullImage extends LinearLayout {

    public QSFullImage(Context context) {
        super(context);

    }

    public QSFullImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QSFullImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Timer timer;
    /**
     * Seconds left to display, shared between the timer ticks and both click handlers, which reset
     * it to 0.
     */
    int countdown = 0;
    TimerTask timerTask;
    /**
     * Parses the "data" field as a nested JSON string. Non-200 results and parse errors are
     * dropped silently, leaving the overlay without an image.
     */
    Callback<DefaultHttpResult> materialCallback = new Callback<DefaultHttpResult>() {
        @Override
        public void onResult(DefaultHttpResult result) {
            if (result.code == 200) {
                try {
                    JSONObject responseEntity = new JSONObject(result.message);
                    String data = responseEntity.getString("data");
                    JSONObject material = new JSONObject(data);
                    materialSrc = material.getString("materialsrc");
                    host = material.getString("host");
                    JzLog.log(data + "---->GetImage");
                    handler.sendEmptyMessage(211);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    };



    String materialSrc;
    String host;
    private View view;
    ImageView imageView;
    TextView tv;
    LinearLayout layout;
    /**
     * Runs on the main looper, so view work stays on the UI thread whichever thread delivered the
     * result or timer tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // material loaded
                case 211:
                    try {

                        // Tapping the corner layout skips the ad: it stops the countdown, reports
                        // onADSkip and hides the overlay.
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv.setText("");
                                countdown = 0;
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (adListener != null) {
                                    adListener.onADSkip();
                                }
                                setVisibility(GONE);
                            }
                        });
                        Glide.with(getContext()).load(host+materialSrc).into(imageView);
                        // Tapping the image reports a click, stops the countdown, hides the
                        // overlay and opens the game view for this app key.
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv.setText("");
                                countdown = 0;
                                if (adListener != null) {
                                    adListener.onADClicked();
                                }
                                if (timer != null) {
                                    timer.cancel();
                                }
                                setVisibility(GONE);
                                AdQsGameSdk.getInstance().jzShowGameView(appKey);

                            }
                        });


                        // loadMaterial already added the view, so it is added again only if it has
                        // since been detached.
                        if (view.getParent() == null) { // loadMaterial 已经加过
                            addView(view);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // countdown tick
                case 853:
                    // Shows the value, then decrements it. With setTime(3) the text reads 3, 2, 1,
                    // 0. On the fifth tick -1 is shown and at once cleared as the value reaches
                    // -2; the timer is then cancelled, the view hides and onADComplete fires.
                    tv.setText("" + countdown);
                    countdown--;
                    if (countdown == -2) {
                        tv.setText("");
                        countdown = 0;
                        if (timer != null) {
                            timer.cancel();
                        }
                        setVisibility(GONE);
                        if (adListener != null) {
                            adListener.onADComplete();
                        }

                    }
                    break;
            }
        }
    };
    private QsFullViewCallBack adListener;
    private String appKey;

    private void startCountdown() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(853);
            }
        };
        // The first tick waits countdown milliseconds, then ticks repeat every second.
        timer.schedule(timerTask, countdown, 1 * 1000);
    }

    private void loadMaterial() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.qs_full_view, null);

        imageView = view.findViewById(R.id.qs_full_image);
        tv = view.findViewById(R.id.qs_time);
        layout = view.findViewById(R.id.shape_corner_down);

        // The inflated view is attached even when the request below is skipped because
        // SdkConfig.gameAdInfo is missing.
        addView(view);
        HashMap<String, String> params = new HashMap<>();

        if (SdkConfig.gameAdInfo == null) {
            return;
        }

        params.put("appkey", appKey);
        params.put("type", "2");
        StringBuffer data = SdkUtils.encodeParams(params, "utf-8");
        data.toString();

        HttpRequest request = new HttpRequest(materialCallback);
        request.baseUrl(SdkConfig.baseUrl).path("/GetMaterial").params(params);

        JzLog.log(SdkConfig.baseUrl + "/GetMaterial");
        RequestDispatcher.getInstance().enqueue(request);
    }


    public void setListenr(QsFullViewCallBack adHandler) {
        this.adListener = adHandler;
    }

    public void setTime(int time) {
        countdown = time;
        this.startCountdown();
    }

    public void showAppKey(String appKey) {
        this.appKey = appKey;
        this.loadMaterial();
    }
}
