/*
 * Tests the touch rules of the "touch" theme fixture by sending MotionEvents to the AnimView and
 * then checking element fields from getDraw, pixels of rendered frames and the MediaPlayer shadows
 * the view creates. Before each test, play() builds a fresh activity with that theme and renders
 * two frames, and stop() destroys the host afterwards. Every MediaPlayer created after setup is
 * recorded in sounds, so sounds.get(0) is the first sound the view started and an empty list means
 * no sound was played.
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
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.jalmelio.draw.Draw;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The touch rules on src/test/theme/assets/touch, with MotionEvents on the view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {
	/**
	 * Filled by the create listener in play(), in creation order.
	 */
	final List<ShadowMediaPlayer> sounds = new ArrayList<>();
	AnimView av;
	Host host;

	@Before
	public void play() throws Exception {
		// Each media source reports a 60000 ms duration with no preparation delay, so a sound
		// stays STARTED long enough to be seen before the view ends it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		// loads the player before the timed touches, so that the first sound starts at once
		new MediaPlayer().release();
		// Set after the warm-up player is released, so that player never appears in sounds.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		host = Host.theme(activity, "touch");
		av = activity.av;
		host.frames(2);
	}

	@After
	public void stop() throws Exception {
		host.destroy();
	}

	void touch(int action, float x, float y) {
		Host.touch(av, action, x, y);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void aTapOnAPressElementShowsItsPressImageCentredUntilItsLoopEnds() throws Exception {
		Draw element = av.getDraw(3);
		// A tap at 70,190 puts the press image at 40,120. The pixel at 25,105 stays GREEN while
		// playState is 2 and turns BLUE once it leaves 2.
		tap(70, 190);
		Bitmap pressed = host.frames(2);
		assertEquals(2, element.playState);
		assertEquals(40, element.pressDraw.x, 0);
		assertEquals(120, element.pressDraw.y, 0);
		assertTrue(Host.near(Host.at(pressed, 70, 150), CYAN));
		assertTrue(Host.near(Host.at(pressed, 25, 105), GREEN));
		host.until(() -> element.playState != 2);
		assertTrue(Host.near(Host.at(host.frames(2), 25, 105), BLUE));
	}

	@Test
	public void tochType1And2TakeTurnsHoldingTheMovementWithPressImageAndSound() throws Exception {
		Draw element = av.getDraw(5);
		// The sound is already STARTED on ACTION_DOWN, before any frame is drawn.
		touch(MotionEvent.ACTION_DOWN, element.x + 20, 135);
		assertEquals(State.STARTED, sounds.get(0).getState());
		touch(MotionEvent.ACTION_UP, element.x + 20, 135);
		host.frames(1);
		// x is read one frame after the touch, and three more frames must leave it unchanged while
		// tochType is 2.
		float held = element.x;
		host.frames(3);
		assertEquals(held, element.x, 0);
		assertEquals(2, element.playState);
		assertEquals(2, element.ownImg.tochType);

		// The second tap turns tochType back to 1, so x grows again and the first sound reaches
		// END.
		tap(element.x + 20, 135);
		host.frames(1);
		float moving = element.x;
		host.frames(3);
		assertTrue(element.x > moving);
		assertEquals(1, element.ownImg.tochType);
		assertEquals(State.END, sounds.get(0).getState());
	}

	@Test
	public void tochType3FollowsTheFingerWhileItStaysInsideThePath() throws Exception {
		Draw element = av.getDraw(7);
		// Element 7 starts at x 300. The move from 340,340 to 380,360 shifts it by the finger's
		// 40,20, giving 340,320. The move to 470,360 leaves it at 340, outside the path. The final
		// move, from 380,360 to 360,380, shifts it by -20,+20 to 320,340, so the rejected move did
		// not change the reference point.
		touch(MotionEvent.ACTION_DOWN, 340, 340);
		touch(MotionEvent.ACTION_MOVE, 380, 360);
		assertEquals(340, element.x, 0);
		assertEquals(320, element.y, 0);
		Thread.sleep(150);
		touch(MotionEvent.ACTION_MOVE, 470, 360);
		assertEquals(340, element.x, 0);
		Thread.sleep(150);
		touch(MotionEvent.ACTION_MOVE, 360, 380);
		touch(MotionEvent.ACTION_UP, 360, 380);
		assertEquals(320, element.x, 0);
		assertEquals(340, element.y, 0);
	}

	@Test
	public void touchElementsShowWhileAFingerIsDownAndClickElementsForClickTime() throws Exception {
		Draw click = av.getDraw(9);
		// Both the touch element at 30,310 and the click element at 30,410 are GREEN before any
		// finger is down.
		assertTrue(Host.near(Host.at(host.frames(1), 30, 310), GREEN));
		assertTrue(Host.near(Host.at(host.frames(1), 30, 410), GREEN));
		touch(MotionEvent.ACTION_DOWN, 60, 440);
		Bitmap down = host.frames(2);
		touch(MotionEvent.ACTION_UP, 60, 440);
		Bitmap up = host.frames(2);
		// The touch element turns WHITE only while the finger is down. The click element turns RED
		// after the finger lifts and goes back to GREEN once click clears, which is also when its
		// sound ends.
		assertTrue(Host.near(Host.at(down, 30, 310), WHITE));
		assertTrue(Host.near(Host.at(up, 30, 310), GREEN));
		assertTrue(Host.near(Host.at(up, 30, 410), RED));
		assertEquals(State.STARTED, sounds.get(0).getState());
		host.until(() -> !click.click);
		assertTrue(Host.near(Host.at(host.frames(2), 30, 410), GREEN));
		assertEquals(State.END, sounds.get(0).getState());
	}

	@Test
	public void movestate4PutsTheElementUnderTheFinger() throws Exception {
		// Element 2 lands 20 up and 20 left of the finger: a tap at 240,700 gives 220,680.
		tap(240, 700);
		Bitmap frame = host.frames(2);
		assertEquals(220, av.getDraw(2).x, 0);
		assertEquals(680, av.getDraw(2).y, 0);
		assertTrue(Host.near(Host.at(frame, 240, 700), WHITE));
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp")
	public void onATallViewATapIsMappedBackPastTheCentringShift() throws Exception {
		// The view here is taller than the layout, yet a tap at x 100 still gives x 80, the same
		// 20 offset as on the default screen, and the finger's pixel is WHITE.
		tap(100, 600);
		Bitmap frame = host.frames(2);
		assertEquals(80, av.getDraw(2).x, 0);
		assertTrue(Host.near(Host.at(frame, 100, 600), WHITE));
	}

	@Test
	public void releaseKeyframesPlayOnceAfterTheFingerLifts() throws Exception {
		Draw element = av.getDraw(10);
		// Element 10 rests at y 500 until touched. After the release its keyframes move it down,
		// bring it back below 520 and then leave y unchanged over five more frames.
		host.frames(3);
		assertEquals(500, element.y, 0);
		tap(400, 700);
		host.frames(4);
		assertTrue(element.y > 500);
		host.frames(15);
		float rest = element.y;
		assertTrue(rest < 520);
		host.frames(5);
		assertEquals(rest, element.y, 0);
	}

	@Test
	public void aTapOutsideEveryElementChangesNothing() throws Exception {
		// 400,700 hits no element, so every checked element keeps its starting value: playState 0,
		// tochType 1, x 300, and no sound is made.
		tap(400, 700);
		host.frames(2);
		assertEquals(0, av.getDraw(3).playState);
		assertEquals(1, av.getDraw(5).ownImg.tochType);
		assertEquals(300, av.getDraw(7).x, 0);
		assertTrue(sounds.isEmpty());
	}
}
