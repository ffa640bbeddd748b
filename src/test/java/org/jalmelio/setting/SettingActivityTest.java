/*
 * Drives SettingActivity through item clicks on its list, idling the main looper so that dialogs
 * show. It then checks the default shared preferences and the bitmap of the hue preview.
 */
package org.jalmelio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melnovio.imagemainbug.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
	SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

	/** Clicks row n of the settings list and returns the dialog that it opens, if any. */
	AlertDialog click(int n) {
		ListView list = activity.getListView();
		// No view is passed; the position and the id are both n.
		list.performItemClick(null, n, n);
		// Runs posted work, such as showing the dialog, before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theScreenStoresTheChosenFpsAndQuickSettings() {
		assertEquals(4, activity.getListView().getAdapter().getCount());
		// Row 1 turns quick settings on, and row 2 opens the fps dialog, whose choice at index 1
		// must be stored as the string "20".
		click(1);
		AlertDialog fps = click(2);
		fps.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(activity);
		assertTrue(stored.getBoolean("quick_settings", false));
		assertEquals("20", stored.getString("fps", null));
	}

	@Test
	public void theRedSliderTintsTheHuePreview() {
		AlertDialog hue = click(0);
		ImageView preview = hue.findViewById(R.id.iv_img);
		assertEquals(Color.rgb(200, 200, 200), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 5));
		((SeekBar) hue.findViewById(1)).setProgress(100);
		Bitmap tinted = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		assertEquals(Color.rgb(200, 100, 100), tinted.getPixel(5, 5));
	}
}
