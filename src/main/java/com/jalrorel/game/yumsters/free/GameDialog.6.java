package com.jalrorel.game.yumsters.free;

/**
 * Builds dialogs from static state. Each element is an int array kept in dElements at the index
 * stored in its own [12], with its text in dElementsStr at the same index. Common slots are
 * [0],[1] position, [2],[3] size, [5] animation, [6] kind (0 button, 1 text, 2 input box, 3
 * image), [8] id and [11] owning table or -1. Only 50 elements fit; adding a 51st throws.
 */
public class GameDialog {

    public static int dType;
    public static boolean dNeedBack;
    public static int dAnimId;

    public static int[][] dElements = new int[50][];
    public static String[] dElementsStr = new String[50];
    public static int dElementsCount;
    public static int dActiveElemensCount;
    public static int dWidth;
    public static int dHeight;
    public static int dPosX;
    public static int dPosY;
    public static int dMaxWidth;
    public static int dMaxHeight;
    public static int dTileSize;

    // animation
    public static Animation[] dAnimation;
    public static int dAnimCount;

    // tables
    public static int dTblCount;
    public static int dTblElementsCount;
    /**
     * Per table: [0],[1] origin, [2],[3] size, [4],[5] fixed slot width and height (0 means
     * measure), [6] spacing, [7] tile animation or -1.
     */
    public static int[][] dTblData;
    public static boolean[] dTblHide;
    /**
     * Cells hold element indices, with -1 for an empty cell.
     */
    public static int[][][] dElementsTbl;

    /**
     * Draws the dialog frame from dAnimId. Frame offsets are 0, 5, 1 for the top row's left,
     * middle and right; 8, 6, 2 for the bottom row; 3, 7, 4 for each row in between. Without
     * topBackOnly only the top and bottom rows are drawn, with it only the in-between rows.
     */
    public static final void drawBack(Graphics g, boolean topBackOnly) {
        if (dAnimId == -1) return;



        int tileSize = dTileSize;
        if (tileSize == 0) return;

        // Count of middle tiles between the two edge tiles: width 176 with 16-pixel tiles gives 9,
        // so 11 tiles in all.
        int hCount = (dWidth - (tileSize << 1)) / tileSize;
        int vCount = (dHeight - (tileSize << 1)) / tileSize;

        int vHalfTile = 0;
        // At full width one more middle tile is drawn, and the last middle and right-edge tiles
        // are pinned to dMaxWidth, overlapping their neighbour rather than leaving a gap: with 176
        // and 16-pixel tiles the last two land at 144 and 160.
        if (dWidth == dMaxWidth) {
            if (hCount * tileSize != dMaxWidth) {
                hCount++;
                vHalfTile = 1;
            }
        }

        int x = 0;
        int y = tileSize;
        int yCount = vCount;

        if (!topBackOnly) {
            x = dPosX;
            y = dPosY;
            yCount = 2;
        }

        // With dNeedBack the fill rows start at x 0 and one tile down the screen; otherwise they
        // follow the dialog position.
        if ((!dNeedBack) && (topBackOnly)) {
            x = dPosX;
            y = dPosY + tileSize;
        }

        int ltFrame = 0, rtFrame = 0, mFrame = 0;
        for (int i = 0; i < yCount; i++) {
            for (int j = 0; j < (hCount + 2); j++) {
                // With two rows, i is only ever 0 or yCount - 1, so the frames are always set
                // before drawing.
                if (!topBackOnly) {
                    if (i == 0) {
                        ltFrame = 0;
                        rtFrame = 1;
                        mFrame = 5;
                    } else if (i == yCount - 1) {
                        ltFrame = 8;
                        rtFrame = 2;
                        mFrame = 6;
                    }
                } else {
                    ltFrame = 3;
                    rtFrame = 4;
                    mFrame = 7;
                }

                if (j == 0) {
                    //left edge
                    Animation.drawFrame(g, x, y, dAnimId + ltFrame, 0, 0, 16, 4);
                } else if (j == (hCount + 1)) {
                    //right edge
                    Animation.drawFrame(g, x, y, dAnimId + rtFrame, 0, 0, 16, 4);
                } else {
                    //middle of the dialog
                    Animation.drawFrame(g, x, y, dAnimId + mFrame, 0, 0, 16, 4);
                }

                if (vHalfTile == 1) {
                    if (j == hCount) {
                        x = dMaxWidth - tileSize;
                    } else if (j == hCount - 1) {
                        x = dMaxWidth - (tileSize << 1);
                    } else {
                        x += tileSize;
                    }
                } else {
                    x += tileSize;
                }
            }

            if (!topBackOnly) {
                x = dPosX;
                y = dPosY + (dHeight - dTileSize);
            } else {
                if (dNeedBack) {
                    x = 0;
                } else {
                    x = dPosX;
                }
                y += tileSize;
            }
        }
    }

