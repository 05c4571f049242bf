/*
 * Snapshots a fixed set of OpenGL ES 1.1 state with save and writes it back with load, so code can
 * change GL state and restore it afterwards; save must come first, or load applies zero values.
 * The viewport, scissor box and scalar settings live in each instance, but the enable flags in
 * bGL_STATES and bGL_CLIENT_STATES are static, so the last save on any instance decides what every
 * instance's load enables.
 */
package com.jalrorel.game.yumsters.free;

import javax.microedition.khronos.opengles.GL11;

public class GLState{
	
	private static final int GL_STATES[] = {
		GL11.GL_BLEND,
		GL11.GL_TEXTURE_2D,
		GL11.GL_DEPTH_TEST,
		GL11.GL_DITHER,
		GL11.GL_LIGHTING,			
		GL11.GL_CULL_FACE,
		GL11.GL_SCISSOR_TEST
	};
	/**
	 * Entry i records whether GL_STATES[i] was enabled at the last save.
	 */
	private static final boolean bGL_STATES[] = new boolean[GL_STATES.length];
	
	private static final int GL_CLIENT_STATES[] = {
		GL11.GL_COLOR_ARRAY,
		GL11.GL_NORMAL_ARRAY,
		GL11.GL_TEXTURE_COORD_ARRAY,
		GL11.GL_VERTEX_ARRAY
	};
	private static final boolean bGL_CLIENT_STATES[] = new boolean[GL_CLIENT_STATES.length];	
	
	private int GL_VIEWPORT[] = new int[4];
	private int GL_MATRIX_MODE = 0;
	private int GL_BLEND_SRC = 0;
	private int GL_BLEND_DST = 0;
	private int GL_PERSPECTIVE_CORRECTION_HINT = 0;
	private int GL_SHADE_MODEL = 0;
	private int GL_TEXTURE_BINDING_2D = 0;
	private int GL_FRONT_FACE = 0;
	private int GL_TEXTURE_ENV_MODE = 0;
	private int GL_SCISSOR_BOX[] = new int[4];
	
	/**
	 * Scratch buffer for the getter calls; four ints fit the largest results read, the viewport
	 * and the scissor box.
	 */
	final int params[] = new int[4];
	final float float_params[] = new float[16];
	
	final public void save(GL11 g){
		
		g.glGetIntegerv(GL11.GL_VIEWPORT, params, 0);
		System.arraycopy(params, 0, GL_VIEWPORT, 0, GL_VIEWPORT.length);
		g.glGetIntegerv(GL11.GL_MATRIX_MODE, params, 0);
		GL_MATRIX_MODE = params[0];
		g.glGetIntegerv(GL11.GL_BLEND_SRC, params, 0);
		GL_BLEND_SRC = params[0];
		g.glGetIntegerv(GL11.GL_BLEND_DST, params, 0);
		GL_BLEND_DST = params[0];
		g.glGetIntegerv(GL11.GL_PERSPECTIVE_CORRECTION_HINT, params, 0);
		GL_PERSPECTIVE_CORRECTION_HINT = params[0];
		g.glGetIntegerv(GL11.GL_SHADE_MODEL, params, 0);
		GL_SHADE_MODEL = params[0];
		g.glGetIntegerv(GL11.GL_TEXTURE_BINDING_2D, params, 0);
		GL_TEXTURE_BINDING_2D = params[0];
		g.glGetIntegerv(GL11.GL_FRONT_FACE, params, 0);
		GL_FRONT_FACE = params[0];		
		// The texture environment mode is read with glGetTexEnviv, not glGetIntegerv.
		g.glGetTexEnviv(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, params, 0);
		GL_TEXTURE_ENV_MODE = params[0];		
		g.glGetIntegerv(GL11.GL_SCISSOR_BOX, params, 0);
		System.arraycopy(params, 0, GL_SCISSOR_BOX, 0, GL_SCISSOR_BOX.length);
		
		
		for (int i=0; i < GL_STATES.length; i++)
			bGL_STATES[i] = g.glIsEnabled(GL_STATES[i]);

		// Client array states are queried with glIsEnabled as well and restored with the
		// client-state calls in load.
		for (int i=0; i < GL_CLIENT_STATES.length; i++)
			bGL_CLIENT_STATES[i] = g.glIsEnabled(GL_CLIENT_STATES[i]);		
	}
	
	final public void load(GL11 g){
		
		g.glViewport(GL_VIEWPORT[0], GL_VIEWPORT[1], GL_VIEWPORT[2], GL_VIEWPORT[3]);
		g.glMatrixMode(GL_MATRIX_MODE);
		for (int i=0; i < GL_STATES.length; i++)
		{
			if (bGL_STATES[i])
				g.glEnable(GL_STATES[i]);
			else
				g.glDisable(GL_STATES[i]);
		}
		
		for (int i=0; i < GL_CLIENT_STATES.length; i++)
		{
			if (bGL_CLIENT_STATES[i])
				g.glEnableClientState(GL_CLIENT_STATES[i]);
			else
				g.glDisableClientState(GL_CLIENT_STATES[i]);
		}

		g.glBlendFunc(GL_BLEND_SRC, GL_BLEND_DST);
		g.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL_PERSPECTIVE_CORRECTION_HINT);
		g.glShadeModel(GL_SHADE_MODEL);
		g.glBindTexture(GL11.GL_TEXTURE_2D, GL_TEXTURE_BINDING_2D);
		g.glFrontFace(GL_FRONT_FACE);
		g.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL_TEXTURE_ENV_MODE);
		g.glScissor(GL_SCISSOR_BOX[0], GL_SCISSOR_BOX[1], GL_SCISSOR_BOX[2], GL_SCISSOR_BOX[3]);
	}

}
