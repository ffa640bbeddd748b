/*
 * Holds the parsed attributes of one display element together with its animations. The setters
 * take strings, so values can be copied straight from text attributes. The numeric setters parse
 * with Integer.parseInt or Long.parseLong and skip null, so a missing attribute leaves the field
 * at its default (0, or -1 for copy), while non-numeric text throws NumberFormatException.
 * Animations are non-static inner classes. addAnimation, addTouchAnimation and addReleaseAnimation
 * sort them by their type code into thirteen vectors, which the getters expose directly and clear
 * empties.
 */
package org.jalmelio.elments;

import java.util.Vector;

/**
 * Shared base of all the elements.
 */
public abstract class Image {

	/**
	 * Type codes 1 to 6 kept in type; the field defaults to 0, which matches none of them, until a
	 * constructor or setType assigns one.
	 */
	public static final byte Type_BackGround = 1;

	public static final byte Type_Images = 2;

	public static final byte Type_Frames = 3;

	public static final byte Type_Effer = 4;

	public static final byte Type_Picture = 5;

	public static final byte Type_GIF = 6;
	
	/**
	 * Element state values; Animation declares its own constants with the same numbers, and those
	 * shadow these inside the inner classes.
	 */
	public static final byte NomalState = 0;

	public static final byte PressState = 1;
	// movestate
	public static final byte Move_none = 0;// 一个点移动，多个触摸点也无效

	public static final byte Move_xy = 3;// 触摸点为圆心移动，，不超出屏幕范围

	/**
	 * Move_x and Move_y are 1 and 2, so Move_xy equals their bitwise OR; setMoveState stores such
	 * values in movestate but accepts any int.
	 */
	public static final byte Move_x = 1;
	public static final byte Move_y = 2;

	// 图片镜像
	public static final byte Mirr_X = 1;
	/**
	 * Mirr_XY likewise equals Mirr_X | Mirr_Y; mirrorType is filled from setMirrorType.
	 */
	public static final byte Mirr_Y = 2;
	public static final byte Mirr_XY = 3;

	public static final byte Touch_xy = 4; // touch_able 下的 移动时进行的响应

	// 碰撞检测后的路径,循环的只能绕圆

	public static final byte Path_Again = 2;
	// 锁定方向,x,y的方向一直,只能横向竖向移动

	public static final byte Path_Lock = 1;
	// 绕圆移动 或者，之前路径

	public static final byte Path_Around = 0;
	// 自由移动

	public static final byte Path_Freedom = 3;

	/**
	 * Toch_ values 0 to 3 are codes for tochType, which setTochType parses without checking the
	 * range.
	 */
	public static final byte Toch_Ing = 2;
	// 触摸点连线上的碰撞检测生效
	public static final byte Toch_Move = 3;
	// 触摸点触碰检测生效
	public static final byte Toch_none = 0;
	// 触摸点可以触发动画
	public static final byte Toch_able = 1;
	
	/**
	 * Byte code from the Type_ constants; setType can overwrite what the constructor set, and
	 * getType reads it back.
	 */
	public byte type;// elments type

	public int id;

	public boolean click;

	// 资源id gif,和图片
	public String src;

	// 坐标
	public int x;
	public int y;

	// 动画和资源的标记
	public int number;

	// 当 时间作为控制键是，，动画改变的时间
	public long time;

	public long clicktime;

	public int state;

	public int movestate;

	// 默认copy=-1
	// copy= x 分屏，，自动分屏部分
	public int copy = -1;

	// 循环次数，默认是 无限轮回,0,次数大于0 ，loop=1；一次 loop=4 循环四次
	public int loop;

	// 角度

	public int rotate;

	// == image self define
	public int frameType;

	public int mirrorType;

	public int actionType;

	// == font and fram vx vy
	public int w;

	public int h;

	public int vx;

	public int vy;

	public String imageType;

