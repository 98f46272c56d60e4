/*
 * Holds a labeled anchor point in the same 0..100 percent space as App, with an optional icon and
 * a 20 by 20 click size. The default constructor places it at random between 10 and 90 on each
 * axis, and the other constructor takes the label and position. step does nothing, so groups stay
 * where they were placed.
 */
package be.elvizo.appsoup2;

import processing.core.PImage;

class AppGroup {
    // ---------- Variables
    public String label = "";
    public PImage iconP = null;
    public float xpos;
    public float ypos;
    public float clickWidth;
    public float clickHeight;

    // ---------- Constructor
    public AppGroup() {
        xpos = (float) Math.random() * 80 + 10;
        ypos = (float) Math.random() * 80 + 10;
        clickWidth = 20;
        clickHeight = 20;
    }

    public AppGroup(String tL, float tX, float tY) {
        label = tL;
        xpos = tX;
        ypos = tY;
        clickWidth = 20;
        clickHeight = 20;
    }

    // ---------- Functions

    public void step() {

    }

    public String getLabel() {
        return label;
    }

    public PImage getIconP() {
        return iconP;
    }

    public float getXpos() {
        return xpos;
    }

    public float getYpos() {
        return ypos;
    }

    public float getClickWidth() {
        return clickWidth;
    }

    public float getClickHeight() {
        return clickHeight;
    }
}// End class
