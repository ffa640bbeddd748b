/*
 * Element tagged Type_Effer; setMoveAction parses text to an int, skipping null.
 */
package org.jalmelio.elments;

/**
 * 游标，，星星等。。，
 */
public class Effers extends Image {

	public Effers() {
		type = Image.Type_Effer;
	}

	public int moveAction;

	public void setMoveAction(String ma) {
		if (ma != null) {
			moveAction = Integer.parseInt(ma);
		}
	}
}
