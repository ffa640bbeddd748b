package org.melnovio.imagemainbug;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does the host's part for AnimView's surface under Robolectric, whose holder never calls the
 * callbacks and lends no canvas: it calls them, and lends the render loop a canvas backed by a
 * bitmap of the view's size, keeping a copy of each frame posted.
 */
public class Host {
	/** The colours of the test art in src/test/theme/res/raw. */
	public static final int RED = Color.rgb(220, 30, 30), GREEN = Color.rgb(30, 160, 60), BLUE = Color.rgb(30, 30, 220),
			CYAN = Color.rgb(0, 200, 200), MAGENTA = Color.rgb(200, 0, 200), YELLOW = Color.rgb(240, 220, 20),
			WHITE = Color.WHITE;
	final AnimView av;
	final Bitmap screen;
	private Bitmap posted;
	private int frames;
	/** The most saves that a posted canvas still held; a frame that restores what it saved leaves 1. */
	public volatile int saves;

	/**
	 * Keeps target/themes/name.apk, which the build makes from src/test/theme, where theme apks
	 * are kept, and shows new AnimView(activity, "name.apk") with its surface created.
	 */
	public static Host theme(WallpaperActivity activity, String name) throws IOException {
		// The state is set to mounted so the checks for a theme on external storage pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Tools.getThemePath(activity));
		dir.mkdirs();
		// REPLACE_EXISTING lets several tests copy the same theme into one sandbox.
		Files.copy(Paths.get("target/themes", name + ".apk"), new File(dir, name + ".apk").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		activity.av = new AnimView(activity, name + ".apk");
		activity.play();
		// The looper is idled so work posted by play runs before the surface is created.
		shadowOf(Looper.getMainLooper()).idle();
		Host host = new Host(activity.av);
		host.create();
		return host;
	}

	public Host(AnimView av) {
		this.av = av;
		// One bitmap is reused for every frame, so anything a frame does not overdraw stays from
		// the frame before.
		screen = Bitmap.createBitmap(av.getWidth(), av.getHeight(), Bitmap.Config.ARGB_8888);
		// All holder methods except lock and post still go to Robolectric's holder.
		SurfaceHolder fake = av.mSurfaceHolder;
		av.mSurfaceHolder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						// Each frame gets a new canvas, so its save count starts at 1.
						return new Canvas(screen);
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						saves = Math.max(saves, ((Canvas) args[0]).getSaveCount());
						// The frame is copied, because the next frame draws over screen.
						posted(screen.copy(Bitmap.Config.ARGB_8888, false));
						return null;
					}
					return method.invoke(fake, args);
				});
	}

	/**
	 * Called on the render thread. notifyAll wakes frames() waiting on the same monitor.
	 */
	private synchronized void posted(Bitmap frame) {
		posted = frame;
		frames++;
		notifyAll();
	}

	public void create() {
		for (SurfaceHolder.Callback c : shadowOf(av).getFakeSurfaceHolder().getCallbacks()) {
			// The proxy holder is passed, so the loop that the callbacks start draws on screen.
			c.surfaceCreated(av.mSurfaceHolder);
		}
	}

	/** Waits until the wallpaper has loaded and n more frames are posted; returns the last one. */
	public synchronized Bitmap frames(int n) throws InterruptedException {
		// A single ten-second deadline covers both waits. On timeout, the frame posted last is
		// returned, or null if there is none, and no exception is thrown.
		long end = System.currentTimeMillis() + 10000;
		while (!av.isLoad && System.currentTimeMillis() < end) {
			// wait releases the monitor so posted can run meanwhile.
			wait(10);
		}
		// Only frames posted after this call are counted.
		int until = frames + n;
		while (frames < until && System.currentTimeMillis() < end) {
			wait(10);
		}
		return posted;
	}

	/** Renders frames until done holds, failing after ten seconds. */
	public void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			frames(1);
		}
	}

	/** Destroys the surface and waits for the render thread to end. */
	public void destroy() throws InterruptedException {
		// The thread is read before the callbacks run, so the one joined is the one they stop.
		Thread render = av.mThread;
		for (SurfaceHolder.Callback c : shadowOf(av).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(av.mSurfaceHolder);
		}
		if (render != null) {
			// If the thread is still running after 5 seconds, the test goes on without failing.
			render.join(5000);
		}
	}

	/** The screen point, on a view width wide, where the point x,y of the 480x800 design space is drawn. */
	static float[] drawn(int width, float x, float y) {
		float scale = Math.max(AnimView.scalex, AnimView.scaley);
		// The larger scale is used, centred across the width. Example: with scale 2 on a 720-wide
		// view, x 240 goes to (720 - 960) / 2 + 480, which is 360.
		return new float[] { (width - 480 * scale) / 2 + x * scale, y * scale };
	}

	/** Sends av a MotionEvent at the screen point where the point x,y of the design space is drawn. */
	public static void touch(AnimView av, int action, float x, float y) {
		float[] p = drawn(av.getWidth(), x, y);
		av.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
	}

	/** The number of pixels of b within a small distance of the colour rgb. */
	public static int count(Bitmap b, int rgb) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				n += near(b.getPixel(x, y), rgb) ? 1 : 0;
			}
		}
		return n;
	}

	/** The pixel of a frame at the point x,y of the 480x800 design space. */
	public static int at(Bitmap frame, float x, float y) {
		float[] p = drawn(frame.getWidth(), x, y);
		// The point is truncated to whole pixels.
		return frame.getPixel((int) p[0], (int) p[1]);
	}

	public static boolean near(int pixel, int rgb) {
		// Each channel must be within 11, and alpha must be over 240, so a half-transparent pixel
		// never counts as near.
		return Math.abs(Color.red(pixel) - Color.red(rgb)) < 12 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 12
				&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 12 && Color.alpha(pixel) > 240;
	}
}
