/*
 * Drives the sequence of rounds and its HUD: a bar that fills with elapsed time, a counter label,
 * a score number and a hint row. start fills the item queue for wave 0 and opens the first round.
 * Each later update either moves to the next queued item and starts a bonus round, or, after the
 * last item, raises the score, refills the queue and starts a timed round. checkGameOver feeds the
 * elapsed time into the bar and ends the game once the time passes the bar's maximum.
 */
package com.melverio.fruitcut_bysc.sprite;

import com.melverio.fruitcut_bysc.FruitData;
import com.melverio.fruitcut_bysc.FruitSequenceScene;
import com.melverio.fruitcut_bysc.FruitType;
import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.base.BatchBase;
import com.melverio.game.sprite.ElementSprite;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.sprite.SpriteTransform;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.timer.CountdownTimer;

import javax.microedition.khronos.opengles.GL10;

public class LevelController extends SpriteTransform {

    /**
     * Scores at which nextLevelId moves on to the next levelIds entry; levelIds[i] is i for 1 to
     * 9, and 0 at index 0.
     */
    protected static final int[] levelThresholds = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    protected static final int[] levelIds;

    private ItemQueue queue;
    private CountdownTimer progress;
    private VerticalProgressBar timer;

    private QuadSprite counterSprite;
    private BatchBase scoreSprite;
    ElementSprite hintSprite;

    private int[] buffer;
    private int spawnCount;
    protected int thresholdIndex = 0;

    /**
     * Bar maximum per wave, compared against progress.elapsedMillis() in checkGameOver.
     */
    private float[] speeds = new float[] {
        45000, 45000, 45000,
        45000, 45000, 45000,
        45000, 45000, 45000,
        45000
    };

    /**
     * One row per wave; setLevel passes the first five numbers of a row to FruitData.findById.
     */
    private int[][] waveTable = new int[][] {
        // Wave 0
        new int[] { 11, 11,  2,  2, 11, 11},
        // Wave 1
        new int[] { 12, 111,  3,  3, 22, 112},
        // Wave 2
        new int[] { 22, 12,  111,  112, 22, 111},

        // Wave 3
        new int[] { 3, 11,  12, 112, 111, 22},
        // Wave 4
        new int[] { 112, 112, 22, 111, 112,  4},
        // Wave 5
        new int[] { 4, 22, 111, 23, 111, 22},
        // Wave 6
        new int[] { 12, 13, 111, 23, 1111, 22},
        // Wave 7
        new int[] { 112, 112, 23, 1111, 22, 111},
        // Wave 8
        new int[] { 111, 1111, 122, 23, 22, 122},
        // Wave 9
        new int[] { 22, 23, 122, 1111, 1111, 23},
    };

    static {
        int[] ids = new int[10];
        ids[1] = 1;
        ids[2] = 2;
        ids[3] = 3;
        ids[4] = 4;
        ids[5] = 5;
        ids[6] = 6;
        ids[7] = 7;
        ids[8] = 8;
        ids[9] = 9;
        levelIds = ids;
    }

    public LevelController(GameContext context) {
        TextureTable textures = context.textures;
        queue = new ItemQueue(this);
        // Receives the digits from FruitData.fillShuffledDigits, whose return value tells how many
        // were written.
        buffer = new int[5];

        timer = new VerticalProgressBar(textures);
        timer.setMaxValue(60000f);
        timer.setPosition(timer.getWidth() / 2f, 0f);

        progress = new CountdownTimer(context);

        // The counter sits 4 units to the right of the bar and the score follows the counter. The
        // hint row sits below half the digit height plus 4 units, shifted 3 units left.
        float xPos = timer.getWidth() + 4f;
        TextureRegion anchorRegion = textures.getRegion(148);
        float yPos = -anchorRegion.height / 2f - 6f;
        counterSprite = new QuadSprite(anchorRegion);
        counterSprite.applyAnchor(0f, -0.5f);
        counterSprite.setPosition(xPos, yPos);

        TextureRegion digitRegion = textures.getRegion(155);
        scoreSprite = new BatchBase(digitRegion, -2f, 8);
        scoreSprite.setPadding(10);
        scoreSprite.setAnchor(0f, -0.5f);
        scoreSprite.setPosition(counterSprite.posX + counterSprite.getWidth(), yPos);

        TextureRegion hintRegion = textures.getRegion(143);
        float hintYPos = yPos - (digitRegion.height / 2f + 4f);
        hintSprite = new ElementSprite(hintRegion, -1.5f, 6);
        hintSprite.setAnchor(0f, -1f);
        hintSprite.setPosition(xPos - 3f, hintYPos);
    }

    private void submitBlades(FruitSequenceScene scene, FruitType item) {
        int digitCount = FruitData.fillShuffledDigits(buffer, item.id);
        scene.startBonusRound(buffer, 0, digitCount, item.id);
    }

