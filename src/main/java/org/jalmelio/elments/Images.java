package org.jalmelio.elments;

/**
 * 普通图
 */
public class Images extends Image {
	/**
	 * Plain image element, marked Type_Images.
	 */
	public Images() {
		type = Image.Type_Images;
	}

}