    /**
     * Same frame layout as the other drawBack, but for a given rectangle. animId is moved to the
     * fill frame (offset 7), so every other frame is reached by a relative offset; animId - 7 is
     * the top-left frame.
     */
    public static final void drawBack(Graphics g, int x, int y, int width, int height, int animId, boolean topBackOnly) {
        animId += 7;
        int tileSize = Animation.getWidth(animId, 0);
        int hCount = (width - (tileSize << 1)) / tileSize;
        int vCount = (height - (tileSize << 1)) / tileSize;
        int firstRow = 0;

        if (!topBackOnly) {
            vCount = 2;
            // too low for two rows: only the bottom row is drawn
            if ((height / tileSize) < 2) {
                // That row is drawn at y itself, since t_y only moves after a row.
                firstRow = 1;
            }
        }

        int t_y = y;
        int ltFrame = 0, rtFrame = 0, mFrame = 0;
        for (int i = firstRow; i < vCount; i++) {
            int t_x = x;
            for (int j = 0; j < (hCount + 2); j++) {
                if (!topBackOnly) {
                    if (i == 0) {
                        ltFrame = animId - 7;
                        rtFrame = animId - 6;
                        mFrame = animId - 2;
                    } else if (i == vCount - 1) {
                        ltFrame = animId + 1;
                        rtFrame = animId - 5;
                        mFrame = animId - 1;
                    }
                } else {
                    ltFrame = animId - 4;
                    rtFrame = animId - 3;
                    mFrame = animId;
                }

                if (j == 0) {
                    //left edge
                    Animation.drawFrame(g, t_x, t_y, ltFrame, 0, 0, 16, 4);
                } else if (j == (hCount + 1)) {
                    //right edge
                    if ((dType == 32) || (dType == 38)) {
                        Animation.drawFrame(g, ScreenCanvas.width - tileSize, t_y, rtFrame, 0, 0, 16, 4);
                    } else {
                        Animation.drawFrame(g, t_x, t_y, rtFrame, 0, 0, 16, 4);
                    }
                } else {
                    //middle of the dialog
                    Animation.drawFrame(g, t_x, t_y, mFrame, 0, 0, 16, 4);
                }
                t_x += tileSize;

            }
            if (!topBackOnly) {
                t_y = y + (height - tileSize);
            } else {
                t_y += tileSize;
            }
        }
    }

