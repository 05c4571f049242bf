package com.jalrorel.game.yumsters.free;
import java.util.Random;

public class Core implements Const {

    public static boolean lmEndLevel;
    public static Effect tmAllAddEffect;
    public static Profile.XoredInt smCoinCount = new Profile.XoredInt(0);
    public static byte[] fmFood;
    public static int fmFoodPos;
    public static byte[] tmCureTaskSize;
    public static boolean tmAllAdd;
    public static Profile.XoredInt smEatYumCount = new Profile.XoredInt(0);
    public static boolean[] bmBonusActivate;
    public static boolean tmNeedPreTask;
    public static int tmPreTaskSize;
    public static int[] tmPreTask;
    public static int[] tmPreCount;
    public static int tmCureCoinFrame;
    public static int tmCureCoinDelay;
    public static int tmCoinDelay;
    public static int tmCoinAnimLen;
    public static int tmTopHeight;
    public static int tmStartCount;
    public static int tmTaskDrawY;
    public static int tmTaskStartX;
    public static int tmTaskSpeed;
    public static int tmMinTaskSpeed;
    public static int tmTaskWallX;
    public static int tmMaxSpeedCount;
    public static int tmTaskSpeedCoeff;
    public static int tmOneTaskSize;
    public static GObjectList tmTaskList;
    public static GObject[] tmTaskConv;
    public static int tmTaskTurnSize;
    public static byte[] tmTaskTurn;
    public static byte[] tmTaskSize;
    public static byte[] tmTaskMin;
    public static byte[] tmTaskMax;
    public static int tmLastOffset;
    public static int tmEatedCoeff;
    public static int tmProgress;
    public static int tmProgressAdd;
    public static int tmProgressCureX;
    public static int tmProgressCureY;
    public static int tmProgressBarHeight;
    public static int tmProgressBarLeftWidth;
    public static int gvBusyFoodPlace;
    public static int gvFoodPlaceCount;
    public static int gvComboPossibility;
    public static Random rand;
    public static GObject[] gmYumsterData;
    public static GObject[][] fmFoodMap;
    public static int[] tmLevelTask;
    public static int gmGroundPackId;

    public static void tmDraw(Graphics g) {
        tmTaskList.endSearch();
        tmAllAddEffect.drawEffect(g);
        for (int count = tmTaskList.size - 1; count >= 0; --count) {
            tmTaskList.getElementAt(count, true).draw(g, -1);
        }
        // The ground strip is drawn over the belt once the head task is left of the progress bar,
        // and always while bonus 3 runs.
        if (bmBonusActivate == null || !bmBonusActivate[3]) {
            GObject temp = tmTaskList.getNextElement();
            if (temp != null && (temp.gPosX >> 10) < tmProgressCureX) {
                Animation.drawFrame(g, 0, tmTopHeight, 7 + gmGroundPackId, 0, 0, 16, 4);
            }
        } else {
            Animation.drawFrame(g, 0, tmTopHeight, 7 + gmGroundPackId, 0, 0, 16, 4);
        }
        if (tmProgressAdd == 0) {
            return;
        }
        Animation.drawFrame(g, tmProgressCureX - tmProgressBarLeftWidth, tmProgressCureY, 1102, 0, 0, 16, 4);
        int fullWidth = Animation.getWidth(1103, 0);
        // The bar is made of whole frame-1103 segments plus one clipped partial. For example, 50
        // px with a width of 16 gives 3 segments (48 px) and 2 clipped px.
        int fullCount = tmProgressAdd / fullWidth;
        int fullBar = fullCount * fullWidth;
        if (fullCount != 0) {
            for (int count = 0; count < fullCount; ++count) {
                Animation.drawFrame(g, tmProgressCureX + count * fullWidth, tmProgressCureY, 1103, 0, 0, 16, 4);
            }
        }
        g.setClip(tmProgressCureX + fullBar, tmProgressCureY, tmProgressAdd - fullBar, tmProgressBarHeight);
        Animation.drawFrame(g, tmProgressCureX + fullBar, tmProgressCureY, 1103, 0, 0, 16, 4);
        // The clip is reset to the full screen so that later drawing is not cut.
        g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        if (Core.lmEndLevel) {
            Animation.drawFrame(g, tmProgressCureX + tmProgressAdd, tmProgressCureY, 1104, 0, 0, 16, 4);
        }
    }

