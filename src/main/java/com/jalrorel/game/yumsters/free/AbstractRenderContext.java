/*
 * Wraps a Graphics object with push/pop stacks for translation, clip and transform matrix, so
 * nested drawing code can change state and restore it afterwards. Each push saves what its pop
 * needs, and pops must come in reverse order of pushes of the same kind; subclasses supply colour,
 * alpha, matrix and GL support.
 */
package com.jalrorel.game.yumsters.free;

import java.util.Stack;

abstract class AbstractRenderContext {

	// Stands in for a null matrix on the transform stack
	private static final float[] NULL_TRANSFORM_MATRIX = new float[0];

	/**
	 * The stacks are not cleared by setGraphics, so swapping graphics between a push and its pop
	 * applies the pop to the new object.
	 */
	public Graphics graphics = null;

	private final StackInt stackTranslate = new StackInt();
	private final StackInt stackClip = new StackInt();
	private final Stack stackTransform = new Stack();


	/**
	 * @param g graphics
	 */
	public AbstractRenderContext(Graphics g) {
		setGraphics(g);
	}

	public void setGraphics(Graphics g) {
		this.graphics = g;
	}


	// Color Modulation
	
	public abstract boolean isColorModulationSupported();
	public abstract boolean isColorModulationEnabled();
	public abstract void setColorModulationEnabled(boolean enabled);


    // Alpha support
    
    public abstract boolean isAlphaSupported();
    
    
    // Color RGBA
    
    public abstract void setColorRGBA(int r, int g, int b, int a);
    public abstract void setColorRGBA(int rgba);
    public abstract int  getColorRGBA();


    // Transform Matrix
    
    public abstract boolean isTransformMatrixSupported();
    public abstract void setTransformMatrix(float[] matrix);
    public abstract float[] getTransformMatrix();


    // OpenGL

    public abstract boolean isGLSupported();
    public abstract Object getGL();


    // Translate

	public void pushTranslate(int tx, int ty) {
		// Offsets are saved rather than positions, so popTranslate undoes the shift by translating
		// by their negation.
		stackTranslate.push(tx);
		stackTranslate.push(ty);
		graphics.translate(tx, ty);
	}
	
    public void popTranslate() {
		final int ty = stackTranslate.pop();
		final int tx = stackTranslate.pop();
		graphics.translate(-tx, -ty);
	}


    // Clip

	public void pushClipRect(int x, int y, int w, int h) {
		// Saves the current clip as x, y, w, h, which popClip pops in reverse; pushClipRect
		// intersects with the current clip while pushSetClip replaces it.
		stackClip.push(graphics.getClipX());
		stackClip.push(graphics.getClipY());
		stackClip.push(graphics.getClipWidth());
		stackClip.push(graphics.getClipHeight());
		graphics.clipRect(x, y, w, h);
	}
	
	public void pushSetClip(int x, int y, int w, int h) {
		stackClip.push(graphics.getClipX());
		stackClip.push(graphics.getClipY());
		stackClip.push(graphics.getClipWidth());
		stackClip.push(graphics.getClipHeight());
		graphics.setClip(x, y, w, h);
	}
	
	public void popClip() {
		final int h = stackClip.pop();
		final int w = stackClip.pop();
		final int y = stackClip.pop();
		final int x = stackClip.pop();
		graphics.setClip(x, y, w, h);
	}
	
	// Push Set Transform Matrix
	
	public void pushSetTransformMatrix(float[] matrix) {
		// When matrices are unsupported, both push and pop do nothing, so calls stay balanced
		// either way.
		if( isTransformMatrixSupported() ) {
			final float[] currentMatrix = getTransformMatrix();
			// A null current matrix is stored as the sentinel, which popTransformMatrix detects by
			// identity and turns back into null.
			stackTransform.push( currentMatrix != null? currentMatrix : NULL_TRANSFORM_MATRIX );
			setTransformMatrix(matrix);
		}
	}
	
	public void popTransformMatrix() {
		if( isTransformMatrixSupported() ) {
			final float[] previousMatrix = (float[]) stackTransform.pop();
			setTransformMatrix( previousMatrix == NULL_TRANSFORM_MATRIX? null : previousMatrix );
		}
	}


}
