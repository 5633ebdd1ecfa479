/*
 * Keeps the list of flying fruit sprites. Each sprite comes from one of four pools, chosen by slot
 * or fruit type, and joins the active queue only after it is fully set up. update snapshots the
 * queue and steps each visible sprite, then clamps it against the screen and tells the listener
 * about each sprite that turns invisible; it then releases all invisible sprites. draw takes its
 * own snapshot and renders the visible sprites with depth and alpha tests on. Every access to the
 * active queue and every pool obtain happens under the activeObjects lock. setListener must be
 * called before update, because the listener field starts null.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.fruitcut_bysc.GameActivity;
import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.Globals;
import com.melverio.fruitcut_bysc.model.FruitLoader;
import com.melverio.fruitcut_bysc.motion.MotionState;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.scene.Layer;
import com.melverio.game.render.RenderContext;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.matrix.MatrixStack;
import com.melverio.game.sprite.base.SpriteGroup;

import org.common.util.pool.generic.ObjectPool;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Defines a collection of game objects that are updated and rendered by the game loop.
 */
public class FruitManager extends Layer {

    /**
     * Sprites in play, in spawn order. This queue object is also the lock held around every pool
     * obtain and release.
     */
    private CacheableQueue activeObjects = null;

    /**
     * The pools receive this manager while the fields are being initialised. Of the four, only
     * TrailPool reads its owner, and it reads shadowSprite.
     */
    public ObjectPool mainPool = new FruitPool(this, 32);
    public ObjectPool shardPool = new ShardPool(this, 16);
    public ObjectPool sparkPool = new EffectPool(this, 16);
    /**
     * Built in the constructor, after shadowSprite's anchor and scale are set.
     */
    public ObjectPool trailPool;

    /**
     * Separate 32-entry snapshot arrays for update and draw, so neither overwrites the other's
     * copy.
     */
    private Sprite[] updatedObjects = null;
    private Sprite[] renderObjects = null;

    /**
     * xLimit and yLimit are half the screen plus margin, and halfWidth and halfHeight are the bare
     * screen edges. On an 800 by 480 screen that gives limits of 480 and 320 and edges of 400 and
     * 240.
     */
    private float xLimit = 0.0f;
    private float yLimit = 0.0f;
    private float halfWidth = 0.0f;
    private float halfHeight = 0.0f;
    private int visibleCount = 0;
    private float margin = 80.0f;
    private Random random = new Random();
    /**
     * Starts null, and update calls it without checking.
     */
    private FruitListener listener = null;

    /**
     * A single shadow sprite created while the fields are initialised; every TrailPool sprite is
     * constructed with it.
     */
    SpriteGroup shadowSprite = new SpriteGroup(Globals.textures, TextureTable.shadowFrame);

    public FruitManager(GameContext context) {
        super(context);			
        shadowSprite.setAnchor(-0.5f, -0.55f);
        shadowSprite.scale = 0.17f;
        trailPool = new TrailPool(this, 8);

        activeObjects = new CacheableQueue(32);
        updatedObjects = new Sprite[32];
        renderObjects = new Sprite[32];

        xLimit = AssetPaths.screenWidth / 2 + margin;
        yLimit = AssetPaths.screenHeight / 2 + margin;
        halfWidth = AssetPaths.screenWidth / 2;
        halfHeight = AssetPaths.screenHeight / 2;

        renderState = new MatrixStack();
    }

