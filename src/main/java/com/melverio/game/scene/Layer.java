package com.melverio.game.scene;

import com.melverio.fruitcut_bysc.GameContext2;
import com.melverio.game.render.RenderContext;

/**
 * A part of a scene that is updated and drawn each frame; both hooks do nothing here.
 */
public class Layer {
    protected GameContext2 game;

    public Layer(GameContext2 game) {
        this.game = game;
    }

    public void update(GameContext2 context) {
    }

    public void draw(RenderContext rc) {
    }
}
