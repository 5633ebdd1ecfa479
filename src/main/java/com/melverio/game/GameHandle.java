package com.melverio.game;

/**
 * Sound output of the game. Sound ids are the indices of the raw sounds the handle was built
 * with.
 */
public interface GameHandle {
	/**
	 * id is an index into the raw sounds; GameBase ignores ids out of range.
	 */
	void playSound(int id);

	/** Starts the looping sound; returns its stream id, or 0 if nothing plays. */
	int startSound();

	/** Stops a stream returned by startSound; 0 is ignored. */
	void stopSound(int streamId);

	/** Pauses every stream, the looping ones included. */
	void pauseMusic();

	void resumeMusic();

	void stopAll();

	void dispose();
}
