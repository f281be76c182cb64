package com.fenveza.numbers;

import java.io.Serializable;

/**
 * One numbered block of the grid. posX and posY are its cell; currentDrawX and currentDrawY are
 * where it is drawn, which catches up with the cell by speed/100 of a cell a frame.
 */
public class Rectangle implements Serializable {

	/**
	 * Fixed, because a changed value makes blocks serialised before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	int posX = 0;
	int posY = 0;
	float currentDrawX = 0;
	float currentDrawY = 0;
	int num = 0;
	/**
	 * By the class's rule, 40 moves the drawn position 0.4 of a cell a frame.
	 */
	int speed = 40;
	/**
	 * 0 means not removed; NewGameActivity.coliding treats any other value as removed.
	 */
	long removedTime = 0;
	boolean hasBeenDrawn = false;
	boolean hasBeenMerged = false;
	boolean hasBeenMultiplied = false;
	boolean hasCreatedAfter = false;

	public Rectangle() {
	}

	/**
	 * A new block is drawn where it stands.
	 */
	public Rectangle(int posx, int posy, int num) {
		this.posX = posx;
		this.posY = posy;
		// The drawn position starts at the cell, so a new block does not slide in.
		this.currentDrawX = posx;
		this.currentDrawY = posy;
		this.num = num;
	}
}
