/*
 * Runs a slicing round in which fruit ids held by a tile stack (leftStack) are launched in waves,
 * and a second stack (rightStack) is loaded for bonus and timed rounds, slid into view, then
 * swapped in. update dispatches on roundState: 0 is normal play, 6 slides the stacks, 7 slides
 * them while animating a gauge, and 4 ticks effects and the progress bar. In state 0, updateTiming
 * waits until the board is empty, then after 400 ms builds the next id list in sequenceBuffer. It
 * turns that list into pooled motion sprites and applies one of six launch patterns. Cuts consume
 * stack slots, and an empty stack lets the spawner advance via checkPromptTimer.
 */
package com.melverio.fruitcut_bysc;

import com.melverio.fruitcut_bysc.motion.MotionState;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.fruitcut_bysc.sprite.ItemQueue;
import com.melverio.fruitcut_bysc.sprite.LevelController;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.Screen;
import com.melverio.game.render.RenderContext;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.sprite.KeyframeSprite;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.sprite.TileCounter;
import com.melverio.game.sprite.base.ScrollingBackdrop;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class FruitSequenceScene extends GameSceneBase {

    /**
     * Accumulates getDeltaSeconds in state 7 once the gauge holds its last keyframe; advanceGauge
     * reports done when it passes 40.
     */
    private float elapsedTime;
    /**
     * Probability, checked per launch while remainingRounds is positive, of launching a random 2
     * to 4 fruit wave instead of one built from the stack.
     */
    protected float spawnChance;
    /**
     * Bottom-left screen corner in centre-origin coordinates, passed to every launch pattern
     * together with the screen size.
     */
    private float originX;
    private float originY;
    /**
     * Translation applied before drawing the bars and stacks inside the clip.
     */
    private float clipOffsetX;
    private float clipOffsetY;
    /**
     * Home position of whichever stack is currently left; swapStacks moves the new left stack back
     * here.
     */
    private float stackBaseX;
    private float stackBaseY;
    /**
     * Vertical distance the stacks slide during states 6 and 7; a loaded right stack starts this
     * far above the left one.
     */
    private float slotSpacing;
    private static float pi = 3.1415927F;
    protected TileCounter leftStack;
    protected TileCounter rightStack;
    public float[] slotBounds; // left, bottom, width, height
    /**
     * Clip rectangle in pixels, first scaled uniformly by Screen.scale and recomputed per axis in
     * restart when the screen is scaled.
     */
    private int scissorLeft;
    private int scissorBottom;
    private int scissorWidth;
    private int scissorHeight;
    private QuadSprite topBar;
    private ScrollingBackdrop bottomBar;
    protected LevelController spawner;
    protected int remainingRounds;
    public long lastSliceTime = 0;
    public long lastTouchTime = 0;
    public long lastHitTime = 0;
    /**
     * Time at which the next wave launches; Long.MAX_VALUE while a wave is in flight.
     */
    protected long deadlineTime = 0;
    /**
     * -1 means waiting for the board to empty; otherwise the time the empty board was noticed.
     */
    protected long startTime = 0;
    protected int currentMode = 0;
    /**
     * Time after which an empty left stack triggers spawner.update; Long.MAX_VALUE disables the
     * check.
     */
    protected long nextPromptTime;
    protected KeyframeSprite gaugeView;
    /**
     * Set whenever the left stack changes or a wave launches, so the next checkPromptTimer handles
     * it at once.
     */
    protected boolean needsRefresh;
    /**
     * Scratch id list shared by every sequence builder; a build writes getTotal() plus up to two
     * entries, which must fit in 16.
     */
    private int[] sequenceBuffer = new int[16];

    public FruitSequenceScene(GameContext context) {
        super(context, 79);
        final TextureRegion gaugeRegion = context.textures.getRegion(154);
        gaugeView = new KeyframeSprite(gaugeRegion, AssetPaths.keyframeTable, 0.6f);
        originX = -AssetPaths.screenWidth / 2;
        originY = -AssetPaths.screenHeight / 2;

        final TextureRegion frameRegion = gameContext.textures.getRegion(156);
        final TextureRegion slotRegion = gameContext.textures.getRegion(147);
        final TextureRegion plateRegion = gameContext.textures.getRegion(113);
        clipOffsetX = AssetPaths.screenWidth / 2 - 5.0f;
        clipOffsetY = AssetPaths.screenHeight / 2 - frameRegion.height - 5.0f;
        // This local slotSpacing is the horizontal gap handed to both TileCounters and shadows the
        // field, which is set just below to the vertical slide distance.
        final float sliceSize = slotRegion.width / 9.0f;
        final float verticalGap = (plateRegion.height - slotRegion.height) / 2.0f;
        final float slotSpacing = (frameRegion.width - 20.0f) / 5.0f - sliceSize;
        this.slotSpacing = plateRegion.height - verticalGap;

        leftStack = new TileCounter(slotRegion, slotSpacing, 5);
        leftStack.setAnchor(-1, 0);
        // Example: a horizontal gap of 20 puts the stacks' base x at -20.
        stackBaseX = -0.5f * slotSpacing - 10;
        stackBaseY = verticalGap;
        leftStack.setPosition(stackBaseX, stackBaseY);

        rightStack = new TileCounter(slotRegion, slotSpacing, 5);
        rightStack.setAnchor(-1, 0);
        // Starting one slide distance above, the right stack is placed where slideStacks will
        // bring it down to the left stack's height.
        rightStack.setPosition(stackBaseX, stackBaseY + this.slotSpacing);

        slotBounds = new float[4];
        // Example: with a screen width of 800 and a frame width of 200, the clip's left edge is
        // 800 - 200 - 5 + 8 = 603 and its width is 184.
        slotBounds[0] = AssetPaths.screenWidth - frameRegion.width - 5 + 8;
        slotBounds[1] = AssetPaths.screenHeight - frameRegion.height - 5;
        slotBounds[2] = frameRegion.width - 16;
        slotBounds[3] = frameRegion.height;
        scissorLeft = Math.round(slotBounds[0] * Screen.scale);
        scissorBottom = Math.round(slotBounds[1] * Screen.scale);
        scissorWidth = Math.round(slotBounds[2] * Screen.scale);
        scissorHeight = Math.round(slotBounds[3] * Screen.scale);

        topBar = new QuadSprite(frameRegion);
        topBar.applyAnchor(-1, 0);

        // Example: a clip width of 184 and a plate width of 40 give 4 whole plates, and one more
        // is added to cover the remainder.
        int repeatCount = (int) ((frameRegion.width - 16) / plateRegion.width);
        bottomBar = new ScrollingBackdrop(plateRegion, -8.5f, repeatCount + 1);
        bottomBar.applyAnchor(-1, 0);
        bottomBar.setPosition(-8, 0);
        spawner = new LevelController(gameContext);
        spawner.setPosition(-AssetPaths.screenWidth / 2 + 5, AssetPaths.screenHeight / 2 - 5);
        spawner.restart();
    }

    /**
     * Takes count idle sprites from boardSprites and tags each, in order, with ids[k] as its fruit
     * type; the sprites must be MotionState instances.
     */
    private CacheableQueue createSequence(int count, int[] ids) {
        final CacheableQueue result = boardSprites.reserveIdle(count);
        for (int k = 0; k < count; k++) {
            final MotionState motion = (MotionState) result.get(k);
            motion.fruitType = ids[k];
        }
        return result;
    }

    /**
     * Fewer than 3 fruits may use any of patterns 0 to 5. From 3 to 5 fruits use patterns 0 to 2
     * half the time and patterns 3 to 5 otherwise. Six or more always use patterns 3 to 5.
     */
    private void fillRandomSlices(CacheableQueue sequence) {
        int count = sequence.size();
        if (count < 3) {
            applyPattern(sequence, 0, count, rnd.nextInt(6));
        } else if (count < 6 && rnd.nextFloat() < 0.5f) {
            applyPattern(sequence, 0, count, rnd.nextInt(3));
        } else {
            applyPattern(sequence, 0, count, rnd.nextInt(3) + 3);
        }
    }

    /**
     * Pattern values 0 to 5 each route to one boardSprites spawn routine with the screen origin
     * and size; any other value launches nothing.
     */
    private void applyPattern(CacheableQueue sequence, int offset, int count, int pattern) {
        switch (pattern) {
            case 0:
                boardSprites.spawnArc(sequence, offset, count, originX, originY, AssetPaths.screenWidth, AssetPaths.screenHeight);
                break;
            case 1:
                boardSprites.spawnCrossArc(sequence, offset, count, originX, originY, AssetPaths.screenWidth, AssetPaths.screenHeight);
                break;
            case 2:
                boardSprites.spawnCascade(sequence, 0, count, originX, originY, AssetPaths.screenWidth, AssetPaths.screenHeight);
                break;
            case 3:
                boardSprites.spawnFan(sequence, offset, count, originX, originY, AssetPaths.screenWidth, AssetPaths.screenHeight, 6);
                break;
            case 4:
                boardSprites.spawnSplit(sequence, offset, count, originX, originY, AssetPaths.screenWidth, AssetPaths.screenHeight, 9);
                break;
            case 5:
                boardSprites.spawnPair(sequence, offset, count, originX, originY, AssetPaths.screenWidth, AssetPaths.screenHeight, 9);
                break;
        }
    }

    /**
     * Each insertRandom call grows the filled prefix of sequenceBuffer by one, so afterwards its
     * first offset + count entries hold the ids with the random types mixed in.
     */
    private void fillBuffer(int[] buffer, int offset, int count) {
        for (int k = 0; k < count; k++) {
            insertRandom(sequenceBuffer, offset + k, boardSprites.randomFruitType());
        }
    }

    private void updateSubsystems(GameContext context) {
        effects.update(context);
        juiceRenderer.update(context);
        fruitManager.update(context);
        boardSprites.update(context);
        sliceManager.update(context);
        scoreDisplay.update(context);
        splashEffect.update(context);
    }

    /**
     * The spawner is drawn unclipped; the bars and stacks are drawn after translating into the
     * frame area and clipping to the scissor rectangle.
     */
    private void drawScene(RenderContext ctx) {
        spawner.draw(ctx);
        GL10 gl = ctx.gl;

        gl.glPushMatrix();
        gl.glTranslatef(clipOffsetX, clipOffsetY, 0);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        // glScissor takes window coordinates, so the clip is not moved by the translation above.
        gl.glScissor(scissorLeft, scissorBottom, scissorWidth, scissorHeight);

        bottomBar.draw(ctx);
        // While a new stack slides in (states 6 and 7), both stacks are drawn so the old one is
        // seen leaving and the new one arriving.
        switch (roundState) {
            case 6:
            case 7:
                rightStack.drawLowered(ctx);
                leftStack.drawLowered(ctx);
                break;
            default:
                leftStack.draw(ctx);
                break;
        }

        gl.glDisable(GL10.GL_SCISSOR_TEST);
        // The top bar is drawn after the scissor is disabled so it may extend outside the clip,
        // but it still uses the translation.
        topBar.draw(ctx);
        gl.glPopMatrix();

        if (roundState == 7) {
            gaugeView.draw(ctx);
        }
    }

    /**
     * nextInt(9) maps 6, 7 and 8 to patterns 3, 4 and 5, and 0 to 5 by halving to patterns 0, 1
     * and 2, so each low pattern has odds of 2 in 9 and each high pattern 1 in 9.
     */
    private void fillSliceTypes(CacheableQueue sequence) {
        int count = sequence.size();
        int total = rnd.nextInt(9);
        if (total > 5) {
            applyPattern(sequence, 0, count, total - 3);
        } else {
            applyPattern(sequence, 0, count, total / 2);
        }
    }

    // Inserts the value at a random position among the first count entries.
    private void insertRandom(int[] buffer, int count, int value) {
        // An empty prefix has no position to pick from, and nextInt(0) would throw, so the value
        // goes straight to index 0.
        if (count == 0) {
            buffer[0] = value;
            return;
        }
        // pos is below count, so the value is never appended after the last entry. Example: for
        // [a, b, c] and pos 1 the result is [a, v, b, c].
        int pos = rnd.nextInt(count);
        System.arraycopy(buffer, pos, buffer, pos + 1, count - pos);
        buffer[pos] = value;
    }

    /**
     * Fewer than 5 fruits use patterns 0 to 2; 5 or more use patterns 3 to 5.
     */
    private void fillWithPattern(CacheableQueue sequence) {
        int count = sequence.size();
        int pattern = count < 5 ? rnd.nextInt(3) : rnd.nextInt(3) + 3;
        applyPattern(sequence, 0, count, pattern);
    }

    /**
     * Only mode 0 sets the origin; other modes keep the current one.
     */
    private void resetOrigin(int mode) {
        switch (mode) {
            case 0:
                originX = -AssetPaths.screenWidth / 2;
                originY = -AssetPaths.screenHeight / 2;
                break;
        }
    }

    /**
     * Same as updateSubsystems but without boardSprites, so in the game-over state no board
     * sprites advance.
     */
    private void tickEffects(GameContext context) {
        effects.update(context);
        juiceRenderer.update(context);
        fruitManager.update(context);
        sliceManager.update(context);
        scoreDisplay.update(context);
        splashEffect.update(context);
    }

    private boolean isShortSequence(int count) {
        return count < 6;
    }

    /**
     * Moves both stacks down by 6 units per second of delta and clamps at -slotSpacing, returning
     * true only on the frame the clamp is reached. Example: a slide distance of 30 takes 5
     * seconds.
     */
    private boolean slideStacks(GameContext context) {
        float newY = leftStack.scrollOffset - context.getDeltaSeconds() * 6.0f;
        if (newY < -slotSpacing) {
            newY = -slotSpacing;
            leftStack.scrollOffset = newY;
            rightStack.scrollOffset = newY;
            return true;
        }
        leftStack.scrollOffset = newY;
        rightStack.scrollOffset = newY;
        return false;
    }

    /**
     * Modes 0 to 2 share variant G and modes 7 and 8 share variant B; other values build nothing.
     */
    private void generateByMode(int mode) {
        switch (mode) {
            case 0:
                buildSequenceVariantG();
                break;
            case 1:
                buildSequenceVariantG();
                break;
            case 2:
                buildSequenceVariantG();
                break;
            case 3:
                buildSequenceVariantF();
                break;
            case 4:
                buildSequenceVariantE();
                break;
            case 5:
                buildSequenceVariantD();
                break;
            case 6:
                buildSequenceVariantC();
                break;
            case 7:
                buildSequenceVariantB();
                break;
            case 8:
                buildSequenceVariantB();
                break;
            case 9:
                buildSequenceVariantA();
                break;
        }
    }

    /**
     * Launches exactly the left stack's ids with no extra random fruit; the mode argument is not
     * used.
     */
    private void generateFromLeft(int mode) {
        int[] ids = leftStack.getIds();
        int total = leftStack.getTotal();
        System.arraycopy(ids, 0, sequenceBuffer, 0, total);
        CacheableQueue sequence = createSequence(total, sequenceBuffer);
        fillWithPattern(sequence);
        boardSprites.recycleList(sequence);
    }

    /**
     * Advances the gauge frame by frameOffset per second of delta and shows keyframe (int)
     * frameScale - 1, which needs frameScale of at least 1. Past frameCount it holds the last
     * keyframe and counts time until 40 has passed.
     */
    private boolean advanceGauge(GameContext context) {
        float newScale = gaugeView.frameScale + context.getDeltaSeconds() * gaugeView.frameOffset;
        if (newScale > gaugeView.frameCount) {
            gaugeView.scale = gaugeView.keyframes[gaugeView.keyframes.length - 1];
            elapsedTime += context.getDeltaSeconds();
            if (elapsedTime > 40) {
                return true;
            }
        } else {
            gaugeView.frameScale = newScale;
            gaugeView.scale = gaugeView.keyframes[((int) newScale) - 1];
        }
        return false;
    }

    private void updateTiming(GameContext context) {
        final long now = gameTimer.elapsedMillis();
        // The 400 ms countdown starts only once no fruit is visible, no board sprite is active and
        // no countdown is already running.
        if (fruitManager.getVisibleCount() == 0 && boardSprites.countActive() == 0 && startTime == -1) {
            startTime = now;
            deadlineTime = now + 400;
        }

        // Setting deadlineTime to Long.MAX_VALUE and startTime to -1 makes the next launch wait
        // for the board to empty again. After restart, the deadline of 0 lets the first launch
        // happen as soon as the timer passes 0.
        if (now > deadlineTime) {
            deadlineTime = Long.MAX_VALUE;
            startTime = -1;
            final int newMode = spawner.nextLevelId();
            if (newMode != currentMode) {
                currentMode = newMode;
                resetOrigin(newMode);
            }

            // At spawner cursor 5 with a stack type below 6, the stack's ids are launched
            // unchanged. Otherwise a random wave may take the place of one built by mode, using up
            // one of the remaining rounds.
            if (spawner.getCursor() == 5 && isShortSequence(leftStack.type)) {
                generateFromLeft(currentMode);
            } else if (remainingRounds > 0 && rnd.nextFloat() < spawnChance) {
                spawnRandomSequence();
                remainingRounds--;
            } else {
                generateByMode(currentMode);
            }
            needsRefresh = true;
        }
    }

    /**
     * The freshly loaded right stack becomes the playing stack at the home position. The old stack
     * keeps its lowered offset until a start method resets it.
     */
    private void swapStacks() {
        final TileCounter tmp = leftStack;
        leftStack = rightStack;
        rightStack = tmp;
        leftStack.scrollOffset = 0;
        leftStack.setPosition(stackBaseX, stackBaseY);
        needsRefresh = true;
    }

    /**
     * Count is 2, 3 or 4, all random types, launched without reading the left stack.
     */
    private void spawnRandomSequence() {
        final CacheableQueue queue;
        final int count = rnd.nextInt(3) + 2;
        for (int k = 0; k < count; k++) {
            sequenceBuffer[k] = boardSprites.randomFruitType();
        }
        queue = createSequence(count, sequenceBuffer);
        fillRandomSlices(queue);
        boardSprites.recycleList(queue);
    }

    /**
     * Short stacks (under 3) get one or two random extras at 50% odds. Stacks of 5 or more move
     * their first two ids to random places among the rest before adding one random fruit. Example:
     * five ids a to e become c, d, e with a, then b inserted at random, then one random type,
     * giving 6.
     */
    private void buildSequenceVariantA() {
        final CacheableQueue queue;
        final int[] leftIds = leftStack.getIds();
        final int leftCount = leftStack.getTotal();
        final int totalCount;
        if (leftCount < 3) {
            System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
            if (rnd.nextFloat() < 0.5f) {
                fillBuffer(sequenceBuffer, leftCount, 2);
                totalCount = leftCount + 2;
            } else {
                fillBuffer(sequenceBuffer, leftCount, 1);
                totalCount = leftCount + 1;
            }
        } else if (leftCount >= 5) {
            // Both ids moved to random places come from the front of the stack, so their launch
            // order is shuffled.
            System.arraycopy(leftIds, 2, sequenceBuffer, 0, leftCount - 2);
            int insertPos = leftCount - 2;
            for (int k = 0; k < 2; k++) {
                int val = leftIds[k];
                insertRandom(sequenceBuffer, insertPos + k, val);
            }
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        } else {
            System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        }
        queue = createSequence(totalCount, sequenceBuffer);
        fillRandomSlices(queue);
        boardSprites.recycleList(queue);
    }

    /**
     * Stacks of 4 or more have their first two ids shuffled into the rest; shorter stacks keep
     * their order. Either way one random fruit is added.
     */
    private void buildSequenceVariantB() {
        final CacheableQueue queue;
        final int[] leftIds = leftStack.getIds();
        final int leftCount = leftStack.getTotal();
        final int totalCount;
        if (leftCount >= 4) {
            System.arraycopy(leftIds, 2, sequenceBuffer, 0, leftCount - 2);
            int insertPos = leftCount - 2;
            for (int k = 0; k < 2; k++) {
                int val = leftIds[k];
                insertRandom(sequenceBuffer, insertPos + k, val);
            }
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        } else {
            System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        }
        queue = createSequence(totalCount, sequenceBuffer);
        fillRandomSlices(queue);
        boardSprites.recycleList(queue);
    }

    /**
     * Same build as variant B: stacks of 4 or more have their first two ids shuffled in, then one
     * random fruit is added.
     */
    private void buildSequenceVariantC() {
        final CacheableQueue queue;
        final int[] leftIds = leftStack.getIds();
        final int leftCount = leftStack.getTotal();
        final int totalCount;
        if (leftCount >= 4) {
            System.arraycopy(leftIds, 2, sequenceBuffer, 0, leftCount - 2);
            int insertPos = leftCount - 2;
            for (int k = 0; k < 2; k++) {
                int val = leftIds[k];
                insertRandom(sequenceBuffer, insertPos + k, val);
            }
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        } else {
            System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        }
        queue = createSequence(totalCount, sequenceBuffer);
        fillRandomSlices(queue);
        boardSprites.recycleList(queue);
    }

    /**
     * Stacks over 3 shuffle in their first two ids and add one fruit. Stacks of 3 or fewer keep
     * their order and add one or two fruits at 50% odds. The launch pattern depends on the final
     * count via fillWithPattern.
     */
    private void buildSequenceVariantD() {
        final CacheableQueue queue;
        final int[] leftIds = leftStack.getIds();
        final int leftCount = leftStack.getTotal();
        final int totalCount;
        if (leftCount > 3) {
            System.arraycopy(leftIds, 2, sequenceBuffer, 0, leftCount - 2);
            int insertPos = leftCount - 2;
            for (int k = 0; k < 2; k++) {
                int val = leftIds[k];
                insertRandom(sequenceBuffer, insertPos + k, val);
            }
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        } else {
            System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
            if (rnd.nextFloat() < 0.5f) {
                fillBuffer(sequenceBuffer, leftCount, 1);
                totalCount = leftCount + 1;
            } else {
                fillBuffer(sequenceBuffer, leftCount, 2);
                totalCount = leftCount + 2;
            }
        }
        queue = createSequence(totalCount, sequenceBuffer);
        fillWithPattern(queue);
        boardSprites.recycleList(queue);
    }

    private void buildSequenceVariantE() {
        final CacheableQueue queue;
        final int[] leftIds = leftStack.getIds();
        final int leftCount = leftStack.getTotal();
        final int totalCount;
        if (leftCount < 3) {
            System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
        } else if (leftCount < 5) {
            // For stacks of 3 or 4 only the first id is moved to a random place; the others keep
            // their order.
            System.arraycopy(leftIds, 1, sequenceBuffer, 0, leftCount - 1);
            int val = leftIds[0];
            insertRandom(sequenceBuffer, leftCount - 1, val);
        } else {
            System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
        }
        fillBuffer(sequenceBuffer, leftCount, 1);
        totalCount = leftCount + 1;
        queue = createSequence(totalCount, sequenceBuffer);
        fillWithPattern(queue);
        boardSprites.recycleList(queue);
    }

    /**
     * Keeps the stack order. Stacks under 4 add one random fruit 80% of the time and two
     * otherwise; larger stacks add one.
     */
    private void buildSequenceVariantF() {
        final CacheableQueue queue;
        final int[] leftIds = leftStack.getIds();
        final int leftCount = leftStack.getTotal();
        final int totalCount;
        System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
        if (leftCount < 4) {
            if (rnd.nextFloat() < 0.8f) {
                fillBuffer(sequenceBuffer, leftCount, 1);
                totalCount = leftCount + 1;
            } else {
                fillBuffer(sequenceBuffer, leftCount, 2);
                totalCount = leftCount + 2;
            }
        } else {
            fillBuffer(sequenceBuffer, leftCount, 1);
            totalCount = leftCount + 1;
        }
        queue = createSequence(totalCount, sequenceBuffer);
        fillWithPattern(queue);
        boardSprites.recycleList(queue);
    }

    /**
     * Keeps the stack order, adds one random fruit and picks the pattern through fillSliceTypes
     * regardless of count.
     */
    private void buildSequenceVariantG() {
        final CacheableQueue queue;
        final int[] leftIds = leftStack.getIds();
        final int leftCount = leftStack.getTotal();
        final int totalCount;
        System.arraycopy(leftIds, 0, sequenceBuffer, 0, leftCount);
        fillBuffer(sequenceBuffer, leftCount, 1);
        totalCount = leftCount + 1;
        queue = createSequence(totalCount, sequenceBuffer);
        fillSliceTypes(queue);
        boardSprites.recycleList(queue);
    }

    @Override
    public void restart() {
        super.restart();
        deadlineTime = 0;
        startTime = -1;
        spawner.restart();
        spawner.start(this);
        currentMode = 0;
        resetOrigin(currentMode);
        nextPromptTime = 0;
        // When scaled, the clip is rebuilt with separate x and y factors from the view size in
        // place of the uniform scale used by the constructor.
        if (Screen.isScaled()) {
            final float scaleX = (float) Screen.viewWidth / AssetPaths.screenWidth;
            final float scaleY = (float) Screen.viewHeight / AssetPaths.screenHeight;
            scissorLeft = Math.round(slotBounds[0] * scaleX);
            scissorBottom = Math.round(slotBounds[1] * scaleY);
            scissorWidth = Math.round(slotBounds[2] * scaleX);
            scissorHeight = Math.round(slotBounds[3] * scaleY);
        }
        gaugeView.reset();
    }

    /**
     * Combo types 1 and 3 force a prompt check on the next normal tick.
     */
    @Override
    public void updateCombo(float value, float x, int type) {
        super.updateCombo(value, x, type);
        if (type == 1 || type == 3) {
            needsRefresh = true;
        }
    }

    @Override
    public void showHitEffect(int effectClass, float x, float y) {

    }

    /**
     * Fills items[0..4], with one random slot taking a level 4 pick, and sets items[5] to a fixed
     * type, so items needs room for 6 entries.
     */
    public void initRoundData(ItemQueue data, int intensity) {
        final FruitType[] items = data.items;
        int trapCount = rnd.nextInt(5);
        float score = 0;
        float runningDelta = 0;
        int stepBudget = 0;
        for (int k = 0; k < 5; k++) {
            FruitType item;
            if (k == trapCount) {
                item = FruitData.pickForLevel(4, rnd.nextFloat());
                score += 1500;
            } else {
                // Aims each step at a cumulative 45 per slot: the shortfall from stepBudget minus
                // runningDelta is added, with jitter from -20 to 19 and a floor of 20. Example:
                // the first step with jitter 10 is 55; the next with jitter -5 is 45 + 45 - 55 - 5
                // = 30.
                int step = stepBudget + 45 - (int) runningDelta + (rnd.nextInt(40) - 20);
                if (step < 20) {
                    step = 20;
                }
                item = FruitData.findByThreshold(step);
                runningDelta += step;
                stepBudget += 45;
                if (step > 4) {
                    score += 2000;
                } else if (step > 2) {
                    score += 1500;
                } else {
                    score += 1000;
                }
            }
            items[k] = item;
        }
        items[5] = FruitData.fruitTypes[4];
        data.count = 0;
        data.baseY = 0;
        // count is 0 here, so with 6 items baseX is 7.5 × 4400 = 33000 plus the accumulated score.
        data.baseX = (items.length + data.count + 1.5f) * 4400.0f + score;
    }

    /**
     * Draws effects, juice and fruit below the framed stacks, and slices, score and splashes above
     * them. The progress bar is drawn only in states 4 and 5.
     */
    @Override
    public void drawLayers(RenderContext ctx) {
        effects.draw(ctx);
        juiceRenderer.draw(ctx);
        fruitManager.draw(ctx);
        drawScene(ctx);
        sliceManager.draw(ctx);
        scoreDisplay.draw(ctx);
        splashEffect.draw(ctx);
        if (roundState == 4 || roundState == 5) {
            progressBar.draw(ctx);
        }
    }

    /**
     * Loads the playing stack directly, without a slide, and sets how many random waves may
     * replace stack-built ones and their odds.
     */
    public void startRound(int[] ids, int count, int extraRounds, float chance, int type) {
        leftStack.reset(ids, 0, count, type);
        needsRefresh = true;
        remainingRounds = extraRounds;
        spawnChance = chance;
    }

    /**
     * Loads the right stack one slide distance above the home position and enters state 6, where
     * update slides it down and then swaps it in.
     */
    public void startBonusRound(int[] ids, int offset, int count, int type) {
        rightStack.reset(ids, 0, count, type);
        rightStack.setPosition(stackBaseX, stackBaseY + this.slotSpacing);
        rightStack.scrollOffset = 0;
        roundState = 6;
    }

    /**
     * Like startBonusRound but enters state 7, where the swap also waits for the gauge animation
     * and 40 units of held time. The wave settings are replaced too.
     */
    public void startTimedRound(int[] ids, int offset, int count, int extraRounds, float chance, int type) {
        rightStack.reset(ids, 0, count, type);
        rightStack.setPosition(stackBaseX, stackBaseY + this.slotSpacing);
        rightStack.scrollOffset = 0;
        remainingRounds = extraRounds;
        spawnChance = chance;
        gaugeView.reset();
        elapsedTime = 0;
        roundState = 7;
        Globals.sounds.playSound(18);
    }

    @Override
    public void resetCombo() {
        super.resetCombo();
        juiceRenderer.releaseAll();
        splashEffect.releaseAll();
    }

    /**
     * In state 4, update only ticks effects and advances the progress bar; the board and the
     * spawner are no longer updated.
     */
    public void triggerGameOver() {
        roundState = 4;
        Globals.sounds.playSound(16);
    }

    public int getSlicedCount() {
        return spawner.getScore();
    }

    /**
     * The cut fruit gets a gravity of -2.2 and its slot is consumed on the left stack. If that
     * empties the stack, the spawner is prompted 400 ms later by checkPromptTimer.
     */
    @Override
    public void onFruitCut(Sprite item, BladeSegment segment) {
        juiceRenderer.spawn(item, segment);
        splashEffect.spawnFruit(item, segment);
        item.setGravity(-2.2f);
        leftStack.consume(item.slot);
        if (canPrompt()) {
            nextPromptTime = gameTimer.elapsedMillis() + 400;
        }
    }

    protected boolean canPrompt() {
        return leftStack.isEmpty();
    }

    /**
     * A pending refresh is handled at once: an empty stack prompts the spawner, a non-empty one
     * refreshes its counts. Otherwise the delayed prompt fires once, and nextPromptTime is then
     * disabled.
     */
    protected void checkPromptTimer() {
        if (needsRefresh) {
            if (canPrompt()) {
                spawner.update(this);
            } else {
                leftStack.refreshCounts();
            }
            needsRefresh = false;
        } else {
            if (gameTimer.elapsedMillis() > nextPromptTime) {
                if (canPrompt()) {
                    spawner.update(this);
                    nextPromptTime = Long.MAX_VALUE;
                }
            }
        }
    }

    @Override
    public void update(GameContext context) {
        switch (roundState) {
            // The swap needs both the slide and the gauge to finish. startTime is set and
            // deadlineTime is 0, so the first normal tick launches a wave without waiting for the
            // board to empty.
            case 7: {
                updateSubsystems(context);
                final boolean slid = slideStacks(context);
                final boolean gaugeDone = advanceGauge(context);
                if (slid && gaugeDone) {
                    swapStacks();
                    startTime = gameTimer.elapsedMillis();
                    deadlineTime = 0;
                    spawner.resetTimers();
                    roundState = 0;
                }
                break;
            }
            case 6:
                updateSubsystems(context);
                if (slideStacks(context)) {
                    swapStacks();
                    roundState = 0;
                }
                break;
            // Timing runs before the subsystem update, so a launch made this tick is updated in
            // the same frame.
            case 0:
                updateTiming(context);
                updateSubsystems(context);
                spawner.checkGameOver(this);
                checkPromptTimer();
                break;
            case 4:
                tickEffects(context);
                advanceProgress(context, 140);
                break;
        }
    }
}
