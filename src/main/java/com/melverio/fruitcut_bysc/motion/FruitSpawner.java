package com.melverio.fruitcut_bysc.motion;

import android.util.FloatMath;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.model.FruitLoader;
import com.melverio.fruitcut_bysc.play.FruitManager;
import com.melverio.game.scene.Layer;
import com.melverio.game.collect.CacheableQueue;

import java.util.Iterator;
import java.util.Random;

public class FruitSpawner extends Layer {

    /** Receives entries whose launch delay has run out */
    protected FruitManager effects = null;

    /** Center launch paths -- 4 slots */
    protected MotionTrack[] slots = null;

    /** Side-launch paths just beyond the left and right screen edges */
    protected MotionTrack[] sideSlots = null;

    /** Staging list for entries being set up before they become active */
    protected CacheableQueue spawned = null;

    /** Entries counting down their launch delay */
    protected CacheableQueue active = null;

    /** Pool of recycled entries available for spawning */
    protected CacheableQueue idle = null;

    /** Gravity used for every launch path. */
    protected float gravity = -0.85f;

    /** Added to {@code topY} to get the launch Y of the center slots. */
    protected float startOffset = -60.0f;

    protected Random random = new Random();

    /**
     * X extremes used to clamp the ranges of the center slots.
     * Set in the constructor.
     */
    public float leftLimit = 0.0f;
    public float rightLimit = 0.0f;

    /**
     * Positive and negative half of the screen height.
     */
    public float bottomY = 0.0f;
    public float topY = 0.0f;

    /**
     * Horizontal range covered by the center slots; patterns bounce
     * their launch targets between these.
     */
    public float leftBound = 0.0f;
    public float rightBound = 0.0f;

    /** Horizontal range of the side slots. */
    public float minAngle = 0.0f;
    public float maxAngle = 0.0f;

    /** Upper end of the target Y range for spread patterns. */
    public float peakY = 0.0f;

    /** peakY - baseY. */
    public float spreadY = 0.0f;
    /** rightBound - leftBound. */
    public float spreadX = 0.0f;
    /** maxAngle - minAngle. */
    public float spreadAngle = 0.0f;

    /** Lower end of the target Y range for spread patterns. */
    public float baseY = 0.0f;

    /** Launch Y of the center slots. */
    private float startY;

    /**
     * Order matters here. slots, sideSlots and the limits must exist before layoutSlots reads
     * them. The queues are only created afterwards, so layoutSlots must not touch them.
     */
    public FruitSpawner(GameContext context, float gravity) {
        super(context);
        this.game = context;
        effects = context.fruitManager;
        this.gravity = gravity;

        startOffset = -60.0f;
        // topY is negative, so in this coordinate system the launch line sits below the screen:
        // startY = topY - 60.
        topY = -AssetPaths.screenHeight / 2;
        bottomY = AssetPaths.screenHeight / 2;
        startY = topY + startOffset;

        float xGap = 150.0f;

        // The centers of the four slots are -150, -50, 50 and 150. Their ranges are filled in by
        // layoutSlots.
        this.slots = new MotionTrack[]{
                new MotionTrack(this, -xGap * 1.0f, startY),
                new MotionTrack(this, 1.0f * -xGap / 3, startY),
                new MotionTrack(this, 1.0f * xGap / 3, startY),
                new MotionTrack(this, 1.0f * xGap, startY)
        };

        // side-launch slots sit just outside the left and right screen edges
        float sideOriginY = -AssetPaths.screenHeight * 0.4f;
        float sideOffset = (AssetPaths.screenWidth / 2) + 60;

        this.sideSlots = new MotionTrack[]{
                new MotionTrack(this, -sideOffset, sideOriginY),
                new MotionTrack(this,  sideOffset, sideOriginY)
        };

        // With a screen width of 800, rightLimit = 360 and leftLimit = -360.
        this.rightLimit = ((AssetPaths.screenWidth / 2) - 40);
        this.leftLimit  = -this.rightLimit;

        // The default window puts target heights between 150 and 20 short of bottomY. Each center
        // slot reaches 200 px to either side, and the side slots span a quarter of the screen
        // width on each side of 0.
        layoutSlots(gravity, bottomY - 150.0f, bottomY - 20.0f, 200.0f, AssetPaths.screenWidth * 0.25f);

        this.active  = new CacheableQueue(64);
        this.idle    = new CacheableQueue(64);
        this.spawned = new CacheableQueue(32);
    }

    // =========================================================================
    // Core launch math
    // =========================================================================

    /**
     * Aim {@code fs} from the given slot so that it reaches height {@code arch}
     * at its peak while travelling horizontally to {@code xorig}.
     *
     * At time t the entry's position is:
     *
     *   x = fs.velX * t + fs.launchX
     *   y = fs.velY * t + fs.gravity * t²/2 + fs.launchY
     *
     * A slot index of -1 marks the entry as not started.
     */
    private void aimAtSlot(int trackIdx, MotionState fs, float xorig, float arch) {
        // Callers pass the slot index of an earlier entry. -1 makes the entry not started, and
        // update later returns it to the idle pool without launching it.
        if (trackIdx == -1) {
            fs.started = false;
            return;
        }

        fs.slotIndex = trackIdx;
        MotionTrack track = slots[trackIdx];

        // Launch speed comes from v = sqrt(2 * |g| * h). With g = -0.85 and a rise of 400, upVel =
        // sqrt(680), about 26.1, and the time to the peak is 26.1 / 0.85, about 30.7. Because of
        // the abs, a target below the slot still gets an upward launch of the same size.
        float rise      = arch - track.originY;
        float upVel     = FloatMath.sqrt(Math.abs(rise * 2 * this.gravity));
        float airTime   = Math.abs(upVel / this.gravity);

        // airTime is 0 only when the target height equals the slot's launch Y. Using 1 then avoids
        // dividing by zero. Note that launchFruit instead raises any time below 1.
        if (airTime == 0) {
            airTime = 1;
        }

        float sideDist = xorig - track.originX;

        // Horizontal velocity is chosen so the fruit reaches xorig at the same moment it peaks.
        fs.velX    = sideDist / airTime;  // horizontal velocity
        fs.velY    = upVel;               // initial vertical velocity
        fs.launchX     = track.originX;         // horizontal origin of launch
        fs.launchY = track.originY;           // vertical origin of launch
        fs.gravity   = this.gravity;
    }

    /**
     * Pick a slot whose horizontal range contains {@code xorig} and launch
     * toward {@code arch}. When several slots qualify, each later one replaces
     * the current choice with 50% probability.
     */
    private void aimAtSlotContaining(MotionState fs, float xorig, float arch) {
        int idx = -1;
        for (int i = 0, len = slots.length; i < len; ++i) {
            // minTargetX and maxTargetX hold a slot's left and right range limits, as set by
            // layoutSlots.
            if (xorig <= slots[i].maxTargetX && xorig >= slots[i].minTargetX) {
                if (idx == -1) {
                    idx = i;
                } else if (random.nextFloat() > 0.5f) {
                    idx = i;
                }
            }
        }
        // No slot covers xorig. The entry is marked not started and is dropped by the next update.
        if (idx == -1) {
            fs.started = false;
            return;
        }

        fs.slotIndex = idx;
        MotionTrack track = slots[idx];
        float rise      = arch - track.originY;
        float upVel     = FloatMath.sqrt(Math.abs(rise * 2 * this.gravity));
        float airTime   = Math.abs(upVel / this.gravity);
        if (airTime == 0) {
            airTime = 1;
        }
        float sideDist = xorig - track.originX;

        fs.velX    = sideDist / airTime;
        fs.velY    = upVel;
        fs.launchX     = track.originX;
        fs.launchY = track.originY;
        fs.gravity   = this.gravity;
    }

