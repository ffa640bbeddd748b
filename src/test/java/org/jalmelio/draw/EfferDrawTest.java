/*
 * Tests EfferDraw particles under Robolectric in two ways: through a theme played by Host with a
 * shadow accelerometer, and by building EfferDraw directly and painting it onto a bitmap canvas.
 * The direct tests reset static AnimView sensor and touch fields first, because those fields are
 * shared by every test in the run.
 */
package org.jalmelio.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.jalmelio.elments.Effers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melnovio.imagemainbug.AnimView;
import org.melnovio.imagemainbug.Host;
import org.melnovio.imagemainbug.WallpaperActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EfferDrawTest {
	WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();

	@Test
	public void particlesSpawnFallAndDriftWithTheAccelerometer() throws Exception {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the theme starts; sensor events sent later reach
		// whichever listeners are registered by then.
		shadowOf(sensors).addSensor(accelerometer);
		Host host = Host.theme(activity, "effer");
		host.frames(8);
		// Index 2 must be the EfferDraw of the effer theme, or the cast fails.
		EfferDraw effer = (EfferDraw) activity.av.getDraw(2);
		assertTrue(effer.effects.size() >= 2);
		EfferDraw.BimapEffer particle = effer.effects.get(0);
		float x = particle.curx, y = particle.cury;
		// A value of 20 on x: after five more frames the particle must have fallen more than 5 and
		// drifted more than 30 towards smaller x.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 20, 0, 0 }).build());
		host.frames(5);
		// Destroying first joins the render thread, so the particle fields read below no longer
		// change.
		host.destroy();
		assertTrue(particle.cury > y + 5);
		assertTrue(particle.curx < x - 30);
		assertTrue(effer.effects.size() <= 4);
	}

	/** Each draw counts alpa up by 15 from 0 and gives it to the paint. */
	@Test
	public void aParticleFadesIn() throws Exception {
		// These statics persist across tests, so they are zeroed to keep sensor drift or touches
		// from moving or adding particles.
		AnimView.sensorX = 0;
		AnimView.sensorY = 0;
		AnimView.touchCount = 0;
		Effers image = new Effers();
		image.src = "bug_crawl_1";
		EfferDraw effer = new EfferDraw(activity, activity.av, image);
		effer.addEffer(100, 100, 0.5f, 0.5f);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		effer.paint(new Canvas(screen));
		// The delta of 1 allows rounding. Twenty-one paints at 15 each would reach 315, so the
		// later check of 255 holds only if alpha stops at 255.
		assertEquals(15, maxAlpha(screen), 1);
		for (int i = 0; i < 20; i++) {
			// Erasing between paints makes maxAlpha read only the latest paint and not blending
			// that builds up.
			screen.eraseColor(0);
			effer.paint(new Canvas(screen));
		}
		assertEquals(255, maxAlpha(screen));
	}

	/** With moveAction 1 a particle rises; once past the top it is dropped, making room for new ones. */
	@Test
	public void aRisingParticleIsDroppedOncePastTheTop() throws Exception {
		AnimView.sensorX = 0;
		AnimView.sensorY = 0;
		AnimView.touchCount = 0;
		AnimView.sh = 800;
		Effers image = new Effers();
		image.src = "bug_crawl_1";
		image.moveAction = 1;
		EfferDraw effer = new EfferDraw(activity, activity.av, image);
		// The particle starts at y 30; after ten paints it must still be there, and after sixty
		// more it must be gone.
		effer.addEffer(100, 30, 0.5f, 0.5f);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			effer.paint(canvas);
		}
		assertEquals(1, effer.effects.size());
		for (int i = 0; i < 60; i++) {
			effer.paint(canvas);
		}
		assertEquals(0, effer.effects.size());
	}

	/**
	 * Scans every pixel and returns the highest alpha, 0 for a fully transparent bitmap.
	 */
	static int maxAlpha(Bitmap b) {
		int max = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				max = Math.max(max, Color.alpha(b.getPixel(x, y)));
			}
		}
		return max;
	}
}
