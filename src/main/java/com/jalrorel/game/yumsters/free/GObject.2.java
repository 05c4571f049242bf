package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Each object's gType is fixed in the constructor from animId and bType, and init, draw and
 * process dispatch on it. A gType left at 0 (animId -1 with a bType other than 5 or 11) makes all
 * three do nothing.
 */
public class GObject implements Const {
   public Animation gAnim;
   public Animation gAddAnim;
   public Animation gTargetAnim;
   public Effect gEffect;
   public int gPosX;
   public int gPosY;
   public int gSizeX;
   public int gSizeY;
   public int gAnimId;
   public int gBType;
   public int gType;
   public int gColor;
   public int gUniqId;
   public int gCollideMarker;
   public int gCureBBox = 0;
   public int gBBoxType = 0;
   public Point[][] gBBoxData;
   public byte[] gBBoxTypeData;
   public boolean collide;
   public boolean gDrawToBack;
   public GObject gLinkObj;
   public int gState;
   public int[] gData;
   public boolean gShowCAnim;
   public Animation gCollideAnim;
   public Point gCollidePos;
   public boolean anim;
   public static short[][][] gBBox;
   public static int[] gBBoxName;
   public static int[][] gBBoxId;
   public static int uniqIdInter = 0;

   public GObject(int animId, int posX, int posY, int sizeX, int sizeY, int color, int bType) {
      // animId -1 takes the type straight from bType. bType -1 takes it from animId: 37888 gives
      // 1, 1034 gives 10, and anything else gives 3.
      if (animId == -1) {
         if (bType == 5) {
            this.gType = 5;
         } else if (bType == 11) {
            this.gType = 11;
         }
      } else if (bType == -1) {
         if (animId == 37888) {
            this.gType = 1;
         } else if (animId == 1034) {
            this.gType = 10;
         } else {
            this.gType = 3;
         }
      } else {
         switch(bType) {
         case 2:
         case 4:
            this.gType = 6;
            break;
         case 3:
            this.gType = 7;
            break;
         // bType 5 with a real animId is handled like any unlisted bType and becomes type 4. Only
         // animId -1 maps bType 5 to type 5.
         case 5:
         default:
            this.gType = 4;
            break;
         case 6:
         case 9:
            this.gType = 3;
            break;
         case 7:
            this.gType = 1;
            break;
         case 8:
            this.gType = 2;
         }
      }

      this.gAnimId = animId;
      this.gPosX = posX;
      this.gPosY = posY;
      this.gSizeX = sizeX;
      this.gSizeY = sizeY;
      this.gBType = bType;
      this.gColor = color;
      // Ids come from a static counter shared by all objects and step by 10, so the first objects
      // get 0, 10, 20.
      this.gUniqId = uniqIdInter;
      uniqIdInter += 10;
      this.gCollidePos = new Point();
      this.gCollideAnim = new Animation(1025);
      // Type 6 starts animated. The other types set anim in their init or leave it false.
      if (this.gType == 6) {
         this.anim = true;
      }

   }

   public final void init() {
      switch(this.gType) {
      case 1:
         this.g_yum_init();
         break;
      case 2:
         this.g_hole_init();
         break;
      case 3:
         this.g_food_place_init();
         break;
      case 4:
         this.g_map_object_init();
         break;
      case 5:
         this.g_ce_init();
         break;
      case 6:
         this.g_bug_init();
         break;
      case 7:
         this.g_bf_init();
         break;
      case 8:
      case 9:
      default:
         break;
      case 10:
         this.g_cursor_init();
         break;
      case 11:
         this.g_bb_init();
      }

   }

