/*
 * Table of 28 long arrays indexed by animation number 0–27; only indices 22–25 and 27 contain
 * values.
 */
package com.selvoro.talking;

public class Options {

	public static final long[][] VIBRATOR_POOL = { // 0-27
				{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, { 400, 50, 2050, 50 }, { 180, 20, 180, 20, 180, 20, 180, 20, 180, 20 }, { 1100, 50, 850, 50 }, { 1000, 20, 1480, 20 }, {}, { 0, 20, 700, 20, 700, 20, 200, 20, 250, 20, 350, 20, 200, 20, 1000, 20 }, };

}