    /**
     * Adds a kind 0 element and returns the stored array, so later writes to it change the dialog.
     * Text under three characters gets a space on each side: "OK" becomes " OK ". Animation -1 or
     * 50 gives a plain-text button sized by font 2.
     */
    public static final int[] addButton(int x, int animId, String text, int id, boolean multiply, int art) {
        if (text.length() < 3) {
            text = " " + text + " ";
        }

        int[] element = new int[13];
        if ((animId != -1) && (animId != 50)) {
            element[2] = Animation.getWidth(animId, 0) << 1;
            element[3] = Animation.getHeight(animId, 1);

            element[0] = element[2];
            // Width is the two caps plus enough frame-1 tiles to exceed the text: text 40 wide
            // with 16-pixel tiles gives 3 tiles, caps + 48. With multiply only the caps are
            // counted and [10] is set.
            if (!multiply) {
                int tileW = Animation.getWidth(animId, 1);
                element[10] = 0;
                element[7] = (PackFont.stringWidth(2, text) / tileW) + 1;
                element[2] += element[7] * tileW;
            } else {
                element[10] = 1;
            }
        } else {
            element[2] = PackFont.stringWidth(2, text);
            element[3] = PackFont.getHeight(2);
            element[10] = 0;
        }

        element[5] = animId;
        element[4] = x;
        element[6] = 0;
        element[8] = id;
        element[9] = art;
        element[12] = dElementsCount;
        element[11] = -1;
        dElements[dElementsCount] = element;
        dElementsStr[dElementsCount++] = text;
        dActiveElemensCount++;

        return element;
    }

    /**
     * Kind 3, where [4] holds the frame, not an x. With frame -1 a new Animation is created in
     * dAnimation, which must have room, and [5] then holds its index there rather than the
     * animation id.
     */
    public static final int[] addImage(int animId, int frameId, String text, int id, int art, boolean multiply) {
        int[] element = new int[13];
        if (frameId != -1) {
            element[2] = Animation.getWidth(animId, frameId);
            element[3] = Animation.getHeight(animId, frameId);
            element[5] = animId;
        } else {
            int[] animRect = Animation.getRect(animId, 0);
            element[2] = animRect[2];
            element[3] = animRect[3];
            element[5] = dAnimCount;
            dAnimation[dAnimCount++] = new Animation(animId);
        }
        element[4] = frameId;
        element[6] = 3;
        element[8] = id;
        element[12] = dElementsCount;
        element[11] = -1;
        element[9] = art;
        element[10] = 0;
        element[7] = multiply ? 1 : 0;
        dElements[dElementsCount] = element;
        dElementsStr[dElementsCount++] = text;
        dActiveElemensCount++;

        return element;
    }

    /**
     * Uses an 18-slot array: [14] text height, [15] 1 when wrapped, [16] art, [17] font. Text
     * elements are stored in dElements but not counted in dActiveElemensCount.
     */
    public static final int[] addText(int x, int animId, int fontId, String text, int art, int id, int type) {
        int[] element = new int[18];

        int border = 0;
        if (animId == -1) {
            border = 0;
        } else {
            border = Animation.getWidth(animId, 0);
        }
        element[17] = fontId;
        element[15] = 1;
        element[9] = type;

        int maxTextWidth = ScreenCanvas.width > 128 ? dMaxWidth : (dMaxWidth + 5);
        element[2] = PackFont.stringWidth(element[17], text);
        // Text too wide for one line gets a fixed width and is measured as a wrapped block;
        // otherwise it is one font line high and [15] is cleared.
        if (element[2] >= (maxTextWidth - ((border * 2) + Animation.getWidth(1082, 0)))) {
            if ((dType != 32) && (dType != 23)) {
                element[2] = dMaxWidth - (Animation.getWidth(1082, 0) << 1);
            } else {
                element[2] = dMaxWidth - (Animation.getWidth(1082, 0) >> 2);
            }


            int textSize = 4;
            if (type == 1) {
                textSize = 1;
            }

            element[14] = PackFont.getTextHeight(element[17], text, 0, 0, 0, element[2] - (border << 1), 100, textSize);

            if (dType == 32) {
                element[14] -= PackFont.getHeight(element[17]);
            }
            element[3] = element[14] + (border << 1);
        } else {
            element[3] = element[14] = PackFont.getHeight(element[17]);
            element[15] = 0;
        }

        dElementsStr[dElementsCount] = text;
        if (animId != -1) {
            // Tiled backs round the width down to whole tiles plus two borders: 100 with 16-pixel
            // tiles gives 96 plus borders. This can come out narrower than the text.
            if (Animation.getFrameCount(animId) != 1) {
                int tileW = Animation.getWidth(animId, 1);
                element[7] = element[2] / tileW;
                element[2] = element[7] * tileW + (border << 1);
                element[3] = Animation.getHeight(animId, 1);
                element[9] = 1;
            } else {
                int tileAnimId = animId + 7;
                int tileW = Animation.getWidth(tileAnimId, 0);
                int tileH = Animation.getHeight(tileAnimId, 0);

                element[7] = element[2] / tileW;
                element[2] = element[7] * tileW + (Animation.getWidth(animId + 3, 0) << 1);
                element[3] = element[3] / tileH * tileH;
            }
        }

        if ((ScreenCanvas.height <= 220) && (dType == 6)) {
            element[3] -= 4;
        }

        if ((ScreenCanvas.height <= 176) && (dType == 7)) {
            element[3] += 20;
        }

        element[4] = x;
        element[5] = animId;
        element[6] = 1;

        // Each text added in this case raises dMaxHeight by one.
        if ((ScreenCanvas.height <= 176) && (dType == 30)) {
            dMaxHeight++;
        }

        element[8] = id;
        element[13] = 0;
        element[12] = dElementsCount;
        element[11] = -1;
        element[16] = art;
        dElements[dElementsCount++] = element;

        return element;
    }

