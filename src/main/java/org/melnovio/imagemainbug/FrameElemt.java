/*
 * Holds one bitmap of an image sequence with its delay.
 */
package org.melnovio.imagemainbug;

import android.graphics.Bitmap;

/**
 * 记录一组图片序列与转换成图片的时间
 */
public class FrameElemt {
	public Bitmap image =null;
	public long delay;
	public FrameElemt(Bitmap image,long delay){
		this.image=image;
		this.delay=delay;
	}
}
