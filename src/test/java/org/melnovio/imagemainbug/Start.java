package org.melnovio.imagemainbug;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: launches WallpaperActivity, lets a few frames
 * render and writes the last one to target/screen.png. Run it with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		Host host = new Host(activity.av);
		host.create();
		// Only the last of the 20 frames is kept and written out; earlier frames are discarded.
		Bitmap last = host.frames(20);
		// The host is torn down before the file is written, so the render thread has stopped by
		// the time the bitmap is compressed.
		host.destroy();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			last.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png, " + last.getWidth() + "x" + last.getHeight());
	}
}