    /**
     * Kind 2, with [10] on and id 1. Its width [2] is left 0, and calcTbl has no sizing case for
     * kind 2.
     */
    public static final int[] addInputBox(int animId, String text) {
        int[] element = new int[13];

        element[3] = Animation.getHeight(animId, 1);
        element[5] = animId;
        element[6] = 2;
        element[12] = dElementsCount;
        element[10] = 1; //set on by force
        element[8] = 1;
        element[11] = -1;
        dElements[dElementsCount] = element;
        dElementsStr[dElementsCount++] = text;
        dActiveElemensCount++;

        return element;
    }

    /**
     * Replaces the table arrays but leaves dTblCount and dTblElementsCount as they are.
     */
    public static final void initTbl(int count) {
        dElementsTbl = new int[count][][];
        dTblData = new int[count][];
        dTblHide = new boolean[count];
    }

    /**
     * The table takes index dTblCount, which advances only after its data row exists.
     */
    public static final void createTbl(int rows, int cols, int space, int animId) {
        dElementsTbl[dTblCount] = new int[rows][cols];

        for (int i = dElementsTbl[dTblCount].length - 1; i >= 0; i--) {
            for (int j = dElementsTbl[dTblCount][i].length - 1; j >= 0; j--) {
                dElementsTbl[dTblCount][i][j] = -1;
            }
        }
        dTblData[dTblCount] = new int[8];
        int[] tblData = dTblData[dTblCount];
        tblData[7] = animId;
        dTblCount++;
        tblData[6] = space;
    }

    /**
     * tblid must be the index this call creates (dTblCount before the call). x and width land in
     * [4] and [5], which calcTbl uses as fixed slot sizes.
     */
    public static final void createTbl(int tblid, int rows, int cols, int x, int width, int space, int animId) {
        createTbl(rows, cols, space, animId);
        int[] tblData = dTblData[tblid];
        tblData[4] = x;
        tblData[5] = width;
    }

    /**
     * Stores the element's index, so the element must already be added; calcTbl lays the first
     * index out horizontally.
     */
    public static final void addToTbl(int tblId, int y, int x, int[] element) {
        dElementsTbl[tblId][y][x] = element[12];
        element[11] = tblId;
        dTblElementsCount++;
    }

