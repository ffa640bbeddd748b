/*
 * Dialog preference that previews a bitmap tinted by three sliders. The caller hands in the bitmap
 * with setImageView before the dialog opens. onBindDialogView shows the bitmap and makes this
 * object the listener of every slider. Each progress change stores that slider's value in
 * flowerColor_rgb and calls initBp, which redraws the preview with every color channel halved and
 * the stored values added as offsets.
 */
package org.jalmelio.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.melnovio.imagemainbug.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar1,seekBar2,seekBar3;
	private TextView textView1,textView2,textView3;
	private ImageView iv;
	Bitmap bp;
	int type;
	/**
	 * Holds the red, green and blue offsets, written by the sliders with ids 1, 2 and 3. When all
	 * three are zero, initBp shows the untinted bitmap.
	 */
	float [] flowerColor_rgb ={0,0,0};//今色彩
	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		System.out.println("SeekBarPreference===========");
		// The layout must contain iv_img, SeekBar01 to SeekBar03 and color_r, color_g and color_b,
		// because onBindDialogView looks all of them up.
		setDialogLayoutResource(R.layout.change);
		
	}
		
	@Override
	protected void onBindDialogView(View view) {
		System.out.println("onBindDialogView===========");
		super.onBindDialogView(view);	
		iv=view.findViewById(R.id.iv_img);
		// bp stays null until setImageView is called; in that case the preview keeps whatever
		// image the layout shows.
		if(bp!=null){
		iv.setImageBitmap(bp);
		}
		seekBar1=view.findViewById(R.id.SeekBar01);
		// Ids 1, 2 and 3 replace the layout ids. onProgressChanged maps them to red, green and
		// blue, so they must stay distinct and in this order.
		seekBar1.setId(1);
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2=view.findViewById(R.id.SeekBar02);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar2.setId(2);
		seekBar3=view.findViewById(R.id.SeekBar03);
		seekBar3.setId(3);
		seekBar3.setOnSeekBarChangeListener(this);
		textView1=view.findViewById(R.id.color_r);
		textView1.setText(R.string.red);
		textView2=view.findViewById(R.id.color_g);
		textView2.setText(R.string.green);
		textView3=view.findViewById(R.id.color_b);
		textView3.setText(R.string.blue);
		
	
	}
	
	public void setImageView(Bitmap b,int type) {
		bp = b;
		this.type = type;
	}

		  void initBp(){

			 // This is a 4x5 color matrix: each output channel is half of its input plus the
			 // offset in the fifth column, and alpha passes through unchanged.
			 float array[]={
					  0.5f,  0,  0,  0, 0,
					  0,  0.5f,  0,  0, 0,
					  0,  0,  0.5f,  0, 0,
					  0,  0,  0,  1, 0 
			 };
			  // For example, with the red slider at 100, a red value of 200 becomes 0.5*200+100 =
			  // 200, and a red value of 255 gives 227.5, which is clamped to the 0..255 range.
			  array[4]=flowerColor_rgb[0];
			  array[9]=flowerColor_rgb[1];
			  array[14]=flowerColor_rgb[2];
			 // With all offsets at zero the original bitmap is shown as it is, not at half
			 // brightness.
			 if(flowerColor_rgb[0]==0&&flowerColor_rgb[1]==0&&flowerColor_rgb[2]==0){
				 if(bp!=null){
					 iv.setImageBitmap(bp);
				 }
			 }else{
			 Bitmap tinted = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), null,
	 				true);
	 	    Canvas canvas = new Canvas(tinted);
	 	    Paint paint = new Paint();
	 	    paint.setColorFilter(null);
	 		// 设置色彩矩阵
	 	    ColorMatrix cm = new ColorMatrix();
	 		cm.set(array);
	 		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
	 		
	 		 paint.setColorFilter(colorFilter);

	 		// 画图像
	 		 canvas.drawBitmap(tinted, 0, 0, paint);
	 		if(tinted!=null){
	 			iv.setImageBitmap(tinted);
	 		 }
			 }
		   }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		System.out.println("onProgressChanged===========progress=="+progress);
		// The code dispatches on the ids set in onBindDialogView. Progress is stored as a raw
		// offset, so the offset range equals the slider maximum set by the layout.
		int resId =seekBar.getId();
		if (resId == 1) {
			flowerColor_rgb[0] = progress;//按色彩存progress值
		} else if (resId == 2) {
			flowerColor_rgb[1] = progress;
		} else if (resId == 3) {
			flowerColor_rgb[2] = progress;
		}
		// The preview is redrawn on every change, including programmatic ones, because fromUser is
		// ignored.
		initBp();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		System.out.println("onStartTrackingTouch===========");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		System.out.println("onStopTrackingTouch==========seekBar.id="+seekBar.getId());
		System.out.println(seekBar.getProgress());
	}
	
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	
		
	}
	
	

}
