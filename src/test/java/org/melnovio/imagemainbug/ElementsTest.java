/*
 * Plays the elements theme through Host, reads the parsed description and the Draw objects behind
 * each element, and samples posted frames at points of the 480x800 design space. Colours are
 * compared with Host.near, which allows a small difference per channel and needs near-full
 * opacity. Each test starts with a fresh activity, and the host that play stores is destroyed
 * after it.
 */
package org.melnovio.imagemainbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.melnovio.imagemainbug.Host.RED;
import static org.melnovio.imagemainbug.Host.GREEN;
import static org.melnovio.imagemainbug.Host.BLUE;
import static org.melnovio.imagemainbug.Host.CYAN;
import static org.melnovio.imagemainbug.Host.WHITE;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import java.util.List;

import org.jalmelio.draw.Draw;
import org.jalmelio.draw.FramesDraw;
import org.jalmelio.draw.PicturesDraw;
import org.jalmelio.elments.Image;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The elements of src/test/theme/assets/elements, each in its own place of the top band or below it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElementsTest {
	WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
	Host host;

	Host play() throws Exception {
		host = Host.theme(activity, "elements");
		return host;
	}

	@After
	public void stop() throws Exception {
		// Destroying the host joins the render thread, so no loop keeps running into the next
		// test.
		host.destroy();
	}

	@Test
	public void theDescriptionIsReadWithEveryElementAndItsAnimations() throws Exception {
		play().frames(1);
		List<Image> images = activity.av.wallpapers.getImages();
		assertEquals(480, activity.av.wallpapers.getSw());
		assertEquals(50, AnimView.TIME_IN_FRAME);
		StringBuilder types = new StringBuilder();
		for (Image im : images) {
			types.append(im.type);
		}
		// One type digit per element in document order, so this string fixes both the count of
		// twelve and the order that getDraw indices follow.
		assertEquals("125533222223", types.toString());
		assertEquals("half", images.get(1).mask.src);
		assertEquals(2, images.get(6).getPositionAnimation().size());
		assertEquals(2, images.get(6).getScaleAnimation().size());
		assertEquals(3, images.get(5).getSourcesAnimation().size());
		// 220 and 800 are the design-space values after screen-size expressions are worked out.
		assertEquals(220, images.get(8).x);
		assertEquals(800, images.get(8).y);
	}

	/**
	 * Red at half opacity, masked to its left half, over the green background; and red at 300,300
	 * sized from 40 to 80 by its keyframes, cut at 360 by an 80x80 mask of its own at 320,300.
	 */
	@Test
	public void anImageShowsOnlyWhereItsMaskIsOpaqueWithNoTraceOfEarlierFrames() throws Exception {
		// Two frames in, and again eight frames later: the masked left half must be exactly the
		// same, so nothing from earlier frames builds up under it.
		Bitmap early = play().frames(2);
		Bitmap late = host.frames(8);
		int left = Host.at(early, 10, 20);
		// Red at half opacity over the green background gives about 0.5*220+0.5*30 = 125 red and
		// 0.5*30+0.5*160 = 95 green, inside these bounds.
		assertTrue(Color.red(left) > 45 && Color.green(left) < 150);
		assertEquals(left, Host.at(late, 10, 20));
		assertTrue(Host.near(Host.at(late, 30, 20), GREEN));
		// 350,370 lies inside both the red image and its mask, while 370,310 is past the cut at
		// 360 and shows the background.
		assertTrue(Host.near(Host.at(late, 350, 370), RED));
		assertTrue(Host.near(Host.at(late, 370, 310), GREEN));
	}

	@Test
	public void framesPlaySrc1ToSrcNAndTheirSourceKeyframes() throws Exception {
		Bitmap first = play().frames(2);
		FramesDraw numbered = (FramesDraw) activity.av.getDraw(5), sources = (FramesDraw) activity.av.getDraw(6);
		// Waits until both sequences have reached their third frame, then takes one more frame to
		// sample.
		host.until(() -> numbered.curFrame >= 2 && sources.curFrame >= 2);
		Bitmap second = host.frames(1);
		assertTrue(Host.near(Host.at(first, 320, 20), RED));
		assertTrue(Host.near(Host.at(second, 320, 20), BLUE));
		assertTrue(Host.near(Host.at(first, 420, 20), RED));
		assertTrue(Host.near(Host.at(second, 420, 20), BLUE));
		assertEquals(2, sources.title.length);
		// a tap shows the pressed sequence, its Source keyframes of state 1, centred on the element
		Host.touch(activity.av, MotionEvent.ACTION_DOWN, 430, 30);
		Host.touch(activity.av, MotionEvent.ACTION_UP, 430, 30);
		Bitmap pressed = host.frames(3);
		assertEquals(2, sources.playState);
		assertTrue(Host.near(Host.at(pressed, 450, 50), WHITE));
		// pic4 is missing: the fourth frame has no image of its own, and the sequence plays on
		FramesDraw missing = (FramesDraw) activity.av.getDraw(12);
		// Reaching frame 5 shows the sequence went past the missing fourth frame, and a live
		// render thread shows that nothing ended the loop.
		host.until(() -> missing.curFrame >= 5);
		assertTrue(activity.av.mThread.isAlive());
	}

	@Test
	public void aOneFramePictureAndAThreeFramePictureShowTheirFrames() throws Exception {
		Bitmap first = play().frames(2);
		PicturesDraw three = (PicturesDraw) activity.av.getDraw(4);
		host.until(() -> three.curFrame >= 2);
		Bitmap second = host.frames(1);
		assertTrue(Host.near(Host.at(first, 120, 20), CYAN));
		assertTrue(Host.near(Host.at(second, 120, 20), CYAN));
		assertTrue(Host.near(Host.at(first, 220, 20), RED));
		assertTrue(Host.near(Host.at(second, 220, 20), BLUE));
	}

	@Test
	public void keyframesMoveFadeTurnAndSizeAnElementAndPathTypeMovesOne() throws Exception {
		play().frames(5);
		Draw keyed = activity.av.getDraw(7), path = activity.av.getDraw(8);
		// After five frames every value must lie strictly between its keyframes, so the element is
		// still being interpolated.
		assertTrue(keyed.x > 0 && keyed.x < 200);
		assertTrue(keyed.anim_alpa < 255 && keyed.anim_alpa > 55);
		assertTrue(keyed.anim_angle > 0 && keyed.anim_angle < 90);
		assertTrue(keyed.anim_scaleW > 40 && keyed.anim_scaleW < 80);
		// two keyframes at time 0, then one at 3000: sizes stay within the keyframes'
		Draw twice = activity.av.getDraw(10);
		assertTrue(twice.anim_scaleW >= 20 && twice.anim_scaleW <= 80);
		assertTrue(activity.av.mThread.isAlive());
		// The path-type element must have moved off x 0 and be below y 600.
		assertTrue(path.x > 0 && path.y > 600);
	}
}
