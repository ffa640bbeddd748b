/*
 * Plays a GIF for one Image element. init copies the element's position, speed, delay and mirror
 * setting, then reads the GIF through GifDecoder and stores the frame count. Each paint call asks
 * getCurFrame for a frame index based on the clock, fetches that frame from the decoder and draws
 * it. When playAnimation is set, the frame goes through a matrix with optional scaling, rotation
 * and alpha. The timing and counter fields serve a single animation, and clear recycles every
 * decoded frame.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import org.melnovio.imagemainbug.AnimView;
import org.melnovio.imagemainbug.GifDecoder;
import org.melnovio.imagemainbug.Tools;
import org.jalmelio.elments.Image;

public class GifDraw extends Draw{
	private Bitmap bmb=null;
	private int gifCount;
	private GifDecoder decode=null;
	private int ind;
	boolean isFirst,isOver;
	public int curFrame;
	int lastFrame;
	/**
	 * delay stays 0 unless the element's time is positive, and in that case every paint call
	 * advances a frame.
	 */
	long lastTime,delay;
	public GifDraw(Context con, AnimView animView, Image img) {
		super(con);
		this.animView=animView;
		ownImg=img;
		decode=new GifDecoder();
		init();
	}

	public void init(){
		x=ownImg.x;
		y=ownImg.y;
		vx=ownImg.vx;
		vy=ownImg.vy;
		if(ownImg.time>0){
			delay=ownImg.time;
		}
		src=ownImg.src;
		setMirrol(ownImg.mirrorType);
		if(src==null){
			  // With no src of its own, the element names another draw through copy, and that draw
			  // must be a GifDraw or the cast throws.
			  GifDraw idw= (GifDraw) animView.getDraw(ownImg.copy);
			  src=idw.ownImg.src;
		}
		decode.read(Tools.getInputStream(animView,src));
		ind=0;
		gifCount = decode.getFrameCount();
		bmb=decode.getFrame(0);
	}
	@Override
	public void paint(Canvas c) {
		if(isOver)return;
		// Skipping an empty GIF also keeps getCurFrame from taking a modulo by zero.
		if(decode!=null&&gifCount>0){
			int curFrame=getCurFrame(System.currentTimeMillis());
			if(curFrame!=lastFrame)lastFrame=curFrame;
			bmb=decode.getFrame(curFrame);
			if(bmb!=null){
				c.save();
		if(playAnimation){
			Paint paint=new Paint();	
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			 Matrix matrix = new Matrix();  //将矩阵移动到指定位置再做控制
			 matrix.setTranslate(x+AnimView.offx, y);
			 if(isScale&&anim_scaleW!=0&&anim_scaleH!=0){//缩放
				if(isAlpa&&anim_alpa>=0){
					// Alpha 0 draws nothing; the saved canvas state is restored before returning.
					paint.setAlpha(anim_alpa);if(anim_alpa==0){c.restore();return;}
				}
				 Bitmap btp1=Tools.creatBitmap(bmb, anim_scaleW, anim_scaleH);  
				 if(isRotation){//旋转
					matrix.preRotate(anim_angle, btp1.getWidth()/2.0f,btp1.getHeight()/2.0f);
				 }
			     c.drawBitmap(btp1, matrix, paint);
			     btp1.recycle();
			 }else{
				 if(isRotation)
					 matrix.preRotate(anim_angle, bmb.getWidth()/2.0f, bmb.getHeight()/2.0f);
					 	if(isAlpa&&anim_alpa>=0){
					 		paint.setAlpha(anim_alpa);if(anim_alpa==0){c.restore();return;}
					 	}
					 	c.drawBitmap(bmb, matrix, paint);
			 }
			}else{
				c.drawBitmap(bmb, x+AnimView.offx, y, null);
			}
			c.restore();
		}
		}
	}
	/**
	 * Returns the advance counter curFrame, not the frame index paint shows; id is not read.
	 */
	public int getFrame(int id){
		return curFrame;
	}
	public int getCurFrame(long curTime){
		if(isFirst){
			if(curTime-lastTime<delay)return lastFrame;
			lastTime=curTime;
		}else{
			isFirst=true;lastTime=curTime;
		}
		int f=0;
		if(ownImg.actionType==0){
			// Cycles in order: with 4 frames, calls return 0,1,2,3,0 and so on.
			f=curFrame++%gifCount;
		}else{
			// Ping-pong: the counter is compared before it is incremented. With 4 frames the limit
			// is 7, and calls return 1,2,3,3,2,1,0, then 0 at the reset, and the cycle repeats.
			if(curFrame++<gifCount *2 -1){
				if(curFrame>=gifCount)
					f=gifCount *2 -1-curFrame;
				else
					f=curFrame;
			}else{
				curFrame = 0;
				f = curFrame;
			}
		}
				
		// A positive loop stops play after loop times gifCount advances; with loop 2 and 4 frames,
		// that is after 8.
		if(ownImg.loop>0){
			aloop++;
			if(aloop>=ownImg.loop*gifCount){
				aloop=0;
				playState=Stoping;//动画播放完了
			}
		}
		return f;
	}

	@Override
	public void logic() {	
	super.logic();
	}

	public boolean isOver(){
		return isOver;
	}

	@Override
	public void clear() {
		if(decode.getFrameCount()>0){

			for(int i=0;i<decode.getFrameCount();i++){
				Bitmap bmb1=decode.getFrame(i);
				if(bmb1!=null)
					bmb1.recycle();
			}
		}
		if(bmb!=null){
			bmb.recycle();
			bmb=null;
		}
		if(animSet!=null)
			animSet=null;

	}
}
