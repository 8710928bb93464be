/*
 * Names the four walls by side; the constants carry no data.
 */
package com.meldator.sc.type;

public enum WallType {

	UP, DOWN, LEFT, RIGHT;
}
