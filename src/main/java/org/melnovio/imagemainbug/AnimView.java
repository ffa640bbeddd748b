/*
 * Renders an XML-described animated wallpaper on a SurfaceView and reacts to touches and the
 * accelerometer. When the surface appears, create fixes the 480x800 design size and scale factors,
 * then starts a loader thread and a render thread. The loader parses the XML into Image elements,
 * wraps each in a Draw subclass chosen by its type and resets the non-touch ones. The render
 * thread paints every frame; it shows only the background bitmap until isLoad is set, then draws
 * the Draw list into a design-size buffer and stretches it to the screen. Touch handlers and the
 * render loop share drawVector, the static touch and sensor fields and each element's play state;
 * surfaceDestroyed stops the loop and waits for it to free everything.
 */
package org.melnovio.imagemainbug;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jalmelio.draw.Draw;
import org.jalmelio.draw.EfferDraw;
import org.jalmelio.draw.FramesDraw;
import org.jalmelio.draw.GifDraw;
import org.jalmelio.draw.ImageDraw;
import org.jalmelio.draw.PicturesDraw;
import org.jalmelio.elments.Image;
import org.jalmelio.elments.Wallpaper;
import org.jalmelio.xml.XmlDemoTools;

public class AnimView extends SurfaceView implements
		SensorEventListener, SurfaceHolder.Callback, Runnable {

	/**
	 * Frame period in milliseconds; loadResource replaces it with the wallpaper's frameTime when
	 * positive and forces values below 15 back to 100, so 10 becomes 100.
	 */
	public static int TIME_IN_FRAME = 100;
	private float xOffsetStep;
	private float xOffset;
	private int x = 0;
	private int xPixelOffset;
	private int fontColor = Color.WHITE;
	/**
	 * Static, so the design size and scales are shared by every instance of the view.
	 */
	public static int sw, sh, offx, moveX, moveY;
	/**
	 * View size divided by design size, e.g. a 1080x1920 view gives 2.25 and 2.4.
	 */
	public static float scalex, scaley;
	public static float touchX, touchY, sensorX, sensorY;
	/**
	 * Set to 10 on finger down and lowered once per rendered frame, so it counts down over ten
	 * frames.
	 */
	public static int touchCount;
	long lastKeyTime;
	private Vector<Draw> drawVector;
	boolean isLoad;
	public Bitmap db = null;
	private Bitmap mBufferBitmap = null;
	private Canvas mBufferCanvas = null;
	SensorManager sensorManager;
	/**
	 * pathx..pathtoY bound where a drag may go; oldx/oldy hold the last accepted touch point, from
	 * which drag deltas are measured.
	 */
	public int pathx, pathtoX, pathy, pathtoY, oldx, oldy;
	public boolean moveDraw, touchDraw, releaseDraw, isClickMusic;
	private static boolean isHave = true;
	Wallpaper wallpapers;
	Thread mThread;
	Thread resThread = null;
	/**
	 * Volatile because clear writes it on the UI thread while the render thread polls it.
	 */
	volatile boolean mIsRunning;
	Canvas mCanvas;
	SurfaceHolder mSurfaceHolder;
	private Draw currentDraw;
	Context context;
	public Resources resApk = null;

	/**
	 * Resources come from this app; registering as the holder callback makes create run once the
	 * surface exists.
	 */
	public AnimView(Context context) {
		super(context);
		this.context = context;
		createRes();
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setListener();
	}

	public AnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		createRes();
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setListener();
	}

	/**
	 * Takes resources from the named package through Tools instead of this app; with an empty name
	 * resApk stays null, and create then starts no threads.
	 */
	public AnimView(Context context, String uninApkName) {
		super(context);
		this.context = context;
		if (resApk == null && uninApkName != null && !uninApkName.equals("")) {
			resApk = Tools.getUninstallAPKResources(context, uninApkName);
		}
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setListener();
	}

	/**
	 * onLongClick returns true, consuming long clicks; the touch listener returns false, leaving
	 * each event to the view's own handling as well.
	 */
	public void setListener() {
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				int action = ev.getAction();

				float x = ev.getX();
				float y = ev.getY();

				// Touch coordinates are mapped back into the 480x800 design space by the drawing's
				// rule: one scale, the larger of the two, after the centring shift; a zero scale
				// (before create runs) leaves them unscaled.
				float scale = Math.max(scalex, scaley);
				if (scale != 0) {
					// Worked case: a 1080-wide view with scale 2.4 shifts by (1080-1152)/2 = -36,
					// so a touch at x 540 maps to (540+36)/2.4 = 240, the design centre.
					x = (x - (getWidth() - (int) (sw * scale)) / 2) / scale;
					y = y / scale;
				}

				switch (action) {

				case MotionEvent.ACTION_DOWN: {
					releaseDraw = false;
					touchX = x;
					touchY = y;
					touchCount = 10;
					oldx = (int) x;
					oldy = (int) y;
					// Touch_xy elements are moved to the finger first, so the hit test that
					// follows sees their new positions.
					clickElementsDraw(touchX - offx, touchY);
					elementsDraw(touchX - offx, touchY);
					break;
				}
				case MotionEvent.ACTION_UP: {
					moveDraw = false;
					touchDraw = false;
					releaseDraw = true;
					// Music started by a click element keeps playing after the finger lifts.
					if (!isClickMusic) {
						Sounds.stopMusic();
					}
					closeAnimation();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					moveDraw((int) x, (int) y);
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * One drag step: runs only after elementsDraw grabbed a Toch_Move element that is not running
	 * a position animation, and at most once per 2 × TIME_IN_FRAME ms (200 ms by default).
	 */
	public void moveDraw(int x, int y) {
		if (!moveDraw) {
			return;
		}
		if (currentDraw == null) {
			return;
		}
		if (currentDraw.isPositionRun()) {
			return;
		}
		long spendKeyTime = System.currentTimeMillis();
		if (spendKeyTime - lastKeyTime < TIME_IN_FRAME * 2) {
			return;
		}
		lastKeyTime = spendKeyTime;
		int x1 = 0;
		int y1 = 0;
		// A 0/0 bound pair disables that axis, leaving its delta at 0; a point outside set bounds
		// returns before oldx/oldy change, so the next delta is still measured from the last
		// accepted point.
		if (pathx != 0 || pathtoX != 0) {
			x1 = x - oldx;
			if (x > pathtoX || x < pathx) {
				return;
			}
		}
		if (pathy != 0 || pathtoY != 0) {
			y1 = y - oldy;
			if (y > pathtoY || y < pathy) {
				return;
			}
		}
		oldx = x;
		oldy = y;
		if (drawVector == null || drawVector.size() <= 0) {
			return;
		}
		// movestate 1 moves only x, 2 only y, 3 both; any other value leaves the element where it
		// is, but the saved points rx/ry, mrx/mry and frx/fry are still refreshed.
		for (int i = drawVector.size() - 1; i >= 0; i--) {
			// Every element, not just the grabbed one, takes the delta according to its own
			// movestate.
			Draw dw = drawVector.elementAt(i);
			if (dw.ownImg.movestate == Image.Move_x) {
				dw.x += x1;
			} else if (dw.ownImg.movestate == Image.Move_y) {
				dw.y += y1;
			} else if (dw.ownImg.movestate == Image.Move_xy) {
				dw.x += x1;
				dw.y += y1;
			}
			dw.rx = dw.x;
			dw.ry = dw.y;

			if (dw.ownImg.mask != null) {
				if (dw.ownImg.mask.movestate == Image.Move_x) {
					dw.mx += x1;
				} else if (dw.ownImg.mask.movestate == Image.Move_y) {
					dw.my += y1;
				} else if (dw.ownImg.mask.movestate == Image.Move_xy) {
					dw.mx += x1;
					dw.my += y1;
				}
				dw.mrx = dw.mx;
				dw.mry = dw.my;
			}
			if (dw.ownImg.fontmask != null) {
				if (dw.ownImg.fontmask.movestate == Image.Move_x) {
					dw.fx += x1;
				} else if (dw.ownImg.fontmask.movestate == Image.Move_y) {
					dw.fy += y1;
				} else if (dw.ownImg.fontmask.movestate == Image.Move_xy) {
					dw.fx += x1;
					dw.fy += y1;
				}
				dw.frx = dw.fx;
				dw.fry = dw.fy;
			}
		}
	}

	// 获取apk 运行资源。
	public Resources getApkResource() {
		// Also records this app's package name in Tools.
		resApk = context.getResources();
		Tools.packageName = context.getPackageName();
		return resApk;
	}

	public void createRes() {
		if (resApk == null) {
			resApk = getApkResource();
			if (resApk == null) {
				isHave = false;
			}
		}
	}

	/**
	 * Runs on the loader thread: the XML must be parsed before loadResource builds the Draw list
	 * from it; the accelerometer is registered last.
	 */
	public void init() {
		loadXML(resApk);
		loadResource();
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void initBg() {
		try {
			if (db == null) {
				db = Tools.getBitmap(this, "default_lock_wallpaper");
			}
		}

		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stretches the background over the whole canvas without keeping its aspect ratio.
	 */
	public void drawBg(Canvas canvas) {
		if (db != null) {
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			Tools.drawImage(canvas, db, 0, 0, width, height);
		}
	}

	/**
	 * isLoad is set only after beginAnimation, so the render loop keeps showing the background
	 * until the Draw list is complete and reset.
	 */
	public void createResThread() {
		resThread = new Thread(new Runnable() {
			public void run() {
				init();
				beginAnimation();
				isLoad = true;
			}
		});
		resThread.start();
	}

	public void Draw() {

	}

	/**
	 * Each pass locks the canvas, draws and posts, then spins with yield until TIME_IN_FRAME ms
	 * have passed since the pass began; a 30 ms frame waits 70 ms more at the default.
	 */
	public void run() {

		while (mIsRunning) {
			long startTime = System.currentTimeMillis();
			synchronized (mSurfaceHolder) {
				mCanvas = mSurfaceHolder.lockCanvas();
				if (mCanvas != null) {
					// Counts down only on frames where a canvas was obtained.
					if (touchCount > 0) {
						touchCount--;
					}
					// 双缓冲准备
					// 先画到另分画布中
					drawVetor(mCanvas);
					// 释放canvas,放入surfaceView中
					mSurfaceHolder.unlockCanvasAndPost(mCanvas);
				}
			}
			// 计算消耗的时间

			long endTime = System.currentTimeMillis();
			int diffTime = (int) (endTime - startTime);
			// 确保睡眠0~timeInFrame毫秒之间
			while (diffTime < TIME_IN_FRAME) {
				diffTime = (int) (System.currentTimeMillis() - startTime);
				// 如果每秒刷新次数少，则这里会占用性能
				// 所以在此调用这个方法，让其他必要的线程执行
				Thread.yield();
			}
		}
		if (mIsRunning == false) {
			System.out.println("clearAll=========");
			// Resources are freed on the render thread itself, so the join in clear returns only
			// after they are released.
			clearAll();
			mThread = null;
			resThread = null;
		}
	}

	// 释放数据
	public void clearAll() {
		if (isClickMusic) {
			Sounds.stopMusic();
			isClickMusic = false;
		}
		if (mBufferBitmap != null) {
			mBufferBitmap.recycle();
			mBufferBitmap = null;
			mBufferCanvas = null;
		}
		if (db != null) {
			db.recycle();
			db = null;
		}
		if (drawVector != null && drawVector.size() > 0) {
			for (int i = drawVector.size() - 1; i >= 0; i--) {
				Draw dw = drawVector.elementAt(i);
				dw.clear();
			}
			drawVector.clear();
		}

		if (wallpapers == null) {
			return;
		}
		List<Image> images = wallpapers.getImages();
		if (images != null && images.size() > 0) {

			for (int i = 0; i < images.size(); i++) {
				Image im = images.get(i);
				if (im != null) {
					im.clear();
				}
			}
			images.clear();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Stores the accelerometer's x and y readings in the shared static fields.
		float values[] = event.values;
		sensorX = values[0];
		sensorY = values[1];
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		create();
	}

	/**
	 * isLoad is reset so the background shows while loading; setting mIsRunning before starting
	 * the render thread keeps its loop from exiting at once, and the check prevents a second pair
	 * of threads.
	 */
	public void create() {
		sw = 480;
		// Set before the loader starts, so loadResource keeps 480x800 instead of taking the
		// wallpaper's size.
		sh = 800;

		scalex = (float) getWidth() / sw;
		scaley = (float) getHeight() / sh;

		isLoad = false;
		if (resApk != null) {

			initBg();
			if (!mIsRunning) {
				createResThread();
				mIsRunning = true;

				mThread = new Thread(this);
				mThread.start();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// Blocks until the render thread has finished clearAll.
		clear();

	}

	/**
	 * Stops the render loop and waits until its thread has released everything, so a new
	 * surface starts only one thread and a touch never meets a half-cleared list.
	 */
	public void clear() {
		if (mIsRunning) {
			mIsRunning = false;
		}
		Thread render = mThread;
		if (render != null) {
			try {
				render.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void loadXML(Resources resApk) {
		XmlDemoTools tools = new XmlDemoTools();
		try {
			// Any Throwable is caught and printed; wallpapers then keeps its earlier value, and if
			// that is null loadResource builds nothing.
			wallpapers = tools.testSAXService(context, resApk);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public int getFontColor() {
		return fontColor;
	}

	/**
	 * Static check that the theme path exists on storage; it updates the shared isHave flag.
	 */
	public static boolean isHaveRes(Context mContext) {
		String path = Tools.getThemePath(mContext);
		if (path != null && !path.equals("")) {
			isHave = Tools.isHavePathInSdk(path);
		} else {
			isHave = false;
		}
		return isHave;
	}

	/**
	 * Builds a fresh drawVector; images of an unknown type are skipped, and a press image gets its
	 * own Draw attached to its owner.
	 */
	public void loadResource() {
		if (wallpapers != null) {
			// 获取传递过来的分辩率，目前的分辩率为480*800。
			if (sw == 0) {
				sw = wallpapers.getSw();
			}
			if (sh == 0) {
				sh = wallpapers.getSh();
			}
			if (wallpapers.fontColor != -1) {
				fontColor = wallpapers.fontColor;
			}
			if (wallpapers.frameTime > 0) {
				TIME_IN_FRAME = wallpapers.frameTime;
			}
			if (TIME_IN_FRAME < 15) {
				TIME_IN_FRAME = 100;
			}
			pathx = wallpapers.pathx;
			pathy = wallpapers.pathy;
			pathtoX = wallpapers.pathEndX;
			pathtoY = wallpapers.pathEndY;
			List<Image> images = wallpapers.getImages();
			if (images != null && images.size() > 0) {
				drawVector = new Vector<Draw>();
				for (int i = 0; i < images.size(); i++) {
					Image im = images.get(i);
					Draw dw = createDraw(im);
					if (dw != null) {
						if (im.pressImage != null) {
							dw.pressDraw = createDraw(im.pressImage);
						}
						drawVector.add(dw);
					}
				}
			}
		}
	}

	/**
	 * Background and plain image types both use ImageDraw; any other unmatched type yields null.
	 */
	private Draw createDraw(Image im) {
		Draw pdw = null;
		if (im.type == Image.Type_BackGround) {
			pdw = new ImageDraw(context, this, im);
		} else if (im.type == Image.Type_Frames) {
			pdw = new FramesDraw(context, this, im);
		} else if (im.type == Image.Type_Images) {
			pdw = new ImageDraw(context, this, im);
		} else if (im.type == Image.Type_Effer) {
			pdw = new EfferDraw(context, this, im);
		} else if (im.type == Image.Type_Picture) {
			pdw = new PicturesDraw(context, this, im);
		} else if (im.type == Image.Type_GIF) {
			pdw = new GifDraw(context, this, im);
		}
		return pdw;
	}

	/**
	 * Touch elements are left unreset; they start only when touched.
	 */
	public void beginAnimation() {
		if (drawVector == null || drawVector.size() <= 0) {
			return;
		}
		for (int i = drawVector.size() - 1; i >= 0; i--) {
			Draw dw = drawVector.elementAt(i);
			if (!dw.ownImg.touch) {
				dw.reset();
			}
		}
	}

	public void closeAnimation() {
		if (drawVector == null || drawVector.size() <= 0) {
			return;
		}
		for (int i = drawVector.size() - 1; i >= 0; i--) {
			Draw dw = drawVector.elementAt(i);
			if (dw.ownImg.touch || dw.ownImg.touchAinmation) {
				dw.reset();
			}
			// Release animations restart only on finger up, since releaseDraw is set in ACTION_UP.
			if (releaseDraw && dw.ownImg.releaseAinmation) {
				dw.reset();
				dw.beginReleasAnimation();
			}
		}
	}

	public void clickElementsDraw(float touchX, float touchY) {
		if (drawVector == null || drawVector.size() <= 0) {
			return;
		}
		for (int i = drawVector.size() - 1; i >= 0; i--) {
			Draw dw = drawVector.elementAt(i);
			if (dw.ownImg.movestate == Image.Touch_xy) {
				// Size defaults to 80, so a zero-size element touched at (200,300) is placed at
				// (160,260).
				int orw = dw.ownImg.w <= 0 ? 80 : dw.ownImg.w;
				int orh = dw.ownImg.h <= 0 ? 80 : dw.ownImg.h;
				dw.x = touchX - orw / 2;
				dw.y = touchY - orh / 2;
				dw.ownImg.x = (int) dw.x;
				dw.ownImg.y = (int) dw.y;
			}
			if (dw.ownImg.click) {
				isClickMusic = false;
				if (dw.ownImg.strSound != null) {
					Sounds.stopMusic();
				}
				dw.resctClick();
			}
		}
	}

	/**
	 * Scans from last to first, the reverse of paint order, so the topmost element wins; each hit
	 * case returns, while a Toch_none hit without a press image does not stop the scan.
	 */
	public void elementsDraw(float touchX, float touchY) {
		if (drawVector == null || drawVector.size() <= 0) {
			return;
		}
		touchDraw = true;
		for (int i = drawVector.size() - 1; i >= 0; i--) {
			Draw dw = drawVector.elementAt(i);
			// A background with Toch_none is never hit-tested; touching anywhere only plays its
			// sound.
			if (dw.ownImg.type == Image.Type_BackGround
					&& dw.ownImg.tochType == Image.Toch_none) {
				if (dw.ownImg.strSound != null) {
					Sounds.playMusic(this, dw.ownImg.strSound);
					if (dw.ownImg.click) {
						isClickMusic = true;
					}
				}
			} else {
				if (dw.ownImg.touch || dw.ownImg.touchAinmation) {
					dw.reset();
				}
				// Reset for each tested element, so a drag starts only when the hit element is
				// Toch_Move.
				currentDraw = null;
				float orx = dw.x;
				float ory = dw.y;

				int orw = dw.ownImg.w <= 0 ? 100 : dw.ownImg.w;
				int orh = dw.ownImg.h <= 0 ? 100 : dw.ownImg.h;
				if (touchX > orx && touchX < (orw + orx) && touchY > ory
						&& touchY < (orh + ory)) {

					if (dw.ownImg.tochType == Image.Toch_none) {
						if (dw.ownImg.click && dw.ownImg.strSound != null) {
							Sounds.playMusic(this, dw.ownImg.strSound);
							isClickMusic = true;
						}
						if (dw.pressDraw != null) {
							dw.playState = Draw.PlayPress;
							int orw1 = dw.pressDraw.ownImg.w <= 0 ? 60
									: dw.pressDraw.ownImg.w;
							int orh1 = dw.pressDraw.ownImg.h <= 0 ? 60
									: dw.pressDraw.ownImg.h;
							dw.pressDraw.reset();
							// Centres the press image on the element: with x 50, width 100 and
							// press width 60, it lands at 50+50-30 = 70.
							dw.pressDraw.x = orw / 2 + orx - orw1 / 2;
							dw.pressDraw.y = orh / 2 + ory - orh1 / 2;
							return;
						}
					}
					// Toch_able and Toch_Ing act as a toggle: the first tap stops the element and
					// plays its sound, the next resumes playing and stops the sound.
					if (dw.ownImg.tochType == Image.Toch_able) {
						dw.ownImg.tochType = Image.Toch_Ing;
						dw.playState = Draw.Stoping;
						if (dw.pressDraw != null) {
							int orw1 = dw.pressDraw.ownImg.w <= 0 ? 60
									: dw.pressDraw.ownImg.w;
							int orh1 = dw.pressDraw.ownImg.h <= 0 ? 60
									: dw.pressDraw.ownImg.h;
							dw.playState = Draw.PlayPress;
							dw.pressDraw.reset();
							dw.pressDraw.x = orw / 2 + orx - orw1 / 2;
							dw.pressDraw.y = orh / 2 + ory - orh1 / 2;
						}
						if (dw.ownImg.strSound != null) {
							Sounds.playMusic(this, dw.ownImg.strSound);
							if (dw.ownImg.click) {
								isClickMusic = true;
							}
						}
						return;
					}
					if (dw.ownImg.tochType == Image.Toch_Ing) {
						dw.ownImg.tochType = Image.Toch_able;
						dw.playState = Draw.Playing;
						dw.reset();
						if (dw.ownImg.strSound != null) {
							Sounds.stopMusic();
						}
						return;
					}

					if (dw.ownImg.tochType == Image.Toch_Move) {
						if (!dw.isPositionRun()) {
							currentDraw = dw;
							moveDraw = true;
						}
						return;
					}

				}
			}
		}

	}

	/**
	 * Uses the offscreen buffer whenever the canvas size differs from the design size; elements
	 * paint in list order, so later ones lie on top.
	 */
	private void drawVetor(Canvas c) {
		if (!isLoad) {
			drawBg(c);
			return;
		}
		if (drawVector == null || drawVector.size() <= 0) {
			return;
		}
		boolean isScale = true;
		int width = c.getWidth();
		int height = c.getHeight();
		if (width == sw && height == sh) {
			isScale = false;
		}
		if (isScale) {
			if (mBufferBitmap == null) {
				mBufferBitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
			}
			if (mBufferCanvas == null) {
				mBufferCanvas = new Canvas();
				mBufferCanvas.setBitmap(mBufferBitmap);
			}
		}
		savePoint();
		for (int i = 0; i < drawVector.size(); i++) {
			Draw dw = drawVector.elementAt(i);
			if (dw == null) {
				continue;
			}
			// Touch-only elements appear only while a finger is down, and click elements only
			// while their click flag is set.
			if (dw.ownImg.touch && !touchDraw) {
				continue;
			}
			if (dw.ownImg.click && !dw.click) {
				continue;
			}
			if (isScale) {
				drawDraw(mBufferCanvas, dw);
			} else {
				drawDraw(c, dw);
			}
		}
		// The larger scale wins; with a 1080x1920 canvas, scale 2.4 gives width 1152 and offset
		// (1080-1152)/2 = -36, centring the overflow; if scalex is larger, the height grows and
		// the image stays top-aligned.
		if (isScale && mBufferBitmap != null) {
			float scale = scalex;
			int w = width;
			int h = height;
			int offx = 0;
			if (scalex < scaley) {
				scale = scaley;
				w = (int) (sw * scale);
				offx = (width - w) / 2;
			} else if (scalex > scaley) {
				h = (int) (sh * scale);
			}
			Tools.drawImage(c, mBufferBitmap, offx, 0, w, h);

		}
	}

	/**
	 * Has no null check, so callers must make sure drawVector exists.
	 */
	public void savePoint() {
		for (int i = 0; i < drawVector.size(); i++) {
			Draw dw = drawVector.elementAt(i);
			dw.savePoint();
		}
	}

	/**
	 * While an element is in PlayPress its press Draw animates instead, and the element is
	 * re-centred on it, e.g. a press width of 60 and an element width of 100 give x = pressX - 20;
	 * once the press Draw stops, both return to Playing.
	 */
	public void drawDraw(Canvas c, Draw dw) {
		if (dw.pressDraw != null && dw.playState == Draw.PlayPress) {
			dw.pressDraw.logic();
			dw.pressDraw.paint(c);
			int orw = dw.pressDraw.ownImg.w <= 0 ? 80 : dw.pressDraw.ownImg.w;
			int orh = dw.pressDraw.ownImg.h <= 0 ? 80 : dw.pressDraw.ownImg.h;
			int orw1 = dw.ownImg.w <= 0 ? 80 : dw.ownImg.w;
			int orh1 = dw.ownImg.h <= 0 ? 80 : dw.ownImg.h;
			dw.x = dw.pressDraw.x + orw / 2 - orw1 / 2;
			dw.y = dw.pressDraw.y + orh / 2 - orh1 / 2;
			if (dw.pressDraw.playState == Draw.Stoping) {
				dw.playState = Draw.Playing;
				dw.pressDraw.playState = Draw.Playing;
			}
		} else {
			dw.logic();
			dw.paint(c);
		}
	}

	/**
	 * Returns the first element with the id, or null when none matches.
	 */
	public Draw getDraw(int id) {
		Draw result = null;
		if (drawVector == null || drawVector.size() <= 0) {
			return result;
		}
		for (int i = 0; i < drawVector.size(); i++) {
			Draw dw = drawVector.elementAt(i);
			if (id == dw.getId()) {
				result = dw;
				break;
			}
		}
		return result;
	}

}