	/**
	 * Another element used for the press state; clear recurses into it before dropping the
	 * reference.
	 */
	public Image pressImage;

	public int pathType;

	public int tochType;

	/**
	 * Inner MaskImage instances, which need an enclosing Image to be created; clear releases them
	 * without emptying anything, since they hold no lists.
	 */
	public MaskImage mask;

	public MaskImage fontmask;

	public boolean releaseAinmation;

	public boolean touch;

	// 是否在可触摸的时侯播放动画,
	public boolean touchAinmation;
	// 声音

	public String strSound;

	/**
	 * Every numeric setter follows this pattern: null leaves the field unchanged, and other text
	 * goes through parseInt, throwing NumberFormatException for input such as "12px" or "".
	 */
	public void setId(String sid) {
		if (sid != null) {
			id = Integer.parseInt(sid);
		}
	}

	public void setMoveState(String state) {
		if (state != null) {
			movestate = Integer.parseInt(state);
		}
	}

	public void setCopy(String scopy) {
		if (scopy != null) {
			copy = Integer.parseInt(scopy);
		}
	}

	public void setMirrorType(String typ) {
		if (typ != null) {
			mirrorType = Integer.parseInt(typ);
		}
	}

	public void setPathType(String typ) {
		if (typ != null) {
			pathType = Integer.parseInt(typ);
		}
	}

	public void setFrameType(String typ) {
		if (typ != null) {
			frameType = Integer.parseInt(typ);
		}
	}

	public void setActionType(String typ) {
		if (typ != null) {
			actionType = Integer.parseInt(typ);
		}
	}

	public void setRotate(String ro) {
		if (ro != null) {
			rotate = Integer.parseInt(ro);
		}
	}

	public void setLoop(String ro) {
		if (ro != null) {
			loop = Integer.parseInt(ro);
		}
	}

