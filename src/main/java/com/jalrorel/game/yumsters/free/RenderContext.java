/*
 * Holds a Graphics and also keeps the one passed to setGraphics as AndroidExtendedGraphics,
 * forwarding transform-matrix, color-modulation, alpha and RGBA calls to it. The cast in
 * setGraphics means a Graphics that does not implement AndroidExtendedGraphics causes
 * ClassCastException there. GL access works only when that graphics is GraphicsOGL; otherwise
 * getGL returns null.
 */
package com.jalrorel.game.yumsters.free;

public class RenderContext extends AbstractRenderContext {

	private AndroidExtendedGraphics androidExtendedGraphics = null;

	public RenderContext(Graphics g) {
		super(g);
	}
	

	@Override
	public void setGraphics(Graphics g) {
		super.setGraphics(g);
		// Stored after the superclass has the graphics, so both views refer to the same object.
		androidExtendedGraphics = (AndroidExtendedGraphics) g;
	}

	public boolean isGLSupported() {
		// instanceof is false for null, so this reports false until setGraphics has stored a
		// graphics.
		return androidExtendedGraphics instanceof GraphicsOGL;
	}

	public Object getGL() {
		// Casts only after the instanceof check has passed, so a non-GL graphics yields null
		// instead of ClassCastException.
		return (isGLSupported())
			? ((GraphicsOGL) androidExtendedGraphics).getGL()
			: null;
	}

	public boolean isTransformMatrixSupported() {
		return androidExtendedGraphics.isTransformMatrixSupported();
	}

	public void setTransformMatrix(float[] m) {
		androidExtendedGraphics.setTransformMatrixF(m);
	}

	public float[] getTransformMatrix() {
		return androidExtendedGraphics.getTransformMatrixF();
	}

	public boolean isColorModulationSupported() {
		return androidExtendedGraphics.isColorModulationSupported();
	}

	public void setColorModulationEnabled(boolean enabled) {
		androidExtendedGraphics.setColorModulationEnabled(enabled);
	}

	public boolean isColorModulationEnabled() {
		return androidExtendedGraphics.isColorModulationEnabled();
	}

	public boolean isAlphaSupported() {
		return androidExtendedGraphics.isAlphaSupported();
	}

	public int getColorRGBA() {
		return androidExtendedGraphics.getColorRGBA();
	}

	public void setColorRGBA(int colorRGBA) {
		androidExtendedGraphics.setColorRGBA(colorRGBA);
	}

	public void setColorRGBA(int r, int g, int b, int a) {
		androidExtendedGraphics.setColorRGBA(r, g, b, a);
	}
}
