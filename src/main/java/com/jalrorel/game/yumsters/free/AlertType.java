package com.jalrorel.game.yumsters.free;

/**
 * Type only: an Alert stores and returns it.
 */
public class AlertType
{
}
