/*
 * Base for drawable elements: it holds position, velocity and mask positions plus the per-track
 * animation state inherited from DrawAnimationElements, and subclasses add paint and clear. Each
 * frame, logic advances the animation through animSet when playAnimation is set, then moves the
 * element along ownImg.pathType while playState is Playing. reset switches playback on and
 * restarts the alpha, position, rotation and scale tracks; resctClick also starts the click timer
 * that playAnimation counts. makeBitMap bakes size, rotation and the mirror chosen by setMirrol
 * into a bitmap, and savePoint copies the current positions for drawing.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import org.melnovio.imagemainbug.AnimView;
import org.melnovio.imagemainbug.Sounds;
import org.jalmelio.Animation.AnimationSet;
import org.jalmelio.Animation.DrawAnimationElements;
import org.jalmelio.elments.Image;

public abstract class Draw extends DrawAnimationElements{
/*---------------------------元素状态--------------------------------*/
	public  static final byte Playing	= 0; 	//播放
	public  static final byte Stoping	= 1;	//暂停
	public  static final byte PlayPress	= 2;	//点击状态
	public Bitmap maskbtp;
	//元素状态
	public byte playState	= Playing;
	public float x;
	public float y;
	protected float vx,vy;
	public float rx,ry;
	public float px,py;
	public int mx,my;
	public int pmx,pmy;
	public int pfx,pfy;
	public float frx,fry;
	public float mrx,mry;
	public int fx	= 0;
	public int fy	= 0;
	//是否有静态播放完成后的按下状态
	public Draw pressDraw;
	public int ownId;
	/**
	 * Row-major 3x3 values for Matrix.setValues; starting as the identity, they mirror nothing
	 * until setMirrol replaces them.
	 */
	public float[] mirrorValues	= { 1,0,0,0,1,0,0,0,1};	//镜象矩阵
	public boolean playAnimation	= false;
	//位置动画是否仍在运行
	public   boolean isPositionRun(){
		// True only when playback is on, the position track is active and animPTime is still below
		// 10000000.
		boolean is	= true;
		if(!playAnimation)
			is	= false;
		else{
			if(isPosition){
				if(animPTime>=10000000L)
					is	= false;
			}else
				is	= false;
			if(!isScale&&!isAlpa&&!isPosition&&!isRotation)
				is	= false;
		}
		return is;
	}
	public void playAnimation(){
		if(playAnimation){
			// Each call adds one frame to the click timer; once the elapsed frames times
			// AnimView.TIME_IN_FRAME reach ownImg.clicktime, any click sound stops and the timer
			// ends. The test uses the count from before the increment.
			if(click){
				if(clickTime++*AnimView.TIME_IN_FRAME>=ownImg.clicktime){
					if(ownImg.strSound!=null){
						Sounds.stopMusic();
						animView.isClickMusic	= false;
					}
					click=false;
					clickTime	= 0;
				}
			}
			// animSet advances the tracks on every call, whether or not a click is being timed.
			animSet.playAnimation(this);
		}
	}
	public void resctClick(){
		click	= true;
		clickTime = 0;
		reset();
	}
	public void resetAlpaAnimation(){
		curAlpaIndex	= 0;
		lastATime		= 0;
		anim_alpa	= 255;
		lastAlpa	= 255;
		beginATime	= 0;
		isAlpa	= true;
	}
	public void resetScaleAnimation(){
		curScaleIndex	= 0;
		lastSTime		= 0;
		beginSTime		= 0;
		isScale			= true;
		// A scale of 0 means no scaling: FramesDraw.paint keeps drawing the unscaled bitmap until
		// the scale track sets nonzero sizes.
		anim_scaleW	= 0;
		anim_scaleH	= 0;
	}
	public void resetPositionAnimation(){
		curPositionIndex	= 0;
		lastPTime	= 0;
		beginPTime	= 0;
			// Movestates 0 and 4 restart from the configured position; any other movestate resumes
			// from the last saved rx, ry (mrx, mry for the mask, frx, fry for the font mask), where a
			// zero coordinate keeps the current value.
			if(ownImg.movestate==Image.Move_none||ownImg.movestate==Image.Touch_xy){
				x	= ownImg.x;
				y	= ownImg.y;
			}
			else if(ownImg.movestate!=Image.Move_none){
				if(rx!=0)
					x	= rx;
				if(ry!=0)
					y	= ry;
				rx=x;
				ry=y;
			}
			if(ownImg.mask!=null&&(ownImg.mask.movestate==Image.Move_none||ownImg.mask.movestate==Image.Touch_xy)){
				mx	= ownImg.mask.x;
				my	= ownImg.mask.y;
			}
			else if(ownImg.mask!=null&&ownImg.mask.movestate!=Image.Move_none){
				if(mrx!=0)
					mx	= (int)mrx;
				if(mry!=0)
					my	= (int)mry;
				mrx=mx;
				mry=my;
			}
			if(ownImg.fontmask!=null&&(ownImg.fontmask.movestate==Image.Move_none||ownImg.fontmask.movestate==Image.Touch_xy)){
				fx	= ownImg.fontmask.x;
				fy	= ownImg.fontmask.y;
			}
			else if(ownImg.fontmask!=null&&ownImg.fontmask.movestate!=Image.Move_none){
				if(frx!=0)
					fx	= (int)frx;
				if(fry!=0)
					fy	= (int)fry;
				frx	= fx;
				fry	= fy;
			}
		oldx		= 0;
		oldy		= 0;
		lastx	= 0;
		lasty	= 0;
		isPosition	= true;
	}
	public void resetRotateAnimation(){
		curRotateIndex	= 0;
		lastRTime		= 0;
		anim_angle		= 0;
		beginRTime		= 0;
		isRotation		= true;
	}
	public void reset(){
		// Playback is switched on before the tracks restart, so the next logic call already
		// advances them.
		playAnimation	= true;
		resetAlpaAnimation();
		resetPositionAnimation();
		resetRotateAnimation();
		resetScaleAnimation();
	}
	public void beginReleasAnimation(){
		releaseAlpa = true;
		releaseRotate = true;
		releasePosition = true;
		releaseScale = true;
	}
	public int clickTime;
	public int aloop;
