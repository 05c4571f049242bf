/*
 * Joins the input and output connection types, adding no members.
 */
package com.jalrorel.game.yumsters.free;

public interface StreamConnection extends InputConnection, OutputConnection
{
}
