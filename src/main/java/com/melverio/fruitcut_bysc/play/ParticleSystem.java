/*
 * Pooled, fading fruit fragments launched from a sliced sprite. spawn takes a recycled FruitSprite
 * from the free queue or builds a new one, then places it at the source with a randomized texture,
 * scale and angle. update and draw each copy the active queue into their own array under the
 * activeParticles lock, then work on that copy, so spawning can go on while the copy is processed.
 * A finished sprite is drawn once more, hidden by drawAll, and moved back to the free queue by the
 * next update's releaseFinished.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.Globals;
import com.melverio.fruitcut_bysc.model.FruitLoader;
import com.melverio.fruitcut_bysc.sprite.FruitSprite;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.scene.Layer;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.QuadSprite;

import java.util.Iterator;
import java.util.Random;

public class ParticleSystem extends Layer {
    private CacheableQueue activeParticles = null;
    private CacheableQueue freeParticles = null;
    private FruitSprite[] updatables = null;
    private FruitSprite[] drawables = null;
    private Random random = null;

    /**
     * Capacity given to both queues and the length of both snapshot arrays.
     */
    private static final int MAX_PARTICLES = 128;

    public ParticleSystem(GameContext context) {
        super(context);
        activeParticles = new CacheableQueue(MAX_PARTICLES);
        freeParticles = new CacheableQueue(MAX_PARTICLES);
        updatables = new FruitSprite[MAX_PARTICLES];
        drawables = new FruitSprite[MAX_PARTICLES];
        random = new Random();
    }

    /**
     * Copies the active sprites into sprites and returns how many were copied; slots past that
     * count are set to null so the array keeps no stale references. When nothing is active it
     * returns 0 and leaves the array as it was.
     */
    private int drainInto(FruitSprite[] sprites) {
        synchronized(activeParticles) {
            final int count = activeParticles.size();
            if(count <= 0) {
                return 0;
            }
            int i = 0;
            activeParticles.copyTo(sprites);
            for(final int len = sprites.length; i < len; i++) {
                sprites[i] = (i < count) ? sprites[i] : null;
            }
            return count;
        }
    }

    private void updateAll(FruitSprite[] sprites, int count, GameContext context) {
        for(int i = 0; i < count; i++) {
            FruitSprite sprite = sprites[i];
            // Finished sprites keep their last alpha and stop changing.
            if(!sprite.finished) {
                sprite.updatePhysics(context);
            }
        }
    }

    private void drawAll(QuadSprite[] sprites, int count, RenderContext rc) {
        for(int i = 0; i < count; i++) {
            QuadSprite sprite = sprites[i];
            if(sprite.visible) {
                sprite.draw(rc);
                // The sprite is hidden only after its last draw, and being hidden is what lets
                // releaseFinished recycle it.
                if(sprite.finished) {
                    sprite.visible = false;
                }
            }
        }
    }

    /**
     * Moves every invisible sprite from the active queue to the free queue; freeParticles is only
     * touched while activeParticles is locked.
     */
    private void releaseFinished() {
        synchronized(activeParticles) {
            Iterator iterator = activeParticles.iterator();
            while(iterator.hasNext()) {
                FruitSprite sprite =  (FruitSprite)iterator.next();
                if(!sprite.visible) {
                    iterator.remove();
                    freeParticles.add(sprite);
                }
            }
        }
    }

    /**
     * Hides every active sprite and returns it to the free queue, leaving the active queue empty.
     */
    public void releaseAll() {
        synchronized(activeParticles) {
            Iterator iterator = activeParticles.iterator();
            while(iterator.hasNext()) {
                FruitSprite sprite = (FruitSprite)iterator.next();
                iterator.remove();
                sprite.visible = false;
                freeParticles.add(sprite);
            }
        }
    }

    public void spawn(final Sprite source, BladeSegment segment) {
        // variant picks one of the first three idsB entries; offsetAngle turns the fragment
        // between -15 and +15 degrees away from the blade segment's rotation.
        int variant = random.nextInt(3);
        float offsetAngle = random.nextFloat() * 30f - 15f;
        synchronized (activeParticles) {
            FruitSprite sprite = null;
            if(freeParticles.size() > 0) {
                sprite = (FruitSprite)freeParticles.removeLast();
                sprite.setDrawInfo(Globals.textures.getRegion(source.fruit.idsB[variant]));
            } else {
                sprite = new FruitSprite(Globals.textures.getRegion(source.fruit.idsB[variant]));
            }

            // The base scale for the source slot is multiplied by a factor between 0.925 and
            // 1.075.
            sprite.scale = FruitLoader.getScale(source.slot) * (random.nextFloat() * 0.15f - 0.075f + 1f);
            sprite.phase = 0;
            sprite.finished = false;
            sprite.visible = true;
            sprite.alpha = 1f;
            // Negative gravity is the alpha change per unit of dt once fading starts, so alpha
            // falls by 0.02 per unit.
            sprite.gravity = -0.02f;
            // Wait before fading is 60 to 180 units of getDeltaSeconds time.
            sprite.fallTimer = 60f * (random.nextFloat() * 2f + 1f);
            sprite.rotation = segment.rotation + offsetAngle;
            sprite.setPosition(source.getPosX(), source.getPosY());
            activeParticles.add(sprite);
        }
    }

    /**
     * Physics runs on the copy first; only then are sprites hidden by draw recycled.
     */
    public void update(GameContext context) {
        final int count = drainInto(updatables);
        updateAll(updatables, count, context);
        releaseFinished();
    }

    public void draw(RenderContext rc) {
        final int count = drainInto(drawables);
        drawAll(drawables, count, rc);
    }
}
