package org.melnovio.imagemainbug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * Shared helpers: raw resources of the playing package, bitmap scaling, time, random numbers and
 * theme apks kept on external storage.
 */
public class Tools {
	/** The package whose raw resources getBitmap, getInputStream and Sounds read. */
	public static String packageName;
	/**
	 * This one generator is shared by every getRendInt call.
	 */
	private static final Random random = new Random();

	/** The id of the raw resource name in av.resApk, or 0 when there is none. */
	static int getRawId(AnimView av, String name) {
		// The id is looked up in whichever package getUninstallAPKResources loaded last.
		return av.resApk.getIdentifier(name, "raw", packageName);
	}

	public static Bitmap getBitmap(AnimView av, String name) throws IOException {
		InputStream in = getInputStream(av, name);
		if (in == null) {
			throw new IOException("no raw resource " + name);
		}
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		if (b == null) {
			throw new IOException("not an image: " + name);
		}
		return b;
	}

	/** The raw resource name as a stream, or null when there is none. */
	public static InputStream getInputStream(AnimView av, String name) {
		int id = name == null ? 0 : getRawId(av, name);
		return id == 0 ? null : av.resApk.openRawResource(id);
	}

	public static void drawImage(Canvas c, Bitmap b, int x, int y, int w, int h) {
		// A null source rectangle means the whole bitmap. The filter flag smooths it when scaled.
		c.drawBitmap(b, null, new Rect(x, y, x + w, y + h), new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	/** b scaled to w x h, always a new bitmap that the caller may recycle. */
	public static Bitmap creatBitmap(Bitmap b, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawImage(new Canvas(out), b, 0, 0, w, h);
		return out;
	}

	public static long systemTime() {
		return System.currentTimeMillis();
	}

	/** A random int r with min <= r < max. */
	public static int getRendInt(int max, int min) {
		// max must be greater than min, or nextInt throws IllegalArgumentException. Note that max
		// comes first. Example: getRendInt(10, 5) gives 5 to 9.
		return min + random.nextInt(max - min);
	}

	public static int getRendInt(int max) {
		return getRendInt(max, 0);
	}

	public static <T> T[] addArrayElement(T[] array, T element) {
		// The result is a new array one longer, keeping the runtime type of array; array itself is
		// unchanged.
		T[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = element;
		return result;
	}

	/** The folder on external storage where theme apks are kept. */
	public static String getThemePath(Context context) {
		return Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/";
	}

	public static boolean isHavePathInSdk(String path) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& new File(path).exists();
	}

	/**
	 * Resources over a theme apk that is not installed, with packageName set to its package; null
	 * when the apk is missing or can't be read.
	 */
	public static Resources getUninstallAPKResources(Context context, String apkName) {
		String path = getThemePath(context) + apkName;
		// isFile also rejects a directory that has the apk's name.
		if (!new File(path).isFile()) {
			return null;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		if (info == null) {
			return null;
		}
		try {
			// Assets are loaded from an apk path through reflection, because addAssetPath is not
			// public API.
			AssetManager am = AssetManager.class.newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, path);
			Resources app = context.getResources();
			Resources res = new Resources(am, app.getDisplayMetrics(), app.getConfiguration());
			// Set only on success, so a failed load keeps the previous package for getRawId.
			packageName = info.packageName;
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
