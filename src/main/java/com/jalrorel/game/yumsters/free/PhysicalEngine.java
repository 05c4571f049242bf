/*
 * Implements a uniform-grid spatial hash for collision queries, with all state held in static
 * fields. startPEngine sizes the grid of GObjectList cells and must run before anything else;
 * addToHash and deleteFromHash put an object into, or take it out of, every cell its extent
 * covers. A query is begun by one prepare method (box, round or point), which fixes the cell
 * rectangle to scan, the querying object and the mode flags. Repeated getNextObject calls then
 * walk those cells row by row and return each colliding object, then null. Since the cursor fields
 * are shared, only one query can be in progress at a time.
 */
package com.jalrorel.game.yumsters.free;

public class PhysicalEngine implements Const {
    private static boolean box;
    private static Point cellMax;
    private static Point cellMin;
    public static boolean checkIn;
    public static Point collidePos;
    /**
     * Two points allocated by startPEngine; nothing in these methods reads or writes them after
     * that.
     */
    public static Point[] collideRect;
    private static Point cureCenter;
    private static GObjectList cureList;
    /**
     * Counter advanced by every prepareRound call, wrapping to 0 after it passes 999999.
     */
    private static int cureMarker;
    private static int cureR;
    private static int hashCellSize;
    public static GObjectList[] hashMap;
    private static Point hashSize;
    public static int hashStartX;
    public static int hashStartY;
    private static Point[] initBox;
    private static GObject initObj;
    private static int objBBoxType;
    private static Point[] objBox;
    private static Point objHashPos;
    public static Point objMaxCellPos;
    public static Point objMinCellPos;
    private static boolean point;
    private static boolean round;

    public static final void startPEngine(int minX, int minY, int maxX, int maxY, int cellSize) {
        int index;
        point = false;
        round = false;
        box = false;
        hashCellSize = cellSize;
        objHashPos = new Point();
        objMinCellPos = new Point();
        objMaxCellPos = new Point();
        cureCenter = new Point();
        collidePos = new Point(0, 0);
        // Cells per axis are rounded up, and the y axis gets one extra row: for example, range
        // 0..100 with cellSize 32 gives (100+32)/32 = 4 columns and 4+1 = 5 rows, so 20 lists.
        hashSize = new Point(((maxX - minX) + hashCellSize) / hashCellSize, ((maxY - minY) + hashCellSize) / hashCellSize + 1);
        hashMap = new GObjectList[(hashSize.x * hashSize.y)];
        index = hashMap.length - 1;
        while (index >= 0) {
            hashMap[index] = new GObjectList();
            index--;
        }
        collideRect = new Point[2];
        collideRect[0] = new Point();
        collideRect[1] = new Point();
        cellMin = new Point();
        cellMax = new Point();
    }

    public static final void deinit() {
        point = false;
        round = false;
        box = false;
        hashCellSize = 0;
        collidePos = null;
        cureCenter = null;
        objMaxCellPos = null;
        objMinCellPos = null;
        objHashPos = null;
        hashSize = null;
        hashMap = null;
        collideRect = null;
        cellMin = null;
        cellMax = null;
        Core.gc();
    }

    /**
     * Adds the object to each cell in the inclusive rectangle from toCellRange, so an object
     * spanning cells is found from any of them.
     */
    public static final void addToHash(GObject gObject) {
        cellMin.y = 0;
        cellMax.y = 0;
        cellMax.x = 0;
        cellMin.x = 0;
        toCellRange(gObject, cellMin, cellMax);
        for (int y = cellMin.y; y <= cellMax.y; y++) {
            for (int x = cellMin.x; x <= cellMax.x; x++) {
                hashMap[hashPosToIndex(x, y)].add(gObject);
            }
        }
    }

    private static void toCellRange(GObject gObject, Point min, Point max) {
        // Objects of gType 3 or 2 occupy a square of Core.gmCellSize from their position; all
        // others use the extent of their first bounding box. For example, position (40,70) with
        // both sizes 32 gives cells x 1..2 and y 2..3, which is four cells.
        if (gObject.gType == 3 || gObject.gType == 2) {
            min.mem(gObject.gPosX, gObject.gPosY);
            max.mem(gObject.gPosX + Core.gmCellSize, gObject.gPosY + Core.gmCellSize);
        } else {
            Point.minMaxPoint(gObject.gBBoxData[0], min, max);
        }
        toHashPos(min);
        toHashPos(max);
    }

