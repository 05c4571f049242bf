/*
 * Models an integer 2D point and offers static fixed-point geometry in which 1024 stands for 1.0:
 * Newton square roots, table sine, cosine and arcsine in whole degrees, distances, and hit tests
 * among segments, polygons, axis-aligned rectangles and circles. Hit tests return a boolean and
 * write the point found into a caller-supplied Point. Polygon tests check the closing edge first,
 * then the other edges from the end down. Rotation goes through the shared static rotMatrix, so
 * fillRotMatrix must run before mulPointRotMatrix.
 */
package com.jalrorel.game.yumsters.free;

public class Point {

	int x;
	int y;
	public static final int WALL = 0x4000;
	public static final int ITNUM = 2;
	public static final long ONE_LONG = (1 << 30);
	public static Point pMin = new Point();
	public static Point pMax = new Point();

	public static Point spMin = new Point();
	public static Point spMax = new Point();

	public static Point pCenter = new Point();

	/**
	 * 22528 / 7 gives PI = 3218, about 3.1426. PI_RAD = 58652 is about 57.28 degrees per radian,
	 * PI_GRAD is the inverse factor, and PI_OVER_2 is 1609.
	 */
	public static final int PI = Point.intToFP(22) / 7;
	public static final int PI_RAD = Point.divFP(Point.intToFP(180), Point.PI);
	public static final int PI_GRAD = Point.divFP(Point.PI,
			Point.intToFP(180));
	public static final int PI_OVER_2 = Point.PI / 2;

	public final static int A_CENTER = 0;
	public final static int A_NORMAL = 1;

	/**
	 * Sines of 0 to 90 degrees in ten-degree steps, scaled by 1000; alpha gives each entry's
	 * angle, and sin_t_ten holds one slope per gap.
	 */
	private final static int[] alpha = { 0, 10, 20, 30, 40, 50, 60, 70, 80, 90 };
	private final static int[] sin_t = { 0, 174, 342, 500, 643, 766, 866, 940,
			985, 1000 };
	// per-degree slope of sin_t between neighbouring table entries (fixed point)
	private final static int[] sin_t_ten = { Point.divFP(174 << 10, 10 << 10),
			Point.divFP(168 << 10, 10 << 10),
			Point.divFP(158 << 10, 10 << 10), Point.divFP(143 << 10, 10 << 10),
			Point.divFP(123 << 10, 10 << 10), Point.divFP(100 << 10, 10 << 10),
			Point.divFP(74 << 10, 10 << 10), Point.divFP(45 << 10, 10 << 10),
			Point.divFP(15 << 10, 10 << 10) };

	/**
	 * Static initialisers run in text order, so the block below must set this before sin_t_FP
	 * divides by it; if sin_t_FP came first, those divisions by zero would throw while the class
	 * initialises.
	 */
	private static int THOUSEND;

	static {
		THOUSEND = Point.intToFP(1000);
	}

	private final static int[] sin_t_FP = { Point.divFP(0 << 10, THOUSEND),
			Point.divFP(174 << 10, THOUSEND),
			Point.divFP(342 << 10, THOUSEND),
			Point.divFP(500 << 10, THOUSEND),
			Point.divFP(643 << 10, THOUSEND),
			Point.divFP(766 << 10, THOUSEND),
			Point.divFP(866 << 10, THOUSEND),
			Point.divFP(940 << 10, THOUSEND),
			Point.divFP(985 << 10, THOUSEND),
			Point.divFP(1000 << 10, THOUSEND) };

	public static int[] rotMatrix = new int[4];
	/**
	 * sqrtFP runs 12 Newton steps for inputs at or above this value and 8 below it.
	 */
	public static final int FP_SQRT_BREAK_POINT = Point.intToFP(12000);

	public static final int ONE = Point.intToFP(1);
	public static final int delta = Point.ONE >> 1;

	public Point() {

	}

	public Point(int xx, int yy) {
		x = xx;
		y = yy;
	}

	public Point(Point p) {
		x = p.x;
		y = p.y;
	}

	/**
	 * Returns a new point len units from p along (y2, -x2), which is the direction turned a
	 * quarter turn: sqrt gives the fixed-point length, divFP the unit components, and the last
	 * shift drops the fraction. Example: p = (0,0), direction (0,5) and len 10 give length 5120
	 * and the point (10,0). A zero direction makes sqrt return 1, so p comes back unchanged.
	 */
	public static final Point normolize(Point p, int x2, int y2, int len) {
		int length = sqrt(((x2 * x2) + (y2 * y2)) << 10);
		int x1 = p.x << 10;
		int y1 = p.y << 10;
		if (length != 0) {
			x1 = (x1 + divFP(y2 << 10, length) * len) >> 10;
			y1 = (y1 + divFP((-x2) << 10, length) * len) >> 10;
		} else {
			x1 = (x1 + (y2 << 10) * len) >> 10;
			y1 = (y1 + ((-x2) << 10) * len) >> 10;

		}
		return Point.convert(x1, y1);
	}

