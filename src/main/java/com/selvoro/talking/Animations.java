/*
 * Groups animation numbers: wait, listen, talk and random each have a fixed pool, piano is the
 * range 8 to 21 inclusive, and contains is the linear search that these checks, AdHelper and the
 * tests share.
 */
package com.selvoro.talking;

public class Animations {
	public static final int[] ANIMATION_WAIT = { 0, 28 };
	public static final int[] ANIMATION_LISTEN = { 1 };
	public static final int[] ANIMATION_TALK = { 2 };
	public static final int[] ANIMATION_RANDOM = { 3, 4, 5, 6, 7 };

	public static boolean isWaitAnimation(int nr) {
		return contains(ANIMATION_WAIT, nr);
	}

	public static boolean isListenAnimation(int nr) {
		return contains(ANIMATION_LISTEN, nr);
	}

	public static boolean isTalkAnimation(int nr) {
		return contains(ANIMATION_TALK, nr);
	}

	public static boolean isPianoAnimation(int nr) {
		return nr >= 8 && nr <= 21;
	}

	/**
	 * An empty pool gives false.
	 */
	static boolean contains(int[] pool, int nr) {
		for (int i : pool) {
			if (i == nr) {
				return true;
			}
		}
		return false;
	}
}