    public static final void prepareBBox(GObject gObject, Point[] bBox, boolean relative) {
        cureList = null;
        initObj = gObject;
        // The object's cell is needed only when the box is relative, and then it is added to the
        // box's own cell offsets.
        objHashPos.mem(initObj.gPosX, initObj.gPosY);
        toHashPos(objHashPos);
        // Each corner is divided separately, so remainders are dropped before the object's cell is
        // added rather than after.
        Point.minMaxPoint(bBox, objMinCellPos, objMaxCellPos);
        objMinCellPos.x /= hashCellSize;
        objMinCellPos.y /= hashCellSize;
        objMaxCellPos.x /= hashCellSize;
        objMaxCellPos.y /= hashCellSize;
        if (relative) {
            objMinCellPos.summThis(objHashPos);
            objMaxCellPos.summThis(objHashPos);
        }
        if (gObject.gType == 6) {
            int hashPosToIndex = hashPosToIndex(objMinCellPos);
            if (hashPosToIndex < hashMap.length && hashPosToIndex > -1) {
                cureList = hashMap[hashPosToIndex];
            } else {
                return;
            }
        }
        // The scan starts at the top-left cell, and endSearch is called on its list before
        // iterating, just as getNextObject does for each new cell.
        cureList = hashMap[hashPosToIndex(objMinCellPos)];
        cureList.endSearch();
        objHashPos.mem(objMinCellPos);
        box = true;
        round = false;
        point = false;
        initBox = bBox;
    }

    public static void prepareRound(GObject gObject, Point point, int radius) {
        cureList = null;
        initObj = gObject;
        cureR = radius;
        // Only the low corner is clamped at 0; for example, point (100,50), radius 20 and cellSize
        // 32 give cells x 2..3, y 0..2.
        objMinCellPos.x = Math.max(0, (point.x - radius) / hashCellSize);
        objMinCellPos.y = Math.max(0, (point.y - radius) / hashCellSize);
        objMaxCellPos.x = (point.x + radius) / hashCellSize;
        objMaxCellPos.y = (point.y + radius) / hashCellSize;
        cureList = hashMap[hashPosToIndex(objMinCellPos)];
        cureList.endSearch();
        objHashPos.x = objMinCellPos.x;
        objHashPos.y = objMinCellPos.y;
        if (cureMarker > 999999) {
            cureMarker = 0;
        } else {
            cureMarker++;
        }
        // The centre and radius are kept because round-mode collide tests against them, not
        // against the object.
        cureCenter.x = point.x;
        cureCenter.y = point.y;
        round = true;
        box = false;
        PhysicalEngine.point = false;
    }

    public static void preparePoint(GObject gObject) {
        cureList = null;
        initObj = gObject;
        // Scans only the single cell that holds the object's position, which collide then tests as
        // a point.
        objMinCellPos.mem(initObj.gPosX / hashCellSize, initObj.gPosY / hashCellSize);
        objMaxCellPos.mem(objMinCellPos);
        cureList = hashMap[hashPosToIndex(objMinCellPos)];
        cureList.endSearch();
        objHashPos.mem(objMinCellPos);
        point = true;
        round = false;
        box = false;
    }

    public static void preparePoint(int x, int y) {
        // initObj is left as it was, so the filters in getNextObject and the point test in collide
        // use whatever object an earlier prepare call set.
        cureList = null;
        objMinCellPos.mem(x / hashCellSize, y / hashCellSize);
        objMaxCellPos.mem(objMinCellPos);
        cureList = hashMap[hashPosToIndex(objMinCellPos)];
        cureList.endSearch();
        objHashPos.mem(objMinCellPos);
        point = true;
        round = false;
        box = false;
    }

    public static final GObject getNextObject() {
        GObject nextElement;
        if (cureList == null) {
            return null;
        }
        // Loops until an element passes all filters and collides, or the scan runs out of cells;
        // in the latter case nextElement is null, so null is returned.
        while (true) {
            nextElement = cureList.getNextElement();
            if (nextElement == null) {
                // current cell exhausted, move on to the next cell of the search area
                cureList.endSearch();
                objHashPos.x++;
                if (objHashPos.x > objMaxCellPos.x) {
                    objHashPos.x = objMinCellPos.x;
                    objHashPos.y++;
                    if (objHashPos.y > objMaxCellPos.y) {
                        break;
                    }
                }
                int hashPosToIndex = hashPosToIndex(objHashPos);
                // Only the upper bound of the index is checked before the cell is read.
                if (hashPosToIndex >= hashMap.length) {
                    break;
                }
                cureList = hashMap[hashPosToIndex];
                cureList.endSearch();
            } else if ((initObj == null || nextElement.gCollideMarker != initObj.gCollideMarker) && nextElement.collide) {
                // When initObj is gType 1 with gData[0] 35840 and gData[84] 1, objects of gType 4
                // are skipped, and so are gType 3 objects whose gData[0] differs from
                // initObj.gData[1] and whose gState is not 7.
                if (!((initObj != null && initObj.gType == 1 && initObj.gData[0] == 35840 && initObj.gData[84] == 1) && (nextElement.gType == 4 || (nextElement.gType == 3 && nextElement.gData[0] != initObj.gData[1] && nextElement.gState != 7)))) {
                    if (collide(nextElement, box, round, point)) {
                        break;
                    } else if (checkIn && collideIn(nextElement, box)) {
                        break;
                    }
                }
            }
        }
        return nextElement;
    }

