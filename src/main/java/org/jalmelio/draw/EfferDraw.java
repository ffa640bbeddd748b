/*
 * Particle emitter for one Image: init loads a single bitmap, sized and mirrored, and logic spawns
 * a BimapEffer at positions from Tools.getRendInt each time ownImg.time elapses. Every particle
 * keeps its own copy scaled by its own factor; paint moves each one by its velocity, the device
 * sensors and nearby touches, and drops it once it leaves the screen vertically. moveAction, read
 * from Effers, picks falling particles that start on the top edge or rising ones whose y is also
 * drawn from Tools.getRendInt. clear recycles the particles' bitmaps and the shared one.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.io.IOException;
import java.util.Vector;

import org.melnovio.imagemainbug.AnimView;
import org.melnovio.imagemainbug.Tools;
import org.jalmelio.elments.Effers;
import org.jalmelio.elments.Image;

public class EfferDraw extends Draw {
	Vector<BimapEffer> effects	= new Vector<BimapEffer>();
	Bitmap btp;
	int moveAction;
	public EfferDraw(Context con,AnimView animView,Image img) {
		super(con);
		this.animView	= animView;
		ownImg	= img;
		init();
	}
	private long timeStarted	= 0;
	public void logic()
	{
		// Spawning pauses while more than ownImg.number particles are alive, and nothing spawns
		// without a loaded bitmap.
		if(effects.size()>ownImg.number||btp==null)
			return ;
		// These locals shadow the fields; y stays 0 when moveAction is 0, so falling particles
		// start at the top edge.
		float x,y	= 0;
		int cw	= AnimView.sw;
		int ch	= AnimView.sh;
		long time	= (Tools.systemTime()-timeStarted);
		// A particle spawns once more than ownImg.time has passed on Tools.systemTime since the
		// previous spawn.
		if(time>ownImg.time)
		{
			timeStarted	= Tools.systemTime();
			if(moveAction==0)
			{
				x	= Tools.getRendInt(cw, 10);
			}
			else
			{
				x	= Tools.getRendInt(cw, 10);
				y	= Tools.getRendInt(ch, 20);
			}
			float sca	= 0.5f+0.1f*Tools.getRendInt(5,0);
			float tosca	= 0.5f+0.1f*Tools.getRendInt(5,0);
			addEffer(x, y,sca,tosca);
		}
	}
	public void paint(Canvas c)
	{
		if(effects.size()>0)
		{
			// Walking backwards lets remove(i) take out an entry without skipping the next one.
			for(int i=effects.size()-1;i>=0;i--)
			{
				BimapEffer effer	= effects.elementAt(i);
				// A particle is dropped once it passes below the screen, or above it when it rises;
				// its scaled bitmap is recycled but the shared source bitmap is kept.
				if(effer.cury>AnimView.sh||effer.cury<-effer.scaledBitmap.getHeight()){
					effer.rescle();
					effects.remove(i);
				}else
			        effer.draw(c);
			}
		}
	}
	public void init()
	{
		src	= ownImg.src;
		moveAction	= ((Effers)ownImg).moveAction;
		setMirrol(ownImg.mirrorType);
		try {
			btp = Tools.getBitmap(animView,src);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// makeBitMap must run after loading because all particles scale this one shared bitmap;
		// without one no particle is made.
		if(btp!=null)
			btp	=makeBitMap(btp);
	    // Starting the clock here makes the first particle wait a full ownImg.time.
	    timeStarted	= Tools.systemTime();
	}
	public void addEffer(float x,float y,float scax,float toScax)
	{
		// Particles start at alpha 0 and fade in through draw; setScax must run before initBp,
		// which reads scax.
		BimapEffer effer	= new BimapEffer(btp,x,y,0);
		effer.setScax(scax,toScax);
		effer.initBp();
		effects.add(effer);
	}
	public void clear() {
		if(effects.size()>0)
		{
			for(int i=effects.size()-1;i>=0;i--)
			{
				BimapEffer effer	= effects.elementAt(i);
		        effer.clear();
			}
		}
		if(btp!=null){
			btp.recycle();
			btp	= null;
		}
		if(animSet!=null){
			animSet	= null;
		}
	}
	class BimapEffer
	{
		float scax		= 1;
		float scay		= 1;
		float sca		= 1;
		float  tosca 	= 1;
		float curx,cury;
		int alpa;
		float vx,vy;
		float rotate;
		boolean isLeft;
		int count;
		Bitmap scaledBitmap;
		private float[] array	= new float[20];
		public BimapEffer(Bitmap bp,float x,float y,int alpa)
		{
			this.bp	= bp;
			curx	= x;
			cury	= y;
			this.alpa	= alpa;
			isLeft	=(Tools.getRendInt(8)%2==0);
		}
		public void setLocation(float x,float y){
			curx	= x;
			cury	= y;
		}
		public void setScax(float s,float to)
		{
			sca	= s;
			if(s<0.1f)
				s	= 0.1f;
			tosca	= to;
			scay	= s;
			scax	= s;
		}
		public void rescle(){
			// Drops the reference to the shared source bitmap without recycling it, and recycles
			// only this particle's scaled copy.
			bp	= null;
			scaledBitmap.recycle();
		}
		public void clear()
		{
			if(bp!=null){
				bp.recycle();
				bp	= null;	
			}
			if(scaledBitmap!=null){
				scaledBitmap.recycle();
				scaledBitmap	= null;	
			}
		}
		public void setValues(float[] values)
		{
			for(int i=0;i<array.length;i++)
				array[i]	= values[i];
		}
		void initBp()
		{
			// The copy is scaled uniformly by scax. Speeds grow with rend: for rend 5, vy is 1.5
			// downward when moveAction is 0 and upward otherwise, and vx is 1.0 with isLeft or
			// -0.9 without it.
			int rend	= Tools.getRendInt(6,5);
			Matrix matrix = new Matrix();
			matrix.postScale(scax, scax); // 长和宽放大缩小的比例
			scaledBitmap = Bitmap.createBitmap(bp, 0, 0,bp.getWidth(), bp.getHeight(), matrix, true);
			 Canvas c = new Canvas(scaledBitmap);
				Paint paint = new Paint();
				c.drawBitmap(scaledBitmap, 0, 0, paint);
			if(moveAction==0)
			{
				vy		=  rend*0.3f;
			}
			else
			{
				vy		=  -rend*0.3f;
			}
			vx	= isLeft?0.2f*rend:-0.18f*rend;
		}
		Bitmap bp;
		public void draw(Canvas canvas) {
			// The angle moves 3 degrees per frame and resets to 0 past ±360; alpha climbs by 15
			// from 0 and snaps to 255 at 250 or above, so 240 goes to 255.
			if(rotate>=360||rotate<-360)
				rotate	= 0;
			else if(isLeft)
				rotate	-= 3;
			else
				rotate	+= 3;
			if(alpa<250)
				alpa	+= 15;
			else alpa	= 255;
				// Each frame adds the particle's velocity, minus half the x sensor reading, plus
				// half the y sensor reading, plus any touch push.
				cury	+= vy;
				curx	+= vx;
				curx	-=AnimView.sensorX/2f;
				 cury +=AnimView.sensorY/2f;
					curx+=(int)getTouchVxy(0);
				 cury +=(int)getTouchVxy(1);
				if(!scaledBitmap.isRecycled()&&scaledBitmap!=null){
					canvas.save();
					Paint paint	= new Paint();
					paint.setAlpha(alpa);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
					Matrix matrix = new Matrix();
					matrix.setTranslate(curx,cury);
						matrix.preRotate(rotate, scaledBitmap.getWidth()/2f, scaledBitmap.getHeight()/2f);
						canvas.drawBitmap(scaledBitmap,  matrix,paint);
					canvas.restore();
				}
		}
		boolean isMove;
		int getTouchVxy(int dex){
			int a	= 0;
			float dx;
			float bdx;
			// isMove latches once AnimView.touchCount reaches 9. While touched and latched, a
			// touch within 200 pixels on this axis pushes the particle (x: +8 when the touch is at
			// or left of it, else -10; y: +4 or -6). A farther touch clears the latch until the
			// count reaches 9 again.
			if(AnimView.touchCount>=9)
				isMove	= true;
			if(AnimView.touchCount>0&&isMove)
			{
				if(dex==0){
						dx	= AnimView.touchX-curx;
						bdx	= Math.abs(dx);
						if(bdx<=200){
							if(dx<=0)
								a	+= 8;
							else a	-= 10;
						}else{
							isMove	= false;
						}
				}else{
						dx	= AnimView.touchY-cury;
						bdx	= Math.abs(dx);
						if(bdx<=200){
							if(dx<=0)
								a	+=4;
							else a	-= 6;
						}else{
							isMove	= false;
						}
				}
			}
			return a;
		}
	}

}
