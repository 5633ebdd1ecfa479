// Stand-in for the device's OpenGL ES renderer (no GPU or EGL here): a GL10 that accepts every
// call, draws nothing and hands out texture names, so the game's own frame code runs whole.
package com.melverio.stub;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {
	private StandInGL() {
	}

	public static GL10 create() {
		final int[] nextName = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof IntBuffer) {
								((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, nextName[0]++);
							} else {
								((int[]) args[1])[(Integer) args[2] + i] = nextName[0]++;
							}
						}
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					}
					if (type == int.class) {
						return 0;
					}
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "StandInGL";
					}
					// glGetString gives null here, where a real GL10 returns a string.
					return null;
				});
	}
}
