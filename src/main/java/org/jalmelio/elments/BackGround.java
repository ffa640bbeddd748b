/*
 * Element tagged Type_BackGround whose setColor keeps the previous color on null.
 */
package org.jalmelio.elments;

public class BackGround extends Image {
	public BackGround() {
		type = Image.Type_BackGround;
	}

	public String color;

	public void setColor(String col) {
		if (col != null) {
			color = col;
		}
	}
}