   public final void draw(Graphics g, int stage) {
      switch(this.gType) {
      case 1:
         this.g_yum_draw(g);
         break;
      case 2:
         this.g_hole_draw(g, stage);
         break;
      case 3:
         this.g_food_place_draw(g, stage);
         break;
      case 4:
         // Type 4 draws only in stage 1. anim picks between the live gAnim and frame 0 of gAnimId.
         if (stage == 1) {
            if (this.anim && this.gAnim != null) {
               this.gAnim.draw(g, this.gPosX, this.gPosY);
            } else {
               Animation.drawFrame(g, this.gPosX, this.gPosY, this.gAnimId, 0, this.gColor, 16, 4);
            }
         }
         break;
      case 5:
         this.g_ce_draw(g);
         break;
      case 6:
         this.g_bug_draw(g, stage);
         break;
      case 7:
         this.g_bf_draw(g, stage);
         break;
      case 8:
      case 9:
      default:
         break;
      case 10:
         this.g_cursor_draw(g);
         break;
      case 11:
         this.g_bb_draw(g);
      }

   }

   public final void drawCollide(Graphics g) {
      if (this.gShowCAnim) {
         this.gCollideAnim.draw(g, this.gCollidePos.x, this.gCollidePos.y);
      }

   }

   public final void process() {
      switch(this.gType) {
      case 1:
         this.g_yum_process();
         break;
      case 2:
      case 4:
      case 5:
      case 8:
      case 9:
      default:
         break;
      case 3:
         this.g_food_place_process();
         break;
      case 6:
         this.g_bug_process();
         break;
      case 7:
         this.g_bf_process();
         break;
      case 10:
         this.g_cursor_process();
      }

   }

   public final void drawBBox(Graphics g) {
      // Only box 0 is checked for presence, but box gCureBBox is drawn. The first edge closes the
      // polygon from the last point back to the first.
      if (this.gBBoxData != null && this.gBBoxData[0][0] != null) {
         g.setColor(0, 0, 0);
         Point[] bboxAct = this.gBBoxData[this.gCureBBox];
         int bboxActLent = bboxAct.length;
         g.drawLine(bboxAct[bboxActLent - 1].x, this.gBBoxData[this.gCureBBox][bboxActLent - 1].y, this.gBBoxData[this.gCureBBox][0].x, this.gBBoxData[this.gCureBBox][0].y);

         for(int i = bboxActLent - 2; i >= 0; --i) {
            g.drawLine(this.gBBoxData[this.gCureBBox][i].x, this.gBBoxData[this.gCureBBox][i].y, this.gBBoxData[this.gCureBBox][i + 1].x, this.gBBoxData[this.gCureBBox][i + 1].y);
         }
      }

      // The white single-pixel line marks gPosX/gPosY even when there is no box.
      g.setColor(255, 255, 255);
      g.drawLine(this.gPosX, this.gPosY, this.gPosX, this.gPosY);
   }

   /**
    * The file layout is a short count, then per entry: a byte name, a byte box count, and per box
    * an int id, a byte length and that many shorts. Entries fill the tables from the highest index
    * down. On IOException the tables keep whatever was read up to that point.
    */
   public static final void readBBox(String file) {
      DataInputStream f = new DataInputStream(Main.getResourceAsStream(file + ".dat"));

      try {
         int count = f.readShort();
         gBBox = new short[count][][];
         gBBoxName = new int[count];
         gBBoxId = new int[count][];

         for(int i = count - 1; i >= 0; --i) {
            gBBoxName[i] = f.readByte();
            gBBox[i] = new short[f.readByte()][];
            gBBoxId[i] = new int[gBBox[i].length];

            for(int j = 0; j < gBBox[i].length; ++j) {
               gBBoxId[i][j] = f.readInt();
               gBBox[i][j] = new short[f.readByte()];

               for(int n = 0; n < gBBox[i][j].length; ++n) {
                  gBBox[i][j][n] = f.readShort();
               }
            }
         }

         f.close();
      } catch (IOException e) {
      }

   }

