package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;

public class GObject implements Const
{
	public int gPosX;
	public int gPosY;

	public int gSizeX; // Фиксированные размеры объекта	
	public int gSizeY;

	public Animation gAnim;
	public Animation gAddAnim;

	public Effect gEffect;
	public boolean collide;
	public int gType;
	public int[] gData;
	public GObject gLinkObj;
	public int gState;
	public Point[][] gBBoxData;
	public int gCureBBox;
	public Animation gAbilityAnimation;
	public int gBType;
	public Point gCollidePos;
	
	
/*********************************************************************/
/*                                                                   */
/*    Name: g_bug_draw                                               */
/*    Desc: Отрисовка мыши                                           */
/*    Param: g     - graphics                                        */
/*           layer - слой, рисуем только на слое 1                   */
/*    Return: None.                                                  */
/*                                                                   */
/*********************************************************************/

	private void g_bug_draw(Graphics g, int layer)
	{
		if (layer == 1)
		{
			if (gData[24] == 1 && (Core.bmBonusActivate == null || !Core.bmBonusActivate[5]))
			{
				if (gAddAnim != null)
					gAddAnim.draw(g, gData[19], gData[20]);
				gAnim.draw(g, gPosX, gPosY);

				if (gState == 2)
					gAbilityAnimation.draw(g, gPosX + (gData[21] >> 1), gPosY + (gData[22] >> 1));
			}
			else
			{
				// When not drawn, the animation still advances so it is in step once shown again.
				if (gAnim.play && gAnim.autoPlay)
				{
					gAnim.setNextFrame();
				}
			}
			
			gEffect.drawEffect(g);
		}
	}