	public static final Point normolize(Point in, int x2, int y2, int len,
			Point out) {
		int length = sqrt(((x2 * x2) + (y2 * y2)) << 10);
		int x1 = in.x << 10;
		int y1 = in.y << 10;
		if (length != 0) {
			x1 = (x1 + divFP(y2 << 10, length) * len) >> 10;
			y1 = (y1 + divFP((-x2) << 10, length) * len) >> 10;
		} else {
			x1 = (x1 + (y2 << 10) * len) >> 10;
			y1 = (y1 + ((-x2) << 10) * len) >> 10;
		}
		out.x = x1;
		out.y = y1;
		return out;
	}

	public final Point summ(Point v) {

		return new Point(x + v.x, y + v.y);
	}

	public final Point summThis(Point v) {
		x += v.x;
		y += v.y;
		return this;
	}

	public final Point div(Point v) {
		return new Point(x / v.x, y / v.y);
	}

	public final Point minus(Point v) {
		return new Point(x - v.x, y - v.y);
	}

	public final Point mul(Point v) {
		return new Point(x * v.x, y * v.y);
	}

	public static final Point min(Point pLeft, Point pRight) {
		return new Point(Math.min(pLeft.x, pRight.x), Math.min(pLeft.y,
				pRight.y));
	}

	public static final void min(Point pLeft, Point pRight, Point pMin) {
		pMin.x = Math.min(pLeft.x, pRight.x);
		pMin.y = Math.min(pLeft.y, pRight.y);
	}

	public static final Point max(Point pLeft, Point pRight) {
		return new Point(Math.max(pLeft.x, pRight.x), Math.max(pLeft.y,
				pRight.y));
	}

	public static final void max(Point pLeft, Point pRight, Point pMax) {
		pMax.x = Math.max(pLeft.x, pRight.x);
		pMax.y = Math.max(pLeft.y, pRight.y);
	}

	public final void abs() {
		x = Math.abs(x);
		y = Math.abs(y);
	}

	public final void out(String name) {
		System.out.println("point " + name + " x: " + x + " y: " + y);

	}

	public final boolean equal(Point p) {
		return ((x == p.x) && (y == p.y));
	}

	public final boolean equal(int x1, int y1) {
		return ((x == x1) && (y == y1));
	}

	// the array is expected to be terminated by a null entry
	public final boolean equal(Point[] p) {
		// With no null entry and no match, the loop runs past the end and throws
		// ArrayIndexOutOfBoundsException.
		int i = 0;
		while (p[i] != null) {
			if ((x == p[i].x) && (y == p[i].y)) {
				return true;
			}
			i++;
		}
		return false;
	}

	public static final Point convert(int xc, int yc) {

		return new Point(xc, yc);
	}

	public static final void convert(Point[] points, short[] shorts) {
		for (int i = shorts.length - 2; i >= 0; i -= 2)
			points[i >> 1] = new Point(shorts[i], shorts[i + 1]);
	}

	public static final void convert(Point[] points, short[] shorts, int xc,
			int yc) {
		for (int i = shorts.length - 2; i >= 0; i -= 2)
			points[i >> 1] = new Point(shorts[i] + xc, shorts[i + 1] + yc);
	}

	public static final Point[] convert(int[] shorts) {
		Point[] points = new Point[shorts.length >> 1];

		for (int i = shorts.length - 2; i >= 0; i -= 2)
			points[i >> 1] = new Point(shorts[i], shorts[i + 1]);

		return points;
	}

	public final void mem(Point p) {
		x = p.x;
		y = p.y;
	}

	public final void mem(int xc, int yc) {
		x = xc;
		y = yc;
	}

	// fixed point values carry 10 fractional bits
	public final static int divFP(int x, int y) {
		// Equals (x << 10) / y computed with a long intermediate: divFP(3072, 2048) = 1536, so 3.0
		// / 2.0 = 1.5. A zero y throws ArithmeticException.
		return (int) ((((long) x << 20) / y) >> 10);
	}

	public static final int sqrtFP(int a) {
		// Repeats x = (x + a/x) / 2, starting from (a + 1.0) / 2, a fixed number of times instead
		// of stopping when the value converges.
		int x = (a + 1024) >> 1;

		if (a < Point.FP_SQRT_BREAK_POINT)
			for (int i = 0; i < 8; i++)
				x = (x + Point.divFP(a, x)) >> 1;
		else
			for (int i = 0; i < 12; i++)
				x = (x + Point.divFP(a, x)) >> 1;

		return x;
	}

	/**
	 * The quotient x / y is truncated to whole units before scaling by 1024, so each quotient
	 * loses its fraction. The method returns the previous estimate once an estimate stops
	 * decreasing.
	 */
	public final static int f_sqrt(int x) {

		if (x == 0) {
			return 0;
		}

		int y = (x + 1024) >> 1;
		int lastRes = x;
		do {

			int division = x / y;
			y += (division << 10);
			y >>= 1;

			if (lastRes <= y)
				return lastRes;

			lastRes = y;

		} while (true);

	}

	/**
	 * Newton iteration on a fixed-point value that stops when an estimate no longer decreases and
	 * returns the one before it. Example: 25600 (25.0) goes 7640, 5535, 5135, 5120 and returns
	 * 5120 (5.0). Zero or negative input gives 1, so a result used as a divisor is never 0.
	 */
	public final static int sqrt(int x) {

		if (x <= 0)
			return 1;

		long res = x;
		long y = (x + 1024) >> 1;
		long xx = res << 20;

		do {

			y += ((xx / y) >> 10);
			y >>= 1;

			if (res <= y)
				return (int) res;

			res = y;

		} while (true);

	}

