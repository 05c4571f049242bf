/*
 * Keeps a mutable copy of an image's pixels as packed ARGB ints, edits that copy in place, and
 * rebuilds a drawable image from it. The editing methods clipMask, changeAlpha and changeColor
 * rewrite imgARGB and then recreate outImg, so drawARGBOut shows the edited pixels while
 * drawARGBIn draws the source img, which these edits never write to. restoreImg and changeImg
 * re-read pixels from img into the same buffer, which discards earlier edits.
 */
package com.jalrorel.game.yumsters.free;

public class ARGBImg
{
    /**
     * Row-major pixel buffer with row stride imgW; pixel (x, y) sits at index y * imgW + x.
     */
    int[] imgARGB;
    Image img;
    int imgW;
    int imgH;
    // Anchor flags combined when drawing
    int aH = 16;
    int aV = 4;
    /**
     * Rebuilt from imgARGB after every edit.
     */
    Image outImg;

    public ARGBImg( int size )
    {
        imgARGB = new int[size];
    }

    public ARGBImg( Image img )
    {
        this.img = img;
        imgW = this.img.getWidth();
        imgH = this.img.getHeight();
        imgARGB = new int[imgW * imgH];
        this.img.getRGB( imgARGB, 0, imgW, 0, 0, imgW, imgH );
        outImg = ImageProcessor.createRGBImage( imgARGB, imgW, imgH, true );
    }

    /**
     * The caller chooses the buffer size, which must be at least width times height for getRGB to
     * fit; a larger buffer lets changeImg later load a bigger image into it.
     */
    public ARGBImg( Image img, int size )
    {
        this.img = img;
        imgW = this.img.getWidth();
        imgH = this.img.getHeight();
        imgARGB = new int[size];
        this.img.getRGB( imgARGB, 0, imgW, 0, 0, imgW, imgH );
        outImg = ImageProcessor.createRGBImage( imgARGB, imgW, imgH, true );
    }

    public final void drawARGBOut( Graphics g, int x, int y )
    {
        g.drawImage( outImg, x, y, aH | aV );
    }

    public final void drawARGBIn( Graphics g, int x, int y )
    {
        g.drawImage( img, x, y, aH | aV );
    }

    public final void clipMask( ARGBImg mask, int x, int y )
    {
        // Centers the mask on (x, y); e.g. an 8x8 mask placed at (2, 2) starts at (-2, -2), so qX
        // = qY = 2 skip the first two mask rows and columns and writing begins at (0, 0).
        x -= mask.imgW / 2;
        y -= mask.imgH / 2;

        if( ( x < imgW ) && ( y < imgH ) )
        {
            int qX = 0;
            int qY = 0;
            int dxMax = mask.imgW;
            int dyMax = mask.imgH;

            if( x < 0 )
            {
                qX = -x;
            }

            if( y < 0 )
            {
                qY = -y;
            }

            // dxMax and dyMax are end bounds in mask coordinates, shrunk so that writes stop at
            // the right and bottom edges of this image.
            if( imgW - x < dxMax )
            {
                dxMax = imgW - x;
            }

            if( imgH - y < dyMax )
            {
                dyMax = imgH - y;
            }

            if( x < 0 )
            {
                x = 0;
            }

            if( y < 0 )
            {
                y = 0;
            }

            for( int j = qY; j < dyMax; j++ )
            {
                int drawP = imgW * ( y++ );
                int qP = x;
                int qP2 = ( mask.imgW * j );

                for( int i = qX; i < dxMax; i++ )
                {
                    // The qP++ inside the index moves to the next destination column after the
                    // read; the mask can only lower a pixel's alpha, never raise it.
                    imgARGB[( drawP + qP )] = changeARGB( imgARGB[( drawP + qP++ )], mask.imgARGB[( qP2 + i )] );
                }
            }

            outImg = ImageProcessor.createRGBImage( imgARGB, imgW, imgH, true );
        }
    }

    /**
     * The alpha goes into the red channel because changeARGB reads mask strength from red; alpha
     * 64 caps every pixel's alpha at 255 - 64 = 191.
     */
    public final void changeAlpha( int alpha )
    {
        alpha = ( ( alpha & 255 ) << 16 );
        alpha = ( alpha + ( 255 << 24 ) + ( 255 << 8 ) + 255 );

        for( int i = ( ( imgW * imgH ) - 1 ); i >= 0; i-- )
        {
            imgARGB[i] = changeARGB( imgARGB[i], alpha );
        }

        outImg = ImageProcessor.createRGBImage( imgARGB, imgW, imgH, true );
    }

    public final void changeColor( int red, int green, int blue )
    {
        int qColor = (  ( ( red & 255 ) << 16 ) + ( 255 << 24 ) + ( ( green & 255 ) << 8 ) + ( blue & 255 ) );

        for( int i = ( ( imgW * imgH ) - 1 ); i >= 0; i-- )
        {
            imgARGB[i] = changeColor( imgARGB[i], qColor );
        }

        outImg = ImageProcessor.createRGBImage( imgARGB, imgW, imgH, true );
    }

    public final void changeImg( Image newImg, boolean createOutImg )
    {
        img = newImg;
        imgW = img.getWidth();
        imgH = img.getHeight();
        // Reuses the existing buffer, so it must already hold at least the new width times height
        // pixels.
        img.getRGB( imgARGB, 0, imgW, 0, 0, imgW, imgH );

        if( createOutImg )
        {
            outImg = Image.createRGBImage( imgARGB, imgW, imgH, true );
        }
    }

    public final void restoreImg()
    {
        img.getRGB( imgARGB, 0, imgW, 0, 0, imgW, imgH );
        outImg = ImageProcessor.createRGBImage( imgARGB, imgW, imgH, true );
    }

    /**
     * Keeps inColor's RGB and sets alpha to the lower of its own alpha and 255 minus outColor's
     * red channel; e.g. alpha 200 with mask red 100 gives min(200, 155) = 155, and mask red 255
     * makes the pixel fully transparent.
     */
    private int changeARGB( int inColor, int outColor )
    {
        int outAlpha = ( 255 - ( ( outColor >> 16 ) & 255 ) );
        int inAlpha = ( ( inColor >> 24 ) & 255 );

        if( outAlpha < inAlpha )
        {
            inAlpha = outAlpha;
        }

        return ( ( ( ( ( inColor >> 16 ) & 255 ) & 255 ) << 16 ) + ( ( ( ( inColor >> 8 ) & 255 ) & 255 ) << 8 ) + ( ( inColor & 255 ) & 255 ) + ( ( inAlpha & 255 ) << 24 ) );
    }

    /**
     * Takes the RGB of outColor and the alpha of inColor, so a tint preserves transparency.
     */
    private int changeColor( int inColor, int outColor )
    {
        int outAlpha = ( ( inColor >> 24 ) & 255 );
        outAlpha = ( ( outAlpha & 255 ) << 24 );
        return ( ( ( ( ( outColor >> 16 ) & 255 ) & 255 ) << 16 ) + ( ( ( ( outColor >> 8 ) & 255 ) & 255 ) << 8 ) + ( ( outColor & 255 ) & 255 ) + outAlpha );
    }
}
