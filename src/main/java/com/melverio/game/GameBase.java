package com.melverio.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * GameHandle on a SoundPool. Until loadAssets is called the handle plays nothing.
 */
public class GameBase implements GameHandle {
	private final int maxStreams;
	private final int loopSound;
	protected SoundPool soundPool = null;
	private int[] soundIds = new int[0];
	/**
	 * Stream ids from startSound, kept so stopAll can stop the loops; every access is synchronized
	 * on the list itself.
	 */
	private final ArrayList<Integer> loopStreams = new ArrayList<Integer>();

	/**
	 * @param maxStreams
	 *            streams the pool plays at once.
	 * @param loopSound
	 *            sound id that startSound loops.
	 */
	protected GameBase(int maxStreams, int loopSound) {
		this.maxStreams = maxStreams;
		this.loopSound = loopSound;
	}

	/**
	 * Loads the raw sounds; a sound's id is its index in sounds. No music track is played, so
	 * music may be null.
	 */
	@SuppressWarnings("deprecation")
	protected void loadAssets(Context context, int[] sounds, int[] music, int priority) {
		// SoundPool loads asynchronously, so a sound played right after loadAssets may not sound
		// yet.
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[sounds.length];
		for (int i = 0; i < sounds.length; i++) {
			// soundIds[i] is the pool's id for sounds[i]; playSound takes the index i.
			soundIds[i] = soundPool.load(context, sounds[i], priority);
		}
	}

	/** A new handle of its own that plays nothing. */
	public static GameHandle createInstance(Activity activity) {
		// Zero streams and loop id -1; soundPool stays null, so every call returns early.
		return new GameBase(0, -1);
	}

	@Override
	public void playSound(int id) {
		// Read once into a local so a concurrent dispose cannot null it between the check and the
		// play.
		SoundPool pool = soundPool;
		if (pool == null || id < 0 || id >= soundIds.length) {
			return;
		}
		// Full volume on both sides, priority 1, no loop, normal rate.
		pool.play(soundIds[id], 1f, 1f, 1, 0, 1f);
	}

	@Override
	public int startSound() {
		SoundPool pool = soundPool;
		if (pool == null || loopSound < 0 || loopSound >= soundIds.length) {
			return 0;
		}
		// Loop -1 repeats until stopped; play returns 0 when the pool cannot start the stream.
		int streamId = pool.play(soundIds[loopSound], 1f, 1f, 1, -1, 1f);
		if (streamId != 0) {
			synchronized (loopStreams) {
				loopStreams.add(streamId);
			}
		}
		return streamId;
	}

	@Override
	public void stopSound(int streamId) {
		SoundPool pool = soundPool;
		if (pool == null || streamId == 0) {
			return;
		}
		pool.stop(streamId);
		synchronized (loopStreams) {
			// Integer.valueOf selects remove(Object); remove(int) would remove by index.
			loopStreams.remove(Integer.valueOf(streamId));
		}
	}

	@Override
	public void pauseMusic() {
		if (soundPool != null) {
			// autoPause pauses every active stream, loops included.
			soundPool.autoPause();
		}
	}

	@Override
	public void resumeMusic() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
	}

	@Override
	public void stopAll() {
		SoundPool pool = soundPool;
		if (pool == null) {
			return;
		}
		synchronized (loopStreams) {
			for (int i = 0; i < loopStreams.size(); i++) {
				pool.stop(loopStreams.get(i));
			}
			loopStreams.clear();
		}
	}

	@Override
	public void dispose() {
		SoundPool pool = soundPool;
		// Cleared before release so later calls see null and return early.
		soundPool = null;
		if (pool != null) {
			pool.release();
		}
		synchronized (loopStreams) {
			loopStreams.clear();
		}
	}
}
