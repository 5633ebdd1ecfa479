/*
 * Checks the texture tables that map 165 region ids to asset images: the 800x480 set through
 * LargeTextureTable and the 480x320 set through the base TextureTable. For each id the region must
 * carry its id, fit its sheet, hold 32 data values per frame cell and match its decoded image's
 * pixel size; listed ids must have enough frames. Two further tests check the per-frame UV grid
 * MeshUtil builds from a region and how a two-digit BatchBase fills unused places with padding.
 */
package com.melverio.fruitcut_bysc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melverio.game.sprite.MeshUtil;
import com.melverio.game.sprite.base.BatchBase;
import com.melverio.game.texture.TextureRegion;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextureTableTest {

    /** Frames the callers index: id -> at least this many. */
    private static final int[][] FRAMES = {
            { 130, 2 }, { 136, 10 }, { 137, 11 }, { 138, 10 }, { 143, 2 }, { 147, 9 }, { 155, 11 } };

    /**
     * Loads the table first, since getRegion is read for every id 0..164 right after; the folder
     * plus id names the failing region.
     */
    private void checkFolder(TextureTable table) throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        table.load();
        for (int id = 0; id < 165; id++) {
            TextureRegion r = table.getRegion(id);
            assertNotNull(table.folder + id, r);
            assertEquals(id, r.id);
            assertTrue(r.width <= r.sheetWidth && r.height <= r.sheetHeight);
            // Each frame cell takes 32 values of data, so a 4 x 2 region needs 256.
            assertEquals(r.rows * r.columns * 32, r.data.length);
            InputStream in = res.getAssets().open(r.file);
            Bitmap image = BitmapFactory.decodeStream(in);
            in.close();
            // Width and height are floats, cast to int to match the bitmap's pixel size; the file
            // name is the failure message.
            assertEquals(r.file, (int) r.width, image.getWidth());
            assertEquals(r.file, (int) r.height, image.getHeight());
        }
        // Each listed region must have at least the given number of rows x columns cells, for
        // example id 155 needs 11.
        for (int[] f : FRAMES) {
            TextureRegion r = table.getRegion(f[0]);
            assertTrue(table.folder + f[0], r.rows * r.columns >= f[1]);
        }
        // Every id in the static shadowFrame list must also resolve to a region.
        for (int id : TextureTable.shadowFrame) {
            assertNotNull(table.getRegion(id));
        }
    }

    @Test
    public void loadsBothPlaceholderSets() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        checkFolder(new LargeTextureTable(res, "imgs_800_480/", 165));
        // The same checks run on both sets, so any difference in how the two table classes load
        // shows up here.
        checkFolder(new TextureTable(res, "imgs_480_320/", 165));
    }

    @Test
    public void frameUvsStepAcrossThenDown() {
        // 200 x 50 in a 256 x 64 sheet: 4 frames across (rows), 2 down (columns), 50 x 25 each.
        TextureRegion r = new TextureRegion(0, "x.png", 200f, 50f, 4, 2);
        // uScale is the region's width over its 256-wide sheet, 200/256 here.
        assertEquals(200f / 256f, r.uScale, 1e-6f);
        float[] grid = MeshUtil.buildGrid(r);
        // 8 frames x 4 corners x 2 floats give 64 values, 8 per frame.
        assertEquals(8 * 8, grid.length);
        float[] frame5 = Arrays.copyOfRange(grid, 5 * 8, 6 * 8);
        // Frame 5 is across index 5 mod 4 = 1, so u runs 50..100 of 256, and down index 5 / 4 = 1,
        // so v runs 25..50 of 64.
        float u0 = 50f / 256f, u1 = 100f / 256f, v0 = 25f / 64f, v1 = 50f / 64f;
        // Corners 0..3 as QuadSprite lays them out, (u,v) each.
        assertArrayEquals(new float[] { u0, v0, u0, v1, u1, v1, u1, v0 }, frame5, 1e-6f);
    }

    @Test
    public void paddedDigitRowLeavesThePaddingOutWhenTheDigitsFillIt() {
        TextureTable table = new TextureTable(RuntimeEnvironment.getApplication().getResources(), "imgs_480_320/", 165);
        table.load();
        BatchBase row = new BatchBase(table.getRegion(155), -1f, 2);
        row.setPadding(10);
        row.setValue(42);
        // 42 fills both places, so no padding appears: digits 4 and 2.
        assertArrayEquals(new int[] { 4, 2 }, row.digits);
        row.setValue(7);
        // 7 fills one place; the empty leading one takes the padding value 10, giving 10 and 7.
        assertArrayEquals(new int[] { 10, 7 }, row.digits);
    }
}
