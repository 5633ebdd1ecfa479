/*
 * Runs a fruit-cutting level in which a row of up to six fruits slides left inside a framed strip
 * while fruits are launched onto the board, and a cut scores only when its slot matches the fruit
 * at the head of the row. update drives each frame. updateSlowMotion moves the row and, at
 * intervals set by scheduleSpeed, lets spawnFruit add one fruit. updateSpawns, gated by
 * scheduleSpawn, launches board fruits through spawnRow, assignTypes or spawnBatch and copies row
 * fruit types onto them. onFruitCut goes through checkCut, which pops the matched head; a miss
 * starts or extends the slowMotion mode, in which the row runs at a fixed 8.5 speed. When six
 * fruits pile up, comboTimer runs and the plate blinks, and after 45 seconds the round moves to
 * state 4.
 */
package com.melverio.fruitcut_bysc;

import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.fruitcut_bysc.motion.MotionState;
import com.melverio.game.Screen;
import com.melverio.game.sprite.ObjectPool;
import com.melverio.game.sprite.FruitSprite;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.sprite.base.ScrollingBackdrop;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.render.RenderContext;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class FruitRowLevel extends GameSceneBase{

 /**
  * Number of row fruits clamped into the pile on the last moveFruits pass; at 6 the row stops
  * moving and update starts counting comboTimer.
  */
 protected int stackedCount;
 /**
  * -1 hides the plate; 0 and 1 are the blink phases that drawLevel shows at alpha 0.7 and 0.4.
  */
 protected int comboState;
 /**
  * True while the miss-triggered slowMotion mode runs; updateSlowMotion ends it once elapsed
  * milliseconds pass slowMotionEnd.
  */
 protected boolean slowMotion;
 protected long slowMotionEnd;
 /**
  * Maps a random pick from 0 to 8 to the index stored on a row fruit; each entry equals its
  * position, and the same pick selects the sprite from fruitSprites.
  */
 public static final int[] FRUIT_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8};
 /**
  * Row and backdrop speed per second of frame time; scheduleSpeed replaces this start value with
  * 3.0 to 7.5 by elapsed time.
  */
 private float speedFactor = 3.4F;
 /**
  * Scroll distance after which the backdrop wraps, set in the constructor to the backdrop tile
  * width minus 8.5.
  */
 private float wrapHeight = 3F;


 /**
  * Elapsed milliseconds at which updateSpawns next launches board fruits; 0 after restart, so the
  * first frame spawns at once.
  */
 protected float nextSpawnTime = 0.0F;
 /**
  * Bounds, in elapsed milliseconds, of the window during which spawnRow runs with its group flag
  * set; scheduleSlowMotion sets both.
  */
 protected float spawnWindowStart = 0.0F;
 protected float spawnWindowEnd = 0.0F;


 /**
  * Elapsed milliseconds of the next speed step, which is also the only time spawnFruit may add a
  * fruit; slowMotion mode pulls it earlier.
  */
 protected float nextSpeedTime = 0.0F;

 /**
  * Seconds the full pile has lasted, plus 20 for each miss made during slowMotion mode; above 45
  * the round moves to state 4.
  */
 protected float comboTimer = 0.0F;

 /**
  * Length of slowMotion mode in milliseconds; a repeated miss grants this plus 1000.
  */
 protected long slowMotionDuration = 1200L;
 /**
  * Multiplier on frame time inside moveFruits; it is 1 outside slowMotion mode.
  */
 protected float slowMotionScale = 1.0F;
 /**
  * Effective row speed during slowMotion mode, since activateSlowMotion sets the multiplier to
  * this value divided by speedFactor.
  */
 protected float slowMotionMaxSpeed = 8.5F;
 /**
  * Elapsed milliseconds after which spawnFruit queues a run of fruits that share one type.
  */
 protected long nextFruitTime = 0;



 /**
  * Supplies row fruits; checkCut and restart hand them back with release.
  */
 protected ObjectPool fruitPool;
 /**
  * Same-type fruits waiting to enter the row; spawnFruit takes them from the front one at a time.
  */
 protected CacheableQueue pendingFruits;
 /**
  * Fruits in the row, head first; the head has the smallest offsetX and is the only fruit a cut
  * can match.
  */
 protected CacheableQueue rowFruits;
 protected Random random;
 /**
  * Resting x offset of each of the six pile positions, the centre of slot i.
  */
 private float rowOffsets[];

 /**
  * Width of one row slot along x: the frame width less 20, divided by six.
  */
 protected float slotHeight;
 /**
  * One sprite per type, anchored at (-0.5, 0), set as the drawn child of row fruits.
  */
 protected QuadSprite fruitSprites[];

 /**
  * Outer is the x where new fruits enter, half a slot past the sixth slot; inner is the centre of
  * the first slot, where the head stops.
  */
 protected float outerBound;
 protected float innerBound;
 /**
  * Vertical offset that centres fruit sprites within the backdrop height.
  */
 private float yShift;

 /**
  * flowX and scaleY are the x and y translation to the frame origin used by drawLevel.
  */
 private float flowX;

 private float scaleY;

 /**
  * Clip rectangle in layout units as x, y, width and height, kept so restart can rescale it to the
  * current view.
  */
 public float scissorInfo[];
 /**
  * Clip rectangle in pixels passed to glScissor; computed with Screen.scale here and recomputed by
  * restart when the screen is scaled.
  */
 private int scissorX;
 private int scissorY;
 private int scissorWidth;
 private int scissorHeight;
    private QuadSprite frameSprite;
 /**
  * Tiled strip drawn behind the row and scrolled by moveFruits.
  */
 private ScrollingBackdrop backdrop;
    /**
     * Overlay centred on the frame, drawn only while comboState is 0 or 1.
     */
    private QuadSprite plateSprite;

    /**
     * Builds the row geometry from texture sizes. With a 320-wide frame, slotHeight is 50, pile
     * offsets run 25, 75 up to 275, the head stops at 25 and new fruits enter at 325.
     */
    public FruitRowLevel(GameContext gameContext) {
        super(gameContext, 83);
        fruitPool = new ObjectPool(8);
        pendingFruits = new CacheableQueue(16);
        rowFruits = new CacheableQueue(8);
        random = new Random();
        TextureRegion frameRegion = Globals.textures.getRegion(114);
        TextureRegion plateRegion = Globals.textures.getRegion(112);
        TextureRegion fruitRegion = Globals.textures.getRegion(147);
        TextureRegion backdropRegion = Globals.textures.getRegion(113);
        rowOffsets = new float[6];
        slotHeight = (frameRegion.width - 20F) / 6F;
        for(int i = 0; i <6; i++)
        {
            rowOffsets[i] = slotHeight * ((float)i + 0.5F);
        }

        int fruitTypes[] = AssetPaths.rowIndices;
        fruitSprites = new QuadSprite[fruitTypes.length];
        for(int i = 0; i < fruitTypes.length; i++) {
            QuadSprite fs = new QuadSprite(fruitRegion, fruitTypes[i]);
            fs.applyAnchor(-0.5F, 0.0F);
            fruitSprites[i] = fs;
        }


        innerBound = slotHeight * 0.5F;
        outerBound = slotHeight * 6.5F;
        yShift = (float)(backdropRegion.height - fruitRegion.height) / 2.0F;
        flowX = (AssetPaths.screenWidth / 2) - frameRegion.width - 5F;
        scaleY = (AssetPaths.screenHeight / 2) - frameRegion.height - 5F;
        scissorInfo = new float[4];
        // The clip x is inset by 8 and its width reduced by 16, so the clip sits inside the frame
        // border.
        scissorInfo[0] = (AssetPaths.screenWidth  - frameRegion.width - 5F) + 8F;
        scissorInfo[1] = AssetPaths.screenHeight - frameRegion.height - 5F;

        scissorInfo[2] = frameRegion.width - 16F;
        scissorInfo[3] = frameRegion.height;
        // Rounded to whole pixels because glScissor takes integers.
        scissorX = Math.round(scissorInfo[0] *  Screen.scale);
        scissorY = Math.round(scissorInfo[1] * Screen.scale);
        scissorWidth = Math.round(scissorInfo[2] *  Screen.scale);
        scissorHeight = Math.round(scissorInfo[3] *  Screen.scale);
        frameSprite = new QuadSprite(frameRegion);
        frameSprite.resetOffset();
        // Number of whole backdrop tiles that fit the clipped width; the strip is given two more
        // tiles than that.
        int col = (int) ((frameRegion.width - 16F) / (float)backdropRegion.width);
        backdrop = new ScrollingBackdrop(backdropRegion, -8.5F, col + 2);
        wrapHeight = -8.5F + backdropRegion.width;
        plateSprite = new QuadSprite(plateRegion);
        // Negative half the size difference centres the plate over the frame; for example, a plate
        // 20 wider than the frame gets an x offset of -10.
        plateSprite.setOffset(-((plateRegion.width - frameRegion.width) / 2F), -((plateRegion.height - frameRegion.height) / 2F));
    }

    /**
     * Only the superclass is set up here; the pools, queues, sprites and geometry read by the
     * other methods stay null or zero.
     */
    public FruitRowLevel(GameContext gameContext, int mode) {
        super(gameContext, 83);
    }

    /**
     * Launches board fruits with a pattern chosen by type, then gives the first launched sprites
     * the types of the leading row fruits. The first random count sizes the reservation. A second
     * count, capped by index outside slowMotion mode, limits how many sprites get types. Example:
     * flag false, the random gives 5 and index is 1, so only one sprite takes the head fruit's
     * type.
     */
    private void spawnRow(long currentTime, int index, int type, boolean flag)
    {
        int startIndex = 0;
        int target;
        if(flag)
            target = random.nextInt(3) + 2;
        else
            target = random.nextInt(2) + 2;
        // The reserved group is laid out by one of the pattern helpers below, then handed back
        // through recycleList.
        CacheableQueue temp = boardSprites.reserveFruits(target);
        if(slowMotion)
        {
            if(flag)
                target = random.nextInt(3) + 1;
            else
                target = random.nextInt(2) + 1;
            // In slowMotion mode the next launch is delayed a further 300 ms, on top of the time
            // scheduleSpawn has just set.
            nextSpawnTime += 300F;
        } else
        {
            if(flag)
                target = random.nextInt(2) + 2;
            else
                target = random.nextInt(4) + 2;
            if(target > index)
                target = index;
        }
        // type is the tier from scheduleSpawn, 0 to 4, so tier 4 (after 90 s) always goes to
        // layoutBlocks.
        switch(type)
        {
            case 0:
                layoutHigh(temp);
                break;

            case 1:
                layoutSparse(temp);
                break;

            case 2:
                layoutLow(temp);
                break;

            case 3:
                layoutMixed(temp);
                break;

            default:
                layoutBlocks(temp, flag);
                break;
        }
        boardSprites.recycleList(temp);
        CacheableQueue cQueue = boardSprites.getActive();
        synchronized(cQueue)
        {
            MotionState state;
            // The walk stops at target or at the row length, whichever is smaller; the loop update
            // clears isBomb only on states that were given a type, since break skips it.
            for(Iterator iterator = cQueue.iterator(); iterator.hasNext(); state.isBomb = false)
            {
                state = (MotionState)iterator.next();
                if(startIndex >= rowFruits.size() || startIndex >= target)
                    break;
                state.fruitType = ((FruitSprite)rowFruits.get(startIndex)).index;
                startIndex++;
            }
        }
    }
    /**
     * Used for tier 3. Groups under 3 may also take the dropping pattern; larger groups choose
     * among wobble, linear and staggered with equal odds.
     */
    private void layoutMixed(CacheableQueue temp)
    {
        int itemCount = temp.size();
        if(itemCount < 3)
        {
            switch(random.nextInt(4))
            {
                case 0:
                    boardSprites.spawnLinear(temp, 0, itemCount, 4F);
                    break;

                case 1:
                    boardSprites.spawnWobble(temp, 0, itemCount, 8F, 65F);
                    break;

                case 2:
                    boardSprites.spawnDropping(temp, 0, itemCount, 4.5F, 80F);
                    break;

                case 3:
                    boardSprites.spawnStaggered(temp, 0, itemCount, 7F, 0.75F);
                    break;
            }
            return;
        }
        switch(random.nextInt(3))
        {
            case 0:
                boardSprites.spawnWobble(temp, 0, itemCount, 8F, 65F);
                break;

            case 1:
                boardSprites.spawnLinear(temp, 0, itemCount, 4F);
                break;

            case 2:
                boardSprites.spawnStaggered(temp, 0, itemCount, 7F, 0.75F);
                break;

        }
    }
    /**
     * Launches targetCount board fruits with spawnDrop and gives the first of them, up to the row
     * length, the type tempIndex. Example: three type-5 fruits at the head lead to spawnDrop(3)
     * and three sprites of type 5.
     */
    private void assignTypes(int tempIndex, int targetCount)
    {
        int endIndex = 0;
        boardSprites.spawnDrop(targetCount);
        CacheableQueue cQueue = boardSprites.getActive();
        synchronized(cQueue)
        {
            Iterator iterator = cQueue.iterator();
            int tempEnd = rowFruits.size();
            MotionState state;
            for(; iterator.hasNext(); state.isBomb = false)
            {
                state = (MotionState)iterator.next();
                if(endIndex >= tempEnd || endIndex >= targetCount)
                    break;
                state.fruitType = tempIndex;
                endIndex++;
            }

        }
    }
    /**
     * Without batchMode one pattern covers the whole group. With it the group is split: chunks of
     * 4 in a linear line while more than 4 remain, a chunk of 3 when exactly 4 remain, then one
     * pattern for the rest. Example: 9 gives 4, 4, then 1; 4 gives 3, then 1.
     */
    private void layoutBlocks(CacheableQueue temp, boolean batchMode)
    {

        int i = temp.size();
        if(!batchMode)
        {
            switch(random.nextInt(3))
            {
                case 0:
                    boardSprites.spawnWobble(temp, 0, i, 8F, 65F);
                    return;

                case 1:
                    boardSprites.spawnLinear(temp, 0, i, 4F);
                    return;

                case 2:
                    boardSprites.spawnDropping(temp, 0, i, 4.5F, 80F);
                    return;
            }
            return;
        }
        int j = 0;
        do
        {
            if(j >= i)
                break;
            int remaining = i - j;
            if(remaining > 4)
            {
                boardSprites.spawnLinear(temp, j, 4, 5F);
                j += 4;
                continue;
            }
            // Reached only with exactly 4 left, because more than 4 go to the branch above.
            if(remaining > 3)
            {
                switch(random.nextInt(3))
                {
                    case 0:
                        boardSprites.spawnWobble(temp, j, 3, 8F, 65F);
                        break;

                    case 1:
                        boardSprites.spawnLinear(temp, j, 3, 4.2F);
                        break;

                    case 2:
                        boardSprites.spawnStaggered(temp, j, 3, 5.5F, 0.55F);
                        break;
                }
                j += 3;
                continue;
            }
            switch(random.nextInt(4))
            {
                case 0:
                    boardSprites.spawnLinear(temp, j, remaining, 4F);
                    break;

                case 1:
                    boardSprites.spawnWobble(temp, j, remaining, 8F, 65F);
                    break;

                case 2:
                    boardSprites.spawnDropping(temp, j, remaining, 4.5F, 80F);
                    break;

                case 3:
                    boardSprites.spawnStaggered(temp, j, remaining, 7F, 0.6F);
                    break;
            }
            // Jumping j to the size ends the loop after the remainder is placed.
            j = i;
        } while(true);
    }

    /**
     * Draws inside a pushed matrix, so the frame translation does not carry into later layers. The
     * order is the backdrop clipped, then the frame, the plate by comboState, and the row fruits
     * clipped and shifted by 10 across and yShift up.
     */
    private void drawLevel(RenderContext context)
    {
        GL10 gl = context.gl;
        gl.glPushMatrix();
        gl.glTranslatef(flowX, scaleY, 0.0F);
        gl.glTranslatef(8F, 0.0F, 0.0F);
        // The backdrop is clipped to the inner frame so its extra scrolling column does not spill
        // outside the window.
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
        backdrop.draw(context);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        // Undoes the 8-unit inset, so the frame and plate draw at the frame origin.
        gl.glTranslatef(-8F, 0.0F, 0.0F);
        frameSprite.draw(context);
        if(comboState == 0)
        {
            gl.glColor4f(1.0F, 1.0F, 1.0F, 0.7F);
            plateSprite.draw(context);
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        } else
        if(comboState == 1)
        {
            gl.glColor4f(1.0F, 1.0F, 1.0F, 0.4F);
            plateSprite.draw(context);
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
        // Row fruits draw relative to this shifted origin and are clipped to the inner frame.
        gl.glTranslatef(10F, yShift, 0.0F);
        FruitSprite fruit;
        for(Iterator i = rowFruits.iterator(); i.hasNext(); fruit.draw(context))
            fruit = (FruitSprite)i.next();

        gl.glDisable(GL10.GL_SCISSOR_TEST);
        gl.glPopMatrix();
    }

    /**
     * Used for tier 2. Small groups may also drop, and the staggered pattern here uses 0.5 as its
     * last argument.
     */
    private void layoutLow(CacheableQueue queue)
    {

        int i = queue.size();
        if(i < 3)
            switch(random.nextInt(4))
            {
                case 0:
                    boardSprites.spawnWobble(queue, 0, i, 8F, 65F);
                    break;
                case 1:
                    boardSprites.spawnLinear(queue, 0, i, 4F);
                    break;
                case 2:
                    boardSprites.spawnDropping(queue, 0, i, 4.5F, 80F);
                    break;
                case 3:
                    boardSprites.spawnStaggered(queue, 0, i, 7F, 0.5F);
                    break;
            }
        else
            switch(random.nextInt(3))
            {
                case 0:
                    boardSprites.spawnWobble(queue, 0, i, 8F, 65F);
                    break;

                case 1:
                    boardSprites.spawnLinear(queue, 0, i, 4F);
                    break;

                case 2:
                    boardSprites.spawnStaggered(queue, 0, i, 7F, 0.5F);
                    break;

            }
    }

    /**
     * Used for tier 0. Only wobble and linear are chosen, plus dropping for groups under 3.
     */
    private void layoutHigh(CacheableQueue queue)
    {
        int i = queue.size();
        if(i < 3)
            switch(random.nextInt(3))
            {
                case 0:
                    boardSprites.spawnWobble(queue, 0, i, 8F, 65F);
                    break;
                case 1:
                    boardSprites.spawnLinear(queue, 0, i, 4F);
                    break;
                case 2:
                    boardSprites.spawnDropping(queue, 0, i, 4.5F, 80F);
                    break;
            }
        else
            switch(random.nextInt(2))
            {
                case 0:
                    boardSprites.spawnWobble(queue, 0, i, 8F, 65F);
                    break;

                case 1:
                    boardSprites.spawnLinear(queue, 0, i, 4F);
                    break;
            }
    }


    /**
     * Sets the next group window. It ends 10 to 18 s ahead before 60 s, 15 to 23 s ahead after 60
     * s and 20 to 28 s ahead after 90 s, and opens 2 to 5.5 s before its end depending on tier.
     * Example at 70 s with both randoms at 0.5: the end is 70000 + 15000 + 4000 = 89000 and the
     * start is 89000 - 4000 = 85000.
     */
    private void scheduleSlowMotion(long currentTime)
    {
        if(currentTime > 90000L)
        {
            spawnWindowEnd = 20000L + currentTime + random.nextFloat() * 8000F;
            spawnWindowStart = spawnWindowEnd - (random.nextFloat() * 2000F + 2000F);
        } else
        if(currentTime > 60000L)
        {
            spawnWindowEnd = 15000L + currentTime + random.nextFloat() * 8000F;
            spawnWindowStart = spawnWindowEnd - (random.nextFloat() * 2000F + 3000F);
        } else
        if(currentTime > 30000L)
        {
            spawnWindowEnd = 10000L + currentTime + random.nextFloat() * 8000F;
            spawnWindowStart = spawnWindowEnd - (random.nextFloat() * 2000F + 3000F);
        } else
        if(currentTime > 15000L)
        {
            spawnWindowEnd = 10000L + currentTime + random.nextFloat() * 8000F;
            spawnWindowStart = spawnWindowEnd - (random.nextFloat() * 2000F + 3500F);
        } else
        {
            spawnWindowEnd = 10000L + currentTime + random.nextFloat() * 8000F;
            spawnWindowStart = spawnWindowEnd - (random.nextFloat() * 2000F + 3500F);
        }
    }

    /**
     * Used for tier 1, with one random float: below 0.2 staggered, below 0.46 wobble, below 0.73
     * linear, otherwise dropping. Groups of 3 or more take linear for everything from 0.46 up.
     */
    private void layoutSparse(CacheableQueue queue)
    {
        int i = queue.size();
        if(i < 3)
        {
            float rand = random.nextFloat();
            if(rand < 0.2F)
                boardSprites.spawnStaggered(queue, 0, i, 7F, 0.25F);
            else
            if(rand < 0.46F)
                boardSprites.spawnWobble(queue, 0, i, 8F, 55F);
            else
            if(rand < 0.73F)
                boardSprites.spawnLinear(queue, 0, i, 4F);
            else
                boardSprites.spawnDropping(queue, 0, i, 4.5F, 80F);
        } else
        {
            float rand = random.nextFloat();
            if(rand < 0.2F)
                boardSprites.spawnStaggered(queue, 0, i, 7F, 0.25F);
            else
            if(rand < 0.46F)
                boardSprites.spawnWobble(queue, 0, i, 8F, 55F);
            else
                boardSprites.spawnLinear(queue, 0, i, 4F);
        }
    }

    // Counts the leading cut fruits that share the first fruit's type.
    private int countMatchingRun()
    {
        // lastIndex stays equal to the head's index throughout. Example: a head-first row of dirty
        // types 2, 2, 2, 7 gives 3; a head that is not dirty gives 0.
        int i = 0;
        if(rowFruits.size() == 0)
            return 0;
        int lastIndex = ((FruitSprite)rowFruits.get(0)).index;
        FruitSprite fruit;
        for(Iterator iterator = rowFruits.iterator(); iterator.hasNext();)
        {
            fruit = (FruitSprite)iterator.next();
            if(!fruit.dirty || fruit.index != lastIndex) {
                break;
            }
            lastIndex = fruit.index;
            i++;
        }
        return i;
    }

    /**
     * Counts row fruits from the head up to the first dirty one: plain, plain, dirty returns 2,
     * and an all-plain row returns its length.
     */
    private int countLeadingUncut()
    {
        int count = 0;
        if(rowFruits.size() == 0)
            return 0;
        for(Iterator i = rowFruits.iterator(); i.hasNext();)
        {
            FruitSprite fruit = (FruitSprite)i.next();
            if(fruit.dirty)
                break;
            count++;
        }

        return count;
    }

    /**
     * nextInt(1) is always 0, so this always launches 2 fruits.
     */
    private void spawnBatch() {
        boardSprites.spawnDrop(random.nextInt(1) + 2);
    }

    @Override
    public void restart() {
        super.restart();
         nextSpawnTime = 0.0F;
         spawnWindowStart = 0.0F;
         spawnWindowEnd = 0.0F;
        float boardY = (AssetPaths.screenHeight / 2);
        boardSprites.layoutSlots(-0.8F, boardY - 160F, boardY - 70F, 350F, AssetPaths.screenWidth * 0.25F);
        boardSprites.setGravity(-0.8F);
        boardSprites.bottomY = boardY - 70F;
        stackedCount = 0;
        comboTimer = 0.0F;
        nextSpeedTime = 0.0F;
        comboState = -1;
        if(Screen.isScaled())
        {
            // On a scaled view the clip uses separate x and y ratios of view size to layout size
            // instead of Screen.scale.
            float ws = (float)Screen.viewWidth / (float)AssetPaths.screenWidth;
            float hs = (float)Screen.viewHeight / (float)AssetPaths.screenHeight;
            scissorX = Math.round(scissorInfo[0] * ws);
            scissorY = Math.round(scissorInfo[1] * hs);
            scissorWidth = Math.round(scissorInfo[2] * ws);
            scissorHeight = Math.round(scissorInfo[3] * hs);
        }
        FruitSprite fruit;
        // The loop update runs after each remove, so every fruit is first taken out of its queue
        // and then returned to the pool.
        for(Iterator i = pendingFruits.iterator(); i.hasNext(); fruit.release())
        {
            fruit = (FruitSprite)i.next();
            i.remove();
        }

        for(Iterator i = rowFruits.iterator(); i.hasNext(); fruit.release())
        {
            fruit = (FruitSprite)i.next();
            i.remove();
        }

        // nextFruitTime 0 makes the first spawnFruit call after time starts queue a same-type run.
        slowMotionEnd = 0L;
        slowMotion = false;
        nextFruitTime = 0L;
    }

    @Override
    protected void placeBoard(float initialDrop) {
        float boardY = (AssetPaths.screenHeight / 2);
        boardSprites.layoutSlots(initialDrop, boardY - 160F, boardY - 70F, 350F, 0.25F * AssetPaths.screenWidth);
        boardSprites.setGravity(initialDrop);
    }

    @Override
    protected void onComboEnd(int hits) {
        if(hits > 1)
            showHitEffect(hits, lastX, lastY);
        comboHits = 0;
        hitTimes[0] = 0.0F;
        if(hits > 2)
            Globals.sounds.playSound(14);
        else
        if(hits > 1)
            Globals.sounds.playSound(13);
    }

    @Override
    public void showHitEffect(int hits, float x, float y) {
        if(hits > 2)
        {
            splashEffect.spawnParticle(x, y, 152, 30F);
            addScore(10);
        } else
        if(hits > 1)
        {
            splashEffect.spawnParticle(x, y, 120, 24F);
            addScore(5);
        }

    }
    /**
     * Next run time is currentTime plus 12 to 15 s, or 15 to 20 s after 30 s, 20 to 27 s after 60
     * s and 28 to 33 s after 90 s. spawnFruit passes the previous nextFruitTime, so runs are
     * spaced from the last schedule rather than from now.
     */
    protected void scheduleFruit(long currentTime)
    {
        if(currentTime > 90000L)
        {
            nextFruitTime = (random.nextInt(6) + 28) * 1000 + currentTime;
        } else
        if(currentTime > 60000L)
        {
            nextFruitTime = (random.nextInt(8) + 20) * 1000 + currentTime;
        } else
        if(currentTime > 30000L)
        {
            nextFruitTime = (random.nextInt(6) + 15) * 1000 + currentTime;
        } else
        {
            nextFruitTime = (random.nextInt(4) + 12) * 1000 + currentTime;
        }
    }

    @Override
    public void onFruitCut(Sprite what, BladeSegment segment) {

        if(checkCut(what, segment))
        {
            stackedCount = 0;
            comboTimer = 0.0F;
            comboState = -1;
            scheduleSpawn(gameTimer.elapsedMillis());
        } else
        if(slowMotion)
            extendSlowMotion();
        else
        {
            slowMotion = true;
            activateSlowMotion();
        }
        scoreDisplay.setLeftFrame(score);
        juiceRenderer.spawn(what, segment);
        splashEffect.spawnFruit(what, segment);
        what.setGravity(-2.2F);
    }

    @Override
    public void tick(GameContext ctx) {
        try {
            if(comboHits > 0)
            {
                hitTimes[comboHits - 1] += ctx.getDeltaSeconds();
                if(hitTimes[comboHits - 1] > 5F)
                    onComboEnd(comboHits);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawLayers(RenderContext renderContext) {
        effects.draw(renderContext);
        juiceRenderer.draw(renderContext);
        drawLevel(renderContext);
        fruitManager.draw(renderContext);
        splashEffect.draw(renderContext);
        sliceManager.draw(renderContext);
        scoreDisplay.draw(renderContext);
        if(roundState == 4 || roundState == 5)
            progressBar.draw(renderContext);
    }

    /**
     * Sets the next launch time and returns the tier used as spawnRow's type. Tier 0 applies
     * before 15 s, with gaps of 2.0 to 2.8 s; tier 4 applies after 90 s, with gaps of 0.825 to
     * 1.175 s.
     */
    protected int scheduleSpawn(long currentTime) {
        int j;
        if(currentTime > 90000L)
        {
            nextSpawnTime = 1000L + currentTime + random.nextFloat() * 350F - 175F;
            j = 4;
        } else
        if(currentTime > 60000L)
        {
            nextSpawnTime = 1100L + currentTime + random.nextInt(300);
            j = 3;
        } else
        if(currentTime > 30000L)
        {
            nextSpawnTime = 1400L + currentTime + random.nextInt(500);
            j = 2;
        } else
        if(currentTime > 15000L)
        {
            nextSpawnTime = 1800L + currentTime + random.nextInt(800);
            j = 1;
        } else
        {
            nextSpawnTime = 2000L + currentTime + random.nextInt(800);
            j = 0;
        }
        return j;
    }

    @Override
    public void resetCombo() {
        super.resetCombo();
        juiceRenderer.releaseAll();
        splashEffect.releaseAll();
    }

    @Override
    public void onFruitReleased(Sprite what) {
    }

    /**
     * Chooses a launch by the row's state. An empty row launches 2 fruits. A dirty head with a
     * plain tail launches the matching run. A dirty head and tail launch that run only when it is
     * longer than 3, otherwise a random pattern. A plain head launches a pattern whose typed count
     * is capped by the number of leading plain fruits plus 0 or 1.
     */
    protected void updateSpawns(GameContext ctx) {
        long elapsed = gameTimer.elapsedMillis();
        if(elapsed < nextSpawnTime)
            return;
        int spawnType = scheduleSpawn(elapsed);
        boolean groupMode = false;
        // The window is renewed only after it has ended, so one window spans several launches.
        if(elapsed > spawnWindowEnd)
            scheduleSlowMotion(elapsed);
        if(elapsed > spawnWindowStart && elapsed < spawnWindowEnd)
            groupMode = true;
        int fruitLen = rowFruits.size();
        if(fruitLen > 0)
        {
            FruitSprite first = (FruitSprite)rowFruits.get(0);
            if(first.dirty)
            {
                if(!((FruitSprite)rowFruits.get(fruitLen - 1)).dirty)
                {
                    int k = countMatchingRun();
                    assignTypes(first.index, k);
                } else
                {
                    int k = countMatchingRun();
                    if(k > 3)
                        assignTypes(first.index, k);
                    else
                        spawnRow(elapsed, random.nextInt(3), spawnType, groupMode);
                }
            } else
            {
                int leading = countLeadingUncut();
                spawnRow(elapsed, random.nextInt(2) + leading, spawnType, groupMode);
            }
        } else
        {
            spawnBatch();
        }
    }

    /**
     * Adds a fruit at outerBound only when the row holds fewer than six and the last fruit has
     * moved at least one slot in from the entry point. With slotHeight 50 and outerBound 325, the
     * tail must be at 275 or less.
     */
    protected void spawnFruit() {
        int len = rowFruits.size();
        if(len < 6 && (len <= 0 || ((FruitSprite)rowFruits.get(len - 1)).offsetX + slotHeight <= outerBound))
        {
            // From time to time queue a run of fruits of one type.
            if(gameTimer.elapsedMillis() > nextFruitTime)
            {
                scheduleFruit(nextFruitTime);
                int count = random.nextInt(3) + 4;
                // One type is drawn for the whole run of 4 to 6 fruits, each flagged dirty;
                // queuing stops early if pendingFruits is full.
                int typeIdx = random.nextInt(9);
                for(int i = 0; i < count && !pendingFruits.isFull(); i++)
                {
                    FruitSprite fruit = (FruitSprite)fruitPool.obtain();
                    fruit.dirty = true;
                    fruit.index = FRUIT_TYPES[typeIdx];
                    fruit.child = fruitSprites[typeIdx];
                    pendingFruits.add(fruit);
                }

            }
            // A pending fruit keeps the type it was queued with; only a fresh pool fruit takes
            // this pick.
            int typeIdx = random.nextInt(9);
            FruitSprite pick;
            if(pendingFruits.size() > 0)
            {
                pick = (FruitSprite)pendingFruits.removeAt(0);
            } else
            {
                pick = (FruitSprite)fruitPool.obtain();
                pick.child = fruitSprites[typeIdx];
                pick.index = FRUIT_TYPES[typeIdx];
            }
            pick.offsetX = outerBound;
            rowFruits.add(pick);
        }
    }

    /**
     * Speed tiers run from 3.0 before 15 s up to 7.5 after 120 s, while the gap between speed
     * steps shrinks from 1800 to 770 ms.
     */
    protected void scheduleSpeed(long currentTime)
    {
        if(currentTime > 120000L)
        {
            nextSpeedTime = 770L + currentTime;
            speedFactor = 7.5F;
        } else
        if(currentTime > 90000L)
        {
            nextSpeedTime = 800L + currentTime;
            speedFactor = 7.0F;
        } else
        if(currentTime > 60000L)
        {
            nextSpeedTime = 900L + currentTime;
            speedFactor = 6.0F;
        } else
        if(currentTime > 30000L)
        {
            nextSpeedTime = 1000L + currentTime;
            speedFactor = 5.0F;
        } else
        if(currentTime > 15000L)
        {
            nextSpeedTime = 1300L + currentTime;
            speedFactor = 4.0F;
        } else
        {
            nextSpeedTime = 1800L + currentTime;
            speedFactor = 3.0F;
        }
    }

    @Override
    public void update(GameContext ctx) {
        checkTimeThresholds(ctx);
        if(score > bestScore)
            scoreDisplay.setBottomFrame(score);
        switch(roundState)
        {
            case 0:
                scoreDisplay.setLeftFrame(score);
                sliceManager.update(ctx);
                effects.update(ctx);
                juiceRenderer.update(ctx);
                boardSprites.update(ctx);
                fruitManager.update(ctx);
                splashEffect.update(ctx);
                scoreDisplay.update(ctx);
                updateSlowMotion(ctx);
                updateSpawns(ctx);
                if(stackedCount >= 6)
                {
                    comboTimer += ctx.getDeltaSeconds();
                    if(comboTimer > 45F)
                    {
                        comboTimer = 0.0F;
                        roundState = 4;
                        sliceManager.aborted = true;
                    }
                    // The blink phase flips every 10 s of comboTimer: 0 to 9.9 gives 0 and 10 to
                    // 19.9 gives 1. The sound plays on each entry to phase 0, including the first
                    // from -1, and the 20 added by extendSlowMotion keeps the phase.
                    int blink = (int)(comboTimer / 10F) & 1;
                    if(comboState != blink && blink == 0)
                        Globals.sounds.playSound(15);
                    comboState = blink;
                }
                break;

            case 4:
                scoreDisplay.setLeftFrame(score);
                sliceManager.update(ctx);
                effects.update(ctx);
                juiceRenderer.update(ctx);
                fruitManager.update(ctx);
                splashEffect.update(ctx);
                scoreDisplay.update(ctx);
                advanceProgress(ctx, 153);
                break;

            default:
                break;
        }
    }
    /**
     * Reaching maxHits first closes the current combo, which sets comboHits to 0, so counting
     * starts over with this cut.
     */
    protected boolean checkCut(Sprite what, BladeSegment segment)
    {
        lastX = what.getPosX();
        lastY = what.getPosY();
        if(comboHits >= maxHits)
            onComboEnd(comboHits);
        int cutType = what.slot;
        boolean result = false;
        // A cut counts only when the sliced sprite's slot matches the type of the fruit at the
        // head of the row. That fruit is then removed and sent back to the pool through release.
        if(rowFruits.size() > 0 && ((FruitSprite)rowFruits.get(0)).index == cutType)
        {
            ((FruitSprite)rowFruits.removeAt(0)).release();
            hitTimes[comboHits] = 0.0F;
            comboHits++;
            result = true;
        } else
        {
            onComboEnd(comboHits);
        }
        return result;
    }
    /**
     * Effective row speed becomes speedFactor times the multiplier, which is 8.5 at any speed of 1
     * or more. At 3.0 the multiplier is about 2.83, so the row and backdrop move 2.83 times as far
     * per frame.
     */
    protected void activateSlowMotion() {
        if(speedFactor < 1.0F)
            speedFactor = 1.0F;
        slowMotionScale = slowMotionMaxSpeed / speedFactor;
        slowMotionEnd = gameTimer.elapsedMillis() + slowMotionDuration;
    }
    /**
     * Each fruit moves left by speedFactor times scaled frame time. The head stops at innerBound;
     * after that, each following fruit that would pass its pile position rowOffsets[i] is held
     * there, and the number held becomes stackedCount. With six held the row freezes while the
     * backdrop keeps scrolling.
     */
    protected void moveFruits(GameContext ctx)
    {
        int i = 0;
        float t = ctx.getDeltaSeconds();
        if(slowMotion)
            t *= slowMotionScale;
        if(stackedCount < 6)
        {
            // Fruits slide left and pile up; count how many are resting.
            int j = 0;
            boolean inStack = false;
            FruitSprite f;
            for(Iterator iterator = rowFruits.iterator(); iterator.hasNext();)
            {
                f = (FruitSprite)iterator.next();
                float cand = f.offsetX - speedFactor * t;
                if(inStack)
                {
                    if(cand < rowOffsets[i])
                    {
                        inStack = true;
                        cand = rowOffsets[i];
                        j++;
                    }
                } else
                if(cand < innerBound)
                {
                    inStack = true;
                    cand = innerBound;
                    j++;
                }
                f.offsetX = cand;
                i++;
            }

            stackedCount = j;
        }
        float candx = backdrop.posX - t * speedFactor;
        // Wrapping adds wrapHeight back once the scroll passes -wrapHeight, so posX stays
        // within about one tile of the origin as long as a single frame never moves more than one
        // tile.
        backdrop.posX = candx < -wrapHeight ? candx + wrapHeight : candx;
    }

    /**
     * During slowMotion mode nextSpeedTime is pulled earlier by (multiplier - 1) times 50 per
     * second of frame time; a multiplier of 2.83 and a 0.016 s frame pull it about 1.46 ms
     * earlier. Once the step is due, the speed is set and a fruit may be added before the move.
     */
    protected void updateSlowMotion(GameContext ctx) {
        long now = gameTimer.elapsedMillis();
        if(slowMotion)
            if(now > slowMotionEnd)
            {
                slowMotion = false;
                slowMotionScale = 1.0F;
            } else
            {
                float delta = ctx.getDeltaSeconds() * (slowMotionScale - 1.0F) * 50F;
                nextSpeedTime -= delta;
            }
        if(now < nextSpeedTime)
        {
            moveFruits(ctx);
        } else
        {
            scheduleSpeed(now);
            spawnFruit();
            moveFruits(ctx);
        }
    }
    /**
     * Restarts the timer at 2200 ms from now rather than adding to the remaining time; the 20
     * added to comboTimer brings the 45 s limit closer.
     */
    protected void extendSlowMotion()
    {
        slowMotionEnd = gameTimer.elapsedMillis() + slowMotionDuration + 1000L;
        comboTimer += 20F;
    }
}
