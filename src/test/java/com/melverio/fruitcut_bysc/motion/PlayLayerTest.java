/*
 * Builds one resumed GameContext per test over the 800x480 textures, the loaded fruit models and a
 * main-looper handler that records message ids. The tests then exercise its parts: model buffers
 * from the loader, blade segments cutting sprites, the spawner's launch arcs and split launches,
 * the blade hint's cycle, the pausable clock, and the routing of messages and sounds through
 * Globals to the context. setUp initialises the static Vec2 and Vector3 pools first, before any
 * game object is built.
 */
package com.melverio.fruitcut_bysc.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.melverio.fruitcut_bysc.GameActivity;
import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.Globals;
import com.melverio.fruitcut_bysc.model.BufferLoader;
import com.melverio.fruitcut_bysc.model.FruitLoader;
import com.melverio.fruitcut_bysc.model.FruitModel;
import com.melverio.fruitcut_bysc.play.SliceHandler;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.matrix.Vector3Pool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.geometry.Vec2Pool;

import static org.robolectric.Shadows.shadowOf;

/** The play layer: model files, game context, blade segments and launches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayLayerTest {

    private final List<Integer> messages = new ArrayList<Integer>();
    private FruitLoader loader;
    private GameContext game;

    @Before
    public void setUp() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Vec2Pool.initialize(40, false);
        Vector3Pool.init();
        TextureTable textures = new TextureTable(res, "imgs_800_480/", 165);
        textures.load();
        loader = new FruitLoader();
        loader.load(res);
        // Returning messages.add's true marks each message handled; only its what value is kept.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
        game = new GameContext(activity, handler, loader, textures);
        // Resuming starts the context clock that the clock test measures.
        game.resume();
    }

    @Test
    public void loaderReadsTheShippedModels() {
        // Each of models 0 to 9 has a whole face and two half faces, all loaded.
        for (int i = 0; i < 10; i++) {
            FruitModel m = loader.getFruit(i);
            assertTrue(m.face.loaded);
            assertEquals(2, m.faces.length);
            assertTrue(m.faces[0].loaded && m.faces[1].loaded);
            // 8 triangles over 9 vertices: the indices stay inside the vertex array.
            assertEquals(24, m.face.indexCount);
            assertEquals(27 * 4, m.face.vertexBuffer.capacity());
        }
        assertTrue(loader.getFruit(9).isBomb);
        // baseSpeed 11, scale 2.9, factor 0.91
        assertEquals(11f * 2.9f * 0.91f, loader.getFruit(0).hitRadius, 1e-3f);
        // The first rim vertex (11, 0, 0) comes out in native order.
        float x = vertexFloat(loader.getFruit(0), 3);
        assertEquals(11f, x, 1e-6f);
    }

    /**
     * A duplicate starts in big-endian order, so the loader's native order is set on it before the
     * float view; the model's own buffer keeps its position and order.
     */
    private static float vertexFloat(FruitModel m, int i) {
        return m.face.vertexBuffer.duplicate().order(BufferLoader.nativeOrder).asFloatBuffer().get(i);
    }

    @Test
    public void bladeSegmentCutsOnlyTheFruitItCrosses() {
        final List<Sprite> cut = new ArrayList<Sprite>();
        // The handler does nothing but record the sprites it is told were cut.
        game.sliceManager.setHandler(new SliceHandler() {
            public boolean accepts(Sprite sprite) {
                return false;
            }

            public void onFruitCut(Sprite sprite, com.melverio.fruitcut_bysc.play.BladeSegment segment) {
                cut.add(sprite);
            }
        });
        Sprite crossed = game.fruitManager.obtainObject(0);
        Sprite beside = game.fruitManager.obtainObject(1);
        // Moved to x 200, well away from the stroke along x 0, so it must stay uncut.
        beside.setPosX(200f);
        // An upward move from (0, -60) to (0, 60): heading 90 degrees, passed as 0 (heading - 90).
        game.onTouchMove(0f, 60f, 120f, 0f, 120f, 0f, 0f);
        // Cuts are reported when the slice manager updates, so the check comes after update.
        game.sliceManager.update(game);
        assertEquals(1, cut.size());
        assertTrue(cut.get(0) == crossed);
        assertTrue(crossed.flashing);
        assertFalse(beside.flashing);

        // Disabled blades leave no segment.
        game.sliceManager.clearAll();
        game.sliceManager.disabled = true;
        // This stroke runs along x 200 through the moved fruit, yet with blades disabled the cut
        // list stays at one.
        game.onTouchMove(200f, 60f, 120f, 0f, 120f, 0f, 0f);
        game.sliceManager.update(game);
        assertEquals(1, cut.size());
    }

    @Test
    public void launchReachesItsPeakInsideItsSlot() {
        FruitSpawner spawner = game.fruitSpawner;
        // Eight fresh motion states; spawnLinear may start only some, and only started ones are
        // checked.
        CacheableQueue list = new CacheableQueue(8);
        for (int i = 0; i < 8; i++) {
            list.add(new MotionState());
        }
        spawner.spawnLinear(list, 0, 8, 10f);
        int launched = 0;
        for (int i = 0; i < 8; i++) {
            MotionState fs = (MotionState) list.get(i);
            if (!fs.started) {
                continue;
            }
            launched++;
            MotionTrack slot = spawner.slots[fs.slotIndex];
            // A sprite obtained from a started state must sit at its slot's origin.
            Sprite s = game.fruitManager.obtainObject(fs);
            assertEquals(slot.originX, s.getPosX(), 1e-3f);
            assertEquals(slot.originY, s.getPosY(), 1e-3f);
            // Steps the sprite until it stops rising; the top must be in the target window.
            float dt = 0.01f;
            while (s.getVelY() > 0) {
                s.update(dt);
            }
            assertTrue(s.getPosY() >= spawner.baseY - 1f && s.getPosY() <= spawner.peakY + 1f);
            assertTrue(s.getPosX() >= slot.minTargetX - 1f && s.getPosX() <= slot.maxTargetX + 1f);
        }
        // At least one launch must occur, or the loop above checked nothing.
        assertTrue(launched > 0);
    }

    @Test
    public void splitLaunchesTheSecondFruitFromInsideTheRange() {
        CacheableQueue pair = new CacheableQueue(2);
        pair.add(new MotionState());
        pair.add(new MotionState());
        // The split runs 200 times; with a left edge of -400 and a width of 800, every second
        // launchX must land in -400..400.
        for (int i = 0; i < 200; i++) {
            game.fruitSpawner.spawnSplit(pair, 0, 2, -400f, -240f, 800f, 480f, 9f);
            float x = ((MotionState) pair.get(1)).launchX;
            assertTrue(x >= -400f && x <= 400f);
        }
    }

    @Test
    public void bladeHintStartsFromIdleOncePerCycle() {
        // Setting the timer past the cycle length forces a wrap on the next update, which must
        // return the hint to state 0 with the timer inside 0..cycleLength.
        game.bladeHint.cycleTimer = game.bladeHint.cycleLength + 1f;
        game.bladeHint.update(game);
        assertEquals(0, game.bladeHint.state);
        assertTrue(game.bladeHint.cycleTimer >= 0f && game.bladeHint.cycleTimer < game.bladeHint.cycleLength);
    }

    @Test
    public void clockAdvancesOnlyWhileNotPaused() throws InterruptedException {
        game.update();
        Thread.sleep(30);
        game.update();
        long running = game.getTime();
        assertTrue(running >= 30);
        assertEquals(game.getDeltaSeconds() * 50f, running, 5f);

        // reset pauses the clock: after 100 ms asleep, getTime still returns the earlier reading.
        game.reset();
        Thread.sleep(100);
        assertEquals(running, game.getTime());
        // After resume and one update the clock gains under 50 ms and the delta stays under a
        // second, so the paused 100 ms are not counted.
        game.resume();
        game.update();
        assertTrue(game.getTime() - running < 50);
        assertTrue(game.getDeltaSeconds() < 1f);
    }

    @Test
    public void messagesAndSoundsGoThroughTheContext() {
        // A message sent through Globals and one sent on the context both reach this context's
        // handler, in send order.
        Globals.sendMessage(8);
        game.sendMessage(42);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, messages.size());
        assertEquals(8, (int) messages.get(0));
        assertEquals(42, (int) messages.get(1));

        final List<String> played = new ArrayList<String>();
        // Swapping game.sound between calls shows that Globals.sounds plays on whichever handle
        // the context holds at call time.
        game.sound = new RecordingHandle("a", played);
        Globals.sounds.playSound(3);
        game.sound = new RecordingHandle("b", played);
        Globals.sounds.playSound(4);
        assertEquals("a3", played.get(0));
        assertEquals("b4", played.get(1));
    }

    /**
     * Sound handle that records each played id, prefixed with its name; every other method does
     * nothing, and startSound returns 0.
     */
    private static class RecordingHandle implements com.melverio.game.GameHandle {
        final String name;
        final List<String> played;

        RecordingHandle(String name, List<String> played) {
            this.name = name;
            this.played = played;
        }

        public void playSound(int id) {
            played.add(name + id);
        }

        public int startSound() {
            return 0;
        }

        public void stopSound(int streamId) {
        }

        public void pauseMusic() {
        }

        public void resumeMusic() {
        }

        public void stopAll() {
        }

        public void dispose() {
        }
    }
}
