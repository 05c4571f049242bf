/*
 * Fits a cubic spline through up to 50 integer knots, keeping one fixed-point table per
 * coordinate, then walks it backwards from the last knot to lay dots roughly evenly along the
 * curve. buildTable gives each knot a time from chord lengths and runs nSplineBuildTable for x and
 * y. It caches its inputs, so an unchanged call returns early with needRecalc false. splitSpline
 * or revSplitSpline must follow a build: they read tData, the tables and knotCount, fill dpv and,
 * in the snow case, grow boundRect, which getBox turns into four corners.
 */
package com.jalrorel.game.yumsters.free;

public class NSpline extends Point
{
	public NSpline()
	{
		// Table rows: 0 holds the knot value shifted left by 10. Rows 1 to 3 hold the linear,
		// quadratic and cubic coefficients of the segment that starts at that knot, and row 4
		// holds the knot time.
		xTbl = new int[5][MAX_KNOT_POINT_COUNT];
		yTbl = new int[5][MAX_KNOT_POINT_COUNT];
		comboPoint = new int[MAX_KNOT_POINT_COUNT];
		DXDY = new long[2];
		dpv = new PointVector();
		
		boundRect = new Point[2];
		
		boundRect[0] = new Point();
		boundRect[1] = new Point();

		bound = new Point[4];
		for (int i=bound.length-1; i>=0; i--)
			bound[i] = new Point();			
	}

	/**
	 * 6 shifted left by 10, the same scale that nSplineBuildTable gives the x differences.
	 */
	public static final int SIX = 6144;
	public static final int EPS = 10;

	public int endCoeff = 0;
	public int startCoeff = 0;

	public int endAngle = 0;
	public int startAngle = 0;

	public int knotCount = 0;
	

	public int splitSize;
	public int splitCount;
	public int splineLength;
	public boolean needRecalc;	// require recalculate spline or not
	public boolean isInited = false; //если true - сплайн пересчитан хотя бв один раз(существует)

	public static final int MAX_KNOT_POINT_COUNT = 50;

	public int xKPoint[] = new int[MAX_KNOT_POINT_COUNT];
	public int yKPoint[] = new int[MAX_KNOT_POINT_COUNT];

	/**
	 * Knot times: buildTable sets the first two to ONE and twice ONE, and the split walks stop
	 * once time falls to ONE.
	 */
	public int tData[] = new int[MAX_KNOT_POINT_COUNT];
	public int xTbl[][];
	public int yTbl[][];

	public int comboPoint[];
	public int comboPointPos;
	/**
	 * The preKC to preEC cache is kept, but buildTable rebuilds after reset since isInited is
	 * false.
	 */
	public void reset()
	{
		endCoeff = 0;
		startCoeff = 0;
		endAngle = 0;
		startAngle = 0;
		knotCount = 0;
		isInited = false;
	}
	
	// Построение интерполяционных коэффициентов сплайна третьего порядка