   /**
    * With no id list, name 8 copies two boxes and every other name copies one. Name 7 also copies
    * into Core.gYumBBox as a separate set of Points. With ids, box i comes from the entry whose id
    * equals id[i].
    */
   private void setBBox(int bboxName, boolean move, int[] id) {
      if (id == null) {
         switch(bboxName) {
         case 7:
            this.gBBoxData = new Point[1][];
            this.gBBoxTypeData = new byte[1];
            Core.gYumBBox = new Point[1][];
            this.copyBBox(this.gBBoxData, bboxName, move, null);
            this.copyBBox(Core.gYumBBox, bboxName, move, null);
            break;
         case 8:
            this.gBBoxData = new Point[2][];
            this.gBBoxTypeData = new byte[2];
            this.copyBBox(this.gBBoxData, bboxName, move, null);
            break;
         default:
            this.gBBoxData = new Point[1][];
            this.gBBoxTypeData = new byte[1];
            this.copyBBox(this.gBBoxData, bboxName, move, null);
         }
      } else {
         this.gBBoxData = new Point[id.length][];
         this.gBBoxTypeData = new byte[id.length];
         this.copyBBox(this.gBBoxData, bboxName, move, id);
      }

   }

   private void copyBBox(Point[][] bboxData, int name, boolean move, int[] id) {
      int num = 0;

      // If no entry has this name, num stays 0 and the first entry's boxes are used.
      for(int i = gBBoxName.length - 1; i >= 0; --i) {
         if (gBBoxName[i] == name) {
            num = i;
            break;
         }
      }

      int i;
      if (id == null) {
         for(i = bboxData.length - 1; i >= 0; --i) {
            // The shorts are x,y pairs, so 8 shorts give 4 points.
            bboxData[i] = new Point[gBBox[num][i].length >> 1];
            // A two-point box is type 2, and move offsets only its first point; the second is kept
            // as read. Larger boxes are type 1 polygons, and move shifts every point.
            if (bboxData[i].length == 2) {
               Point.convert(bboxData[i], gBBox[num][i]);
               if (move) {
                  bboxData[i][0].x += this.gPosX;
                  bboxData[i][0].y += this.gPosY;
               }

               this.gBBoxTypeData[i] = 2;
            } else if (move) {
               Point.convert(bboxData[i], gBBox[num][i], this.gPosX, this.gPosY);
               this.gBBoxTypeData[i] = 1;
            } else {
               Point.convert(bboxData[i], gBBox[num][i]);
               this.gBBoxTypeData[i] = 1;
            }
         }
      } else {
         // An id with no matching entry leaves bboxData[i] null and its type 0.
         for(i = id.length - 1; i >= 0; --i) {
            for(int j = gBBoxId[num].length - 1; j >= 0; --j) {
               if (id[i] == gBBoxId[num][j]) {
                  bboxData[i] = new Point[gBBox[num][j].length >> 1];
                  if (bboxData[i].length == 2) {
                     Point.convert(bboxData[i], gBBox[num][j]);
                     if (move) {
                        bboxData[i][0].x += this.gPosX;
                        bboxData[i][0].y += this.gPosY;
                     }

                     this.gBBoxTypeData[i] = 2;
                  } else if (move) {
                     Point.convert(bboxData[i], gBBox[num][j], this.gPosX, this.gPosY);
                     this.gBBoxTypeData[i] = 1;
                  } else {
                     Point.convert(bboxData[i], gBBox[num][j]);
                     this.gBBoxTypeData[i] = 1;
                  }
                  break;
               }
            }
         }
      }

   }

   /**
    * Resets the given animation and sets its id, colour and play flags.
    */
   public final void setAnim(Animation a, int animID, int color, boolean stop, boolean show, boolean play) {
      if (a == null) {
         a = new Animation(animID);
      } else {
         a.reset();
         a.id = animID;
      }

      a.setColor(color);
      a.playOnce = stop;
      a.show = show;
      a.play = play;
   }

   public final void setBoomAnim(Point p, boolean show) {
      // The position is always updated. The animation is restarted only when it is not already
      // shown, so repeated calls while it is visible just move it.
      this.gCollidePos.mem(p);
      if (!this.gShowCAnim) {
         if (this.gCollideAnim == null) {
            this.gCollideAnim = new Animation(1025);
         } else {
            this.setAnim(this.gCollideAnim, this.gCollideAnim.id, 0, false, show, show);
         }

         this.gCollideAnim.setAlign(1, 2);
      }

      this.gShowCAnim = show;
   }