	/**
	 * Inputs below 1.0 are inverted, and each 4-bit shift down divides by 16. Two Newton steps
	 * start at 2.0, then each shift multiplies the root by 4 and any inversion is undone.
	 * Examples: 4096 (4.0) gives 2048; 65536 (64.0) shifts once and gives 8192.
	 */
	public final static int fSqrt(int x) {
		if (x <= 0)
			return 1;

		int CUT = 1024;
		int MAX = 16384;
		boolean recip = false;
		if (x < CUT) {
			recip = true;
			x = (int) (((1L << 30) / x) >> 10);
		}
		int s = 0;
		while (x > MAX) {
			x >>= 4;
			++s;
		}

		long xx = ((long) x << 20);
		int root = 2048;
		root = (root + (int) ((xx / root) >> 10)) >> 1;
		root = (root + (int) ((xx / root) >> 10)) >> 1;

		if (s > 0) {
			root = root << (s << 1);
		}

		if (recip) {
			root = (int) (((1L << 30) / root) >> 10);
		}

		return root;
	}

	public final static int intSqrt(int i) {

		if (i == 0) {
			return 0;
		}

		int y = (i + 1) >> 1;
		int temp = i;
		do {
			y += (i / y);
			y >>= 1;
			if (temp <= y)
				return temp;

			temp = y;
		} while (true);

	}

	/**
	 * z is the cross product of the two directions, and a and b are the fixed-point positions of
	 * the crossing along each segment; both must lie in 0..1.0. Example: (0,0)-(10,10) against
	 * (0,10)-(10,0) gives z = -200, a = b = 512 and p = (5,5). Parallel segments give false,
	 * whether or not they overlap.
	 */
	public static boolean crossingLine(Point p1, Point p2, Point p3, Point p4,
			Point p) {


		int dx1 = p2.x - p1.x;
		int dy1 = p2.y - p1.y;
		int dx2 = p4.x - p3.x;
		int dy2 = p4.y - p3.y;
		int dx3 = p1.x - p3.x;
		int dy3 = p1.y - p3.y;
		int z = dy2 * dx1 - dx2 * dy1;
		if (z == 0)
			return false;
		int a = (dx2 * dy3 - dy2 * dx3) << 10;
		a /= z;
		if ((a < 0) || (a > ONE))
			return false;
		int b = (dy3 * dx1 - dx3 * dy1) << 10;
		b /= z;
		if ((b < 0) || (b > ONE))
			return false;

		p.x = p1.x + ((dx1 * a) >> 10);
		p.y = p1.y + ((dy1 * a) >> 10);

		return true;
	}


	// walks the line with Bresenham steps and stores the n-th point
	public final static void splitLine(int x1, int y1,
			int x2, int y2,
			int n,
			PointVector vect) {
		if (vect == null)
			return;

		int dx = x2 - x1, ax = 1;
		if (dx < 0)
			ax = -1;
		int dy = y2 - y1, ay = 1;
		if (dy < 0)
			ay = -1;
		dx = Math.abs(dx);
		dy = Math.abs(dy);
		int l = Math.max(dx, dy);
		if (l == 0)
			return;

		int y, i, count = 0;
		if (dy <= dx) {
			// One step is taken before counting, so n = 1 stores the first point past (x1, y1),
			// and any n outside 1..l+2 stores nothing. Example: (0,0) to (4,2) with n = 2 passes
			// (1,0) and stores (2,1).
			for (i = l + 1, y = -dx; i >= 0; --i) {
				x1 += ax;
				y += (dy << 1);
				if (y > 0) {
					y -= (dx << 1);
					y1 += ay;
				}
				if (++count == n) {
					vect.addElement(Point.convert(x1, y1));
					return;
				}
			}
		} else {
			for (i = l + 1, y = -dy; i >= 0; --i) {
				y1 += ay;
				y += (dx << 1);
				if (y > 0) {
					y -= (dy << 1);
					x1 += ax;
				}
				if (++count == n) {
					vect.addElement(Point.convert(x1, y1));
					return;
				}
			}
		}
	}

	/**
	 * Every edge must put p strictly on its positive side. This fits convex polygons whose
	 * vertices run counterclockwise when y grows upward. Points on an edge count as outside, and
	 * for the same polygon listed in reverse order no point passes.
	 */
	public static final boolean pointInPoly(Point p, Point[] c) {
		if (semiplainSign(c[c.length - 1].x, c[c.length - 1].y, c[0].x, c[0].y,
				p.x, p.y) != 1)
			return false;
		for (int i = c.length - 2; i >= 0; --i)
			if (semiplainSign(c[i].x, c[i].y, c[i + 1].x, c[i + 1].y, p.x, p.y) != 1)
				return false;
		return true;
	}

	public final static boolean pointInPoly(int x, int y, Point[] c) {
		if (semiplainSign(c[c.length - 1].x, c[c.length - 1].y, c[0].x, c[0].y,
				x, y) != 1)
			return false;
		for (int i = c.length - 2; i >= 0; --i)
			if (semiplainSign(c[i].x, c[i].y, c[i + 1].x, c[i + 1].y, x, y) != 1)
				return false;
		return true;
	}

