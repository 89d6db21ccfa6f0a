/*
 * One element placed on the stick view: its box, rotation in degrees, colour, stroke width, image
 * as a string and ID, all held in mutable fields behind plain getters and setters.
 */
package com.cyvidor.xycfilesign.StickView.Core;

import android.graphics.RectF;

import com.cyvidor.xycfilesign.StickView.Core.Enum.StickEnum;

/**
 * 控件中的一个元素:位置、旋转、颜色、线宽和图片
 */
public class DrawDataBean {
    /**
     * Set once at construction and never read back here, since there is no getter.
     */
    private final StickEnum model;
    private RectF rectF;
    private String ID;
    private int color;
    private float strokeWith;
    private String bitmapString;
    private int rotate;//角度

    public DrawDataBean(StickEnum model) {
        this.model = model;
    }

    public RectF getRectF() {
        return rectF;
    }

    /**
     * Keeps the caller's RectF instance, so later changes to that object move or resize this item
     * directly; StickBaseDraw.copy() wraps the box in a new RectF so the two items do not share
     * one.
     */
    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getStrokeWith() {
        return strokeWith;
    }

    public void setStrokeWith(float strokeWith) {
        this.strokeWith = strokeWith;
    }

    public String getBitmapString() {
        return bitmapString;
    }

    public void setBitmapString(String bitmapString) {
        this.bitmapString = bitmapString;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
