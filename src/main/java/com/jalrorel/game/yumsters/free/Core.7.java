package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.IOException;

public class Core implements Const {
  public static Image              buffer;
  public static boolean            lmInit;
  public static Animation          lmSelect;
  public static int                lmGlobalSelected;
  public static int                lmGlobalW;
  public static int                lmGlobalH;
  public static int                lmStartX;
  public static int                lmStartY;
  public static Point[][] lmGlobalBound;
  public static int[][]            lmGlobalDraw;
  public static int[][]            lmPath;
  public static int                       lmPathW;
  public static int                       lmPathH;
  public static int                       lmPathBoxW;
  public static int                       lmPathBoxH;
  public static int                       lmState;
  public static int[]                     lmWaterAnimTime;
  public static Animation[]               lmWaterAnim;
  public static Effect                    lmWaterHighlight;
  public static byte[][]           lmTileWater;
  public static int                        lmTime;
  public static int                        lmRInc;
  public static int 	lmGInc;
  public static int                        lmBInc;
  public static int                        lmAnimFrame;
  public static int                         lmAnimCureDelay;
  public static int                         lmAnimDelay;
  public static int                         lmStartZX;
  public static int                         lmStartZY;
  public static int                         lmZX;
  public static int                         lmZY;
  public static int				   lmX;
  public static int                         lmY;
  public static int 		       lmStartScan;
  public static int				   lmZoomedSelected;
  public static int                        lmContH;
  public static int                         lmContW;
  public static int                         lmCureContinent;
  public static int                         lmCureLevel;
  public static final void lmInitGlobalMap() {
		
	runPackManager(2, 0);
	
    buffer = null;		
    lmInit = true;
    lmSelect = new Animation(14336);
		
    if(Game.state != 9)
    	lmGlobalSelected = Profile.current.lastContinent;
    else
    	lmGlobalSelected = 0;
		
    lmY=0;
    lmX=0;
    lmGlobalDraw = new int[7][];				
    lmGlobalBound = new Point[7][];
    lmPath = new int[7][];
				
    DataInputStream dis;
    dis = new DataInputStream( Main.getResourceAsStream("/globalMap.dat") );
    try {
      for (int i = 0; i < 7; i++) {
        //store draw positions						
        lmGlobalDraw[i] = new int[4];
        // globalMap.dat is read strictly in sequence: seven continent records, then the map
        // bounds, the path box size and the water grid. Adding, removing or reordering any read
        // shifts every later value.
        lmGlobalDraw[i][0] = dis.readShort();
        lmGlobalDraw[i][1] = dis.readShort();

        //store bound box points												
        byte count = dis.readByte();
        // The count is a signed byte, so the file must keep it within 0..127. A larger value reads
        // as negative and the array allocation throws.
        int[] temp = new int[count];								
        for (int z = 0; z < count; z++) {									
          temp[z] = dis.readShort();
        }
        lmGlobalBound[i] = Point.convert(temp);
						
        //store path
        lmPath[i] = new int[dis.readByte()];
								
        for (int z = 0; z < lmPath[i].length; z++) {
          lmPath[i][z] = dis.readShort();
        }
						
        lmGlobalDraw[i][2] = dis.readShort();
        lmGlobalDraw[i][3] = dis.readShort();
      }
					
      //continents's draw bound
      lmStartX = dis.readShort();
      lmStartY = dis.readShort();
      lmGlobalW = dis.readShort();
      lmGlobalH = dis.readShort();
					
      //path's draw bound
      lmPathW = dis.readByte();
      lmPathH = dis.readByte();				
					
      // The path box is the bounding box of animation 14367: width from entries 2 and 0, height
      // from entries 5 and 3.
      short[] temp = Core.getBBox(4, 14367);
      lmPathBoxW = temp[2] - temp[0];
      lmPathBoxH = temp[5] - temp[3];
					
      // Rows are read before columns. The drawing loops use lmTileWater[0] as the row width, so
      // the grid needs at least one row.
      lmTileWater = new byte[dis.readByte()][dis.readByte()];
					
      for(int i = 0; i < lmTileWater.length; i++)
        dis.read(lmTileWater[i]);
					
      dis.close();
						
    } catch (IOException e) {
    }
    lmState = 0;						
	
    // lmGlobalSelected must already be 0..6 here, because it indexes lmGlobalDraw directly.
    int[] draw = lmGlobalDraw[lmGlobalSelected];

    lmSetGlobalXY(draw[0], draw[1] - Animation.getHeight(1091, 0), true);				
		
    if (Game.state == 6 && Profile.current.continentStat[0] == 3)
      GameDialog.initStoryLineDialog(LM_CONTINENT_STORY[0]);
    else
    if(Game.state == 9 && Profile.current.survivalLevelStat[0][0].get() == 1 )
      GameDialog.initMessageDialog();                        
    else
      GameDialog.initDialog(6);	       
                   		
    lmWaterHighlight = new Effect();
    emSetEffect(lmWaterHighlight, 15, 0, 0, 0);
    lmWaterHighlight.startEffect();
					
    lmAnimFrame = 0;
    lmAnimCureDelay = 0;
    lmAnimDelay = Animation.delays[14][2][0];
    lmWaterAnimTime = new int[7];
    lmWaterAnim = new Animation[7];
    for (int i = 0; i < lmWaterAnimTime.length; i++) {
      // lmTime advances by 40 per draw, so a 500..1500 delay means roughly 13 to 38 frames before
      // this continent's water plays.
      lmWaterAnimTime[i] = rnd(500, 1500);
      lmWaterAnim[i] = new Animation(LM_CONTINENT_GLOBAL_WATER[i]);
      lmWaterAnim[i].playOnce = true;
      lmWaterAnim[i].play = false;
    }
    lmTime = 0;
		
    // Integer division by screen height. For a height of 320 these give 70, 278 and 211.
    lmRInc = 0x5800 / ScreenCanvas.height;
    lmGInc = 0x15C00 / ScreenCanvas.height;
    lmBInc = 0x10800 / ScreenCanvas.height;
		
    if(ScreenCanvas.width >= 176 && !Game.OTHER_TRANSFORM)
      playSound(1, -1);
    else
      playSound(0, -1);
                                                                      
  }
  public static final void lmDrawGlobalMap(Graphics g) {
					
    switch (lmState) {
      case 0:
        // Small screens skip the water tiles, the highlight and the water timers, and fill with a
        // flat colour instead.
        if(ScreenCanvas.width >= 176 && ScreenCanvas.height >= 220) {
          lmTime += 40;
          // Rebasing keeps the pending delays relative. For example, a timer at 100000100 with
          // lmTime at 100000020 becomes 80, and with lmTime reset to 0 it still fires two frames
          // later. Timers at -1 are left alone.
          if (lmTime > 99999999) {
            for (int i = lmWaterAnimTime.length - 1; i >= 0; --i) {
              if (lmWaterAnimTime[i] != -1) {
                lmWaterAnimTime[i] -= lmTime;
              }
            }
            lmTime = 0;
          }
          lmDrawWater(g);
          lmWaterHighlight.drawEffect(g);
          // A timer of -1 means its animation is playing. Once the play-once animation stops, it
          // is rewound and rescheduled 500..1500 after the current time.
          for (int i = lmWaterAnimTime.length - 1; i >= 0; --i) {
            if (lmWaterAnimTime[i] != -1) {
              if (lmTime > lmWaterAnimTime[i]) {
                lmWaterAnimTime[i] = -1;
                lmWaterAnim[i].play = true;
              }                         
            }
            else {
              if (!lmWaterAnim[i].play) {
                lmWaterAnimTime[i] = rnd(500, 1500) + lmTime;
                lmWaterAnim[i].currentFrame = 0;
              }
            }
          }
        }
        else {                    
          g.setColor(30, 169, 222);
          g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        }		
	
        for (int i = 0; i < lmGlobalDraw.length; i++) {
					
          // A continent is drawn only when its frame overlaps the screen.
          if (lmGlobalDraw[i][0] + Animation.getWidth(LM_CONTINENT_GLOBAL[i], 0) >= 0
            && lmGlobalDraw[i][0] <= ScreenCanvas.width
            && lmGlobalDraw[i][1] + Animation.getHeight(LM_CONTINENT_GLOBAL[i], 0) >= 0
            && lmGlobalDraw[i][1] <= ScreenCanvas.height) {
						
            Animation.drawFrame(g, lmGlobalDraw[i][0], lmGlobalDraw[i][1],
              LM_CONTINENT_GLOBAL[i], 0, 0, 16, 4);
            lmWaterAnim[i].draw(g, lmGlobalDraw[i][0], lmGlobalDraw[i][1]);

          }					                                                           

        }
					
        // The selected continent gets no status marker because lmSelect is drawn at that spot
        // below. Only statuses 0 and 1 draw a marker.
        if (Game.state == 6) {
          for (int i = Profile.current.continentStat.length - 1; i >= 0; --i) {
            if (i != lmGlobalSelected)
              switch (Profile.current.continentStat[i]) {
                case 0:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14374, 0, 0, 16, 4);
                  break;
                case 1:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14375, 0, 0, 16, 4);
                  break;
              }
          }
        }
        else {
          for (int i = Profile.current.survivalLevelStat.length - 1; i >= 0; --i) {
            if (i != lmGlobalSelected)
              switch (Profile.current.survivalLevelStat[i][0].get()) {
                case 0:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14374, 0, 0, 16, 4);
                  break;
                case 1:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14375, 0, 0, 16, 4);
                  break;   
              }
            if (Profile.current.levelRolikiV[i] == 2) {
              Image ROL = Game.rolikBIG;
              int ROL_W = Game.rolikBIG.getWidth();
              int ROL_H = Game.rolikBIG.getHeight();                                       
              // Anchor 20 is TOP|LEFT, so the image's corner sits on the marker position.
              g.drawRegion(ROL, 0, 0, ROL_W, ROL_H, 0, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 20);                                                
            }                                                
          }
        }
					
        if (lmGlobalSelected != -1) {
          lmSelect.draw(g, lmGlobalDraw[lmGlobalSelected][2], lmGlobalDraw[lmGlobalSelected][3]);                                                                       
        }	                                                
        break;
      case 1:
        //background
        if(ScreenCanvas.width >= 176 && ScreenCanvas.height >= 220) {
          lmDrawWater(g);
          lmWaterHighlight.drawEffect(g);
        }
        else {
          g.setColor(30, 169, 222);
          g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        }                                       		
				
        Animation.drawFrame(g, lmZX, lmZY, LM_CONTINENT[lmGlobalSelected], 0, 0, 4, 16);
        Animation.drawFrame(g, lmZX, lmZY, LM_CONTINENT_WATER[lmGlobalSelected], lmAnimFrame, 0, 16, 4);

        // The counter advances once per draw call, so the water frame rate follows the draw rate.
        // The wrap uses the frame count of 14338 for every continent.
        lmAnimCureDelay++;          
        if (lmAnimCureDelay >= lmAnimDelay) {
          lmAnimFrame++;          
          lmAnimCureDelay = 0;
          if (lmAnimFrame >= Animation.getFrameCount(14338)) {          
            //reset frame
            lmAnimFrame = 0;
          }
        }
        //paths and levels
        if (lmZoomedSelected != -1) {
          final int id = lmGetId(lmZoomedSelected, false);

          // The selector is centred on the level icon. For example, a 20 wide icon and a 30 wide
          // selector give path x - 15 + 10.
          lmSelect.draw(
            g,
            Core.lmPath[Core.lmGlobalSelected][Core.lmZoomedSelected * 2] - (Animation.getWidth(lmSelect.id, 0) >> 1) + (Animation.getWidth(id, 0) >> 1),
            Core.lmPath[Core.lmGlobalSelected][Core.lmZoomedSelected * 2 + 1] - (Animation.getHeight(lmSelect.id, 0) >> 1)+ (Animation.getHeight(id, 0) >> 1));
        }
				
        // (length - 1) >> 1 is the last level index for an even path length. For example, length
        // 18 gives 8.
        for (int i = ((lmPath[lmGlobalSelected].length - 1) >> 1); i >= 0; --i) {
          lmDrawPath(g, i);
        }
        break;
    }
  }
	
  public static final void lmDrawWater(Graphics g) {
    int waterAnimID = 14379;
    int drawW = Animation.getWidth(waterAnimID, 0);
		
    int sY = lmY, sX = lmX;
    // In the zoomed state, or with NOKIA_640, the water grid starts at the screen origin instead
    // of following the map scroll.
    if (lmState == 1 || Game.NOKIA_640)
      sX = sY = 0;
	
    int posY = lmY, posX;					
		
    // fill the area above the map with whole tiles
    if (posY > 0) {
      // Steps posY back up past the top edge so the first filler row starts at or above the screen
      // top.
      for (; posY > 0; posY -= Animation.getHeight(14379, 0)){}
			         
      for (; posY < lmY; posY += drawW) {
        posX = sX;
        for (int x = 0; x < lmTileWater[0].length; ++x) {
          int nextX = posX + drawW;
          if ((nextX > 0 && posX < ScreenCanvas.width) && (posY + drawW > 0 && posY < ScreenCanvas.height))                          
          Animation.drawFrame(g, posX, posY, waterAnimID, 0, 0, 4, 16);
          posX = nextX;
        }				
      }
      // Once the band above is filled, the tile grid itself starts at lmY.
      sY = lmY;
    }
	
    posY = sY;
    for (int y = 0; y < lmTileWater.length; ++y, posY += drawW) {
      posX = sX;
      for (int x = 0; x < lmTileWater[y].length; ++x) {
        int nextX = posX + drawW;
        if ((nextX > 0 && posX < ScreenCanvas.width) && (posY + drawW > 0 && posY < ScreenCanvas.height))                      
          Animation.drawFrame(g, posX, posY, waterAnimID, lmTileWater[y][x], 0, 4, 16);
        posX = nextX;
      }				
    }
				
    // fill the area below the map down to the screen bottom
    if (lmY + lmGlobalH < ScreenCanvas.height) {
      // posY continues from the row after the grid, and frame 1 is used for the filler below.
      for (; posY < ScreenCanvas.height; posY += drawW) {
        posX = sX;
        for (int x = 0; x < lmTileWater[0].length; ++x) {
          int nextX = posX + drawW;
          if ((nextX > 0 && posX < ScreenCanvas.width) && (posY + drawW > 0 && posY < ScreenCanvas.height))                                      
          Animation.drawFrame(g, posX, posY, waterAnimID, 1, 0, 4, 16);
          posX = nextX;
        }
      }
    }
  }
	
  public static final int lmGetId(int i, boolean roll) {
    int id;
    // The last level on the path uses its own icon set. Level numbers are global: lmStartScan + i.
    if (i == ((lmPath[lmGlobalSelected].length - 1) >> 1)) {
      // Status 0 returns before the roll offset is applied, so those icons never get the +100000
      // or +200000 variant.
      if (Profile.current.levelStat[lmStartScan + i][0].get() == 0) {
        if (Profile.current.levelStat[lmStartScan + i][5].get() == 2)
          return 14376;
        return 14377;
      }
      else if (Profile.current.levelStat[lmStartScan + i][0].get() == 2)
        id = 14373;
      else
        id = 14372;
    }
    else {
      if (Profile.current.levelStat[lmStartScan + i][0].get() == 0) {
        if (Profile.current.levelStat[lmStartScan + i][5].get() == 2)
          return 14371;
        return 14370;
      }
      else if (Profile.current.levelStat[lmStartScan + i][0].get() == 2)
        id = 14368;
      else
        id = 14367;
    }
    if (!roll)
      return id;
    if (Profile.current.levelRoliki[lmStartScan + i] == 1)
      return id + 100000;
    else
    if (Profile.current.levelRoliki[lmStartScan + i] == 2)
      return id + 200000;
    return id;
  }      
	
  public static final void lmDrawPath(Graphics g, int i) {        
    final int id = lmGetId(i, false);    
        
    Animation.drawFrame(
      g,
      lmPath[lmGlobalSelected][i * 2],
      lmPath[lmGlobalSelected][i * 2 + 1],
      id, 0, 0, 16, 4);		
  }	
	
  public static final void lmSetState(int nextstate) {
    lmState = nextstate;
    switch (lmState) {
        
      case 0:
        if (Game.state == 6 && Profile.current.continentStat[lmGlobalSelected] == 3) {
                                                  
          //refresh continents images/select background            
          if (Game.state == 6) {
            lmSelect = new Animation(14337);
            lmSelect.playOnce = true;
            lmSelect.play = false;
            //continent story dialog                 
            if(GameDialog.dType != 30)
            GameDialog.initStoryLineDialog(LM_CONTINENT_STORY[lmGlobalSelected]);                                
          }        
        }            
        else
          //refresh continents images/select background
          lmSelect = new Animation(14336);                
	    
        // shift path back by the zoom offset
        for (int i = lmPath[lmGlobalSelected].length; (i -= 2) >= 0;) {
          lmPath[lmGlobalSelected][i] -= lmZX;
          lmPath[lmGlobalSelected][i + 1] -= lmZY;
        }
        break;
      case 1:
        lmSelect = new Animation(14352);                                 
			
        if (lmGlobalSelected != -1) {
				
          //calculate ZX/ZY
          lmZX = lmStartZX = (ScreenCanvas.width >> 1) - (Animation.getWidth(LM_CONTINENT[lmGlobalSelected], 0) >> 1);
          lmZY = lmStartZY = (ScreenCanvas.height >> 1) - (Animation.getHeight(LM_CONTINENT[lmGlobalSelected], 0) >> 1);                                    
          
          //continent draw dimensions
          lmContW = Animation.getWidth(LM_CONTINENT[lmGlobalSelected], 0);
          lmContH = Animation.getHeight(LM_CONTINENT[lmGlobalSelected], 0);                                                                          

          // shift path by the zoom offset
          for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
            lmPath[lmGlobalSelected][i] += lmZX;
            lmPath[lmGlobalSelected][i + 1] += lmZY;
          }
					
          switch (lmGlobalSelected) {
            case 0:
              // Continent 0 owns levels 0..9. Continent k >= 1 owns 9 levels starting at 9k + 1,
              // so continent 2 scans levels 19..27.
              lmStartScan = 0;
              lmZoomedSelected = 0;
              if(Profile.current.continentStat[lmGlobalSelected] != 0){
                for (int i = lmStartScan; i < 10; i++)
                  if (Profile.current.levelStat[i][0].get() == 2){
                    // Selects the first level with status 2. lmZoomedSelected is an index within
                    // the continent.
                    lmZoomedSelected = i;
                    break;
                  }
              } else {                                       
                if (lmGlobalSelected == lmCureContinent) {
                  lmZoomedSelected = lmCureLevel;                                                            
                  // lmCureLevel is clamped to the last level index of this continent's path.
                  if(lmZoomedSelected >= lmPath[lmGlobalSelected].length>>1)
                    lmZoomedSelected = (lmPath[lmGlobalSelected].length>>1)-1;
                }
              }
            break;
            default:
              lmStartScan = (lmGlobalSelected * 9) + 1;
              lmZoomedSelected = 0;
              if(Profile.current.continentStat[lmGlobalSelected] != 0){
                for (int i = lmStartScan; i < lmStartScan + 9; i++)
                  if (Profile.current.levelStat[i][0].get() == 2){
                    lmZoomedSelected = i - lmStartScan;
                    break;
                  }
              } else
                if (lmGlobalSelected == lmCureContinent) { 
                  lmZoomedSelected = lmCureLevel;                                                              
                  if(lmZoomedSelected >= lmPath[lmGlobalSelected].length>>1)
                    lmZoomedSelected = (lmPath[lmGlobalSelected].length>>1)-1;
                }
            break;
          }									                                                                                                                                                                                    
        } else {
          // With no continent selected, the zoom is refused and the path is left unshifted.
          lmState = 0;
          break;
        }                                                    
      break;
    }                        
    
    // Dialog 6 is reinitialised after every state change unless dialog 26 or 30 is showing.
    if (GameDialog.dType != 26 && GameDialog.dType != 30)
      GameDialog.initDialog(6);				
  }
}