	/**
	 * Unlike the numeric setters, this one, setSrc and setStrSound also assign null, erasing a
	 * previous value.
	 */
	public void setImageType(String typ) {
		imageType = typ;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public void setX(String x) {
		if (x != null)
			this.x = Integer.parseInt(x);
	}

	public void setY(String y) {
		if (y != null)
			this.y = Integer.parseInt(y);
	}

	public void setW(String w) {
		if (w != null)
			this.w = Integer.parseInt(w);
	}

	public void setH(String h) {
		if (h != null)
			this.h = Integer.parseInt(h);
	}

	public void setVx(String vx) {
		if (vx != null) {
			this.vx = Integer.parseInt(vx);
		}
	}

	public void setVy(String vy) {
		if (vy != null) {
			this.vy = Integer.parseInt(vy);
		}

	}

	/**
	 * Parsed as long, so values beyond the int range such as 5000000000 are accepted.
	 */
	public void setTime(String time) {
		if (time != null) {
			this.time = Long.parseLong(time);
		}
	}

	public void setClickTime(String time) {
		if (time != null) {
			this.clicktime = Long.parseLong(time);
		}
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setNumber(String num) {
		if (num != null) {
			this.number = Integer.parseInt(num);
		}
	}

	public void setStrSound(String sound) {
		this.strSound = sound;
	}

	public void setTochType(String type) {
		if (type != null) {
			this.tochType = Integer.parseInt(type);
		}
	}

	/**
	 * Empties all thirteen vectors in place, so references already taken from the getters see
	 * empty lists too. It then clears and detaches pressImage and drops both masks. The vectors
	 * themselves stay, so the element can be filled again afterwards.
	 */
	public void clear() {

		sanimation.clear();
		ranimation.clear();
		panimation.clear();
		aanimation.clear();
		ianimation.clear();
		touchaanimation.clear();
		touchranimation.clear();
		touchpanimation.clear();
		touchsanimation.clear();
		releaseaanimation.clear();
		releaseranimation.clear();
		releasepanimation.clear();
		releasesanimation.clear();
		// Recurses once per chained press image; the chain ends at the first null pressImage.
		if (pressImage != null) {
			pressImage.clear();
			pressImage = null;
		}

		if (mask != null) {

			mask = null;
		}

		if (fontmask != null) {

			fontmask = null;
		}

	}

	/**
	 * Non-static inner class, so it is created as image.new MaskImage(); its type is an int parsed
	 * from text, unlike the byte type of Image.
	 */
	public class MaskImage {

		public String src;
		public int type;
		public int x;
		public int y;
		public int w;
		public int h;
		public int movestate;

		public void setSrc(String src) {
			this.src = src;
		}

		public void setType(String type) {
			if (type != null) {
				this.type = Integer.parseInt(type);
			}

		}

		public void setX(String x) {
			if (x != null)
				this.x = Integer.parseInt(x);
		}

		public void setY(String y) {
			if (y != null)
				this.y = Integer.parseInt(y);
		}

		public void setW(String w) {
			if (w != null)
				this.w = Integer.parseInt(w);
		}

		public void setH(String h) {
			if (h != null)
				this.h = Integer.parseInt(h);
		}

		public void setMoveState(String state) {
			if (state != null) {
				movestate = Integer.parseInt(state);
			}
		}

	}

	/**
	 * Base of the five animation kinds; its type must hold one of the ANN_ codes 0 to 4 before it
	 * is passed to an add method, which routes on that value.
	 */
	public abstract class Animation {

		public static final byte ANN_Position = 0;

		public static final byte ANN_Rotation = 1;

		public static final byte ANN_Scale = 2;

		public static final byte ANN_Alpa = 3;

		public static final byte ANN_Soucrce = 4;

		public static final byte NomalState = 0;

		public static final byte PressState = 1;

		public int state;

		/**
		 * Boxed Long, so it stays null until setTime receives text; unboxing a null time throws
		 * NullPointerException.
		 */
		public Long time;

		/**
		 * Defaults to 0, equal to ANN_Position, so an animation added without setType lands in the
		 * position vector whatever its subclass.
		 */
		public int type;

		public void setType(int i) {
			this.type = i;
		}

		public void setState(int i) {
			this.state = i;
		}

		public void setTime(String time) {
			if (time != null)
				this.time = Long.parseLong(time);
		}
	}

	public class SourcesAnimation extends Animation {
		public String src;

		public void setSrc(String src) {
			this.src = src;
		}
	}

	// 旋转
	public class RotationAnimation extends Animation {

		public int angle;

		public void setAngle(String angle) {
			if (angle != null)
				this.angle = Integer.parseInt(angle);
		}

	}

	// 位移
	public class PositionAnimation extends Animation {

		public int x;
		public int y;

		public void setX(String x) {
			if (x != null)
				this.x = Integer.parseInt(x);
		}

		public void setY(String y) {
			if (y != null)

				this.y = Integer.parseInt(y);
		}

	}

	// 缩放
	public class ScaleAnimation extends Animation {

		public int w;

		public int h;

		public void setW(String w) {
			if (w != null)
				this.w = Integer.parseInt(w);
		}

		public void setH(String h) {
			if (h != null)
				this.h = Integer.parseInt(h);
		}

	}

	// 透明
	public class AlphaAnimation extends Animation {
		public int a;

		public void setA(String a) {
			if (a != null)
				this.a = Integer.parseInt(a);
		}
	}

	/**
	 * Package-private, one vector per animation kind and phase.
	 */
	Vector<Animation> sanimation = new Vector<Animation>();// scale
	Vector<Animation> ranimation = new Vector<Animation>();// rotation
	Vector<Animation> panimation = new Vector<Animation>();// position
	Vector<Animation> aanimation = new Vector<Animation>();// _alpa;
	/**
	 * Shared by all three add methods, since source animations have no separate touch or release
	 * vector; getSourcesAnimation therefore returns them all in insertion order.
	 */
	Vector<Animation> ianimation = new Vector<Animation>();// 资源的变化;

	Vector<Animation> touchranimation = new Vector<Animation>();// rotation
	Vector<Animation> touchpanimation = new Vector<Animation>();// position
	Vector<Animation> touchaanimation = new Vector<Animation>();// _alpa;
	Vector<Animation> touchsanimation = new Vector<Animation>();// _scale;
	Vector<Animation> releaseranimation = new Vector<Animation>();// rotation
	Vector<Animation> releasepanimation = new Vector<Animation>();// position
	Vector<Animation> releaseaanimation = new Vector<Animation>();// _alpa;
	Vector<Animation> releasesanimation = new Vector<Animation>();// _scale;

	/**
	 * The getters return the live vectors, not copies; adding to or clearing a returned vector
	 * changes this element.
	 */
	public Vector<Animation> getAlpaAnimation() {

		return aanimation;
	}

	public Vector<Animation> getScaleAnimation() {
		return sanimation;
	}

	public Vector<Animation> getPositionAnimation() {
		return panimation;
	}

	public Vector<Animation> getRotationAnimation() {
		return ranimation;
	}

	public Vector<Animation> getTouchAlpaAnimation() {

		return touchaanimation;
	}

	public Vector<Animation> getTouchScaleAnimation() {
		return touchsanimation;
	}

	public Vector<Animation> getTouchPositionAnimation() {
		return touchpanimation;
	}

	public Vector<Animation> getTouchRotationAnimation() {
		return touchranimation;
	}

	public Vector<Animation> getReleaseAlpaAnimation() {

		return releaseaanimation;
	}

	public Vector<Animation> getReleaseScaleAnimation() {
		return releasesanimation;
	}

	public Vector<Animation> getReleasePositionAnimation() {
		return releasepanimation;
	}

	public Vector<Animation> getReleaseRotationAnimation() {
		return releaseranimation;
	}

	public Vector<Animation> getSourcesAnimation() {

		return ianimation;
	}

	/**
	 * Routes by a.type: a RotationAnimation with type 1 goes to ranimation, while a type outside 0
	 * to 4 matches no branch and the animation is dropped silently. A null argument throws
	 * NullPointerException.
	 */
	public void addAnimation(Animation a) {

		if (a.type == Animation.ANN_Rotation) {
			ranimation.add(a);
		} else if (a.type == Animation.ANN_Alpa) {
			aanimation.add(a);
		} else if (a.type == Animation.ANN_Position) {
			panimation.add(a);
		} else if (a.type == Animation.ANN_Scale) {
			sanimation.add(a);
		} else if (a.type == Animation.ANN_Soucrce) {
			ianimation.add(a);
		}

	}

	/**
	 * Same routing into the touch vectors, except that type 4 goes to the shared ianimation, where
	 * a touch source change cannot be told apart from a plain one.
	 */
	public void addTouchAnimation(Animation a) {

		if (a.type == Animation.ANN_Rotation) {
			touchranimation.add(a);
		} else if (a.type == Animation.ANN_Alpa) {
			touchaanimation.add(a);
		} else if (a.type == Animation.ANN_Position) {
			touchpanimation.add(a);
		} else if (a.type == Animation.ANN_Scale) {
			touchsanimation.add(a);
		} else if (a.type == Animation.ANN_Soucrce) {
			ianimation.add(a);
		}
	}

	/**
	 * Release counterpart; type 4 again goes to ianimation.
	 */
	public void addReleaseAnimation(Animation a) {

		if (a.type == Animation.ANN_Rotation) {
			releaseranimation.add(a);
		} else if (a.type == Animation.ANN_Alpa) {
			releaseaanimation.add(a);
		} else if (a.type == Animation.ANN_Position) {
			releasepanimation.add(a);
		} else if (a.type == Animation.ANN_Scale) {
			releasesanimation.add(a);
		} else if (a.type == Animation.ANN_Soucrce) {
			ianimation.add(a);
		}
	}
}
