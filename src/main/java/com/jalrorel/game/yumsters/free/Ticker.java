package com.jalrorel.game.yumsters.free;

/**
 * Type only: a Displayable stores and returns it, nothing shows it.
 */
public class Ticker
{
}
