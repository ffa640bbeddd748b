/*
 * Keeps at most one MediaPlayer in a static field. playMusic stops and releases the current player
 * before it prepares and starts a new one from a raw resource of av.resApk, and stopMusic releases
 * it. Both methods lock the class, so calls from different threads can't interleave.
 */
package org.melnovio.imagemainbug;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one sound at a time from the raw resources of the playing package.
 */
public class Sounds {
	private static MediaPlayer player;

	public static synchronized void playMusic(AnimView av, String name) {
		stopMusic();
		int id = Tools.getRawId(av, name);
		if (id == 0) {
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		try {
			AssetFileDescriptor afd = av.resApk.openRawResourceFd(id);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepare();
			mp.start();
			// The player is stored only after start succeeds, so a player that failed is released
			// in the catch and never left for stopMusic.
			player = mp;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mp.release();
		}
	}

	public static synchronized void stopMusic() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