   /**
    * gData[29] records etc. With etc and noReplay, the food is not set again and gData[1] is
    * cleared instead. Every path ends in state 0.
    */
   public final void setFood(int num, boolean etc, boolean noReplay) {
      if (!etc) {
         this.gData[29] = 0;
         this.g_food_place_set_food(num);
         this.g_food_place_set_state(0);
      } else {
         this.gData[29] = 1;
         if (!noReplay) {
            this.g_food_place_set_food(num);
         } else {
            this.gData[1] = 0;
         }

         this.g_food_place_set_state(0);
      }

   }

   private void incremCollideMarker() {
      ++this.gCollideMarker;
      // Keeps the marker within 0..999999 by wrapping to 0.
      if (this.gCollideMarker > 999999) {
         this.gCollideMarker = 0;
      }

   }

   public final int setEffect(int eType, int r, int density, int speed) {
      return Core.emSetEffect(eType, r, density, speed);
   }

   public final void startEffect(int eType) {
      Core.emStartEffect(eType);
   }

   /**
    * The arguments after speed are gData indexes. When _time is not -1, speed accumulates in
    * gData[_time].
    */
   public final boolean updateMove(int speed, int _startSpeedX, int _startSpeedY, int _targetSpeedX, int _targetSpeedY, int _speedX, int _speedY, int _fiX, int _fiY, int _time) {
      if (_time != -1) {
         speed += this.gData[_time];
         this.gData[_time] = speed;
      }

      // fi values are scaled by 1024. For example, speed 2048 with fi 512 moves the speed by 1024.
      // X takes the negated product.
      this.gData[_speedX] = this.gData[_startSpeedX] + (-speed * this.gData[_fiX] >> 10);
      this.gData[_speedY] = this.gData[_startSpeedY] + (speed * this.gData[_fiY] >> 10);
      // True while neither axis has passed its target, meaning target minus start and target minus
      // current share a sign or are zero. For example, start 0, target 100 and current 120 gives
      // 100 * -20 < 0. Both axes are then clamped to their targets and false is returned.
      if ((this.gData[_targetSpeedX] - this.gData[_startSpeedX]) * (this.gData[_targetSpeedX] - this.gData[_speedX]) >= 0 && (this.gData[_targetSpeedY] - this.gData[_startSpeedY]) * (this.gData[_targetSpeedY] - this.gData[_speedY]) >= 0) {
         return true;
      } else {
         this.gData[_speedX] = this.gData[_targetSpeedX];
         this.gData[_speedY] = this.gData[_targetSpeedY];
         return false;
      }
   }

   private void g_hole_init() {
      this.gData = new int[3];
      this.gState = 1;
      this.gTargetAnim = new Animation(29698);
      this.gTargetAnim.setAlign(16, 4);
      // gData[1], gData[2] hold the hole's centre. For example, pos 10 with size 40 gives 30.
      this.gData[1] = this.gPosX + (this.gSizeX >> 1);
      this.gData[2] = this.gPosY + (this.gSizeY >> 1);
      this.gCureBBox = 0;
      // Holes come from bType 8, so they get two boxes. g_hole_recalc_pos relies on box 1
      // existing.
      this.setBBox(this.gBType, true, null);
      PhysicalEngine.addToHash(this);
      this.g_hole_search_yum();
      // With Core.bbMiner the hole is drawn into the back buffer now. Otherwise it is only flagged
      // for it.
      if (Core.bbMiner) {
         Core.bbAddToBack(this);
      } else {
         this.gDrawToBack = true;
      }

      this.collide = true;
   }

   private void g_hole_draw(Graphics g, int stage) {
      switch(stage) {
      case 0:
         Animation.drawFrame(g, this.gPosX, this.gPosY, this.gAnimId, 0, this.gColor, 16, 4);
         break;
      case 2:
         if (this.anim) {
            this.gTargetAnim.draw(g, this.gData[1], this.gData[2]);
         }
      }

   }

