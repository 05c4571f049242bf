package com.jalrorel.game.yumsters.free;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Builds PNG images on demand from a packed stream that holds only raw IDAT data, size, and
 * palette chunk per key.
 */
class ImagePack {

	private static final boolean DEBUG = false;

	private static int[] crcTable;

	public static byte[] color = {
				0x0a,0x0a,0x0a,0,0,0x8,0xa,0x2,0,0x9,0,0x1,0xa,0x7,0,0,0x8,0,
				0xa,0x2,0xa,0,0,0,0xa,0xa,0,0,0x7,0x9,0xa,0x2,0x7,0xa,0x7,0x1,
				0xa,0x8,0x7,0,0xa,0x7,0xa,0x2,0xa,0x7,0x7,0,0xa,0xa,0x6,0x1,
				0x4
	};

	public static int[] trueColor = {
				0xFF, 0xFF, 0xFF,  0,     0,    0xCC,
				0xFF,    2,    0,  0xE6,   0,    1,
				0xFF, 0xB2,   0,     0,  0xCC,   0,
				0xFF,    2,   0xFF,   0,    0,    0,
				0xFF, 0xFF,   0,     0,
				};

	public byte[] cureColorArr;

	private boolean 		fInit = false;

	private Hashtable		itemsPWH = new Hashtable();
	private Hashtable		itemsIDAT = new Hashtable();
	private Hashtable		itemsCRC = new Hashtable();
	private byte[][]		basePaletteChunk;
	// current or root !!!
	private byte[][]		currentPaletteChunk;

