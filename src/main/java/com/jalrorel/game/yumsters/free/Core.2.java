package com.jalrorel.game.yumsters.free;
import java.util.Random;

public class Core implements Const {

	public static int gmCellSize;
	public static Point mapDelta;

	public static GObject[] gmYumsterData;
	public static boolean  gmSurvivalMode;

	public static GObjectList[] gYumFoodList;
	public static Point gvEatAllPos;

	public static Random rand;

	public static int    gvFoodPlaceCount;
	public static int    gvBusyFoodPlace;
	public static int    gvNewBornTime;
	public static int    gvStartTime;
	public static int    gvComboPossibility;

	public static int    gvComboPriority;

	public static int         fmTime;
	public static int         fmState;

	public static int         fmCureBornTime;

	public static GObject[][] fmFoodMap;

	public static byte[]      fmFood;
	public static int         fmFoodPos;

	public static int[]       fmFoodOnMap;
	public static int[]       fmEatedFood;

	public static boolean[]  bmBonusActivate;
	public static int         bmFlushColor;

	public static int[]       tmTaskPriority;
	public static int[]       tmLevelTask;
	public static byte[] tmTaskColor;
	public static int[] tmBigChance;
	public static GObjectList tmTaskList;

	public static boolean MAP_6X9 = true;

	// score
	public static Profile.XoredInt smLevelScore = new Profile.XoredInt(0);

	public static final void bmFlushActivate(GObject flush)
	{
		int color = flush.gData[1];
		bmFlushColor = color;

		// change color for all Yums
		for (int i = gmYumsterData.length - 1; i >= 0; i--) {
			// The yum that carries the flush keeps its own color.
			if (flush.gUniqId == gmYumsterData[i].gUniqId)
				continue;
			// A yum in state 3 is already heading for a target; only that target's food is
			// cleared, while other yums drop their whole target list.
			if (gmYumsterData[i].gState == 3) {
				// change color for target yum
				gYumFoodList[gmYumsterData[i].gData[7]].endSearch();
				gYumFoodList[gmYumsterData[i].gData[7]].getNextElement().g_food_place_set_food(-1);
			} else {
				// remove target list
				gYumFoodList[gmYumsterData[i].gData[7]].removeAll();
			}

			gmYumsterData[i].g_yum_change_color(flush);
		}

		// change color for all Food Place
		int c = 0;
		// c stays 0 if the flush color is not among the task colors.
		for (int i = tmTaskColor.length - 1; i >= 0; i--) {
			if (tmTaskColor[i] == color) {
				c = i;
				break;
			}
		}

		int changed = 0;
		for (int i = fmFoodMap.length - 1; i >= 0; i--) {
			for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
				if (fmFoodMap[i][j] == null || fmFoodMap[i][j].g_food_place_empty())
					continue;
				// Skips places in state 7, with gData[48] at 0, already in the flush color, or
				// with gData[2] set to 1.
				if ((fmFoodMap[i][j].gState == 7) ||
					(fmFoodMap[i][j].gData[48] == 0) ||
					(fmFoodMap[i][j].gData[0] == color) ||
					(fmFoodMap[i][j].gData[2] == 1)) {
					continue;
				}
				fmFoodMap[i][j].g_food_place_change_color(c);
				changed++;
			}
		}

