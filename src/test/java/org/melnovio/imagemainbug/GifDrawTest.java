/*
 * Plays the gif theme through Host and samples posted frames at design-space points. The second
 * test runs on a 480x800 view, so the design space and the screen coincide, and it checks the save
 * count that Host recorded.
 */
package org.melnovio.imagemainbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.melnovio.imagemainbug.Host.RED;
import static org.melnovio.imagemainbug.Host.GREEN;
import static org.melnovio.imagemainbug.Host.BLUE;

import android.graphics.Bitmap;

import org.jalmelio.draw.GifDraw;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDrawTest {
	/** two.gif: a red frame, then one blue on the left and transparent on the right, 1000 ms each. */
	@Test
	public void aMainGifPlaysItsFramesAndOneThatIsNoGifDrawsNothing() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		Host host = Host.theme(activity, "gif");
		Bitmap first = host.frames(3);
		GifDraw gif = (GifDraw) activity.av.getDraw(2);
		// Waits until the GIF element has reached its third frame, then takes one more frame to
		// sample.
		host.until(() -> gif.curFrame >= 2);
		Bitmap second = host.frames(1);
		host.destroy();

		assertTrue(Host.near(Host.at(first, 10, 20), RED));
		assertTrue(Host.near(Host.at(first, 30, 20), RED));
		assertTrue(Host.near(Host.at(second, 10, 20), BLUE));
		// The right half of the second GIF frame is transparent, so the red from the first frame
		// stays there.
		assertTrue(Host.near(Host.at(second, 30, 20), RED));
		assertTrue(Host.near(Host.at(second, 120, 20), GREEN));
		assertTrue(Host.near(Host.at(second, 220, 20), BLUE));
	}

	/** On a 480x800 view the elements draw straight onto the canvas that the host lends. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void aGifOrFramesFadedToNothingLeavesTheCanvasAsItFoundIt() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		Host host = Host.theme(activity, "gif");
		Bitmap frame = host.frames(3);
		host.destroy();

		assertEquals(480, frame.getWidth());
		// Both points show the green background: an element faded to nothing must draw nothing
		// over it.
		assertTrue(Host.near(Host.at(frame, 320, 20), GREEN));
		assertTrue(Host.near(Host.at(frame, 420, 120), GREEN));
		// A save count of 1 means that every posted canvas had all of its saves restored.
		assertEquals(1, host.saves);
	}
}
