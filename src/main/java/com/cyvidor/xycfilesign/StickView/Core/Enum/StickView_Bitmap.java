/*
 * Edits and draws bitmap stickers, each a DrawDataBean with its image stored as a string by
 * ImgUtil, in the list that getDrawDataList returns for the current model. On a press, checkChose
 * searches the items from the end of the list backwards, testing the four corner points from
 * StickDrawUtils.rotateRect as handles and then the outline they form. On a hit it records the
 * item, its rect and a move type in shared fields. Delete and copy act at once on the press, while
 * later MOVE events translate, rotate or resize that rect in place. With touchAdd true, a press on
 * empty space adds a new item under the finger. draw paints every item rotated about its centre,
 * adding a frame and handle icons for mChosePosition.
 */
package com.cyvidor.xycfilesign.StickView.Core.Enum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.cyvidor.xycfilesign.R;
import com.cyvidor.xycfilesign.StickView.Core.DrawDataBean;
import com.cyvidor.xycfilesign.StickView.Core.StickDrawUtils;
import com.cyvidor.xycfilesign.Util.ImgUtil;

import java.util.List;

/**
 * 控件的逻辑实现--可以在控件中显示的某个图片
 */
public class StickView_Bitmap extends StickBaseDraw {
    private static final String TAG = "RandomView_Rect";
    /**
     * Rect of the item being created by a touch or by addBitmap; it is handed to add() and, for
     * touch-adds, re-centred on each MOVE.
     */
    private RectF mRectFNew;
    /**
     * Rect returned by the chosen item's getRectF; MOVE writes its edges directly instead of
     * calling setRectF.
     */
    private RectF mRectFChose;//选中的矩形框

    boolean touchAdd = false;//是否允许点击空白处创建新的

    //touch缩放用
    private double mDistanceScale0;
    /**
     * mRotate* hold the centre and right-top corner saved when rotation starts, mScale* the centre
     * for scale and copy drags, and m*00 the chosen rect's edges at press time.
     */
    private float 
            mRotateX0, mRotateY0, mRotateX2, mRotateY2,mScaleX0, 
    		mScaleY0, mLeft00, 
    		mRight00 ,mTop00 , mBottom00;

