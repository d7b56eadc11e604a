/*
 * Maps each of twelve arrow image names to its drawable resource ID; the constructor fills every
 * entry. The same name strings serve as the file names ImageFactory saves the resized images
 * under, and ImageFactory builds a new map each time it needs an ID.
 */
package jp.co.pelleno.letterwallpaper.free;

import java.util.HashMap;

public class ImageNameIdMap extends HashMap<String, Integer> {
	private static final long serialVersionUID = 1L;
	public static String RIGHT_ROT = "RIGHT_ROT";
	public static String UP = "UP";
	public static String LEFT_ROT = "LEFT_ROT";
	public static String RIGHT_ROT_DOUBLE = "RIGHT_ROT_DOUBLE";
	public static String UP_DOUBLE = "UP_DOUBLE";
	public static String LEFT_ROT_DOUBLE = "LEFT_ROT_DOUBLE";
	public static String LEFT = "LEFT";
	public static String DOWN = "DOWN";
	public static String RIGHT = "RIGHT";
	public static String LEFT_DOUBLE = "LEFT_DOUBLE";
	public static String DOWN_DOUBLE = "DOWN_DOUBLE";
	public static String RIGHT_DOUBLE = "RIGHT_DOUBLE";

	/**
	 * A name not put here gives null from get, and the intValue() call in ImageFactory would then
	 * throw NullPointerException, so each new constant needs its own put.
	 */
	public ImageNameIdMap(){
		put(RIGHT_ROT,R.drawable.rightrotarrow);
		put(UP,R.drawable.uparrow);
		put(LEFT_ROT,R.drawable.leftrotarrow);
		put(RIGHT_ROT_DOUBLE,R.drawable.rightrotdoublearrow);
		put(UP_DOUBLE,R.drawable.updoublearrow);
		put(LEFT_ROT_DOUBLE,R.drawable.leftrotdoublearrow);
		put(LEFT,R.drawable.leftarrow);
		put(DOWN,R.drawable.downarrow);
		put(RIGHT,R.drawable.rightarrow);
		put(LEFT_DOUBLE,R.drawable.leftdoublearrow);
		put(DOWN_DOUBLE,R.drawable.downdoublearrow);
		put(RIGHT_DOUBLE,R.drawable.rightdoublearrow);
	}
}
