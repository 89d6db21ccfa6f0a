/*
 * A View that hands its size, drawing and touch events to one StickView_Bitmap, which the
 * constructor sets to BITMAP mode; the view redraws after each added image and each touch event.
 */
package com.cyvidor.xycfilesign.StickView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvidor.xycfilesign.StickView.Core.Enum.StickEnum;
import com.cyvidor.xycfilesign.StickView.Core.Enum.StickView_Bitmap;

/**
 * 贴图控件--把尺寸、触摸和绘制交给 StickView_Bitmap
 */
public class StickView extends View {
    private final StickView_Bitmap mStickDraw = new StickView_Bitmap();

    public StickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStickDraw.setContext(context);
        mStickDraw.setModel(StickEnum.BITMAP);
    }

    public StickView_Bitmap getStickDraw() {
        return mStickDraw;
    }

    public void addBitmap(Bitmap bitmap) {
        mStickDraw.addBitmap(bitmap);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mStickDraw.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mStickDraw.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view; invalidate() redraws whatever the event changed.
        mStickDraw.onTouchEvent(event);
        invalidate();
        return true;
    }
}
