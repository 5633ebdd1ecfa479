/*
 * Plays a FrameSprite's frame list once. advance adds frameSpeed times the elapsed seconds to
 * frameTime and rounds the result to a frame index. When that index reaches the frame count, the
 * sprite is marked finished, hidden and held on its last frame. Later calls return immediately.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.timer.GameTimer;

public class FrameAnimation extends FrameSprite {
    public float frameTime = 0;
    public float frameSpeed = 0;

    public FrameAnimation(TextureTable textures, int[] frames) {
        super(textures, frames);
    }

    public void advance(GameTimer context) {
        if (this.finished) {
            return;
        }
        this.frameTime += this.frameSpeed * context.getDeltaSeconds();
        // For example, a frameSpeed of 10 over 0.12 s gives 1.2, which rounds to frame 1; with 4
        // frames, a frameTime of 3.6 rounds to 4 and ends the animation.
        int ml = Math.round(this.frameTime);
        if (ml >= this.getFrameCount()) {
            this.finished = true;
            this.visible = false;
            ml = this.getFrameCount() - 1;
        }
        this.setFrame(ml);
    }

    public int getFrameCount() {
        return this.frameIds.length;
    }
    
}