    /**
     * Lays out a table in two passes. The first index runs along x: each value r gets one slot
     * width rowMax[r], and x advances slot by slot. The second index runs along y with heights
     * colMax. Positions come out relative to (0,0) and dTblData [0],[1] are left as they are, so
     * moveTbl deltas assume those still match. The table needs at least one row.
     */
    public static final void calcTbl(int tblId) {
        int[][] rowOffset = new int[dElementsTbl[tblId].length][dElementsTbl[tblId][0].length];
        int[][] colOffset = new int[dElementsTbl[tblId].length][dElementsTbl[tblId][0].length];
        int[] rowMax = new int[dElementsTbl[tblId].length];
        int[] colMax = new int[dElementsTbl[tblId][0].length];
        int[] element = null;

        int tSize = 1;
        if (dTblData[tblId][7] != -1) {
            tSize = Animation.getWidth(dTblData[tblId][7] + 7, 0);
        }
        int rTblHSize = 0;

        rTblHSize += dTblData[tblId][6];

        // With no fixed slot width, a slot is as wide as its widest element; each cell is measured
        // on its own, since rowOffset ends up holding that element's width.
        if (dTblData[tblId][4] == 0) {
            for (int r = 0; r < dElementsTbl[tblId].length; r++) {
                int maxX = 0;
                int posX = 0;
                for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
                    if (dElementsTbl[tblId][r][c] == -1) {
                        continue;
                    }
                    element = dElements[dElementsTbl[tblId][r][c]];

                    rowOffset[r][c] = posX;
                    switch (element[6]) {
                        case 0:
                            posX += calcButtonBack(element, PackFont.stringWidth(2, dElementsStr[element[12]]));
                            break;

                        case 3:
                            posX += element[2];
                            break;

                        case 1:
                            posX += element[2];
                            break;

                    }

                    rowOffset[r][c] = posX - rowOffset[r][c];
                    if (rowOffset[r][c] > maxX) {
                        maxX = rowOffset[r][c];
                    }
                }
                // Rounding only happens with a tile set and nonzero spacing: a widest element of
                // 50 with 16-pixel tiles becomes 64.
                if ((dTblData[tblId][7] != -1) && (dTblData[tblId][6] != 0)) {
                    // round up to whole tiles
                    int tmp = maxX / tSize;
                    if (tmp * tSize < maxX) {
                        tmp++;
                    }
                    maxX = tmp * tSize;
                }

                rTblHSize += maxX;
                rTblHSize += (dTblData[tblId][6]);
                rowMax[r] = maxX;
            }
        } else {
            // Fixed slots give n slots of [4] plus n+1 gaps: 3 slots of 40 with spacing 4 give
            // 136.
            rTblHSize = dElementsTbl[tblId].length * dTblData[tblId][4] + (dElementsTbl[tblId].length + 1) * dTblData[tblId][6];
            for (int r = rowMax.length - 1; r >= 0; r--) {
                rowMax[r] = dTblData[tblId][4];
            }
        }

        // The table width only grows here, so a larger preset width survives.
        if (rTblHSize > dTblData[tblId][2]) {
            dTblData[tblId][2] = rTblHSize;
        }


        // May shrink the width to fit dMaxWidth, and rewrites rowMax in place.
        dTblData[tblId][2] = recalcTblElementWidth(tblId, rowMax, rTblHSize);
        int tblWidth = dTblData[tblId][2];

        // Without spacing the width is snapped to whole tiles: rounded down, then up one tile if
        // that lost pixels and is still within dMaxWidth. For example 170 with 16-pixel tiles
        // gives 160, then 176.
        if (dTblData[tblId][6] == 0) {
            int tmp = dTblData[tblId][2] / tSize;
            dTblData[tblId][2] = tmp * tSize;
            if ((dTblData[tblId][2] < tblWidth) && (dTblData[tblId][2] <= dMaxWidth)) {
                dTblData[tblId][2] = (dTblData[tblId][2] / tSize + 1) * tSize;
            }
        }

        rTblHSize = dTblData[tblId][2];

