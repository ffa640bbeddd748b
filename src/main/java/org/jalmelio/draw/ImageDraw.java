/*
 * Draws one static bitmap for an Image element, which can be clipped by a mask bitmap and covered
 * by an overlay bitmap held in forntBit. init loads the main bitmap, or reuses animView.db for a
 * background element, and then loads the mask and overlay when the element has them. paint chooses
 * the fixed or moving positions. It draws either straight to the canvas or, when a mask exists,
 * through drawMask, which composes image, mask and overlay in the reused output buffer. clear
 * recycles the bitmaps and drops the element.
 */
package org.jalmelio.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import java.io.IOException;

import org.melnovio.imagemainbug.AnimView;
import org.melnovio.imagemainbug.Tools;
import org.jalmelio.elments.Image;

public class ImageDraw extends Draw{
	/**
	 * DST_IN keeps destination pixels only where the source is opaque, scaled by the source alpha,
	 * so drawing the mask over the image cuts the image to the mask's shape.
	 */
	private static final Xfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	Bitmap btp,output;
	public ImageDraw(Context con, AnimView animView, Image img){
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
		setMirrol(ownImg.mirrorType);
		src=ownImg.src;
		if(src==null){
		  // With no src, the element names another draw through copy, which must be an ImageDraw
		  // for the cast to succeed.
		  ImageDraw idw= (ImageDraw) animView.getDraw(ownImg.copy);
		  src=idw.ownImg.src;
		}
		if(ownImg.type==Image.Type_BackGround&&animView.db!=null)
			btp=animView.db;
		else{
			try {
				btp=Tools.getBitmap(animView, src);
			} catch (IOException e) {
				e.printStackTrace();
			}
			btp=makeBitMap(btp);
		}
		if(ownImg.mask!=null){
			initMask();
		}
		if(ownImg.fontmask!=null){
			initFontMask();
		}
	}
	
	public void initFontMask(){
		fx=ownImg.fontmask.x;
		fy=ownImg.fontmask.y;
		if(ownImg.fontmask.src!=null){
			try {
				forntBit =Tools.getBitmap(animView, ownImg.fontmask.src);
				} catch (IOException e) {
				e.printStackTrace();
				}
				forntBit=makeBitMap(forntBit, ownImg.fontmask);
			}
	}
	
	public void initMask(){
		mx=ownImg.mask.x;
		my=ownImg.mask.y;
		if(ownImg.mask.src!=null){
			try {
				maskbtp=Tools.getBitmap(animView, ownImg.mask.src);
			} catch (IOException e) {
				e.printStackTrace();
			}
			maskbtp=makeBitMap(maskbtp,ownImg.mask);
		}
	}

	@Override
	public void logic() {	
		super.logic();
	}