   private void g_hole_set_target(boolean onOff, int color) {
      if (this.gType == 2) {
         // Switching on from idle restarts the target animation with delay 1. When it is already
         // on, switching off hides and stops it.
         if (!this.anim) {
            this.setAnim(this.gTargetAnim, 29698, color, false, true, true);
            this.gTargetAnim.customDelay = 1;
            this.anim = onOff;
         } else {
            if (!onOff) {
               this.setAnim(this.gTargetAnim, 29698, color, false, false, false);
            }

            this.anim = onOff;
         }
      }
   }

   /**
    * Links both ways with the highest-index yumster at exactly this position. No match leaves
    * gLinkObj unchanged.
    */
   private void g_hole_search_yum() {
      int i = Core.gmYumsterData.length - 1;

      while(true) {
         if (i >= 0) {
            if (this.gPosX != Core.gmYumsterData[i].gPosX || this.gPosY != Core.gmYumsterData[i].gPosY) {
               --i;
               continue;
            }

            Core.gmYumsterData[i].gLinkObj = this;
            this.gLinkObj = Core.gmYumsterData[i];
         }

         return;
      }
   }

   private void g_hole_recalc_pos(int newx, int newy) {
      // The hole is taken out of the back buffer and the hash before gPosX/gPosY change. It is
      // added back after the move, so both see the new position.
      Core.bbDelFromBack(this);
      PhysicalEngine.deleteFromHash(this);
      Point.movePoly(this.gBBoxData[this.gCureBBox], newx - this.gPosX, newy - this.gPosY, 1);
      Point.movePoly(this.gBBoxData[1], newx - this.gPosX, newy - this.gPosY, 1);
      this.gPosX = newx;
      this.gPosY = newy;
      PhysicalEngine.addToHash(this);
      this.gData[1] = this.gPosX + (this.gSizeX >> 1);
      this.gData[2] = this.gPosY + (this.gSizeY >> 1);
      Core.bbAddToBack(this);
   }

   private void g_map_object_init() {
      this.anim = false;
      this.gData = new int[1];
      this.gCureBBox = 0;
      this.setBBox(this.gBType, true, null);
      PhysicalEngine.addToHash(this);
      this.gDrawToBack = true;
      this.collide = true;
   }

