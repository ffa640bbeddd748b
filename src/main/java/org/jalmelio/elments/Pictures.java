package org.jalmelio.elments;

/**
 * 显示超大图片。
 */
public class Pictures extends Image {
	/**
	 * Element for very large pictures, marked Type_Picture.
	 */
	public Pictures() {
		type = Image.Type_Picture;
	}
}
