/*
 * Acts as the app's only screen, as a Processing sketch. setup loads the images and starts
 * AppManager. draw runs at 25 frames per second: while loading, it shows progress and feeds up to
 * five package steps per frame, then it moves and draws groups, apps, the focused app and the
 * corner buttons, and finally acts on the click flags. A finger-up touch sets those flags and the
 * focused app through AppManager.click. Exceptions caught during setup and drawing are appended to
 * errors, which is drawn as an overlay until the next touch clears it; the lifecycle overrides
 * only log.
 */
package be.elvizo.appsoup2;

import android.os.Bundle;
import android.view.MotionEvent;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class AppSoup2 extends PApplet {
    /**
     * Created in setup; draw and the touch handler both dereference it.
     */
    AppManager manager;
    PFont myFont;
    PImage texture;
    PImage texture2;
    PImage texture3;

    // Scales
    float iconSize = 48;
    /**
     * Pixels per percent unit, width / 100; for example, a screen 1080 pixels wide gives 10.8.
     */
    float widthScale;
    float heightScale;

    /**
     * Frames the loading text stays on screen after loading ends; counting down from 50 fades its
     * gray from 250 to 0.
     */
    int initDoneDelay;
    boolean debug = false;
    /**
     * Worked out again from animationId at the start of every draw.
     */
    boolean trails = false;
    /**
     * Shared loop variables that the step and draw helpers overwrite.
     */
    App tA; // Temp App object
    AppGroup tAG; // temp Group
    PImage tP; // temp PImageobject
    /**
     * App shown in the focus panel; each finger-up replaces it, and it becomes null when the touch
     * hits nothing.
     */
    App clickedApp = null;
    /**
     * Counts down from 20 frames to slide the focus panel in.
     */
    float clickedAppDelay = 0;

    /**
     * Set by AppManager.click, then used and cleared by startActivity, exitAppSoup or
     * changeSettings.
     */
    boolean mainClicked, exitClicked, settingsClicked;
    PImage exitIcon, settingsIcon;

    /**
     * The order matches the indexes App.step handles, with the odd ones being the trails variants,
     * and the length bounds the cycling in changeSettings.
     */
    String[] animationTypes = {"nexus", "nexustrails", "circle", "circletrails", "warp", "warptrails"};
    int animationId = 0;

    String errors = "";

    // ---------- Android State ----------

    @Override
    public void onStart() {
        if (debug) {
            System.out.println("onStart");
        }
        super.onStart();

        // Logs the app count when the sketch restarts with its manager still in place.
        if (manager != null)
            System.out.println("Restart(nApps=" + manager.appList.size() + ")");
        else
            System.out.println("Manager null");
    }

    @Override
    public void onResume() {
        if (debug) {
            System.out.println("onResume");
        }
        super.onResume();

        if (manager != null)
            System.out.println("Resume(" + manager.appList.size() + ")");
        else
            System.out.println("Manager null");
    }

    @Override
    public void onPause() {
        if (debug) {
            System.out.println("onPause");
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (debug) {
            System.out.println("onSaveInstanceState");
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (debug) {
            System.out.println("onRestoreInstanceState");
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /*
***********************************************************************************
** Main
** setup()
** draw()
***********************************************************************************
 */
    public String sketchRenderer() {
        // Chooses Processing's Android 2D renderer by its class name.
        return "processing.core.PGraphicsAndroid2D";
    }

    public void setup() {
        if (debug) {
            System.out.println("Start setup");
        }
        // Set before the try, so the loading fade still counts down even if setup fails later.
        initDoneDelay = 50;
        try {
            frameRate(25);

            // Scales
            widthScale = ((float) width) / 100;
            heightScale = ((float) height) / 100;

            myFont = createFont("BradleyHandITC-48", 24);
            textFont(myFont);

            // A 96 by 96 buffer that drawFocusedApp fills with the focused icon at twice its size.
            tP = createImage(96, 96, RGB);

            exitIcon = loadImage("85.png");
            settingsIcon = loadImage("25.png");

            texture = loadImage("fire2.png"); // load image from file
            texture.resize((int) (50 * widthScale), (int) (20 * heightScale));

            texture2 = loadImage("square_blur.png");
            // Glow behind each app icon; drawApps offsets it by 29 pixels to center it on the
            // icon.
            texture2.resize(56, 56);

            texture3 = loadImage("square_blur.png");
            // Panel drawn behind the focused app.
            texture3.resize(240, 170);

            // If anything above throws, manager stays null, and draw's accesses fail inside its
            // try blocks, which add to errors.
            manager = new AppManager(this);
            manager.init(animationId);
            mainClicked = false;
            settingsClicked = false;
            exitClicked = false;
            clickedApp = null;


        } catch (Exception e) {
            errors += "Setup error : " + e.toString() + " : " + e.getMessage() + "++++++++++";
        }
    }

    public void draw() {
        // The odd animation ids are the trails variants
        if (animationId == 1 || animationId == 3 || animationId == 5)
            trails = true;
        else
            trails = false;

        try {
            // Trails mode skips clearing the screen: a black rectangle at alpha 30 dims earlier
            // frames, so they fade over several frames; the glow drawn just before it is dimmed as
            // well.
            if (trails) {
                drawApps(false);
                noStroke();
                fill(0, 0, 0, 30);
                rect(0, 0, width, height);
            }
            else
                background(0);

            // DRAW SCREEN TEXT
            if (!manager.initDone || initDoneDelay > 0) {
                // The countdown starts only after loading ends, keeping the fading text up for 50
                // more frames.
                if (manager.initDone)
                    initDoneDelay--;

                textAlign(LEFT);
                fill(initDoneDelay * 5, initDoneDelay * 5, initDoneDelay * 5);
                textAlign(CENTER);
                // updated in manager.initStep
                text("Reading pacakge " + manager.initAppCount + " / " + manager.appCount, 50 * widthScale, 50 * heightScale);
                text(manager.validAppCount + " apps found.", 50 * widthScale, 55 * heightScale);

                // 5 steps init
                if (!manager.initDone)
                    manager.initStep();
                // Together with the call above, up to five packages load per frame, and each call
                // is guarded because the one before may have set initDone; for example, 200
                // packages need 201 calls, or 41 frames, about 1.6 seconds at 25 frames per
                // second.
                if (!manager.initDone)
                    manager.initStep();
                if (!manager.initDone)
                    manager.initStep();
                if (!manager.initDone)
                    manager.initStep();
                if (!manager.initDone)
                    manager.initStep();
            }
        } catch (Exception e) {
            errors += "Draw Step 1 Error : " + e.toString() + " : " + e.getMessage() + "++++++++++";
        }

        try {
            // Moves everything first and then draws in layers, so the focus panel covers the icons
            // and the buttons cover everything.
            stepGroups(); // Updated for State
            stepApps(); // move
            drawGroups();
            drawApps(true);
            if (clickedApp != null)
                drawFocusedApp();
            drawButtons();

            // A flag set during loading stays set, so its action runs on the first frame after
            // loading ends.
            if (manager.initDone) {
                if (mainClicked)
                    startActivity();
                else if (exitClicked)
                    exitAppSoup();
                else if (settingsClicked)
                    changeSettings();
            } // Check click only after loading done
        } catch (Exception e) {
            errors += "Draw Step 2 Error : " + e.toString() + " : " + e.getMessage() + "++++++++++";
        }
        // The error overlay cuts the message into slices of about 75 characters drawn on rows 260
        // to 300, in pixels rather than scaled units.
        if (errors.length() > 1) {
            fill(0, 0, 0, 150);
            noStroke();
            rect(0, 220, width, 100);

            textAlign(LEFT);
            textSize(14);
            fill(255, 255, 255, 255);

            textSize(14);
            text("OEPS... An error occured - please report to (support@contact.example)", 10, 240);

            textSize(12);

            if (errors.length() > 300)
                text(errors.substring(301), 10, 300);
            if (errors.length() > 300)
                text(errors.substring(226, 300), 10, 290);
            if (errors.length() > 225)
                text(errors.substring(151, 225), 10, 280);
            if (errors.length() > 150)
                text(errors.substring(76, 150), 10, 270);
            if (errors.length() > 75)
                text(errors.substring(0, 75), 10, 260);
            else
                text(errors.substring(0), 10, 260);
            // Puts the text size back to the font's 24, so the next frame's loading and label text
            // are not drawn at 12.
            textAlign(CENTER);
            textSize(24);
        }

    }


    /*
***********************************************************************************
** Controls
***********************************************************************************
 */

    public boolean surfaceTouchEvent(MotionEvent event) {
        // Only finger-up counts: it clears the error overlay and converts the pixel touch to
        // percent; for example, mouseX 540 on a screen 1080 pixels wide gives 50.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            errors = "";
            clickedApp = manager.click(event.getAction(), mouseX / widthScale, mouseY / heightScale, this);
            // Restarts the slide-in of the focus panel for the newly chosen app.
            clickedAppDelay = 20;
        }
        return super.surfaceTouchEvent(event);
    }


    /*
***********************************************************************************
** Functions
***********************************************************************************
*/

    // ---------- Steps
    private void stepGroups() {
        for (int i = 0; i < manager.appGroups.size(); i++) {
            tAG = manager.appGroups.get(i);
            tAG.step();
        }
    }

    private void stepApps() {
        for (int i = 0; i < manager.appList.size(); i++) {
            tA = manager.appList.get(i);
            tA.step(animationId);
        }
    }

    // ---------- Draw
    private void drawGroups() {
        // A group with no icon is drawn as gray text at its position, shifted up and left by half
        // an icon.
        for (int i = 0; i < manager.appGroups.size(); i++) {
            tAG = manager.appGroups.get(i);
            try {
                if (tAG.getIconP() == null) {
                    fill(50, 50, 50);
                    textAlign(CENTER);
                    text(tAG.getLabel(), (-iconSize / 2) + tAG.getXpos() * widthScale, (-iconSize / 2) + tAG.getYpos() * heightScale);
                } else
                    image(tAG.getIconP(), (-iconSize / 2) + tA.getXpos() * widthScale, (-iconSize / 2) + tAG.getYpos() * heightScale);
            } catch (Exception e) {
                System.out.println("Draw Groups Error : " + e.toString());
                errors += "Draw Groups Error : " + e.toString();
            }
        }
    }

    /**
     * When tIconFlag is false, only the glow is drawn; draw uses this for the layer that the
     * trails overlay dims.
     */
    private void drawApps(boolean tIconFlag) {
        for (int i = 0; i < manager.appList.size(); i++) {
            tA = manager.appList.get(i);
            try {
                image(texture2, tA.getXpos() * widthScale - 29, tA.getYpos() * heightScale - 29);
                if (tIconFlag)
                    image(tA.getAppIconP(), (-iconSize / 2) + tA.getXpos() * widthScale, (-iconSize / 2) + tA.getYpos() * heightScale);
            } catch (Exception e) {
                System.out.println("Draw Apps Error : " + e.toString());
                errors += "Draw Apps Error : " + e.toString();
            }
        }
    }

    private void drawFocusedApp() { // draw object with no cache - non trail

        try {
            // Copies the top-left 48 by 48 area of the icon into the 96 by 96 buffer, doubling its
            // size.
            tP.copy(clickedApp.getAppIconP(), 0, 0, 48, 48, 0, 0, 96, 96);
            if (clickedAppDelay > 0)
                clickedAppDelay--;
            // transition rises from 0 to 1 as the delay falls from 20 to 0; for example, a delay
            // of 10 gives 0.5.
            float transition = (20 - clickedAppDelay) / 20;

            // The panel and icon start above the top edge and slide down as transition grows; on a
            // screen 1920 pixels high, the icon settles at -100 + (192 + 110) = 202 pixels.
            image(texture3, 50 * widthScale - 50 - 10 - 60, -160 + (int) (10 * heightScale + 10 + 140) * transition);
            image(tP, 50 * widthScale - 50, -100 + (int) (10 * heightScale + 10 + 100) * transition);

            textAlign(CENTER);
            try {
                // The label is drawn twice, black and then white shifted by 1 pixel, as a shadow,
                // and both fade in with transition.
                fill(0, 0, 0, 255 * transition);
                text("" + clickedApp.getLabel(), 50 * widthScale, (10 * heightScale + 135) * transition);
                fill(255, 255, 255, 255 * transition);
                text("" + clickedApp.getLabel(), 50 * widthScale + 1, (10 * heightScale + 135 + 1) * transition);
            } catch (Exception e) {
            }

        } catch (Exception e) {
            System.out.println("Draw Focus App Error : " + e.toString());
            e.printStackTrace();
            errors += "Draw Focus2 Error : " + e.toString();
        }
    }


    public void drawButtons() {
        noStroke();
        fill(250, 250, 250, 150);
        // The settings backdrop is 52 pixels, 2 pixels larger than the 50-pixel offset used for
        // the icon; its touch target is the (95, 95) corner checked in AppManager.click.
        rect(widthScale * 100 - 50 - 2, heightScale * 100 - 50 - 2, 52, 52);
        image(settingsIcon, widthScale * 100 - 50, heightScale * 100 - 50);

        // The exit button mirrors the settings button in the bottom-left corner, and
        // AppManager.click checks it at (5, 95).
        rect(0 * widthScale, heightScale * 100 - 50 - 2, 52, 52);
        image(exitIcon, 0 * widthScale + 2, heightScale * 100 - 50);

        fill(255, 255, 255, 255);
        strokeWeight(5);
        stroke(255);
        noFill();
    }

    public void startActivity() {
        // The flag is cleared first, so each click tries the launch only once; a failed launch is
        // only logged.
        mainClicked = false;

        try {
            startActivity(clickedApp.getAppLaunchIntent());
        } catch (Exception e) {
            System.out.println("Lauch error : " + e.toString());
        }
    }


    public void exitAppSoup() {
        if (debug) {
            System.out.println("Exit");
        }
        exitClicked = false;
        // Processing's exit ends the sketch.
        exit();
    }

    public void changeSettings() {
        settingsClicked = false;
        animationId++;
        // Cycles through the six modes, wrapping from 5 back to 0 (6 % 6 = 0), and re-randomizes
        // every app's motion for the new mode.
        animationId = animationId % animationTypes.length;
        manager.changeAnimation(animationId);
    }

} // end AppSoup2