	private void g_bug_process()
	{
		// Попадает ли мышь в область отрисовки
		if (gPosX + gData[21] >= Core.bbBugBoxX && gPosX <= Core.bbBugBoxX + Core.bbBugBoxW && gPosY + gData[22] >= Core.bbBugBoxY && gPosY <= Core.bbBugBoxY + Core.bbBugBoxH)
		{
			gData[24] = 1;
		}
		else
		{
			gData[24] = 0;
		}
		
		// While bonus 5 is active, bbBugUnderGui is cleared on every tick.
		if (Core.bbBugUnderGui && Core.bmBonusActivate != null && Core.bmBonusActivate[5]) Core.bbBugUnderGui = false;

		// State timer, 40 per call: the 1200 timeout in state 0 passes on the 31st call, the 2500
		// one in state 2 on the 63rd.
		gData[5] += 40;
		switch (gState)
		{
			case 4:
				{
					// Мышь замораживает еду
					GObject food = gLinkObj;
					// Returning here skips gEffect.updateEffect for this tick.
					if (food.gData[48] == 0) // еда уничтожена
					{
						g_bug_set_state(5);
						return;
					}
					if (food.gData[2] == 1 || food.gState == 2)
					{
						g_bug_set_state(5);
						break;
					}
					if (Kbd.stilPressed && Core.cursor.gPosX > gBBoxData[2][0].x && Core.cursor.gPosX < gBBoxData[2][2].x && Core.cursor.gPosY > gBBoxData[2][0].y && Core.cursor.gPosY < gBBoxData[2][2].y)
					{
						Core.amCheck(1, 10);
						g_bug_set_state(5);
						break;
					}
					if (Game.KEY_CONTROLL && Kbd.fire)
					{
						// Cursor and box corners are both floored to the cell grid relative to
						// mapDelta, so any point in the bug's cell matches; e.g. cell 30,
						// mapDelta.x 5, cursor x 67: (62 / 30) * 30 = 60.
						int curx = (Core.cursor.gPosX - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize;
						int cury = (Core.cursor.gPosY - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize;
						if (curx >= (gBBoxData[2][0].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury >= (gBBoxData[2][0].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize && curx <= (gBBoxData[2][2].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury <= (gBBoxData[2][2].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize)
						{
							g_bug_set_state(5);
						}
					}
				}
				break;
			case 5:
				g_bug_set_state(0);

				break;
			case 0:
				{
					gData[15] += 40;

					if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
					{
						// While bonus 5 is active, a bug at its target stays put and skips
						// collision and the effect update.
						if (gPosX == gData[2] && gPosY == gData[3])
							return;
					}

					// Мышь стоит
					if (gPosX == gData[2] && gPosX == gData[0] && gPosY == gData[3] && gPosY == gData[1])
					{
						g_bug_set_state(0);
					}

					// Таймаут -> начинаем движение
					if (gData[5] > 1200 && !gAnim.play)
					{
						g_bug_set_state(1);
					}

					if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
						break;

					g_bug_collide();

				}

				break;
			case 1:
				{
					// Двигаем мышь
					int p1 = Point.mulFP(-1638, gData[7]);
					int p2 = Point.mulFP(1638, gData[6]);

					gData[8] += p1;
					gData[9] += p2;

					// Переносим старый момент
					int xold = gPosX;
					int yold = gPosY;
					// Вычисляем дельту
					p1 = (gData[8] >> 10) - xold;
					p2 = (gData[9] >> 10) - yold;
					// Устанавливаем новый момент
					int xnew;
					gPosX = xnew = (gData[8] >> 10);
					int ynew;
					gPosY = ynew = (gData[9] >> 10);
					// Проверка на приближ. к цели
					int dist = (gData[2] - gData[0]) * (gData[2] - xnew);
					if (dist < 0)
					{
						// Мышь добежала
						gPosX = gData[2];
						gPosY = gData[3];
						g_bug_set_state(0);
						return;
					}
					dist = (gData[3] - gData[1]) * (gData[3] - ynew);
					if (dist < 0)
					{
						// Мышь добежала
						gPosX = gData[2];
						gPosY = gData[3];
						g_bug_set_state(0);

						return;
					}

					// Корректируем отображ. bb
					Point.movePoly(gBBoxData[gCureBBox], p1, p2, 1);
					Point.movePoly(gBBoxData[2], p1, p2, 1);
					
					if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
					{
						g_bug_collide();
					}
					
					if (g_bug_f_moving())
					{
						return;
					}

					// Проверка на нажатие
					if (Kbd.stilPressed && Core.cursor.gPosX > gBBoxData[2][0].x && Core.cursor.gPosX < gBBoxData[2][2].x && Core.cursor.gPosY > gBBoxData[2][0].y && Core.cursor.gPosY < gBBoxData[2][2].y)
					{
						if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
						{
							g_bug_set_state(6);
						}
						else
						{
							Core.amCheck(1, 10);
							g_bug_set_state(2);
						}
					}
					if (Game.KEY_CONTROLL && Kbd.fire)
					{
						int curx = (Core.cursor.gPosX - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize;
						int cury = (Core.cursor.gPosY - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize;
						if (curx >= (gBBoxData[2][0].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury >= (gBBoxData[2][0].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize && curx <= (gBBoxData[2][2].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury <= (gBBoxData[2][2].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize)
						{
							if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
							{
								g_bug_set_state(6);
							}
							else
							{
								Core.amCheck(1, 10);
								g_bug_set_state(2);
							}
						}
					}
				}
				break;
			case 2:
				if (gData[5] > 2500)
				{
					g_bug_set_state(0);
				}
				break;
			case 3:
				// Ждем окончания анимации
				if (!gAnim.play)
				{
					g_bug_set_state(4);
				}
				break;
			case 6:
				if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
					break;
				g_bug_set_state(0);
				break;
			default:
				break;
		}
		
		gEffect.updateEffect();	
		
	}

	/*********************************************************************/
	/*                                                                   */
	/*    Name: g_bug_f_moving                                           */
	/*    Desc: Поиск рядом еды для заморозки                            */
	/*    Param:                                                         */
	/*    Return: true - мышь нашла еду и идет к ней                     */
	/*                                                                   */
	/*********************************************************************/

	private boolean g_bug_f_moving()
	{
		// Only gBType 2 freezes food; gData[15] grows by 40 here on top of the 40 added in state
		// 0.
		if (gBType != 2) return false;
		
		gData[15] += 40; // время после появления
		if (gData[15] > 5000) // Если прошло какое-то время 
		{
			if (gPosX == gData[2] && gPosY == gData[3] && gData[15] > 5000)
			{
				GObject go;
				int delta = Core.gmCellSize >> 1;
				// No x travel means a vertical path, so food is looked for left and right,
				// otherwise above and below: across the path, half a cell away.
				if (gData[2] - gData[0] == 0)
				{
					// Ищем еду с права или слева
					go = g_bug_try_find_food(gPosX + delta + gData[17], gPosY + gData[18]);
					if (go == null)
					{
						go = g_bug_try_find_food(gPosX - delta + gData[17], gPosY + gData[18]);
					}
				}
				else
				{
					// Ищем еду сверху или снизу
					go = g_bug_try_find_food(gPosX + gData[17], gPosY + delta + gData[18]);
					if (go == null)
					{
						go = g_bug_try_find_food(gPosX + gData[17], gPosY - delta + gData[18]);
					}
				}

				if (go != null && go.gType == 3 && !g_food_place_empty() && go.collide && go.gData[2] != 1 && go.gState != 2 && go.gData[48] != 0 && Core.gvFreeze && go.gState != 7)
				{
					gLinkObj = go;
					g_bug_set_state(3);
					gData[15] = 0;
					return true;
				}
			}
		}
		return false;
	}

	private GObject g_bug_try_find_food(int x, int y)
	{
		// Points outside the map find no food.
		if (x >= Core.mapStart.x && x <= Core.mapEnd.x && y >= Core.mapStart.y && y <= Core.mapEnd.y)
		{
			int t;
			// fmFoodMap is indexed [row][column] when MAP_6X9 is set and the other way round
			// otherwise, hence the swap.
			if (!Core.MAP_6X9)
			{
				t = x;
				x = y;
				y = t;
			}
			int bugY = (x - Core.mapDelta.x) / Core.gmCellSize;
			int bugX = (y - Core.mapDelta.y) / Core.gmCellSize;
			// Only the upper index is clamped, so a point on mapEnd maps to the last row or
			// column.
			if (bugX >= Core.fmFoodMap.length)
			{
				bugX = Core.fmFoodMap.length - 1;
			}
			if (bugY >= Core.fmFoodMap[bugX].length)
			{
				bugY = Core.fmFoodMap[bugX].length - 1;
			}
			return Core.fmFoodMap[bugX][bugY];
		}
		return null;
	}

	/*********************************************************************/
	/*                                                                   */
	/*    Name: g_bug_set_state                                          */
	/*    Desc: Смена состояния мыши                                     */
	/*    Parm: vState - новое состояние                                 */
	/*    Return: None.                                                  */
	/*                                                                   */
	/*********************************************************************/
	public final void g_bug_set_state(int vState)
	{
		GObject go = null;
		int n;
		int i = 0;
		int xtmp = 0;
		int ytmp = 0;
		int xnew = 0;
		int ynew = 0;
		switch (gState = vState)
		{
			case 0:
				gData[5] = 0;
				gAnim.play = false;
				// Кол-во попыток выбора пути
				n = Core.rand.nextInt(20);
				if (n < 2)
					n = 2;
				if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
				{
					// Выбираем новое направление
					for (int k = n - 1; k >= 0; k--)
					{
						// gData[14] is set by state 2 after a hit; the bug then reverses and stops
						// on a cell boundary next to its start instead of taking a random run.
						if (gData[14] == 1)
						{
							// После удара разворачиваемся
							i = (gData[4] + 2);
							if (i > 3)
								i %= 4;
							// Расчитываем конечную точку
							xnew = gData[0];
							ynew = gData[1];
							switch (i)
							{
								case 0:
									// Вверх
									ynew = ((ynew - Core.mapStart.y) / Core.gmCellSize) * Core.gmCellSize + Core.mapStart.y - gData[18];
									break;
								case 1:
									// Вправо
									xnew = ((xnew - Core.mapDelta.x) / Core.gmCellSize + 1) * Core.gmCellSize + Core.mapDelta.x - gData[17];
									break;
								case 2:
									// Вниз
									ynew = ((ynew - Core.mapStart.y) / Core.gmCellSize + 1) * Core.gmCellSize + Core.mapStart.y - gData[18];
									break;
								case 3:
									// Влево
									xnew = ((xnew - Core.mapDelta.x) / Core.gmCellSize) * Core.gmCellSize + Core.mapDelta.x - gData[17];
									break;
							}
							// Конечная точка найдена, поиск окончен
							break;
						}
						// Нужно направление
						i = Core.rand.nextInt(4);
						// На последней попытке чаще сворачиваем в поперечное направление
						if (k == 0)
						{
							// On the last attempt, a draw equal to |gData[4] - 2| is replaced
							// about 87% of the time (3535 of 4048 values exceed 512) by one of the
							// two crosswise directions, chosen 50/50: an even direction gives 3 or
							// 1, an odd one 0 or 2.
							if (i == Math.abs(gData[4] - 2))
							{
								if (Core.rand.nextInt(4048) > 512)
								{
									if ((gData[4] % 2) == 0)
									{
										if (Core.rand.nextInt(1024) < 512)
										{
											i = 3;
										}
										else
										{
											i = 1;
										}
									}
									else
									{
										if (Core.rand.nextInt(1024) < 512)
										{
											i = 0;
										}
										else
										{
											i = 2;
										}
									}
								}
							}
						}
						// Кол-во клеток (от 1 до 3)
						n = Core.rand.nextInt(3);
						n++;
						// Для крайней мыши высчитываем расстояние
						// до границы и проверяем у границы уже мышь чтоб не застряла
						if (gPosX <= Core.mapStart.x)
						{
							// At or past a map edge the direction is forced inward and n grows so
							// the run ends inside; e.g. mapStart.x 0, gPosX -20, cell 30, n 2: |20
							// - 60| / 30 + 1 = 2, so n becomes 4 and the end x is 100.
							n += Math.abs((Core.mapStart.x - gPosX) - (n * Core.gmCellSize)) / Core.gmCellSize + 1;
							i = 1; // Двигаемся вправо
						}
						else if (gPosX >= Core.mapEnd.x)
						{
							n += Math.abs((Core.mapEnd.x - gPosX) - n * Core.gmCellSize) / Core.gmCellSize + 1;
							i = 3; // Двигаемся влево
						}
						else if (gPosY <= Core.mapStart.y)
						{
							n += Math.abs((Core.mapStart.y - gPosY) - (n * Core.gmCellSize)) / Core.gmCellSize + 1;
							i = 2;
						}
						else if (gPosY >= Core.mapEnd.y)
						{
							n += Math.abs((Core.mapEnd.y - gPosY) - (n * Core.gmCellSize)) / Core.gmCellSize + 1;
							i = 0;
						}

						// Расчитываем конечную точку
						switch (i)
						{
							case 0:
								xnew = gPosX;
								ynew = gPosY - (n * Core.gmCellSize);
								break;
							case 1:
								xnew = gPosX + (n * Core.gmCellSize);
								ynew = gPosY;
								break;
							case 2:
								xnew = gPosX;
								ynew = gPosY + (n * Core.gmCellSize);
								break;
							case 3:
								xnew = gPosX - (n * Core.gmCellSize);
								ynew = gPosY;
								break;
						}

						// Останавливаем поиск если вышли за границы
						if (xnew < Core.mapStart.x || xnew > Core.mapEnd.x || ynew < Core.mapStart.y || ynew > Core.mapEnd.y)
							break;

					}
				}
				else
				{
					// Snap to the current target so the escape path starts where the last one
					// ended.
					gPosX = gData[2];
					gPosY = gData[3];
					// Кол-во клеток (от 1 до 3)
					n = Core.rand.nextInt(3);
					n += 1;
					// Убегаем к ближайшей границе
					int deltaUP = gData[3] - Core.mapStart.y;
					int deltaDown = Core.mapEnd.y - gData[3];
					int deltaLeft = gData[2] - Core.mapStart.x;
					int deltaRight = Core.mapEnd.x - gData[2];
					xnew = gPosX;
					ynew = gPosY + n * Core.gmCellSize;
					i = 2; // вниз
					// Ties keep the earlier choice, in the order down, up, left, right.
					if (deltaUP < deltaDown)
					{
						deltaDown = deltaUP;
						xnew = gPosX;
						ynew = gPosY - n * Core.gmCellSize;
						i = 0; // вверх
					}
					if (deltaLeft < deltaDown)
					{
						deltaDown = deltaLeft;
						xnew = gPosX - n * Core.gmCellSize;
						ynew = gPosY;
						i = 3; // влево
					}
					if (deltaRight < deltaDown)
					{
						deltaDown = deltaRight;
						xnew = gPosX + n * Core.gmCellSize;
						ynew = gPosY;
						i = 1; // вправо
					}
				}

				g_bug_set_rotate(i); // Вертим в соответствии с направлением
				// Расчитываем путь
				g_bug_set_path(gPosX, gPosY, xnew, ynew);
				// Clear the hit flag only after the loop has used it.
				gData[14] = 0;
				break;
			case 1:
				g_bug_set_direction(gData[4]);
				gData[5] = 0;
				gAnim.play = true;
				break;
			case 2:
				gData[14] = 1;
				gData[5] = 0;
				gAnim.play = false;
				setBoomAnim(gCollidePos, false);
				Core.playSound(19, 0);
				break;
			case 3:
				gData[5] = 0;
				gAnim.play = false;
				// Поворачиваемся к еде, сохраняя прежнее направление
				n = gData[4];
				xtmp = gPosX;
				ytmp = gPosY;
				xnew = gLinkObj.gPosX + (gLinkObj.gSizeX >> 1);
				ynew = gLinkObj.gPosY + (gLinkObj.gSizeY >> 1);
				i = g_bug_get_direct(xtmp, ytmp, xnew, ynew);
				g_bug_set_direction(i);
				gData[4] = n;
				g_bug_set_rotate(i);
				break;
			case 4:
				gData[5] = 0;
				
				go = gLinkObj;
				if (go != null)
				{
					// The food's gData[56] is overwritten while frozen; state 5 writes the saved
					// value back, so every entry into 4 must end in 5.
					gData[16] = go.gData[56]; //store food value
					go.gData[56] = Core.gvFreezeTime / 5000; //freeze food
					
					gAddAnim.show = true;
					gAddAnim.play = true;
					Core.playSound(20, -1);
				}
				else
				{
					g_bug_set_state(0);
				}
				break;
			case 5:
				gData[5] = 0;
				// Возвращаем еде прежнее значение
				gLinkObj.gData[56] = gData[16];
				gLinkObj = null;
				gAddAnim.show = false;
				gAddAnim.play = false;
				Game.soundManager.stop(20);
				break;
		}
	}

	private void g_bug_set_path(int startX, int startY, int endX, int endY)
	{
		// Сохраняем данные для x,y
		
		gData[0] = startX;
		gData[1] = startY;
		
		gData[6] = endY - startY; // dy
		gData[7] = startX - endX; // dx
		int tmp = startX - endX;
		tmp *= tmp; // dx^2
		tmp += gData[6] * gData[6]; // dy^2
		tmp <<= 10;
		tmp = Point.sqrt(tmp);
		// A zero-length path would otherwise divide by zero below.
		if (tmp == 0)
		{
			tmp = 1;
		}
		
		gData[6] = Point.divFP(gData[6] << 10, tmp); // dy/=tmp
		gData[7] = Point.divFP(gData[7] << 10, tmp); // dx/=tmp

		gData[2] = endX;
		gData[3] = endY;
		
		// Start in the same 10-bit fixed point that g_bug_process shifts back with >> 10.
		gData[8] = startX << 10;
		gData[9] = startY << 10;
	}
}