    public static void tmProcess(int frameLen) {
        int a = getIntervalValue((smEatYumCount.get() << 10) / gmYumsterData.length,
                                 0, 0x00000400, tmTaskSpeed, tmMinTaskSpeed);
        int count = 0;
        tmTaskList.endSearch();
        while (true) {
            GObject temp = tmTaskList.getNextElement();
            if (temp == null) break;
            if (temp.gState == 1) ++count;
        }
        // A short belt of at most tmMaxSpeedCount tasks always runs at the full base speed.
        if (tmTaskList.size <= tmMaxSpeedCount) {
            a = tmTaskSpeed << 10;
        }
        tmTaskClick();
        tmMovableTask();
        // The coin frame advances every tmCoinDelay ticks and wraps at tmCoinAnimLen.
        if (++tmCureCoinDelay >= tmCoinDelay) {
            tmCureCoinDelay = 0;
            if (++tmCureCoinFrame >= tmCoinAnimLen) {
                tmCureCoinFrame = 0;
            }
        }
        // Bonus 3 reverses the belt at full base speed and bonus 2 freezes it. Both checks run
        // after the speed from the eaten share has been computed, so they override it.
        a = Point.mulFP((bmBonusActivate != null && bmBonusActivate[3])
                 ? (-tmTaskSpeed) << 10 : a, tmTaskSpeedCoeff);
        // Dividing before multiplying by frameLen truncates once per tick. With a = 2048 and
        // tmOneTaskSize = 30, 2048*30/60000 = 1, and frameLen 50 gives 50 units where the exact
        // result would be 51.
        a = (a * tmOneTaskSize / 60000) * frameLen;
        if (bmBonusActivate != null && bmBonusActivate[2]) {
            a = 0x00000000;
        }

        tmTaskList.endSearch();
        GObject prevTask = tmTaskList.getNextElement();

        if (prevTask != null) {
            tmTaskList.endSearch();
            tmLastOffset = prevTask.gPosX;
            // A new task is fed in only when the head has moved more than tmTaskStartX past the
            // start, that is beyond twice tmTaskStartX, and has no gap to close.
            if ((prevTask.gPosX >> 10) - tmTaskStartX > tmTaskStartX
                    && prevTask.gData[7] == 0) {
                tmSetNextTaskFood();
            }
            prevTask = null;
            do {
                GObject temp = tmTaskList.getNextElement();
                if (temp == null) {
                    break;
                }
                // Only a task with no pending gap that touches its predecessor exactly moves with
                // the belt. The head moves freely when it has no gap.
                if (temp.gData[7] == 0
                        && (prevTask == null
                        || temp.gPosX == prevTask.gPosX + (tmOneTaskSize << 10))) {
                    temp.gPosX += a;  //main update logic.
                } else if (prevTask != null) {
                    // a task with a pending shift slides back until it touches the previous one
                    if ((temp.gPosX -= 3036) < prevTask.gPosX + (tmOneTaskSize << 10)) {
                        temp.gPosX = prevTask.gPosX + (tmOneTaskSize << 10);
                        temp.gData[7] = 0;
                    } else {
                        temp.gData[7] = temp.gPosX + 3036
                                               - (prevTask.gPosX
                                               + (tmOneTaskSize << 10));
                        if (temp.gData[7] < 0) {
                            temp.gData[7] = 0;
                        }
                    }
                } else {
                    temp.gData[7] -= 3036;
                    if (temp.gData[7] < 0) {
                        temp.gData[7] = 0;
                    }
                    temp.gPosX -= 3036;
                }
                temp.gEffect.updateEffect();
                prevTask = temp;
            } while (true);

            prevTask = tmTaskList.getLastElement(false);
            if (prevTask != null
                    && (prevTask.g_ce_get_end_pos()) > tmTaskWallX) {
                tmKickFood();
            }

        } else if (tmCalcTaskLength() > 0) {
            tmSetNextTaskFood();
        } else if (!tmAllAddEffect.eStartEffect) {
            tmAllAdd = true;
            tmAllAddEffect.startEffect();
        }
        tmLastOffset += a;
        // count holds the state-1 tasks seen before this tick's moves. The level ends once
        // everything is added and none are left, crediting the coins still on the belt.
        if (tmAllAdd && (tmTaskList.size == 0 || count == 0)) {
            tmTaskList.endSearch();
            GObject temp;
            while ((temp = tmTaskList.getNextElement()) != null) {
                if (temp.gState == 2) {
                    smCoinCount.add(temp.gData[0]);
                }
            }
            tmTaskList.removeAll();
            lmEnd(0, false);
        }
    }