	public final void nSplineBuildTable(int knotCount, int type, int tData[], int xData[], int startAlpha, int endAlpha, int resTable[][])
	{
		int h;
		int hh;
		int jj;
		int flipped;
		int last;
		// last is the knot count and loop_end is the index of the final knot; the first sort gap
		// is half the count, so 5 knots start with gap 2.
		int loop_end = knotCount - 1;
		last = loop_end + 1;
		h = last >> 1;

		// shell sort of the knots by time
		do {
			hh = h;
			do {
				jj = hh - h;
				// Swaps each out-of-order pair that lies h apart, moving the x value with its
				// time, and stops at the first ordered pair.
				flipped = 1;
				do {
					int k = tData[jj];
					if (k <= tData[jj + h]) {
						flipped = 0;
					} else {
						tData[jj] = tData[jj + h];
						tData[jj + h] = k;
						k = xData[jj];
						xData[jj] = xData[jj + h];
						xData[jj + h] = k;
					}
				} while (--jj >= 0 && flipped != 0);
			} while (++hh <= loop_end);
			h >>= 1;
		} while (h > 0);
	
		int t0;
		int[] m1;
		int[] m2;
		int i1;
		int i2;
		int i3;
		int s1;
		int s2;
		int s3;
		int s;

		// boundary conditions: t0 - start, s3 - end, s - weight of the end condition
		if (type == 1) {
			// Clamped ends: startAlpha and endAlpha act as end slopes, and each becomes 6/h times
			// its gap to the end chord slope, weighted fully through s.
			s = ONE;
			t0 = mulFP(divFP(SIX, tData[1] - tData[0]), divFP((xData[1] - xData[0]) << 10, tData[1] - tData[0]) - startAlpha);
			i1 = tData[last - 1];
			i2 = tData[last - 2];
			i3 = xData[last - 1];
			s1 = xData[last - 2];
			s3 = mulFP(divFP(SIX, i1 - i2), endAlpha - divFP((i3 - s1) << 10, i1 - i2));
		} else {
			// Other types feed the doubled alphas straight in with zero weight, so the end rows do
			// not couple to their neighbours; buildTable passes type 1.
			t0 = startAlpha << 1;
			s3 = endAlpha << 1;
			s = 0;
		}

		if (last >= 2) {
			if (last > 2) {
				h = tData[1] - tData[0];
				s1 = (xData[1] - xData[0]) << 10;

				for (i1 = 2; i1 <= loop_end; i1++) {
					s2 = tData[i1] - tData[i1 - 1];
					i2 = (xData[i1] - xData[i1 - 1]) << 10;
					i3 = h + s2;
					// For each inner knot, row 1 gets the right interval over the sum of both
					// intervals and row 2 its complement. Row 3 gets six times the slope change
					// over that sum, the right-hand side of the tridiagonal row.
					resTable[1][i1 - 1] = divFP(s2, i3);
					resTable[2][i1 - 1] = ONE - resTable[1][i1 - 1];
					resTable[3][i1 - 1] = divFP(divFP(i2, s2) - divFP(s1, h), i3) * 6;
					h = s2;
					s1 = i2;
				}
			}

			// m1 and m2 alias rows 1 and 2, so the sweep overwrites the ratios in place; 2048
			// below is the diagonal 2 at the 10-bit scale.
			m1 = resTable[1];
			m2 = resTable[2];
			m1[0] = -s >> 1;
			m2[0] = t0 >> 1;

			// forward sweep of the tridiagonal system
			if (last != 2) {
				for (i1 = 2; i1 <= loop_end; i1++) {
					s2 = mulFP(m2[i1 - 1], m1[i1 - 2]) + 2048;
					m1[i1 - 1] = divFP(-m1[i1 - 1], s2);
					m2[i1 - 1] = divFP(resTable[3][i1 - 1] - mulFP(m2[i1 - 1], m2[i1 - 2]), s2);
				}
			}

			// Solves the last row for the second derivative at the final knot.
			h = divFP(s3 - mulFP(s, m2[loop_end - 1]), mulFP(s, m1[loop_end - 1]) + 2048);

			// back substitution and polynomial coefficients
			for (i1 = 1; i1 <= loop_end; i1++) {
				i3 = last - i1;
				// s2 is the second derivative at the segment's left knot and h the one at its
				// right; rows 1 and 2 must be read here before the next lines overwrite them.
				s2 = mulFP(m1[i3 - 1], h) + m2[i3 - 1];
				i2 = tData[i3] - tData[i3 - 1];
				resTable[3][i3 - 1] = divFP(h - s2, i2) / 6;
				resTable[2][i3 - 1] = s2 >> 1;
				resTable[1][i3 - 1] = divFP((xData[i3] - xData[i3 - 1]) << 10, i2) - mulFP(resTable[2][i3 - 1] + mulFP(resTable[3][i3 - 1], i2), i2);
				h = s2;
			}

			// Values and times are filled for every knot, including the last one, which has no
			// segment coefficients.
			for (i1 = 1; i1 <= last; i1++) {
				resTable[0][i1 - 1] = xData[i1 - 1] << 10;
				resTable[4][i1 - 1] = tData[i1 - 1];
			}
		} 
	}