	@Override
	public void paint(Canvas canvas) {	
		// The starting positions are copied so that moving elements can swap in px, py, pmx, pmy,
		// pfx and pfy, fields this class does not set.
		float bx=x,by=y;int bmx=mx,bmy=my,bfx=fx,bfy=fy;
		if(ownImg!=null){
			if(ownImg.movestate!=Image.Move_none){
				bx=px;
				by=py;
			}
			if(ownImg.mask!=null&&ownImg.mask.movestate!=Image.Move_none){
				bmx=pmx;
				bmy=pmy;
			}
			if(ownImg.fontmask!=null&&ownImg.fontmask.movestate!=Image.Move_none){
				bfx=pfx;
				bfy=pfy;
			}
		}
		if(btp==null||canvas==null)return;
		canvas.save();
		Paint paint=new Paint();
		if(playAnimation){
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			 Matrix matrix = new Matrix();  //将矩阵移动到指定位置再做控制
			 // preRotate is applied before this translation, so the bitmap turns about its own
			 // centre and is then moved to its screen position.
			 matrix.setTranslate(AnimView.offx+bx, by);
			 if(isScale&&anim_scaleW!=0&&anim_scaleH!=0){//缩放 
				if(isAlpa&&anim_alpa>=0){
					// Alpha 0 draws nothing; the saved canvas state is restored before returning.
					paint.setAlpha(anim_alpa);if(anim_alpa==0){canvas.restore();return;}
				}
				 // A scaled copy is made each frame and recycled after drawing, so the stored
				 // bitmap keeps its size.
				 Bitmap btp1=Tools.creatBitmap(btp, anim_scaleW, anim_scaleH);  
				 if(isRotation){//旋转
					matrix.preRotate(anim_angle, btp1.getWidth()/2.0f,btp1.getHeight()/2.0f);
				 }
				 if(maskbtp!=null){
					drawMask(canvas,btp1,maskbtp,bx+AnimView.offx,by,bmx,bmy,matrix, paint);
				 }
				 else{//无遮罩
					 canvas.drawBitmap(btp1, matrix, paint); 
					 // The overlay is drawn at its own coordinates, without the offx shift or the
					 // matrix.
					 if(forntBit!=null)
						 canvas.drawBitmap(forntBit,bfx,bfy, paint);
				 }		 
			     btp1.recycle();   
			 }else{
					if(isRotation)
						matrix.preRotate(anim_angle, btp.getWidth()/2.0f,btp.getHeight()/2.0f);
					if(isAlpa&&anim_alpa>=0){
						paint.setAlpha(anim_alpa);
						if(anim_alpa==0){canvas.restore();return;}
					}
					if(maskbtp!=null){
						drawMask(canvas,btp,maskbtp,bx+AnimView.offx,by,bmx,bmy,matrix, paint);
					}
					else{
						 canvas.drawBitmap(btp, matrix, paint); 
						 if(forntBit!=null)
							 canvas.drawBitmap(forntBit,bfx,bfy, paint);
					}			
			 }
		}else{
			if(maskbtp!=null){
				drawMask(canvas,btp,maskbtp,bx+AnimView.offx,by,bmx,bmy,null, paint);
			}else{
				canvas.drawBitmap(btp,bx+AnimView.offx,by,paint);
				if(forntBit!=null)
					canvas.drawBitmap(forntBit,bfx,bfy, paint);
			}
		}
		canvas.restore();
	}
	public void drawMask(Canvas canvas,Bitmap bitmap,Bitmap maskbtp,float bx,float by, int mx,int my,Matrix matrix, Paint paint){
		int frx=fx,fry=fy;
		if(ownImg.fontmask!=null&&ownImg.fontmask.movestate!=Image.Move_none){
			frx=pfx;fry=pfy;
		}
		int w=bitmap.getWidth(),h=bitmap.getHeight();
		// The buffer has the bitmap's size, made again when that size changes, and is cleared each
		// frame; it is shifted by bx, by so the bitmap lands at its corner and the masks, which
		// hold screen positions, keep theirs.
		if(output==null||output.getWidth()!=w||output.getHeight()!=h)
			output = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas();
		if(output!=null)
			c.setBitmap(output);
		output.eraseColor(0);
		c.save();
		c.translate(-bx,-by);
		if(bitmap!=null){
			if(matrix!=null)
				c.drawBitmap(bitmap, matrix, paint);
			else
				c.drawBitmap(bitmap, bx, by, paint);
		}
		// The same Paint is used for the mask, the overlay and the final screen draw. The mode is
		// therefore cleared after the mask, or the overlay and the buffer would also be composed
		// with DST_IN.
		paint.setXfermode(MASK_MODE);
		if(maskbtp!=null)
			c.drawBitmap(maskbtp, mx, my, paint);
		paint.setXfermode(null);	
		if(forntBit!=null)
			c.drawBitmap(forntBit,frx,fry, paint);
	    c.restore();
		// The buffer goes back at bx, by, the corner its translate assumed.
		canvas.drawBitmap(output,bx,by, paint);
	}
	
	/**
	 * Builds a new buffer the size of bitmap and draws the bitmap by matrix, or at x plus offx and
	 * y. It then cuts the result with maskbtp at mx, my using DST_IN and returns the new bitmap.
	 */
	public Bitmap getMaskBitmap(Bitmap bitmap,Matrix matrix, Paint paint) { 
			 Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888); 
		  Canvas canvas = new Canvas(output); 
		  if(matrix!=null)
			  canvas.drawBitmap(bitmap, matrix, paint);
		  else
			  canvas.drawBitmap(bitmap, x+AnimView.offx, y, paint);
		  paint.setXfermode(MASK_MODE); 
		  canvas.drawBitmap(maskbtp, mx, my, paint);
		  paint.setXfermode(null);   
		  return output; 
		}

	@Override
	public void clear() {
		if(btp!=null){
			btp.recycle();
			btp=null;
		}
		
		if(maskbtp!=null){
			maskbtp.recycle();
			maskbtp=null;
		}
		if(forntBit!=null){
			forntBit.recycle();
			forntBit=null;
		}
		if(output!=null){
			output.recycle();
			output=null;
		}
		// The element is cleared and dropped; a later paint call then returns early because btp is
		// null.
		if(ownImg!=null){
			ownImg.clear();
			ownImg=null;
		}
		if(animSet!=null)
			animSet=null;
		
	}

}
