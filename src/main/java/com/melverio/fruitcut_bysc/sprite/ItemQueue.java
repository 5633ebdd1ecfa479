/*
 * Six-slot item list for one wave, walked by a cursor that LevelController reads directly.
 */
package com.melverio.fruitcut_bysc.sprite;

import com.melverio.fruitcut_bysc.FruitType;

public class ItemQueue {
    public float baseX;
    public int count;
    public float baseY;
    public FruitType[] items;
    int cursor;
    final LevelController owner;

    public ItemQueue(LevelController owner) {
        this.owner = owner;
        items = new FruitType[6];
    }

    public void reset() {
        cursor = 0;
    }

    /**
     * True while cursor is below 5, so next() moves through slots 1 to 5; slot 0 is read only
     * through current().
     */
    public boolean hasNext() {
        return cursor < items.length - 1;
    }

    public FruitType next() {
        cursor++;
        return items[cursor];
    }

    public FruitType current() {
        // Also highlights the cursor slot in the owner's hint row.
        owner.hintSprite.selectIndex(cursor);
        return items[cursor];
    }
}
