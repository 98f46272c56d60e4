/*
 * Runs as a test but serves as a manual launcher. It fills Robolectric's package manager from the
 * apps property and builds the activity. It then idles the main looper for the seconds property, 4
 * by default, and saves the drawn window as a PNG. AppSoup2Test reuses screen() to read pixels and
 * install() to add fake packages, so both helpers stay static and package-visible.
 */
package be.elvizo.appsoup2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts AppSoup2 as a device would, on Robolectric: installs the packages named in -Dapps=a.b,c.d,
 * runs a few seconds of frames and writes what the screen shows to target/screen.png.
 * mvn -B test -Dtest=Start -Dapps=com.example.notes,com.example.clock
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // An unset property gives an empty string, whose split yields one empty name that is
        // skipped; installed apps get no icon or flags.
        for (String name : System.getProperty("apps", "").split(",")) {
            if (!name.isEmpty())
                install(packages, name, 0, 0);
        }
        AppSoup2 app = Robolectric.buildActivity(AppSoup2.class).setup().get();
        // At 25 frames a second, four seconds is about 100 frames.
        ShadowLooper.idleMainLooper(Long.getLong("seconds", 4) * 1000, TimeUnit.MILLISECONDS);

        // FileOutputStream does not create the target folder, so it must already exist, as it does
        // after a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen(app).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png: " + app.manager.validAppCount + " apps, errors \"" + app.errors + "\"");
    }

    /** What the activity's window shows. */
    static Bitmap screen(Activity activity) {
        // The decor view covers the whole window; before layout its size is zero, which
        // createBitmap rejects.
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    /** An app with a label and a MAIN/LAUNCHER activity; icon is a drawable id, flags the app's flags. */
    static void install(ShadowPackageManager packages, String name, int icon, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.icon = icon;
        info.applicationInfo.flags = flags;
        // The label is the part after the last dot, so com.example.notes gets notes, and a name
        // with no dot is used whole.
        info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
        packages.installPackage(info);
        // Registers a MAIN/LAUNCHER resolution for the package, so a launcher query for it finds
        // the activity name + ".Main".
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(name), new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = name;
                    activityInfo.name = name + ".Main";
                }});
    }
}