	public final int nSplineInterpolate(int knotCount, int table[][], int t, int knot)
	{
		// Horner evaluation from the segment start; the last shift applies to the whole sum,
		// bringing the value from its ×1024 scale back to input units.
		long dt = t - table[4][knot];
		
		return table[0][knot] + (int) (dt * (table[1][knot] + ((table[2][knot] + (table[3][knot] * dt >> 10)) * dt >> 10)) >> 10) >> 10;
	}	
	
	public int preKC;
	public int preSA;
	public int preEA;
	public int preSC;
	public int preEC;
	public int preKX[] = new int[MAX_KNOT_POINT_COUNT];
	public int preKY[] = new int[MAX_KNOT_POINT_COUNT];

	private boolean sameKnots( int kc, int[] kx, int[] ky )
	{
		// Compares only the first kc entries.
		for (int i = 0; i < kc; i++)
			if (kx[i] != preKX[i] || ky[i] != preKY[i])
				return false;
		return true;
	}
	// =====================================
	// Расчет коэффициентов интерполяции
	// =====================================
	public final void	buildTable( int kc, int[] kx, int[] ky, int sa, int ea, int sc, int ec )
	{
		// Rebuilds only when the knots, their count, the angles or the coefficients changed.
		if (isInited && kc == preKC && preSA == sa && preEA == ea && preSC == sc && preEC == ec && sameKnots(kc, kx, ky)) {
			needRecalc = false;
			return;
		}	
		// Needs at least two knots. If the first two coincide, the method returns before touching
		// the cache or needRecalc, because the first segment length divides every later time.
		int w = kx[1] - kx[0];
		int h = ky[1] - ky[0];
		
		if (w == 0 && h == 0)
			return;

		preKC = kc;
		preSA = sa;
		preEA = ea;
		preSC = sc;
		preEC = ec;
		System.arraycopy(kx, 0, preKX, 0, kc);
		System.arraycopy(ky, 0, preKY, 0, kc);
		needRecalc = true;

		knotCount = kc;
		tData[0] = ONE;
		tData[1] = ONE << 1;

		startAngle = sa;
		endAngle = ea;

		startCoeff = sc;
		endCoeff = ec;

		// times are measured in units of the first segment length
		int len = fSqrt(w * w + h * h << 10) >> 10;
		for (int i = 2; i < knotCount; i++) {
			int dx = kx[i] - kx[i - 1];
			int dy = ky[i] - ky[i - 1];
			tData[i] = tData[i - 1] + fSqrt(dx * dx + dy * dy << 10) / len;
		}

		// End tangents come from the angles: the coefficient times the cosine for x and times the
		// sine for y.
		nSplineBuildTable(kc, 1, tData, kx, mulFP(sc, cos(sa)), mulFP(ec, cos(ea)), xTbl);
		nSplineBuildTable(kc, 1, tData, ky, mulFP(sc, sin(sa)), mulFP(ec, sin(ea)), yTbl);
		isInited = true;
	}

	////////////////////////////////////////////////////////////////////////////
	// основной алгоритм разсечения на части
	////////////////////////////////////////////////////////////////////////////
	public PointVector	dpv; // дотс

