/*
 * Quad built from a region with an array of per-frame scales; reset sets scale to the first entry
 * and frameScale to 1, and because the constructor calls reset, frameScales must hold at least one
 * value.
 */
package com.melverio.game.sprite;

import com.melverio.game.texture.TextureRegion;

public class KeyframeSprite extends QuadSprite {
    public float[] keyframes;
    public int frameCount = 0;
    public int currentFrame = 0;
    public float frameOffset = 0;
    public float frameScale = 1;

    public KeyframeSprite(TextureRegion region, float frameScales[], float offset){
        super(region);
        this.keyframes = frameScales;
        this.frameCount = frameScales.length;
        this.frameOffset = offset;
        this.reset();
    }

    public void reset(){
        this.scale = this.keyframes[0];
        this.frameScale = 1;
    }

}
