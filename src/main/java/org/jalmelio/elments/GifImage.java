/*
 * Image subclass whose only behavior is setting type to Type_GIF.
 */
package org.jalmelio.elments;

/**
 * gif 图
 */
public class GifImage extends Image {

	public GifImage() {
		type = Image.Type_GIF;
	}
}
