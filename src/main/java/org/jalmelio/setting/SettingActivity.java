/*
 * Settings screen built from the setting preference XML. It gives the "hue" slider dialog its
 * preview bitmap and registers itself as the change listener for three other preferences,
 * accepting every new value.
 */
package org.jalmelio.setting;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.melnovio.imagemainbug.R;

public class SettingActivity extends PreferenceActivity implements 
Preference.OnPreferenceChangeListener {
	private static final String LIVEPAPER_PREFERENCES = "cai.preferences.livepaper";
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.setting);
			// The "hue" key must be declared as a SeekBarPreference in the XML, or this cast
			// fails. The bitmap has to be handed over here, before the dialog binds its view and
			// reads it.
			SeekBarPreference hue = (SeekBarPreference) findPreference("hue");
			// Decoded mutable: initBp tints a copy, which createBitmap makes only of a mutable bitmap.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			hue.setImageView(BitmapFactory.decodeResource(getResources(), R.drawable.jalmelio_preview_thumb, options), 0);
			
			findPreference("quick_settings").setOnPreferenceChangeListener(this);
			findPreference("fps").setOnPreferenceChangeListener(this);
			findPreference("step").setOnPreferenceChangeListener(this);
			

		}


		 

//Preference 值改变事件
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if(preference.getKey().equals("quick_settings")){
			if(newValue.toString().equals("true")){
				
			}
			}
			// Returning true for every key lets each new value be saved.
			return true;
		}

		
		
	
}
