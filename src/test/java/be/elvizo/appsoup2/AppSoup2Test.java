/*
 * Drives AppSoup2 under Robolectric with native graphics, checking both its state fields and the
 * colours it draws. start() installs two fake packages, builds and resumes the activity, then
 * steps the main looper until the manager reports loading done, and parks every app at 10,10. The
 * helpers convert 0..100 sketch units to pixels through the activity's widthScale and heightScale.
 * They send ACTION_UP touches to the sketch view and read pixels back from the drawn window.
 * frames(n) advances 40 ms per frame, so the frame counts in the tests rely on 25 frames a second.
 */
package be.elvizo.appsoup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** AppSoup2 as Robolectric starts it: loading, drawing, touches, animations, pause and resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSoup2Test {
    /**
     * The exact colour expected where an app's glow is drawn; the drawing test and the focus test
     * compare pixels against it with no tolerance.
     */
    static final int GLOW = Color.rgb(90, 110, 150);

    ActivityController<AppSoup2> controller;
    AppSoup2 app;
    App notes;

    @Before
    public void start() {
        // Packages are installed before the activity is built, so they are present whenever it
        // lists them.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Icon id 1 is given a solid red drawable on the next line, which is what the pixel checks
        // look for.
        Start.install(packages, "com.example.notes", 1, 0);
        packages.addDrawableResolution("com.example.notes", 1, new ColorDrawable(Color.RED));
        // Icon 0 with FLAG_SYSTEM; the loading test's name says only non-system apps are listed.
        Start.install(packages, "com.example.phone", 0, ApplicationInfo.FLAG_SYSTEM);
        // setup() creates, starts, resumes and shows the activity; loading then continues over
        // later looper frames.
        controller = Robolectric.buildActivity(AppSoup2.class).setup();
        app = controller.get();
        // Steps one frame at a time until initDone; a load that never finishes would hang here.
        while (!app.manager.initDone)
            frames(1);
        // Every app is parked motionless at a known spot, so pixel checks don't depend on the
        // random steps App gives; notes is found by its package.
        for (App a : app.manager.appList) {
            place(a, 10, 10);
            if ("com.example.notes".equals(a.appPackage))
                notes = a;
        }
    }

    void frames(int n) {
        // 40 ms of looper time per frame, that is 25 frames a second.
        ShadowLooper.idleMainLooper(40L * n, TimeUnit.MILLISECONDS);
    }

    static void place(App a, float x, float y) {
        // Zero steps keep the app at x, y for motion that is driven by xstep and ystep.
        a.xstep = a.ystep = 0;
        a.xpos = x;
        a.ypos = y;
    }

    /** A touch released at x, y in 0..100 units, then one frame. */
    void release(float x, float y) {
        // The sketch view is the only child of the content frame.
        View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // Only an ACTION_UP is sent, at time 0 with no DOWN before it; the frame that follows lets
        // the sketch redraw before the asserts.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * app.widthScale, y * app.heightScale, 0));
        frames(1);
    }

    Bitmap screen() {
        return Start.screen(app);
    }

    /** The colour at x, y in 0..100 units, moved by dx, dy pixels. */
    int pixel(float x, float y, int dx, int dy) {
        // Example: with widthScale 3.2, x 10 and dx 23 read pixel column 32 + 23 = 55.
        return screen().getPixel((int) (x * app.widthScale) + dx, (int) (y * app.heightScale) + dy);
    }

    /** The brightest red in a band of pixel rows. */
    static int brightest(Bitmap shot, int top, int bottom) {
        // Only the red channel counts, so white or red scores 255 and black scores 0; rows run
        // from top inclusive to bottom exclusive.
        int max = 0;
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < shot.getWidth(); x++)
                max = Math.max(max, Color.red(shot.getPixel(x, y)));
        return max;
    }

    @Test
    public void startSetsUpTheSketchAndRunsAt25Frames() {
        // A widthScale of 3.2 means 100 units span 320 px, Robolectric's default screen width.
        assertEquals("", app.errors);
        assertNotNull(app.myFont);
        assertNotNull(app.exitIcon);
        assertNotNull(app.settingsIcon);
        assertEquals(3.2f, app.widthScale, 0.001);
        // 0.2 units a frame for 25 frames of 40 ms, one second, gives 5.0 units.
        notes.xstep = 0.2f;
        notes.xpos = 0;
        frames(25);
        assertEquals(5.0f, notes.xpos, 0.01);
    }

    @Test
    public void loadingListsNonSystemAppsAndFadesItsText() {
        assertEquals(2, app.manager.validAppCount);
        assertEquals(2, app.manager.appList.size());
        assertEquals("notes", notes.label);
        assertEquals("1.0", notes.appVersion);
        assertEquals("com.example.notes", notes.getAppLaunchIntent().getPackage());
        frames(1);
        // The 48 px red icon, centred on its position
        assertEquals(Color.RED, pixel(10, 10, 23, 23));
        assertEquals(Color.RED, pixel(10, 10, -24, -24));

        // Rows 44..56 units hold the loading text; bright red there means it shows, and 50 more
        // frames, two seconds, leave none.
        int top = (int) (44 * app.heightScale), bottom = (int) (56 * app.heightScale);
        assertTrue(brightest(screen(), top, bottom) > 200);
        frames(50);
        assertEquals(0, brightest(screen(), top, bottom));
    }

    /** An AppSoup2 that cannot list its installed packages once created. */
    static class Unlisted extends AppSoup2 {
        boolean created;

        @Override
        public PackageManager getPackageManager() {
            if (created)
                throw new SecurityException("denied");
            return super.getPackageManager();
        }
    }

    @Test
    public void loadingEndsAndShowsTheErrorWhenPackagesCannotBeListed() {
        // Created separately, so that created can be set between onCreate and start.
        ActivityController<Unlisted> unlistedController = Robolectric.buildActivity(Unlisted.class).create();
        Unlisted unlisted = unlistedController.get();
        unlisted.created = true;
        unlistedController.start().resume().visible();
        // Two frames are enough for loading to give up and record the error.
        frames(2);
        assertTrue(unlisted.manager.initDone);
        assertEquals("PackageManager Error : cannot get installed packages", unlisted.errors);
    }

    @Test
    public void eachAppIsDrawnAsGlowAndIconAndTrailsFade() {
        // At 50,50 the glow reaches 26 px past the centre, beyond the 24 px edge of the icon.
        place(notes, 50, 50);
        frames(1);
        assertEquals(GLOW, pixel(50, 50, 26, 26));
        place(notes, 80, 80);
        frames(1);
        assertEquals(Color.BLACK, pixel(50, 50, 0, 0));

        // Animation 1 keeps trails: one frame after the move, the old spot is still above 150 in
        // red, though it need not be full.
        app.animationId = 1;
        place(notes, 50, 50);
        frames(1);
        place(notes, 80, 80);
        frames(1);
        assertTrue(Color.red(pixel(50, 50, 0, 0)) > 150);
    }

    @Test
    public void groupLabelsAreDrawn() {
        frames(1);
        Bitmap shot = screen();
        // Looks for the exact label grey, rgb 50, in a 60 by 25 px box that lies mostly above the
        // point 24 px up and left of 40,25 units.
        int x0 = (int) (40 * app.widthScale) - 24, y0 = (int) (25 * app.heightScale) - 24;
        boolean label = false;
        for (int y = y0 - 20; y < y0 + 5; y++)
            for (int x = x0 - 30; x < x0 + 30; x++)
                label |= shot.getPixel(x, y) == Color.rgb(50, 50, 50);
        assertTrue(label);
    }

    @Test
    public void releaseNearAnAppFocusesItAndFarAwayClearsIt() {
        // The release is 3 and 4 units away, a distance of 5, inside the 8 units that the click
        // test allows.
        place(notes, 30, 60);
        release(33, 64);
        assertSame(notes, app.clickedApp);
        // After 20 frames the focused app shows near top centre: glow 100 px left and 10 px up,
        // red 50 px below.
        frames(20);
        assertEquals(GLOW, pixel(50, 10, -100, -10));
        assertEquals(Color.RED, pixel(50, 10, 10, 50));

        // Far from every app, the release clears the focus, and that glow is black in the same
        // frame.
        release(70, 40);
        assertNull(app.clickedApp);
        assertEquals(Color.BLACK, pixel(50, 10, -100, -10));
    }

    @Test
    public void releaseAtTopCentreLaunchesTheFocusedApp() {
        // With nothing focused, a top-centre release starts nothing and records no error.
        release(50, 10);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", app.errors);

        place(notes, 30, 60);
        // Focus notes first, then release on the main button; the started intent must be the one
        // notes holds, and mainClicked is cleared afterwards.
        release(30, 60);
        release(50, 10);
        assertEquals(notes.appLaunchIntent, shadowOf(app).getNextStartedActivity());
        assertFalse(app.mainClicked);
    }

    @Test
    public void settingsButtonCyclesTheAnimationAndRandomizesMotion() {
        // From 1 the settings button moves to 2 and re-randomizes motion for the circling kind: r
        // above 10 and no xstep; from 5 it wraps to 0.
        app.animationId = 1;
        release(95, 95);
        assertEquals(2, app.animationId);
        assertTrue(notes.r > 10);
        assertEquals(0, notes.xstep, 0);

        app.animationId = 5;
        release(95, 95);
        assertEquals(0, app.animationId);
    }

    @Test
    public void exitButtonFinishes() {
        // The bottom-left corner, 5,95 units, is the exit button.
        release(5, 95);
        assertTrue(app.isFinishing());
    }

    @Test
    public void errorsShowNearTheFootUntilTheNextRelease() {
        frames(50); // the loading text has faded out
        // A 160-character message; its text must reach 255 in red in rows 225..285 px, and any
        // release clears it.
        app.errors = "Draw Step 2 Error : " + "x".repeat(140);
        frames(1);
        assertEquals(255, brightest(screen(), 225, 285));
        release(70, 40);
        assertEquals("", app.errors);
        assertEquals(0, brightest(screen(), 225, 285));
    }

    @Test
    public void pauseStopsTheFramesAndResumeGoesOn() {
        // Pause removes the frame callback, so xpos stays at 10 through 50 frames; 10 frames after
        // resume at 0.3 give about 13.
        notes.xstep = 0.3f;
        controller.pause();
        frames(50);
        assertEquals(10, notes.xpos, 0);
        controller.resume();
        frames(10);
        assertTrue(notes.xpos > 12);
    }

    @Test
    public void clickTestsButtonsFirstThenTheNearestAppWithin8() {
        // self is whichever listed app is not notes.
        AppManager m = app.manager;
        App self = m.appList.get(m.appList.get(0) == notes ? 1 : 0);
        place(notes, 30, 60);
        place(self, 36, 60);
        // The apps sit at 30 and 36: 32.9 is nearer notes, 33.1 is nearer self, and 21.9 is 8.1
        // from notes, just past the reach.
        assertSame(notes, m.click(MotionEvent.ACTION_UP, 32.9f, 60, app));
        assertSame(self, m.click(MotionEvent.ACTION_UP, 33.1f, 60, app));
        assertNull(m.click(MotionEvent.ACTION_UP, 21.9f, 60, app));
        assertFalse(app.exitClicked || app.settingsClicked || app.mainClicked);

        // Buttons are tried before apps: 9,99.9 is exit, 91,91.1 is settings, and 60,19.9 is the
        // main button when an app is focused, which returns that app.
        m.click(MotionEvent.ACTION_UP, 9, 99.9f, app);
        assertTrue(app.exitClicked);
        m.click(MotionEvent.ACTION_UP, 91, 91.1f, app);
        assertTrue(app.settingsClicked);
        app.clickedApp = notes;
        assertSame(notes, m.click(MotionEvent.ACTION_UP, 60, 19.9f, app));
        assertTrue(app.mainClicked);
        // Outside the exit button and far from any app; this click also clears the exitClicked set
        // by the earlier one.
        assertNull(m.click(MotionEvent.ACTION_UP, 5, 85, app));
        assertFalse(app.exitClicked);
    }
}
