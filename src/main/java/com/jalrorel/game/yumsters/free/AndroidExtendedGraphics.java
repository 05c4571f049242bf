/*
 * A Graphics subclass that adds an optional transform matrix and RGBA color setters on top of the
 * inherited paint. The setters copy a given matrix into one owned instance, and null turns the
 * transform off, in which case both getters return null. getTransformMatrixF fills and returns one
 * shared nine-float array, so each call overwrites the values an earlier call returned. Color
 * modulation is reported as unsupported and its setter does nothing.
 */
package com.jalrorel.game.yumsters.free;

import android.graphics.Matrix;

public class AndroidExtendedGraphics extends Graphics {

	private final Matrix transformMatrix;
	private final float[] transformMatrixFloatTMP;
	private boolean bTransformMatrixEnabled = false;

	protected static final int BYTE_MASK = (1<<8) - 1;
	
	public AndroidExtendedGraphics() {
		transformMatrix = new Matrix();
		transformMatrixFloatTMP = new float[9];
	}

	public void setTransformMatrix(Matrix newParam) {
		if (newParam != null) {
			transformMatrix.set(newParam);
			bTransformMatrixEnabled = true;
		} else {
			bTransformMatrixEnabled = false;
		}
	}	
	
	public Matrix getTransformMatrix() {
		return (bTransformMatrixEnabled ? transformMatrix : null);
	}
	
	public void setTransformMatrixF(float[] newParam) {
		if (newParam != null) {
			transformMatrix.setValues(newParam);
			bTransformMatrixEnabled = true;
		} else {
			bTransformMatrixEnabled = false;
		}
	}
	
	public float[] getTransformMatrixF() {
		if (bTransformMatrixEnabled) {
			transformMatrix.getValues(transformMatrixFloatTMP);
			return transformMatrixFloatTMP;
		}
		return null;
	}
	
	public boolean isColorModulationSupported() {
		return false;
	}
		
	public void setColorModulationEnabled(boolean newParam) {
	}
	
	public boolean isColorModulationEnabled() {
		return false;
	}
	
	public boolean isAlphaSupported() {
		return true;
	}
	
	public boolean isTransformMatrixSupported() {
		return true;
	}
	
	public int getColorRGBA() {
		// Returns the paint's packed color as stored, with alpha in the top byte.
		return paint.getColor();
	}

	public void setColorRGBA(int newParam) {
		// Moves the low alpha byte to the top for the paint: 0x11223344 becomes 0x44112233.
		final int color =
				((newParam >>> 8) & 0xffffff) |
				((newParam & BYTE_MASK) << 24);
		paint.setColor(color);
	}

	// The first argument lands in the lowest byte, the second and third in the red and green bytes
	public void setColorRGBA(int b, int r, int g, int a) {
		// Each argument is masked to one byte, so b=1, r=2, g=3, a=4 gives 0x04020301.
		paint.setColor( ((r & BYTE_MASK) << 16) | ((g & BYTE_MASK) << 8) | ((b & BYTE_MASK) << 0) | ((a & BYTE_MASK) << 24));
	}

	protected boolean isTransformMatrixEnabled() {
		return bTransformMatrixEnabled;
	}
	
}
