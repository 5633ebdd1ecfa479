/*
 * Runs three separate sets of short-lived effects: frame animations and layered animations, which
 * spawnFruit starts together, and particles, which spawnParticle starts. Each kind has a live
 * queue, a free pool guarded by the live queue's lock, and two snapshot arrays. update and draw
 * copy the live entries under the lock and then work on the copy without holding it. update
 * advances every copied entry and counts particle lifetimes down. It ends with recycleDead, which
 * moves finished animations and expired particles into their pools for the spawn methods to reuse.
 * releaseAll empties all three live queues at once.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.Globals;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.scene.Layer;
import com.melverio.game.render.RenderContext;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.sprite.FrameAnimation;
import com.melverio.game.sprite.MovingSprite;
import com.melverio.game.sprite.QuadSprite;

import java.util.Iterator;

public class FruitEffects extends Layer {

    // Frame animations: live queue, free pool, update and render snapshots.
    private CacheableQueue liveSprites = null;
    /**
     * Finished frame animations kept for reuse. spawnFruit takes from the end, and recycleDead and
     * releaseAll add to it, each while holding the liveSprites lock.
     */
    private CacheableQueue spritePool = null;
    /**
     * update fills this array and draw fills spriteRenderArray, so the two snapshots never
     * overwrite each other.
     */
    private FrameAnimation[] liveSpriteArray = null;
    private FrameAnimation[] spriteRenderArray = null;

    // Layered animations, same layout.
    private CacheableQueue liveFruits = null;
    private CacheableQueue fruitPool = null;
    /**
     * Snapshot arrays for layered animations, one for update and one for draw, handled the same
     * way as the frame-animation pair.
     */
    private com.melverio.fruitcut_bysc.sprite.FrameAnimation[] fruitArray = null;
    private com.melverio.fruitcut_bysc.sprite.FrameAnimation[] fruitRenderArray = null;

    // Particles, same layout.
    private CacheableQueue liveParticles = null;
    /**
     * Every shown access to particlePool happens while the liveParticles lock is held.
     */
    private CacheableQueue particlePool = null;
    private MovingSprite[] particleArray = null;
    private MovingSprite[] particleRenderArray = null;

    // Shared setup for new layered animations.
    private QuadSprite[] layers;
    /**
     * Ten values against five flags; this class only reads both arrays after the constructor.
     */
    private float[] speeds = null;
    private int[] flags = null;

    public FruitEffects(GameContext context) {
        super(context);

        // Each kind uses the same size for its queues and snapshot arrays: 20 for each animation
        // kind and 8 for particles.
        liveSprites = new CacheableQueue(20);
        spritePool = new CacheableQueue(20);
        liveSpriteArray = new FrameAnimation[20];
        spriteRenderArray = new FrameAnimation[20];

        liveFruits = new CacheableQueue(20);
        fruitPool = new CacheableQueue(20);
        fruitArray = new com.melverio.fruitcut_bysc.sprite.FrameAnimation[20];
        fruitRenderArray = new com.melverio.fruitcut_bysc.sprite.FrameAnimation[20];

        liveParticles = new CacheableQueue(8);
        particlePool = new CacheableQueue(8);
        particleArray = new MovingSprite[8];
        particleRenderArray = new MovingSprite[8];

        // Shared by every new layered animation. Pooled ones keep the arrays they were built with.
        flags = new int[] { 0, 0, 1, 1, 1 };
        speeds = new float[] { 1f, 1f, 1.5f, 1.5f, 3.5f, 3.5f, 3f, 3f, 1.5f, 1.5f };

        // Two texture regions are fetched once here, and every new layered animation is built from
        // these same two QuadSprite objects.
        layers = new QuadSprite[] {
                new QuadSprite(Globals.textures.getRegion(100)),
                new QuadSprite(Globals.textures.getRegion(99)) };
    }

    /**
     * Copies the live layered animations into p under the liveFruits lock and returns their count.
     * When there is at least one, the slots from the count to the end of p are set to null, so p
     * keeps nothing from an earlier, larger snapshot. When the queue is empty, p is left as it was
     * and 0 is returned, so callers must read only the first count entries.
     */
    private int collectFruits(com.melverio.fruitcut_bysc.sprite.FrameAnimation[] p) {
        synchronized (liveFruits) {
            int liveFruitCount = liveFruits.size();
            if (liveFruitCount > 0) {
                liveFruits.copyTo(p);
                final int renderCount = p.length;
                for (int i = liveFruitCount; i < renderCount; i++) {
                    p[i] = null;
                }
                return liveFruitCount;
            }
            return 0;
        }
    }

    /**
     * Follows the same snapshot rule as collectFruits, for frame animations under the liveSprites
     * lock.
     */
    private int collectSprites(FrameAnimation[] p) {
        synchronized (liveSprites) {
            int liveSpriteCount = liveSprites.size();
            if (liveSpriteCount > 0) {
                liveSprites.copyTo(p);
                final int renderCount = p.length;
                for (int i = liveSpriteCount; i < renderCount; i++) {
                    p[i] = null;
                }
                return liveSpriteCount;
            }
            return 0;
        }
    }

    /**
     * Runs outside any lock on the snapshot. It adds speed times the frame delta to elapsed and
     * shows the nearest whole frame. With the speed of 0.5 set by spawnFruit, elapsed reaches 0.5
     * after one second, so frame 0 shows for one second and each later frame for two.
     */
    private void updateFruits(com.melverio.fruitcut_bysc.sprite.FrameAnimation[] fruitArray, int count, GameContext context) {
        for (int i = 0; i < count; ++i) {
            com.melverio.fruitcut_bysc.sprite.FrameAnimation f = fruitArray[i];
            if (!f.finished) {
                final float frameTime = f.elapsed + f.speed * context.getDeltaSeconds();
                // Example: elapsed 2.3, speed 0.5 and a 1.0 s delta give 2.8, which rounds to
                // frame 3. With a frame count of 3 that is past the end, so the animation is
                // marked finished and hidden and holds frame 2.
                int frame = Math.round(frameTime);
                f.elapsed = frameTime;

                if (frame >= f.getFrameCount()) {
                    f.finished = true;
                    f.visible = false;
                    frame = f.getFrameCount() - 1;
                }
                f.setFrame(frame);
            }
        }
    }

    /**
     * Draws every entry up to count, finished or not; a finished entry stays in the live queue
     * only until the next recycleDead.
     */
    private void drawFruits(com.melverio.fruitcut_bysc.sprite.FrameAnimation[] fruitArray, int count, RenderContext context) {
        for (int i = 0; i < count; ++i) {
            fruitArray[i].draw(context);
        }
    }

    private void drawSprites(FrameAnimation[] spriteArray, int count, RenderContext context) {
        for (int i = 0; i < count; ++i) {
            spriteArray[i].draw(context);
        }
    }

    private void drawParticles(MovingSprite[] particleArray, int count, RenderContext context) {
        for (int i = 0; i < count; ++i) {
            particleArray[i].draw(context);
        }
    }

    /**
	 * Finishes all effects and returns them to their pools.
	 */
    public void releaseAll() {
        // Each frame animation is marked finished and hidden before pooling; spawnFruit resets
        // both flags when it reuses one.
        synchronized (liveSprites) {
            Iterator<FrameAnimation> spriteIterator = liveSprites.iterator();
            while (spriteIterator.hasNext()) {
                FrameAnimation sprite = spriteIterator.next();
                spriteIterator.remove();
                sprite.finished = true;
                sprite.visible = false;
                spritePool.add(sprite);
            }
        }

        synchronized (liveFruits) {
            Iterator<com.melverio.fruitcut_bysc.sprite.FrameAnimation> fruitIterator = liveFruits.iterator();
            while (fruitIterator.hasNext()) {
                com.melverio.fruitcut_bysc.sprite.FrameAnimation f = fruitIterator.next();
                f.finished = true;
                f.visible = false;
                fruitIterator.remove();
                fruitPool.add(f);
            }
        }

        synchronized (liveParticles) {
            Iterator<MovingSprite> particleIterator = liveParticles.iterator();
            while (particleIterator.hasNext()) {
                MovingSprite particle = particleIterator.next();
                // A speed of zero is the expired state that recycleDead also checks for, so pooled
                // particles read as dead.
                particle.speed = 0;
                particleIterator.remove();
                particlePool.add(particle);
            }
        }
    }

    /**
	 * Spawn a particle at the given position using the specified texture.
	 * 
	 * @param posX
	 *            the x-component of the particle's position.
	 * @param posY
	 *            the y-component of the particle's position.
	 * @param TID
	 *            the texture id.
	 * @param weight
	 *            the particle's starting value, counted down on each update.
	 */
    public void spawnParticle(float posX, float posY, int TID, float weight) {
        // A pooled particle is reused when one exists and gets the new texture region and
        // lifetime; otherwise a new MovingSprite is built outside the lock. The weight becomes
        // speed, which update counts down by each frame delta. For example, weight 0.25 with 0.1 s
        // deltas reads about 0.15, then 0.05, then -0.05, so recycleDead pools the particle at the
        // end of the third update.
        MovingSprite particle = null;

        synchronized (liveParticles) {
            if (particlePool.size() > 0) {
                particle = (MovingSprite) particlePool.removeLast();
                particle.setDrawInfo(Globals.textures.getRegion(TID));
                particle.speed = weight;
            }
        }

        if (particle == null) {
            particle = new MovingSprite(Globals.textures.getRegion(TID));
            particle.speed = weight;
        }

        // The position is set before the particle is added to the live queue, so update and draw
        // never see it at its old pooled position.
        particle.setPosition(posX, posY);

        synchronized (liveParticles) {
            liveParticles.add(particle);
        }
    }

    /**
	 * Spawn a frame animation and a layered animation at the fruit's position.
	 * 
	 * @param fruit
	 *            the fruit whose position and frames are used.
	 * @param context
	 *            the slice whose rotation the animations take.
	 */
    public void spawnFruit(Sprite fruit, BladeSegment segment) {
        // Pool removal, reset and add all happen under one liveSprites lock. A reset animation is
        // not in the live queue until the add, so no snapshot holds a half-reset one.
        synchronized (liveSprites) {
            FrameAnimation sprite;
            if (spritePool.size() > 0) {
                sprite = (FrameAnimation) spritePool.removeLast();
                sprite.setFrames(Globals.textures, fruit.fruit.idsA);
            }
            else {
                sprite = new FrameAnimation(Globals.textures, fruit.fruit.idsA);
            }

            // Every field below is reset because a pooled animation comes back marked finished.
            sprite.scale = 1.5f;
            sprite.setFrame(0);
            sprite.frameTime = 0f;
            sprite.frameSpeed = 0.55f;
            sprite.finished = false;
            sprite.visible = true;
            sprite.rotation = segment.rotation;
            sprite.setPosition(fruit.getPosX(), fruit.getPosY());

            liveSprites.add(sprite);
        }

        com.melverio.fruitcut_bysc.sprite.FrameAnimation f = null;

        synchronized (liveFruits) {
            /**
			 * Obtain a new effect.
			 */
            if (fruitPool.size() > 0) {
                f = (com.melverio.fruitcut_bysc.sprite.FrameAnimation) fruitPool.removeLast();
            }

            if (f == null) {
                f = new com.melverio.fruitcut_bysc.sprite.FrameAnimation(layers, flags, speeds);
            }

            // A reused layered animation keeps the layers, flags and speeds it was built with;
            // only frame, timing, visibility, rotation and position are reset. The speed of 0.5
            // sets the pace traced in updateFruits.
            f.setFrame(0);
            f.elapsed = 0f;
            f.speed = 0.5f;
            f.finished = false;
            f.visible = true;
            f.rotation = segment.rotation;
            f.setPosition(fruit.getPosX(), fruit.getPosY());

            liveFruits.add(f);
        }
    }

    /**
     * Steps run in order: the snapshots are advanced outside the locks, particle lifetimes drop by
     * the frame delta, and recycleDead runs last so that anything finished in this call is pooled
     * within the same call.
     */
    public void update(GameContext context) {
        int liveSpriteCount = collectSprites(liveSpriteArray);

        for (int i = 0; i < liveSpriteCount; ++i) {
            FrameAnimation s = liveSpriteArray[i];
            s.advance(context);
        }

        int liveFruitCount = collectFruits(fruitArray);
        updateFruits(fruitArray, liveFruitCount, context);

        int liveParticleCount = CacheableQueue.copyAll(liveParticles, particleArray);
        final float deltaTime = context.getDeltaSeconds();

        for (int i = 0; i < liveParticleCount; ++i) {
            // Particles already at zero or below are skipped and left for recycleDead.
            if (particleArray[i].speed > 0) {
                particleArray[i].speed -= deltaTime;
            }
        }

        this.recycleDead();
    }

    /**
     * Uses the render arrays, which are separate from update's. Kinds are drawn in a fixed order:
     * frame animations, then layered animations, with particles last.
     */
    public void draw(RenderContext context) {

        int liveSpriteCount = collectSprites(spriteRenderArray);
        drawSprites(spriteRenderArray, liveSpriteCount, context);

        int liveFruitCount = collectFruits(fruitRenderArray);
        drawFruits(fruitRenderArray, liveFruitCount, context);

        int liveParticleCount = CacheableQueue.copyAll(liveParticles, particleRenderArray);
        drawParticles(particleRenderArray, liveParticleCount, context);
    }

    /**
     * Pools finished animations and particles whose speed is zero or below; the entries still live
     * keep their queue order. Nothing is reset here, because the spawn methods reset fields when
     * they reuse an entry.
     */
    private void recycleDead() {
        synchronized (liveSprites) {
            Iterator<FrameAnimation> spriteIterator = liveSprites.iterator();
            while (spriteIterator.hasNext()) {
                FrameAnimation s = spriteIterator.next();
                if (s.finished) {
                    spriteIterator.remove();
                    spritePool.add(s);
                }
            }
        }

        synchronized (liveFruits) {
            Iterator<com.melverio.fruitcut_bysc.sprite.FrameAnimation> fruitIterator = liveFruits.iterator();
            while (fruitIterator.hasNext()) {
                com.melverio.fruitcut_bysc.sprite.FrameAnimation f = fruitIterator.next();

                if (f.finished) {
                    fruitIterator.remove();
                    fruitPool.add(f);
                }
            }
        }

        synchronized (liveParticles) {
            Iterator<MovingSprite> particleIterator = liveParticles.iterator();
            while (particleIterator.hasNext()) {
                MovingSprite p = particleIterator.next();
                if (p.speed <= 0) {
                    particleIterator.remove();
                    particlePool.add(p);
                }
            }
        }
    }
}