    private void spawnNext(FruitSequenceScene scene) {
        // Displays spawnCount plus one.
        scoreSprite.setValue(spawnCount + 1);
        // baseX was set by setLevel or by scene.initRoundData; the bar restarts empty against that
        // maximum together with the clock.
        timer.setMaxValue(queue.baseX);
        timer.advance(0f);
        progress.restart();

        FruitType item = queue.current();
        int digitCount = FruitData.fillShuffledDigits(buffer, item.id);
        scene.startTimedRound(buffer, 0, digitCount, queue.count, queue.baseY, item.id);
    }

    public void resetTimers() {
        progress.restart();
        timer.advance(0f);
    }

    public void draw(RenderContext rc) {
        GL10 gl = rc.gl;
        // GL_ONE and GL_ONE_MINUS_SRC_ALPHA suit premultiplied-alpha textures. The standard
        // GL_SRC_ALPHA blend is put back afterwards so later draws are not affected.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Pushing the matrix places all four parts relative to this controller's position.
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0f);
        timer.draw(rc);
        counterSprite.draw(rc);
        hintSprite.draw(rc);
        scoreSprite.draw(rc);
        gl.glPopMatrix();
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void update(FruitSequenceScene fruitSequenceScene) {
        // After start or a wave change the cursor is 0. Five calls then advance through slots 1 to
        // 5 and start bonus rounds, and the sixth raises spawnCount and starts the next wave.
        if(queue.hasNext()) {
            FruitType item = queue.next();
            hintSprite.selectIndex(queue.cursor);
            submitBlades(fruitSequenceScene, item);
        } else {
            spawnCount++;
            setLevel(fruitSequenceScene, spawnCount);
            hintSprite.selectIndex(0);
            spawnNext(fruitSequenceScene);
        }
    }

    public void setLevel(FruitSequenceScene scene, int level) {
        // Waves 0 to 9 come from waveTable, with slot 5 fixed to FruitData.fruitTypes[4]; later
        // waves are filled by the scene. Either way the cursor then returns to slot 0.
        if(level < waveTable.length) {
            int[] indices = waveTable[level];
            FruitType[] items = queue.items;
            for(int j = 0; j < 5; j++) {
                items[j] = FruitData.findById(indices[j]);
            }
            items[5] = FruitData.fruitTypes[4];
            // spawnCount indexes speeds here; the shown callers pass spawnCount as level, so it
            // stays below 10 on this branch.
            queue.baseX = speeds[spawnCount];
            queue.count = 0;
        } else {
            scene.initRoundData(queue, level);
        }

        queue.reset();
    }

    /**
     * Resets the count and the clock but not the bar maximum or the queue contents, which start
     * fills.
     */
    public void restart() {
        spawnCount = 0;
        queue.reset();
        hintSprite.selectIndex(0);
        scoreSprite.setValue(spawnCount + 1);
        progress.restart();
        thresholdIndex = 0;
    }

    public void start(FruitSequenceScene scene) {
        hintSprite.selectIndex(0);
        timer.setMaxValue(speeds[0]);
        timer.advance(0f);
        progress.restart();
        spawnCount = 0;

        setLevel(scene, 0);

        FruitType item = queue.current();
        int digitCount = FruitData.fillShuffledDigits(buffer, item.id);
        scene.startRound(buffer, digitCount, 0, 0f, item.id);
    }

    public int getScore() {
        return spawnCount;
    }

    public void checkGameOver(FruitSequenceScene scene) {
        // advance returns true only once elapsed time exceeds the maximum, for example 45001
        // against 45000.
        if(timer.advance(progress.elapsedMillis())) {
            scene.triggerGameOver();
        }
    }

    public int getCursor() {
        return queue.cursor;
    }

    /**
     * Walks thresholdIndex forward past every threshold the score reaches and returns the matching
     * id. From index 0, a score of 3 passes 1, 2 and 3, stops at 4, stores 3 and returns 3. A
     * score of 9 or more passes all nine thresholds and returns levelIds[9], which is 9. The index
     * never moves back, so a lower score keeps the id already reached.
     */
    public int nextLevelId() {
        int score = spawnCount;
        int idx = thresholdIndex;

        if(idx < levelThresholds.length) {
            if(score >= levelThresholds[idx]) {
                final int len = levelThresholds.length;
                idx++;
                while(idx < len && score >= levelThresholds[idx]) {
                    idx++;
                }

                if(idx >= len) {
                    thresholdIndex = levelThresholds.length;
                    return levelIds[levelIds.length - 1];
                }

                thresholdIndex = idx;
                return levelIds[idx];
            }

            return levelIds[idx];
        }

        return levelIds[levelIds.length - 1];
    }
}
