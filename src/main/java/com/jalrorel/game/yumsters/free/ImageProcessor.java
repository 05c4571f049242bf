/*
 * Rotates an ARGB image by an angle using fixed-point inverse mapping with bilinear sampling, and
 * also offers a 3x3 box blur, a single-channel recolouring pass and an Image factory that retries
 * once after running out of memory. All working state lives in static fields, so calls must not
 * overlap across threads. init must run before rotateImage, which fills the static Point arrays.
 * rotateImage leaves its result pixels in outARGB and its size in outW and outH, and
 * changeImageColor reads both. deinit drops the pixel buffers.
 */
package com.jalrorel.game.yumsters.free;

public class ImageProcessor {

	/**
	 * Allocates the four corner points of each rectangle array; without this, rotateImage
	 * dereferences null entries.
	 */
	public static final void init()
	{
		for(int i = 0; i < inImgRect.length; ++i){
			inImgRect[i] = new Point();
			outImgRect[i] = new Point();
		}
	}
 	
	/**
	 * Releases the source and output pixel buffers, so the next rotateImage allocates fresh ones.
	 */
	public static final void deinit()
	{
		ARGB = null;
		outARGB = null;
		Core.gc();
	}
	 
	/**
	 * Builds the source rectangle at the offset and rotates its corners to size the output box.
	 * Each output pixel is then mapped back into the source, where four neighbours are blended.
	 * Pixels that map outside the source stay 0, which is fully transparent. With forHitTest true
	 * no Image is built and null is returned, but outARGB, outW and outH still hold the rotated
	 * pixels. Two entries of Point.rotMatrix are negated in place, so other users of that array
	 * see the change.
	 */
	public static final Image rotateImage(Image img, int angle, int xOffset, int yOffset, boolean forHitTest) {
		

		inW = img.getWidth();
		inH = img.getHeight();
	      
		
		inImgRect[0].mem(xOffset, yOffset);
		inImgRect[1].mem(inImgRect[0].x+inW, yOffset);
		inImgRect[2].mem(inImgRect[1].x, inImgRect[1].y+inH);
		inImgRect[3].mem(inImgRect[0].x, inImgRect[2].y);

		

		// The output size is the bounding box of the rotated corners, so the offsets move the
		// rectangle without changing outW or outH.
		Point.rotatePoly(inImgRect, outImgRect,  angle);
		Point.minMaxPoint(outImgRect, pMin, pMax);
		
		// invert the rotation for the backward mapping from output to source pixels
		Point.rotMatrix[1] = -Point.rotMatrix[1];
		Point.rotMatrix[2] = -Point.rotMatrix[2];


	  	outW = pMax.x - pMin.x;
	  	outH = pMax.y - pMin.y;
  	
  	
		ARGB = new int[inW*inH];
		img.getRGB(ARGB, 0, inW, 0, 0, inW, inH);
		
		outARGB = new int[outW*outH];
		
		
		
		// Source and output are both turned about their middles; odd sizes round down, e.g. a
		// width of 7 gives a centre of 3.
		inCX = inW>>1;
		inCY = inH>>1;
		
		outCX = outW>>1;
		outCY = outH>>1;

		// The centre is shifted into fixed point with FP fraction bits, so 3 becomes 3072.
		fpInCY = inCY;
		fpInCY = fpInCY << FP;
		
		fpInCX = inCX;
		fpInCX = fpInCX << FP;
		
		for(int y  = 0; y < outH; ++y)
		{
			cureY = outW*y;

			// The row terms are computed once per row and the inner loop adds only the column
			// term, giving source coordinates scaled by FPMAX.
			realTY = fpInCY+(y-outCY)*Point.rotMatrix[3];
			
			realTX = fpInCX+(y-outCY)*Point.rotMatrix[2];
			
			for(int x = 0; x < outW; ++x)
			{
			
				{
					realY = realTY + (x-outCX)*Point.rotMatrix[1];						
					
					realX = realTX + (x-outCX)*Point.rotMatrix[0];						
					
					
					fX = realX >> FP;
					fY = realY >> FP;

					// Sampling needs the pixel to the right and the one below as well, so a point
					// is drawn only when the full 2x2 block lies inside the source.
					cX = fX+1;
					cY = fY+1;

					if( fX >= 0 && fY >= 0 && fX < inW && fY < inH &&
						cX >= 0 && cY >= 0&& cX < inW && cY < inH){
						
						// bilinear interpolation of the four neighbouring source pixels
						dX = realX-(fX<<FP);

						dY = realY-(fY<<FP);

						dDX = FPMAX-dX;
						dDY = FPMAX-dY;
						
						topLeft 	= ARGB[fX+(inW*fY)];
						topRight 	= ARGB[cX+(inW*fY)];
						
						bottomLeft	= ARGB[fX+(inW*cY)];
						bottomRight	= ARGB[cX+(inW*cY)];
						
						topAlpha 		= (((topLeft>>24)&0xff)*dDX + ((topRight>>24)&0xff)*dX)>>FP;
						topRed 			= (((topLeft>>16)&0xff)*dDX + ((topRight>>16)&0xff)*dX)>>FP;
						topGreen 		= (((topLeft>>8)&0xff)*dDX + ((topRight>>8)&0xff)*dX)>>FP;
						topBlue	 		= ((topLeft&0xff)*dDX + (topRight&0xff)*dX)>>FP;

						bottomAlpha 	= (((bottomLeft>>24)&0xff)*dDX + ((bottomRight>>24)&0xff)*dX)>>FP;
						bottomRed 		= (((bottomLeft>>16)&0xff)*dDX + ((bottomRight>>16)&0xff)*dX)>>FP;
						bottomGreen 	= (((bottomLeft>>8)&0xff)*dDX + ((bottomRight>>8)&0xff)*dX)>>FP;
						bottomBlue	 	= ((bottomLeft&0xff)*dDX + (bottomRight&0xff)*dX)>>FP;

						outAlpha = (topAlpha*dDY + bottomAlpha*dY)>>FP;
						outRed = (topRed*dDY + bottomRed*dY)>>FP;
						outGreen = (topGreen*dDY + bottomGreen*dY)>>FP;
						outBlue = (topBlue*dDY + bottomBlue*dY)>>FP;
						
						// Each channel is masked to 8 bits before packing into one ARGB int.
						outARGB[cureY+x] = (((outAlpha&0xff)<<24) + ((outRed&0xff)<<16) + ((outGreen&0xff)<<8) + (outBlue&0xff));
					    
					}
				}
			}
		 }
		 // use outARGB to create a new Image
		 
		 Image newImg = forHitTest? null : createRGBImage(outARGB, outW, outH, true);
		 
		 // Only the source buffer is dropped; outARGB stays for changeImageColor or hit testing
		 // until deinit.
		 ARGB 			=	null;
		 
		 return newImg;
	}
	  
