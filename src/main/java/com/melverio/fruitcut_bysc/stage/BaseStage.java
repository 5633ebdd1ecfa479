/*
 * Runs a plate-selection round in phases. In phase 0 each update grows visible plates toward
 * maxScale, and once every visible plate reaches layer 3 the round moves to phase 1 and the blade
 * starts. In phase 1 a touch aims the blade at a plate, and a cut of a plate's fruit launches all
 * fruit and shrinks the plates (phase 2). When no visible plate still holds a visible fruit, the
 * chosen plate's index goes to the director and phase becomes -1. The subsystems are shared
 * through GameContext, and the stage registers itself as their fruit listener and slice handler.
 */
package com.melverio.fruitcut_bysc.stage;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.play.Backdrop;
import com.melverio.fruitcut_bysc.play.BladeHint;
import com.melverio.fruitcut_bysc.play.FruitEffects;
import com.melverio.fruitcut_bysc.play.FruitListener;
import com.melverio.fruitcut_bysc.play.FruitManager;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.fruitcut_bysc.play.ParticleSystem;
import com.melverio.fruitcut_bysc.play.SliceHandler;
import com.melverio.fruitcut_bysc.play.SliceManager;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.Stage;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.DualSprite;

/**
 * Base class for all game stages.
 * Handles fruit animation, sprite management, and slice interactions.
 */
public abstract class BaseStage extends Stage implements SliceHandler, FruitListener {

    /**
     * Plates in update, draw and hit-test order. Only detachFruits and releaseFruits tolerate a
     * null array, so subclasses fill it in their constructor.
     */
    protected DualSprite[] items = null;
    /**
     * Round state: 0 means plates growing, 1 waiting for a cut, 2 fruit launched, -1 finished. The
     * handlers switch on it and ignore any other value.
     */
    protected int phase = 0;
    /**
     * Index of the plate whose fruit was cut; it is sent to the director when the round ends.
     */
    protected int activeIndex = -1;
    /**
     * Item slot the blade is anchored on when a touch hits no plate. It stays -1 here, so
     * subclasses must set a valid slot.
     */
    protected int defaultIndex = -1;

    protected Backdrop background = null;
    protected ParticleSystem particleSystem = null;
    protected FruitManager fruitManager = null;
    protected FruitEffects fruitEffects = null;
    protected SliceManager sliceManager = null;
    protected BladeHint blade = null;

    /**
     * Field defaults only; the constructor replaces them with 0.2, 1 and 0.13 per second.
     */
    public float minScale = 0.3f;
    public float maxScale = 1.0f;
    public float growSpeed = 0.07f;

    protected float touchX = 0;
    protected float touchY = 0;
    protected boolean touched = false;

    public BaseStage(GameContext context, int id) {
        super(context, id);
        this.background = context.backdrop;
        this.particleSystem = context.particleSystem;
        this.fruitManager = context.fruitManager;
        this.fruitEffects = context.fruitEffects;
        this.sliceManager = context.sliceManager;
        this.blade = context.bladeHint;
        this.phase = 0;
        // At 0.13 scale units per second a plate grows from 0.2 to 1.0 in about 6.2 seconds.
        this.minScale = 0.2f;
        this.maxScale = 1f;
        this.growSpeed = 0.13f;
    }

    protected DualSprite createSprite(int visibilityMask, int textureId, int depthId) {
        DualSprite sprite = new DualSprite(visibilityMask, director.textures, textureId, depthId);
        // New plates start at the smallest scale; resetSprites sets it again on each start.
        sprite.scale = minScale;
        return sprite;
    }

    /**
     * Pins a pooled fruit at rest on the plate: zero velocity and gravity, same position and
     * scale. resetIndex records the plate's index so a slice can be traced back to its plate.
     */
    protected void attachFruit(DualSprite host, int fruitType) {
        Sprite fruit = fruitManager.obtainObject(fruitType);
        fruit.setVelX(0f);
        fruit.setVelY(0f);
        fruit.setGravity(0f);
        fruit.resetIndex = host.index;
        host.target = fruit;
        fruit.setPosX(host.posX);
        fruit.setPosY(host.posY);
        // The fruit copies the plate's scale only at this moment; while the plate grows, update
        // keeps copying it.
        fruit.scale = host.scale;
    }

    @Override
    public void start() {
        blade.enable();
        // Slicing stays aborted until checkReadyState sees every visible plate fully grown.
        sliceManager.aborted = true;
        sliceManager.disabled = false;
        fruitManager.setListener(this);
        sliceManager.setHandler(this);
        particleSystem.releaseAll();
        fruitEffects.releaseAll();
        // Fruit left from a previous run is hidden and unlinked before subclasses attach new
        // fruit.
        detachFruits();
    }

