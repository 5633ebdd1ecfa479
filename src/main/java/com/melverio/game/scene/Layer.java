package com.melverio.game.scene;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.render.RenderContext;

/**
 * A part of a scene that is updated and drawn each frame; both hooks do nothing here.
 */
public class Layer {
    /**
     * Kept for subclasses; update also receives a context on every call.
     */
    protected GameContext game;

    public Layer(GameContext game) {
        this.game = game;
    }

    /**
     * Subclasses override only the hooks they need.
     */
    public void update(GameContext context) {
    }

    public void draw(RenderContext rc) {
    }
}