    /**
     * The shape and its type come from the object's current bounding box (gCureBBox). Type 1 is a
     * polygon, tested as a rectangle when it has 4 points; type 2 is a circle centred at objBox[0]
     * with radius objBox[1].x. Round and box tests write the contact into collidePos. Any
     * combination that is not handled returns false.
     */
    public static final boolean collide(GObject gObject, boolean boxMode, boolean roundMode, boolean pointMode) {
        objBox = gObject.gBBoxData[gObject.gCureBBox];
        objBBoxType = gObject.gBBoxTypeData[gObject.gCureBBox];
        if (pointMode) {
            // For gType 2 the point test uses shape 1, but objBBoxType still comes from gCureBBox.
            if (gObject.gType == 2) {
                objBox = gObject.gBBoxData[1];
            }
            if (objBBoxType == 1) {
                if (objBox.length == 4 ? Point.pointInRect(initObj.gPosX, initObj.gPosY, objBox) : Point.pointInPoly(initObj.gPosX, initObj.gPosY, objBox)) {
                    return true;
                }
                return false;
            } else if (objBBoxType == 2) {
                if (Point.pointInRound(initObj.gPosX, initObj.gPosY, objBox[0].x, objBox[0].y, objBox[1].x)) {
                    return true;
                }
                return false;
            }
        } else if (roundMode) {
            if (objBBoxType == 1) {
                if (Point.polyWithRound(objBox, cureCenter, cureR, collidePos)) {
                    return true;
                }
                return false;
            } else if (objBBoxType == 2) {
                if (Point.roundWithRound(objBox[0], objBox[1].x, cureCenter, cureR, collidePos)) {
                    return true;
                }
                return false;
            }
        } else if (boxMode) {
            // Box mode only tests polygon shapes, and for gType 2 it uses shape 0.
            if (gObject.gType == 2) {
                objBox = gObject.gBBoxData[0];
            }
            if (objBBoxType == 1 && Point.polyWithPoly(initBox, objBox, collidePos)) {
                return true;
            }
        }
        return false;
    }

    public static final boolean collideIn(GObject gObject, boolean boxMode) {
        objBox = gObject.gBBoxData[gObject.gCureBBox];
        objBBoxType = gObject.gBBoxTypeData[gObject.gCureBBox];
        if (!boxMode || objBBoxType != 1) {
            return false;
        }
        if (Point.rectInRect(initBox, objBox) || Point.rectInRect(objBox, initBox)) {
            return true;
        }
        return false;
    }

    /**
     * The cell range is addToHash's, so the object is removed from the cells it was added to.
     */
    public static final void deleteFromHash(GObject gObject) {
        // Overwrites the same cursor fields a query uses (objMinCellPos, objMaxCellPos,
        // objHashPos, cureList), so calling this during a getNextObject loop changes where that
        // loop continues.
        toCellRange(gObject, objMinCellPos, objMaxCellPos);
        cureList = hashMap[hashPosToIndex(objMinCellPos)];
        objHashPos.mem(objMinCellPos);
        // Visits the cells in the same row-major order as getNextObject, removing the object from
        // each list, including the last cell, before it exits.
        while (true) {
            Core.deleteObject(cureList, gObject);
            objHashPos.x++;
            if (objHashPos.x > objMaxCellPos.x) {
                objHashPos.x = objMinCellPos.x;
                objHashPos.y++;
                if (objHashPos.y > objMaxCellPos.y) {
                    return;
                }
            }
            cureList = hashMap[hashPosToIndex(objHashPos)];
        }
    }

    private static void toHashPos(Point point) {
        // Integer division truncates toward zero, so coordinates from -(cellSize-1) to cellSize-1
        // all map to cell 0.
        point.mem(point.x / hashCellSize, point.y / hashCellSize);
    }

    private static int hashPosToIndex(Point point) {
        // Row-major layout: with 4 columns, cell (2,3) gives index 3*4+2 = 14.
        return (point.y * hashSize.x) + point.x;
    }

    private static int hashPosToIndex(int x, int y) {
        return (y * hashSize.x) + x;
    }
}