    @Override
    public void onTouchDown(float x, float y, int pointerIndex) {
        touchX = x;
        touchY = y;
        // Only the primary pointer arms a blade placement; other pointers only overwrite the
        // stored point.
        if (pointerIndex == 0) {
            touched = true;
        }
    }

    @Override
    public void onPointerMove(int pointerIndex, float x, float y) {

    }

    @Override
    public void draw(RenderContext g) {
        // Plate fronts are drawn beneath the fruit, and their backs are drawn over it in
        // drawOverlay. Plates in layer 2 (fully shrunk) are skipped in both passes.
        for (int i = 0, len = items.length; i < len; i++) {
            DualSprite box = items[i];
            if (box.layer != 2) {
                box.drawFront(g);
            }
        }

        particleSystem.draw(g);
        fruitManager.draw(g);
        drawOverlay(g);
        fruitEffects.draw(g);
        sliceManager.draw(g);
        blade.draw(g);
    }

    @Override
    public boolean accepts(Sprite fruit) {
        // True only when a plate flagged dirty holds this fruit. Fruit on a non-dirty plate, or on
        // no plate, is rejected.
        boolean valid = false;
        for (int i = 0, len = items.length; i < len; i++) {
            DualSprite box = items[i];
            if (box.dirty && box.target == fruit) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    @Override
    public void stop() {
        blade.reset();
        // This round's fruit is hidden and unlinked before fruitManager.removeInactive runs.
        releaseFruits();
        fruitManager.removeInactive();

        sliceManager.aborted = false;
        sliceManager.disabled = false;
    }

    @Override
    public void onFruitReleased(Sprite fruit) {
        switch (phase) {
            // Counts plates that are still shown and whose fruit is still shown. The plate's
            // visibility is tested first, so a hidden plate without fruit is never dereferenced.
            case 2:
                int activeCount = 0;
                for (int i = 0, len = items.length; i < len; i++) {
                    DualSprite box = items[i];
                    if (box.visible && box.target.visible) {
                        activeCount++;
                    }
                }

                // The round ends once the last launched fruit is released. Phase -1 stops later
                // releases from sending again.
                if (activeCount == 0) {
                    director.sendMessage(activeIndex);
                    phase = -1;
                }
                break;
        }
    }

    @Override
    public void onFruitCut(Sprite fruit, BladeSegment segment) {
        switch (phase) {
            case 1:
                fruit.pauseTimer = 1.5f;
                particleSystem.spawn(fruit, segment);
                fruitEffects.spawnFruit(fruit, segment);

                // attachFruit stored the plate's index in resetIndex, so this maps the cut fruit
                // back to its plate. A fruit with no matching plate still gets particles and
                // effects, but the phase stays 1.
                int boxIndex = fruit.resetIndex;
                DualSprite selectedBox = null;
                for (int i = 0, len = items.length; i < len; i++) {
                    DualSprite candidate = items[i];
                    if (candidate.index == boxIndex) {
                        selectedBox = candidate;
                        break;
                    }
                }

                if (selectedBox != null) {
                    // The blade is turned off and slicing aborted so no second cut can pick
                    // another plate. Phase 2 then waits for all fruit to be released.
                    blade.disable();
                    activeIndex = boxIndex;
                    sliceManager.aborted = true;
                    launchFruits();
                    phase = 2;
                }
                break;
        }
    }

    public void drawOverlay(RenderContext g) {
        for (int i = 0, len = items.length; i < len; i++) {
            DualSprite box = items[i];
            if (box.layer != 2) {
                box.drawBack(g);
            }
        }
    }

    /**
     * Hides each plate's fruit and clears the link; a null items array is skipped.
     */
    protected void detachFruits() {
        if (items != null) {
            for (int i = 0, len = items.length; i < len; i++) {
                DualSprite box = items[i];
                Sprite fruit = box.target;
                if (fruit != null) {
                    fruit.visible = false;
                }
                box.target = null;
            }
        }
    }

    @Override
    public void update(GameContext context) {
        // Touch placement runs before the plates and subsystems advance, so a blade started here
        // is updated later in the same frame.
        handleTouchRelease();

        float dt = context.getDeltaSeconds();

        for (int i = 0, len = items.length; i < len; i++) {
            DualSprite box = items[i];

            // Hidden plates neither scale nor rotate.
            if (!box.visible) {
                continue;
            }

            // layer 0 grows the plate up to maxScale (then 3), layer 1 shrinks it down to minScale (then 2)
            float newScale = 0;
            switch (box.layer) {
                case 0:
                    // Example: scale 0.2, growSpeed 0.13 and dt 0.016 give 0.20208. Once the sum
                    // reaches maxScale the plate is clamped and marked layer 3, which
                    // checkReadyState waits for.
                    newScale = box.scale + growSpeed * dt;
                    if (newScale >= maxScale) {
                        box.layer = 3;
                        box.scale = maxScale;
                    } else {
                        box.scale = newScale;
                    }
                    // Every visible growing plate needs an attached fruit here. The fruit tracks
                    // the plate's scale only while the plate grows.
                    box.target.scale = box.scale;
                    break;
                case 1:
                    // Shrinking leaves the fruit alone, since it has been launched by then. Layer
                    // 2 then hides the plate from both draw passes.
                    newScale = box.scale - growSpeed * dt;
                    if (newScale <= minScale) {
                        box.layer = 2;
                        box.scale = minScale;
                    } else {
                        box.scale = newScale;
                    }
                    break;
            }

            // Spin is angle degrees per second. One wrap per frame keeps rotation within about
            // ±360; for example, 361 becomes 1.
            box.rotation += box.angle * dt;
            if (box.rotation > 360)
                box.rotation -= 360;
            if (box.rotation < -360)
                box.rotation += 360;
        }

        particleSystem.update(context);
        fruitManager.update(context);
        fruitEffects.update(context);
        sliceManager.update(context);
        // Runs after the plates are scaled, so phase 0 turns into 1 on the same frame the last
        // plate reaches full size.
        checkReadyState();
        blade.update(context);
    }

    /**
     * Same steps as detachFruits; stop uses it to drop this round's fruit.
     */
    protected void releaseFruits() {
        if (items != null) {
            for (int i = 0, len = items.length; i < len; i++) {
                DualSprite box = items[i];
                Sprite fruit = box.target;
                if (fruit != null) {
                    fruit.visible = false;
                }
                box.target = null;
            }
        }
    }

    public void resetSprites() {
        // Hidden plates are reset too, so every plate grows again from minScale after the next
        // start.
        for (int i = 0, len = items.length; i < len; i++) {
            DualSprite box = items[i];
            box.scale = minScale;
            box.layer = 0;
        }
    }

    /**
     * Each plate's fruit is launched with the plate's stored velocity and gravity while the plates
     * switch to shrinking (layer 1).
     */
    public void launchFruits() {
        DualSprite box;
        // Only visible plates launch their fruit and switch to layer 1; a hidden plate keeps its
        // layer.
        for (int i = 0, len = items.length; i < len; i++) {
            box = items[i];
            if (box.visible) {
                box.target.launch(box.originX, box.originY, box.depth);
                box.layer = 1;
            }
        }
    }

    public void handleTouchRelease() {
        switch (phase) {
            case 1:
                // A touch is used once: the flag is cleared after the blade is placed.
                if (touched) {
                    int index = defaultIndex;
                    for (int i = 0, len = items.length; i < len; i++) {
                        DualSprite box = items[i];
                        // Only plates not flagged dirty are hit-tested. A hit means the touch lies
                        // within 70 units of the plate center on both axes, and the first hit in
                        // array order wins. For example, a touch at (160,-70) against a plate at
                        // (150,-70) differs by 10 and 0, so that plate is chosen.
                        if (!box.dirty) {
                            if (Math.abs(touchX - box.posX) < 70 && Math.abs(touchY - box.posY) < 70) {
                                index = i;
                                break;
                            }
                        }
                    }

                    touched = false;
                    // Anchors on the hit plate or, with no hit, on defaultIndex.
                    blade.setAnchor(items[index].posX, items[index].posY);
                    blade.start();
                }
                break;
        }
    }

    protected void checkReadyState() {
        switch (phase) {
            case 0:
                // Any plate still growing blocks the change of phase. Hidden plates are ignored,
                // so a stage with no visible plate becomes ready at once.
                boolean ready = true;
                for (int i = 0, len = items.length; i < len; i++) {
                    DualSprite box = items[i];
                    if (box.visible && box.layer != 3) {
                        ready = false;
                        break;
                    }
                }

                if (ready) {
                    phase = 1;
                    // The blade and slicing are enabled only now, after the grow animation.
                    blade.start();
                    sliceManager.aborted = false;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The managers are shared through GameContext, so this stage registers again as their
        // listener and handler on resume.
        super.onResume();

        fruitManager.setListener(this);
        sliceManager.setHandler(this);
    }

}