    public static void tmMovableTask() {
        tmTaskList.endSearch();
        if (tmTaskList.size == 0) {
            return;
        }
        GObject temp;
        while ((temp = tmTaskList.getNextElement()) != null) {
            // Collected tasks (state 3) only begin disappearing here. They are removed on a later
            // tick, once they reach state 0.
            if (temp.gState == 3) {
                temp.g_ce_state_disapear();
            }
        }
        int countMovable = 0;
        tmTaskList.endSearch();
        while ((temp = tmTaskList.getNextElement()) != null) {
            if (temp.gState == 0) {
                countMovable += tmOneTaskSize << 10;
                tmTaskList.removeAccessElement();
            } else {
                if (countMovable != 0) {
                    temp.gData[7] = countMovable;
                }
            }
        }
    }

    public static void tmTaskClick() {
        GObject temp;
        int count;
        if (!(Kbd.stilPressed || Kbd.softLeft)) return;
        if (!Game.KEY_CONTROLL) {
            if (Kbd.stilPos.y > tmTaskDrawY + tmOneTaskSize
                    || Kbd.stilPos.y < tmTaskDrawY - tmOneTaskSize
                    || Kbd.stilPos.x < tmTaskStartX
                    || Kbd.stilPos.x > tmTaskWallX) {
                return;
            }
        }
        if (tmTaskList.size == 0) {
            return;
        }
        count = 0;
        tmTaskList.endSearch();
        if (!Game.KEY_CONTROLL) {
            do {
                temp = tmTaskList.getNextElement();
                if (temp == null) {
                    break;
                }
                if (temp.gState != 2) {
                    if (Kbd.stilPos.x > temp.gPosX >> 10
                            && Kbd.stilPos.x
                            < (temp.gPosX >> 10) + tmOneTaskSize) {
                        break;
                    }
                } else {
                    // Coin tasks get a hit area half a task wider on each side than ordinary
                    // tasks.
                    if (Kbd.stilPos.x > (temp.gPosX >> 10) - (tmOneTaskSize >> 1)
                            && Kbd.stilPos.x
                            < (temp.gPosX >> 10) + tmOneTaskSize
                            + (tmOneTaskSize >> 1)) {
                        break;
                    }
                }
                ++count;
            } while (true);
        } else {
            // With key control the first coin task on the belt is taken, wherever it is.
            do {
                temp = tmTaskList.getNextElement();
                if (temp == null) {
                    break;
                }
                if (temp.gState == 2) {
                    break;
                }
                ++count;
            } while (true);
        }
        if (temp == null || temp.gState != 2) {
            return;
        }
        playSound(18, 0);
        temp.g_ce_set_state(3);
        smCoinCount.add(temp.gData[0]);
        // The tapped coin and the unbroken run of coin tasks on both sides of it are collected
        // together. count is the tapped task's index.
        while (true) {
            temp = tmTaskList.getNextElement();
            if (temp == null || temp.gState != 2) {
                break;
            }
            smCoinCount.add(temp.gData[0]);
            temp.g_ce_set_state(3);
        }
        do {
            --count;
            temp = tmTaskList.getElementAt(count, true);
            if (temp == null || temp.gState != 2) {
                break;
            }
            smCoinCount.add(temp.gData[0]);
            temp.g_ce_set_state(3);
        } while (true);
    }