	public final void splitSpline( int dotSize, boolean isSnow )
	{
		// Skips the walk when the last buildTable hit the cache; the flag is not cleared here, so
		// every call after one rebuild redoes the walk.
		if (!needRecalc)
			return;

		dpv.remove();

		int curtime;

		if (isSnow) {
			boundRect[0].mem(9999, 9999);
			boundRect[1].mem(0, 0);
		}

		curtime = getLastTime();
		dpv.addElement(interpolate(curtime, knotCount - 2));
		int dotPointer = 1;
		int offcenter = 0;
		int timeBase = 0;
		int knotP = knotCount - 2;
		int ltimemin = tData[knotP];

		if (isSnow)
			addBoundPoint(dpv.lastElement());

		splitCount = 0;
		splitSize = dotSize;
		// The time step is splitSize over the local speed, so dots land about splitSize apart
		// along the curve.
		final long s = (long) splitSize << 30;

		if (isSnow)
			comboPointPos = 0;

		while (curtime > ONE) {
			splitCount++;
			// Refills the Point at dotPointer when dpv already holds one there; otherwise it
			// appends a new one.
			if (dotPointer < dpv.cureSize)
				interpolate(dpv.elementAt(dotPointer), curtime, knotP);
			else
				dpv.addElement( interpolate(curtime, knotP) );				
			dotPointer++;

			if (isSnow)
				addBoundPoint(dpv.lastElement());

			int i = (int) ((s / velocity((curtime + offcenter) - timeBase, knotP)) >> 10);
			
			if (offcenter != 0)
				i <<= 2;

			curtime -= i;
			// Crossing the start of the current segment moves the walk to the previous segment,
			// clamped at 0.
			if (curtime < ltimemin) {
				knotP--;
				if (knotP < 0)
					knotP = 0;
				ltimemin = tData[knotP];

				// first two knots close together: step faster over the last segment
				if (knotP == 0 && knotCount > 2) {
					int t9 = fSqrt(lengthSqr(xKPoint[0], yKPoint[0], xKPoint[1], yKPoint[1]));
					if ((((int) (t9 >> 10))) < 35) {
						offcenter = ONE;
						timeBase = tData[knotP + 1];
					}
				}
			}
		}

		if (isSnow) {
			boundRect[0].x -= splitSize;
			boundRect[0].y -= splitSize;
			boundRect[1].x += splitSize;
			boundRect[1].y += splitSize;
		}
	}

	public final void revSplitSpline( int dotSize, boolean isSnow )
	{
		if (!needRecalc)
			return;
		
		dpv.remove();

		int curtime;
		splitCount = 0;
		if (isSnow) {
			boundRect[0].mem(9999, 9999);
			boundRect[1].mem(0, 0);
		}

		curtime = getLastTime();
		dpv.addElement(interpolate(curtime, knotCount - 2));
		int dotPointer = 1;
		// offcenter is the time the speed is measured from; it is reset to each segment's start
		// when the walk crosses into that segment.
		int offcenter = curtime;
		int knotP = knotCount - 2;
		int ltimemin = tData[knotP];

		if (isSnow)
			addBoundPoint(dpv.lastElement());

		splitSize = dotSize;
		final long s = (long) splitSize << 30;
		if (isSnow)
			comboPointPos = 0;

		while (curtime > ONE) {
			splitCount++;
			if (dotPointer < dpv.cureSize)
				interpolate(dpv.elementAt(dotPointer), curtime, knotP);
			else
				dpv.addElement(interpolate(curtime, knotP));
			dotPointer++;

			if (isSnow)
				addBoundPoint(dpv.lastElement());

			int i = (int) ((s / velocity(ONE + curtime - offcenter, knotP)) >> 10);
			int i1 = (i >> 1);
			// Steps are stretched. Below 30 they grow tenfold, so 20 becomes 200. Otherwise they
			// grow to two and a half times, so 40 becomes 40+20+40 = 100.
			if (i < 30)
				i *= 10;
			else
				i += i1 + i;

			curtime -= i;
			if (curtime < ltimemin) {
				knotP--;
				if (knotP < 0)
					knotP = 0;
				ltimemin = tData[knotP];
				offcenter = ltimemin;
			}
		}

		if (isSnow) {
			boundRect[0].x -= splitSize;
			boundRect[0].y -= splitSize;
			boundRect[1].x += splitSize;
			boundRect[1].y += splitSize;
		}
	}

