package com.melverio.fruitcut_bysc;

import android.content.res.Resources;

import com.melverio.game.sprite.MeshUtil;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.util.BufferUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The texture table: id -> TextureRegion, read from the folder's textures.txt. Each line holds
 * "id file width height rows columns" (rows = frames across, columns = frames down); lines
 * starting with # are comments. Images are decoded and uploaded later by RenderContext.
 */
public class TextureTable {
    /** Frames of the overlay drawn over the bomb. */
    public static int[] shadowFrame = { 125, 126, 127 };

    public final Resources resources;
    public final String folder;
    protected final TextureRegion[] regions;

    public TextureTable(Resources res, String folder, int count) {
        this.resources = res;
        this.folder = folder;
        // Slots stay null until load fills them. An id in textures.txt at or above count makes
        // load throw ArrayIndexOutOfBoundsException.
        this.regions = new TextureRegion[count];
    }

    public void load() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    resources.getAssets().open(folder + "textures.txt"), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    // A line with fewer than six fields throws ArrayIndexOutOfBoundsException, and
                    // a non-numeric field throws NumberFormatException; neither is caught here.
                    String[] f = line.split("\\s+");
                    TextureRegion r = new TextureRegion(Integer.parseInt(f[0]), folder + f[1],
                            Float.parseFloat(f[2]), Float.parseFloat(f[3]),
                            Integer.parseInt(f[4]), Integer.parseInt(f[5]));
                    r.data = BufferUtil.toBytes(MeshUtil.buildGrid(r));
                    // A repeated id replaces the earlier region.
                    regions[r.id] = r;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Wrapped as unchecked, so a missing or unreadable file stops the caller.
            throw new RuntimeException("cannot read " + folder + "textures.txt", e);
        }
    }

    public TextureRegion getRegion(int id) {
        // Null for an id the file did not list.
        return regions[id];
    }

    public int getCount() {
        return regions.length;
    }
}
