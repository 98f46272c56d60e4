/*
 * Stand-in for Processing for Android's PImage: wraps an android.graphics.Bitmap. Only the
 * members that AppSoup2 and AppManager call are here.
 */
package processing.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class PImage {
    Bitmap bitmap;

    public PImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void resize(int w, int h) {
        // Processing keeps the aspect ratio when w or h is 0; here zero goes straight to
        // createScaledBitmap, which rejects it.
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Scales the source region into the destination region, replacing the pixels there. */
    public void copy(PImage src, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(src.bitmap, new Rect(sx, sy, sx + sw, sy + sh),
                new Rect(dx, dy, dx + dw, dy + dh), paint);
    }
}