		tmFlushBonusActivate(c, changed);
	}

	// ********************************************************************************

	public static final void fmInit(GObject data[])
	{
		fmTime = 0;
		fmState = 0;
		fmCureBornTime = gvNewBornTime;
		fmFoodOnMap = new int[tmLevelTask.length];
		fmEatedFood = new int[tmLevelTask.length];

		for (int i = 0; i < data.length; i++) {
			// Objects of type 3 are stored by cell; MAP_6X9 indexes rows by Y, the other layout by
			// X.
			if (data[i].gType == 3) {
				if (MAP_6X9)
					fmFoodMap[data[i].gPosY / gmCellSize][data[i].gPosX / gmCellSize] = data[i];
				else
					fmFoodMap[data[i].gPosX / gmCellSize][data[i].gPosY / gmCellSize] = data[i];
			}
		}

		// Survival mode picks colors at random and uses no deck.
		if (!gmSurvivalMode) {
			fmFood = new byte[100];
			fmFillFood();
		}
	}

	public static final void fmProcess(int deltaTime)
	{
		fmTime += deltaTime;
		if (fmState == 1) {
			// try to create a new food
			if (fmTime >= fmCureBornTime) {
				fmCureBornTime = fmGetNextBornTime();
				// The level ends only when no food could be placed and every place is already
				// busy.
				if ((!fmSetFood()) && (gvBusyFoodPlace == gvFoodPlaceCount))
					// level end if all Food Places are busy
					lmEnd(1, false);
				fmTime = 0;
			}
		} else {
			if (fmTime >= gvStartTime) {
				fmState = 1;
				// Sets the timer to the born interval so the first food is placed on the next
				// call.
				fmTime = gvNewBornTime;
			}
		}
	}

	public static final void fmFillFood()
	{
		if (Core.fmFood == null)
			return;

		for (int i = 99; i >= 0; i--) {
			Core.fmFood[i] = -1;
		}

		int p, s, d;
		for (int i = tmLevelTask.length - 1; i >= 0; i--) {
			p = tmTaskPriority[i] * 100;
			if (p == 0)
				continue;
			// Spreads this color's slots evenly over the 100-slot deck. With priority 512: p =
			// 51200, s = 1024*100/51200 = 2 and p>>10 = 50, so 50 slots, one in each pair of
			// positions.
			s = 1024 * 100 / p;
			p >>= 10;
			for (int j = 0; j < p; j++) {
				// rand.nextInt() % s can be negative or push d past the deck, so d is clamped to
				// 0..99 below.
				d = (j * s + rand.nextInt() % s);
				if (d >= 100)
					d = 99;
				if (d < 0)
					d = 0;
				if (Core.fmFood[d] == -1)
					Core.fmFood[d] = (byte)i;
				else {
					// take the nearest free slot on either side
					for (int k = 1; k <= 100; k++) {
						if (((d - k) >= 0) && (Core.fmFood[d - k] == -1)) {
							Core.fmFood[d - k] = (byte)i;
							break;
						}
						if (((d + k) < 100) && (Core.fmFood[d + k] == -1)) {
							Core.fmFood[d + k] = (byte)i;
							break;
						}
					}
				}
			}
		}
	}

	public static final boolean fmSetFood()
	{
		int foodColor = 0;

		if (gmSurvivalMode) {
			foodColor = Math.abs(rand.nextInt() % tmLevelTask.length);
			if (foodColor >= tmLevelTask.length)
				foodColor = 0;
		} else {
			// The deck is used in order and refilled each time the position passes 100, keeping
			// what is left over past the end.
			if (fmFoodPos >= 100) {
				fmFoodPos -= 100;
				fmFillFood();
			}
			// Slots left at -1 by fmFillFood fall back to a random color.
			if (fmFood[fmFoodPos] >= 0) {
				foodColor = fmFood[fmFoodPos];
				fmFoodPos++;
			} else {
				foodColor = Math.abs(rand.nextInt() % tmLevelTask.length);
				if (foodColor >= tmLevelTask.length)
					foodColor = 0;
			}
		}

		// Plain placement is used when the big-food roll passes, when combos are off, or when the
		// combo roll in 0..Point.ONE fails.
		if ((Math.abs(rand.nextInt()) < tmBigChance[foodColor]) || (gvComboPossibility == 0) || (rand.nextInt(Point.ONE) >= gvComboPossibility))
			return fmSetFood(foodColor, false, false);

		return fmSetComboFood(foodColor, false, false);
	}

	public static final boolean fmSetFood(int foodColor, boolean big, boolean dblClick)
	{
		int freePlace = fmGetFreeCount(big);
		if (freePlace == 0)
			return false;

		freePlace = rand.nextInt(freePlace);
		int i, j = 0;
		out: for (i = fmFoodMap.length - 1; i >= 0; i--) {
			for (j = fmFoodMap[i].length - 1; j >= 0; j--) {
				if ((fmFoodMap[i][j] == null) || (big) || (!fmFoodMap[i][j].g_food_place_empty()))
					continue;
				if (freePlace == 0)
					break out;
				freePlace--;
			}
		}

		if (i < 0)
			i = 0;
		if (j < 0)
			j = 0;

		if (fmTryPlace(fmFoodMap[i][j], foodColor)) {
			if (!big) {
				fmFoodMap[i][j].setFood(foodColor, big, false);
				if (dblClick)
					fmFoodMap[i][j].g_food_place_set_fall_out(tmTaskList.getLastElement(true));
			} else {
				fmFoodMap[i][j].setFood(foodColor, big, false);
				fmFoodMap[i][j+1].setFood(foodColor, big, true);
				fmFoodMap[i+1][j+1].setFood(foodColor, big, true);
				fmFoodMap[i+1][j].setFood(foodColor, big, true);
			}
			gvBusyFoodPlace += big ? 4 : 1;
			fmFoodOnMap[foodColor]++;
			return true;
		}

		return false;
	}

	public static final boolean fmSetComboFood(int foodColor, boolean big, boolean dblClick)
	{
		if ((big)||(fmFoodOnMap[foodColor] == 0))
			return fmSetFood(foodColor, big, dblClick);

		// Chooses which of the foods of this color already on the map should get a matching
		// neighbour.
		int freePlace = Math.abs(rand.nextInt() % fmFoodOnMap[foodColor]);

		int i, j;
		GObject place = null;
		boolean done = false;
		kk: for (int k = 1; k >= 0; k--) {
			for (i = fmFoodMap.length - 1; i >= 0; i--) {
				for (j = fmFoodMap[i].length - 1; j >= 0; j--) {
					if ((fmFoodMap[i][j] == null) || (fmFoodMap[i][j].g_food_place_empty()) || (fmFoodMap[i][j].gData[42] != foodColor))
						continue;
					if ((freePlace != 0) || ((place = fmCheckCombo(foodColor, i, j)) == null)) {
						freePlace--;
						continue;
					}
					done = true;
					break kk;
				}
			}
			if (done)
				break;
		}

		// Falls back to plain random placement whenever no empty neighbour is found or a yum
		// blocks the chosen place.
		if (done && (place != null)) {
			if (fmTryPlace(place, foodColor)) {
				place.setFood(foodColor, big, false);
				if (dblClick)
					place.g_food_place_set_fall_out(tmTaskList.getLastElement(true));
				gvBusyFoodPlace++;
				fmFoodOnMap[foodColor]++;
				return true;
			} else
				return fmSetFood(foodColor, big, dblClick);
		}
		return fmSetFood(foodColor, big, dblClick);
	}

	public static final GObject fmCheckCombo(int foodColor, int i, int j)
	{
		int q = 0;
		int w = 0;
		// MAP_6X9 swaps rows and columns, so the same gvComboPriority gives the same on-screen
		// direction in both layouts.
		boolean m = MAP_6X9 ? (gvComboPriority != 0) : (gvComboPriority == 0);
		if (!m) {
			q = 1;
			w = 0;
		} else {
			w = 1;
			q = 0;
		}
		// get next Food Place for place food on it.
		if ((rand.nextInt() % 2) == 0) {
			q = -q;
			w = -w;
		}

		// Bounds use row 0's length, so every row must be the same length.
		if (((i + q) >= 0) && ((j + w) >= 0) && ((i + q) < fmFoodMap.length) && ((j + w) < fmFoodMap[0].length)) {
			if ((fmFoodMap[i + q][j + w] != null) && (fmFoodMap[i + q][j + w].g_food_place_empty()))
				return fmFoodMap[i + q][j + w];

			if (((i - q) >= 0) && ((j - w) >= 0) && ((i - q) < fmFoodMap.length) && ((j - w) < fmFoodMap[0].length) &&
				((fmFoodMap[i - q][j - w] != null) && (fmFoodMap[i - q][j - w].g_food_place_empty())))
				return fmFoodMap[i - q][j - w];
		}
		return null;
	}

	public static final boolean fmTryPlace(GObject foodPlace, int foodColor)
	{
		for (int i = gmYumsterData.length - 1; i >= 0; i--) {
			if (((gmYumsterData[i].gState == 2) || (gmYumsterData[i].gState == 3)) &&
				gmYumsterData[i].g_yum_collide_with_food(foodPlace, foodColor)) {
				// A moving yum in state 2 or 3 would hit this place, so the next try is set for
				// 100 time units instead of a full born interval.
				fmCureBornTime = 100;
				return false;
			}
		}

		fmCureBornTime = fmGetNextBornTime();
		return true;
	}

	public static final int fmGetFreeCount(boolean big)
	{
		int res = 0;
		if (!big) {
			for (int i = fmFoodMap.length - 1; i >= 0; i--) {
				for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
					if ((fmFoodMap[i][j] != null) && (fmFoodMap[i][j].g_food_place_empty()))
						res++;
				}
			}
			return res;
		}

		for (int i = fmFoodMap.length - 1; i >= 0; i--) {
			for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
				if (fmBigFoodPlace(j, i))
					res++;
			}
		}
		return res;
	}

	public static final boolean fmBigFoodPlace(int j, int i)
	{
		// The block is the 2x2 square with (i, j) at top-left; the last row and column are
		// excluded so i+1 and j+1 stay in range.
		return ((i != fmFoodMap.length - 1) && (j != fmFoodMap[i].length - 1) && (fmFoodMap[i][j] != null) && fmFoodMap[i][j].g_food_place_empty() &&
				(fmFoodMap[i][j+1] != null) && fmFoodMap[i][j+1].g_food_place_empty() &&
				(fmFoodMap[i+1][j+1] != null) && fmFoodMap[i+1][j+1].g_food_place_empty() &&
				(fmFoodMap[i+1][j] != null) && fmFoodMap[i+1][j].g_food_place_empty());
	}

	public static final int fmSearchFood(int target)
	{
		for (int i = tmLevelTask.length - 1; i >= 0; i--)
			if (tmLevelTask[i] == target)
				return i;
		return -1;
	}
	
	public static final int fmGetNextBornTime()
	{
		int newBorn = gvNewBornTime;
		// With 40 places: under 10 busy the interval is a third, under 13 it is halved, over 30 it
		// is doubled, otherwise unchanged.
		if (gvBusyFoodPlace < (gvFoodPlaceCount >> 2))
			newBorn /= 3;
		else if (gvBusyFoodPlace < (gvFoodPlaceCount / 3))
			newBorn = newBorn >> 1;
		else if (gvBusyFoodPlace > ((gvFoodPlaceCount * 3) >> 2))
			newBorn = newBorn << 1;
		return newBorn;
	}

	public static final void fmDecFoodOnMap(GObject place)
	{
		fmFoodOnMap[place.gData[42]]--;
		fmFoodOnMap[place.gData[42]] = 0;
		gvBusyFoodPlace--;
		if (gvBusyFoodPlace < 0)
			gvBusyFoodPlace = 0;

		if (gvBusyFoodPlace == 0) {
			// Emptying the last busy place gives a bonus of 100 per food place.
			smLevelScore.add(gvFoodPlaceCount * 100);
			setText(2, Game.stringManager.getProperty("ALL_CLEAR"), gvEatAllPos.x, gvEatAllPos.y, true, 17);
		}

		int activated = 1;
		// While bonus 0 is active each eaten food counts twice.
		if (bmBonusActivate != null && bmBonusActivate[0])
			activated = 2;

		fmEatedFood[place.gData[42]] += activated;
	}

	public static final int fmGetEatedFood()
	{
		int count = 0;
		for (int i = fmEatedFood.length - 1; i >= 0; i--)
			count += fmEatedFood[i];
		return count;
	}

	public static final void fmChangePos(GObject yum, int newX, int newY)
	{
		int i, j;
		if (MAP_6X9) {
			j = (yum.gPosX - mapDelta.x) / gmCellSize;
			i = (yum.gPosY - mapDelta.y) / gmCellSize;
		} else {
			j = (yum.gPosY - mapDelta.y) / gmCellSize;
			i = (yum.gPosX - mapDelta.x) / gmCellSize;
		}

		// Only moves the entry if this cell really holds this yum.
		if ((fmFoodMap[i][j] == null) || (fmFoodMap[i][j].gUniqId != yum.gUniqId))
			return;

		fmFoodMap[i][j] = null;

		if (MAP_6X9) {
			j = (newX - mapDelta.x) / gmCellSize;
			i = (newY - mapDelta.y) / gmCellSize;
		} else {
			j = (newY - mapDelta.y) / gmCellSize;
			i = (newX - mapDelta.x) / gmCellSize;
		}

		// Only the upper bound is clamped; positions left of or above mapDelta are not.
		if (i >= fmFoodMap.length)
			i = fmFoodMap.length - 1;
		if (j >= fmFoodMap[i].length)
			j = fmFoodMap[i].length - 1;
		fmFoodMap[i][j] = yum;
	}

	public static final GObject fmGetRandomFood()
	{
		if (gvBusyFoodPlace == 0)
			return null;

		GObject random = null;
		int freePlace = Math.abs(rand.nextInt() % gvBusyFoodPlace);

		for (int i = fmFoodMap.length - 1; i >= 0; i--) {
			for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
				random = fmFoodMap[i][j];
				if ((random == null) || (random.gData[55] == 1) || (random.g_food_place_empty()))
					continue;
				if ((random.gData[2] == 0) && (random.gState != 7) && (random.gData[48] != 0) && (random.gState != 2)) {
					if (freePlace == 0)
						return random;
					freePlace--;
				}
			}
		}
		
		return random;
	}
}
