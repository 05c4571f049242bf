package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;

public class Core implements Const {

	public static boolean gmSurvivalMode;
	public static int gmWaveEffect;
	public static GObject gmYumsterData[];
	public static Effect emEffect[];
	public static GObjectList gYumFoodList[];
	public static Particle lmJumpText[];
	public static int lmBallonCureX;
	public static int lmBallonCureY;
	public static int lmBallonEndX;
	public static int lmBallonEndY;
	public static int lmBallonVY;
	public static int lmTime;
	public static int lmI;
	public static int lmTextStartY;
	public static int lmTextOffsetY;
	public static int lmTextH;
	public static int lmState;
	public static int lmStartScan;
	public static int lmCureLevel;
	public static int lmCureContinent;
	public static Profile.XoredInt smLevelScore = new Profile.XoredInt(0);
	public static boolean gvSurvivalNewRecord;

	public static long gvLevelTime;
	public static int gvLevelBestTime;
	public static int gvBonusGameScore;
	public static int gvBronzeCoinsCount;
	public static int gvSilverCoinsCount;
	public static int gvGoldCoinsCount;
	public static boolean Game_end;
	
	public static String lmEndLevelStr;
	public static boolean lmEndGame;
	public static boolean lmEndLevel;
	public static int tmProgressWidth;
	public static int tmProgressAdd;
	public static boolean No_pause;
	

	public static final void lmEnd(int mode, boolean cheat)
	{
		GameDialog.toFiberInt = false;
		stopSound(true);
		Core.No_pause=true;
		
		// Survival mode always takes the level-complete path, whatever mode was passed.
		if (gmSurvivalMode)
			mode = 0;

		switch(mode)
		{
			case 0:
			{
				lmEndLevel = true;
					
				for(int i = 0; i < gmYumsterData.length; i++)
				{
					if(gmYumsterData[i].gState == 2)
						gmYumsterData[i].g_yum_set_state(8);
				}
			
				for(int i = 0; i < gYumFoodList.length; i++)
				{
					gYumFoodList[gmYumsterData[i].gData[7]].endSearch();
					if(gmYumsterData[i].gState == 3)
						gYumFoodList[gmYumsterData[i].gData[7]].getNextElement().g_food_place_set_food(-1);
					else
						gYumFoodList[gmYumsterData[i].gData[7]].removeAll();
				}
			
				if(Core.gmWaveEffect != -1 && emEffect[Core.gmWaveEffect].eStartEffect)
					emStopEffect(Core.gmWaveEffect);
			
				lmTime = 0;
				lmI = 0;
			
				// The time bonus is granted only when the level was finished faster than the best
				// time.
				if (!gmSurvivalMode && gvLevelTime < Core.gvLevelBestTime)
				{
					setText(2, "+" + gvBonusGameScore, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, true, Graphics.HCENTER | Graphics.VCENTER);
					smLevelScore.add(gvBonusGameScore);
				}
				
				if (!gmSurvivalMode)
				{
					if (Profile.current.levelStat[2][0].get()==0){
						AndroidUtils.track("level_replay_win", "" + (lmStartScan + lmCureLevel - 1));
						GameDialog.toFiberInt = true;
					}else{
						AndroidUtils.track("Level_Win", "" + (lmStartScan + lmCureLevel - 1));
						if (lmStartScan + lmCureLevel - 1==2)
							GameDialog.toFiberInt = true;
					}
					
					
					// Stats are rewritten only on a first clear (state not 0) or when the coin
					// count beats the stored best.
					if (Profile.current.levelStat[lmStartScan + lmCureLevel - 1][0].get() != 0 
							|| smCalcCoinCount().get() > Profile.current.levelStat[lmStartScan + lmCureLevel - 1][2].get())
					{
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][0].set(0);
						Profile.current.levelRoliki[lmStartScan + lmCureLevel - 1] = 0;
						// The next level's marker goes from 1 to 2; the bounds check keeps the
						// last level from indexing past the array.
						if ((lmStartScan + lmCureLevel < Profile.current.levelRoliki.length)&&(Profile.current.levelRoliki[lmStartScan + lmCureLevel] == 1))
							Profile.current.levelRoliki[lmStartScan + lmCureLevel] = 2;
						// With cheat set, time, coins, food and score are stored as 0.
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][1].set(((cheat) ? 0 : (int)(gvLevelTime)));
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][2].set(((cheat) ? 0 : smCalcCoinCount().get()));
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][3].set(((cheat) ? 0 : fmGetEatedFood()));
						amCheck(Profile.current.levelStat[lmStartScan + lmCureLevel - 1][3].get(), 6);
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][4].set(((cheat) ? 0 : smLevelScore.get()));
	
