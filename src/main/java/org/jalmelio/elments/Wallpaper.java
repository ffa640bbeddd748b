/*
 * Holds the scene-level settings and the ordered list of elements. Numeric setters parse strings
 * and skip null. setFontColor uses Android's Color.parseColor, which throws
 * IllegalArgumentException on unknown color text. addImage appends elements in call order, and
 * getImages returns the live list rather than a copy.
 */
package org.jalmelio.elments;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Wallpaper {

	public int sh;

	public int sw;

	public int frameTime;

	String name;

	String verson;

	// 路径起点和终点
	public int pathx;
	public int pathy;
	public int pathEndX;
	public int pathEndY;
	/**
	 * Opaque white in ARGB until setFontColor supplies another color.
	 */
	public int fontColor = 0xffffffff;
	private List<Image> images = null;

	public Wallpaper() {
		images = new ArrayList<Image>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVerson(String verson) {
		this.verson = verson;
	}

	public String getVerson() {
		return verson;
	}

	public void setFontColor(String color) {
		if (color != null)
			fontColor = Color.parseColor(color);
	}

	public void setScreenWidth(String sw) {
		if (sw != null)
			this.sw = Integer.parseInt(sw);
	}

	public void setPathX(String x) {

		if (x != null) {
			this.pathx = Integer.parseInt(x);
		}
	}

	public void setPathY(String y) {
		if (y != null) {
			this.pathy = Integer.parseInt(y);
		}
	}

	public void setPathEndX(String x) {

		if (x != null) {
			this.pathEndX = Integer.parseInt(x);
		}
	}

	public void setPathEndY(String y) {
		if (y != null) {
			this.pathEndY = Integer.parseInt(y);
		}
	}

	public int getSw() {
		return sw;
	}

	public void setScreenHeight(String sh) {
		if (sh != null)
			this.sh = Integer.parseInt(sh);
	}

	public void setFrameTime(String time) {
		if (time != null)
			this.frameTime = Integer.parseInt(time);
	}

	public int getSh() {
		return sh;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * Replaces the list wholesale; passing null makes later addImage calls throw
	 * NullPointerException.
	 */
	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void addImage(Image img) {
		this.images.add(img);
	}

}