    /**
	 * Updates the object's visibility flags against the screen bounds.
	 * 
	 * @param object
	 *            the object to check.
	 */
    private void clampObject(Sprite object) {
        if (object.visible == false) {
            return;
        }

        // For non-flashing sprites with a fresh shape, the bounding box is tested first against
        // the bottom, right and left screen edges, and the method returns as soon as one is
        // crossed. The sprite is hidden only if it is moving further out. If it is moving back in,
        // drawable keeps its last value.
        if (!object.flashing) {
            if (!object.shapeState.isStale()) {
                if (object.shapeState.minY < -halfHeight) {
                    if (object.getVelY() < 0) {
                        object.visible = false;
                        object.drawable = false;
                    }

                    return;
                }

                if (object.shapeState.maxX > halfWidth) {
                    if (object.getVelX() > 0) {
                        object.visible = false;
                        object.drawable = false;
                    }
                    return;
                }

                if (object.shapeState.minX < -halfWidth) {
                    if (object.getVelX() < 0) {
                        object.visible = false;
                        object.drawable = false;
                    }
                    return;
                }
            }

            // Next the position is tested against the margin limits. Past a side or below the
            // bottom, the sprite is not drawn and is hidden only if it is moving away; for
            // example, with xLimit 480, x 500 and velX -30 keep it visible but undrawn. Above the
            // top it is only made undrawable, whatever its velocity.
            final float x = object.getPosX();
            if (x > xLimit) {
                if (object.getVelX() > 0) {
                    object.visible = false;
                }
                object.drawable = false;
                return;
            }
            else if (x < -xLimit) {
                if (object.getVelX() < 0) {
                    object.visible = false;
                }
                object.drawable = false;
                return;
            }

            float y = object.getPosY();
            if (y < -yLimit) {
                if (object.getVelY() < 0) {
                    object.visible = false;
                }
                object.drawable = false;
                return;
            }
            else if (y > yLimit) {
                object.drawable = false;
                return;
            }
            object.drawable = true;
        }
        else {
            // A flashing sprite is checked as two halves, at its position plus and minus the
            // offset. A half counts as gone when it is past a side or the bottom and the velocity
            // plus or minus the scale points further out; the top edge never marks a half gone.
            // drawable is not changed in this branch. Example: with cx 450, fx 40 and xLimit 480,
            // the front half at 490 is not drawn and the back half at 410 is, so the sprite stays
            // visible.
            boolean drawFront = true;
            boolean drawBack = true;
            boolean frontGone = false;
            boolean backGone = false;
            final float cx = object.getPosX();
            final float cy = object.getPosY();
            final float fx = object.getOffsetX();
            final float fy = object.getOffsetY();
            float s = cx + fx;
            if (s > xLimit) {
                if (object.getVelX() + object.getScaleX() > 0) {
                    frontGone = true;
                }
                drawFront = false;
            }
            else if (s < -xLimit) {
                if (object.getVelX() + object.getScaleX() < 0) {
                    frontGone = true;
                }
                drawFront = false;
            }
            s = cy + fy;
            if (drawFront) {
                if (s > yLimit) {
                    drawFront = false;
                }
                else if (s < -yLimit) {
                    drawFront = false;
                    if (object.getVelY() + object.getScaleY() < 0) {
                        frontGone = true;
                    }
                }
            }
            object.drawFront = drawFront;
            s = cx - fx;
            if (s > xLimit) {
                drawBack = false;
                if (object.getVelX() - object.getScaleX() > 0) {
                    backGone = true;
                }
            }
            else if (s < -xLimit) {
                drawBack = false;
                if (object.getVelX() - object.getScaleX() < 0) {
                    backGone = true;
                }
            }

            s = cy - fy;
            if (drawBack) {
                if (s > yLimit) {
                    drawBack = false;
                }
                else if (s < -yLimit) {
                    drawBack = false;
                    if (object.getVelY() - object.getScaleY() < 0) {
                        backGone = true;
                    }
                }
            }
            object.drawBack = drawBack;
            // Hidden only when both halves are off screen and moving further away.
            if (frontGone && backGone) {
                object.visible = false;
            }
        }
    }