    public static void tmFillStartTask() {
        // The first task is placed rightmost, and each next one a task width further left.
        int curPos = (tmStartCount - 1) * tmOneTaskSize + tmTaskStartX;
        for (int count = 0; count < tmStartCount; ++count) {
            if (tmSetNextTaskFood(tmTaskConv[count])) {
                tmCureTaskSize[tmTaskConv[count].gData[2]]
                    += tmTaskConv[count].gData[1];

                tmTaskConv[count].g_ce_set_xy
                       (curPos << 10, tmTaskDrawY << 10);

                tmTaskList.add(tmTaskConv[count]);
                curPos -= tmOneTaskSize;
            }
        }
        // Unlike tmSetNextTaskFood(), this sets tmAllAdd without starting the effect.
        if (tmCalcTaskLength() <= 0) {
            tmAllAdd = true;
        }
    }

    public static boolean tmSetNextTaskFood() {
        boolean ok;
        // Free slots have state 0 and are searched from the end of tmTaskConv.
        int count = tmTaskConv.length - 1;
        do {
            if (count < 0) {
                ok = false;
                break;
            } else if (tmTaskConv[count].gState == 0) {
                ok = true;
                break;
            }
            --count;
        } while (true);
        if (ok && tmSetNextTaskFood(tmTaskConv[count])) {
            tmCureTaskSize[tmTaskConv[count].gData[2]]
                 += tmTaskConv[count].gData[1];
            // A new task joins one width left of the head. getNextElement advanced the search, so
            // it is reset before the add.
            if (tmTaskList.size > 0) {
                 tmTaskConv[count].g_ce_set_xy(
                 tmTaskList.getNextElement().gPosX - (tmOneTaskSize << 10),
                 tmTaskDrawY << 10);
            } else {
                 tmTaskConv[count].g_ce_set_xy
                        (tmTaskStartX << 10, tmTaskDrawY << 10);
            }
            tmTaskList.endSearch();
            tmTaskList.add(tmTaskConv[count]);
            if (tmCalcTaskLength() <= 0) {
                tmAllAdd = true;
                tmAllAddEffect.startEffect();
            }
            return true;
        }
        return false;
    }

    public static boolean tmSetNextTaskFood(GObject mapRef) {
        if (tmTaskTurnSize <= 0) {
            tmFillTaskTurn();
        }
        if (mapRef == null || mapRef.gState != 0
                || tmCalcTaskLength() <= 0) {
            return false;
        }
        // Pre-tasks are taken from the top of tmPreTask and tmPreCount, last index first, before
        // anything in the queue.
        if (tmNeedPreTask) {
            int resPos = tmLevelTask.length - 1;
            do {
                if (resPos < 0) {
                    break;
                }
                if (tmLevelTask[resPos]==tmPreTask[tmPreTaskSize - 1]){
                    break;
                }
                --resPos;
            } while (true);
            mapRef.g_ce_set_element
                       (resPos, tmPreCount[ tmPreTaskSize - 1]);
            --tmPreTaskSize;
            if (tmPreTaskSize == 0) {
                tmNeedPreTask = false;
            }
            return true;
        }
        int resPos = 0;
        int retry = 0;
        int next;
        int taskId;
        // take the first queued task, refilling the queue at most twice
        do {
            next = resPos + 1;
            taskId = tmTaskTurn[resPos];
            if (taskId != -1) {
                break;
            }
            // Running off the usable end refills the queue. A second exhaustion gives up with
            // false.
            if (next + 1 == tmTaskTurn.length) {
                if (++retry >= 2) {
                    return false;
                }
                tmFillTaskTurn();
                resPos = 0;
                continue;
            }
            resPos = next;
        } while (true);
        if (next != 0) {
            tmTaskTurn[next - 1] = -1;
        }
        if (taskId == -1) {
           taskId = rand.nextInt(tmLevelTask.length );
        }
        int count = tmTaskSize[taskId]
               - tmCureTaskSize[taskId];
        if (count > 0) {
            int size = tmTaskMin[taskId]
                   + rand.nextInt
                   (tmTaskMax[taskId] - tmTaskMin[taskId]);
            // The size is drawn from tmTaskMin up to but not including tmTaskMax, then capped by
            // the remaining demand. For example, min 2 and max 5 give 2 to 4. tmTaskMax must
            // exceed tmTaskMin, because nextInt needs a positive bound.
            if (size <= count) {
                count = size;
            }
           if (count <= 0) {
                return false;
            }
            mapRef.g_ce_set_element(taskId, count);
            --count;
            // Each queue entry stands for one unit. The units taken beyond the first are struck
            // from later slots of the same kind, which keeps the queue in step with
            // tmCureTaskSize.
            while (count > 0
                   && next < tmTaskTurn.length) {
                if (tmTaskTurn[next] == taskId) {
                    tmTaskTurn[next] = -1;
                    --tmTaskTurnSize;
                    --count;
                }
                ++next;
            }
            return true;
        }
        // This kind needs no more units, so every queued entry of it is purged and no task is
        // produced.
        resPos = tmTaskTurn.length - 1;
        do {
            if (resPos < 0) {
                break;
            }
            if (tmTaskTurn[resPos] == taskId) {
                tmTaskTurn[resPos] = -1;
                --tmTaskTurnSize;
            }
            --resPos;
        } while (true);
        return false;
    }