	public static final boolean pointInLine(Point p, Point p1, Point p2) {
		if (p1.x - p2.x == 0)
			return (p.y > p1.y && p.y < p2.y) || (p.y > p2.y && p.y < p1.y);
		if (p1.y - p2.y == 0)
			return (p.x > p1.x && p.x < p2.x) || (p.x > p2.x && p.x < p1.x);

		// fx and fy are p's fractions of the way from p2 toward p1 on each axis. p passes when fx
		// is in 0..1.0 and within delta (512) of fy. Example: p1 = (10,10), p2 = (0,0), p = (5,6)
		// gives 512 and 614, a pass.
		int fx = ((p.x - p2.x) << 10) / (p1.x - p2.x);
		if ((fx > ONE) || (fx < 0))
			return false;
		int fy = ((p.y - p2.y) << 10) / (p1.y - p2.y);

		return fx > (fy - delta) && fx < (fy + delta);
	}

	public final static boolean pointInLine(int x, int y, Point p1, Point p2) {
		if (p1.x - p2.x == 0)
			return y >= p1.y && y <= p2.y || y >= p2.y && y <= p1.y;
		if (p1.y - p2.y == 0)
			return x >= p1.x && x <= p2.x || x >= p2.x && x <= p1.x;

		int fx = ((x - p2.x) << 10) / (p1.x - p2.x);
		if ((fx > ONE) || (fx < 0))
			return false;
		int fy = ((y - p2.y) << 10) / (p1.y - p2.y);

		return fx > (fy - delta) && fx < (fy + delta);
	}

	public final static boolean pointInRound(Point p, Point cc, int dr) {
		return (length(p, cc) <= Point.intToFP(dr));
	}

	public final static boolean pointInRound(int xc, int yc, int xCen,
			int yCen, int r) {
		return length(xc, yc, xCen, yCen) <= (r << 10);
	}

	public final static boolean pointInRect(int x, int y, Point[] c) {
		if (c.length != 4)
			return false;
		return pointInRect(x, y, c[0].x, c[0].y, c[2].x, c[2].y);

	}

	public final static boolean polyWithPoly(Point[] p1, Point[] p2,
			Point interSect) {
		int pCount1 = p1.length;
		if (lineWithPoly(p1[pCount1 - 1], p1[0], p2, interSect))
			return true;
		for (int i = pCount1 - 2; i >= 0; --i)
			if (lineWithPoly(p1[i], p1[i + 1], p2, interSect))
				return true;
		return false;
	}

	public final static boolean lineWithPoly(Point l1, Point l2, Point[] c,
			Point interSect) {
		if (crossingLine(l1, l2, c[c.length - 1], c[0], interSect))
			return true;
		for (int i = c.length - 2; i >= 0; --i)
			if (crossingLine(l1, l2, c[i], c[i + 1], interSect))
				return true;
		return false;

	}

	/**
	 * C / sqrt(D) is the signed distance from the centre to the line through l1 along (B, A), so
	 * comparing C*C with D*r*r picks a miss, a tangent or two crossings. A zero-length segment
	 * only runs pointInRound and leaves interSect untouched.
	 */
	public final static boolean lineWithRound(Point l1, Point l2, Point cc,
			int r, Point interSect) {
		int cy = -cc.y;
		if ((l1.x == l2.x) && (l1.y == l2.y))
			return pointInRound(l1, cc, r);
		int A = -l1.y + l2.y;
		int B = l2.x - l1.x;
		int C = -((-l1.y - cy) * B + (l1.x - cc.x) * A);
		int D = A * A + B * B;
		int rr = r * r;
		if ((C * C) > D * rr)
			return false;
		else if ((C * C) - D * rr == 0) {
			int px = (-A * C / (D == 0 ? 1 : D)) + cc.x;
			int py = -((-B * C / (D == 0 ? 1 : D)) + cy);

			if (pointInLine(px, py, l1, l2)) {
				interSect.x = px;
				interSect.y = py;
				return true;
			}
			return false;
		} else {
			// This is the foot of the perpendicular from the centre. d is the half-chord divided
			// by sqrt(D), so (B*d, A*d) reaches each crossing, and the + crossing is tried first.
			// Example: segment (0,0)-(10,0), centre (5,0) and r = 3 give d = 304 and dx = 2, so
			// interSect becomes (7,0) after truncation.
			int px1 = (-A * C / (D == 0 ? 1 : D)) + cc.x;
			int py1 = -((-B * C / (D == 0 ? 1 : D)) + cy);


			int d = fSqrt(((rr - (C * C / (D == 0 ? 1 : D))) << 10)
					/ (D == 0 ? 1 : D));

			int dx = (B * d) >> 10;
			int dy = (A * d) >> 10;

			int x1 = px1 + dx;
			int y1 = py1 + dy;
			if (pointInLine(x1, y1, l1, l2)) {
				interSect.x = x1;
				interSect.y = y1;
				return true;
			}
			x1 = px1 - dx;
			y1 = py1 - dy;
			if (pointInLine(x1, y1, l1, l2)) {
				interSect.x = x1;
				interSect.y = y1;
				return true;
			}
			return false;
		}

	}

	public final static boolean polyWithRound(Point[] p, Point cc, int r,
			Point interSect) {

		if (lineWithRound(p[p.length - 1], p[0], cc, r, interSect))
			return true;
		for (int i = p.length - 2; i >= 0; --i)
			if (lineWithRound(p[i], p[i + 1], cc, r, interSect))
				return true;
		return false;
	}

