/*
 * Builds the list of apps from the installed packages a little at a time, and turns touches into
 * button flags or a chosen app. init creates four fixed groups, fetches the package list and
 * resets the cursor. initStep then handles one package per call until the list runs out, when it
 * sets initDone and drops its PackageManager references. AppSoup2 calls initStep from draw and
 * shows initAppCount, appCount and validAppCount as progress. click hit-tests a touch given in
 * percent coordinates, and changeAnimation re-randomizes the motion of every loaded app.
 */
package be.elvizo.appsoup2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.core.PImage;

class AppManager {
    // ---------- Variables
    AppSoup2 p5;
    /**
     * Holds only non-system packages, so its size always equals validAppCount.
     */
    ArrayList<App> appList;
    ArrayList<AppGroup> appGroups;

    /**
     * Index of the next package in apps that initStep will read.
     */
    int appIndex;
    boolean initStarted;
    boolean initDone;
    /**
     * Counts every package processed, including skipped system packages, while appCount is the
     * total number of packages and validAppCount the number added to appList.
     */
    int initAppCount;
    int appCount;
    int validAppCount;
    int animationIndex;

    // ---------- Functions

    public AppManager(AppSoup2 p) {
        System.out.println("Start AppManager");
        p5 = p;
        appList = new ArrayList<App>();
        appGroups = new ArrayList<AppGroup>();
        initStarted = true;
        initDone = false;
        initAppCount = 0;
        appCount = 0;
        validAppCount = 0;
    }

    // PackageManager specific
    List<PackageInfo> apps;
    /**
     * Working references for initStep; all of them are set to null once loading finishes.
     */
    PackageManager pm;
    PackageInfo tI;
    Drawable tD;
    Bitmap bitmap;
    Canvas canvas;
    int w, h;

    /**
     * Must run before the first initStep, because initStep reads apps, pm and animationIndex.
     */
    public void init(int tAnimIndex) {
        System.out.println("Init AppManager");
        animationIndex = tAnimIndex;
        // Four fixed groups spread across the screen at 25 percent height.
        appGroups.add(new AppGroup("Here", 20, 25));
        appGroups.add(new AppGroup("Now", 40, 25));
        appGroups.add(new AppGroup("Contact", 60, 25));
        appGroups.add(new AppGroup("Games", 80, 25));

        try {
            pm = p5.getPackageManager();
            apps = pm.getInstalledPackages(0);
        } catch (Exception e) {
            // On failure the list is empty, so the first initStep finishes loading at once with
            // zero apps, and draw shows the message appended to errors.
            p5.errors += "PackageManager Error : cannot get installed packages";
            apps = new ArrayList<PackageInfo>();
        }
        appCount = apps.size();
        appIndex = 0;

    }