    /**
	 * Gives the fruit a random normalized rotation axis with one component negated.
	 * 
	 * @param fruit
	 *            the fruit to randomize.
	 */
    private void randomizeSpin(Sprite fruit) {
        // Each component lies in [0.1, 1.0), so the length is never zero. Example: (0.2, 0.4, 0.4)
        // has length 0.6 and normalises to (1/3, 2/3, 2/3), and a remainder of 1 then negates y,
        // giving (1/3, -2/3, 2/3).
        double dx = (random.nextDouble() * 0.9) + 0.1;
        double dy = (random.nextDouble() * 0.9) + 0.1;
        double dz = (random.nextDouble() * 0.9) + 0.1;
        int r = random.nextInt();

        if (r < 0) {
            r = -r;
        }

        double l = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2) + Math.pow(dz, 2));

        // Spin speed 7 and a start angle in [0, 90) apply to sprites spawned by slot; the
        // MotionState path uses 12.
        fruit.setAngleSpeed(7f);
        fruit.setAngle(random.nextFloat() * 90.0f);
        fruit.rotationAxis.set(dx / l, dy / l, dz / l);

        switch (r % 3) {
        case 0:
            fruit.rotationAxis.x = -fruit.rotationAxis.x;
            break;
        case 1:
            fruit.rotationAxis.y = -fruit.rotationAxis.y;
            break;
        case 2:
            fruit.rotationAxis.z = -fruit.rotationAxis.z;
            break;
        }
        fruit.active = true;
    }

    /**
     * Snapshots the active objects into the array and returns the count. Nothing is released
     * here.
     */
    public int snapshotObjects(Sprite[] toRelease) {
        // Slots past the count are not cleared here, so callers read only the first total entries.
        int total = 0;

        synchronized (this.activeObjects) {
            total = activeObjects.size();
            activeObjects.copyTo(toRelease);
        }

        return total;
    }

    /**
	 * Create a new object of the given slot type.
	 * 
	 * @param slot
	 *            the type that picks the pool and the model.
	 * 
	 * @return the new Sprite.
	 */
    public Sprite obtainObject(int slot) {
        Sprite sprite;
        // The pool is taken from under the lock, but the sprite is set up outside it and added
        // only afterwards, so update and draw snapshots never hold a half-initialised sprite.
        synchronized (activeObjects) {
            switch (slot) {
            case 4:
            case 7:
                sprite = (Sprite) shardPool.obtain();
                break;
            case 5:
                sprite = (Sprite) sparkPool.obtain();
                break;
            case 9:
                sprite = (Sprite) trailPool.obtain();    
                break;
            default:
                sprite = (Sprite) mainPool.obtain();
                break;
            }
        }

        sprite.slot = slot;
        // The model comes from the same slot number that chose the pool.
        sprite.setModel(FruitLoader.fruitInstance.getFruit(slot));

        randomizeSpin(sprite);

        synchronized (activeObjects) {
            activeObjects.add(sprite);
        }

        return sprite;
    }

    public Sprite obtainObject(MotionState state) {
        Sprite result;
        synchronized (activeObjects) {
            // Bombs always come from trailPool whatever their fruitType, yet their slot and model
            // still follow fruitType. The rotation axis is taken from the state as given, not
            // randomised.
            if (state.isBomb) {
                result = (Sprite) trailPool.obtain();
            }
            else {
                switch (state.fruitType) {
                case 4:
                case 7:
                    result = (Sprite) shardPool.obtain();
                    break;
                case 5:
                    result = (Sprite) sparkPool.obtain();
                    break;
                default:
                    result = (Sprite) mainPool.obtain();
                    break;
                }
            }
        }

        result.slot = state.fruitType;
        result.setPosX(state.launchX);
        result.setPosY(state.launchY);
        result.launch(state.velX, state.velY, state.gravity);
        result.setModel(FruitLoader.fruitInstance.getFruit(state.fruitType));

        // For bombs, frame holds the value returned by startSound; stopAllSounds later passes it
        // to stopSound and sets it back to 0.
        if (state.isBomb) {
            result.frame = GameActivity.startSound();
        }
        result.setAngleSpeed(12f);
        result.setAngle(random.nextFloat() * 90.0f);
        result.rotationAxis.set(state.axis[0], state.axis[1], state.axis[2]);

        synchronized (activeObjects) {
            activeObjects.add(result);
        }
        return result;
    }

    /**
	 * Remove invisible objects and release them.
	 */
    public void removeInactive() {
        // Called at the end of every update, so a sprite hidden there is released in the same
        // call, after the listener has heard about it. Visible sprites keep their order.
        synchronized (activeObjects) {
            Iterator<Sprite> activeIterator = activeObjects.iterator();
            while (activeIterator.hasNext()) {
                Sprite object = activeIterator.next();
                if (!object.visible) {
                    activeIterator.remove();
                    object.release();
                }
            }
        }
    }

    /**
     * Null is replaced by the shared no-op GestureTrail.EMPTY, so after any call here the listener
     * is never null.
     */
    public void setListener(FruitListener listener) {
        if (listener == null) {
            this.listener = GestureTrail.EMPTY;
        }
        else {
            this.listener = listener;
        }
    }

    /**
     * Only sprites visible at the start of this pass are stepped. The listener fires once for each
     * sprite that turns invisible here, whether through its own update or through clampObject, and
     * never for sprites that were already hidden. visibleCount counts the sprites still visible
     * afterwards.
     */
    public void update(GameContext context) {
        int objectCount = snapshotObjects(updatedObjects);
        int visibleCounter = 0;

        for (int i = 0; i < objectCount; ++i) {

            Sprite object = updatedObjects[i];
            if (object.visible) {
                object.update(context.getDeltaSeconds());

                this.clampObject(object);

                if (!object.visible) {
                    listener.onFruitReleased(object);
                }
                else {
                    ++visibleCounter;
                }
            }
        }

        removeInactive();
        visibleCount = visibleCounter;
    }

  private MatrixStack renderState;
    public void draw(RenderContext context) {
        int objectCount = snapshotObjects(renderObjects);

        final GL10 gl = context.gl;
        // Depth testing uses GL_LESS, and the alpha test keeps only fragments with alpha above
        // 0.1, so nearly transparent texels write no depth and do not hide sprites behind them.
        // Both tests are switched off again after the loop.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LESS);

        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);

        for (int i = 0; i < objectCount; ++i) {
            Sprite object = renderObjects[i];
            if (!object.visible) {
                continue;
            }
            // glTranslatef multiplies into the current GL matrix, so unless a sprite's draw
            // restores it, each later visible sprite is moved a further 100 units along z.
            gl.glTranslatef(0, 0, 100);
            object.draw(context,renderState);            
        }
        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * Hides and releases every active sprite regardless of its state, without notifying the
     * listener.
     */
    public void clearAll() {
        synchronized (activeObjects) {
            Iterator<Sprite> activeIterator = activeObjects.iterator();

            while (activeIterator.hasNext()) {
                Sprite object = activeIterator.next();

                object.visible = false;
                activeIterator.remove();
                object.release();
            }
        }
    }

    /**
     * Passes every active sprite's frame to stopSound, bombs and non-bombs alike, then sets it to
     * zero; the sprites stay in the queue.
     */
    public void stopAllSounds() {
        synchronized (activeObjects) {
            Iterator<Sprite> activeIterator = activeObjects.iterator();
            while (activeIterator.hasNext()) {
                Sprite object = activeIterator.next();
                GameActivity.stopSound(object.frame);
                object.frame = 0;
            }
        }	
    }
}
