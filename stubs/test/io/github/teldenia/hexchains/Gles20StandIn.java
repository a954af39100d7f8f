package io.github.teldenia.hexchains;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for OpenGL ES 2.0 under Robolectric (a shadow of android.opengl.GLES20), not a renderer:
 * nothing is drawn. Calls without an answer here are no-ops; Robolectric's ShadowGLES20 hands out
 * shader, program and texture ids, and this answers the IntBuffer queries and glGetString that
 * libGDX's AndroidGL20 asks.
 */
@Implements(GLES20.class)
public class Gles20StandIn extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
