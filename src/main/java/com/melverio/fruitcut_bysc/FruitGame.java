/*
 * Builds the game engine with the sound resources it loads. It hands the engine out either as one
 * shared instance or as a fresh one. With singleton set to true, getInstance creates the shared
 * engine lazily under the class lock. destroyInstance disposes it and clears the slot, so the next
 * call builds a new one.
 */
package com.melverio.fruitcut_bysc;

import android.app.Activity;
import android.content.Context;

import com.melverio.game.GameBase;
import com.melverio.game.GameHandle;
import com.xvly.cutfruit.R;

public class FruitGame extends GameBase {
	private static volatile GameHandle instance = null;

	public FruitGame(Context context) {
        super(6, 12);
        loadAssets(context, new int[] { 
            R.raw.slice_strawberry,  R.raw.slice_pear, R.raw.slice_kiwifriut,// fruit_cut
            R.raw.slice_apple, R.raw.slice_banana, R.raw.slice_watermelon, R.raw.slice_tomato,
            R.raw.wield_normal_middle, R.raw.wield_normal_high, R.raw.wield_reverse_middle,
            R.raw.wield_reverse_high, R.raw.shoot, R.raw.buring, R.raw.combo,
            R.raw.super_combo, R.raw.fruit_fallout, R.raw.gameover,
            R.raw.slice_bomb, R.raw.stageup },
            null, 6);
    }

	public static GameHandle getInstance(Activity context, boolean singleton) {
		if(singleton) {
			synchronized (FruitGame.class) {
				if(instance == null)
					instance = new FruitGame(context);
				return instance;
			}
		}else {
			// Instances made here are not stored in instance, so destroyInstance never disposes
			// them.
			return createInstance(context);
		}
	}

	public static void destroyInstance() {
		synchronized (FruitGame.class) {
			GameHandle current = instance;
			if (current != null)
				current.dispose();
			instance = null;
		}
	}
}