	public final static boolean rectInRect(Point[] poly, Point[] rect) {
		if ((poly[0].x >= rect[0].x) && (poly[2].x <= rect[2].x)
				&& (poly[0].y >= rect[0].y) && (poly[2].y <= rect[2].y)) {
			return true;
		}
		return false;
	}

	public final static boolean rectInRect(int xc, int yc, int w, int h,
			Point[] r) {

		if ((xc >= r[0].x) && (w <= r[2].x) && (yc >= r[0].y) && (h <= r[2].y)) {

			return true;
		}
		return false;
	}

	public final static boolean rectWithRect(int x_rect1, int y_rect1, int w,
			int h, Point[] p_rect2, Point interSect) {
		if (straightLineWithRect(x_rect1, y_rect1, x_rect1 + w, y_rect1,
				p_rect2, interSect))
			return true;

		if (straightLineWithRect(x_rect1 + w, y_rect1, x_rect1 + w, y_rect1 + h,
				p_rect2, interSect))
			return true;

		if (straightLineWithRect(x_rect1, y_rect1 + h, x_rect1 + w, y_rect1 + h,
				p_rect2, interSect))
			return true;

		if (straightLineWithRect(x_rect1, y_rect1, x_rect1, y_rect1 + h,
				p_rect2, interSect))
			return true;

		return false;

	}

	public final static boolean rectWithRect(Point[] p_rect1,
			Point[] p_rect2, Point[] p_rectNew, Point interSect) {
		if ((p_rect1[2].x < p_rect2[0].x) || (p_rect1[0].x > p_rect2[2].x)
				|| (p_rect1[2].y < p_rect2[0].y)
				|| (p_rect1[0].y > p_rect2[2].y))
			return false;
		if (rectInRect(p_rect1, p_rect2)) {
			p_rectNew[0].mem(p_rect1[0]);
			p_rectNew[1].mem(p_rect1[2]);
			return true;
		}
		if (rectInRect(p_rect2, p_rect1)) {
			p_rectNew[0].mem(p_rect2[0]);
			p_rectNew[1].mem(p_rect2[2]);
			return true;
		}
		int pCount2 = p_rect2.length;
		// Starts an empty box that min and max then grow, so coordinates must lie within ±9999;
		// p_rectNew needs two preallocated points.
		p_rectNew[0].mem(9999, 9999);
		p_rectNew[1].mem(-9999, -9999);


		// p_rect2's length also indexes p_rect1, so both need four corners. Each edge of p_rect1
		// adds at most its first crossing.
		if (straightLineWithRect(p_rect1[pCount2 - 1], p_rect1[0], p_rect2,
				interSect)) {
			min(p_rectNew[0], interSect, p_rectNew[0]);
			max(p_rectNew[1], interSect, p_rectNew[1]);
		}

		for (int i = pCount2 - 2; i >= 0; --i) {
			if (straightLineWithRect(p_rect1[i], p_rect1[i + 1], p_rect2,
					interSect)) {
				min(p_rectNew[0], interSect, p_rectNew[0]);
				max(p_rectNew[1], interSect, p_rectNew[1]);
			}
		}

		// If every crossing shares a y or an x, the box is flat. It is then stretched to a corner
		// of p_rect1, chosen by which rectangle has the smaller coordinate on that axis. Only a
		// box with both width and height returns true.
		if (p_rectNew[0].y == p_rectNew[1].y) {
			if (p_rect1[0].y < p_rect2[0].y) {
				max(p_rectNew[1], p_rect1[2], p_rectNew[1]);
			} else {
				min(p_rectNew[0], p_rect1[0], p_rectNew[0]);
			}
		} else if (p_rectNew[0].x == p_rectNew[1].x) {
			if (p_rect1[0].x < p_rect2[0].x) {
				max(p_rectNew[1], p_rect1[2], p_rectNew[1]);
			} else {

				min(p_rectNew[0], p_rect1[0], p_rectNew[0]);
			}
		}
		if ((p_rectNew[0].x != p_rectNew[1].x)
				&& (p_rectNew[0].y != p_rectNew[1].y)) {
			return true;
		}
		return false;
	}

	/**
	 * For axis-parallel segments: once the bounding boxes overlap, a horizontal p1p2 meets the
	 * other segment at (p3.x, p1.y) and a vertical one at (p1.x, p4.y). A sloped p1p2 returns true
	 * without writing p.
	 */
	public final static boolean crossingStraightLine(Point p1, Point p2,
			Point p3, Point p4, Point p) {
		int minX1 = Math.min(p1.x, p2.x);
		int maxX1 = Math.max(p1.x, p2.x);
		int minY1 = Math.min(p1.y, p2.y);
		int maxY1 = Math.max(p1.y, p2.y);
		int minX2 = Math.min(p3.x, p4.x);
		int maxX2 = Math.max(p3.x, p4.x);
		int minY2 = Math.min(p3.y, p4.y);
		int maxY2 = Math.max(p3.y, p4.y);

		if ((maxX1 < minX2) || (minX1 > maxX2) || (maxY1 < minY2)
				|| (minY1 > maxY2))
			return false;

		if (p1.y == p2.y)
			p.mem(p3.x, p1.y);

		else if (p1.x == p2.x)
			p.mem(p1.x, p4.y);

		return true;
	}