        int posX = dTblData[tblId][6];
        for (int r = 0; r < dElementsTbl[tblId].length; r++) {
            int xSize = rowMax[r];
            for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
                if (dElementsTbl[tblId][r][c] == -1) {
                    continue;
                }
                element = dElements[dElementsTbl[tblId][r][c]];
                switch (element[6]) {
                    case 0:
                        calcButtonBack(element, xSize);
                        break;

                    case 1:
                        if (element[2] != xSize) {
                            calcTextBack(element, xSize);
                        }
                        break;

                    case 3:
                        element[2] = xSize;
                        break;

                }
                // Centres the element in its slot. The slot size is applied first (button back
                // rebuilt, text reflowed only if its width differs, image stretched), so the
                // centring uses the final width.
                element[0] = (((xSize - element[2]) >> 1) + posX);
            }
            posX += xSize + dTblData[tblId][6];
        }

        tSize = 1;
        if (dTblData[tblId][7] != -1) {
            tSize = Animation.getHeight(dTblData[tblId][7] + 7, 0);
        }
        int rTblVSize = 0;
        rTblVSize += dTblData[tblId][6];

        if (dTblData[tblId][5] == 0) {
            for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
                int maxY = 0;
                int posY = 0;
                for (int r = 0; r < dElementsTbl[tblId].length; r++) {
                    if (dElementsTbl[tblId][r][c] == -1) {
                        continue;
                    }

                    element = dElements[dElementsTbl[tblId][r][c]];
                    colOffset[r][c] = posY;
                    switch (element[6]) {
                        case 0:
                            posY += element[3];
                            break;

                        case 3:
                            posY += element[3];
                            break;

                        case 1:
                            // Wrapped text counts as one line of font 2 here, not its full height.
                            if (element[15] == 0) {
                                posY += element[3];
                            } else {
                                posY += PackFont.getHeight(2);
                            }
                            break;

                    }

                    colOffset[r][c] = posY - colOffset[r][c];
                    if (colOffset[r][c] > maxY) {
                        maxY = colOffset[r][c];
                    }
                }

                if ((dTblData[tblId][7] != -1) && (dTblData[tblId][6] != 0)) {
                    // round up to whole tiles
                    int tmp = maxY / tSize;
                    if (tmp * tSize < maxY) {
                        tmp++;
                    }
                    maxY = tmp * tSize;
                }

                rTblVSize += maxY;
                rTblVSize += (dTblData[tblId][6]);
                colMax[c] = maxY;
            }
        } else {
            rTblVSize = dElementsTbl[tblId][0].length * dTblData[tblId][5] + (dElementsTbl[tblId][0].length + 1) * dTblData[tblId][6];
            for (int c = colMax.length - 1; c >= 0; c--) {
                colMax[c] = dTblData[tblId][5];
            }
        }

        if (rTblVSize > dTblData[tblId][3]) {
            dTblData[tblId][3] = rTblVSize;
        }

        // Height is capped so that it plus one tile fits dMaxHeight; the tile snap below rounds up
        // and can go past the cap again.
        int tblHeight = dTblData[tblId][3] + tSize;
        if (tblHeight > dMaxHeight) {
            dTblData[tblId][3] = dMaxHeight - tSize;
        }

        if (dTblData[tblId][6] == 0) {
            int vTmp = dTblData[tblId][3];
            if ((vTmp / tSize) * tSize < vTmp) {
                dTblData[tblId][3] = ((vTmp / tSize + 1) * tSize);
            } else {
                dTblData[tblId][3] = ((vTmp / tSize) * tSize);
            }
        }

        // Leftover height becomes an extra gap before each vertical slot, divided by one more than
        // the first table dimension.
        rTblHSize = (dTblData[tblId][3] - rTblVSize) / (dElementsTbl[tblId].length + 1);
        posX = 0;
        posX += dTblData[tblId][6];
        posX += rTblHSize;
        for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
            int xSize = colMax[c];
            for (int r = 0; r < dElementsTbl[tblId].length; r++) {
                if (dElementsTbl[tblId][r][c] == -1) {
                    continue;
                }

                element = dElements[dElementsTbl[tblId][r][c]];
                switch (element[6]) {
                    case 0:
                        element[3] = xSize;
                        break;

                    case 1:
                        if ((element[5] != -1) && (Animation.getFrameCount(element[5]) == 1)) {
                            // tSize is reused as the text's tile height; the vertical pass no
                            // longer needs its earlier value.
                            tSize = Animation.getHeight(element[5] + 7, 0);
                            element[3] = xSize / tSize * tSize;
                        } else {
                            element[3] = xSize;
                        }

                        // Dialog types 6 and 32 keep the measured text height. Other types keep
                        // the slot height and flag the text as wrapped when it is taller.
                        if ((dType == 6) || (dType == 32)) {
                            element[3] = element[14];
                        } else {
                            if (element[14] > element[3]) {
                                element[15] = 1;
                            }
                        }
                        break;

                    case 3:
                        element[3] = xSize;
                        break;

                }

                element[1] = (((xSize - element[3]) >> 1) + posX);
            }

            posX += xSize + dTblData[tblId][6] + (rTblHSize);
        }
    }

    /**
     * Shifts every cell by the difference from the stored origin, so repeated moves do not add up.
     * The first move assumes the 0,0 origin left by createTbl.
     */
    public static final void moveTbl(int tblId, int x, int y) {
        int[] tblData = dTblData[tblId];
        int dx = x - tblData[0];
        int dy = y - tblData[1];
        for (int r = dElementsTbl[tblId].length - 1; r >= 0; r--) {
            for (int c = dElementsTbl[tblId][0].length - 1; c >= 0; c--) {
                if (dElementsTbl[tblId][r][c] != -1) {
                    dElements[dElementsTbl[tblId][r][c]][0] += dx;
                    dElements[dElementsTbl[tblId][r][c]][1] += dy;
                }
            }
        }
        tblData[0] = x;
        tblData[1] = y;
    }

    /**
     * Only acts when the measured width exceeds dMaxWidth and slot widths are not fixed. The
     * target is dMaxWidth minus half a tile, and slots holding wrapped text share what the other
     * slots leave: a 168 target with 60 used elsewhere and two text slots gives 54 each. Returns
     * the target even if no text slot exists.
     */
    public static final int recalcTblElementWidth(int tblId, int[] rowSize, int rTblSize) {
        int result = rTblSize;
        int[] element;
        if ((rTblSize > dMaxWidth) && (dTblData[tblId][4] == 0)) {
            int tSize = dTblData[tblId][7] + 7;
            int border = Animation.getWidth(tSize, 0) >> 1;
            int mSize = dMaxWidth - border;
            int tmp = 0;

            int[][] table = dElementsTbl[tblId];
            boolean[] rowIsTextTexture = new boolean[rowSize.length];
            int itemCount = 0;
            for (int r = 0; r < table.length; r++) {
                for (int c = 0; c < table[0].length; c++) {
                    if (table[r][c] == -1) {
                        continue;
                    }
                    element = dElements[table[r][c]];
                    // The break counts a slot once, however many wrapped texts it holds.
                    if ((element[6] == 1) && (element[15] == 1)) {
                        rowIsTextTexture[r] = true;
                        itemCount++;
                        break;
                    }
                }
                if (!rowIsTextTexture[r]) {
                    tmp += rowSize[r];
                }
            }
            if (itemCount != 0) {
                tmp = mSize - tmp;
                tmp = tmp / itemCount;
            }
            for (int i = 0; i < table.length; i++) {
                if (rowIsTextTexture[i]) {
                    rowSize[i] = tmp;
                }
            }
            result = mSize;
        }

        return result;
    }
}