    public static void tmFillTaskTurn() {
        if (tmTaskTurn == null || tmCalcTaskLength() == 0) {
            return;
        }
        int alen = tmTaskTurnSize = tmCalcTaskLength();
        int last_food_pos = fmFoodPos;
        if (tmTaskTurnSize == 0) {
            return;
        }
        int count;
        int resPos = 0;
        int index;
        int[] array = new int[tmCureTaskSize.length];
        // At most 54 occupied food places can be collected. More would overflow values.
        int[] values = new int[54];
        count = array.length - 1;
        while (count >= 0) {
            array[count] = tmCureTaskSize[ count];
            --count;
        }
        // collect the food kinds currently lying on the field
        count = fmFoodMap.length - 1;
        while (count >= 0) {
            int istep = fmFoodMap[ count].length - 1;
            while (istep >= 0) {
                if (fmFoodMap[ count][ istep] != null) {
                    if (!fmFoodMap[ count][ istep].g_food_place_empty()) {
                        values[ resPos++] = fmFoodMap[ count][ istep].gData[42];
                    }
                }
                --istep;
            }
            --count;
        }
        int retry = 0;
        int turnPos = 0;
        while (turnPos < alen) {
            // Field foods are drawn first, and only kinds that still lack units are queued. array
            // tracks the units already planned per kind, so no kind is over-queued.
            if (resPos > 0) {
                index = values[Math.abs(rand.nextInt() % resPos)];
                --resPos;
                if (tmTaskSize[index] - array[index] > 0) {
                    tmTaskTurn[ turnPos++] = (byte) index;
                    ++array[index];
                }
            } else {
                // The fmFood sequence wraps at 100 by regenerating food once. A second wrap
                // returns with the queue only partly filled.
                if (last_food_pos >= 100) {
                    if (retry == 1) {
                        return;
                    }
                    last_food_pos -= 100;
                    fmFillFood();
                    ++retry;
                }
                if (fmFood[last_food_pos] != -1
                        && tmTaskSize[(fmFood[last_food_pos])]
                               - array[(fmFood[last_food_pos])] > 0) {
                     tmTaskTurn[ turnPos++] = fmFood[last_food_pos];
                     ++array[(fmFood[last_food_pos])];
                }
                ++last_food_pos;
            }
        }
    }

    /**
     * This is the remaining demand summed over all kinds. Callers treat zero or less as everything
     * having been added.
     */
    public static int tmCalcTaskLength() {
        int resPos = tmCureTaskSize.length - 1;
        int alen = 0;
        do {
            if (resPos < 0) {
                break;
            }
            alen += tmTaskSize[resPos]
                   - tmCureTaskSize[resPos];
            --resPos;
        } while (true);
        return alen;
    }

