/*
 * Holds one particle's mutable position, velocity, colour, timing, type and animation fields;
 * clean() sets every field back to zero and used to false, resetting an instance in place.
 */
package com.jalrorel.game.yumsters.free;

public class Particle {

	public int y = 0;
	public int x = 0;
	public int vy = 0;
	public int vx = 0;
	public int color = 0;
	public int time = 0;
	public int lifeTime = 0;
	boolean used = false;

	public int startType;
	public int type = 0;

	public int weight;

	public int anim;

	public void clean() {
		weight = 0;
		startType = 0;
		anim = 0;
		type = 0;
		color = 0;
		lifeTime = 0;
		time = 0;
		vy = 0;
		vx = 0;
		y = 0;
		x = 0;
		used = false;
	}
}