						// Rate the collected coins against the bronze, silver and gold thresholds
						int ach = Profile.current.levelStat[lmStartScan + lmCureLevel - 1][2].get();
						int val = 0;
						// This block subtracts from gvSilverCoinsCount and gvGoldCoinsCount in
						// place, so it must run only once per level end.
						if (ach < (gvBronzeCoinsCount))
						{
							gvSilverCoinsCount -= gvBronzeCoinsCount;
							val = ach - gvBronzeCoinsCount;
							// Worked example: bronze 10, silver 20, gold 30, 25 coins takes the
							// other branch; gold becomes 30-20=10, val = (25-20)*206/10 = 103,
							// plus 614 gives 717.
							val = val * 410 / ((gvSilverCoinsCount==0)? (gvSilverCoinsCount=1):gvSilverCoinsCount);
							val += 204;
						}
						else
						{
							gvGoldCoinsCount -= gvSilverCoinsCount;
							val = ach - gvSilverCoinsCount;
							val = val * 206 / ((gvGoldCoinsCount==0)? (gvSilverCoinsCount = 1):gvGoldCoinsCount);
							val += 614;
						}

						// Anything below 614 is raised to 614, so only a val strictly above 614
						// earns rating 2, and only without cheat.
						if (val < 614)
							val = 614;
						
						if (val > 614)
						{
							Profile.current.levelStat[lmStartScan + lmCureLevel - 1][5].set((cheat) ? 1 : 2);
							if (!cheat)
								amCheck(1, 4);
						}
						else
						{
							Profile.current.levelStat[lmStartScan + lmCureLevel - 1][5].set(1);
							amCheck(-1, 4);
						}
					
						Profile.current.gameRecords[0].set(0);
						Profile.current.gameRecords[1].set(0);
						Profile.current.gameRecords[2].set(0);
						
						// Totals sum levels in order and stop at the first entry whose state is 1.
						for(int i = 0; i < Profile.current.levelStat.length; i++)
						{
							if(Profile.current.levelStat[i][0].get() == 1)
								break;
							Profile.current.gameRecords[0].add(Profile.current.levelStat[i][2].get());
							Profile.current.gameRecords[1].add(Profile.current.levelStat[i][3].get());
							Profile.current.gameRecords[2].add(Profile.current.levelStat[i][4].get());
						}
	
						amCheck(Profile.current.gameRecords[0].get(), 1);
						amCheck(Profile.current.gameRecords[0].get(), 2);
						amCheck(Profile.current.gameRecords[0].get(), 3);
	
						// The following level's state changes from 1 to 2, guarded for the last
						// level.
						if ( ((lmStartScan + lmCureLevel) < Profile.current.levelStat.length)&&(Profile.current.levelStat[lmStartScan + lmCureLevel][0].get() == 1))
							Profile.current.levelStat[lmStartScan + lmCureLevel][0].set(2);
	
