/*
 * Checks App's motion rules without Android: the random values the constructor gives for each
 * animation id, and where step() moves an app when it wraps at the edges, circles, or grows its
 * radius.
 */
package be.elvizo.appsoup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The motion rules of App for each kind of animation. */
public class AppTest {
    @Test
    public void initAnimationKeepsOnlyTheMotionOfItsKind() {
        // The values are random, so each check runs 50 times.
        for (int i = 0; i < 50; i++) {
            App nexus = new App(1);
            assertEquals(0, nexus.r + nexus.rotSpeed + nexus.rStep, 0);
            // Exactly one of xstep and ystep is set, and its size lies in 0.2..0.5.
            assertTrue((nexus.xstep == 0) != (nexus.ystep == 0));
            float step = Math.abs(nexus.xstep + nexus.ystep);
            assertTrue(step >= 0.2f && step < 0.5f);

            App circle = new App(3);
            assertEquals(0, circle.xstep + circle.ystep + circle.rStep, 0);
            assertTrue(circle.r > 10 && circle.r <= 35 && circle.rotSpeed != 0);

            App warp = new App(5);
            assertEquals(0, warp.xstep + warp.ystep + warp.rotSpeed, 0);
            assertEquals(0.5f, warp.rStep, 0);
        }
    }

    @Test
    public void nexusWrapsIntoZeroToHundred() {
        App a = new App(0);
        a.xpos = 99.9f;
        a.xstep = 0.3f;
        a.ypos = 0.1f;
        a.ystep = -0.3f;
        a.step(1);
        // 99.9 + 0.3 = 100.2 wraps to 0.2, and 0.1 - 0.3 = -0.2 wraps to 99.8.
        assertEquals(0.2f, a.xpos, 0.001);
        assertEquals(99.8f, a.ypos, 0.001);
    }

    @Test
    public void circleTurnsAroundItsCentre() {
        App a = new App(2);
        a.r = 20;
        a.angle = 0;
        a.rotSpeed = (float) Math.PI / 2;
        a.step(2);
        // A quarter turn from angle 0 is expected to put the app 20 units straight below 50,65,
        // the centre that the warp test also shows.
        assertEquals(50, a.xpos, 0.001);
        assertEquals(85, a.ypos, 0.001);
    }

    @Test
    public void warpRadiusRestartsAfter35() {
        App a = new App(4);
        a.r = 34.8f;
        a.angle = 0;
        a.step(4);
        // The radius passes 35 and restarts at 0.3; at angle 0 the app then sits 0.3 right of
        // 50,65.
        assertEquals(0.3f, a.r, 0.001);
        assertEquals(50.3f, a.xpos, 0.001);
        assertEquals(65, a.ypos, 0.001);
    }
}
