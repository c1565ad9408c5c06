/*
 * Image view that draws its content clipped to the largest circle centred in its bounds.
 */
package com.qs.sdk.gamesdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（游戏加载页的游戏图标）
 */
public class CircleImageView extends ImageView {
    private final Path circlePath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 按短边裁成圆形
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circlePath.reset();
        // For example, a 200×100 view gets radius 50 centred at (100, 50), which cuts off the left
        // and right sides.
        circlePath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so the image is drawn only inside the circle, and
        // save/restore keeps the clip from affecting later drawing on this canvas.
        canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
