package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Core implements Const {

    public static Image buffer;
    public static Graphics gBuffer;
    public static Image gameBuffer;
    public static int smScoreDrawX;
    public static int smScoreDrawY;
    public static int smCoinDrawX;
    public static int smCoinDrawY;
    public static int gmCellSize;
    public static int gmGroundPackId;
    public static GObject[] gmMapObjectData;
    public static GObject[] gmYumsterData;

    public static boolean bbNeedRedraw;

    public static int bbBugBoxW;
    public static int bbBugBoxH;
    public static int bbBugSide;
    public static boolean bbBugUnderGui;
    public static Image guiBufferTop;
    public static Image guiBufferLeft;
    public static Image guiBufferRight;
    public static Image guiBufferBottom;

    public static GObject cursor;

    public static Graphics gGuiBuffer;
    public static int guiMenuBoxY;
    public static int guiMenuBoxX;
    public static int lmGlobalSelected;
    public static int guiMenuDrawX;
    public static int guiMenuDrawY;
    public static int bbBugBoxX;
    public static int bbBugBoxY;
    public static boolean bbMiner;
    public static boolean gmSurvivalMode;

    public static final void bbInit() {
        buffer = Image.createImage(ScreenCanvas.width, ScreenCanvas.height);
        if (Game.BACK_BUFFER) {
            gameBuffer = Image.createImage(ScreenCanvas.width, ScreenCanvas.height);
        }
        gBuffer = buffer.getGraphics();

        bbDrawGround(gBuffer);
        for (int i = 0; i < gmMapObjectData.length; i++) {
            if (gmMapObjectData[i].gType == 4) {
                gmMapObjectData[i].draw(gBuffer, 1);
            } else if (bbMiner == false && gmMapObjectData[i].gType == 2) {
                gmMapObjectData[i].draw(gBuffer, 0);
            }
        }

        // Read back the device's actual value of the transparent key color
        Image imageTmp = Image.createImage(1, 1);
        gGuiBuffer = imageTmp.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, 1, 1);
        int[] backColorbuf = new int[1];
        imageTmp.getRGB(backColorbuf, 0, 1, 0, 0, 1, 1);
        // With fewer colour bits the stored pixel can differ from 0xFF00FC, so prepareBack gets
        // the value read back rather than the literal.
        int backColor = backColorbuf[0];

        // Generate background images for GUI
        // Top GUI Frame
        guiBufferTop = Image.createImage(
                ScreenCanvas.width,
                Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0));
        // Fills with the key colour so every pixel no frame covers carries backColor when
        // prepareBack runs.
        gGuiBuffer = guiBufferTop.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferTop.getWidth(), guiBufferTop.getHeight());

        // Draw frame for bar
        int y = Animation.getHeight(gmGroundPackId + 2, 0);
        drawTailedElement(gGuiBuffer, gmGroundPackId + 4, gmGroundPackId + 5, gmGroundPackId + 6, 0, y, ScreenCanvas.width);
        // The returned right edge, half the screen width, is where the second bar starts.
        int leftBarEnd = drawTailedElement(gGuiBuffer, gmGroundPackId + 1, gmGroundPackId + 2, gmGroundPackId + 3, 0, 0, ScreenCanvas.width >> 1);

        // Draw smile for score
        y = (Animation.getHeight(gmGroundPackId + 2, 0) >> 1) - (Animation.getHeight(gmGroundPackId + 9, 0) >> 1) - (Animation.getHeight(gmGroundPackId + 9, 0) >> 4);
        int x = Animation.getWidth(gmGroundPackId + 1, 0);
        Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 11, 0, 0, 4, 16);
        {
            // Draw score bar
            int deltaX = x + Animation.getWidth(gmGroundPackId + 11, 0) +
                    (Animation.getWidth(gmGroundPackId + 11, 0) >> 3);
            // Leaves room for the right cap. smScoreDrawX is the middle of the bar.
            int barW = (ScreenCanvas.width >> 1) - deltaX - Animation.getWidth(gmGroundPackId + 3, 0);
            smScoreDrawX = (barW >> 1) + deltaX;
            smScoreDrawY = (Animation.getHeight(gmGroundPackId + 9, 0) >> 1) + y;
            drawTailedElement(gGuiBuffer, gmGroundPackId + 8, gmGroundPackId + 9, gmGroundPackId + 10, deltaX, y, barW);
        }

        // Draw frame for bar
        drawTailedElement(gGuiBuffer, gmGroundPackId + 1, gmGroundPackId + 2, gmGroundPackId + 3, leftBarEnd, 0, ScreenCanvas.width >> 1);
        x = leftBarEnd + Animation.getWidth(gmGroundPackId + 1, 0);
        if (gmSurvivalMode == false) {
            Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 13, 0, 0, 4, 16);
        } else {
            Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 12, 0, 0, 4, 16);
        }

        {
            // Draw coin bar
            int deltaX = x + Animation.getWidth(gmGroundPackId + 11, 0) +
                    (Animation.getWidth(gmGroundPackId + 11, 0) >> 3);
            int barW = ScreenCanvas.width - deltaX - Animation.getWidth(gmGroundPackId + 3, 0);
            smCoinDrawX = (barW >> 1) + deltaX;
            smCoinDrawY = (Animation.getHeight(gmGroundPackId + 9, 0) >> 1) + y;
            drawTailedElement(gGuiBuffer, gmGroundPackId + 8, gmGroundPackId + 9, gmGroundPackId + 10, deltaX, y, barW);
        }

        // Draw menu background image
        x = ((ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 28, 0)) >> 1);
        y = (Animation.getHeight(gmGroundPackId + 2, 0) >> 1);
        Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 28, 0, 0, 16, 4);

        guiBufferTop = GameDialog.prepareBack(guiBufferTop, backColor);

        // Left GUI frame
        // Find maximum frame WH
        int frameMaxW = 0;
        // Height left for left-frame tiles once the bottom frame is taken off.
        int frameMaxY = ScreenCanvas.height;

        frameMaxY -= 0;
        frameMaxY -= Animation.getHeight(gmGroundPackId + 24, 0);

        // The buffer is as wide as the widest of the four left frames.
        for (int i = 0; i < 4; i++) {
            if (Animation.getWidth(gmGroundPackId + 14 + i, 0) > frameMaxW) {
                frameMaxW = Animation.getWidth(gmGroundPackId + 14 + i, 0);
            }
        }
        guiBufferLeft = Image.createImage(frameMaxW, ScreenCanvas.height); // Allocate memory
        gGuiBuffer = guiBufferLeft.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferLeft.getWidth(), guiBufferLeft.getHeight());
        // Draw image
        y = 0;
        // Cycles frames 14..17 until the height left above the bottom frame is used up. Every
        // frame needs a positive height or this never ends.
        for (int i = 0; frameMaxY > 0;) {
            Animation.drawFrame(gGuiBuffer, 0, y, gmGroundPackId + 14 + i, 0, 0, 16, 4);
            frameMaxY -= Animation.getHeight(gmGroundPackId + 14 + i, 0);
            // In this mode tiles overlap by one pixel, but frameMaxY still drops by the full
            // height. Example: height 10 advances y by 9.
            y += (Game.NO_SCORES && lmGlobalSelected == 4 ? (Animation.getHeight(gmGroundPackId + 14 + i, 0) - 1)
                    : Animation.getHeight(gmGroundPackId + 14 + i, 0));
            // bbBugBoxX keeps its value between calls and only grows here.
            if (Animation.getWidth(gmGroundPackId + 14 + i, 0) > bbBugBoxX) {
                bbBugBoxX = Animation.getWidth(gmGroundPackId + 14 + i, 0);
            }
            i++;
            if (i == 4) {
                i = 0;
            }
        }

        bbBugBoxY = Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0);

        guiBufferLeft = GameDialog.prepareBack(guiBufferLeft, backColor);

        // Right GUI frame
        // Find maximum frame WH
        frameMaxY = ScreenCanvas.height;

        frameMaxY -= (0 + Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0));

        frameMaxY -= Animation.getHeight(gmGroundPackId + 25, 0);

        for (int i = 3; i >= 0; i--) {
            if (Animation.getWidth(gmGroundPackId + 18 + 3, 0) > frameMaxW) {
                frameMaxW = Animation.getWidth(gmGroundPackId + 14 + 3, 0);
            }
        }
        guiBufferRight = Image.createImage(frameMaxW, ScreenCanvas.height); // Allocate memory
        gGuiBuffer = guiBufferRight.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferRight.getWidth(), guiBufferRight.getHeight());
        // Draw image
        y = 0;
        for (int i = 3; frameMaxY > 0;) {
            // Right-aligns each frame inside the buffer.
            Animation.drawFrame(gGuiBuffer, frameMaxW - Animation.getWidth(gmGroundPackId + 18 + i, 0), y, gmGroundPackId + 18 + i, 0, 0, 16, 4);
            frameMaxY -= Animation.getHeight(gmGroundPackId + 18 + i, 0);
            y += (Game.NO_SCORES && lmGlobalSelected == 4 ? (Animation.getHeight(gmGroundPackId + 18 + i, 0) - 1)
                    : Animation.getHeight(gmGroundPackId + 18 + i, 0));
            if (ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 14 + i, 0) > bbBugBoxW) {
                bbBugBoxW = ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 14 + i, 0);
            }
            i--;
            if (i < 0) {
                i = 3;
            }
        }
        // Turns bbBugBoxW into a width. Example: screen 240 with frame width 20 gives 220, and
        // subtracting bbBugBoxX of 20 leaves 200.
        bbBugBoxW -= bbBugBoxX;

        guiBufferRight = GameDialog.prepareBack(guiBufferRight, backColor);

        // Bottom GUI frame
        int frameMaxX = ScreenCanvas.width;
        guiBufferBottom = Image.createImage(
                frameMaxX,
                Animation.getHeight(gmGroundPackId + 24, 0));
        gGuiBuffer = guiBufferBottom.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferBottom.getWidth(), guiBufferBottom.getHeight());
        // Bottom pieces sit on the bottom edge of the buffer.
        y = guiBufferBottom.getHeight() - Animation.getHeight(gmGroundPackId + 22, 0);
        if (Game.NOT_DOWN_BORDER == false) {
            x = 0;
            for (int i = 0; frameMaxX > 0;) {
                Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 22 + i, 0, 0, 16, 4);
                x += (Game.NO_SCORES && (lmGlobalSelected == 1 || lmGlobalSelected == 4) ? Animation.getWidth(gmGroundPackId + 22 + i, 0) - 1
                        : Animation.getWidth(gmGroundPackId + 22 + i, 0));
                frameMaxX -= Animation.getWidth(gmGroundPackId + 22 + i, 0);
                i++;
                if (i == 2) {
                    i = 0;
                }
            }
        }

        y = ScreenCanvas.height - Animation.getHeight(gmGroundPackId + 24, 0);

        // Play area height between the top GUI and the bottom frame.
        bbBugBoxH = y - bbBugBoxY;

        Animation.drawFrame(gGuiBuffer, 0, 0, gmGroundPackId + 24, 0, 0, 16, 4);

        guiMenuDrawY = y;
        x = ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 25, 0);
        guiMenuDrawX = x;
        // The menu frame is skipped in this mode, but guiMenuDrawX and guiMenuDrawY are still set.
        if (lmGlobalSelected != 2) {
            Animation.drawFrame(gGuiBuffer, x, 0, gmGroundPackId + 25, 0, 0, 16, 4);
        }

        guiBufferBottom = GameDialog.prepareBack(guiBufferBottom, backColor);

        // Find BugMen
        int menuBox = -1;
        // menuBox stays -1 when no bounding box is named 2, and the lookup below would then throw.
        // Such an entry must exist.
        for (int i = 0; i < GObject.gBBoxName.length; i++) {
            if (GObject.gBBoxName[i] == 2) {
                menuBox = i;
                break;
            }
        }
        // Places the menu box flush with the bottom-right screen corner, using the box's extents.
        guiMenuBoxX = ScreenCanvas.width - (GObject.gBBox[menuBox][0][2] - GObject.gBBox[menuBox][0][0]);
        guiMenuBoxY = ScreenCanvas.height - (GObject.gBBox[menuBox][0][5] - GObject.gBBox[menuBox][0][1]);

        bbDrawGUI(gBuffer);

        // The GUI goes into buffer first. With a back buffer, gBuffer then draws into gameBuffer
        // while buffer keeps the static background.
        if (Game.BACK_BUFFER) {
            gBuffer = gameBuffer.getGraphics();
        }

        // Forces the first bbDrawObjects call to draw.
        bbNeedRedraw = true;

        gc();
    }

    /**
     * Anchor 20 is TOP|LEFT. When bbBugUnderGui is set, side 0 draws only the top, side 1 the
     * other three pieces, and any other side draws nothing.
     */
    private static final void bbDrawGUI(Graphics g) {
        // Now we will draw GUI
        if (bbBugUnderGui == false) {
            g.drawImage(guiBufferTop, 0, 0, 20);
            g.drawImage(guiBufferLeft, 0, guiBufferTop.getHeight(), 20);
            g.drawImage(guiBufferRight, ScreenCanvas.width - guiBufferRight.getWidth(), guiBufferTop.getHeight(), 20);
            g.drawImage(guiBufferBottom, 0, ScreenCanvas.height - guiBufferBottom.getHeight(), 20);
        } else {
            switch (bbBugSide) {
                case 0:
                    g.drawImage(guiBufferTop, 0, 0, 20);
                    break;
                case 1:
                    g.drawImage(guiBufferLeft, 0, guiBufferTop.getHeight(), 20);
                    g.drawImage(guiBufferRight, ScreenCanvas.width - guiBufferRight.getWidth(), guiBufferTop.getHeight(), 20);
                    g.drawImage(guiBufferBottom, 0, ScreenCanvas.height - guiBufferBottom.getHeight(), 20);
                    break;
            }
        }
    }

    private static final void bbDrawGround(Graphics g) {
        int w = Animation.getFrameCount(gmGroundPackId);
        int ldiv = Point.sqrt(w << 10) >> 10;
        int dx = Animation.getHeight(gmGroundPackId, 0);
        int dy = dx;
        w = ScreenCanvas.height / dy;
        // The loops include the bound so one extra row and column cover the remainder. Example:
        // height 320 with tiles of 24 gives 13 full rows plus one, covering 336. Tile width is
        // taken from frame height, so tiles are square.
        for (int j = w; j >= 0; j--) {
            w = ScreenCanvas.width / dx;
            for (int i = w; i >= 0; i--) {
                Animation.drawFrame(g, i * dx, j * dy, gmGroundPackId, getNextGroundId(i, j, ldiv), 0, 16, 4);
            }
        }
    }

    private static final void bbDrawObjects(Graphics g) {
        // With a back buffer this redraws only when flagged. Without one it redraws on every call.
        if ((bbNeedRedraw == false) && Game.BACK_BUFFER) {
            return;
        }

        g.drawImage(buffer, 0, 0, 20);

        if (bbMiner) {
            for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                if (gmMapObjectData[i].gDrawToBack && (gmMapObjectData[i].gType == 2)) {
                    gmMapObjectData[i].draw(g, 0);
                }
            }
        }

        for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
            if (gmMapObjectData[i].gDrawToBack && (gmMapObjectData[i].gType == 3)) {
                if (gmMapObjectData[i].g_food_place_empty()) {
                    gmMapObjectData[i].draw(g, 0);
                } else {
                    gmMapObjectData[i].draw(g, 1);
                }
            }
        }

        for (int i = gmYumsterData.length - 1; i >= 0; i--) {
            if (gmYumsterData[i].gDrawToBack) {
                gmYumsterData[i].draw(g, -1);
            }
        }

        bbNeedRedraw = false;
    }

    /**
     * Without a back buffer, type 1 objects never keep the back flag. Otherwise a redraw is
     * requested only when the flag actually changes.
     */
    public static final void bbAddToBack(GObject o) {
        if ((Game.BACK_BUFFER == false) && (o.gType == 1)) {
            o.gDrawToBack = false;
            return;
        }
        if (o.gDrawToBack) {
            return;
        }
        o.gDrawToBack = true;
        bbNeedRedraw = true;
    }

    public static final void bbDelFromBack(GObject o) {
        if (o.gDrawToBack) {
            o.gDrawToBack = false;
            bbNeedRedraw = true;
        }
    }

    /**
     * ldiv must be positive or the modulo throws. For y below ldiv both branches give the same
     * index. Example: ldiv 3, x 4, y 1 gives 3 + 1 = 4.
     */
    private static final int getNextGroundId(int x, int y, int ldiv) {
        if (y < ldiv) {
            return (y * ldiv) + (x % ldiv);
        } else {
            return ((y % ldiv) * ldiv) + (x % ldiv);
        }
    }

    /**
     * Draws a left cap, fills the middle from both ends toward the centre, then puts the right cap
     * at x + wMax - chunkLW (sized by the left cap's width). Anchors 4|16 are LEFT|TOP and 8|16
     * are RIGHT|TOP. Example: wMax 100, cap 10, chunk 8 gives parts 10, rounded up to 12 and
     * halved to 6 per side. The two runs overlap in the middle so no gap remains. Returns x +
     * wMax.
     */
    private static final int drawTailedElement(Graphics g, int chunkLeft, int chunk, int chunkRight, int x, int y, int wMax) {
        int horizontalParts = 0;
        int chunkLW = Animation.getWidth(chunkLeft, 0);
        int chunkW = Animation.getWidth(chunk, 0);
        int parts = (wMax - (chunkLW << 1)) / chunkW;
        int xPos = x + wMax - chunkLW;
        Animation.drawFrame(g, x, y, chunkLeft, 0, 0, 4, 16);
        horizontalParts = parts + 1;
        if ((horizontalParts % 2) != 0) {
            horizontalParts++;
        }
        horizontalParts = horizontalParts >> 1;
        if (Game.NO_SCORES && lmGlobalSelected == 4) {
            for (int i = 0; i < horizontalParts + 1; i++) {
                if (i < horizontalParts + 1) {
                    Animation.drawFrame(g, x + chunkLW + i * chunkW - i, y, chunk, 0, 0, 4, 16);
                }
                Animation.drawFrame(g, xPos + 1 - i * chunkW + i, y, chunk, 0, 0, 8, 16);
            }
        } else {
            for (int i = 0; i < horizontalParts; i++) {
                Animation.drawFrame(g, x + chunkLW + i * chunkW, y, chunk, 0, 0, 4, 16);
                Animation.drawFrame(g, xPos - i * chunkW, y, chunk, 0, 0, 8, 16);
            }
        }
        Animation.drawFrame(g, (Game.NO_SCORES ? (xPos + 1) : xPos), y, chunkRight, 0, 0, 4, 16);
        return x + wMax + chunkLW - chunkLW;
    }

    public static Point minObjPos; //min(x, y) of all game objects
    public static Point maxObjPos; //max(x, y) of all game objects
    public static Point mapStart;
    public static Point mapEnd;
    public static Point mapDelta;

    /**
     * minObjPos and maxObjPos must already exist and hold starting extremes before the first call.
     */
    public static final void minMax(int x, int y, int w, int h) {
        maxObjPos.x = Math.max(w + x, maxObjPos.x);
        minObjPos.x = Math.min(x, minObjPos.x);
        minObjPos.y = Math.min(y, minObjPos.y);
        maxObjPos.y = Math.max(y + h, maxObjPos.y);

    }

    /**
     * Shifts every object so the centre of their bounding box lands on the centre of
     * mapStart..mapEnd, and the cursor also moves half a cell. Example: objects span 0..100 and
     * the map spans 20..220, so the offset is 100 - 50 + 20 - 0 = 70 and the objects end up
     * centred at 120. The offset is added again on every call.
     */
    public static final void positing() {
        Point center = maxObjPos.minus(minObjPos);
        center.x = center.x >> 1;
        center.y = center.y >> 1;

        mapDelta = mapEnd.minus(mapStart);
        mapDelta.x = mapDelta.x >> 1;
        mapDelta.y = mapDelta.y >> 1;
        mapDelta = mapDelta.minus(center);//разница между центрами карты и видимой обасти детей (mapEnd.y,mapStart.y)
        mapDelta.summThis(mapStart);

        mapDelta.x -= minObjPos.x;
        mapDelta.y -= minObjPos.y;

        cursor.gPosX += mapDelta.x + (gmCellSize >> 1);
        cursor.gPosY += mapDelta.y + (gmCellSize >> 1);

        for (int q = gmYumsterData.length - 1; q >= 0; q--) {
            gmYumsterData[q].gPosX += mapDelta.x;
            gmYumsterData[q].gPosY += mapDelta.y;
        }
        for (int q = gmMapObjectData.length - 1; q >= 0; q--) {
            gmMapObjectData[q].gPosX += mapDelta.x;
            gmMapObjectData[q].gPosY += mapDelta.y;
        }
    }
}
