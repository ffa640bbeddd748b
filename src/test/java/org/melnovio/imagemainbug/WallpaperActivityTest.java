/*
 * Checks the wallpaper WallpaperActivity plays at launch. Rendering scales the 480-wide layout to
 * a 320-pixel view, and host.destroy stops the render thread and releases the background bitmap,
 * the draws and the accelerometer listener. Back shows a Play button that replays it. Colours are
 * compared with Host.near, so small differences in the native graphics output still match.
 */
package org.melnovio.imagemainbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Button;

import org.jalmelio.draw.Draw;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperActivityTest {
	/**
	 * BACKGROUND is sampled at two corners. BUG_1 and BUG_2 are counted together as the bug's
	 * pixels.
	 */
	static final int BACKGROUND = Color.rgb(20, 40, 110), BUG_1 = Color.rgb(220, 30, 30), BUG_2 = Color.rgb(240, 200, 20);

	@Test
	public void launchPlaysTheBugOverTheBackgroundScaledToTheView() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		Host host = new Host(activity.av);
		host.create();
		// One frame first, so the bug's x is read after it has started, and the next five frames
		// must move it by more than 0.1.
		host.frames(1);
		Draw bug = activity.av.getDraw(2);
		float x = bug.x;
		Bitmap frame = host.frames(5);
		host.destroy();

		assertEquals(320, frame.getWidth());
		// At 320/480 ≈ 0.667, the 40x40 dot covers about 27x27, roughly 711 pixels, so the
		// threshold of 300 leaves room for edges and blended colours.
		assertEquals(320f / 480, AnimView.scalex, 0.001);
		assertTrue(Host.near(frame.getPixel(2, 2), BACKGROUND));
		assertTrue(Host.near(frame.getPixel(318, 468), BACKGROUND));
		// the bug is a 40x40 dot, drawn at two thirds of its size
		assertTrue(Host.count(frame, BUG_1) + Host.count(frame, BUG_2) > 300);
		assertNotEquals(x, bug.x, 0.1);
	}

	@Test
	public void surfaceDestroyedEndsTheRenderThreadAndReleasesTheBitmapsAndTheSensor() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added so that the view can register as a listener and the test can
		// see it unregister on teardown.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Host host = new Host(activity.av);
		host.create();
		host.frames(1);
		Thread render = activity.av.mThread;
		Bitmap background = activity.av.db;
		assertTrue(shadowOf(sensors).hasListener(activity.av));
		host.destroy();
		assertFalse(render.isAlive());
		assertTrue(background.isRecycled());
		assertNull(activity.av.getDraw(2));
		assertFalse(shadowOf(sensors).hasListener(activity.av));
	}

	@Test
	public void backShowsThePlayButtonWhichPlaysTheWallpaperAgain() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		Host host = new Host(activity.av);
		host.create();
		host.frames(1);
		activity.back();
		host.destroy();
		Button play = activity.findViewById(R.id.play);
		assertEquals("Play", play.getText().toString());

		play.performClick();
		// Idling the main looper runs the work posted by the click before the view's attachment is
		// checked. After that a second host.create must render the bug again.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.av.isAttachedToWindow());
		host.create();
		Bitmap frame = host.frames(2);
		host.destroy();
		assertTrue(Host.count(frame, BUG_1) + Host.count(frame, BUG_2) > 300);
	}
}
