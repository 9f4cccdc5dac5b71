/*
 * A translucent OpenGL ES surface, drawn over other views, that acts as its own renderer and draws
 * a scene. The constructor picks an RGBA surface with a depth buffer and registers the renderer.
 * On surface creation a texture is loaded from the scene's first item and additive blending is
 * enabled. On resize the projection matches the viewport, and each frame clears the buffers,
 * places the camera, then calls scene update before draw.
 */
package com.dianping.base.widget.loading;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends GLSurfaceView implements GLSurfaceView.Renderer {
    public GLScene scene;
    public Context context;

    public GLRenderer(Context context) {
        super(context);
        requestFocus();
        setFocusableInTouchMode(true);
        this.context = context;
        scene = new GLScene();
        setZOrderOnTop(true);
        // Eight bits per channel including alpha, so the TRANSLUCENT holder format can show
        // through; 16-bit depth and no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(this);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Camera at (0, -10, 15) looking at the origin, with +Y as up.
        GLU.gluLookAt(gl, 0.0f, -10.0f, 15.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f,
                0.0f);
        scene.update();
        scene.draw(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Keeps the aspect-ratio division below from dividing by zero.
        if (height == 0) {
            height = 1;
        }
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 30.0f, (float) width / (float) height, 1f, 100.0f);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The texture is loaded here because the GL context only exists once the surface has been
        // created.
        scene.texture = scene.items[0].loadTexture(gl, context);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Zero alpha keeps the cleared background fully transparent.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepthf(1.0f);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_BLEND);
        // Adds source colour weighted by its alpha onto what is already drawn, so overlaps
        // brighten; with depth testing off, nothing is hidden by depth.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
    }

}