   public void g_map_object_process() {
      // anim is recomputed only while Core.bbBug holds and bonus 5 is not active; otherwise it
      // keeps its last value. It is true if any type-6 object's current box overlaps this
      // rectangle.
      if (Core.bbBug && (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])) {
         boolean stop = false;

         for(int i = Core.gmMapObjectData.length - 1; i >= 0; --i) {
            if (Core.gmMapObjectData[i].gType == 6 && Point.rectWithRect(this.gPosX, this.gPosY, this.gSizeX, this.gSizeY, Core.gmMapObjectData[i].gBBoxData[Core.gmMapObjectData[i].gCureBBox], this.gCollidePos)) {
               this.anim = true;
               stop = true;
            }
         }

         if (!stop) {
            this.anim = false;
         }
      }

   }

   private void g_food_place_init() {
      this.gAnim = new Animation(0);
      this.gAddAnim = new Animation(29697);
      // In the indexes set here, 3/4 are the centre, 16/17 the food's draw position, and 6/7 the
      // gAddAnim position. 49/50 are the half size and 51 the frame count of animation 1040. 27 is
      // the current animation id and 57 its frame count.
      this.gData = new int[59];
      this.gState = 3;
      this.gData[1] = 1;
      this.gData[3] = this.gPosX + (this.gSizeX >> 1);
      this.gData[4] = this.gPosY + (this.gSizeY >> 1);
      this.gData[16] = this.gData[3];
      this.gData[17] = this.gData[4];
      // This is the bottom of the place minus half the height of animation 1124.
      this.gData[58] = this.gPosY + this.gSizeY - (Animation.getHeight(1124, 0) >> 1);
      this.gData[49] = Animation.getWidth(1040, 0) >> 1;
      this.gData[50] = Animation.getHeight(1040, 0) >> 1;
      this.gData[51] = Animation.getFrameCount(1040);
      this.gData[6] = this.gData[3];
      this.gData[7] = this.gData[4];
      this.gData[21] = Core.getARGBDataPos();
      this.gData[27] = 1124;
      this.setBBox(6, true, Core.gFoodBoxData);
      this.gEffect = new Effect();
      this.gData[56] = 1;
      this.gData[57] = Animation.getFrameCount(this.gData[27]);
      this.collide = false;
      // bType 6 receives its food immediately in state 1. Other places go into the back buffer
      // empty. Both are hashed afterwards.
      if (this.gBType == 6) {
         this.g_food_place_set_food(Core.fmSearchFood(this.gAnimId));
         this.g_food_place_set_state(1);
      } else {
         Core.bbAddToBack(this);
      }

      PhysicalEngine.addToHash(this);
      this.anim = true;
   }

   private void g_food_place_draw(Graphics g, int stage) {
      // The place is drawn when it holds food (gData[1]), when gData[31] is set, or in state 5 or
      // 7. State 6 is skipped once the level is ending.
      if ((this.gData[1] != 0 || this.gData[31] != 0 || this.gState == 5 || this.gState == 7) && (!Core.lmEndLevel || this.gState != 6)) {
         if (stage == 0) {
            // Drawing stage 0 clears collide, except in state 7.
            if (this.collide && this.gState != 7) {
               this.collide = false;
            }

            Animation.drawFrame(g, this.gPosX, this.gPosY, Core.gmFoodPlaceId, 0, 0, 4, 16);
            if (this.gData[53] == 1) {
               this.gAnim.draw(g, this.gPosX, this.gPosY);
               // When the one-off gAnim stops, the place is redrawn into the back buffer.
               if (!this.gAnim.play) {
                  this.gData[53] = 0;
                  Core.bbAddToBack(this);
               }
            }
         }
      } else if (stage == 1) {
         this.g_food_place_draw_shadow(g);
      }

      if (stage == 1) {
         // Effects 5 and 6 are drawn after the food and all others before it. Neither is ever
         // drawn into Core.gBuffer.
         if (this.gEffect.eType != 5 && this.gEffect.eType != 6 && g != Core.gBuffer) {
            this.gEffect.drawEffect(g);
         }

         switch(this.gState) {
         case 0:
            this.gAnim.draw(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23]);
            break;
         case 1:
         case 2:
         case 4:
            if (this.gData[31] != 1) {
               if (this.gData[52] > 0) {
                  Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId, 1, 0, 16, 4);
               }

               if (this.gData[41] == 0) {
                  Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId + 2, this.gData[52], 0, 16, 4);
               } else {
                  Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId + 2, 0, 0, 16, 4);
               }

               // The freeze overlay is drawn until its frame counter reaches the frame count of
               // 1040.
               if (Core.gvFreeze && this.gData[48] < this.gData[51]) {
                  Animation.drawFrame(g, this.gData[16] - this.gData[49], this.gData[17] - this.gData[50], 1040, this.gData[48], 0, 16, 4);
               }
            }
            break;
         case 6:
            this.gAnim.draw(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23]);
         }

         if ((this.gEffect.eType == 5 || this.gEffect.eType == 6) && g != Core.gBuffer) {
            this.gEffect.drawEffect(g);
         }

         if (!this.gDrawToBack && this.gData[5] == 1 && this.gState != 7) {
            this.gAddAnim.draw(g, this.gData[6], this.gData[7]);
         }
      } else if (stage == 3) {
         switch(this.gState) {
         case 4:
            if (this.gData[31] == 1) {
               Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId + 1, 1, 0, 16, 4);
            }
            break;
         case 5:
            // In state 5, gData[16]/[17] are scaled by 1024 and the offsets are added rather than
            // subtracted.
            Animation.drawFrame(g, (this.gData[16] >> 10) + this.gData[22], (this.gData[17] >> 10) + this.gData[23], this.gAnimId, 3, 0, 1, 2);
            break;
         case 7:
            this.gAnim.draw(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23]);
         }
      }

   }
}
