/*
 * Loads packed sprite animations from resource files into static per-package tables, then plays
 * them back one frame at a time as draw is called. init reads a .dat description, loading package
 * 0 first because only that call sizes every table. It then reads either HD PNG files with source
 * rectangles or an ImagePack, and may grow the tables with rotated copies through
 * createRotatedAnim and convertAnim. Animation ids hold the package in the bits above 10 and the
 * animation index in the low 10 bits, and every keyframe is a long that drawFrame, getRect and the
 * rotation code decode the same way. Instances hold only playback state: draw renders the current
 * frame, then setNextFrame advances it once the frame's delay in ticks has passed.
 */
package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public class Animation
{
	/**
	 * NORMAL and REVERS are the two values setPlayMode and reversAnim compare against; REVERS
	 * makes playback step backwards through the frames.
	 */
	public static final boolean NORMAL = false;
	public static final boolean REVERS = true;

	/**
	 * Cleared when init starts and set again only after a package has loaded without an
	 * IOException, so it stays false after a failed load.
	 */
	public static boolean ready = false;
	/**
	 * Read from the first byte of package 0's file; it sizes every per-package table and bounds
	 * the loop in freeExtData.
	 */
	private static int numAnimPackages = 0;

	/**
	 * HD source rectangles per package, indexed by image slot: sprite file number, then x, y,
	 * width and height of the region inside that PNG.
	 */
	public static int animationRects [][][];

	/**
	 * Indexed [package][animation][frame][keyframe]; each long is one keyframe in the bit layout
	 * described above drawFrame.
	 */
	public static long animationData [][][][];
	static int collisionRects [][];
	/**
	 * Per-package palette values; its length l is how many coloured copies each base image has in
	 * sprites, and null means a single copy.
	 */
	public static byte colorPalette [][];
	static byte delays [][][];
	/**
	 * Images are laid out as base image id times l plus colour index, so with a 3-entry palette
	 * image 4 in colour 2 sits in slot 14.
	 */
	static Image sprites [][];

	/**
	 * Shared result buffer of both getRect overloads (x, y, width, height); each call overwrites
	 * it, so callers must copy values they keep.
	 */
	private static int rect[]={0,0,0,0};
    /**
     * Shared result buffer of getCollisionRect, overwritten by every call.
     */
    public static int collRect[]={0,0,0,0};

	/**
	 * When false, draw still renders but no animation advances.
	 */
	public static boolean globalPlay = true;
	public int id;
	/**
	 * Stays -1 until draw has run once; hasCollisionRect and getCollisionRect read the frame
	 * stored here.
	 */
	public int lastRenderedFrame;
	/**
	 * Number of draw ticks the current frame stays on screen; draw reloads it from the delay table
	 * plus customDelay on each call.
	 */
	public int delay = 1;
	public int currentFrame;
	/**
	 * The value of count when the frame was last drawn, taken before setNextFrame increments it.
	 */
	private int lastCount;
	public int count;
	public int frameIncrement = 1;
	public boolean play = true;
	public boolean show = true;
	public boolean playOnce = false;
	public boolean autoPlay = true;
	public int startFrame = 0;
	public int endFrame;
	public boolean reversAnim = false;
	public boolean fragment = false;
	public boolean needFastChange = false;
	public int customDelay = 0;
	/**
	 * OR-ed with alignV to form the anchor passed to drawImage and drawRegion.
	 */
	public int alignH = 16;
	public int alignV = 4;
    /**
     * Holds a palette index, not a palette value; setColor performs the conversion.
     */
    public int cureAnimColor;

	public Animation (int ID) {
		id = ID;
		lastRenderedFrame = -1;
	}

    // packages whose images are stored as separate PNG files in HD mode
    private static final int []spisok={
        1, 3, 11, 12, 14, 17,18,19,20,22,23
    };

	/**
	 * Loads package animId from filePath + animId + ".dat". Package 0 must be loaded before any
	 * other, because only that call allocates the static tables; each later call fills just its
	 * own slot.
	 */
	public static void init (String filePath, int animId, byte[] colorArr)
	{
        // large screens without HD graphics use the enlarged set of package 3
        if ((!AppCtrl.HD)&&(filePath.equals("/anims")))
            if ((animId==3)&&(ScreenCanvas.width>500))
            {
                // The package number is still appended below, so the files read become
                // /anims_BIG_3.dat and /anims_BIG_3.pak.
                filePath="/anims_BIG_";
            }

		try {
            
			DataInputStream in = null;
			Animation.ready = false;
			in = new DataInputStream(Main.getResourceAsStream(filePath + animId + ".dat"));

			short rotCount = 0;
			int rotData [][] = null;
            short convCount = 0;
			int convData [][] = null;
			long anims [][][] = null;
			byte delays [][] = null;
			String filename;

			try {
				if (animId == 0) {
					// readByte is signed, so the package count is limited to 127.
					Animation.numAnimPackages = in.readByte();
					Animation.animationData = new long [Animation.numAnimPackages][][][];
					Animation.delays = new byte [Animation.numAnimPackages][][];
					Animation.sprites = new Image [Animation.numAnimPackages][];
					Animation.collisionRects = new int [Animation.numAnimPackages][];
                    Animation.colorPalette = new byte [Animation.numAnimPackages][];
                    if (AppCtrl.HD)
                    {
                        animationRects = new int [numAnimPackages][][];
                    }
					Core.gc();
				}

				// Each rotation record is the source animation id (package << 10 | index), the
				// angle step and the end angle, all consumed by createRotatedAnim.
				rotCount = in.readShort();
				if (rotCount > 0) {
					rotData = (int[][]) Array.newInstance(int.class, rotCount, 3);

					for (int i = 0; i < rotCount; i++)
					{
						rotData [i] [0] = in.readInt();
						rotData [i] [1] = in.readByte();
						rotData [i] [2] = in.readShort();
					}
				}

				// Conversion records share the rotation record layout and are consumed by
				// convertAnim.
				convCount = in.readShort();
				if (convCount>0)
				{
					convData = (int[][]) Array.newInstance(int.class,convCount,3);
					for (int i=0;i<convCount;i++)
					{
						convData[i][0] =in.readInt()    ;
						convData[i][1] =in.readByte()   ;
						convData[i][2] =in.readShort()  ;
					}
				}

				int animNum = in.readByte();
				anims = new long [animNum][][];
				delays = new byte [animNum][];

                
				for (int aI = 0; aI < animNum; aI++) {
					int frames = in.readByte ();
                    // Frame counts are stored unsigned in one byte, so a stored -1 becomes 255.
                    if (frames < 0)
                    {
                        frames = 256 + frames;
                    }

					anims[aI] = new long [frames][];
					delays[aI] = new byte[frames];
					for (int kI = 0; kI < frames; kI++){
						// Per frame the file holds a delay in ticks, a keyframe count, then that
						// many packed longs.
						delays[aI][kI] = in.readByte();
						short keyframes = in.readByte ();
						anims[aI][kI] = new long [keyframes];
                        for (int k = 0; k < keyframes; k++)
                        {
                            anims[aI][kI][k] = in.readLong();
						}
					}
				}
                // HD packages listed in spisok take their images from separate PNG files plus a
                // rectangle table instead of the .pak file.
                if (AppCtrl.HD&&(etoPNG(animId)))
                {
                    DataInputStream reader = new DataInputStream(Main.getResourceAsStream(filePath + animId + "/0.dat"));
                    int rectNum=reader.readInt();
                    int rect[]=new int[2];
                    rect[0]= rectNum;
                    rect[1]=5;
                    try
                    {
                        // Each record carries its own slot number cur, so records may arrive in
                        // any order; the table has rectNum slots.
                        animationRects[animId] = (int[][])Array.newInstance(int.class,rect);
                        // maxSprite ends as the highest file number seen, and files 0 to maxSprite
                        // are all loaded, so every number in that range must exist.
                        int maxSprite = -1;
                        for (int j=0;j<rectNum;j++)
                        {
                            int num                         = reader.readInt();
                            int cur = reader.readInt();
                            animationRects[animId][cur][0]  = num;
                            animationRects[animId][cur][1]  = reader.readInt();
                            animationRects[animId][cur][2]  = reader.readInt();
                            animationRects[animId][cur][3]  = reader.readInt();
                            animationRects[animId][cur][4]  = reader.readInt();
                            if (maxSprite    < animationRects[animId][cur][0]) maxSprite = animationRects[animId][cur][0];
                        }
                        reader.close();
                        if (maxSprite >= 0)
                        {
                            filename = filePath + animId + "/";
                            sprites[animId] = new Image [maxSprite+1];
                            Game.cureLoad=0;
                            // Progress is kept in 1/1024 units: with loadPercent 20 and 10 files
                            // the step is 2048, so each file adds 2 to curePercent and leaves a
                            // remainder of 0.
                            Game.loadCoeff=((Game.loadPercent << 10) /(maxSprite+1));
                            for (int j = 0; j < maxSprite+1; j++)
                            {
                                sprites[animId] [j] = Image.createImage(filename + j+".png");
                                Game.cureLoad+=Game.loadCoeff;
                                // The screen is redrawn only once more than a whole percent has
                                // built up.
                                if (Game.cureLoad>(1024))
                                {
                                    Game.curePercent+=(Game.cureLoad>>10);
                                    Game.cureLoad %=1024;
                                    Game.redrawScreen();
                                }
                            }
                        }
                    }
                    catch (EOFException eofEx)
                    {

                    }
                }
			}
			catch(EOFException eofEx) {
				// a truncated file keeps what has been read so far
			}
            // Tables are stored even when the .dat file was truncated; collision rectangles are
            // cleared for this package.
            in.close();
			Core.gc();
			Animation.animationData [animId] = anims;
			Animation.delays [animId] = delays;
			Animation.collisionRects [animId] = null;
			Animation.colorPalette [animId] = colorArr;

            // The ImagePack stays open across both rotation steps because recoloured base images
            // are fetched from it.
            if ((!AppCtrl.HD)||(!etoPNG(animId)))
            {
                DataInputStream pakFile = new DataInputStream(Main.getResourceAsStream(filePath + animId + ".pak"));
                ImagePack animPack = new ImagePack(pakFile);
                animPack.cureColorArr = colorArr;
                // getFrames receives true only when the package has no rotation records.
                if (rotCount == 0)
                    Animation.sprites [animId] = animPack.getFrames ("", true);
                else
                    Animation.sprites [animId] = animPack.getFrames ("", false);

                // Rotation runs before conversion, so conversion records address animation indexes
                // already shifted by the inserted rotated copies.
                if(rotCount > 0){
                    Core.gc();
                    Animation.createRotatedAnim(rotData, animPack);
                }
                if (convCount>0)
                {
                    convertAnim(convData,animPack);
                }
            }
			Core.gc();
			Animation.ready = true;
        }
		catch(IOException ioEx) {
		}
	}

	/**
	 * For each record, builds rotated copies of the source animation at step, 2*step and onward
	 * below the end angle, and inserts them right after the source; new images are appended to the
	 * package's sprites. With step 10 and end 360 there are 35 copies at 10 to 350 degrees.
	 */
	public static void createRotatedAnim (int rotData [][], ImagePack animPack)
	{
		ImageProcessor.init();
		// v maps an image id to its source image; v2 collects the new images of the current record
		// and is emptied after each record.
		Vector v = new Vector();
		Vector v2 = new Vector();
		Point pMin = new Point();
		Point pMax = new Point();

		Point points [] = new Point [4];
		for (int i = 0; i < points.length; i++)
			points [i] = new Point ();

		int animId;
		int angle;
        int angle2 = 0;
		boolean found = false;

		for (int i=0;i<rotData.length;i++)
		{
			animId = rotData[i][0];
			int pack = animId >> 10;
			int anim = animId & 0x3FF;
			int width=0;
			long f[][] = animationData [pack][anim];
            byte []colors=colorPalette[pack];
            int l=(colors==null)?1:colors.length;

			for (int frame = 0; frame < f.length; frame++)
			{
				for (int k = 0; k < f[frame].length; k++)
				{
					// Only images used by this animation are placed in v; the other slots stay
					// null.
					int imgID = (int) (((f[frame][k]) >> 28) & (0x000003FF));
                    if (imgID >= v.size())
                        v.setSize(imgID + 1);
                    if (colorPalette[pack]==null)
            			v.setElementAt(sprites[pack][imgID], imgID);
                    else
                    {
                		// With a palette, the base image is fetched from the ImagePack rather than
                		// from sprites, so it can be recoloured for each palette entry.
                		v.setElementAt(animPack.getImage(imgID+"",false,true), imgID);
                    }
				}
			}

			// end/step - 1 equals the number of angles the while loop visits when end is a
			// multiple of step.
			int count = (int) (rotData[i][2]/rotData[i][1])-1;
            // pos counts the base ids already in the package. The b-th new image becomes id pos +
            // b: with pos 12 and l 3, the third new image fills v2 slots 6 to 8 and later sprite
            // slots 42 to 44, which is 14 * 3.
            int pos=sprites[pack].length/l;
			long res[][][];
			res = new long [count][][];
			angle = rotData[i][1];
			int ang=0;
			while (angle < rotData[i][2])
			{
				res [ang] = new long [f.length][];
				for (int frame = 0; frame < f.length; frame++)
				{
					res [ang] [frame] = new long [f [frame].length];
					for (int k = 0; k < f [frame].length; k++)
					{
						long kf = f [frame] [k];
						// Coordinates are stored with a bias of 8000 in 14 bits, so they range
						// from -8000 to 8383.
						int x = (int) (kf & 0x00003FFF) - 8000;
						int y = (int) ((kf >> 14) & 0x00003FFF) - 8000;
						int id = (int) (((kf) >> 28) & (0x000003FF));
                        // Only angles below 90 create new images; every other branch reuses an
                        // original or an earlier rotated image with a flip or rotate transform.
                        if (angle < 90)
                        {
							// an image already used in an earlier frame is not rotated again
							found = false;
							int t = 0;
							// t ends one past the frame where the image was found, so res[ang][t -
							// 1][angle2] below is the keyframe that already rotated that image.
							while (t < frame && found == false)
							{
								for (int j = 0; (j < f [t].length) && (found == false); j++)
								{
									if (((int) (((f [t] [j])>> 28) & (0x000003FF))) == id)
									{
										found = true;
										angle2=j;
									}
								}
								t++;
							}

							if (!found)
							{
                                // The image is rotated once; with a palette, one recoloured copy
                                // per palette entry is added in palette order, so each new id owns
                                // l consecutive slots.
                                if (colorPalette[pack]==null)
                                {
                                    v2.addElement(ImageProcessor.rotateImage((Image) v.elementAt(id), angle, x, y, false));
                                    id = v2.size() - 1;
                                }
                                else
                                {
                                    Image temp = ImageProcessor.rotateImage((Image) v.elementAt(id), angle, x, y, true);
                                    // Each palette entry times 4 indexes a group of four values in
                                    // ImagePack.trueColor.
                                    int color = colors[0]*4;
                		            v2.addElement( ImageProcessor.changeImageColor(temp,ImagePack.trueColor[color],
                                                                                   ImagePack.trueColor[color+1],
                                                                                   ImagePack.trueColor[color+2],
                                                                                   ImagePack.trueColor[color+3],true));
                                    id = (v2.size()-1)/l;
                                    for (int i2=1;i2<colors.length;i2++)
                                    {
                                        color=colors[i2]*4;
                        		        v2.addElement( ImageProcessor.changeImageColor(temp,ImagePack.trueColor[color],
                                                                                   ImagePack.trueColor[color+1],
                                                                                   ImagePack.trueColor[color+2],
                                                                                   ImagePack.trueColor[color+3],true));
                                    }
                                }
								// The position comes from ImageProcessor.pMin as it stands after
								// rotateImage, re-biased by 8000.
								x = ImageProcessor.pMin.x + 8000;
								y = ImageProcessor.pMin.y + 8000;
							}
							else
							{
								// For a reused image only the position is recomputed: its four
								// corners are rotated about the origin and the top-left of their
								// bounding box becomes the new offset.
								Image tempimg = ((Image) v.elementAt(id));
								points [0].mem (x, y);
								points [1].mem (points [0].x + tempimg.getWidth(), points [0].y);
								points [2].mem (points [1].x, points [1].y + tempimg.getHeight());
								points [3].mem (points [0].x, points [2].y);
								Point.rotatePoly (points, points, angle);
								Point.minMaxPoint (points, pMin, pMax);

								// This id was stored with pos already added, so the offset at the
								// end of the loop is skipped for it.
								id = (int) (((res [ang] [t - 1] [angle2]) >> 28) & (0x000003FF));
								x = pMin.x + 8000;
								y = pMin.y + 8000;
							}
							// The variable width carries the transform code packed into bits
							// 38-40; 0 means the image is drawn as stored.
							width = 0;
						}
						else if (angle == 180 - rotData[i][1])
						{
							Image tempimg = ((Image) v.elementAt(id));
							id = (int) (((f [frame] [k]) >> 28) & (0x000003FF));
							pMin.x = -x - tempimg.getWidth();
							pMin.y = y;
							width = 2;
							x = pMin.x + 8000;
							y = pMin.y + 8000;
						}
                        else if (angle==270-rotData[i][1])
                        {
            				Image tempimg = ((Image) v.elementAt(id));
							id = (int) (((f [frame] [k]) >> 28) & (0x000003FF));
                            pMin.y=-x-tempimg.getWidth();
                            pMin.x=-y-tempimg.getHeight();
                            width=7;
                            x = pMin.x+8000;
                            y = pMin.y+8000;
                        }
                        else if (angle == 270)
						{
							Image tempimg = ((Image) v.elementAt(id));

							points [0].mem (x, y);
							points [1].mem (points [0].x + tempimg.getWidth(), points [0].y);
							points [2].mem (points [1].x, points [1].y + tempimg.getHeight());
							points [3].mem (points [0].x, points [2].y);
							Point.rotatePoly (points, points, angle);
							Point.minMaxPoint (points, pMin, pMax);

							id = (int) (((f [frame] [k]) >> 28) & (0x000003FF));
							width = 6;
							x = pMin.x + 8000;
							y = pMin.y + 8000;
						}
						else if (angle >= 90 && angle < 180 - rotData[i][1])
						{
                            // mirrored copy of the frame rotated by (180 - angle)
                            angle2=180-angle;

							int x2 = (int) res [angle2/rotData[i][1]-2][frame] [k];
							int y2 = (int) ((res[angle2/rotData[i][1]-2][frame] [k] >> 14));
							id = (int) (((res[angle2/rotData[i][1]-2][frame] [k]) >> 28) & (0x000003FF));
							// (id - pos) * l turns the stored id back into the first v2 slot of
							// that rotated image, whose width is needed for the flip.
							Image tempimg =((Image) v2.elementAt((id-pos)*l));
                            pMin.x = -((int) (x2 & 0x00003FFF) - 8000) - tempimg.getWidth();
							pMin.y = (int) (y2 & 0x00003FFF) - 8000;
							width=2;
							x = pMin.x + 8000;
							y = pMin.y + 8000;
						}
						else if (angle>170&&(angle<270-rotData[i][1]))
                        {
                            // transposed copy of the frame rotated by (270 - angle)
                            angle2=270-angle;
            				Image temp;
                            int x2,y2;
							x2 = (int) res [angle2/rotData[i][1]-2][frame] [k];
							y2 = (int) ((res[angle2/rotData[i][1]-2][frame] [k] >> 14));
							id = (int) (((res[angle2/rotData[i][1]-2][frame] [k]) >> 28) & (0x000003FF));
							temp =((Image) v2.elementAt((id-pos)*l));
                            pMin.y = -((int) ((x2 & 0x00003FFF)-8000) ) - temp.getWidth();
							pMin.x = -(int) (((y2& 0x00003FFF) - 8000)) - temp.getHeight();
							width=7;
							x = pMin.x + 8000;
							y = pMin.y + 8000;
                        }
                        else
						{
							Image tempimg = ((Image) v.elementAt(id));
							points [0].mem (x, y);
							points [1].mem (points [0].x + tempimg.getWidth(), points [0].y);
							points [2].mem (points [1].x, points [1].y + tempimg.getHeight());
							points [3].mem (points [0].x, points [2].y);
							Point.rotatePoly (points, points, angle);
							Point.minMaxPoint (points, pMin, pMax);

							id = (int) (((res [(angle-270)/rotData[i][1]-1] [frame] [k]) >> 28) & (0x000003FF));
							width = 6;
							x = pMin.x + 8000;
							y = pMin.y + 8000;
						}

						if (angle < 90 && found == false)
						{
							id+=pos;
						}
						// The result repacks id, biased x and y, and the transform; bits 58-63 are
						// left 0, so hasCollisionRect reports a rectangle for these frames.
						long resn = ((long) id & (long) 0x000003FF) << 28;
						resn |= ((long) x & 0x00003FFF) | (((long) y & (long) 0x00003FFF) << 14) | ((long) (width & 0x7L) << 38);
						res[ang][frame][k] = resn;
					}
				}
               ang++;
				angle+=rotData[i][1];
			}
			// the rotated animations are inserted right after the source animation
			long temp[][][] = animationData[pack];
			long resConverted[][][] = new long [temp.length + res.length][][];
			byte delayConverted[][] =  new byte [temp.length+res.length][];

			int tempn = 0;

			for (int tempn2 = 0; tempn2 < resConverted.length; tempn2++)
			{
				resConverted[tempn2] = animationData[pack][tempn];
				// Every copy shares the source animation's delay array.
				delayConverted[tempn2] =delays[pack][tempn];
				if (tempn==anim)
				{
					for (int n2 = 0; n2 < res.length; n2++){
                        tempn2++;
						resConverted[tempn2] = res [n2];
						delayConverted[tempn2] = delays[pack][tempn];
					}
				}
				tempn++;
			}
			animationData [pack] = resConverted;
			delays[pack] = delayConverted;

			// The new sprite array keeps the old images in place and appends v2, matching the ids
			// pos + b assigned above.
			Image tempimg [] = new Image [sprites [pack].length + v2.size()];
			int i3 = 0;
			int n3 = 0;
			while (i3 < sprites[pack].length)
			{
				tempimg [n3] = sprites[pack] [i3];
				i3++;
				n3++;
			}

			int n2 = 0;
			while (n2 < v2.size())
			{
				tempimg [n3] = (Image) v2.elementAt(n2);
				n2++;
				n3++;
			}
			sprites [pack] = tempimg;
			v2.removeAllElements();
		}

		v.removeAllElements();
		ImageProcessor.deinit();
		Core.gc();
	}

	/**
	 * Replaces the animation with frames built by turning its first frame through step, 2*step and
	 * onward up to the end angle; its other frames are dropped. Unlike createRotatedAnim, the
	 * branch thresholds 170, 260-269 and 270 are fixed instead of being derived from the step.
	 */
	public static void convertAnim (int convData [][], ImagePack animPack)
	{
		ImageProcessor.init();
		Vector v = new Vector();
		Vector v2 = new Vector();
		Point pMin = new Point();
		Point pMax = new Point();

		Point points [] = new Point [4];
		for (int i = 0; i < points.length; i++)
			points [i] = new Point ();

		for (int i=0;i<convData.length;i++)
		{
			int animId = convData[i][0];
			int pack = animId >> 10;
			int anim = animId & 0x3FF;
			long f[][] = animationData [pack][anim];
            byte []colors=colorPalette[pack];
            int l=(colors==null)?1:colors.length;

			for (int frame = 0; frame < f.length; frame++)
			{
				for (int k = 0; k < f[frame].length; k++)
				{
					int imgID = (int) (((f[frame][k]) >> 28) & (0x000003FF));
                    // setElementAt needs an index inside the vector, so the vector is
                    // grown first.
                    if (imgID >= v.size())
                        v.setSize(imgID + 1);
                    if (colorPalette[pack]==null)
            			v.setElementAt(sprites[pack][imgID], imgID);
                    else
                		v.setElementAt(animPack.getImage(imgID+"",false,true), imgID);
				}
			}

            // New image ids start after the pos base ids already present, as in createRotatedAnim.
            int pos=sprites[pack].length/l;
			// the first frame turned step by step becomes the frames of the animation
			long res[][] = new long [convData[i][2]/convData[i][1]][];
			// Frame n is built at (n + 1) * step degrees, so a step of 10 and an end of 360 give
			// 36 frames at 10 to 360 degrees.
			int angle = convData[i][1];
			for (int frame = 0; frame < res.length; frame++)
			{
				res [frame] = new long [f [0].length];
				for (int k = 0; k < f [0].length; k++)
				{
					long kf = f [0] [k];
					int x = (int) (kf & 0x00003FFF) - 8000;
					int y = (int) ((kf >> 14) & 0x00003FFF) - 8000;
					int id = (int) (((kf) >> 28) & (0x000003FF));
					int transform;
					// Below 90 degrees every keyframe gets a new rotated image; there is no reuse
					// search because only frame 0 is used.
					if (angle < 90)
					{
                        if (colors==null)
                        {
                            v2.addElement(ImageProcessor.rotateImage((Image) v.elementAt(id), angle, x, y, false));
                            id = v2.size() - 1;
                        }
                        else
                        {
                            Image temp = ImageProcessor.rotateImage((Image) v.elementAt(id), angle, x, y, true);
                            int color = colors[0]*4;
                            v2.addElement( ImageProcessor.changeImageColor(temp,ImagePack.trueColor[color],
                                                                           ImagePack.trueColor[color+1],
                                                                           ImagePack.trueColor[color+2],
                                                                           ImagePack.trueColor[color+3],true));
                            id = (v2.size()-1)/l;
                            for (int i2=1;i2<colors.length;i2++)
                            {
                                color=colors[i2]*4;
                                v2.addElement( ImageProcessor.changeImageColor(temp,ImagePack.trueColor[color],
                                                                           ImagePack.trueColor[color+1],
                                                                           ImagePack.trueColor[color+2],
                                                                           ImagePack.trueColor[color+3],true));
                            }
                        }
						x = ImageProcessor.pMin.x + 8000;
						y = ImageProcessor.pMin.y + 8000;
						transform = 0;
					}
					else if (angle == 170)
					{
						Image tempimg = ((Image) v.elementAt(id));
						pMin.x = -x - tempimg.getWidth();
						pMin.y = y;
						id = (int) (((f [0] [k]) >> 28) & (0x000003FF));
						transform = 2;
						x = pMin.x + 8000;
						y = pMin.y + 8000;
					}
					else if (angle >= 260 && angle < 270)
					{
						Image tempimg = ((Image) v.elementAt(id));
						id = (int) (((f [0] [k]) >> 28) & (0x000003FF));
						pMin.y = -x - tempimg.getWidth();
						pMin.x = -y - tempimg.getHeight();
						transform = 7;
						x = pMin.x + 8000;
						y = pMin.y + 8000;
					}
					else if (angle == 270)
					{
						Image tempimg = ((Image) v.elementAt(id));
						points [0].mem (x, y);
						points [1].mem (points [0].x + tempimg.getWidth(), points [0].y);
						points [2].mem (points [1].x, points [1].y + tempimg.getHeight());
						points [3].mem (points [0].x, points [2].y);
						Point.rotatePoly (points, points, angle);
						Point.minMaxPoint (points, pMin, pMax);

						id = (int) (((f [0] [k]) >> 28) & (0x000003FF));
						transform = 6;
						x = pMin.x + 8000;
						y = pMin.y + 8000;
					}
					else if (angle >= 90 && angle < 170)
					{
						// mirrored copy of the frame rotated by (180 - angle)
						int angle2 = 180 - angle;
						long kf2 = res [angle2/convData[i][1]-2] [k];
						id = (int) (((kf2) >> 28) & (0x000003FF));
						Image tempimg = ((Image) v2.elementAt((id-pos)*l));
						pMin.x = -((int) (kf2 & 0x00003FFF) - 8000) - tempimg.getWidth();
						pMin.y = (int) ((kf2 >> 14) & 0x00003FFF) - 8000;
						transform = 2;
						x = pMin.x + 8000;
						y = pMin.y + 8000;
					}
					else if (angle <= 170 || angle >= 260)
					{
						Image tempimg = ((Image) v.elementAt(id));
						points [0].mem (x, y);
						points [1].mem (points [0].x + tempimg.getWidth(), points [0].y);
						points [2].mem (points [1].x, points [1].y + tempimg.getHeight());
						points [3].mem (points [0].x, points [2].y);
						Point.rotatePoly (points, points, angle);
						Point.minMaxPoint (points, pMin, pMax);

						id = (int) (((res [(angle-270)/convData[i][1]-1] [k]) >> 28) & (0x000003FF));
						transform = 6;
						x = pMin.x + 8000;
						y = pMin.y + 8000;
					}
					else
					{
						// transposed copy of the frame rotated by (270 - angle)
						int angle2 = 270 - angle;
						long kf2 = res [angle2/convData[i][1]-2] [k];
						id = (int) (((kf2) >> 28) & (0x000003FF));
						Image tempimg = ((Image) v2.elementAt((id-pos)*l));
						pMin.y = -((int) (kf2 & 0x00003FFF) - 8000) - tempimg.getWidth();
						pMin.x = -((int) ((kf2 >> 14) & 0x00003FFF) - 8000) - tempimg.getHeight();
						transform = 7;
						x = pMin.x + 8000;
						y = pMin.y + 8000;
					}

					// Only ids of new images get the pos offset; the flipped branches keep
					// original or already-offset ids.
					if (angle < 90)
					{
						id+=pos;
					}
					long resn = ((long) id & (long) 0x000003FF) << 28;
					resn |= ((long) x & 0x00003FFF) | (((long) y & (long) 0x00003FFF) << 14) | ((long) (transform & 0x7L) << 38);
					res[frame][k] = resn;
				}
				angle += convData[i][1];
			}
			// The animation keeps its index, so no other animation shifts.
			animationData [pack] [anim] = res;

			// every new frame keeps the delay of the first source frame
			byte frameDelay = delays [pack] [anim] [0];
			delays [pack] [anim] = new byte [res.length];
			for (int n = 0; n < res.length; n++)
				delays [pack] [anim] [n] = frameDelay;

			// The new sprite array keeps the old images in place and appends v2.
			Image tempimg [] = new Image [sprites [pack].length + v2.size()];
			int i3 = 0;
			int n3 = 0;
			while (i3 < sprites[pack].length)
			{
				tempimg [n3] = sprites[pack] [i3];
				i3++;
				n3++;
			}

			int n2 = 0;
			while (n2 < v2.size())
			{
				tempimg [n3] = (Image) v2.elementAt(n2);
				n2++;
				n3++;
			}
			sprites [pack] = tempimg;
			v2.removeAllElements();
		}
		ImageProcessor.deinit();
	}

	// keyframe bits: 0-13 x + 8000, 14-27 y + 8000, 28-37 image, 38-40 transform, 58-63 collision rect
	public static void drawFrame (Graphics g, int x, int y, int animId, int frame, int color, int alignH, int alignV)
	{
		// Draws every keyframe of the frame at (x, y) plus its offset; color is a palette index.
		// HD PNG packages draw a region of a sprite file chosen through animationRects; the others
		// use slot id * l + color, with drawImage for transform 0 and drawRegion over the whole
		// image otherwise.
		int pack = (animId >> 10);
		int anim = (animId & 0x3FF);
		long frameData[] = animationData [pack] [anim] [frame];
		Image dst[] = sprites [pack];
        byte []colors=colorPalette[pack];
        int l=(colors==null)?1:colors.length;

        for (int i = 0; i < frameData.length; i++)
		{
			int posx = x + ((int) ( frameData [i]         & 0x00003FFF) - 8000);
			int posy = y + ((int) ((frameData [i] >> 14) & 0x00003FFF) - 8000);
			int id = (int) (((frameData [i]) >> 28) & (0x000003FF));
			int transform = (int) ((frameData [i] >> 38) & (long) 0x0007);
            int res=id*l;
            // In the HD path an exception is printed and drawing continues with the next keyframe.
            if ((AppCtrl.HD)&&(etoPNG(pack)))
            {
                try
                {
                    int temp[]=animationRects[pack][res];
                    g.drawRegion(dst[temp[0]],temp[1],temp[2],temp[3],temp[4],
                    transform,
                    posx,posy,
                    alignH|alignV);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
		if (transform != 0) {
                id=res+color;
                g.drawRegion (dst [id], 0, 0, dst[id].getWidth(), dst [id].getHeight(), transform, posx, posy, alignH | alignV);
			}
			else {
			    g.drawImage (dst[res+color], posx, posy, alignH | alignV);
			}
		}
	}

	/**
	 * A hidden animation neither draws nor advances.
	 */
	public void draw (Graphics g, int posX, int posY) {
		if (show == false)
			return;

		int frame = currentFrame;
		int animColor = cureAnimColor;

		drawFrame(g, posX, posY, id, frame, animColor, alignH, alignV);


		lastRenderedFrame = frame;
		lastCount = count;

		if (play && globalPlay) {
			int i_id = id;
			// Example: a table delay of 2 and a customDelay of 1 keep a frame on screen for 3
			// draws when autoPlay is on.
			delay = delays [(i_id >> 10)] [(i_id & 0x3FF)] [frame] + customDelay;
			if (autoPlay)
				setNextFrame();
		}
	}

	/**
	 * REVERS steps by -1; unfragmented playback then wraps from frame 0 to the last frame.
	 */
	public void setPlayMode(boolean reversAnimation)
	{
		if (reversAnimation == Animation.NORMAL){
			frameIncrement = 1;
			reversAnim = Animation.NORMAL;
		}
		else{
			frameIncrement = -1;
			reversAnim = Animation.REVERS;
		}
	}

	/**
	 * Playback loops from startFrame to endFrame - 1: start 2 and end 5 give 2, 3, 4, 2; with
	 * playOnce it stops showing frame 5. Steps wrap past the animation's end, so with 8 frames,
	 * start 6 and end 2 give 6, 7, 0, 1, 6.
	 */
	public void setFragment(int startFrame, int endFrame){
		this.startFrame = startFrame;
		currentFrame = startFrame;
		this.endFrame = endFrame;
		fragment = true;
	}

	public void setAlign(int alignH, int alignV){
		this.alignH = alignH;
		this.alignV = alignV;
	}

	public void setNextFrame()
	{
		// count rises on every call; the frame moves when count reaches delay, and count then
		// restarts at 0.
		count++;
		if (count >= delay)
		{
			long anim[][] = animationData [id >> 10] [id & 0x3FF];
			count = 0;
			currentFrame += frameIncrement;
			if (!fragment)
			{
				if (reversAnim == Animation.NORMAL){
					// Past the last frame, playOnce clears play and holds the last frame;
					// otherwise playback wraps to frame 0.
					if (currentFrame >= anim.length){
						if (playOnce){
							play = false;
							currentFrame = anim.length - 1;
						}
						else
							currentFrame = 0;
					}
				}
				else{
					if (currentFrame < 0){
						if (playOnce){
							play = false;
							currentFrame = 0;
						}
						else
							currentFrame = animationData [id >> 10] [id & 0x3FF].length - 1;
					}
				}
			}
			else
			{
				// In a fragment the frame first wraps around the whole animation and is then
				// compared with endFrame.
				if (reversAnim == Animation.NORMAL)
					currentFrame = (currentFrame >= anim.length) ? 0 : currentFrame;
				else
					currentFrame = (currentFrame < 0) ? animationData [id >> 10] [id & 0x3FF].length - 1 : currentFrame;

				if (currentFrame == endFrame){
					if (playOnce){
						play = false;
						currentFrame = endFrame;
					}
					else
						currentFrame = startFrame;
				}
			}
		}
	}

	/**
	 * Width of the frame's bounding box, with palette value 0 converted through getColorId.
	 */
	public static int getWidth (int animId, int frame) {
		return getRect (animId, frame, 0) [2];
	}

	public static int getHeight (int animId, int frame) {
		return getRect (animId, frame, 0) [3];
	}

	public static int getFrameCount (int animId) {
		return animationData [animId >> 10] [animId & 0x3FF].length;
	}
    
	/**
	 * Computes the bounding box of all keyframes relative to the draw origin into the shared rect.
	 * idcolor is a palette value converted to an index, and transforms 4 to 7 swap width and
	 * height.
	 */
	public static int [] getRect (int idanim, int frame, int idcolor)
	{

        int pack = (idanim >> 10);
		int anim = (idanim & 0x000003FF);
		long data[] = animationData [pack] [anim] [frame];

		// Sentinel bounds: a frame without keyframes returns width and height of -19998.
		int xMin = 9999;
		int yMin = 9999;
		int xMax = -9999;
		int yMax = -9999;
        try
        {
            Image img[]= sprites[pack];
            idcolor=getColorId(pack,idcolor);
            int l=(colorPalette[pack]!=null)?colorPalette[pack].length:1;
    		for (int i = 0; i < data.length; i++)
    		{
    			long d = data [i];
    			int x = (int) (d & 0x00003FFF) - 8000;
    			int y = (int) ((d >> 14) & 0x00003FFF) - 8000;
    			int id = (int) (((d) >> 28) & (0x000003FF));

    			int h,w;
                // HD sizes come from the rectangle table, entries 3 and 4 (width and height).
                if ((AppCtrl.HD)&&(etoPNG(pack)))
                {
                    w=animationRects[pack][id*l+idcolor][3];
                    h=animationRects[pack][id*l+idcolor][4];
                }
                else
                {
        			w = img[id*l+idcolor].getWidth();
                    h = img[id*l+idcolor].getHeight();
                }
                
    	        int transform = (int) ((d >> 38) & (long) 0x0007);

    			// transforms turning the image by 90 or 270 degrees swap its sides
    			if ((transform == 5) || (transform == 4)||(transform==7)||(transform==6)){
    				int temp = h;
    				h = w;
    				w = temp;
    			}

    			if (x < xMin)
    				xMin = x;
    			if (y < yMin)
    				yMin = y;

    			if (x + w > xMax)
    				xMax = x + w;
    			if (y + h > yMax)
    				yMax = y + h;
            }
        }
        catch (Exception ex)
        {
            System.out.println("!!! getRect <"+anim+">");
        }

		int xSize = xMax - xMin;
		int ySize = yMax - yMin;

		rect[0] = xMin;
		rect[1] = yMin;
		rect[2] = xSize;
		rect[3] = ySize;
		return rect;
	}

	/**
	 * Union of the per-frame boxes over every frame. xx is the same shared rect array, and each
	 * result is read fully before the next call overwrites it.
	 */
	public static int [] getRect (int id, int color)
	{
		int xMin = 9999;
		int yMin = 9999;
		int xMax = -9999;
		int yMax = -9999;

		for (int i = 0; i < getFrameCount(id); i++)
		{
			int xx[] = getRect (id, i, color);
            
			if (xx[0] < xMin)
				xMin = xx[0];

			if (xx[1] < yMin)
				yMin = xx[1];

			if (xx[0] + xx[2] > xMax)
				xMax = xx[0] + xx[2];

			if (xx[1] + xx[3] > yMax)
				yMax = xx[1] + xx[3];
		}

		int xSize = xMax - xMin;
		int ySize = yMax - yMin;

		rect[0] = xMin;
		rect[1] = yMin;
		rect[2] = xSize;
		rect[3] = ySize;

		return rect;
	}

	/**
	 * Returns 1 only on the first draw of a frame: when the frame changes count returns to 0, and
	 * later draws of that frame store 1, 2 and up in lastCount. A value of 63 in the top six bits
	 * of the first keyframe means the frame has no rectangle.
	 */
	public int hasCollisionRect() {
		if ((lastRenderedFrame == -1) || (lastCount > 0))
			return 0;

		int i_id = id;
		return (((int) ((animationData [(i_id >> 10)] [(i_id & 0x3FF)] [lastRenderedFrame] [0] >>> 58) & (0x0000003F))) != 63) ? 1 : 0;
	}

	/**
	 * Unpacks four bytes from the packed int, lowest byte first into collRect[0]; the byte casts
	 * make them signed, so 200 reads as -56.
	 */
	public int [] getCollisionRect()
	{
		int i_id = id;
		int i_frame = lastRenderedFrame;

        int collID=(int)((animationData [(i_id >> 10)] [(i_id & 0x3FF)] [i_frame] [0]>>>58) & (0x0000003F));

        collRect[0]=(byte)(collisionRects[i_id>>10][collID] & 0x000000FF);
        collRect[1]=(byte)((collisionRects[i_id>>10][collID]>>8) & 0x000000FFL);
        collRect[2]=(byte)((collisionRects[i_id>>10][collID]>>16) & 0x000000FFL);
        collRect[3]=(byte)((collisionRects[i_id>>10][collID]>>>24) & 0x000000FFL);
        
		return collRect;
	}

	/**
	 * Frees every package except 1, 10 and 22, which stay loaded.
	 */
	public static void freeExtData()
	{
		for (int i = 0; i < Animation.numAnimPackages; i++)
		{
            if ((i==10)||(i==22)||(i==1)) continue;
				animationData [i] = null;
				delays [i] = null;
				if (sprites [i] != null){
					// Each image reference is cleared before the array itself is dropped.
					for (int j = 0; j < sprites [i].length; j++)
						sprites [i] [j] = null;
				}
				sprites [i] = null;
				collisionRects [i] = null;
                Animation.colorPalette[i]=null;
                if ((AppCtrl.HD)&&(etoPNG(i)))
                {
                    animationRects [i] = null;
                }

		}
		Core.gc();
	}

	/**
	 * Releases all tables of one package; it must be loaded again with init before use.
	 */
	public static void freeData(int i)
	{
            animationData [i] = null;
			delays [i] = null;
			if (sprites [i] != null){
				for (int j = 0; j < sprites [i].length; j++)
					sprites [i] [j] = null;
		    }
			sprites [i] = null;
			collisionRects [i] = null;
            colorPalette[i]=null;
            if ((AppCtrl.HD)&&(etoPNG(i)))
            {
                animationRects [i] = null;
            }
            Core.gc();
    }

	/**
	 * Restores playback defaults; id, startFrame, endFrame, alignment and colour are kept.
	 */
	public void reset()
	{
		currentFrame = 0;
		delay = 1;
		lastRenderedFrame = -1;
		customDelay = 0;
		lastCount = 0;
		count = 0;
		frameIncrement = 1;
		autoPlay = true;
		show = true;
		play = true;
		needFastChange = false;
		fragment = false;
		reversAnim = false;
		playOnce = false;
	}

	/**
	 * Returns the image of the frame's last keyframe; colorID is a palette value, and 0 selects
	 * index 0 without a lookup.
	 */
	public static final Image getImage(int id, int frame, int colorID)
	{
		int i_id = id;
		long r [] = animationData [i_id >> 10] [i_id & 0x3FF] [frame];
		int imgID = (int) (((r [r.length - 1]) >> 28) & (0x000003FF));
        int l=1,res=0;
        int temp = i_id>>10;
        if (colorPalette[temp]!=null)
            l=colorPalette[temp].length;
        if (colorID!=0)
        {
            res=getColorId(temp,colorID);
        }
		return sprites [i_id >> 10] [l*imgID+res];
	}

	/**
	 * Returns the index of the first palette entry equal to colorID, or 0 when there is no palette
	 * or no match, so unknown values fall back to the first colour.
	 */
	public static final int getColorId(int packId, int colorID){
		if (colorPalette[packId]==null) return 0;
		for (int i=0;i<colorPalette[packId].length;i++)
			if (colorID==colorPalette[packId][i])
				return i;
		return 0;
	}

	/**
	 * Stores the palette index so draw can pass it straight to drawFrame.
	 */
	public final void setColor(int colorID)
	{
		cureAnimColor=getColorId(id >> 10,colorID);
	}
    
    /**
     * True for the package ids listed in spisok, which select the HD PNG path.
     */
    private static boolean etoPNG(int pack)
    {
        for (int i=0;i<spisok.length;i++)
        {
            if (pack==spisok[i]) return(true);
        }
        return(false);
    }
}
