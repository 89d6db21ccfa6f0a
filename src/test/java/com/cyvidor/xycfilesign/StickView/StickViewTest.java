/*
 * Robolectric tests that drive StickView with MotionEvents and check the live BITMAP item list,
 * the IDs sent to the change listener, and the pixels of a rendered view. Helpers place a filled
 * bitmap, send single events or a down-move-up drag, and draw the view into a bitmap. The last
 * tests check the rotation helpers and the image string round trip.
 */
package com.cyvidor.xycfilesign.StickView;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.cyvidor.xycfilesign.StickView.Core.DrawDataBean;
import com.cyvidor.xycfilesign.StickView.Core.Enum.StickBaseDraw;
import com.cyvidor.xycfilesign.StickView.Core.Enum.StickEnum;
import com.cyvidor.xycfilesign.StickView.Core.Enum.StickView_Bitmap;
import com.cyvidor.xycfilesign.StickView.Core.StickDrawUtils;
import com.cyvidor.xycfilesign.Util.ImgUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickViewTest {
    /**
     * Colour expected at the top-left corner of a chosen item, where the delete handle is drawn.
     */
    private static final int REMOVE_HANDLE = 0xFFC2185B;
    private StickView view;
    private final List<String> added = new ArrayList<>();
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickView(activity, null);
        activity.setContentView(view);
        // Running pending main-looper work lets layout give the view its size, so onSizeChanged
        // reaches the drawing logic before any item is placed.
        shadowOf(Looper.getMainLooper()).idle();
        view.getStickDraw().setOnDataChangeListener(new StickBaseDraw.OnDataChangeListener() {
            @Override
            public void onAdd(DrawDataBean dataBean) {
                added.add(dataBean.getID());
            }

            @Override
            public void onChoseID(String id) {
                chosen.add(id);
            }
        });
    }

    private DrawDataBean place(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        view.addBitmap(bitmap);
        return items().get(0);
    }

    private List<DrawDataBean> items() {
        return view.getStickDraw().getDrawDataList(StickEnum.BITMAP);
    }

    private void touch(int action, float x, float y) {
        // Uses a down time and event time of 0 and no meta state; dispatchTouchEvent routes the
        // event to StickView.onTouchEvent.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(ACTION_DOWN, x0, y0);
        touch(ACTION_MOVE, x1, y1);
        touch(ACTION_UP, x1, y1);
    }

    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void addBitmapPlacesChosenItemCentredOnScreenHeight() {
        DrawDataBean item = place(100, 60, Color.BLUE);
        // With screen height H, the 60-pixel-high item is expected at top (H - 60) / 2 and left
        // 50, giving (50, top, 150, top + 60); the point 120 pixels below that top lies past the
        // item and stays clear.
        int top = (view.getResources().getDisplayMetrics().heightPixels - 60) / 2;

        assertEquals(1, items().size());
        assertEquals(new RectF(50, top, 150, top + 60), item.getRectF());
        assertEquals(List.of(item.getID()), added);
        Bitmap shown = render();
        assertEquals(REMOVE_HANDLE, shown.getPixel(50, top));
        assertEquals(Color.TRANSPARENT, shown.getPixel(100, top + 120));
    }

    @Test
    public void pressOnBodyChoosesAndDragMoves() {
        DrawDataBean item = place(100, 60, Color.BLUE);
        RectF start = new RectF(item.getRectF());

        // Pressing the body and moving by (20, 10) shifts the whole box by the same amount and
        // reports the item as chosen once.
        drag(100, start.top + 30, 120, start.top + 40);
        assertEquals(new RectF(start.left + 20, start.top + 10, start.right + 20, start.bottom + 10), item.getRectF());
        assertEquals(List.of(item.getID()), chosen);

        // A tap on blank space reports no further choice, and the moved top-left corner (70, top +
        // 10) no longer shows the handle colour.
        touch(ACTION_DOWN, 300, 20);
        touch(ACTION_UP, 300, 20);
        assertEquals(1, chosen.size());
        assertNotEquals(REMOVE_HANDLE, render().getPixel(70, (int) start.top + 10));
    }

    @Test
    public void topLeftHandleDeletes() {
        RectF rect = place(100, 60, Color.BLUE).getRectF();
        touch(ACTION_DOWN, rect.left, rect.top);
        touch(ACTION_UP, rect.left, rect.top);
        assertTrue(items().isEmpty());
    }

    @Test
    public void bottomLeftHandleCopiesAndDragKeepsOriginalInShape() {
        DrawDataBean original = place(120, 80, Color.BLUE);
        RectF start = new RectF(original.getRectF());

        // Pressing the bottom-left corner adds the copy at once, before any move: it has the same
        // box and a new ID, and both IDs reach onAdd.
        touch(ACTION_DOWN, start.left, start.bottom);
        assertEquals(2, items().size());
        DrawDataBean copy = items().get(1);
        assertEquals(start, copy.getRectF());
        assertNotEquals(original.getID(), copy.getID());
        assertEquals(List.of(original.getID(), copy.getID()), added);

        // Moving on after the copy resizes the original: a move of (-30, +20) takes the width from
        // 120 to about 180 and keeps the 3:2 ratio, while the copy stays put.
        touch(ACTION_MOVE, start.left - 30, start.bottom + 20);
        touch(ACTION_UP, start.left - 30, start.bottom + 20);
        RectF moved = original.getRectF();
        assertEquals(180, moved.width(), 1);
        assertEquals(1.5f, moved.width() / moved.height(), 0.001f);
        assertEquals(start, copy.getRectF());
    }

    @Test
    public void topRightHandleRotatesWithFinger() {
        DrawDataBean item = place(100, 100, Color.BLUE);
        RectF rect = item.getRectF();
        // The top-right corner lies at (+50, -50) from the centre, -45 degrees; the finger ends at
        // (+50, +50), +45 degrees, so the rotation is 90.
        drag(rect.right, rect.top, rect.centerX() + 50, rect.centerY() + 50);
        assertEquals(90, item.getRotate());
    }

    @Test
    public void bottomRightHandleScalesKeepingAspectRatio() {
        DrawDataBean item = place(120, 80, Color.BLUE);
        RectF rect = item.getRectF();
        float right = rect.right, bottom = rect.bottom, centerX = rect.centerX();
        // rect is the item's own RectF, so the asserts below rely on scaling changing that object
        // in place; moving the corner by (60, 40) doubles the width from 120 to 240 about a fixed
        // centre.
        touch(ACTION_DOWN, right, bottom);
        touch(ACTION_MOVE, right + 30, bottom + 20);
        touch(ACTION_MOVE, right + 60, bottom + 40);
        touch(ACTION_UP, right + 60, bottom + 40);
        assertEquals(240, rect.width(), 1);
        assertEquals(centerX, rect.centerX(), 1);
        assertEquals(1.5f, rect.width() / rect.height(), 0.001f);
    }

    @Test
    public void touchAddOnBlankSpaceReportsOneAdd() throws Exception {
        DrawDataBean item = place(100, 60, Color.BLUE);
        // touchAdd is private in StickView_Bitmap, so reflection switches it on.
        Field touchAdd = StickView_Bitmap.class.getDeclaredField("touchAdd");
        touchAdd.setAccessible(true);
        touchAdd.setBoolean(view.getStickDraw(), true);
        touch(ACTION_DOWN, item.getRectF().centerX(), item.getRectF().centerY());
        touch(ACTION_UP, item.getRectF().centerX(), item.getRectF().centerY());

        // A drag on blank space adds one 100 by 60 item centred on the release point (320, 310),
        // giving (270, 280, 370, 340) at the front of the list.
        drag(300, 300, 320, 310);
        assertEquals(2, items().size());
        assertEquals(new RectF(270, 280, 370, 340), items().get(0).getRectF());
        assertEquals(List.of(item.getID(), items().get(0).getID()), added);
    }

    @Test
    public void zoomImgKeepsAspectRatio() {
        // Scaling 400 by 200 to width 100 keeps the 2:1 ratio, giving 100 by 50; null input gives
        // null.
        Bitmap zoomed = StickView_Bitmap.zoomImg(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100);
        assertEquals(100, zoomed.getWidth());
        assertEquals(50, zoomed.getHeight());
        assertNull(StickView_Bitmap.zoomImg(null, 100));
    }

    @Test
    public void overlapPicksTheItemDrawnLast() {
        DrawDataBean first = place(100, 100, Color.RED);
        place(100, 100, Color.BLUE);
        RectF rect = first.getRectF();
        // Both items share one box; the centre shows the first item's red, and a press there
        // chooses that same item, so drawing and hit-testing agree on which item is on top.
        assertEquals(Color.RED, render().getPixel((int) rect.centerX(), (int) rect.centerY()));

        touch(ACTION_DOWN, rect.centerX(), rect.centerY());
        assertEquals(List.of(first.getID()), chosen);
    }

    @Test
    public void imgUtilRoundTripKeepsSizeAndPixels() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // Includes a transparent pixel, which the PNG round trip must keep exactly.
        int[] pixels = {Color.RED, Color.TRANSPARENT, Color.GREEN, Color.BLUE, Color.WHITE, 0xFF123456};
        bitmap.setPixels(pixels, 0, 3, 0, 0, 3, 2);

        Bitmap back = ImgUtil.stringToBitMap(ImgUtil.bitmapToString(bitmap));
        int[] result = new int[6];
        back.getPixels(result, 0, 3, 0, 0, 3, 2);
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        assertArrayEquals(pixels, result);
    }

    @Test
    public void rotationFollowsCanvasDirection() {
        Point[] corners = StickDrawUtils.rotateRect(new RectF(0, 0, 20, 10), 90);
        // Rotating RectF(0, 0, 20, 10) by 90 degrees about (10, 5) makes its corners span 5 to 15
        // in x and -5 to 15 in y.
        assertArrayEquals(new Point[]{new Point(15, -5), new Point(15, 15), new Point(5, 15), new Point(5, -5)}, corners);

        // Going from (10, 0) to (0, 10) is a quarter turn clockwise on screen, so 90; going to (0,
        // -10) is -90, wrapped to 270.
        assertEquals(90, StickDrawUtils.calculateRotationAngleThree(0, 0, 10, 0, 0, 10), 1e-9);
        assertEquals(270, StickDrawUtils.calculateRotationAngleThree(0, 0, 10, 0, 0, -10), 1e-9);
    }
}