    public static void tmDecTask(GObject comeObj) {
        int last_ind;
        boolean isEnd = true;
        int alen = comeObj.gAnimId;
        int resPos = tmLevelTask.length - 1;
        do {
            if (resPos < 0) {
                break;
            }
            if (tmLevelTask[resPos] == alen) {
                isEnd = false;
                break;
            }
            --resPos;
        } while (true);
        if (isEnd) {
            return;
        }
        // Bonus 0 makes each eaten item count as two units.
        if (bmBonusActivate != null
                && bmBonusActivate[0]) {
            alen = 2;
        } else {
            alen = 1;
        }
        last_ind = comeObj.gData[42];
        int rest = alen;
        int left = 0;
        int count = tmTaskList.size - 1;
        GObject temp;
        do {
            if (count < 0) {
                left = rest;
                break;
            }
            temp = tmTaskList.getElementAt(count, true);
            // Matching runs from the tail backwards. Coin tasks (state 2) and collected tasks
            // (state 3) are skipped. The size is read before the decrement, so rest drops by the
            // task's whole size.
            if (temp.gState != 2
                    && temp.gState != 3) {
                if (temp.gData[2]
                        == last_ind) {
                    int taskSize = temp.gData[1];
                    temp.g_ce_dec_count(rest);
                    rest -= taskSize;

                    if (rest <= 0) {
                        break;
                    }
                }
            }
            --count;
        } while (true);
        // Only the units that were actually absorbed earn progress. Progress counts in 1/1024
        // steps and carries into whole bar pixels. For example, 900 + 300 = 1200 becomes one pixel
        // with 176 left. Exactly 1024 is not carried until it is exceeded.
        alen = tmEatedCoeff * (alen - left) + tmProgress;
        tmProgress = alen;
        if (tmProgress > 1024) {
            tmProgressAdd += tmProgress / 1024;
            tmProgress = tmProgress % 1024;
        }
    }

    public static void tmKickFood() {
        GObject temp = tmTaskList.getLastElement(false);
        if (temp == null) {
            return;
        }
        if (temp.gState != 2) {
            int calcCount = temp.gData[1];
            if (gvBusyFoodPlace==gvFoodPlaceCount){
                lmEnd(1,false);
            }
            // The units of a task that runs off the wall are spilled onto the field, as combo food
            // with probability gvComboPossibility out of Point.ONE. calcCount ends up as the units
            // that could not be placed. Spilling stops when every place is taken.
            for (int count = temp.gData[1] - 1; count >= 0; --count) {
                if (gvComboPossibility > 0
                        && rand.nextInt(Point.ONE)
                        < gvComboPossibility) {
                    if (fmSetComboFood
                            (temp.gData[2],
                                    false, true)) {
                            --calcCount;
                    }
                } else {
                    if (fmSetFood(
                                temp.gData[2],
                                false, true)) {
                            --calcCount;
                    }
                }
                if (gvFoodPlaceCount
                        == gvBusyFoodPlace) {
                    break;
                }
            }
            // Once all tasks are added, the spilled task is not freed. It is recycled to the head,
            // one width left of it, or two widths short of the wall if the belt is empty.
            if (!tmAllAdd) {
                int alen = tmProgress + tmEatedCoeff
                            * (temp.gData[1]- calcCount);
                tmProgress = alen;
                if (tmProgress > 1024) {
                    tmProgressAdd += tmProgress/ 1024;
                    tmProgress = tmProgress% 1024;
                }
            }
            tmTaskList.getLastElement(false);
            tmTaskList.removeAccessElement();
            tmTaskList.endSearch();
            if (tmAllAdd) {
                if (tmTaskList.size == 0) {
                    temp.gPosX = (tmTaskWallX
                               - tmOneTaskSize * 2) << 10;
                } else {
                    temp.gPosX = tmTaskList.getNextElement().gPosX
                               - (tmOneTaskSize << 10);
                }
                tmTaskList.endSearch();
                tmTaskList.add(temp);
            } else {
                temp.gState = 0;
            }

        } else {
            smCoinCount.add(temp.gData[0]);
            temp.gState = 0;
            tmTaskList.removeAccessElement();
            Core.playSound(18, 0);
        }
        tmTaskList.endSearch();
    }

    public static void tmFlushBonusActivate(int flush, int iCount) {
        tmTaskList.endSearch();
        while (true) {
            GObject temp = tmTaskList.getNextElement();

            if (temp == null|| iCount <= 0) {
                break;
            }
            // Retyping a task moves its units between kinds in tmCureTaskSize, so the totals stay
            // unchanged. iCount can overshoot by part of the last task's size.
            if (temp.gData[2]!=flush){
                tmCureTaskSize[ temp.gData[2]]
                    -= temp.gData[1];
                temp.gData[2] = flush;
                temp.gAnimId = tmLevelTask[ temp.gData[2]];
                iCount -= temp.gData[1];
                tmCureTaskSize[ temp.gData[2]]
                    += temp.gData[1];
                temp.g_ce_flush_activate();
            }
        }
    }
}
