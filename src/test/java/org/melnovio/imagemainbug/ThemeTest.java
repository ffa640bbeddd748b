/*
 * Checks theme loading for WallpaperActivity. One test plays the "theme" fixture through
 * Host.theme, samples two pixels of a rendered frame and then deletes theme.apk and its folder so
 * that isHaveRes reports false again. The other test builds an AnimView on an apk name that does
 * not exist, drives its surface callbacks by hand and expects no resource apk and no render
 * thread.
 */
package org.melnovio.imagemainbug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.melnovio.imagemainbug.Host.GREEN;
import static org.melnovio.imagemainbug.Host.MAGENTA;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {
	@Test
	public void aThemeApkOnExternalStoragePlaysItsOwnDescriptionAndArt() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		// A fresh activity has no theme on storage, so the true result later comes from
		// Host.theme.
		assertFalse(AnimView.isHaveRes(activity));
		Host host = Host.theme(activity, "theme");
		Bitmap frame = host.frames(2);
		host.destroy();

		assertTrue(AnimView.isHaveRes(activity));
		assertTrue(Host.near(Host.at(frame, 5, 5), GREEN));
		assertTrue(Host.near(Host.at(frame, 120, 120), MAGENTA));
		// The apk goes before its folder because File.delete removes a directory only when it is
		// empty.
		new File(Tools.getThemePath(activity), "theme.apk").delete();
		new File(Tools.getThemePath(activity)).delete();
		assertFalse(AnimView.isHaveRes(activity));
	}

	@Test
	public void anApkThatIsNotThereLeavesTheViewBlank() throws Exception {
		WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		AnimView av = new AnimView(activity, "missing.apk");
		activity.av = av;
		activity.play();
		av.surfaceCreated(av.getHolder());
		av.surfaceDestroyed(av.getHolder());
		assertNull(av.resApk);
		assertNull(av.mThread);
	}
}