						amSetAchBalans();
					}
	
					if(!cheat)
						amCheck(-1, 0);
		
					amCheck(1, 5);
					// Continent 0 needs lmCureLevel of at least 10, the others at least 9, before
					// the continent counts as cleared.
					int le=1;
					if(lmCureContinent==0){le=0;}
					if((lmCureLevel >= (10-le) )&&(Profile.current.continentStat[lmCureContinent]!=0))
					{
						Profile.current.continentStat[lmCureContinent]   = 0;
						amCheck(1, 5);
						Profile.current.survivalLevelStat[lmCureContinent][0].set(0);
						if(Profile.current.levelRolikiV[lmCureContinent]==1){Profile.current.levelRolikiV[lmCureContinent]=2;};
						lmCureContinent++;
						if(lmCureContinent < Profile.current.continentStat.length)
						{
							Profile.current.lastContinent = (byte)lmCureContinent;
							Profile.current.continentStat[lmCureContinent] = 3;
						}
						else
						{
							// Past the last continent the index is stepped back so it stays valid,
							// and the game end is flagged instead.
							lmCureContinent--;
							lmEndGame = true;
						}
					}
					
				}
				else
				{
					if (Profile.current.levelStat[2][0].get()==0)
						GameDialog.toFiberInt = true;
					
					AndroidUtils.track("survival_end_level", "" + lmCureContinent);
					
					// Survival stats change only when the new score beats the stored one.
					if(smLevelScore.get() > Profile.current.survivalLevelStat[lmCureContinent][2].get())
					{
						Profile.current.survivalLevelStat[lmCureContinent][1].set((int)gvLevelTime);
						Profile.current.survivalLevelStat[lmCureContinent][3].set(fmGetEatedFood());
						Profile.current.survivalLevelStat[lmCureContinent][2].set(smLevelScore.get());
						
						Profile.current.survivalRecords[0].set(0);
						Profile.current.survivalRecords[1].set(0);
					
						for(int i = 0; i < Profile.current.survivalLevelStat.length; i++)
						{
							if(Profile.current.survivalLevelStat[i][0].get() == 1)
								break;
							Profile.current.survivalRecords[0].add(Profile.current.survivalLevelStat[i][3].get());
							Profile.current.survivalRecords[1].add(Profile.current.survivalLevelStat[i][2].get());
						}
						
						amCheck(Profile.current.survivalRecords[1].get(), 13);
						amCheck(Profile.current.survivalRecords[1].get(), 14);
						amCheck(Profile.current.survivalRecords[1].get(), 15);
						
						gvSurvivalNewRecord = true;
					}
				}
			
				// Saved once, after every profile change above.
				Profile.save();
			
				lmEndLevelStr = Game.stringManager.getProperty("LEVEL_COMPLITE");
				int w = PackFont.stringWidth(3, lmEndLevelStr);
				int x = (ScreenCanvas.width - w) >> 1;
				int y = ScreenCanvas.height >> 1;
				int wrap = -1;
				int x1 = -1;
				int y1 = -1;
			
				if(w > ScreenCanvas.width)
				{
					wrap = lmEndLevelStr.lastIndexOf(' ');
					String str1 = lmEndLevelStr.substring(wrap + 1);
					String str2 = lmEndLevelStr.substring(0, wrap);
					w = PackFont.stringWidth(3, str2);
					x = (ScreenCanvas.width - w) >> 1;
					// Lines sit one font height above and below the screen centre: y = h/2 - fh,
					// y1 = h/2 + fh.
					y = (ScreenCanvas.height - (PackFont.getHeight(3) << 1)) >> 1;
	
					x1 = (ScreenCanvas.width - PackFont.stringWidth(3, str1)) >> 1;
					y1 = (ScreenCanvas.height + (PackFont.getHeight(3) << 1)) >> 1;
					// The space is dropped, so character index wrap is the first character of the
					// second line; the loop below relies on this.
					lmEndLevelStr = str2 + str1;
				}
	
				lmJumpText = new Particle[lmEndLevelStr.length()];
				for(int i = 0; i < lmJumpText.length; i++)
				{
					lmJumpText[i] = new Particle();
					lmJumpText[i].time = 0;
					lmJumpText[i].lifeTime = rnd(100, 500);
					lmJumpText[i].used = false;
	
					if ((wrap != -1) && (wrap <= i))
					{
						lmJumpText[i].x = x1;
						lmJumpText[i].y = lmJumpText[i].startType = y1;
						x1 += PackFont.stringWidth(3, "" + lmEndLevelStr.charAt(i));
					}
					else
					{
						lmJumpText[i].x = x;
						lmJumpText[i].y = lmJumpText[i].startType = y;
						x += PackFont.stringWidth(3, "" + lmEndLevelStr.charAt(i));
					}
				}
			
				tmProgressAdd = tmProgressWidth;
			
				if (!cheat)
					playSound(33, 0);
				break;
			}
			case 1:
			{
				Game.state = 8;
				GameDialog.initDialog(7);
			}
		}
		gc();
	}
	
	public static final void lmEndGame()
	{
		Game_end = true;
		Game.setState(14);
		// An achievement still marked -1 opens its congratulation dialog first, and the balloon is
		// not set up in that case.
		for (int i = 0; i<Profile.current.achievements.length; i++){
			if (Profile.current.achievements[i]==-1){
				GameDialog.initAchCongDialog(i);
				return;
			}
		}
		short bBox[] = getBBox(3, -1);

		// Balloon positions carry 10 fractional bits, and it starts one animation height above the
		// top.
		lmBallonCureX = bBox[0] << 10;
		lmBallonCureY = -Animation.getHeight(22528, 0) << 10;

		lmBallonEndX = lmBallonCureX;
		lmBallonEndY = bBox[1];

		lmBallonVY = Point.sin(90) * 50;

		lmTime = 0;
		lmState = 0;

		lmTextStartY = (ScreenCanvas.height - PackFont.getTextHeight(0, Game.stringManager.getProperty("END_GAME"), 0, 0, 0, ScreenCanvas.width, ScreenCanvas.height, 1)) >> 1;
		lmTextOffsetY = 0;

		playSound(1, -1);
	}

	public static final void lmEndGameProcess()
	{
		// Input and motion wait while a dialog is open.
		if(GameDialog.dInit)	return;

		if(Kbd.fire)
		{
			Game_end = false;
			Game.setState(1);
			GameDialog.initDialog(0);
			return;
		}

		int ballonEndY = lmBallonEndY;

		if((lmBallonCureY >> 10) > ballonEndY)
		{
			lmBallonCureY = ballonEndY << 10;
			return;
		}
		else
		{
			// Moves by lmBallonVY*40 >> 10 per call, a step timed as 40 ms.
			lmBallonCureY += (int)(lmBallonVY*40L>>10);

			if ((lmBallonCureY >> 10) > ballonEndY)
				lmBallonCureY = ballonEndY << 10;
		}

		switch(lmState)
		{
			case 0:
				{
					// lmTime counts 40 ms per call; after 1500 ms the end text gives way to the
					// scrolling text.
					lmTime += 40;
					if (lmTime>1500){
						lmState = 1;
						lmTextStartY = ScreenCanvas.height/3;
						lmTextH = PackFont.getTextHeight(0, PackFont.format(Game.stringManager.getProperty("ABOUT"),new String []{Game.strVersionPROVID}), lmTextOffsetY>>10, 0, lmTextStartY, ScreenCanvas.width, ScreenCanvas.height/3, 1);
						lmTextOffsetY = ScreenCanvas.height/3<<10;
					}
				}
				break;
			default:
				{
					lmTextOffsetY -= (int)(lmBallonVY*40L>>10);
					// Once the scrolled text has moved fully above its start, the game returns to
					// state 1.
					if ((-lmTextOffsetY>>10)>lmTextH){
						Game_end = false;
						Game.setState(1);
						GameDialog.initDialog(0);
					}
				}
				break;
		}
	}

	public static final void lmEndGameDraw(Graphics g)
	{
		Game.drawSplash(g, false);

		if(GameDialog.dInit)	return;

		Animation.drawFrame(g, lmBallonCureX >> 10, lmBallonCureY >> 10, 22528, 0, 0, 4, 16);
		switch(lmState)
		{
			case 0:
				PackFont.drawTextInRect(g, 0, Game.stringManager.getProperty("END_GAME"), 0, 0, lmTextStartY, ScreenCanvas.width, ScreenCanvas.height, 1);
				break;

			case 1:
				PackFont.drawTextInRect(g, 0, PackFont.format(Game.stringManager.getProperty("ABOUT"),new String []{Game.strVersionPROVID}), lmTextOffsetY>>10, 0, lmTextStartY, ScreenCanvas.width, ScreenCanvas.height/3, 1);
				break;
		}

	}
}
