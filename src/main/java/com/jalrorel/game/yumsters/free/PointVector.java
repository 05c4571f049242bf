/*
 * Growable array of Point whose backing array and counters are public, with curePos counting used
 * slots and cureSize holding the capacity. When it grows, capacity increases by the fixed
 * increment, or doubles when the increment is zero.
 */
package com.jalrorel.game.yumsters.free;

public class PointVector {
    Point[] newArray;
    public int cureSize;
    public Point[] array;
    public int curePos;
    public int incrementSize;

    public PointVector(int size) {
        this.cureSize = size;
        this.array = new Point[size];
        this.curePos = 0;
    }

    public PointVector(int size, int increment) {
        // A negative increment becomes 0, which selects doubling; initial capacity is size plus
        // increment.
        if (increment <= 0) {
            increment = 0;
        }
        this.cureSize = size + increment;
        this.array = new Point[this.cureSize];
        this.incrementSize = increment;
        this.curePos = 0;
    }

    public PointVector() {
        this.cureSize = 10;
        this.array = new Point[this.cureSize];
        this.curePos = 0;
        this.incrementSize = 0;
    }

    public final void addElement(Point point) {
        // curePos is incremented first, so the point lands at the old count; for example, the 11th
        // add to capacity 10 makes curePos 11, grows the array, and stores at index 10.
        int i = this.curePos + 1;
        this.curePos = i;
        if (i >= this.cureSize) {
            checkSize(this.curePos);
        }
        this.array[this.curePos - 1] = point;
    }

    public final void incPos() {
        // Reserves a slot without storing anything, so the slot keeps null or whatever it held
        // before.
        int i = this.curePos + 1;
        this.curePos = i;
        if (i >= this.cureSize) {
            checkSize(this.curePos);
        }
    }

    public final Point elementAt(int i) {
        return this.array[i];
    }

    public final int size() {
        return this.curePos;
    }

    public final Point lastElement() {
        return this.array[this.curePos - 1];
    }

    public final void removeAllElements() {
        // Unlike remove, this drops the old array and starts again at capacity 10.
        this.curePos = 0;
        this.cureSize = 10;
        this.array = new Point[this.cureSize];
    }

    public final void remove() {
        // Keeps the array and its references, so later reads past the count still see old points.
        this.curePos = 0;
    }

    public final void removeWithDump() {
        this.curePos = 0;
        for (int i = this.cureSize - 1; i >= 0; i--) {
            this.array[i] = null;
        }
    }

    private void checkSize(int i) {
        // Grows only when the count exceeds capacity, to count+increment or twice capacity,
        // copying every old slot across.
        if (i > this.cureSize) {
            int newSize;
            if (this.incrementSize > 0) {
                newSize = this.incrementSize + i;
            } else {
                newSize = this.cureSize * 2;
            }
            this.newArray = new Point[newSize];
            i = this.cureSize - 1;
            while (i >= 0) {
                this.newArray[i] = this.array[i];
                i--;
            }
            this.array = this.newArray;
            this.cureSize = this.array.length;
        }
    }
}
