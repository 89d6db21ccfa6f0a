/*
 * Base for the stick view's drawing logic: it keeps one item list per mode, the paints, and the
 * touch and selection state that subclasses update while handling events. Subclasses supply mode
 * switching, touch handling, drawing, sizing and hit tests. The shared remove() and copy() act on
 * the chosen item in the current model's list, and copy() reports the new item through
 * OnDataChangeListener.
 */
package com.cyvidor.xycfilesign.StickView.Core.Enum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.cyvidor.xycfilesign.StickView.Core.DrawDataBean;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 控件逻辑的基类--保存各模式的数据、画笔和触摸状态
 */
public abstract class StickBaseDraw {

    /**
     * 数据变化的回调
     */
    public interface OnDataChangeListener {
        void onAdd(DrawDataBean dataBean);

        void onChoseID(String id);
    }

    protected StickEnum model;
    protected Context context;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint paintDrag = new Paint(Paint.ANTI_ALIAS_FLAG);//选中框
    protected int color = Color.RED;
    protected float strokeWidth = 4;
    protected float touchRadio = 30;//触点半径(像素)

    protected boolean mIsMove;
    protected int mChosePosition = -1;
    protected int mMoveType;
    protected int mOffX0, mOffY0;
    protected int mWidth, mHeight;
    protected boolean isNew, isNoticChang;
    protected DrawDataBean mDrawDataBeanNew, mDrawDataBeanChose;
    protected OnDataChangeListener mOnDataChangeListener;

    /**
     * One list per StickEnum value, created the first time that mode is asked for.
     */
    private final Map<StickEnum, List<DrawDataBean>> mDataMap = new EnumMap<>(StickEnum.class);

    /**
     * Only the selection paint is set up here, as a 2-pixel red stroke; paint keeps its defaults
     * apart from anti-aliasing.
     */
    protected StickBaseDraw() {
        paintDrag.setStyle(Paint.Style.STROKE);
        paintDrag.setColor(Color.RED);
        paintDrag.setStrokeWidth(2);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.mOnDataChangeListener = listener;
    }

    public abstract void setModel(StickEnum model);

    public abstract void onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    public abstract void setSize(int w, int h);

    public abstract void clearChose();

    public abstract boolean checkChose(int x, int y);

    /**
     * 该模式的数据列表(可修改),绘制和选中都读它
     */
    public List<DrawDataBean> getDrawDataList(StickEnum model) {
        // Returns the live list, not a copy, so adding to or removing from it changes what is
        // drawn and chosen; a mode with no data gets an empty list that is stored and returned
        // again on later calls.
        return mDataMap.computeIfAbsent(model, m -> new ArrayList<>());
    }

    protected String createID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 删除选中的
     */
    protected void remove() {
        // Removal matches by identity, because DrawDataBean does not override equals; the chosen
        // reference is cleared afterwards so the deleted item is no longer held as chosen.
        getDrawDataList(model).remove(mDrawDataBeanChose);
        mDrawDataBeanChose = null;
        clearChose();
    }

    /**
     * 复制选中的,新的有自己的ID
     */
    protected void copy() {
        // Needs a chosen item, or the next line throws on mDrawDataBeanChose being null. The box
        // goes into a new RectF so moving either item leaves the other in place, and the copy is
        // appended after the original.
        DrawDataBean copy = new DrawDataBean(model);
        copy.setRectF(new RectF(mDrawDataBeanChose.getRectF()));
        copy.setRotate(mDrawDataBeanChose.getRotate());
        copy.setColor(mDrawDataBeanChose.getColor());
        copy.setStrokeWith(mDrawDataBeanChose.getStrokeWith());
        copy.setBitmapString(mDrawDataBeanChose.getBitmapString());
        copy.setID(createID());
        getDrawDataList(model).add(copy);
        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onAdd(copy);
        }
    }
}
