/*
 * Holds one installed app's details (label, icon, package, version, class name, launch intent) and
 * its on-screen position, kept as percentages (0..100) of screen width and height. initAnimation
 * draws random motion values and then zeroes the ones the chosen animation index does not use.
 * step moves the position each frame using that same index: 0 and 1 move in a straight line and
 * wrap at the edges, 2 and 3 orbit a fixed center, and 4 and 5 follow a fixed ray whose radius
 * grows and wraps. AppManager and AppSoup2 pass the same index to both calls.
 */
package be.elvizo.appsoup2;

import android.content.Intent;

import processing.core.PImage;

class App {
    // ---------- Variables

    // Text
    public String label = "";

    // PImage
    public PImage appIconP = null;

    // App data
    public String appName = null;
    public String appPackage = null;
    public String appVersion = null;
    public String appClass = null;
    /**
     * PackageManager.getLaunchIntentForPackage returns null for packages that have no launcher
     * activity, so this can be null.
     */
    public Intent appLaunchIntent;

    // Nexus
    public float xpos;
    /**
     * xpos and ypos are percent coordinates; drawing multiplies them by AppSoup2's widthScale and
     * heightScale, and AppManager.click compares them with touch points divided by the same
     * scales.
     */
    public float ypos;
    /**
     * Per-frame movement in percent for the linear modes, between 0.2 and 0.5 in either direction.
     */
    public float xstep;
    public float ystep;

    // Cirle  / Mouvement
    public float centerX;
    public float centerY;
    /**
     * Used as radians by Math.cos and Math.sin in step, and grows by rotSpeed every frame without
     * being wrapped.
     */
    public float angle;
    public float rotSpeed;
    /**
     * Orbit radius in percent units; rStep is how much the radius grows per frame in the warp
     * modes.
     */
    public float r;
    public float rStep;

    public AppGroup group;
    boolean groupSet = false;

    // ---------- Constructor
    public App(int tAnimIndex) {
        initAnimation(tAnimIndex);
    }

    /**
     * Calling this again, as AppManager.changeAnimation does, fully restarts the motion, because
     * every motion field is redrawn before the unused ones are zeroed.
     */
    public void initAnimation(int animationIndex) {
        // Nexus
        xpos = (float) Math.random() * 100;
        ypos = (float) Math.random() * 100;
        xstep = (float) (Math.random() * 0.3f) + 0.2f;
        ystep = (float) (Math.random() * 0.3f) + 0.2f;

        // Cirlec / warp
        rotSpeed = (float) (Math.random() * 0.02f + 0.01f);
        // 1 - Math.random() lies in (0, 1], so r lies in (10, 35]; for example, a random value of
        // 0.2 gives 0.8 * 25 + 10 = 30.
        r = (float) (1 - Math.random()) * 25 + 10;
        rStep = 0.5f;
        angle = (float) Math.random() * 360f;
        // About half of the apps reverse their direction on both the linear axes and the rotation.
        if (Math.random() < 0.5) {
            xstep *= (-1);
            ystep *= (-1);
            rotSpeed *= (-1);
        }
        // Larger orbits turn more slowly: the factor runs from 1 at r = 0 to 0.5 at r = 35; for
        // example, r = 10 gives (1 - 10/35) * 0.5 + 0.5 ≈ 0.86.
        rotSpeed *= ((1 - r / 35) * 0.5f + 0.5f);
        centerX = 50f;
        centerY = 65f;

        // Reset the values the chosen animation does not use
        if (animationIndex == 0) {
            // Linear modes have no orbit, and one axis chosen at random is zeroed, so each icon
            // moves only horizontally or only vertically.
            r = 0;
            rStep = 0;
            angle = 0;
            rotSpeed = 0;

            if (Math.random() < 0.5)
                xstep = 0;
            else
                ystep = 0;
        }
        else if (animationIndex == 1) {
            r = 0;
            rStep = 0;
            angle = 0;
            rotSpeed = 0;

            if (Math.random() < 0.5)
                xstep = 0;
            else
                ystep = 0;
        }
        else if (animationIndex == 2) {
            // Orbit modes keep angle, r and rotSpeed and drop the linear steps.
            xstep = 0;
            ystep = 0;
            rStep = 0;
        }
        else if (animationIndex == 3) {
            xstep = 0;
            ystep = 0;
            rStep = 0;
        }
        else if (animationIndex == 4) {
            // Warp modes have no rotation, so each icon moves outward along its fixed random angle
            // at 0.5 percent per frame.
            xstep = 0;
            ystep = 0;
            rotSpeed = 0;
            rStep = 0.5f;
        }
        else if (animationIndex == 5) {
            xstep = 0;
            ystep = 0;
            rotSpeed = 0;
            rStep = 0.5f;
        }
    }

    // ---------- Functions
    public void step(int animationIndex) {
        if (animationIndex == 0) // nexus
        {
            // Adding 100 before the modulo keeps the result non-negative for negative steps,
            // because Java's % keeps the dividend's sign; for example, 0.1 - 0.3 + 100 = 99.8, and
            // 99.8 % 100 = 99.8.
            xpos += (xstep + 100);
            xpos %= 100;
            ypos += (ystep + 100);
            ypos %= 100;
        }
        else if (animationIndex == 1) // nexustrails
        {
            xpos += (xstep + 100);
            xpos %= 100;
            ypos += (ystep + 100);
            ypos %= 100;
        }
        else if (animationIndex == 2) // circle
        {
            angle += rotSpeed;
            // With r at most 35 around (50, 65), x stays within 15..85 and y within 30..100, so
            // the modulo only changes a y of exactly 100.
            xpos = (float) (centerX + r * Math.cos(angle));
            ypos = (float) (centerY + r * Math.sin(angle));
            xpos %= 100;
            ypos %= 100;
        }
        else if (animationIndex == 3) // circletrails
        {
            angle += rotSpeed;
            xpos = (float) (centerX + r * Math.cos(angle));
            ypos = (float) (centerY + r * Math.sin(angle));
            xpos %= 100;
            ypos %= 100;
        } else if (animationIndex == 4) // warp
        {
            // where is center / target
            angle += rotSpeed;
            // The radius grows by rStep and wraps at 35, which sends the icon back to the center;
            // for example, r = 34.8 gives 34.8 + 35.5 = 70.3, and 70.3 % 35 = 0.3.
            r += (rStep + 35);
            r %= 35;

            xpos = (float) (centerX + r * Math.cos(angle));
            ypos = (float) (centerY + r * Math.sin(angle));
            xpos %= 100;
            ypos %= 100;
        } else if (animationIndex == 5) // warp trails
        {
            // where is center / target
            angle += rotSpeed;
            r += (rStep + 35);
            r %= 35;

            xpos = (float) (centerX + r * Math.cos(angle));
            ypos = (float) (centerY + r * Math.sin(angle));
            xpos %= 100;
            ypos %= 100;
        }

    }

    public String getLabel() {
        return label;
    }

    public String getAppName() {
        return appName;
    }

    public PImage getAppIconP() {
        return appIconP;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppClass() {
        return appClass;
    }

    public Intent getAppLaunchIntent() {
        return appLaunchIntent;
    }

    public AppGroup getGroup() {
        return group;
    }

    public float getXpos() {
        return xpos;
    }

    public float getXstep() {
        return xstep;
    }

    public float getYpos() {
        return ypos;
    }

    public float getYstep() {
        return ystep;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getAngle() {
        return angle;
    }

    public float getRotSpeed() {
        return rotSpeed;
    }

    public float getR() {
        return r;
    }

    public boolean getGroupSet() {
        return groupSet;
    }
} // end App
