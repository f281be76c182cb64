package com.fenveza.numbers;

/**
 * The score types that the game stores and the progress screens read: the usual game is the old
 * game, the big game the new one.
 */
public class GameActivity {
	/**
	 * These values go into the type column of ScoreDatabase, so renumbering one moves scores
	 * already stored to another type.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_THINKABLE = 1;
	public static final int TYPE_NEW_NORMAL = 2;
	public static final int TYPE_NEW_THINKABLE = 3;
}
