package com.melverio.game.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.timer.GameTimer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenderContextTest {
    private final List<String> calls = new ArrayList<String>();
    private int nextName = 1;
    private GL10 gl;
    private RenderContext rc;
    private Resources res;

    @Before
    public void setUp() {
        // Records each GL call as "name args"; glGenTextures hands out 1, 2, 3, ...
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, m, args) -> {
                    if (m.getName().equals("glGenTextures")) {
                        ((int[]) args[1])[(Integer) args[2]] = nextName++;
                        calls.add("glGenTextures");
                    } else {
                        calls.add(m.getName() + " " + Arrays.toString(args));
                    }
                    return null;
                });
        res = RuntimeEnvironment.getApplication().getResources();
        TextureTable table = new TextureTable(res, "imgs_480_320/", 165);
        table.load();
        rc = new RenderContext(table);
        rc.gl = gl;
        rc.init(gl, 480f, 320f);
    }

    @After
    public void tearDown() {
        GameTimer.fixedStep = false;
    }

    private int count(String prefix) {
        int n = 0;
        for (String c : calls) {
            if (c.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void uploadsEachTextureOnceAndBindsOnChange() {
        assertTrue(rc.loadResources(res));
        assertTrue(rc.loadResources(res));
        assertEquals(165, count("glGenTextures"));
        calls.clear();
        rc.bindTexture(7);
        rc.bindTexture(rc.table.getRegion(7));
        rc.bindTexture(null);
        rc.bindTexture(9);
        assertEquals(Arrays.asList("glBindTexture [3553, 8]", "glBindTexture [3553, 10]"), calls);
        // A new surface loses the names: everything is uploaded again.
        rc.init(gl, 480f, 320f);
        rc.loadResources(res);
        assertEquals(165, count("glGenTextures"));
    }

    @Test
    public void mapsLogicalScreenOntoSurface() {
        rc.resize(gl, 960, 640);
        calls.clear();
        rc.setViewport(480f, 320f);
        assertTrue(calls.contains("glViewport [0, 0, 960, 640]"));
        assertTrue(calls.contains("glOrthof [-240.0, 240.0, -160.0, 160.0, -5000.0, 5000.0]"));
        // The modelview is cleared last.
        assertEquals(Arrays.asList("glMatrixMode [5888]", "glLoadIdentity null"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void attachEngineAdvancesClockAndShakesUntilTimeRunsOut() {
        GameTimer.fixedStep = true;
        GameTimer timer = new GameTimer(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        rc.setShakeTime(1);
        calls.clear();
        rc.attachEngine(timer, gl);
        assertEquals(1, count("glTranslatef"));
        rc.attachEngine(timer, gl);
        assertEquals(1, count("glTranslatef"));
        assertEquals(100000000L, timer.getTotalNanos());
    }
}
