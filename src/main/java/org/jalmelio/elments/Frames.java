/*
 * Image subclass whose only behavior is setting type to Type_Frames.
 */
package org.jalmelio.elments;

/**
 * 帧动画
 */
public class Frames extends Image {

	public Frames() {
		type = Image.Type_Frames;
	}

}