    /**
     * Find the slot whose horizontal center is farthest from {@code xorig} and
     * whose range still contains it, then aim from that slot.
     */
    private void aimAtFarthestSlot(MotionState fs, float xorig, float arch) {
        int idx = -1;
        float maxDist = 0;
        for (int i = 0, len = slots.length; i < len; ++i) {
            if (xorig <= slots[i].maxTargetX && xorig >= slots[i].minTargetX) {
                float dist = Math.abs(xorig - slots[i].originX);
                // The comparison is strict and starts from 0. A target lying exactly on the only
                // qualifying slot's center therefore selects nothing, and the entry is marked not
                // started.
                if (dist > maxDist) {
                    maxDist = dist;
                    idx = i;
                }
            }
        }
        if (idx == -1) {
            fs.started = false;
            return;
        }

        fs.slotIndex = idx;
        MotionTrack track = slots[idx];
        float rise      = arch - track.originY;
        float upVel     = FloatMath.sqrt(Math.abs(rise * 2 * this.gravity));
        float airTime   = Math.abs(upVel / this.gravity);
        if (airTime == 0) {
            airTime = 1;
        }
        float sideDist = xorig - track.originX;

        fs.velX    = sideDist / airTime;
        fs.velY    = upVel;
        fs.launchX     = track.originX;
        fs.launchY = track.originY;
        fs.gravity   = this.gravity;
    }

    /** Obtain a recycled {@link MotionState}, or allocate a fresh one. */
    private MotionState obtainFruit() {
        MotionState fs = null;
        // Pooled entries are taken last-in, first-out and reset before reuse. A new entry is
        // allocated only when the pool is empty.
        if (idle.size() > 0) {
            fs = (MotionState) idle.removeLast();
            fs.reset();
        }
        if (fs == null) {
            fs = new MotionState();
        }
        return fs;
    }

    /**
     * Horizontal spacing between fruits in an arc of {@code count} fruits.
     *
     * LARGE groups (>4): screen width spread over the group, 0.8–1.0 x
     * MEDIUM groups (3–4): a third of the screen width, 0.6–1.0 x
     * SMALL groups (<=2): 90–190 px
     */
    private float spacingFor(int count) {
        // For more than 4 fruits the screen width less 60 is shared out. For example, a width of
        // 800 and 6 fruits give 740 / 5 = 148, scaled to between 118.4 and 148.
        if (count > 4) {
            return (AssetPaths.screenWidth - 60) / (float) (count - 1)
                    * (1.0f - random.nextFloat() * 0.2f);
        } else if (count > 2) {
            // For 3 or 4 fruits the spacing is a third of (width - 80), scaled by 0.6 to 1.0. A
            // width of 800 gives about 143 to 238.
            return (AssetPaths.screenWidth - 80) * 1.0f * 0.33f
                    * (1.0f - random.nextFloat() * 0.4f);
        } else {
            return 90.0f + random.nextFloat() * 100.0f;
        }
    }

    /**
     * Write launch parameters into {@code fs} so the fruit starts at
     * {@code (origX, origY)} and peaks at height {@code arch} above {@code destX}.
     *
     * @return time to reach the peak, at least 1
     */
    public float launchFruit(MotionState fs, float origX, float origY, float destX, float arch) {
        // The formula matches aimAtSlot, except that times below 1 are raised to 1, not just a
        // time of 0. That keeps both the horizontal speed and the returned time bounded.
        float upVel   = FloatMath.sqrt(Math.abs((arch - origY) * 2 * this.gravity));
        float airTime = Math.abs(upVel / this.gravity);
        if (airTime < 1.0f) {
            airTime = 1.0f;
        }
        fs.velX             = (destX - origX) / airTime; // horizontal velocity
        fs.velY             = upVel;
        fs.launchX             = origX;
        fs.launchY     = origY;
        fs.gravity           = this.gravity;

        // Callers subtract this value from a reference time to line up the fruits' peaks, so the
        // value must stay positive.
        return airTime;
    }