	/**
	 * Averages each pixel with its neighbours, writing back into the same array. The window is
	 * clamped to the image, so at a corner only a 2x2 block is summed. This method shares the
	 * static cureY.
	 */
	public static final void antialias(int[] sourceImage, int w,int h)
	{
		int avgAlpha;
		int avgRed;
		int avgGreen ;
		int avgBlue;

		int idx = 0;
		
		for(int y = 0; y < h; ++y){

			cureY = w * y;

			for(int x = 0; x < w; ++x){
				
				int sx = x-1;
				if(sx < 0)sx = 0;
				int sy = y-1;
				if(sy < 0)sy = 0;

				int ex = x + 1;
				if (ex == w) ex = w - 1;
				int ey = y + 1;
				if (ey == h) ey = h - 1;
				

				avgAlpha = 0; 
				avgRed = 0; 
				avgGreen = 0; 
				avgBlue = 0; 
				
				// 3x3 box filter
				for(int iy = sy; iy <= ey; ++iy){
					for(int ix = sx; ix <= ex; ++ix){
						idx = (w*iy)+ix;
						avgAlpha = avgAlpha + ((sourceImage[idx]>>24)&0xff);
						avgRed = avgRed + ((sourceImage[idx]>>16)&0xff);
						avgGreen = avgGreen + ((sourceImage[idx]>>8)&0xff);
						avgBlue = avgBlue + ((sourceImage[idx])&0xff);
					}
				}

				avgAlpha = avgAlpha / 9;
				avgRed = avgRed / 9;
				avgGreen = avgGreen / 9;
				avgBlue = avgBlue / 9;
				
				sourceImage[cureY + x] = (((avgAlpha&0xff)<<24) + ((avgRed&0xff)<<16) + ((avgGreen&0xff)<<8) + (avgBlue&0xff));
			}
		}
		
	}
	
