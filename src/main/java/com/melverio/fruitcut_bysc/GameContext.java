package com.melverio.fruitcut_bysc;

import android.os.Handler;

import com.melverio.fruitcut_bysc.model.FruitLoader;
import com.melverio.fruitcut_bysc.motion.FruitSpawner;
import com.melverio.fruitcut_bysc.play.Backdrop;
import com.melverio.fruitcut_bysc.play.BladeHint;
import com.melverio.fruitcut_bysc.play.FruitEffects;
import com.melverio.fruitcut_bysc.play.FruitManager;
import com.melverio.fruitcut_bysc.play.GameHud;
import com.melverio.fruitcut_bysc.play.ParticleSystem;
import com.melverio.fruitcut_bysc.play.SliceManager;
import com.melverio.fruitcut_bysc.sprite.FruitSprite;
import com.melverio.game.GameHandle;
import com.melverio.game.timer.GameTimer;

/**
 * The game context: the game clock and message channel, plus the play modules every scene shares.
 */
public class GameContext extends GameTimer {

    public final TextureTable textures;
    public final Backdrop backdrop;
    public final ParticleSystem particleSystem;
    public final FruitManager fruitManager;
    public final FruitEffects fruitEffects;
    public final SliceManager sliceManager;
    public final GameHud gameHud;
    public final BladeHint bladeHint;
    public final FruitSpawner fruitSpawner;

    /** The current sound handle; replaced when the sound setting changes. */
    public GameHandle sound;

    public GameContext(GameActivity activity, Handler handler, FruitLoader loader,
            TextureTable textures) {
        super(activity, handler);
        // This must come before Globals.init, which copies textures from this context. If it were
        // set later, Globals.textures would stay null.
        this.textures = textures;
        // The modules read Globals while they are built.
        Globals.init(this);

        // Every module is built after Globals.init, so each can read the statics in its
        // constructor.
        this.backdrop = new Backdrop(this);
        this.particleSystem = new ParticleSystem(this);
        // SliceManager and FruitSpawner take the fruit manager from this context.
        this.fruitManager = new FruitManager(this);
        this.fruitManager.setListener(null);
        this.fruitEffects = new FruitEffects(this);
        this.sliceManager = new SliceManager(this);
        this.gameHud = new GameHud(this);
        this.bladeHint = new BladeHint(this);
        this.fruitSpawner = new FruitSpawner(this, -0.85f);
    }

    /** Milliseconds on the game clock, which stands still between updates and while paused. */
    public long getTime() {
        // Integer division truncates, so 1,500,999,999 ns reads as 1500 ms.
        return getTotalNanos() / 1000000;
    }

    /** A touch move from the UI thread becomes a blade segment. */
    public void onTouchMove(float x, float y, float len, float dx, float dy, float deg, float rad) {
        sliceManager.spawn(x, y, len, dx, dy, deg, rad);
    }

    /**
     * Restarts the fade of a panel that the scene draws while it is not active.
     */
    public void restartFade(FruitSprite sprite) {
        // Every field the fade reads is reset, so a panel that faded before starts again from full
        // alpha.
        sprite.active = false;
        sprite.finished = false;
        sprite.phase = 0;
        sprite.alpha = 1f;
        sprite.fallTimer = 20f;
        sprite.gravity = -0.05f;
    }

    public void dispose() {
        // The modules are released while Globals is still set. After init(null), Globals.now and
        // sendMessage throw until a new context is built.
        fruitManager.clearAll();
        sliceManager.clearAll();
        fruitEffects.releaseAll();
        particleSystem.releaseAll();
        Globals.init(null);
    }
}