	public final void DXDY( int tTime, long xy[] )
	{
		// Binary search for the first of the first knotCount-1 times not below tTime; the segment
		// is the one before it, clamped to 0. For times ONE, 2·ONE, 3·ONE and tTime 2.5·ONE, f is
		// 2 and the segment is 1.
		int h = knotCount - 1;
		int f = 0; 
		while (h > 0) {
			int i = h >> 1;
			if (tData[f + i] < tTime) {
				f = f + i + 1;
				h = h - i - 1;
			} else
				h = i;
		}
		int knot = f - 1;

		if (knot < 0)
			knot = 0;

		long t = tTime - tData[knot];

		// Derivative of the cubic: the linear term, plus twice the quadratic times t, plus three
		// times the cubic times t squared.
		long ww = (xTbl[2][knot] << 1) + ((t * 3L * xTbl[3][knot]) >> 10);
		xy[0] = (xTbl[1][knot] + (t * ww >> 10));

		ww = (yTbl[2][knot] << 1) + ((t * 3L * yTbl[3][knot]) >> 10);
		xy[1] = (yTbl[1][knot] + (t * ww >> 10));
	}

	public final void DXDY( int t, int knot, long xy[] )
	{
		// Same derivative, with the segment given by the caller rather than searched.
		long tt = t - tData[knot];
		xy[0] = xTbl[1][knot] + (((xTbl[2][knot] << 1) + ((3L * tt * xTbl[3][knot]) >> 10)) * tt >> 10);
		xy[1] = yTbl[1][knot] + ((tt * ((yTbl[2][knot] << 1) + ((3L * tt * yTbl[3][knot]) >> 10))) >> 10);
	}

	/**
	 * Scratch output for both velocity overloads, overwritten on each call.
	 */
	public long DXDY[];

	public final int velocity( int time )
	{
		DXDY(time, DXDY);
		long desX = DXDY[0];
		long desY = DXDY[1];
		return fSqrt((int) (desX * desX >> 10) + (int) (desY * desY >> 10));
	}

	public final int velocity( int time, int knotP )
	{
		DXDY(time, knotP, DXDY);
		long desX = DXDY[0];
		long desY = DXDY[1];
		return fSqrt((int) (desX * desX >> 10) + (int) (desY * desY >> 10));
	}

	public final Point interpolate( int t, int knot )
	{
		Point v = new Point();
		v.x = nSplineInterpolate(knotCount, xTbl, t, knot);
		v.y = nSplineInterpolate(knotCount, yTbl, t, knot);
		return v;
	}
	
	public final Point interpolate( Point v, int t, int knot )
	{
		// A null slot gets a new Point appended to dpv; a given Point is refilled and dpv.incPos
		// is called instead.
		if (v == null) {
			v = new Point();
			dpv.addElement(v);
		}
		else
			dpv.incPos();

		v.x = nSplineInterpolate(knotCount, xTbl, t, knot);
		v.y = nSplineInterpolate(knotCount, yTbl, t, knot);
		return v;
	}

	public final int getTimeAtPoint( int point )
	{
		// Returns 0 before the first completed build.
		if (!isInited)
			return 0;
		int p = point < knotCount ? point : knotCount;
		return tData[p];
	}
	
	public final int getLastTime()
	{
		return getTimeAtPoint(knotCount - 1);
	}
	
	public final int getLength()
	{
		return splitCount * splitSize;
	}
	
	public Point boundRect[];

	public Point[] bound;

	private void addBoundPoint(Point p)
	{
		// Folds the point into the running minimum and maximum corners.
		min(p, boundRect[0], boundRect[0]);
		max(p, boundRect[1], boundRect[1]);
	}
	
	public Point[] getBox()
	{
		// Corner 0 is the boundRect[0] object itself; the other corners go around the box from it.
		bound[0] = boundRect[0];
		bound[1].mem(boundRect[1].x, boundRect[0].y);
		bound[2].mem(boundRect[1].x, boundRect[1].y);
		bound[3].mem(boundRect[0].x, boundRect[1].y);
		return bound;
	}
}