	/**
	 * Tints pixels using one source channel as intensity. The width and height come from outW and
	 * outH, so a prior rotateImage must have set them even when reading from sourceImage. With
	 * externalARGB, outARGB is copied instead of reading the Image.
	 */
	public static final Image changeImageColor(Image sourceImage, int red, int green, int blue, int singleColor, boolean externalARGB) {
		int w = outW;
		int h = outH;

		int[] argb = new int[w * h];

		if (externalARGB) {
			for (int i = 0; i < outARGB.length; ++i) {
				argb[i] = outARGB[i];
			}
		} else {
			sourceImage.getRGB(argb, 0, w, 0, 0, w, h);
		}
		int pixel = 0;
		int argbAlpha = 0;
		int greenMask = 0;

		int[] rgb = new int[3];
		// Each target colour becomes a factor from 0 to 10 after the clamp below; 255 gives 10 and
		// 100 gives 4.
		rgb[0] = red / 25;
		rgb[1] = green / 25;
		rgb[2] = blue / 25;
		int color = 0;

		// bit shift of the source channel used as intensity
		switch (singleColor) {
			// singleColor 0 takes red, 1 takes green, and any other value takes blue.
			case 0:
				color = 16;
			break;
			case 1:
				color = 8;
			break;
			case 2:
			default:
				color = 0;
			break;
		}

		for (int i = 2; i >= 0; --i) {
			if (rgb[i] > 10)
				rgb[i] = 10;
		}

		

		for (int y = 0; y < outH; ++y) {
			cureY = y * outW;
			for (int x = 0; x < outW; ++x) {
				pixel = argb[cureY + x];

				argbAlpha = ((pixel >> 24) & 0xff);
				// Pixels with alpha 0 keep their original value.
				if (argbAlpha != 0) {

					// Intensity is scaled to 0..25; e.g. a channel of 200 gives 20, and with
					// factor 10 the output channel is 200. The largest product is 250.
					greenMask = (pixel >> color) & 0xff;
					greenMask = greenMask / 10;

					argb[cureY + x] = (((argbAlpha & 0xff) << 24) + (((rgb[0] * greenMask) & 0xff) << 16) + (((rgb[1] * greenMask) & 0xff) << 8) + ((greenMask * rgb[2]) & 0xff));
				}
			}
		}
		return createRGBImage(argb, outW, outH, true);
	}


	/**
	 * On OutOfMemoryError it runs System.gc, pauses 20 ms and tries once more; a second failure
	 * propagates to the caller.
	 */
	public static final Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
	{	Image img;
		try
		{
			img = Image.createRGBImage(rgb, width, height, true);
		}
		catch(OutOfMemoryError t)
		{	System.gc();
			try { Thread.sleep(20); } catch(Exception exc) { exc.printStackTrace(); }
			img = Image.createRGBImage(rgb, width, height, true);
		}
		return img;
	}


	// fixed-point precision in bits and the value of 1.0
	private static final int																	FP = 10;
	private static final int																	FPMAX = 1024;

	/**
	 * The corners are stored as top-left, top-right, bottom-right, bottom-left, as rotateImage
	 * sets them.
	 */
	public static Point[]	 																	inImgRect 													= new Point[4];
	public static Point[]	 																	outImgRect 													= new Point[4];
	public static Point		 																	pMin = new Point(), pMax = new Point();

	/**
	 * Scratch values kept as statics; cureY is also reused by antialias and changeImageColor.
	 */
	private static int			  																dX, dDX, dY, dDY, fX, fY, cX, cY,inCX, inCY, outCX, outCY, fpInCX, fpInCY, realX, realTX, realY, realTY, cureY;

	private static int 					 														inW, inH, outW, outH;

	private static int																			outRed;
	private static int																			outGreen;
	private static int																			outBlue;
	private static int		 																	outAlpha;

	private static int 																			topAlpha;
	private static int																			topRed;
	private static int																			topGreen;
	private static int																			topBlue;
	 
	private static int 																			bottomAlpha;
	private static int																			bottomRed;
	private static int																			bottomGreen;
	private static int																			bottomBlue;

	private static int																			topLeft;
	private static int																			topRight;
	private static int																			bottomLeft;
	private static int																			bottomRight;
	
	/**
	 * Public, and it holds the last rotation output until deinit or the next rotateImage.
	 */
	public static int[] 		 																outARGB 													= null;

	private static int[] 		 																ARGB 														= null;
}
