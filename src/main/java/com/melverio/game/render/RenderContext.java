package com.melverio.game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.timer.GameTimer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL state shared by all draw code: the current GL10, the view of the logical screen, the
 * screen shake and the GL names of the texture table's images.
 */
public class RenderContext {
    public GL10 gl;

    protected final TextureTable table;
    protected final int[] names;
    /**
     * GL texture names are never -1, so the first bindTexture always binds.
     */
    protected int boundName = -1;
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected float shakeTime = 0;
    protected float shakeSize = 5f;
    protected Random random = new Random();

    public RenderContext(TextureTable table) {
        this.table = table;
        // Indexed by region id, so ids must run from 0 to getCount() - 1.
        this.names = new int[table.getCount()];
    }

    /**
     * On every new surface: the old texture names are gone, and the state the draw code assumes
     * is set.
     */
    public void init(GL10 gl, float w, float h) {
        this.gl = gl;
        // Names from the previous context are invalid on a new surface. Zeroing them makes
        // loadResources upload every image again.
        Arrays.fill(names, 0);
        boundName = -1;
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // MODULATE multiplies texels by glColor4f, so the current color tints and fades textured
        // quads.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glEnable(GL10.GL_BLEND);
        // Ordinary alpha blending of non-premultiplied colors.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // With depth testing off, draw order alone decides what ends up on top.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glColor4f(1f, 1f, 1f, 1f);
    }

    public void resize(GL10 gl, int w, int h) {
        // Only stored here; setViewport applies them on the next frame.
        surfaceWidth = w;
        surfaceHeight = h;
    }

    /**
     * Maps the logical screen w x h onto the whole surface, origin at the centre, y up, and
     * clears the modelview.
     */
    public void setViewport(float w, float h) {
        gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The logical width w spans the whole surface: w = 480 gives x from -240 to 240. Depths
        // outside ±5000 are clipped.
        gl.glOrthof(-w / 2, w / 2, -h / 2, h / 2, -5000f, 5000f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /** Once per gameplay frame: advances the game clock, then shakes the view. */
    public void attachEngine(GameTimer c, GL10 gl) {
        // The clock is advanced first so the countdown below uses this frame's delta.
        c.update();
        if (shakeTime > 0) {
            shakeTime -= c.getDeltaSeconds();
            // Each offset lies in [-shakeSize, shakeSize), for example [-5, 5). It is added to
            // whatever modelview is current.
            gl.glTranslatef((random.nextFloat() * 2 - 1) * shakeSize, (random.nextFloat() * 2 - 1) * shakeSize, 0);
        }
    }

    /** Shake time in game delta units (50 ms); 0 stops it. */
    public void setShakeTime(int t) {
        // Shaking runs only while shakeTime > 0, so 0 or a negative value stops it.
        shakeTime = t;
    }

    /** Uploads every image not yet resident; true once all are. */
    public boolean loadResources(Resources res) {
        int[] name = new int[1];
        for (int id = 0; id < names.length; id++) {
            TextureRegion r = table.getRegion(id);
            // Null regions are skipped. A non-zero name means the image is already resident.
            if (r == null || names[id] != 0) {
                continue;
            }
            Bitmap sheet = loadSheet(res, r);
            gl.glGenTextures(1, name, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, name[0]);
            // Keeps the bind cache in step with the bind just made.
            boundName = name[0];
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Clamping stops linear filtering at an image edge from sampling the opposite side of
            // the sheet.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, sheet, 0);
            // GL holds its own copy after the upload, so the bitmap's memory can be freed.
            sheet.recycle();
            names[id] = name[0];
        }
        // A single pass uploads every missing image, so this returns true on the first call.
        return true;
    }

    /** Decodes the image and places it at the top-left of its power-of-two sheet. */
    protected Bitmap loadSheet(Resources res, TextureRegion r) {
        Bitmap image;
        try {
            InputStream in = res.getAssets().open(r.file);
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An unreadable asset is fatal; the IOException is rethrown unchecked.
            throw new RuntimeException("cannot read " + r.file, e);
        }
        int w = (int) r.sheetWidth;
        int h = (int) r.sheetHeight;
        // An image already the exact sheet size is uploaded as decoded.
        if (image.getWidth() == w && image.getHeight() == h) {
            return image;
        }
        // The new bitmap starts fully transparent. The image is drawn at 0, 0, which matches
        // uScale and vScale.
        Bitmap sheet = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(sheet).drawBitmap(image, 0, 0, null);
        image.recycle();
        return sheet;
    }

    /** Binds the region's texture unless it is already bound; null binds nothing. */
    public void bindTexture(TextureRegion r) {
        if (r == null) {
            return;
        }
        // A region that is not loaded yet has name 0, which binds the default texture.
        int name = names[r.id];
        if (name != boundName) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
            boundName = name;
        }
    }

    public void bindTexture(int id) {
        bindTexture(table.getRegion(id));
    }
}