    public int randomFruitType() {
        int index = this.random.nextInt(9);
        return AssetPaths.fruitTypes[index];
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    // =========================================================================
    // Launch zone configuration
    // =========================================================================

    /**
     * Reconfigure the center and side slots for the supplied target window.
     *
     * @param grav        gravity constant
     * @param originY     lower end of the target Y range
     * @param arch        upper end of the target Y range
     * @param span        horizontal reach of each center slot on either side
     * @param antiCrashW  half width of the side slots' horizontal range
     */
    public void layoutSlots(float grav, float originY, float arch, float span, float antiCrashW) {
        // leftmost starts at the right edge and rightmost at the left edge, so the first slot
        // processed always replaces both.
        float leftmost  = AssetPaths.screenWidth / 2;
        float rightmost = -leftmost;
        int count     = slots.length;

        for (int i = 0; i < count; ++i) {
            MotionTrack slot  = slots[i];
            float anchorX = slot.originX; // natural center X of this slot

            // Each slot reaches span px either side of its center, clipped to leftLimit and
            // rightLimit.
            float leftX  = anchorX - span;
            float rightX = anchorX + span;

            // clamp to the limits
            if (leftX < leftLimit)  leftX  = leftLimit;
            if (rightX > rightLimit) rightX = rightLimit;

            // Both values are rise times: one from the slot's launch Y to arch, one from topY to
            // arch. Their ratio shrinks the slot's range toward its center, so that the range
            // describes where the path is at the slot's own rise time.
            float heightToOrigin    = Math.abs(FloatMath.sqrt(Math.abs((arch - slot.originY) * 2 * grav)) / grav);
            float heightToTop       = Math.abs(FloatMath.sqrt(Math.abs((arch - topY)       * 2 * grav)) / grav);
            float fullHeight        = heightToOrigin + heightToTop;

            // scale the left/right extents by the ratio of origin time to full time
            slot.minTargetX = (leftX  - slot.originX) / fullHeight * heightToOrigin + slot.originX;
            slot.maxTargetX = (rightX - slot.originX) / fullHeight * heightToOrigin + slot.originX;

            // The target window is written into minTargetY and maxTargetY on every slot.
            slot.minTargetY = originY;
            slot.maxTargetY = arch;

            if (slot.minTargetX < leftmost) leftmost  = slot.minTargetX;
            if (slot.maxTargetX > rightmost) rightmost = slot.maxTargetX;
        }

        // side slots share one symmetric range
        for (int i = 0, len = sideSlots.length; i < len; ++i) {
            MotionTrack side = sideSlots[i];
            side.minTargetX  = -antiCrashW;
            side.maxTargetX  = antiCrashW;
            side.minTargetY    = originY;
            side.maxTargetY    = arch;
        }

        // The bounds cover the union of all center slot ranges. Patterns start and bounce their
        // targets within them.
        leftBound  = leftmost;
        rightBound = rightmost;
        peakY      = arch;
        baseY      = originY;
        spreadX    = rightBound - leftBound;
        spreadY    = peakY - baseY;

        // The side slots do not depend on span. Both take the same range, -antiCrashW to
        // antiCrashW.
        minAngle    = -antiCrashW;
        maxAngle    =  antiCrashW;
        spreadAngle = maxAngle - minAngle;
    }

    // =========================================================================
    // Wave spawner
    // =========================================================================

    /**
     * Stage {@code total} special entries plus {@code total / 2} fruits, assign
     * launch patterns and delays, and move everything into the active set.
     * Large waves are split into two groups with separate patterns; the second
     * group starts later.
     */
    public void spawnBatch(int total) {

        // For total = 6 this gives 3 fruits and 9 entries. The entries split into groups of 4 and
        // 5, and the second group starts 8 later.
        int burstCount = total / 2;
        int totalCount = total + burstCount;

        // 1. Special entries (type 9) with a fixed spin axis
        for (int i = total; i > 0; --i) {
            MotionState fs = obtainFruit();
            fs.fruitType = 9;
            fs.isBomb = true;

            spawned.add(fs);
            fs.axis[0] = 0;
            fs.axis[1] = 0;
            fs.axis[2] = this.random.nextFloat() > 0.5f ? 1 : -1;

        }

        // 2. Fruits inserted at random positions
        for (int i = burstCount; i > 0; --i) {
            MotionState fs = obtainFruit();

            int index = this.random.nextInt(FruitLoader.bladeGroupB.length);
            fs.fruitType = FruitLoader.bladeGroupB[index];
            fs.isBomb = false;

            // spawned already holds the total special entries. burstCount > 0 implies total >= 2,
            // so the size passed to nextInt is at least 1.
            int insertIndex = this.random.nextInt(spawned.size());
            randomizeDirection(fs);
            spawned.insert(insertIndex, fs);
        }

        // 3. Pick the launch patterns
        int startIdx = 0;
        // Only waves of more than 5 entries get two patterns. Smaller ones use one pattern over
        // the whole list.
        if (totalCount > 5) {
            int groupSize = totalCount / 2;
            switch (random.nextInt(3)) {
                case 0: spawnZigzag (spawned, startIdx, groupSize, 7.0f, 100.0f); break;
                case 1: spawnSerial (spawned, startIdx, groupSize, 10.0f); break;
                case 2: spawnRising (spawned, startIdx, groupSize, 4.5f, 110.0f); break;
            }
            startIdx += groupSize;
            totalCount -= groupSize;
        }

        switch (random.nextInt(3)) {
            case 0: spawnZigzag (spawned, startIdx, totalCount, 7.0f, 80.0f); break;
            case 1: spawnSerial (spawned, startIdx, totalCount, 9.0f); break;
            case 2: spawnRising (spawned, startIdx, totalCount, 4.5f, 120.0f); break;
        }

        // The second group gets a delay of 8 added on top of the one its pattern gave it.
        if (startIdx > 0) {
            for (int i = 0; i < totalCount; ++i) {
                ((MotionState) spawned.get(startIdx + i)).delay += 8.0f;
            }
        }

        for (int i = 0, len = spawned.size(); i < len; ++i) {
            MotionState fs = (MotionState) spawned.get(i);
            synchronized (active) {
                active.add(fs);
            }
        }
        // The staging list must be empty again before the next spawn method fills it from index 0.
        spawned.clear();
    }

    /**
     * Randomize and normalize a fruit's spin axis.
     */
    protected void randomizeDirection(MotionState fruit) {
        // The random amounts are added to the current axis, which obtainFruit has reset. Callers
        // that set an axis first get it skewed rather than replaced.
        fruit.axis[0] = fruit.axis[0] + random.nextFloat();
        fruit.axis[1] = fruit.axis[1] + random.nextFloat();
        fruit.axis[2] = fruit.axis[2] + random.nextFloat();

        double distance = Math.sqrt(
                Math.pow(fruit.axis[0], 2) +
                        Math.pow(fruit.axis[1], 2) +
                        Math.pow(fruit.axis[2], 2)
        );

        // A near-zero length would blow up the division. A random unit axis is used instead.
        if (distance < 0.001) {
            int mainAxis = random.nextInt(3);
            fruit.axis[mainAxis] = 1;
            for (int i = 0; i < 3; i++) {
                if (i != mainAxis) {
                    fruit.axis[i] = 0;
                }
            }
            distance = 1;
        }

        // Flipping the sign of one component leaves the length unchanged, so the distance computed
        // earlier still normalizes correctly.
        int randomAxis = random.nextInt(3);
        fruit.axis[randomAxis] = -fruit.axis[randomAxis];

        fruit.axis[0] /= distance;
        fruit.axis[1] /= distance;
        fruit.axis[2] /= distance;
    }

    /**
     * Initialize a fruit to follow the same trajectory as a template.
     *
     * @param template Source fruit to copy trajectory from
     * @param target Fruit to initialize
     * @param xOffset Horizontal spawn offset
     */
    public void copyFruit(MotionState template, MotionState target, float xOffset) {
        // Only the path is copied. Delay, type and spin axis stay as they are on target.
        target.velX = template.velX;   // Horizontal velocity
        target.velY = template.velY;   // Vertical velocity
        target.launchX = template.launchX + xOffset; // Spawn X position
        target.launchY = template.launchY; // Spawn Y position
        target.gravity = template.gravity;       // Gravity
    }

    // =========================================================================
    // Per-frame update
    // =========================================================================

    /**
     * Count down the launch delay of every active entry.
     *
     * Entries whose delay has run out are handed to the fruit manager, marked
     * {@code started = false} and returned to the pool. Entries already marked
     * not started are returned to the pool as well.
     *
     * Plays sound 11 if any entry was launched.
     */
    public void update(GameContext context) {
        boolean popAny = false;
        synchronized (this.active) {
            MotionState fs;
            Iterator it = this.active.iterator();
            float elapsed = context.getDeltaSeconds();
            while (it.hasNext()) {
                fs = (MotionState) it.next();

                // Entries marked not started go back to the pool without launching. This covers
                // failed slot aims and entries handed over on an earlier pass.
                if (!fs.started) {
                    it.remove();
                    idle.add(fs);
                } else if (fs.delay <= 0.0f) {
                    // delay is over -- launch it
                    popAny = true;
                    this.effects.obtainObject(fs);
                    fs.started = false;
                    it.remove();
                    idle.add(fs);
                } else {
                    // The delay is reduced only here, after the check. An entry whose delay runs
                    // out this frame launches on the following frame.
                    fs.delay -= elapsed;
                }
            }
        }

        if(popAny){
            // The sound plays at most once per update, however many entries were launched.
            game.sound.playSound(11);
        }
    }

    /** Move every entry of the list into the active set. */
    public void recycleList(CacheableQueue specs) {
        flushActive(specs);
    }

    // =========================================================================
    // Pattern: Linear
    // Launch targets step rightwards across the zone, wrapping at the right
    // bound, with random delays between fruits.
    // =========================================================================
    public void spawnLinear(CacheableQueue list, int offset, int count, float spread) {
        // Targets start at a random X within the center bounds and move right by 50 to 80 px each
        // fruit.
        float xOrigin = this.leftBound + this.random.nextFloat() * this.spreadX;
        float delay = 0;
        for (int i = 0; i < count; ++i) {
            MotionState fs = (MotionState) list.get(offset + i);

            float arch = this.baseY + this.random.nextFloat() * this.spreadY;

            aimAtSlotContaining(fs, xOrigin, arch);
            fs.delay = delay;
            xOrigin += (this.random.nextFloat() * 30) + 50;
            // Wrapping keeps the overshoot. With rightBound = 300, an X of 320 becomes leftBound +
            // 20.
            if (xOrigin > rightBound) xOrigin = leftBound + (xOrigin - rightBound);
            // Each fruit waits an extra 0 to spread after the previous one, so delays only ever
            // grow.
            delay += this.random.nextFloat() * spread;
        }
    }

    // =========================================================================
    // Pattern: Zigzag
    // Moves laterally in a zig-zag pattern while shooting fruits arcs.
    // =========================================================================
    protected void spawnZigzag(CacheableQueue list, int offset, int count, float spread, float direction) {
        float xOrigin = this.leftBound + this.random.nextFloat() * this.spreadX;
        float xDrift = this.random.nextFloat() < 0.5f ? direction : -direction;
        float delay = 0;

        for (int i = 0; i < count; ++i) {
            MotionState fs = (MotionState) list.get(offset + i);

            // When hitting edge of zone, reverse
            if (xDrift > 0) {
                if (xOrigin + xDrift > rightBound) {
                    xDrift = -xDrift; // Moving right, hit the right edge
                }
            } else if (xOrigin + xDrift < leftBound) {
                xDrift = -xDrift; // Moving left, hit the left edge
            }

            xOrigin += xDrift;

            float arch = this.baseY + this.random.nextFloat() * this.spreadY;
            if(this.random.nextFloat() < 0.7f) {
                // The offsets lie in [-60, 0) for X and [-15, 0) for height, so a target sits at
                // or left of and below the drift point.
                aimAtSlotContaining(fs, xOrigin + (this.random.nextFloat() - 1) * 60, arch + (this.random.nextFloat() - 1) * 15);
            } else {
                aimAtFarthestSlot(fs, xOrigin + (this.random.nextFloat() - 1) * 60, arch + (this.random.nextFloat() - 1) * 15);
            }
            fs.delay = delay;
            delay += spread;
        }
    }


    /**
     * Row of arcs from the center launch height; target heights alternate
     * between a lower and a higher band, and delays are offset by each fruit's
     * rise time.
     */
    public void spawnArc(CacheableQueue specs, int off, int n,
                         float x0, float y0, float range, float yWindow) {
        if (n >= 1) {
            // The group is (n - 1) steps wide plus 60. The room left over in range fixes the
            // launch-to-target offset vortex and the starting gap.
            float step = this.spacingFor(n);
            float cluster = step * (n - 1) + 60.0f; // total arc-group width in pixels

            // free horizontal room left in the range
            float gap = range - cluster;

            float vortex;
            if (gap < 150.0f) {
                vortex = gap * (0.5f + this.random.nextFloat() * 0.35f);
            } else {
                vortex = (0.5f + this.random.nextFloat() * 0.35f) * 200.0f;
            }

            gap = (range - cluster - vortex) * (0.2f + this.random.nextFloat() * 0.4f);
            // A mirrored layout walks right to left from the far end of the range, with the offset
            // reversed.
            if (this.random.nextFloat() < 0.5f) {
                vortex = -vortex;
                step = -step;
                gap = range - gap;
            }

            float gx = x0 + gap;
            float rx = gap + (vortex + x0);

            // This is the rise time to the window top. Each fruit's delay is this time less its
            // own rise time, so a fruit aimed lower starts later, which brings the peaks close in
            // time.
            float minSpeed = this.minSpeedFor(y0 + yWindow);

            boolean flip = this.random.nextFloat() > 0.5f;

            int k = 0;
            while (k < n) {
                MotionState fs = (MotionState) specs.get(off + k);
                if (flip) {
                    float airborne = this.launchFruit(fs, gx, this.startY,
                            rx, y0 + yWindow * (0.4f + this.random.nextFloat() * 0.35f));
                    fs.delay = minSpeed - airborne;
                } else {
                    float airborne = this.launchFruit(fs, gx, this.startY,
                            rx, y0 + yWindow * (0.6f + this.random.nextFloat() * 0.35f));
                    fs.delay = minSpeed - airborne;
                }

                gx += step;
                ++k;
                // flip lower / higher arc Y per fruit for a zig-zag look
                flip = !flip;
                rx += step;
            }
        }
    }

    /**
     * Fruits whose targets bounce between 80 and {@code range - 80}, each
     * launched from a fixed horizontal offset to its target.
     */
    public void spawnFan(CacheableQueue specs, int off, int n,
                         float x0, float y0, float range, float yWindow, float spread) {
        float angle;
        if (n > 4) {
            angle = 70.0f + this.random.nextFloat() * 50.0f;
        } else if (n > 2) {
            angle = 80.0f + this.random.nextFloat() * 70.0f;
        } else {
            angle = 90.0f + this.random.nextFloat() * 100.0f;
        }

        boolean flip = this.random.nextFloat() < 0.5f;
        if (flip) {
            angle = -angle;
        }

        // Wait: yTop is computed but not read later in this method.
        float yTop = (0.5f + this.random.nextFloat() * 0.35f) * 200.0f;
        // If flip is set, angle has already been negated and xStep restores its sign. Launch X
        // therefore always lies to the right of the target by the unsigned step.
        float xStep = flip ? -angle : angle;

        float maxX  = range - 80.0f;
        // perturb is remapped so a draw in (0.25, 1.25] lands in (0.25, 0.75]. Starting points
        // near the middle of the bounce range are more likely than those near its ends.
        float perturb = this.random.nextFloat() * 1.5f;
        if (perturb > 1.25f) {
            perturb -= 0.5f;
        } else if (perturb > 0.25f) {
            perturb = perturb * 0.5f + 0.125f;
        }

        float anchor = 80.0f;    // lower bound of the bounce range
        float currentX = perturb * (maxX - anchor) + anchor;

        float delay = 0;
        int k = 0;
        while (k < n) {
            MotionState fs = (MotionState) specs.get(off + k);

            float arch = y0 + yWindow * (0.7f + this.random.nextFloat() * 0.25f);
            this.launchFruit(fs, x0 + currentX + xStep, this.startY, x0 + currentX, arch);

            currentX += angle;
            // Reflection keeps the overshoot. With anchor 80, an X of 50 becomes 110 and the
            // direction reverses.
            if (currentX < anchor) {
                currentX = anchor * 2 - currentX;
                angle = -angle;
            } else if (currentX > maxX) {
                currentX = maxX * 2 - currentX;
                angle = -angle;
            }

            fs.delay = delay;
            delay += spread;
            ++k;
        }
    }

    /**
     * Returns the rise time from the center launch height to targetY, at least 1.
     */
    public float minSpeedFor(float targetY) {
        // time to rise from the launch height to targetY under gravity
        float airborne = Math.abs(FloatMath.sqrt(Math.abs(2 * (targetY - this.startY)
                * this.gravity)) / this.gravity);
        if (airborne < 1.0f) {
            airborne = 1.0f; // at least 1
        }
        return airborne;
    }

    public CacheableQueue getActive() {
        return this.active;
    }

    public void spawnSpread(int n) {
        // reserve entries with special fruit types
        for (int k = 0; k < n; ++k) {
            MotionState fs = obtainFruit();

            int index = this.random.nextInt(FruitLoader.specialGroup.length);
            fs.fruitType = FruitLoader.specialGroup[index];
            fs.isBomb = false;

            spawned.add(fs);
        }

        int pattern = this.random.nextInt(4);
        switch (pattern) {
            case 0:
                this.spawnLinear(spawned, 0, n, 5.0f);
                break;
            case 1:
                this.spawnZigzag(spawned, 0, n, 7.0f, 120.0f);
                break;
            case 2:
                this.spawnRising(spawned, 0, n, 4.5f, 150.0f);
                break;
            case 3:
                this.spawnSerial(spawned, 0, n, 8.5f);
                break;
        }

        flushActive(spawned);
    }

    /**
     * Every entry gets a randomized spin axis before moving to the active set, where the lock
     * guards against a concurrent update. The list is cleared afterwards.
     */
    protected void flushActive(CacheableQueue list) {
        int count = list.size();
        for (int i = 0; i < count; ++i) {
            MotionState fs = (MotionState) list.get(i);
            randomizeDirection(fs);
            synchronized (this.active) {
                this.active.add(fs);
            }
        }

        list.clear();
    }

    // =========================================================================
    // Pattern: Serial
    // The first fruit picks a slot; the rest follow from the same slot with
    // small jitter and fixed delays.
    // =========================================================================
    protected void spawnSerial(CacheableQueue specs, int off, int n, float spread) {
        // Needs n >= 1, since the entry at off is always read. Followers aim from the first
        // fruit's slot, given by its slotIndex, with targets offset by [-15, 0) in X and [-20, 0)
        // in height.
        float xOrigin = this.leftBound + this.random.nextFloat() * this.spreadX;
        float arch = this.baseY + this.random.nextFloat() * this.spreadY;

        MotionState fs = (MotionState) specs.get(off);
        if (this.random.nextFloat() < 0.25f) {
            this.aimAtSlotContaining(fs, xOrigin, arch);
        } else {
            this.aimAtFarthestSlot(fs, xOrigin, arch);
        }
        // The first fruit launches at once, and the rest follow at spread, 2 * spread and so on.
        fs.delay = 0;
        float delay = spread;

        int k = 1;
        while (k < n) {
            MotionState sub = (MotionState) specs.get(off + k);
            float jitterX = (this.random.nextFloat() - 1) * 15.0f;
            float jitterY = (this.random.nextFloat() - 1) * 20.0f;
            this.aimAtSlot(fs.slotIndex, sub, xOrigin + jitterX, arch + jitterY);
            sub.delay = delay;
            ++k;
            delay += spread;
        }
    }

    // =========================================================================
    // Pattern: Wobble
    // Like Zigzag, but always aims from a slot containing the target
    // =========================================================================

    public void spawnWobble(CacheableQueue specs, int off, int n,
                            float spread, float direction) {
        float xOrigin = this.leftBound + this.random.nextFloat() * this.spreadX;
        float xDrift = this.random.nextFloat() < 0.5f ? direction : -direction;
        float delay = 0;
        int k = 0;
        while (k < n) {
            MotionState fs = (MotionState) specs.get(off + k);

            // zone-bounce wobble
            if (xDrift > 0) {
                if (xOrigin + xDrift > this.rightBound) {
                    xDrift = -xDrift; // Moving right, hit the right edge
                }
            } else if (xOrigin + xDrift < this.leftBound) {
                xDrift = -xDrift; // Moving left, hit the left edge
            }

            xOrigin += xDrift;
            float arch = this.baseY + this.random.nextFloat() * this.spreadY;
            // The target is given the same negative-only jitter as in Zigzag, but the aim always
            // uses a slot that contains it.
            this.aimAtSlotContaining(fs,
                    xOrigin + (this.random.nextFloat() - 1) * 60.0f,
                    arch   + (this.random.nextFloat() - 1) * 15.0f);
            fs.delay = delay;
            delay += spread;
            ++k;
        }
    }

    /**
     * Row of arcs where fruits alternately start on opposite sides of their
     * targets, so neighbouring paths cross.
     */
    public void spawnCrossArc(CacheableQueue specs, int off, int n,
                              float x0, float y0, float range, float yWindow) {
        if (n >= 1) {
            float step = this.spacingFor(n);
            float cluster = step * (n - 1) + 60.0f; // total arc-group width in pixels

            float gap = range - cluster;

            float vortex;
            if (gap < 150.0f) {
                vortex = gap * (0.5f + this.random.nextFloat() * 0.35f);
            } else {
                vortex = (0.5f + this.random.nextFloat() * 0.35f) * 200.0f;
            }

            gap = (range - cluster - vortex) * (0.2f + this.random.nextFloat() * 0.4f);
            if (this.random.nextFloat() < 0.5f) {
                step = -step;
                gap = range - gap;
                vortex = -vortex;
            }

            // The targets step by step. Launch points alternate between left of the target, at 0.8
            // to 1.2 times vortex, and right of it, at 0.7 to 1.3 times. Because of this,
            // neighbouring paths cross.
            float targetX = gap + (x0 + vortex);
            float leftScale = this.random.nextFloat() * 0.4f + 0.8f;
            float rightScale = this.random.nextFloat() * 0.6f + 0.7f;
            float leftOffset = leftScale * vortex;
            float rightOffset = rightScale * vortex;

            float minSpeed = this.minSpeedFor(y0 + yWindow);

            boolean flip = this.random.nextFloat() > 0.5f;

            int k = 0;
            while (k < n) {
                MotionState fs = (MotionState) specs.get(off + k);
                if (flip) {
                    fs.delay = minSpeed - this.launchFruit(fs, targetX - leftOffset, this.startY,
                            targetX, y0 + (this.random.nextFloat() * 0.25f + 0.45f) * yWindow);
                } else {
                    fs.delay = minSpeed - this.launchFruit(fs, targetX + rightOffset, this.startY,
                            targetX, y0 + (this.random.nextFloat() * 0.5f + 0.45f) * yWindow);
                }
                ++k;
                flip = !flip;
                targetX += step;
            }
        }
    }

    /**
     * One fruit is aimed at a random X in the range, launched either from an
     * offset X at the center launch height or from just beyond a side edge.
     * The remaining fruits copy its path one after another.
     */
    public void spawnPair(CacheableQueue specs, int off, int n,
                          float x0, float y0, float range, float yWindow, float spread) {
        float originY = this.startY;
        // ratio is between 0.1 and 0.9 of range. Below 0.3 and above 0.7 the launch is offset
        // toward the inside or outside. In the middle band the fruit comes from a side edge.
        float ratio = this.random.nextFloat() * 0.8f + 0.1f;
        float destX = x0 + ratio * range;

        float originX;
        float yTarget;
        if (ratio < 0.3f) {
            originX = (ratio + (this.random.nextFloat() > 0.3f
                    ? -(this.random.nextFloat() * 0.1f + 0.55f)
                    : this.random.nextFloat() * 0.2f + 0.3f)) * range + x0;
            yTarget = (this.random.nextFloat() * 0.25f + 0.7f) * yWindow + y0;
        } else if (ratio < 0.7f) {
            // launch from just beyond a side edge
            originX = (AssetPaths.screenWidth / 2 + 60) * (this.random.nextFloat() < 0.5f ? -1 : 1);
            // Side launches start up to 15% of the window below y0 instead of from the center
            // launch height.
            originY = -this.random.nextFloat() * 0.15f * yWindow + y0;
            yTarget = (this.random.nextFloat() * 0.3f + 0.65f) * yWindow + y0;
        } else {
            originX = (ratio + (this.random.nextFloat() > 0.3f
                    ? this.random.nextFloat() * 0.1f + 0.55f
                    : -(this.random.nextFloat() * 0.2f + 0.3f))) * range + x0;
            yTarget = (this.random.nextFloat() * 0.25f + 0.7f) * yWindow + y0;
        }

        MotionState p0 = (MotionState) specs.get(off);
        this.launchFruit(p0, originX, originY, destX, yTarget);
        // Needs n >= 1. Every later fruit repeats p0's exact path at delays of spread, 2 * spread
        // and so on.
        p0.delay = 0;
        float delay = spread;

        // remaining fruits follow the first one's path
        for (int k = 1; k < n; ++k) {
            MotionState pk = (MotionState) specs.get(off + k);
            this.copyFruit(p0, pk, 0.0f);
            pk.delay = delay;
            delay += spread;
        }
    }

    public int countActive() {
        return this.active.size();
    }

    public void spawnRound(int n) {
        // reserve fruit entries from the idle pool
        for (int k = 0; k < n; ++k) {
            MotionState fs = obtainFruit();

            int index = this.random.nextInt(FruitLoader.bladeGroupB.length);
            fs.fruitType = FruitLoader.bladeGroupB[index];
            fs.isBomb = false;

            spawned.add(fs);
        }

        // randomly pick a pattern for the whole group
        int pattern = this.random.nextInt(4);
        switch (pattern) {
            case 0:
                this.spawnLinear(spawned, 0, n, 3.0f);
                break;
            case 1:
                this.spawnZigzag(spawned, 0, n, 7.0f, 65.0f);
                break;
            case 2:
                this.spawnRising(spawned, 0, n, 4.5f, 120.0f);
                break;
            case 3:
                this.spawnSerial(spawned, 0, n, 8.5f);
                break;
        }

        flushActive(spawned);
    }

    // =========================================================================
    // Pattern: Rising
    // Zig-zag targets with wider vertical jitter and random delays.
    // =========================================================================

    protected void spawnRising(CacheableQueue specs, int off, int n,
                               float spread, float direction) {
        float xOrigin = this.leftBound + this.random.nextFloat() * this.spreadX;

        int k = 0;
        while (k < n) {
            MotionState fs = (MotionState) specs.get(off + k);

            // zone-bounce wobble left/right
            if (direction > 0) {
                if (xOrigin + direction > this.rightBound) {
                    direction = -direction; // Moving right, hit the right edge
                }
            } else if (xOrigin + direction < this.leftBound) {
                direction = -direction; // Moving left, hit the left edge
            }

            xOrigin += direction;

            float arch = this.baseY + this.random.nextFloat() * this.spreadY;
            if (this.random.nextFloat() < 0.5f) {
                this.aimAtSlotContaining(fs,
                        xOrigin + (this.random.nextFloat() - 1) * 60.0f,
                        arch  + (this.random.nextFloat() - 1) * 40.0f);
            } else {
                this.aimAtFarthestSlot(fs,
                        xOrigin + (this.random.nextFloat() - 1) * 60.0f,
                        arch  + (this.random.nextFloat() - 1) * 40.0f);
            }
            fs.delay = this.random.nextFloat() * spread;
            ++k;
        }
    }

    /**
     * Cascade pattern: fruits launch in a row from the center launch height
     * while their target heights step from one end of the window to the other.
     * Each delay is the first fruit's rise time minus the fruit's own.
     */
    public void spawnCascade(CacheableQueue specs, int off, int n,
            float x0, float y0, float range, float yWindow) {
        if (n >= 1) {
            // Layout matches spawnArc, but the width padding is 40 instead of 60 and minimumUp
            // plays the role of vortex.
            float spacing = this.spacingFor(n);
            float span = spacing * (n - 1) + 40.0f;
            float availableG = range - span;

            float minimumUp;
            if (availableG < 150.0f) {
                minimumUp = availableG * (0.5f + this.random.nextFloat() * 0.35f);
            } else {
                minimumUp = (0.5f + this.random.nextFloat() * 0.35f) * 200.0f;
            }

            float offset = (range - span - minimumUp) * (0.2f + this.random.nextFloat() * 0.4f);

            // lower and higher target heights within the window
            float worldY0;
            float worldY1;
            if (n > 4) {
                worldY0 = (this.random.nextFloat() * 0.3f + 0.4f) * yWindow;
                worldY1 = (this.random.nextFloat() * 0.3f + 0.6f) * yWindow;
            } else {
                worldY0 = (this.random.nextFloat() * 0.4f + 0.3f) * yWindow;
                worldY1 = (this.random.nextFloat() * 0.35f + 0.5f) * yWindow;
            }

            float worldYEnd;
            // With mirroring, heights step from worldY1 down to worldY0. Otherwise worldY1 is
            // overwritten by worldY0 and the heights step up to the old worldY1.
            if (this.random.nextFloat() < 0.5f) {
                // mirror horizontally and step from the higher to the lower height
                minimumUp = -minimumUp;
                spacing = -spacing;
                worldYEnd = worldY0;
                offset  = range - offset;
            } else {
                worldYEnd = worldY1;
                worldY1 = worldY0;
            }

            // For 5 fruits stepping from 0.4 to 0.8 of a 300 px window, each step is 120 / 4 = 30.
            float yStep = (worldYEnd - worldY1) / (n > 1 ? n - 1 : 1);

            // first fruit sets the reference rise time
            MotionState seed = (MotionState) specs.get(off);
            float launchX = x0 + offset;
            // The target X stays minimumUp to the side of the launch X.
            float targetX = x0 + offset + minimumUp;
            float targetY = y0 + worldY1;
            float airborne = this.launchFruit(seed, launchX, this.startY, targetX, targetY);

            // subsequent fruits are shifted and their target height steps on
            int k = 1;
            while (k < n) {
                targetX   += spacing;
                targetY += yStep;
                launchX   += spacing;

                MotionState fs = (MotionState) specs.get(off + k);
                // Each later fruit waits the seed's rise time less its own, which lines its peak
                // up with the seed's.
                fs.delay = airborne - this.launchFruit(fs, launchX, this.startY, targetX, targetY);

                ++k;
            }
        }
    }

    /**
     * Split pattern: two fruits with different paths; the remaining fruits
     * copy them alternately. Fewer than two fruits fall back to
     * {@link #spawnPair}.
     *
     * If the first fruit's launch X lies beyond the side edges, its path is
     * advanced to the point where it crosses the edge.
     */
    public void spawnSplit(CacheableQueue specs, int off, int n,
                           float x0, float y0, float range, float yWindow, float spread) {
        // With fewer than two fruits, the second entry read below would not exist, so the work
        // goes to spawnPair instead.
        if (n < 2) {
            this.spawnPair(specs, off, n, x0, y0, range, yWindow, spread);
        } else {
            // target ratio of the first fruit within the range
            float splitRatio = 0.15f + this.random.nextFloat() * 0.7f;

            // launch ratio of the first fruit, offset to the left or right
            float leftSplitBias  = splitRatio;
            float rightSplitBias = splitRatio + (0.3f + 0.3f * this.random.nextFloat()) * (this.random.nextFloat() < 0.5f ? -1 : 1);

            float leftSrcX   = x0 + range * rightSplitBias;
            float leftStartY = this.startY;
            float leftSpawnX = x0 + range * leftSplitBias;
            float leftSpawnY = y0 + yWindow * (0.65f + this.random.nextFloat() * 0.15f);

            MotionState topFruit = (MotionState) specs.get(off);
            MotionState bot = (MotionState) specs.get(off + 1);

            // The first fruit's path is launched from leftSrcX either way; when that point lies
            // beyond the side edge at screenWidth / 2 + 60, the else branch moves the start to
            // that edge so the fruit appears on screen at once.
            if (Math.abs(leftSrcX) < AssetPaths.screenWidth / 2 + 60) {
                // launch point is inside the side edges -- aim from it
                this.launchFruit(topFruit, leftSrcX, leftStartY, leftSpawnX, leftSpawnY);
            } else {
                // move the launch point to the side edge, advancing the path by the time to get there
                this.launchFruit(topFruit, leftSrcX, leftStartY, leftSpawnX, leftSpawnY);
                // Horizontal distance from leftSrcX back to the edge. Dividing it by the
                // horizontal speed gives the time needed to get there. Speeds below 1 are treated
                // as 1 so a near-vertical path cannot blow up the time.
                float yPeakOffset = (Math.abs(leftSrcX) - AssetPaths.screenWidth / 2 - 60);

                float xPeakAbs = Math.abs(topFruit.velX);
                float xPeakRatio = xPeakAbs < 1.0f ? 1.0f : xPeakAbs;
                float estimatedYPeak = yPeakOffset / xPeakRatio;

                // Advance the path by that time t. The vertical velocity becomes vy + g * t, and
                // the launch Y rises by t times the average of the old and new vertical velocity.
                // For example, vy = 20, g = -0.85 and t = 10 give a new vy of 11.5 and a rise of
                // 10 * 15.75 = 157.5.
                float trailingYPeak = topFruit.velY + topFruit.gravity * estimatedYPeak;
                float avgPeak = estimatedYPeak * (topFruit.velY + trailingYPeak) * 0.5f;

                topFruit.velY   = trailingYPeak;
                // The launch X snaps to the edge on the same side as leftSrcX. The horizontal
                // velocity is left as it was, so the remaining path matches the unadjusted one.
                topFruit.launchX    = leftSrcX < 0.0f ? -AssetPaths.screenWidth / 2 - 60 : AssetPaths.screenWidth / 2 + 60;
                topFruit.launchY  += avgPeak;
                topFruit.gravity  = this.gravity;
            }

            // second fruit travels the same horizontal distance within the range
            float rz = Math.abs(splitRatio - rightSplitBias);
            if (rightSplitBias < splitRatio) {
                float bandRight = this.random.nextFloat() * (1.0f - rz - 0.2f) + 0.2f;
                float bandLeft  = rz + bandRight;
                float xSrcBot   = x0 + bandLeft * range;
                float xDstBot   = x0 + bandRight * range;
                float ySrcBot   = this.startY;
                float yDstBot   = y0  + (this.random.nextFloat() * 0.2f + 0.7f) * yWindow;
                this.launchFruit(bot, xSrcBot, ySrcBot, xDstBot, yDstBot);
            } else {
                float bandLeft  = this.random.nextFloat() * (1.0f - rz - 0.2f) + 0.2f;
                float bandRight = rz + bandLeft;
                float xSrcBot   = x0 + bandLeft * range;
                float xDstBot   = x0 + bandRight * range;
                float ySrcBot   = this.startY;
                float yDstBot   = y0  + (this.random.nextFloat() * 0.2f + 0.7f) * yWindow;
                this.launchFruit(bot, xSrcBot, ySrcBot, xDstBot, yDstBot);
            }

            // remaining fruits copy the first and second alternately
            float trailDelay = spread;
            int k = 2;
            while (k < n) {
                MotionState p = (MotionState) specs.get(off + k);
                // Even indices copy the first fruit and odd indices copy the second. Copies start
                // spread, 2 * spread and so on after the pair.
                if ((k & 1) == 0) {
                    this.copyFruit(topFruit, p, 0.0f);
                } else {
                    this.copyFruit(bot, p, 0.0f);
                }
                p.delay = trailDelay;
                trailDelay += spread;
                ++k;
            }
        }
    }

    public void clearActive() {
        synchronized (this.active) {
            Iterator it = this.active.iterator();
            while (it.hasNext()) {
                MotionState fs = (MotionState) it.next();
                fs.started = false;
                if (0 != 0) {
                    it.remove();
                    idle.add(fs);
                }
            }
        }
    }

    // =========================================================================
    // Pattern: Drop
    // Zig-zag targets with small horizontal jitter and random delays.
    // =========================================================================


    public void spawnDrop(int n) {
        for (int k = 0; k < n; ++k) {
            MotionState fs = obtainFruit();

            int index = this.random.nextInt(FruitLoader.bladeGroupB.length);
            fs.fruitType = FruitLoader.bladeGroupB[index];
            fs.isBomb = false;

            spawned.add(fs);
        }

        // pattern selection for the group
        int pattern = this.random.nextInt(3);
        switch (pattern) {
            case 0:
                this.spawnLinear(spawned, 0, n, 4.0f);
                break;
            case 1:
                this.spawnWobble(spawned, 0, n, 8.0f, 65.0f);
                break;
            case 2:
                this.spawnDropping(spawned, 0, n, 4.5f, 80.0f);
                break;
        }

        flushActive(spawned);
    }

    public void spawnDropping(CacheableQueue specs, int off, int n,
                              float spread, float direction) {
        float xOrigin = this.leftBound + this.random.nextFloat() * this.spreadX;
        int k = 0;
        while (k < n) {
            MotionState fs = (MotionState) specs.get(off + k);

            // wobble left/right between the bounds
            if (direction > 0) {
                if (xOrigin + direction > this.rightBound) {
                    direction = -direction; // Moving right, hit the right edge
                }
            } else if (xOrigin + direction < this.leftBound) {
                direction = -direction; // Moving left, hit the left edge
            }

            xOrigin += direction;

            float arch = this.baseY + this.random.nextFloat() * this.spreadY;
            if (this.random.nextFloat() < 0.6f) {
                this.aimAtSlotContaining(fs,
                        xOrigin + (this.random.nextFloat() - 1) * 20.0f,
                        arch  + (this.random.nextFloat() - 1) * 40.0f);
            } else {
                this.aimAtFarthestSlot(fs,
                        xOrigin + (this.random.nextFloat() - 1) * 20.0f,
                        arch  + (this.random.nextFloat() - 1) * 40.0f);
            }
            fs.delay = this.random.nextFloat() * spread;
            ++k;
        }
    }

    /**
     * The entries are only staged. The caller must put them into a pattern and flush the returned
     * list, which is the shared staging list.
     */
    public CacheableQueue reserveFruits(int n) {
        for (int k = 0; k < n; ++k) {
            MotionState fs = obtainFruit();
            int index = this.random.nextInt(9);
            fs.fruitType = AssetPaths.fruitTypes[index];
            fs.isBomb = false;
            this.spawned.add(fs);
        }
        return this.spawned;
    }

    // =========================================================================
    // Pattern: Staggered
    // Like Serial, with a configurable chance for the first fruit's slot choice.
    // =========================================================================

    public void spawnStaggered(CacheableQueue specs, int off, int n,
                               float spread, float biasLowArc) {
        float xOrigin = this.leftBound + this.random.nextFloat() * this.spreadX;
        float arch = this.baseY + this.random.nextFloat() * this.spreadY;

        MotionState fs = (MotionState) specs.get(off);
        // biasLowArc is the chance that the first fruit aims from a slot containing its target.
        // Otherwise it aims from the farthest such slot.
        if (this.random.nextFloat() < biasLowArc) {
            this.aimAtSlotContaining(fs, xOrigin, arch);
        } else {
            this.aimAtFarthestSlot(fs, xOrigin, arch);
        }
        fs.delay = 0;
        float delay = spread;

        int k = 1;
        while (k < n) {
            MotionState sub = (MotionState) specs.get(off + k);
            float jitterX = (this.random.nextFloat() - 1) * 15.0f;
            float jitterY = (this.random.nextFloat() - 1) * 20.0f;
            this.aimAtSlot(fs.slotIndex, sub, xOrigin + jitterX, arch + jitterY);
            sub.delay = delay;
            ++k;
            delay += spread;
        }
    }

    /**
     * Types are left as reset by obtainFruit. The caller sets them before flushing the staging
     * list.
     */
    public CacheableQueue reserveIdle(int n) {
        for (int k = 0; k < n; ++k) {
            MotionState fs = obtainFruit();
            fs.isBomb = false;
            this.spawned.add(fs);
        }
        return this.spawned;
    }

    // =========================================================================
    // Pattern: Mixed
    // Combines different launch patterns within a single wave.
    // =========================================================================

    public void spawnMixed(int n) {
        // half of the wave (rounded up) shares one fruit type
        int leftGroup = (int) Math.ceil(n / 2.0f);
        if (leftGroup > n) {
            leftGroup = n;
        }

        int index = this.random.nextInt(FruitLoader.bladeGroupB.length);
        int uniformType = FruitLoader.bladeGroupB[index];

        for (int k = 0; k < leftGroup; ++k) {
            MotionState fs = obtainFruit();
            fs.fruitType = uniformType;
            this.spawned.add(fs);
        }

        // remaining entries get random types
        for (int k = leftGroup; k < n; ++k) {
            MotionState fs = obtainFruit();

            int randomIndex = this.random.nextInt(9);
            fs.fruitType = AssetPaths.fruitTypes[randomIndex];

            this.spawned.add(fs);
        }

        // assign a mini-pattern to each sub-group within the mixed wave
        int cursor = 0;
        float delay = 0;
        while (cursor < n) {
            // Groups of 1 to 3 are trimmed to fit what remains. The first group has no added
            // delay, and each later group gets 9 more than the one before.
            int groupSize = this.random.nextInt(3) + 1;
            if (cursor + groupSize > n) {
                groupSize = n - cursor;
            }

            int pattern = this.random.nextInt(3);
            switch (pattern) {
                case 0:
                    this.spawnLinear(spawned, cursor, groupSize, 3.0f);
                    break;
                case 1:
                    this.spawnWobble(spawned, cursor, groupSize, 7.0f, 65.0f);
                    break;
                case 2:
                    this.spawnDropping(spawned, cursor, groupSize, 4.5f, 90.0f);
                    break;
            }

            // The delay is added to what the pattern already assigned, so spacing within a group
            // is kept.
            if (delay > 0) {
                for (int k = 0; k < groupSize; ++k) {
                    MotionState fs = (MotionState) spawned.get(cursor + k);
                    fs.delay += delay;
                }
            }

            cursor += groupSize;
            delay += 9.0f; // stagger between mini-groups
        }

        flushActive(spawned);
    }

    // =========================================================================
    // Pattern: RandomMix
    // Either one pattern for the whole wave or randomly sized chunks with
    // random patterns.
    // =========================================================================

    public void spawnRandomMix(int n) {
        int leftGroup = (int) Math.ceil(n / 2.0f);
        if (leftGroup > n) {
            leftGroup = n;
        }

        int index = this.random.nextInt(FruitLoader.bladeGroupB.length);
        int uniformType = FruitLoader.bladeGroupB[index];

        for (int k = 0; k < leftGroup; ++k) {
            MotionState fs = obtainFruit();
            fs.fruitType = uniformType;
            this.spawned.add(fs);
        }

        for (int k = leftGroup; k < n; ++k) {
            MotionState fs = obtainFruit();

            int randomIndex = this.random.nextInt(9);
            fs.fruitType = AssetPaths.fruitTypes[randomIndex];

            this.spawned.add(fs);
        }

        if (this.random.nextFloat() < 0.5f) {
            // coin-flip between two patterns applied to the entire group
            if (this.random.nextFloat() > 0.5f) {
                this.spawnLinear(spawned, 0, n, 3.0f);
            } else {
                this.spawnZigzag(spawned, 0, n, 7.0f, 65.0f);
            }
        } else {
            // chunked mixed pattern -- randomized size and type per chunk
            float delay = 0;
            int cursor = 0;
            while (cursor < n) {
                // Groups here are 1 to 4 long and use one of four patterns, with the same 9 step
                // between groups.
                int groupSize = this.random.nextInt(4) + 1;
                if (cursor + groupSize > n) {
                    groupSize = n - cursor;
                }

                int pattern = this.random.nextInt(4);
                switch (pattern) {
                    case 0:
                        this.spawnLinear(spawned, cursor, groupSize, 3.0f);
                        break;
                    case 1:
                        this.spawnZigzag(spawned, cursor, groupSize, 7.0f, 65.0f);
                        break;
                    case 2:
                        this.spawnRising(spawned, cursor, groupSize, 4.5f, 90.0f);
                        break;
                    case 3:
                        this.spawnSerial(spawned, cursor, groupSize, 8.5f);
                        break;
                }

                if (delay > 0) {
                    for (int k = 0; k < groupSize; ++k) {
                        MotionState fs = (MotionState) spawned.get(cursor + k);
                        fs.delay += delay;
                    }
                }

                cursor += groupSize;
                delay += 9.0f;
            }
        }

        flushActive(spawned);
    }
}