	public final static boolean crossingStraightLine(int x1, int y1, int x2,
			int y2, int x3, int y3, int x4, int y4, Point p) {
		int minX1 = Math.min(x1, x2);
		int maxX1 = Math.max(x1, x2);
		int minY1 = Math.min(y1, y2);
		int maxY1 = Math.max(y1, y2);
		int minX2 = Math.min(x3, x4);
		int maxX2 = Math.max(x3, x4);
		int minY2 = Math.min(y3, y4);
		int maxY2 = Math.max(y3, y4);

		if ((maxX1 < minX2) || (minX1 > maxX2) || (maxY1 < minY2)
				|| (minY1 > maxY2))
			return false;

		if (y1 == y2)
			p.mem(x3, y1);
		else if (x1 == x2)
			p.mem(x1, y4);

		return true;
	}

	public final static boolean straightLineWithRect(int x1, int y1, int x2,
			int y2, Point[] r, Point interSect) {
		if (crossingStraightLine(x1, y1, x2, y2, r[r.length - 1].x,
				r[r.length - 1].y, r[0].x, r[0].y, interSect))
			return true;
		for (int i = r.length - 2; i >= 0; --i)
			if (crossingStraightLine(x1, y1, x2, y2, r[i].x, r[i].y,
					r[i + 1].x, r[i + 1].y, interSect))
				return true;
		return false;
	}

	public final static boolean straightLineWithRect(Point p1, Point p2,
			Point[] r, Point interSect) {
		if (crossingStraightLine(p1, p2, r[r.length - 1], r[0], interSect))
			return true;
		for (int i = r.length - 2; i >= 0; --i)
			if (crossingStraightLine(p1, p2, r[i], r[i + 1], interSect))
				return true;
		return false;
	}

	/**
	 * Equal centres, or one circle inside the other, report the point r2 to the left of cc2 rather
	 * than a crossing. Circles whose whole-unit distance reaches r1 + r2 count as a miss.
	 */
	public final static boolean roundWithRound(Point cc1, int r1, Point cc2,
			int r2, Point interSect) {

		if (cc1.x + r1 < cc2.x - r2 || cc1.x - r1 > cc2.x + r2
				|| cc1.y + r1 < cc2.y - r2 || cc1.y - r1 > cc2.y + r2)
			return false;
		if (cc1.equal(cc2) && (r1 == r2 || r1 < r2 || r2 < r1)) {
			interSect.mem(cc2);
			interSect.x -= r2;
			return true;
		}
		int l = sqrt(lengthSqr(cc1, cc2)) >> 10;

		if (l >= r1 + r2)
			return false;
		if (l < Math.abs(r1 - r2)) {
			interSect.mem(cc2);
			interSect.x -= r2;
			return true;
		}
		if (l == 0)
			l = 1;


		// dx1 is the distance from cc1 to the common chord and y is half the chord, which gives
		// one of the two crossings. Example: centres (0,0) and (8,0), both radius 5, give l = 8,
		// dx1 = 4, y = 3 and interSect = (4,-3).
		int dx1 = (r1 * r1 - r2 * r2 + l * l) / (2 * l);

		int a = r1 * r1;
		int y = fSqrt((a - dx1 * dx1) << 10) >> 10;

		int dx = cc2.x - cc1.x;
		int dy = cc2.y - cc1.y;

		interSect.x = (cc1.x + (((dx1 * dx) + (dy * y)) / l));
		interSect.y = (cc1.y + (((dx1 * dy) - (dx * y)) / l));


		return true;

	}

	/**
	 * Returns the signed fixed-point distance from p to the infinite line through l1 and l2; the
	 * sign tells which side p is on. Equal l1 and l2 give 0.
	 */
	public final static int lenPointToLine(Point p, Point l1, Point l2) {

		int a = fSqrt(lengthSqr(l1, l2));

		if (a != 0)
			return divFP(((l1.y - l2.y) * p.x + (l2.x - l1.x) * p.y
					+ (l1.x * l2.y - l1.y * l2.x)) << 10, a);
		return 0;

	}

	/**
	 * The squared sum is shifted into fixed point before sqrt, so it must stay below 2^21 to fit
	 * in an int.
	 */
	public final static int length(Point p1, Point p2) {

		return
		sqrt(((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y)) << 10);

	}

	public final static int lengthSqr(Point p1, Point p2) {

		return lengthSqr(p1.x, p1.y, p2.x, p2.y);

	}

