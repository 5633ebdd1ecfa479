package com.melverio.fruitcut_bysc;

import com.melverio.game.GameHandle;

/**
 * Statics shared by the play code, set by GameContext before it builds its modules.
 */
public class Globals {

    /**
     * This is private, so only init changes it.
     */
    private static GameContext context = null;

    /** The texture table of the current game context. */
    public static TextureTable textures = null;

    /** Plays through whatever sound handle the game context holds at the time of the call. */
    public static final GameHandle sounds = new GameHandle() {
        // Each call looks up the handle afresh, so replacing context.sound takes effect at once.
        public void playSound(int id) {
            GameHandle h = current();
            if (h != null) {
                h.playSound(id);
            }
        }

        public int startSound() {
            GameHandle h = current();
            // With no handle, this returns 0.
            return h != null ? h.startSound() : 0;
        }

        public void stopSound(int id) {
            GameHandle h = current();
            if (h != null) {
                h.stopSound(id);
            }
        }

        public void pauseMusic() {
            GameHandle h = current();
            if (h != null) {
                h.pauseMusic();
            }
        }

        public void resumeMusic() {
            GameHandle h = current();
            if (h != null) {
                h.resumeMusic();
            }
        }

        public void stopAll() {
            GameHandle h = current();
            if (h != null) {
                h.stopAll();
            }
        }

        public void dispose() {
            GameHandle h = current();
            if (h != null) {
                h.dispose();
            }
        }
    };

    private static GameHandle current() {
        // The context is read once into a local, so an init(null) between the check and the use
        // cannot cause a NullPointerException.
        GameContext c = context;
        return c != null ? c.sound : null;
    }

    /** Milliseconds on the game clock. */
    public static long now() {
        // This throws a NullPointerException before init or after dispose.
        return context.getTime();
    }

    /** Sends a game message (a GameActivity.handleMessage case). */
    public static void sendMessage(int what) {
        context.sendMessage(what);
    }

    /** Points the statics at the given context; null clears them. */
    public static void init(GameContext c) {
        context = c;
        // textures follows the context and becomes null along with it.
        textures = c != null ? c.textures : null;
    }
}
