/*
 * Frame-by-frame animation for one Image. init takes position, speed and delay from the Image and
 * loads frames either as numbered files or from its SourcesAnimation entries, moving press-state
 * entries into a separate FramesDraw kept as pressDraw. paint asks getCurFrame, which advances at
 * most one frame per delay in loop or ping-pong order, then draws the frame plainly or through the
 * alpha, scale and rotation tracks. When ownImg.loop runs out, playState becomes Stoping.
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
import org.melnovio.imagemainbug.FrameElemt;
import org.melnovio.imagemainbug.Tools;
import org.jalmelio.elments.Image;

public class FramesDraw extends Draw {
	/**
	 * title holds each frame's bitmap and delay; frame maps play order to a title index and is the
	 * identity wherever it is filled here.
	 */
	public FrameElemt[] title;
	public int[] frame;
    int lastFrame;
    public int curFrame;
    long delay;
    long lastTime;
    public FramesDraw(Context con,AnimView animView,Image img) {
    	super(con);
		this.animView	= animView;
		ownImg	= img;
		init();
	}
	public FramesDraw(Context con) {
		super(con);
    }
	public void init()
	{
		x	= ownImg.x;
		y	= ownImg.y;
		vx	= ownImg.vx;
		vy	= ownImg.vy;
		// A non-positive ownImg.time leaves delay at its prior value, 0 for a new draw.
		if(ownImg.time>0)
			delay	= ownImg.time;
		src	= ownImg.src;
		int num	= ownImg.number;
		setMirrol(ownImg.mirrorType);
		// With no src but a copy id, the name and count come from the FramesDraw with that id,
		// which animView must already hold.
		if(src==null&&ownImg.copy!=-1)
		{
			FramesDraw idw	= (FramesDraw)animView.getDraw(ownImg.copy);
			num	= idw.ownImg.number;
			src	= idw.ownImg.src;
		}
		if(num>0)
			createSource(num);
		else if(ownImg.getSourcesAnimation().size()>0)
		      initSourcesAnimation();
	}
	public void createSource(int num)
	{
		title	= new FrameElemt[num];
		frame	= new int[num];	
		for(int i=0;i<num;i++)
		 {
			 try {
				// Files are named src plus a 1-based index; for example, src "a" with number 3
				// loads "a1", "a2" and "a3".
				Bitmap btp = Tools.getBitmap(animView,src+(i+1));
				title[i]	= new FrameElemt(makeBitMap(btp),delay);
				frame[i]	= i;
			} catch (IOException e) {
				// A frame that cannot be loaded keeps its slot and delay with no image; its frame entry
				// stays 0, so the first frame shows in its place.
				title[i]	= new FrameElemt(null,delay);
				e.printStackTrace();
			}
		 }
	}
	public void initSourcesAnimation(){
		 Image.SourcesAnimation[] sa	= new Image.SourcesAnimation[0];
		 Image.SourcesAnimation[] psa	= new Image.SourcesAnimation[0];
		 int i	= 0;
		 for(;i<ownImg.getSourcesAnimation().size();i++){
			 Image.SourcesAnimation san	= (Image.SourcesAnimation)ownImg.getSourcesAnimation().elementAt(i);
			 // Press-state entries go to psa and all others to sa, each keeping its order.
			 if(san.state==Image.Animation.PressState)
				 psa	= Tools.addArrayElement(psa, san);
			 else
				 sa	= Tools.addArrayElement(sa, san);
		 }
		 if(sa.length>0){
			 int num	= sa.length;
			 title	= new FrameElemt[num];
			 frame	= new int[num];	
			 for(i=0;i<num;i++)
			 {
				 try {
					 Image.SourcesAnimation san	= sa[i];
					Bitmap btp = Tools.getBitmap(animView,san.src);
					title[i]	= new FrameElemt(makeBitMap(btp),san.time);
					frame[i]	= i;
				} catch (IOException e) {
					title[i]	= new FrameElemt(null,sa[i].time);
					e.printStackTrace();
				}
			 }
		 }
		 if(psa.length>0){
			 	// The press frames live in a FramesDraw that shares this Image and start position;
			 	// it is built by the bare constructor, so init never runs for it, and its bitmaps
			 	// take this draw's mirror.
			 	FramesDraw fd	= new FramesDraw(con);
			 	fd.ownImg	= ownImg;
			 	fd.animView	= animView;
				int num	= psa.length;
				fd.title	= new FrameElemt[num];
				fd.frame	= new int[num];	
				fd.x	= ownImg.x;
				fd.y	= ownImg.y;
				fd.vx	= ownImg.vx;
				fd.vy	= ownImg.vy;
				for(i=0;i<num;i++)
				 {
					 try {
						 Image.SourcesAnimation san	= psa[i];
						Bitmap btp = Tools.getBitmap(animView,san.src);
						fd.title[i]	= new FrameElemt(makeBitMap(btp),san.time);
						fd.frame[i]	= i;
					} catch (IOException e) {
						fd.title[i]	= new FrameElemt(null,psa[i].time);
						e.printStackTrace();
					}
				 }
				pressDraw	= fd;
		 }
	}
	public void paint(Canvas canvas)
	{
		if(isOver||title==null||title.length<=0)
			return ;
		// getCurFrame may advance the sequence, so painting also drives frame timing.
		int curFrame	= getCurFrame(System.currentTimeMillis());
		if(curFrame!=lastFrame)
		{
			lastFrame	= curFrame;
		}
		Bitmap bp	= title[getFrame(curFrame)].image;
		if(bp!=null){
			canvas.save();
			if(playAnimation){
				Paint paint	= new Paint();
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
				Matrix matrix = new Matrix();
				matrix.setTranslate(x+AnimView.offx,y);
				// Scaled frames go through a temporary anim_scaleW by anim_scaleH bitmap that is
				// recycled right after drawing; a size of 0 on either axis falls back to the
				// unscaled branch.
				if(isScale&&anim_scaleW!=0&&anim_scaleH!=0){
					if(isAlpa&&anim_alpa>=0){
						paint.setAlpha(anim_alpa);
						// A fully transparent frame draws nothing; the save is restored first.
						if(anim_alpa==0){
							canvas.restore();
							return ;
						}
					}
					
					Bitmap btp1	= Tools.creatBitmap(bp, anim_scaleW, anim_scaleH);
					if(isRotation)
						matrix.preRotate(anim_angle, btp1.getWidth()/2f, btp1.getHeight()/2f);
					canvas.drawBitmap(btp1,  matrix,paint);
					btp1.recycle();
				}else{
					if(isRotation)
						matrix.preRotate(anim_angle, bp.getWidth()/2f, bp.getHeight()/2f);
					if(isAlpa&&anim_alpa>=0){
						paint.setAlpha(anim_alpa);
						if(anim_alpa==0){
							canvas.restore();
							return ;
						}
					}
					canvas.drawBitmap(bp,  matrix,paint);
				}
			}else{
				// Without playback the frame is drawn plainly, still shifted by AnimView.offx.
				canvas.drawBitmap(bp, x+AnimView.offx, y, null);
			}
			canvas.restore();
		}
	}
	public int getFrame(int id)
	{
		return frame[id];
	}
	boolean isFirst,isOver;
	public int getCurFrame(long time)
	{
		int frameId;
		// The first call starts the clock and advances at once; later calls return lastFrame until
		// that frame's delay has passed.
		long dms	= title[lastFrame].delay;
		if(isFirst)
		{
			 if (time-lastTime < dms) 
				 return lastFrame;
			lastTime	= time;
		}else{
				isFirst	= true;
				lastTime	= time;
		}
		if(ownImg.actionType==0)
		{
			frameId	= curFrame++ % (frame.length);
		}
		else
		{
			// curFrame is compared before its increment and used after it, so with 3 frames the
			// ids run 1, 2, 2, 1, 0, 0, then 1 again.
			if(curFrame++<(2*frame.length-1)){
				frameId	= curFrame>=frame.length?(2*frame.length-1-curFrame):curFrame;
			}
			else{
				frameId	= 0;
				curFrame	= 0;
			}
		}
		// aloop counts advances; after loop times the frame count, for example 8 for loop 2 with 4
		// frames, playState becomes Stoping. That halts movement in Draw.logic but not frame
		// advancing here.
		if(ownImg.loop>0){
			aloop++;
			if(aloop>=ownImg.loop*frame.length){
				aloop	= 0;
				playState	= Stoping;
			}
		}
		return frameId;
	}
	
	public void logic()
	{
		super.logic();
	}
	public boolean isOver(){
		return isOver;
	}
	@Override
	public void clear() {
		// Recycles and nulls each frame bitmap, then drops animSet.
		if(title!=null&&title.length>0){
			for(int i=0;i<title.length;i++){
				if(title[i].image!=null){
					title[i].image.recycle();
					title[i].image	= null;
				}
			}
		}
		if(animSet!=null){
			animSet	= null;
		}
	}
}
