/*
 * Stand-in for Processing for Android's core (no registry serves it): a plain PApplet that is an
 * Activity, runs setup() once the view has its size, then draw() on the main looper, and draws onto
 * one offscreen Bitmap that the view shows. Only the members that AppSoup2 calls are here.
 */
package processing.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PApplet extends Activity {
    public static final int RGB = 1;
    public static final int LEFT = 37;
    public static final int CENTER = 3;

    public int width;
    public int height;
    public int mouseX;
    public int mouseY;

    private float frameRate = 60;
    private Bitmap screen;
    private Canvas g;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fill = true;
    private boolean stroke = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable frame = new Runnable() {
        public void run() {
            if (g != null) {
                draw();
                surface.invalidate();
            }
            handler.postDelayed(this, (long) (1000 / frameRate));
        }
    };

    private View surface;

    private class SketchView extends View {
        SketchView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (g == null && w > 0 && h > 0) {
                width = w;
                height = h;
                screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                g = new Canvas(screen);
                setup();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (screen != null)
                canvas.drawBitmap(screen, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mouseX = (int) event.getX();
            mouseY = (int) event.getY();
            return surfaceTouchEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        surface = new SketchView(this);
        setContentView(surface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(frame);
        super.onPause();
    }

    public void setup() {
    }

    public void draw() {
    }

    public boolean surfaceTouchEvent(MotionEvent event) {
        return true;
    }

    public void frameRate(float fps) {
        frameRate = fps;
    }

    public void exit() {
        finish();
    }

    public static float abs(float n) {
        return Math.abs(n);
    }

    // ---------- Images and fonts

    public PImage createImage(int w, int h, int format) {
        // RGB gives a 16-bit RGB_565 bitmap here, while Processing stores RGB images as 32-bit
        // pixels, so colours lose precision.
        return new PImage(Bitmap.createBitmap(w, h, format == RGB ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888));
    }

    /** Reads an image from the app's assets; null when it is absent. */
    public PImage loadImage(String filename) {
        try (InputStream in = getAssets().open(filename)) {
            return new PImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    public PFont createFont(String name, float size) {
        return new PFont(Typeface.create(name, Typeface.NORMAL), size);
    }

    public void textFont(PFont font) {
        fillPaint.setTypeface(font.typeface);
        fillPaint.setTextSize(font.size);
    }

    public void textSize(float size) {
        fillPaint.setTextSize(size);
    }

    public void textAlign(int align) {
        fillPaint.setTextAlign(align == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
    }

    // ---------- Colours

    public void background(int gray) {
        g.drawColor(Color.rgb(gray, gray, gray));
    }

    public void fill(float r, float gr, float b) {
        fill(r, gr, b, 255);
    }

    public void fill(float r, float gr, float b, float a) {
        fill = true;
        // Values are cast without clamping, unlike Processing, which clamps colour values to the
        // colour mode's range; values above 255 overflow the packed colour here.
        fillPaint.setColor(Color.argb((int) a, (int) r, (int) gr, (int) b));
    }

    public void noFill() {
        fill = false;
    }

    public void stroke(int gray) {
        stroke = true;
        strokePaint.setColor(Color.rgb(gray, gray, gray));
    }

    public void strokeWeight(float weight) {
        strokePaint.setStrokeWidth(weight);
    }

    public void noStroke() {
        stroke = false;
    }

    // ---------- Shapes, text, images

    public void rect(float x, float y, float w, float h) {
        if (fill)
            g.drawRect(x, y, x + w, y + h, fillPaint);
        if (stroke)
            g.drawRect(x, y, x + w, y + h, strokePaint);
    }

    public void text(String str, float x, float y) {
        g.drawText(str, x, y, fillPaint);
    }

    public void image(PImage img, float x, float y) {
        g.drawBitmap(img.bitmap, x, y, null);
    }
}