/*---------------------------元素数据--------------------------------*/
	public Image ownImg;
	public String src;
	public AnimView animView;
	public Context con;
	public boolean click;
	public AnimationSet animSet;
	public Draw(Context con) {
		this.con	= con;
		animSet =  new AnimationSet();
	}
	public Bitmap forntBit;
	public abstract void clear();
	public abstract void paint(Canvas c);
	
	//制作需要缩放或旋转的图片
	public Bitmap makeBitMap(Bitmap btp)
	{
		float scax	= 1;
		float scay	= 1; 
		// When ownImg.w or ownImg.h is not positive, a background image is stretched to the view
		// on that axis and any other image keeps scale 1; for example, w 200 on a 100-pixel-wide
		// bitmap gives scax 2.
		if(ownImg.w>0)
			scax	= ownImg.w*1f/btp.getWidth();
		else if(ownImg.type==Image.Type_BackGround)
			scax	= animView.getWidth()*1f/btp.getWidth();
		if(ownImg.h>0)
			scay	= ownImg.h*1f/btp.getHeight();
		else if(ownImg.type==Image.Type_BackGround)
			scay	= animView.getHeight()*1f/btp.getHeight();
		// A new bitmap is made only when scale, rotation or mirror changes something, otherwise
		// the input comes back as is; the mirror applies first, then rotation, then scale.
		if(scax!=1||scay!=1||ownImg.rotate!=0||ownImg.mirrorType!=0){
			Matrix temp	= new Matrix();
			temp.setValues(mirrorValues);
			Matrix matrix = new Matrix();
			matrix.postConcat(temp);
			matrix.postRotate(ownImg.rotate);
			matrix.postScale(scax,scay);
			btp	= Bitmap.createBitmap(btp,0,0,btp.getWidth(),btp.getHeight(),matrix, true);	
		}
		return btp;
	}
	
	/**
	 * Mask variant: only scales to the mask's w and h, with no background stretching, rotation or
	 * mirror.
	 */
	public Bitmap makeBitMap(Bitmap btp,Image.MaskImage ownImg)
	{
		float scax	= 1;
		float scay	= 1; 
		if(ownImg.w>0)
			scax	= ownImg.w*1f/btp.getWidth();
		if(ownImg.h>0)
			scay	= ownImg.h*1f/btp.getHeight();
		if(scax!=1||scay!=1){
			Matrix matrix = new Matrix();
			matrix.postScale(scax,scay);
			btp	= Bitmap.createBitmap(btp,0,0,btp.getWidth(),btp.getHeight(),matrix, true);	
		}
		return btp;
	}
	public void setMirrol(int type)
	{
		// Mirr_X negates the x scale and Mirr_Y the y scale; Mirr_XY sets the last entry to -1,
		// which divides both coordinates by -1 and so flips both axes. Any other type leaves the
		// array unchanged.
		if(type==Image.Mirr_X)
			mirrorValues	= new float[] { -1,0,0,0,1,0,0,0,1};
		else if(type==Image.Mirr_Y)
			mirrorValues	= new float[] { 1,0,0,0,-1,0,0,0,1};
		else if(type==Image.Mirr_XY)
			mirrorValues	= new float[] { 1,0,0,0,1,0,0,0,-1};
	}
	public void moveFreedom() {
		// Bounces inside the AnimView.sw by AnimView.sh area: each component flips on its own when
		// the left or top edge is below 0 or the right or bottom edge (position plus ownImg size)
		// reaches the limit, then one step is taken. For example, x -1 with vx -3 becomes vx 3 and
		// x 2.
		if(vx!=0||vy!=0){
			int tx	= (int)(x+ownImg.w);
			int ty	= (int)(y+ownImg.h);
			int cw	= AnimView.sw;
			int ch	= AnimView.sh;
				if(x<0){
					vx	= -vx;
				}
				if(y<0){
					vy	= -vy;
				}
				if(tx>=cw){
					vx = -vx;
				}
				if(ty>=ch){
					vy = -vy;
				}
			x	+= vx;
			y	+= vy;
		}
	}
	public void moveAgain(){
		if(vx!=0||vy!=0){
			int tx	= (int)(x+ownImg.w);
			int ty	= (int)(y+ownImg.h);
			int cw	= AnimView.sw;
			int ch	= AnimView.sh;
				// Both components reverse together: if x and y are both positive, the hit was on
				// the right or bottom and both turn negative, otherwise both turn positive, so the
				// element retraces its diagonal.
				if(tx>=cw||ty>=ch||x<=0||y<=0){
					if(x>0&&y>0){
						vx = -Math.abs(vx);
						vy = -Math.abs(vy);
					}else{
						vx = Math.abs(vx);
						vy = Math.abs(vy);
					}
				}
			x	+= vx;
			y	+= vy;
		}
	}
	public void moveAround()
	{
		// Wraps around the screen: the step is taken first, but the edge tests use tx and ty from
		// before it. An element off one side re-enters at the opposite side, with the other
		// coordinate shifted along its line of travel by vy/vx or vx/vy, truncated to int.
		if(vx!=0||vy!=0){
			int tx	= (int)(x+ownImg.w);
			int ty	= (int)(y+ownImg.h);
			int cw	= AnimView.sw;
			int ch	= AnimView.sh;
			x	+= vx;
			y	+= vy;
			if (tx <= 0) {
				y = (int)(cw * vy / vx + y);
				x = cw;
			} else if (ty <= 0) {
				x = (int)(ch * vx / vy + x);
				y = ch;
			} else if (x > cw) {
				y = (int)(y - x * vy / vx);
				x = 0;
			} else if (y > ch) {
				x = (int)(x - y * vx / vy);
				y = 0;
			}
		}
	}
	public void logic()
	{
		if(ownImg!=null)
		{
			// Animation tracks advance before movement, and movement happens only while playState
			// is Playing.
			if(playAnimation)
					playAnimation();
			if(playState==Playing)
			{
				if(ownImg.pathType==Image.Path_Around)
				{
					moveAround();
				}
				else if(ownImg.pathType==Image.Path_Again)
				{
					moveAgain();
				}
				else if(ownImg.pathType==Image.Path_Freedom)
				{
					moveFreedom();
				}
			}
		}
	}
	/**
	 * Saves this frame's positions, which paint and drawMask read for elements with a movestate.
	 */
	public void savePoint(){
		px	= x;
		py	= y;
		pmx	= mx;
		pmy	= my;
		pfx	= fx;
		pfy	= fy;
	}
	public int getId()
	{
		return ownImg.id;
	}

}