	/**
	 * Parsing of the input stream.<br>
	 * Reads out list:<br>
	 * Key : Palette number (-1 without palette) : Width : Height
	 * 
	 */
	ImagePack(InputStream is)
	{
		DataInputStream dis=new DataInputStream(is);

		try {
			// 1. Signature
			if (dis.readInt() != 0x4847494D) {
				System.out.println("ERROR: (ImagePack) incorrect file, signature error...");
				// An early return leaves fInit false and every table empty, so getImage returns
				// null for any name.
				return ;
			}

			// 2. Version
			byte []version = new byte[] {0,0,0,0};
			dis.read(version);
			// Only format 6 is accepted; the other three version bytes are only printed.
			if(version[3]!=6)
			{
				System.out.println("ERROR: (ImagePack) incorrect file format, packer version "+version[0]+"."+version[1]+"."+version[2]);
				return ;
			}

			// keys
			int i;
			short entries = dis.readShort();
			String []key = new String[entries];
			for(i=0;i<entries;i++)key[i]=dis.readUTF();

			// palettes
			int palettesCount = dis.readShort()+1;
			int colorCount[] = new int[palettesCount];
			for(i=0;i<palettesCount;i++)colorCount[i]=readPackShort(dis);
			int palettes = palettesCount-1;

			basePaletteChunk = new byte[palettes][];
			currentPaletteChunk = new byte[palettes][];
			for(i=0;i<palettes;i++){
				int size = dis.readShort();
				byte[] colors = new byte[size];
				dis.readFully(colors);
				basePaletteChunk[i] = colors;
				currentPaletteChunk[i] = new byte[colors.length];
				System.arraycopy(basePaletteChunk[i], 0, currentPaletteChunk[i], 0, basePaletteChunk[i].length);
			}

			int counter = 0, non_palette = 0;

			// Entries come grouped by palette. With colorCount {2,1,3}, entries 0-1 use palette 0,
			// entry 2 palette 1, and entries 3-5 get -1.
			for(i=0;i<entries;i++)
			{
				int []item = new int[3];
				item[0] = counter<(palettesCount-1)?counter:-1;
				item[1] = readPackShort(dis);
				item[2] = readPackShort(dis);
				
				itemsPWH.put(key[i], item);

				non_palette++;
				if(non_palette>=colorCount[counter])
				{
					counter++;
					non_palette=0;
				}
			}

			for(i=0;i<entries;i++)
			{
				int size = readPackShort(dis);
				byte []imageBuffer = new byte[size];
				dis.readFully(imageBuffer);
				
				itemsIDAT.put(key[i], imageBuffer);
			}

			dis.close();

			Core.gc();

			// CRCs are computed once here, so these IHDR and IDAT bytes must stay identical to the
			// ones getImage builds.
			for(i=0;i<entries;i++)
			{
				ByteArrayOutputStream ihdrBAOS = new ByteArrayOutputStream();
				DataOutputStream ihdrDOS = new DataOutputStream(ihdrBAOS);
				int item[] = (int [])itemsPWH.get(key[i]);

				ihdrDOS.writeInt(0x49484452);
				ihdrDOS.writeInt(item[1]);
				ihdrDOS.writeInt(item[2]);
				if(item[0]>=0)
					ihdrDOS.writeInt(0x08030000);
				else
					ihdrDOS.writeInt(0x08060000);
				ihdrDOS.writeByte(0x00);

				ihdrDOS.close();
				byte []ihdr = ihdrBAOS.toByteArray();

				ihdrBAOS.close();
				ihdrBAOS = null;
				ihdrDOS = null;

				ByteArrayOutputStream idatBAOS = new ByteArrayOutputStream();
				DataOutputStream idatDOS = new DataOutputStream(idatBAOS);

				idatDOS.writeInt(0x49444154);
				idatDOS.write((byte[])itemsIDAT.get(key[i]));

				idatDOS.close();
				byte []idat = idatBAOS.toByteArray();

				idatBAOS.close();
				idatBAOS=null;
				idatDOS=null;

				int CRC[] = new int[2];

				// A PNG chunk CRC covers the type and data but not the length field.
				CRC[0] = calculateCRC32(ihdr, 0, ihdr.length);
				CRC[1] = calculateCRC32(idat, 0, idat.length);

				itemsCRC.put(key[i], CRC);
			}

			Core.gc();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		fInit = true;
	}

	/**
	 *
	 *  Creates image by his 'name'
	 *
	 */
	Image getImage(String name)
	{
		return getImage(name, false, false);
	}

	/**
	 *  Return Image with changing transp coeff.
	 *
	 *  @return can return null if some error occured
	 */
	Image getImageAlpha(String name, int coeff) {
		int[] item = (int []) itemsPWH.get(name);
		// 0:palette;1:width;2:height
		if (item[0] >= 0) {
			currentPaletteChunk[item[0]] =
					paletteAHSL(basePaletteChunk[item[0]], coeff);
		}

		Image img = getImage(name, false, false);

		if (item[0] >= 0) {
			currentPaletteChunk[item[0]] = basePaletteChunk[item[0]];
		}

		return img;
	}// getImageAlpha()

	/**
	 *
	 * Creates image by his 'name'
	 *
	 * @param name the resource name to get image for
	 * @param remove do we remove resource from pack after getting it
	 * @param root should we use base palette
	 */
	Image getImage(String name, boolean remove, boolean root)
	{
		if(itemsIDAT.containsKey(name))
		{
			int item[] = (int [])itemsPWH.get(name);
			int CRC[]  = (int [])itemsCRC.get(name);

			try
			{
				// Step 1:
				//[IHDR]
				ByteArrayOutputStream ihdrBAOS = new ByteArrayOutputStream();
				DataOutputStream ihdrDOS = new DataOutputStream(ihdrBAOS);

				ihdrDOS.writeInt(0x49484452);
				ihdrDOS.writeInt(item[1]);
				ihdrDOS.writeInt(item[2]);
				// Bit depth 8, with colour type 3 (palette index) or 6 (RGBA), then compression
				// and filter 0.
				if(item[0]>=0)
					ihdrDOS.writeInt(0x08030000);		// palettes
				else
					ihdrDOS.writeInt(0x08060000);		// without palette
				ihdrDOS.writeByte(0);

				ihdrDOS.close();
				byte []ihdr = ihdrBAOS.toByteArray();

				ihdrBAOS.close();
				ihdrBAOS = null;
				ihdrDOS = null;

				// Step 2:
				//[IDATA]
				ByteArrayOutputStream idatBAOS = new ByteArrayOutputStream();
				DataOutputStream idatDOS = new DataOutputStream(idatBAOS);

				idatDOS.writeInt(0x49444154);
				idatDOS.write((byte[])itemsIDAT.get(name));

				idatDOS.close();
				byte []idat = idatBAOS.toByteArray();

				idatBAOS.close();
				idatBAOS=null;
				idatDOS=null;
				
				// Step 3:
				// Creates justly png
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				DataOutputStream pngDOS = new DataOutputStream(png);

				pngDOS.writeInt(0x89504e47);
				pngDOS.writeInt(0xd0a1a0a);
				// IHDR data length: width 4 + height 4 + four one-byte fields + interlace 1 = 13.
				pngDOS.writeInt(13);
				pngDOS.write(ihdr);
				pngDOS.writeInt(CRC[0]);
				if(item[0]>=0)
				{
					if(!root)
					{
						// Palette chunks are kept complete (length, type, data, CRC), so they are
						// written as is.
						pngDOS.write(currentPaletteChunk[item[0]]);
					}
					else
						pngDOS.write(basePaletteChunk[item[0]]);
				}
				// The length excludes the 4 type bytes that idat carries in front of the data.
				pngDOS.writeInt((((byte[])itemsIDAT.get(name)).length));
				pngDOS.write(idat);
				pngDOS.writeInt(CRC[1]);
				// IEND has no data, so its length is 0 and its CRC is a fixed value.
				pngDOS.writeInt(0);
				pngDOS.writeInt(0x49454e44);
				pngDOS.writeInt(0xae426082);

				pngDOS.close();
				byte []pngArr = png.toByteArray();

				png.close();
				png = null;
				pngDOS = null;

				Image img= Image.createImage(pngArr,0,pngArr.length);

				if(remove)
				{
					itemsPWH.remove(name);
					itemsIDAT.remove(name);
					itemsCRC.remove(name);
				}

				// Progress is kept in 1/1024 percent. With loadPercent 10 over 5 images, loadCoeff
				// is 2048 and each image adds 2 percent.
				Game.cureLoad +=Game.loadCoeff;

				if(Game.cureLoad>1024)
				{
					Game.curePercent+=Game.cureLoad/1024;
					Game.cureLoad%=1024;

					Game.redrawScreen();
				}

				return img;
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			return null;

		}
		else {
			return null;
		}
	}

	/**
	 * Create frames with this prefix
	 *
	 * @param prefix prefix of the frame resource
	 * @return array of Images
	 */
	Image[] getFrames(String prefix) {

        return getFrames(prefix, false);
	}

	/**
	 * Create frames with this prefix
	 *
	 * @param prefix prefix of the frame resource
     * @param remove remove or not resource from hash after retrieving Image
	 * @return array of Images
	 */
	Image[] getFrames(String prefix, boolean remove) {

		int num = 0;
		while(itemsIDAT.containsKey(prefix+num)) num++;

		int arrSize = num;
		if (cureColorArr != null) {
			arrSize *= cureColorArr.length;
		}

		// This check comes before the division by imArr.length below.
		if (num == 0) return null;

		// With colour variants the array is frame-major: frame i, variant c lands at
		// i*cureColorArr.length + c.
		Image[] imArr = new Image[arrSize];
		int count = 0;

		int tmpColorIndex = 0;

		Game.cureLoad = 0;
		Game.loadCoeff = (Game.loadPercent<<10) / imArr.length;

		if (cureColorArr != null) {

			int[] item;
			for (int i=0; i<num; i++) {
				item = (int [])itemsPWH.get(prefix+i);
				tmpColorIndex = 0;


				while (tmpColorIndex < cureColorArr.length) {
					//change palette...
					int colCureIndex = cureColorArr[tmpColorIndex];
					// Id 0 means the base palette, and the last index of color means alpha using
					// the final byte of color. Any other id tints through paletteHSL. Every frame
					// must have a palette here.
					if (colCureIndex != 0 && colCureIndex != color.length-1) {
						currentPaletteChunk[item[0]] =
							paletteHSL(basePaletteChunk[item[0]], colCureIndex);
					} else if (colCureIndex == color.length-1) {
						currentPaletteChunk[item[0]] =
							paletteAHSL(basePaletteChunk[item[0]], color[color.length-1]);
					} else {
						//if zero - root col
						currentPaletteChunk[item[0]] = basePaletteChunk[item[0]];
					}

					// The palette set by the last variant stays current for later getImage calls.
					imArr[count] = getImage(prefix+i, false, false);
					count++;
					tmpColorIndex++;
				}

				if (remove) {
					itemsPWH.remove(prefix+i);
					itemsIDAT.remove(prefix+i);
					itemsCRC.remove(prefix+i);
				}
			}
		} else {
			for (int i=0; i<num; i++) {
				imArr[i] = getImage(prefix+i, remove, false);
			} // for
		}// else

		return imArr;
	} // getFrames()

	/**
     * Clear resources from hash
	 * @param name the resource key (name)
	 */
	void deleteImageFromHash(String name){
		itemsPWH.remove(name);
		itemsIDAT.remove(name);
	}

	/**
     * Clear resources from hash
	 * @param pattern the pattern of resource keys (prefix)
	 */
	void deleteFramesFromHash(String pattern) {
		int num = 0;
		while(itemsIDAT.containsKey(pattern+num))  {
			itemsPWH.remove(pattern+num);
			itemsIDAT.remove(pattern+num);
			num++;
		}
	}


	/**
	 * Seven bits per byte, low group first; a set high bit means more bytes follow. Bytes 0x85
	 * 0x02 give 5 | 2<<7 = 261.
	 */
	static int readPackShort(DataInputStream dis) throws IOException
	{
		int ret = (int)dis.readByte();
		if((ret&128) == 0)return ret;
		return ret&127|readPackShort(dis)<<7;
	}

	/**
	* Make the table for a fast CRC.
	*/
	private static final void makeCrcTable() {
		// The reflected CRC-32 polynomial used by PNG, built on first use.
		crcTable = new int[256];

	  	int c = 0;

		for (int n=0;n<256;n++) {
			c = n;
			for (int k=0;k<8;k++) {
				if ( ( (c & 1)!=0 ) ) {
					c = 0xedb88320 ^ (c >>> 1);
				} else {
					c = (c>>>1);
				}
			}
			crcTable[n] = c;
		}
	}

	/**
	* Compute the CRC of the bytes buf[off..off+len-1]--the CRC
	* is initialized to all 1's, and the returned value
	* is the 1's complement of the final running CRC.
	*/

	private static final int calculateCRC32(byte []buf, int off, int len)
	{
		int c = 0xFFFFFFFF;
		int n;

		if (crcTable==null) {
			makeCrcTable();
		}

		for(n=off; n < off+len; n++) {
			int x,y;
			x = c;
			// The mask removes the sign extension of the byte.
			y = crcTable[(x ^ buf[n]) & 0xff];
			c =  y ^ (c>>>8);
		}
		return(c ^ 0xFFFFFFFF);
	}

	/**
	 * change image palette Hue Saturation and Lightness
	 * @param buf source palette bytes
	 * @param coeff color number
	 * @return new palette
	 */
	public static byte[] paletteHSL(byte[] buf, int coeff) {

		byte [] arr = new byte[buf.length];
		byte [] rgb = new byte[3];

		System.arraycopy(buf, 0, arr, 0, buf.length);

		// l is the palette data length from the chunk's length field; RGB triples start after the
		// 8-byte length and type.
		int l = ((buf[0] & 0xff) << 24 | (buf[1] & 0xff) << 16 |
				 (buf[2] & 0xff) << 8  | (buf[3] & 0xff) << 0);

		int i=8;

		for (; i<8+l; i+=3) {
			getColor(buf, i, coeff, rgb);
			arr[i] = rgb[0];
			arr[i+1] = rgb[1];
			arr[i+2] = rgb[2];
		}

		// The CRC covers the type and data at offsets 4 to l+7 and is stored at l+8, so buf must
		// hold at least l+12 bytes.
		int crc = calculateCRC32(arr, 4, l+4);

		// CRC follows the chunk data
		arr[l+8] = (byte)(crc >>> 24);
		arr[l+9] = (byte)(crc >>> 16);
		arr[l+10] = (byte)(crc >>> 8);
		arr[l+11] = (byte)(crc);

		return arr;
	}

	/**
	 * set tRNS Hue Saturation and Lightness
	 * @param buf source palette bytes
	 * @param coeff color number
	 * @return new palette with tRNS
	 */
	public static byte[] paletteAHSL(byte[] buf, int coeff) {

		int l = ((buf[0] & 0xff) << 24 | (buf[1] & 0xff) << 16 |
				 (buf[2] & 0xff) << 8 | (buf[3] & 0xff) << 0);

		int size = l / 3;

		// The PLTE chunk takes l+12 bytes, followed by a tRNS chunk of size+12 bytes holding one
		// alpha per colour.
		byte [] arr = new byte[4 + l + 8 + 8 + size + 4];

		{
			// The 0xFF fill makes every alpha start opaque.
			for (int i=0; i<arr.length; i++) arr[i] = (byte)0xFF;
		}// for

		System.arraycopy(buf, 0, arr, 0, buf.length);
		//!crc
		int crc = calculateCRC32(arr, 4, l+4);
		arr[l+8] = (byte)(crc >>> 24);
		arr[l+9] = (byte)(crc >>> 16);
		arr[l+10] = (byte)(crc >>> 8);
		arr[l+11] = (byte)(crc);

		//!tRNS
		arr[l+12] = (byte)(size >>> 24);
		arr[l+13] = (byte)(size >>> 16);
		arr[l+14] = (byte)(size >>> 8);
		arr[l+15] = (byte)(size);
		arr[l+16] = 0x74;
		arr[l+17] = 0x52;
		arr[l+18] = 0x4e;
		arr[l+19] = 0x53;

		// alpha values
		int i=8+l+12;
		for (; i<8+l+12+size; i++) {
			// Each 255 becomes 255/coeff, so coeff 4 gives 63. coeff 0 throws ArithmeticException,
			// and coeff 255 or more leaves alpha opaque.
			if (arr[i] != 0 && (arr[i] & 0xff) > coeff) {
				arr[i] = (byte)((arr[i] & 0xff) / (coeff));
			}
		}//for

		crc = calculateCRC32(arr, l+16, size+4);
		arr[i] = (byte)(crc >>> 24);
		arr[i+1] = (byte)(crc >>> 16);
		arr[i+2] = (byte)(crc >>> 8);
		arr[i+3] = (byte)(crc);

		return arr;
	}

	/**
	 * Get new palette color
	 * @param buf byte array for changing
	 * @param offset start point
	 * @param colorId color id
	 * @param out new color
	 */
	private static final void getColor(byte[] buf,
						  int offset, int colorId, byte[] out) {
		// Four bytes per id: tenths multipliers for R, G and B, then the source channel. Id 1
		// {0,8,10,2} reads blue and gives R 0, G blue*8/10, B blue.
		int index = colorId * 4;
		int temp;

		for (int i=out.length-1; i>=0; i--) {
			temp = (buf[offset +
					color[index+3]] & 0xff) * color[index+i] / 10;
			// The clamp only applies when a multiplier exceeds 10.
			out[i] = (temp <= 255)?(byte)temp:(byte)255;
		}
	}
}