    // Init Step (1 App per step)
    public void initStep() {
        System.out.println("AppManager initStep");

        // Each call handles one package, and the call after the last one sets initDone, so N
        // packages take N + 1 calls; an empty list finishes on the first call.
        if (appIndex < apps.size()) {
            initAppCount++;

            tI = apps.get(appIndex);
            // The App is created before the system check, so an App made for a system package is
            // simply dropped.
            App tApp = new App(animationIndex);
            tApp.appPackage = "" + tI.packageName.toString();
            // Concatenating with "" turns a null versionName into the text "null".
            tApp.appVersion = "" + tI.versionName;

            if (p5.debug) {
                System.out.println("App:" + tI.packageName + ":" + tI.applicationInfo.className);
            }

            // system apps are not added
            if ((tI.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                if (p5.debug) {
                    System.out.println(" => Valid App:" + tI.packageName + ":" + tI.versionCode + ":" + tI.versionName + ":" + tI.applicationInfo.className + ":" + tI.applicationInfo.name);
                }
                // Only packages without FLAG_SYSTEM get this far; they receive a name, a label and
                // an icon, and join appList.
                tApp.appName = "" + tI.applicationInfo.loadLabel(p5.getPackageManager()).toString();
                tApp.label = tApp.appName;

                tD = tI.applicationInfo.loadIcon(p5.getPackageManager());
                tApp.appClass = tI.applicationInfo.className;
                // Only Errors are caught here, not Exceptions; when one is caught, the app is
                // still added, with whichever of the launch intent and icon were set before it.
                try {
                    tApp.appLaunchIntent = pm.getLaunchIntentForPackage(tI.applicationInfo.packageName);

                    // The icon is rendered at iconSize pixels, 48 unless the sketch changes it.
                    w = (int) p5.iconSize;
                    h = (int) p5.iconSize;
                    // Keeps the alpha channel with ARGB_8888 when the drawable is not opaque, and
                    // uses the smaller RGB_565 format otherwise.
                    bitmap = Bitmap.createBitmap(w, h, tD.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    canvas = new Canvas(bitmap);
                    tD.setBounds(0, 0, w, h);
                    tD.draw(canvas);
                    tApp.appIconP = new PImage(bitmap);
                } catch (Error e) {
                    e.toString();
                } // end try

                appList.add(tApp); // Add
                validAppCount++;

            }
            appIndex++;
        } else { // initStep for each app has been done => Cleanup
            // AppSoup2 stops calling initStep once initDone is set, because apps is null from here
            // on.
            initDone = true;

            pm = null;
            apps = null;
            canvas = null;
            tD = null;
            bitmap = null;
            tI = null;

        } // End else initDO -> Cleanup
    }

    /**
     * Uses Manhattan distance (|dx| + |dy|) in percent units and checks in order: the exit corner
     * (5, 95) within 10, the settings corner (95, 95) within 10, the header (50, 10) within 20,
     * and otherwise the nearest app within 8. For example, a touch at (7, 90) gives 2 + 5 = 7,
     * which is under 10, so it counts as exit. Button hits return null, except the header, which
     * returns the app already in focus.
     */
    public App click(int tAction, float tX, float tY, AppSoup2 tAL) {
        float cDist = 999;
        float tD = 999;
        int activeId = 0;

        App tA = null;

        // Reset first, so that each touch sets at most one flag.
        tAL.mainClicked = false;
        tAL.exitClicked = false;
        tAL.settingsClicked = false;

        tD = PApplet.abs(tX - 5) + PApplet.abs(tY - 95);
        if (tD < 10) {
            tAL.exitClicked = true;
        } else {
            tD = PApplet.abs(tX - 95) + PApplet.abs(tY - 95);
            if (tD < 10) {
                tAL.settingsClicked = true;
            } else {
                tD = PApplet.abs(tX - 50) + PApplet.abs(tY - 10);
                if (tD < 20) {
                    tAL.mainClicked = true;
                    // Returns the app already in focus, so it stays shown while draw launches it.
                    tA = tAL.clickedApp;
                } else {
                    // The strict < keeps the first app when two are equally near.
                    for (int i = 0; i < appList.size(); i++) {
                        tA = appList.get(i);

                        tD = PApplet.abs(tX - tA.xpos) + PApplet.abs(tY - tA.ypos);
                        if (tD < cDist) {
                            cDist = tD;
                            activeId = i;
                        }
                    }
                    // An empty list leaves cDist at 999, so the check below returns null. A
                    // distance of exactly 8 still counts; for example, an app at (40, 40) touched
                    // at (45, 42) is 5 + 2 = 7 away and is chosen.
                    tA = appList.isEmpty() ? null : appList.get(activeId);

                    // if null or too far => return null
                    if (cDist > 8)
                        tA = null;
                }
            }
        }
        return tA;
    }

    /**
     * Each app is re-randomized for the new mode; AppSoup2 must also step with the same id.
     */
    public void changeAnimation(int tAID) {
        for (int i = 0; i < appList.size(); i++) {
            App tA = appList.get(i);
            tA.initAnimation(tAID);
        }
    }
}// end AppManager
