/*
 * Point vector that normalizes itself in place and measures the angle between two vectors in
 * degrees.
 */
package com.braranix.photocutpast.MyTouch;

import android.graphics.PointF;

public class Vector2D extends PointF {


    public static float angleBetween(Vector2D from, Vector2D to) {
        // Both arguments are changed in place.
        from.normalize();
        to.normalize();

        return (float) Math.toDegrees(Math.atan2(to.y, to.x) -
                Math.atan2(from.y, from.x));
    }

    public 	void normalize() {
        float mag = (float) Math.sqrt(x * x + y * y);
        x = x / mag;
        y = y / mag;
    }




}
