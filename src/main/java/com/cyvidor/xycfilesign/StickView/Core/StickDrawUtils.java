/*
 * Static geometry helpers for the stick view: normalising a box, point distance, rotating a box's
 * corners, the angle between two points about a centre, and testing whether a point lies in a
 * Path.
 */
package com.cyvidor.xycfilesign.StickView.Core;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * 绘制用的几何计算
 */
public class StickDrawUtils {

    /**
     * 同样的边,排成 left <= right, top <= bottom
     */
    public static RectF getRealRect(RectF rectF) {
        // Returns a new rect and leaves the argument unchanged; for example (50, 40, 10, 20)
        // becomes (10, 20, 50, 40).
        return new RectF(Math.min(rectF.left, rectF.right), Math.min(rectF.top, rectF.bottom),
                Math.max(rectF.left, rectF.right), Math.max(rectF.top, rectF.bottom));
    }

    public static double distance(int x1, int y1, int x2, int y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * 四个角(左上、右上、右下、左下)绕中心旋转,与 Canvas.rotate(degrees, cx, cy) 一致(正角度屏幕上顺时针)
     */
    public static Point[] rotateRect(RectF rect, int degrees) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        float[][] corners = {{rect.left, rect.top}, {rect.right, rect.top},
                {rect.right, rect.bottom}, {rect.left, rect.bottom}};
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            double dx = corners[i][0] - cx;
            double dy = corners[i][1] - cy;
            // Rotation with y pointing down: for RectF(0, 0, 20, 10) at 90 degrees, the top-left
            // corner sits at (-10, -5) from the centre (10, 5) and maps to (15, -5); results are
            // rounded to whole pixels.
            points[i] = new Point((int) Math.round(cx + dx * cos - dy * sin),
                    (int) Math.round(cy + dx * sin + dy * cos));
        }
        return points;
    }

    /**
     * 以 (x0, y0) 为中心,从 (x2, y2) 转到 (x, y) 的角度,屏幕上顺时针为正,范围 [0, 360)
     */
    public static double calculateRotationAngleThree(double x0, double y0, double x2, double y2, double x, double y) {
        double angle = Math.toDegrees(Math.atan2(y - y0, x - x0) - Math.atan2(y2 - y0, x2 - x0));
        // The raw difference lies in (-360, 360); adding 360 before the modulo makes it
        // non-negative, so -90 becomes 270.
        return (angle + 360) % 360;
    }

    public static boolean isPointInPath(Path path, int x, int y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // Region.setPath needs a clip region; the path's bounds, rounded outward with floor and
        // ceil, cover the whole path so no edge pixels are cut off.
        region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        return region.contains(x, y);
    }
}
