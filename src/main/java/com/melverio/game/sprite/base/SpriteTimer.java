/*
 * Shows a number of seconds as minutes, a separator frame and two-digit seconds. draw rebuilds the
 * digit row only when seconds differs from cachedValue, then draws through TiledSprite.draw.
 */
package com.melverio.game.sprite.base;

import com.melverio.game.render.RenderContext;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.util.DigitSplitter;

/**
 * Sprite capable of rendering a mm:ss timer.
 */
public class SpriteTimer extends BatchBase {

    protected int separatorDigit;
    protected int seconds = 0;

    public SpriteTimer(TextureRegion region, float i, int count) {
        super(region, i, count);
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public void draw(RenderContext rc) {
        if (this.seconds != cachedValue) {
            cachedValue = this.seconds;
            int minutes = this.seconds / 60;
            int index = DigitSplitter.splitDigits(this.seconds % 60, this.digits);
            // Treats quadCount minus index as the number of seconds digits written and pads to two
            // with a leading 0, so 5 seconds becomes 0,5.
            for (int i = this.quadCount - index; i < 2; i++) {
                this.digits[--index] = 0;
            }

            // 75 seconds gives 1, separatorDigit, 1, 5; under a minute gives 0, frame 10, then the
            // seconds.
            if (minutes > 0) {
                this.digits[--index] = this.separatorDigit;
                index = DigitSplitter.splitDigits(minutes, this.digits, index);
            } else {
                this.digits[--index] = 10;
                this.digits[--index] = 0;
            }

            this.setIndices(this.digits, index, this.quadCount - index);
        }
        super.draw(rc);
    }

    public void setSeparator(int idx) {
        this.separatorDigit = idx;
    }
}