    @Override
    public void setModel(StickEnum model) {
        // Switching the model switches which list getDataList returns, so touches and draws then
        // act on that model's items.
        this.model = model;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Coordinates are cut to int because the offsets and StickDrawUtils.distance work in ints.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://单指按下
                mIsMove = false;
                // Selection is cleared before the hit test, so a press that hits nothing leaves no
                // item chosen and mIsMove false.
                mChosePosition = -1;
                mRectFChose = null;

                //====查看是否要移动已有的====
                checkChose(x, y);

                if (mIsMove) {//移动
                    Log.d(TAG, "点中" + mIsMove + ":" + mMoveType);

                    mOffX0 = x;
                    mOffY0 = y;

                    // Edges are saved once per press so every MOVE offsets from these values;
                    // offsets therefore never pile up across events.
                    mLeft00 = mRectFChose.left;
                    mRight00 = mRectFChose.right;
                    mTop00 = mRectFChose.top;
                    mBottom00 = mRectFChose.bottom;

                    // Delete and copy run on the press itself, but mMoveType keeps its value, so
                    // the MOVE events that follow still go to the matching case below.
                    if (mMoveType == 1) {//删除
                        Log.d(TAG, "点中000" + mIsMove + ":" + mMoveType+":"+getDataList().size());
                        remove();
                    } else if(mMoveType==4){//复制
                        Log.d(TAG, "点中000" + mIsMove + ":" + mMoveType+":"+getDataList().size());
                        copy();
                    }
                } else {
                    if (touchAdd) {
                        Log.d(TAG, "不点中" + mIsMove + ":" + event.getPointerCount());
                        mRectFNew = new RectF();

                        // The size comes from mDrawDataBeanChose, which this press does not reset,
                        // so the new item reuses the last chosen item's image: a 200×100 bitmap
                        // pressed at (300,400) gives left 200, right 400, top 350, bottom 450.
                        int newW = getChoseBitmap().getWidth() / 2;
                        int newH = getChoseBitmap().getHeight() / 2;

                        mRectFNew.left = x - newW;
                        mRectFNew.right = x + newW;
                        mRectFNew.top = y - newH;
                        mRectFNew.bottom = y + newH;

                        // isNew is set and cleared right away, so add() runs once per press and
                        // tells the listener. The item keeps this rect object, so it follows the
                        // finger until release.
                        isNew = true;
                        mRectFNew = StickDrawUtils.getRealRect( mRectFNew);
                        if (isNew) {
                            isNew = false;
                            mDrawDataBeanNew = add(mRectFNew, getChoseBitmap());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {//移动或者缩放已有的数据
                    // Offsets are measured from the press point, not from the previous event.
                    int offx = x - mOffX0;//偏移量
                    int offy = y - mOffY0;

                    switch (mMoveType) {
                        case 0://移动
                            // Example: press at (100,100) on a rect with left 50 and top 60,
                            // finger now at (130,90): offset (30,-10), so left becomes 80 and top
                            // 50.
                            mRectFChose.left = mLeft00 + offx;
                            mRectFChose.top = mTop00 + offy;
                            mRectFChose.right = mRight00 + offx;
                            mRectFChose.bottom = mBottom00 + offy;

                            break;
                        case 1://删除---已在按下时处理
                            mRectFChose.left = mLeft00 + offx;
                            mRectFChose.top = mTop00 + offy;
                            break;
                        case 2://旋转---方向可能会变化
                            // The angle comes from three points: the centre, the right-top corner
                            // saved at press, and the finger. It is cut to int before setRotate.
                            double angle = StickDrawUtils.calculateRotationAngleThree(mRotateX0, mRotateY0, mRotateX2, mRotateY2, x, y);
                            Log.d(TAG, "旋转角度===" + angle);
                            mDrawDataBeanChose.setRotate((int) angle);
                            break;
                        case 3://放大缩小
                            // The ratio is taken against the distance from the previous event,
                            // then mDistanceScale0 is updated. Scaling is therefore applied step
                            // by step on each MOVE, to the width left by the previous event.
                            double distance = StickDrawUtils.distance((int) mScaleX0, (int) mScaleY0, x, y);
                            // Example: previous distance 100 and now 120 give scale 1.2, so a
                            // width of 200 becomes 240. With a 400×200 bitmap, the height becomes
                            // 120. Right and bottom follow the finger, and left and top are worked
                            // back from them, keeping the bottom-right corner under the finger.
                            float scale = (float) (distance / mDistanceScale0);
                            float newW = mRectFChose.width() * scale;
                            mRectFChose.right = mRight00 + offx;
                            mRectFChose.bottom = mBottom00 + offy;

                            float newH = newW * getChoseBitmap().getHeight() / getChoseBitmap().getWidth();//保持宽高比

                            mRectFChose.left = mRectFChose.right - newW;
                            mRectFChose.top = mRectFChose.bottom - newH;

                            mDistanceScale0 = distance;
                            break;
                        case 4://复制点拖动---按比例缩放
                            // Same ratio step as scaling, but here left and bottom follow the
                            // finger, and right and top are worked out from the new width and the
                            // bitmap's aspect.
                            double distance2 = StickDrawUtils.distance((int) mScaleX0, (int) mScaleY0, x, y);
                            float scale2 = (float) (distance2 / mDistanceScale0);
                            float newW2 = mRectFChose.width() * scale2;

                            mRectFChose.left = mLeft00 + offx;
                            mRectFChose.bottom = mBottom00 + offy;

                            float newH2= newW2 * getChoseBitmap().getHeight() / getChoseBitmap().getWidth();//保持宽高比

                            mRectFChose.right = mRectFChose.left + newW2;
                            mRectFChose.top = mRectFChose.bottom - newH2;

                            mDistanceScale0 = distance2;
                            break;
                    }
                } else {//未选中已有的---跟随手指移动新建的
                    int x1 = x;
                    int y1 = y;
                    if (x1 <= 0) {
                        x1 = 0;
                    }
                    if (x1 >= mWidth) {
                        x1 = mWidth;
                    }
                    if (y1 <= 0) {
                        y1 = 0;
                    }
                    if (y1 >= mHeight) {
                        y1 = mHeight;
                    }
                    // Re-centres the new rect on the raw finger point each MOVE, using the same
                    // half-size as on press.
                    if (touchAdd) {
                    	
                        int newW = getChoseBitmap().getWidth() / 2;
                        int newH = getChoseBitmap().getHeight() / 2;

                        mRectFNew.left = x - newW;
                        mRectFNew.right = x + newW;
                        mRectFNew.top = y - newH;
                        mRectFNew.bottom = y + newH;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsMove = false;
                // A touch-added item was already reported by add() on press, and isNoticChang
                // stays false, so release reports no second add.
                if (!isNew) {
                    isNew = false;
                    if (isNoticChang) {//添加新的
                        isNoticChang = false;
                        if (touchAdd) {
                            mDrawDataBeanNew.setRectF(mRectFNew);
                            if (mOnDataChangeListener != null) {
                                mOnDataChangeListener.onAdd(mDrawDataBeanNew);
                            }
                        }
                    }
                } else {
                    mRectFNew = null;
                    isNew = false;
                    isNoticChang = false;
                }
                break;
        }
    }

    /**
     * Decodes the chosen item's stored string again on every call. Any exception, including a null
     * chosen item, is swallowed, so callers get null when decoding fails.
     */
    private Bitmap getChoseBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = ImgUtil.stringToBitMap(mDrawDataBeanChose.getBitmapString());
        } catch (Exception e) {

        }
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rectF;
        // add() inserts at index 0, so the newest item is drawn first and lies beneath older ones.
        // checkChose walks the list from the end, so the item drawn on top is tested first.
        for (int i = 0; i < getDataList().size(); i++) {
            DrawDataBean dataBean = getDataList().get(i);

            rectF = dataBean.getRectF();
            int rotate = dataBean.getRotate();
            // save and restore bracket the rotation so it applies to this item only.
            canvas.save();
            canvas.rotate(rotate, rectF.centerX(), rectF.centerY());

            //触点区域不小于线宽的两倍
            // The handle radius is at least touchRadio and at least twice the stroke width.
            // checkChose uses the same formula, so the hit areas match the drawn icons.
            float maxRadio = Math.max(touchRadio, dataBean.getStrokeWith() * 2);

            float imgW = rectF.width();
            // The image is decoded and scaled to the rect's width on every frame. zoomImg keeps
            // the aspect, so the height may differ from the rect's.
            Bitmap bitmap0 = ImgUtil.stringToBitMap(dataBean.getBitmapString());
            Bitmap bitmap = zoomImg(bitmap0, (int) imgW);

            if (bitmap != null) {
                float imgH = bitmap.getHeight();
                // The image is centred vertically. In a rect 100 high, an image 80 high is drawn
                // 10 below the top. An image 120 high starts 10 above the top and overflows
                // equally on both sides.
                if (imgH < rectF.height()) {
                    float toph = (rectF.height() - imgH) / 2;
                    canvas.drawBitmap(bitmap, rectF.left, rectF.top + toph, null);
                } else {
                    float toph = (imgH - rectF.height()) / 2;
                    try {
                        canvas.drawBitmap(bitmap, rectF.left, rectF.top - toph, null);
                    } catch (Exception e) {

                    }
                }

            }

            if (i == mChosePosition) {//选中
                paint.setColor(Color.RED);
                canvas.drawRect(rectF, paintDrag);

                // Each icon is 2*maxRadio wide and centred on a corner. checkChose tests
                // corners[0..3] for delete, rotate, scale and copy, so these icons must stay on
                // the same corners.
                Bitmap removeSource = BitmapFactory.decodeResource(context.getResources(), R.drawable._stick_remove);
                // Icons are decoded from resources and scaled to a width of 2*maxRadio on every
                // draw of the chosen item.
                Bitmap removeIcon = zoomImg(removeSource, (int) maxRadio * 2);

                // Example: with maxRadio 30 and the rect's top-left at (100,50), the icon's
                // top-left is (70,20), so a square 60-pixel icon is centred on that corner.
                canvas.drawBitmap(removeIcon, rectF.left - maxRadio, rectF.top - maxRadio, null);

                Bitmap rotateSource = BitmapFactory.decodeResource(context.getResources(), R.drawable._stick_rotate);
                Bitmap rotateIcon = zoomImg(rotateSource, (int) maxRadio * 2);
                canvas.drawBitmap(rotateIcon, rectF.right - maxRadio, rectF.top - maxRadio, null);

                Bitmap copySource = BitmapFactory.decodeResource(context.getResources(), R.drawable._stick_copy);
                Bitmap copyIcon = zoomImg(copySource, (int) maxRadio * 2);
                canvas.drawBitmap(copyIcon, rectF.left - maxRadio, rectF.bottom - maxRadio, null);

                Bitmap scaleSource = BitmapFactory.decodeResource(context.getResources(), R.drawable._stick_big_right);
                Bitmap scaleIcon = zoomImg(scaleSource, (int) maxRadio * 2);
                canvas.drawBitmap(scaleIcon, rectF.right - maxRadio, rectF.bottom - maxRadio, null);

            } else {
                paint.setColor(dataBean.getColor());
            }

            paint.setStrokeWidth(dataBean.getStrokeWith());
            canvas.restore();
        }

    }

    /**
     * Scales both axes by newWidth / width, so a 400×200 bitmap asked for width 100 uses factor
     * 0.25 and comes out 100×50. Any exception, such as from a null bm, is swallowed and null is
     * returned.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth) {
        Bitmap resizeBmp = null;
        try {
            // 获得图片的宽高
            float width = bm.getWidth();
            float height = bm.getHeight();
            // 计算缩放比例
            float scaleWidth = newWidth / width;
            //创建操作图片用的矩阵对象
            Matrix matrix = new Matrix();
            //执行缩放
            matrix.postScale(scaleWidth, scaleWidth);

            // 得到新的图片
            resizeBmp = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
        } catch (Exception e) {

        }
        return resizeBmp;
    }

    @Override
    public void setSize(int w, int h) {
        // Stores the view size in the shared mWidth and mHeight fields.
        this.mWidth = w;
        this.mHeight = h;
    }

    private void getRealRect(RectF rectF) {
        float l, t, r, b;
        l = Math.min(rectF.left, rectF.right);
        r = Math.max(rectF.left, rectF.right);
        t = Math.min(rectF.top, rectF.bottom);
        b = Math.max(rectF.top, rectF.bottom);

        rectF.left = l;
        rectF.right = r;
        rectF.top = t;
        rectF.bottom = b;
    }

    private boolean insideRect(RectF rectF, int x, int y) {
        if (rectF.contains(x, y)) {
            return true;
        }
        float l, t, r, b;
        l = Math.min(rectF.left, rectF.right);
        r = Math.max(rectF.left, rectF.right);
        t = Math.min(rectF.top, rectF.bottom);
        b = Math.max(rectF.top, rectF.bottom);

        if (x >= l && x <= r && y >= t && y <= b) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clearChose() {
        // Only the index is reset. mDrawDataBeanChose keeps its item, so a later touch-add still
        // copies that item's image.
        mChosePosition = -1;
    }

    public void addBitmap(Bitmap bitmap) {
        // The item is centred on the display height, not on the view height: with 1920 pixels and
        // a 300-high bitmap, top is (1920-300)/2 = 810 and bottom is 1110. It keeps its natural
        // size and sits 50 pixels from the left.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        mRectFNew = new RectF();
        mRectFNew.left = 50;
        mRectFNew.right = mRectFNew.left + bitmap.getWidth();
        mRectFNew.top = (screenHeight - bitmap.getHeight()) / 2;
        mRectFNew.bottom = mRectFNew.top + bitmap.getHeight();
        mRectFNew = StickDrawUtils.getRealRect( mRectFNew);
        mDrawDataBeanNew = add(mRectFNew, bitmap);
        // add() put the new item at index 0, so this index selects it for draw.
        mChosePosition=0;
    }

    /**
     * Returns whether an item was hit. mIsMove must be false on entry for a miss to return false,
     * and onTouchEvent ensures this. Per item, handles are tested in the order delete, rotate,
     * scale, copy, then the interior, and the first match stops the search.
     */
    @Override
    public boolean checkChose(int x, int y) {
        RectF rectF;
        for (int i = getDataList().size() - 1; i >= 0; i--) {
            DrawDataBean data = getDataList().get(i);//当前元素

            rectF = data.getRectF();

            float maxRadio = Math.max(touchRadio, data.getStrokeWith() * 2);
            double distanceRemove, distanceRotate, distanceScale, distanceCopy;
            	// The path below runs 0→1→2→3 back to 0, so the corners go around the rectangle in
            	// order. draw puts the delete, rotate, scale and copy icons on these same four
            	// corners.
            	Point[] corners = StickDrawUtils.rotateRect(rectF, data.getRotate());
            	distanceRemove = StickDrawUtils.distance(x, y, corners[0].x, corners[0].y);
            	distanceRotate = StickDrawUtils.distance(x, y, corners[1].x, corners[1].y);
            	distanceScale = StickDrawUtils.distance(x, y, corners[2].x, corners[2].y);
            	distanceCopy = StickDrawUtils.distance(x, y, corners[3].x, corners[3].y);
            	
            	mMoveType = 0;
            
            // A handle counts as hit within a circle of radius maxRadio. With maxRadio 30, a
            // finger 20 pixels right and 20 below the corner is about 28.3 away and hits.
            if (distanceRemove <= maxRadio) {//删除类型
                mMoveType = 1;
                mDrawDataBeanChose = data;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = rectF;
                break;
            } else if (distanceRotate <= maxRadio) {//旋转类型---三点计算
                mMoveType = 2;
                mDrawDataBeanChose = data;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = rectF;

                // The rotation anchor uses the rect's own centre and right-top edge values, not
                // the corner points from rotateRect.
                mRotateX0 = rectF.centerX();
                mRotateY0 = mRectFChose.centerY();

                mRotateX2 = mRectFChose.right;
                mRotateY2 = mRectFChose.top;
                break;
            } else if (distanceScale <= maxRadio) {//缩放类型
                mMoveType = 3;
                mDrawDataBeanChose = data;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = rectF;

                mScaleX0 = rectF.centerX();
                mScaleY0 = mRectFChose.centerY();
                // The starting distance for the scale ratio is measured from the centre to
                // corners[1].
                mDistanceScale0 = StickDrawUtils.distance((int) mScaleX0, (int) mScaleY0, corners[1].x, corners[1].y);
                break;
            } else if (distanceCopy <= maxRadio) {//复制类型
                mMoveType = 4;
                mDrawDataBeanChose = data;
                mIsMove = true;
                mChosePosition = i;
                mRectFChose = rectF;

                mScaleX0 = rectF.centerX();
                mScaleY0 = mRectFChose.centerY();
                // For a copy drag, the starting distance is from the centre to corners[3], the
                // copy handle itself.
                mDistanceScale0 = StickDrawUtils.distance((int) mScaleX0, (int) mScaleY0, corners[3].x, corners[3].y);
                break;
            } else {//点击的是边框之内----移动类型
                mMoveType = 0;

                Path path = new Path();
                path.moveTo(corners[0].x, corners[0].y);
                path.lineTo(corners[1].x, corners[1].y);
                path.lineTo(corners[2].x, corners[2].y);
                path.lineTo(corners[3].x, corners[3].y);
                path.lineTo(corners[0].x, corners[0].y);
                // Testing against the path built from the corner points makes interior hits follow
                // the item's rotation, which a plain RectF.contains would not do.
                if (StickDrawUtils.isPointInPath(path, x, y)) {
                    mDrawDataBeanChose = data;
                    mIsMove = true;
                    mChosePosition = i;
                    mRectFChose = rectF;
                    break;
                }
            }
        }
        // The listener hears the chosen ID only when something was hit.
        if(mIsMove){
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onChoseID(mDrawDataBeanChose.getID());
            }
        }
        return mIsMove;
    }

    /**
     * The new item takes the current model, colour and stroke width, stores the bitmap as a
     * string, and goes to index 0 of the list. The listener's onAdd fires here for both touch-adds
     * and addBitmap.
     */
    private DrawDataBean add(RectF rectF, Bitmap bitmap) {
        DrawDataBean rectData = new DrawDataBean(this.model);
        rectData.setRectF(rectF);
        rectData.setID(createID());
        rectData.setColor(color);
        rectData.setStrokeWith(strokeWidth);
        rectData.setBitmapString(ImgUtil.bitmapToString(bitmap));
        getDataList().add(0, rectData);

        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onAdd(rectData);
        }
        return rectData;
    }

    /**
     * Sets only the index draw uses for the frame and handles; mDrawDataBeanChose and mRectFChose
     * are left as they are.
     */
    public void setChosePosition(int chosePosition) {
        this.mChosePosition = chosePosition;
    }

    /**
     * Looks up the list for the current model on each call, so a later setModel takes effect at
     * once.
     */
    private List<DrawDataBean> getDataList() {
        return getDrawDataList(model);
    }

}
