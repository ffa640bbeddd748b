/*
 * Plays an animation made of numbered image files for one Image element. getCurFrame turns the
 * clock into a frame index with a delay, a cycle or ping-pong order, and an optional loop limit.
 * paint loads the file for that index through setTitle only when the index changes. It then draws
 * the frame, with optional scale, rotation and alpha when playAnimation is set. Only the current
 * frame bitmap is held, in title.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.io.IOException;

import org.melnovio.imagemainbug.AnimView;
import org.melnovio.imagemainbug.Tools;
import org.jalmelio.elments.Image;

public class PicturesDraw extends Draw{

	public Bitmap title;
	/**
	 * Identity map from position to frame index, 0 to number minus 1. It is made only when number
	 * is positive, and its length is the frame count.
	 */
	public int []frame;
	public int curFrame;
	int lastFrame	= -1;
	boolean isFirst,isOver;
	long lastTime,delay;

	public PicturesDraw(Context con, AnimView animView, Image img) {
		super(con);
		this.animView=animView;
		ownImg=img;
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
		int num=ownImg.number;
		setMirrol(ownImg.mirrorType);
		if(num>0){
			frame=new int[num];
			curFrame=0;
			for(int i=0;i<num;i++){
				frame[i]=i;
			}
		}
	}
	@Override
	public void paint(Canvas c) {
		if(isOver)return;
		int curFrame=getCurFrame(System.currentTimeMillis());
		// The image is reloaded only when the index changes; lastFrame starts at -1, so the first
		// call loads frame 0.
		if(curFrame!=lastFrame){
			lastFrame=curFrame;
			setTitle(curFrame);
		}
		if(title!=null){
			c.save();
		if(playAnimation){
			Paint paint=new Paint();
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			 Matrix matrix = new Matrix();  //将矩阵移动到指定位置再做控制
			 matrix.setTranslate(x+AnimView.offx, y);
			 if(isScale&&anim_scaleW!=0&&anim_scaleH!=0){//缩放
				if(isAlpa&&anim_alpa>=0){
					paint.setAlpha(anim_alpa);if(anim_alpa==0){c.restore();return;}
				}
				 Bitmap btp1=Tools.creatBitmap(title, anim_scaleW, anim_scaleH);  
				 if(isRotation){//旋转
					matrix.preRotate(anim_angle, btp1.getWidth()/2.0f,btp1.getHeight()/2.0f);
				 }
			     c.drawBitmap(btp1, matrix, paint);
			     btp1.recycle();
			 }else{
				 if(isRotation)
					 matrix.preRotate(anim_angle, title.getWidth()/2.0f, title.getHeight()/2.0f);
					 	if(isAlpa&&anim_alpa>=0){
					 		paint.setAlpha(anim_alpa);if(anim_alpa==0){c.restore();return;}
					 	}
					 	c.drawBitmap(title, matrix, paint);
			 }
			}else{
				// Without playAnimation the frame is drawn with no Paint, so alpha, scale and
				// rotation do not apply.
				c.drawBitmap(title, x+AnimView.offx, y, null);
			}
			c.restore();
		}
	}
	
	public void setTitle(int id){
		try {
			// Index id loads the file named src followed by id+1, so index 0 loads the name ending
			// in 1.
			Bitmap btp=Tools.getBitmap(animView, src+(id+1));
			// The previous title is recycled once the next one has loaded.
			if(title!=null)
				title.recycle();
			title=makeBitMap(btp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public int getFrame(int id){
		return frame[id];
	}
	public int getCurFrame(long curTime){
		if(isFirst){
			// Until delay milliseconds have passed since the last advance, the index shown before
			// is returned.
			if(curTime-lastTime<delay)return lastFrame;
			lastTime=curTime;
		}else{
			isFirst=true;lastTime=curTime;
		}
		int f=0;
		if(ownImg.actionType==0){
			f=curFrame++%frame.length;
		}else{
			// Ping-pong with 3 frames: the limit is 5, and calls return 1,2,2,1,0, then 0 at the
			// reset.
			if(curFrame++<frame.length *2 -1){
				if(curFrame>=frame.length)
					f=frame.length *2 -1-curFrame;
				else
					f=curFrame;
			}else{
				curFrame = 0;
				f = curFrame;
			}
		}
			
		if(ownImg.loop>0){
			aloop++;
			// With loop 2 and 5 frames, play stops after 10 advances.
			if(aloop>=ownImg.loop*frame.length){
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
		if(title!=null){
			title.recycle();
			title=null;
		}
		if(animSet!=null)
			animSet=null;

	}
}
