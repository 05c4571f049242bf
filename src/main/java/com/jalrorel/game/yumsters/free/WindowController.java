package com.jalrorel.game.yumsters.free;

/**
 * Handle of a window opened through GUI: closes it and moves it. setPosition only stages the
 * position; refresh applies it.
 */
public interface WindowController
{
	void close();

	int getX();

	int getY();

	void setPosition(int x, int y, int anchor);

	void refresh();
}
