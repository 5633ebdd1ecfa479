/*
 * Row of quads that shows an integer as digit frames. setValue stores the number, and updateDigits
 * acts only when it differs from cachedValue: DigitSplitter writes the digits into the tail of
 * digits, and that tail goes to setIndices, which narrows width. cachedValue starts at
 * Integer.MIN_VALUE so the first setValue always builds.
 */
package com.melverio.game.sprite.base;

import com.melverio.game.texture.TextureRegion;
import com.melverio.game.util.DigitSplitter;

public class BatchBase extends TiledSprite {

    public int cachedValue = Integer.MIN_VALUE;
    public int value = 0;
    public int[] digits = null;
    public int padding = -1;

    public BatchBase(TextureRegion region, float i, int count) {
        super(region, i, count);
        digits = new int[count];
    }

    public void updateDigits() {
        if (value != cachedValue) {
            cachedValue = value;
            int index = DigitSplitter.splitDigits(value, digits, quadCount);
            // Puts one padding frame in front of the digits when a free slot is left.
            if (padding != -1 && index > 0) {
                index--;
                digits[index] = padding;
            }
            setIndices(digits, index, quadCount - index);
        }
    }

    public void setValue(int v) {
        this.value = v;
        this.updateDigits();
    }

    public void setPadding(int i) {
        this.padding = i;
    }
}