	public final static int length(int x1, int y1, int x2, int y2) {
		return sqrt((((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) << 10));
	}

	public final static int lengthInt(int x1, int y1, int x2, int y2) {

		return intSqrt(((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)));
	}

	private static int semiplainSign(Point p1, Point p2, Point p) {

		int d = (p1.x - p.x) * (p2.y - p.y) - (p2.x - p.x) * (p1.y - p.y);

		if (d > 0)
			return 1;
		else if (d < 0)
			return -1;

		return 0;

	}

	public final static void minMaxPoint(Point[] r, Point p, Point pmax) {
		p.mem(r[r.length - 1]);
		pmax.x = r[r.length - 1].x;
		pmax.y = r[r.length - 1].y;

		for (int i = r.length - 2; i >= 0; --i) {
			min(r[i], p, p);
			max(r[i], pmax, pmax);
		}

	}

	public final static void fillRotMatrix(int angle) {
		int a = Point.sin(angle);
		int b = Point.cos(angle);

		rotMatrix[0] = b;
		rotMatrix[1] = a;
		rotMatrix[2] = -a;
		rotMatrix[3] = b;

	}

	public final static void mulPointRotMatrix(Point p, Point res) {

		// rx is held back so that res may be p itself. Example: after fillRotMatrix(90), (10,0)
		// becomes (0,10), a counterclockwise turn when y grows upward.
		int rx = (p.x * rotMatrix[0] + p.y * rotMatrix[2]) >> 10;
		res.y = (p.x * rotMatrix[1] + p.y * rotMatrix[3]) >> 10;
		res.x = rx;

	}

	/**
	 * Rotates about the origin. res needs a preallocated point for each index of c and may be c
	 * itself.
	 */
	public final static void rotatePoly(Point[] c, Point[] res, int angle) {

		fillRotMatrix(angle);

		for (int i = c.length - 1; i >= 0; --i)
			mulPointRotMatrix(c[i], res[i]);
	}

	public final static Point rotateLine(Point p, Point p2, int angle) {
		fillRotMatrix(angle);

		Point p1 = convert((((p2.x - p.x) * rotMatrix[0])
				+ ((p2.y - p.y) * rotMatrix[2]) >> 10), (((p2.x - p.x) * rotMatrix[1])
				+ ((p2.y - p.y) * rotMatrix[3]) >> 10));
		return p1.summThis(p);

	}

	public final static void movePoly(Point[] c, Point p, int attach) {
		movePoly(c, p.x, p.y, attach);
	}

	/**
	 * A_CENTER shifts c so that the crossing of diagonals c[0]c[2] and c[1]c[3] lands on (x, y);
	 * pCenter keeps its last value if the diagonals miss. A_NORMAL shifts c by (x, y), and any
	 * other value changes nothing.
	 */
	public final static void movePoly(Point[] c, int x, int y, int attach) {
		switch (attach) {
		case A_CENTER:

			crossingLine(c[0], c[2], c[1], c[3], pCenter);

			for (int i = c.length - 1; i >= 0; --i) {
				c[i].x += (x - pCenter.x);
				c[i].y += (y - pCenter.y);
			}

			break;
		case A_NORMAL:
			for (int i = c.length - 1; i >= 0; --i) {

				c[i].x += x;
				c[i].y += y;

			}
			break;

		}
	}

	// quadrant (1-4) or axis direction (5-8) of the second point relative to the first
	public static final int getPos(int x1, int y1, int x2, int y2) {

		// With y growing upward, 1 to 4 are the quadrants in counterclockwise order and 5 to 8 are
		// the +x, +y, -x and -y directions. Coincident points also give 7.
		if (x2 > x1) {
			if (y2 > y1) {
				return 1;
			} else if (y2 < y1) {
				return 4;
			} else {
				return 5;
			}
		} else if (x2 < x1) {
			if (y2 > y1) {
				return 2;
			} else if (y2 < y1) {
				return 3;
			} else {
				return 7;
			}
		} else {
			if (y2 > y1) {
				return 6;
			} else if (y2 < y1) {
				return 8;
			} else {
				return 7;
			}
		}
	}

	/**
	 * v is the sine times 1000, the y gap divided by the fixed-point length. The quadrant maps
	 * arcsin's 0..90 onto 0..359. Example: (0,0) to (10,10) gives l ≈ 14481, v = 707 and a result
	 * of 45.
	 */
	public final static int getAngle(int xx, int yy, int x, int y) {

		int l = length(xx, yy, x, y);
		int v = ((Math.abs(y - yy) * 1000) << 10) / (l > 0 ? l : 1);

		switch (getPos(xx, yy, x, y)) {
		case 0:
			return -1;
		case 1:
			return arcsin(v);
		case 2:
			return 180 - arcsin(v);
		case 3:
			return 180 + arcsin(v);
		case 4:
			return 360 - arcsin(v);
		case 5:
			return 0;
		case 6:
			return 90;
		case 7:
			return 180;
		case 8:
			return 270;
		}
		return -1;

	}

	public final static int getAngle(int x1, int y1, int x, int y, int l) {
		int v = Math.abs(((y - y1) * 1000 << 10) / (l == 0 ? 1 : l));
		switch (getPos(x1, y1, x, y)) {
		case 0:
			return -1;
		case 1:
			return arcsin(v);
		case 2:
			return 180 - arcsin(v);
		case 3:
			return 180 + arcsin(v);
		case 4:
			return 360 - arcsin(v);
		case 5:
			return 0;
		case 6:
			return 90;
		case 7:
			return 180;
		case 8:
			return 270;
		}
		return -1;
	}

	public final static int getAngle(Point p1, Point p2) {
		return getAngle(p1.x, p1.y, p2.x, p2.y);

	}

	/**
	 * Finds angle ABC in degrees by the law of cosines: aC over 2|AB||BC| is minus the cosine of
	 * B, scaled to 1000 and clamped, and both branches recover B. Example: A = (10,0), B = (0,0),
	 * C = (0,10) gives aC = 0 and a result of 90.
	 */
	public final static int getAngle(int xA, int yA, int xB, int yB, int xC,
			int yC) {
		int lCa = (xA - xC) * (xA - xC) + (yA - yC) * (yA - yC);
		lCa <<= 10;
		int lAb = (xA - xB) * (xA - xB) + (yA - yB) * (yA - yB);
		lAb <<= 10;
		int lBc = (xB - xC) * (xB - xC) + (yB - yC) * (yB - yC);
		lBc <<= 10;

		int aC = (lCa - lAb - lBc);

		int v = (divFP(aC, ((mulFP(sqrt(lAb), sqrt(lBc))) << 1)) * 1000) >> 10;
		if (v < 0)
			return 90 - arcsin(Math.min(-v, 1000));
		return arcsin(Math.min(v, 1000)) + 90;
	}

	// table lookup with linear interpolation between neighbouring entries
	public static int arcsin(int v) {

		// v is a sine times 1000, expected in 0..1000. Its offset into the table gap, divided by
		// that gap's per-degree slope, adds whole degrees to alpha[i]. Example: 707 lies between
		// 643 and 766, so i = 4 and 64 / 12.3 truncates to 5, giving 45. A v outside the table
		// ends the loop at i = 0 and is extrapolated.
		int i;
		for (i = alpha.length - 1; i > 0; i--) {
			if ((v == sin_t[i]))
				return alpha[i];
			if ((v > sin_t[i - 1]) && (v < sin_t[i])) {
				i--;
				break;
			}

		}
		return (divFP((v - sin_t[i]) << 10, sin_t_ten[i]) >> 10) + alpha[i];

	}

	/**
	 * Takes whole degrees 0..90 and interpolates linearly inside a ten-degree gap: 45 gives 643 +
	 * 123 * 5 / 10 = 704. Above 90 the lookup passes the table's end and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int sinus(int value) {
		int num = value / 10;
		int val = value % 10;
		if (val == 0)
			return Point.sin_t[num];
		return (Point.sin_t[num + 1] - Point.sin_t[num]) * val / 10
				+ Point.sin_t[num];
	}

	public static final int sinusFP(int value) {
		int num = value / 10;
		int val = value % 10;
		if (val == 0)
			return Point.sin_t_FP[num];
		return (Point.sin_t_FP[num + 1] - Point.sin_t_FP[num]) * val / 10
				+ Point.sin_t_FP[num];
	}

	/**
	 * Folds any angle into 0..90. A negative remainder is mirrored with its sign flipped, and each
	 * quadrant selects the mirrored angle and sign. Example: sin(210) = -sinusFP(30) = -512.
	 */
	public static final int sin(int angle) {

		angle %= 360;

		int m_sign = 1;
		if (angle < 0) {
			angle = -angle;
			m_sign = -1;
		}

		if (angle <= 90)
			return m_sign * sinusFP(angle);
		if (angle <= 180)
			return m_sign * sinusFP((180 - angle));
		if (angle <= 270)
			return -(m_sign * sinusFP(angle - 180));
		return -(m_sign * sinusFP(360 - angle));

	}


	public static final int cos(int angle) {

		angle %= 360;
		if (angle < 0)
			angle = -angle;

		if (angle <= 90)
			return sinusFP(90 - angle);

		if (angle <= 180)
			return -sinusFP(angle - 90);

		if (angle <= 270)
			return -sinusFP(270 - angle);
		return sinusFP(angle - 270);

	}

	public final static int sinrad(int v) {
		return sin((v * Point.PI_RAD) >> 10);
	}

	/**
	 * Takes fixed-point radians. sinradFP(PI_OVER_2) computes 1609 * 58652, which truncates to 89
	 * degrees and returns 1022.
	 */
	public final static int sinradFP(int v) {
		return sin(Point.mulFP(v, Point.PI_RAD) >> 10);
	}

	public final static int cosrad(int v) {
		return cos((v * Point.PI_RAD) >> 10);
	}

	public final static int cosradFP(int v) {
		return cos(Point.mulFP(v, Point.PI_RAD) >> 10);
	}

	public final static int FPToInt(int v) {
		return v >> 10;
	}

	public final static int intToFP(int v) {
		return v << 10;
	}

	public static final int lengthSqr(int x1, int y1, int x2, int y2) {
		return ((((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1))) << 10);
	}

	/**
	 * The long product keeps a*b from overflowing: mulFP(1536, 2048) = 3072, so 1.5 * 2.0 = 3.0.
	 */
	public final static int mulFP(int a, int b) {
		return (int) (((long) a * b) >> 10);
	}

	public final static boolean pointInRect(int xc, int yc, int x1, int y1,
			int x2, int y2) {

		return (xc > x1) && (xc < x2) && (yc > y1) && (yc < y2);
	}

	/**
	 * Returns the sign of the cross product of the vectors from (x, y) to each end: 1 for a
	 * counterclockwise turn when y grows upward, and 0 when the points are collinear.
	 */
	private static int semiplainSign(int x1, int y1, int x2, int y2, int x,
			int y) {

		int d = (x1 - x) * (y2 - y) - (y1 - y) * (x2 - x);

		if (d > 0)
			return 1;
		else if (d < 0)
			return -1;

		return 0;

	}

}
