/*
 * Loads fruit and bomb models from two binary asset files and then tunes each model for play. load
 * allocates one scratch array that both loadFruits calls and every readMesh call share, so each
 * mesh block must fit in it. loadFruits sets the static fileOrder from the file's first byte, then
 * reads a model count and, for each model, a radius, a whole mesh and a list of face meshes. load
 * places the models into a ten-entry table, sets their type, scale, groups and texture id sets,
 * and then derives their hit radii from those scales.
 */
package com.melverio.fruitcut_bysc.model;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.fruitcut_bysc.TextureIds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FruitLoader extends BufferLoader {

    /**
     * Holds the latest constructed loader; the implicit super call also sets BufferLoader.instance
     * to the same object.
     */
    public static FruitLoader fruitInstance = null;
    /**
     * Entry i equals the type that load assigns to fruits[i] for i from 0 to 8; the bomb's type 0
     * is not listed.
     */
    public static final int[] fruitIds = new int[] {2, 96, 97, 98, 107, 108, 109, 1, 110};
    public static final int[] bladeGroupA = new int[] {0, 2};
    public static final int[] bladeGroupB = new int[] {1, 3, 4, 6, 7, 8};
    public static final int[] bombGroup = new int[] {5};
    public static final int[] specialGroup = new int[] {0, 2, 5};

    private FruitModel[] fruits = null;

    public FruitLoader() {
        fruitInstance = this;
    }

    /**
     * Returns the shared model object itself, so changes made by a caller are seen by every holder
     * of it; load must have run first, and index must be 0 to 9.
     */
    public FruitModel getFruit(int index) {
        return fruits[index];
    }

    /**
     * Indexes 0 to 8 each have their own factor, and any other index, including 9, falls to the
     * default of 1.0.
     */
    public static float getScale(int index) {
        switch (index) {
            case 0: return 1.2f;
            case 1: return 1.2f;
            case 2: return 1.3f;
            case 3: return 1.25f;
            case 4: return 1.15f;
            case 5: return 1.6f;
            case 6: return 1.35f;
            case 7: return 1.3f;
            case 8: return 1.4f;
            default: return 1.0f;
        }
    }

    /**
     * Multiplies the file radius by the model scale and a per-kind factor, and overwrites any
     * earlier hitRadius.
     */
    private void applyRadius(FruitModel fruit, float range) {
        // Example: baseRadius 10, scale 2.9, factor 0.91 gives hitRadius 26.39.
        fruit.hitRadius = fruit.baseRadius * fruit.scale * range;
    }

    private FruitModel[] loadFruits(Resources resources, String assetPath, byte[] buf) {
        try {
            InputStream in = resources.getAssets().open(assetPath, AssetManager.ACCESS_BUFFER);
            // The first byte selects the byte order for every multi-byte value in this file: 1
            // means big-endian, and anything else, including -1 at end of stream, means
            // little-endian.
            int flag = in.read();
            if (flag == 1) {
                fileOrder = ByteOrder.BIG_ENDIAN;
            } else {
                fileOrder = ByteOrder.LITTLE_ENDIAN;
            }
            // Counts are single bytes read as 0 to 255, so a file holds at most 255 models and
            // each model at most 255 face meshes.
            int count = in.read();
            FruitModel[] result = new FruitModel[count];
            for (int i = 0; i < count; i++) {
                FruitModel fruit = new FruitModel();
                readFully(in, 4, buf);
                // Wraps only the first four bytes and applies fileOrder, so the radius is decoded
                // with the same order as the meshes.
                fruit.baseRadius = ByteBuffer.wrap(buf, 0, 4).order(fileOrder).getFloat();
                MeshBuffers face = new MeshBuffers();
                fruit.face = face;
                readMesh(face, in, buf);
                // Sprite later draws faces[0] and faces[1] as the front and back halves.
                int faceCount = in.read();
                MeshBuffers[] faces = new MeshBuffers[faceCount];
                for (int j = 0; j < faceCount; j++) {
                    MeshBuffers mesh = new MeshBuffers();
                    faces[j] = mesh;
                    readMesh(mesh, in, buf);
                }
                fruit.faces = faces;
                result[i] = fruit;
            }
            in.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void load(Resources resources) {
        // The array is 131072 bytes, which holds 65536 two-byte indices or 32768 floats per block.
        int bufSize = 65536 * 2;
        byte[] buf = new byte[bufSize];

        // Both calls reuse buf and each sets fileOrder, so the second file's order byte stays in
        // effect afterwards.
        FruitModel[] set1 = loadFruits(resources, AssetPaths.fruitsPath1, buf);
        FruitModel[] set2 = loadFruits(resources, AssetPaths.fruitsPath2, buf);

        // Ten entries: slots 0 to 8 come from the first file, and slot 9, the bomb, is the first
        // model of the second file.
        fruits = new FruitModel[10];

        // The table holds the loaded objects themselves, so these assignments change the models in
        // set1 and set2 directly.
        fruits[0] = set1[0];
        fruits[0].type = 2;
        fruits[0].scale = 2.9f;
        fruits[0].subGroup = 3;
        fruits[0].group = 0;
        fruits[0].idsA = TextureIds.SET1_A;
        fruits[0].idsB = TextureIds.SET1_B;
        fruits[0].splits = true;

        fruits[1] = set1[1];
        fruits[1].type = 96;
        fruits[1].scale = 1.4f;
        fruits[1].subGroup = 2;
        fruits[1].group = 1;
        fruits[1].idsA = TextureIds.SET2_A;
        fruits[1].idsB = TextureIds.SET2_B;
        fruits[1].splits = true;

        fruits[2] = set1[2];
        fruits[2].type = 97;
        fruits[2].scale = 2.1f;
        fruits[2].subGroup = 2;
        fruits[2].group = 2;
        fruits[2].idsA = TextureIds.SET3_A;
        fruits[2].idsB = TextureIds.SET3_B;
        fruits[2].splits = true;

        fruits[3] = set1[3];
        fruits[3].type = 98;
        fruits[3].scale = 2.3f;
        fruits[3].subGroup = 1;
        fruits[3].group = 3;
        fruits[3].idsA = TextureIds.SET4_A;
        fruits[3].idsB = TextureIds.SET4_B;
        fruits[3].splits = true;

        fruits[4] = set1[4];
        fruits[4].type = 107;
        fruits[4].scale = 2.4f;
        fruits[4].subGroup = 2;
        fruits[4].group = 4;
        fruits[4].idsA = TextureIds.SET2_A;
        fruits[4].idsB = TextureIds.SET2_B;
        // Only slots 4, 5 and 7 set circular to false, so the circle test alone does not decide
        // their cuts; every other slot keeps the default true.
        fruits[4].splits = false;
        fruits[4].circular = false;

        fruits[5] = set1[5];
        fruits[5].type = 108;
        fruits[5].scale = 1.8f;
        fruits[5].subGroup = 1;
        fruits[5].group = 5;
        fruits[5].idsA = TextureIds.SET1_A;
        fruits[5].idsB = TextureIds.SET1_B;
        fruits[5].splits = false;
        fruits[5].circular = false;
        fruits[6] = set1[6];
        fruits[6].type = 109;
        fruits[6].scale = 1.7f;
        fruits[6].subGroup = 2;
        fruits[6].group = 6;
        fruits[6].idsA = TextureIds.SET1_A;
        fruits[6].idsB = TextureIds.SET1_B;
        fruits[6].splits = true;
        fruits[7] = set1[7];
        fruits[7].type = 1;
        fruits[7].scale = 2.4f;
        fruits[7].subGroup = 2;
        // Slots 6, 7 and 8 all share group 6.
        fruits[7].group = 6;
        fruits[7].idsA = TextureIds.SET6_A;
        fruits[7].idsB = TextureIds.SET6_B;
        fruits[7].splits = true;
        fruits[7].circular = false;
        fruits[8] = set1[8];
        fruits[8].type = 110;
        fruits[8].scale = 2.2f;
        fruits[8].subGroup = 2;
        fruits[8].group = 6;
        fruits[8].idsA = TextureIds.SET5_A;
        fruits[8].idsB = TextureIds.SET5_B;
        fruits[8].splits = true;
        fruits[9] = set2[0];
        // Only slot 9 is marked as a bomb, which makes Sprite.draw return without drawing it.
        fruits[9].isBomb = true;
        fruits[9].type = 0;
        fruits[9].scale = 2.08f;
        fruits[9].subGroup = 0;
        fruits[9].group = -1;
        fruits[9].idsA = TextureIds.SET1_A;
        fruits[9].idsB = TextureIds.SET1_B;
        fruits[9].splits = true;

        // Must run after the scales above are set, because hitRadius uses the model scale.
        applyRadius(fruits[0], 0.91f);
        applyRadius(fruits[1], 0.91f);
        applyRadius(fruits[2], 0.96f);
        applyRadius(fruits[3], 0.91f);
        applyRadius(fruits[5], 0.91f);
        applyRadius(fruits[6], 0.91f);
        // The factors differ per slot; for example, slot 2 with baseRadius r gets r × 2.1 × 0.96 =
        // 2.016r.
        applyRadius(fruits[8], 0.98f);
        applyRadius(fruits[4], 0.94f);
        applyRadius(fruits[7], 1.0f);
        applyRadius(fruits[9], 1.0f);

        // These multipliers apply on top of the derived hitRadius, so they must follow the
        // applyRadius calls.
        fruits[9].hitRadius *= 0.56f;
        // For slot 1, a baseRadius of 10 gives 10 × 1.4 × 0.91 = 12.74, which becomes 9.555 after
        // this multiplier.
        fruits[1].hitRadius *= 0.75f;
        fruits[7].hitRadius *= 0.42f;
        // range is set only for slots 4, 5 and 7; every other model keeps the float default of 0.
        fruits[7].range = 26.0f;
        fruits[4].range = 14.25f;
        fruits[5].hitRadius *= 0.36f;
        fruits[5].range = 27.0f;
    }
}
