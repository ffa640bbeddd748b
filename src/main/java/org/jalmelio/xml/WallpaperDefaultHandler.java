/*
 * Builds a Wallpaper from SAX events. wallpaperControl creates the wallpaper. Image, Frames,
 * bgResource, Effer, Picture and MainGif each create an Image subclass, while Position, Alpha,
 * Size, Scale, Rotation, Source and Mask create objects bound to the open image; each matching end
 * tag attaches what was built. The press, touch, click, TouchAnimation and ReleaseAnimation
 * wrappers only set a flag on their start tag and clear it on their end tag, and these flags
 * decide where each finished element goes. Order matters: the wallpaper must be open before any
 * image, and an image before its animations.
 */
package org.jalmelio.xml;

import org.melnovio.imagemainbug.AnimView;
import org.jalmelio.elments.BackGround;
import org.jalmelio.elments.Effers;
import org.jalmelio.elments.Frames;
import org.jalmelio.elments.GifImage;
import org.jalmelio.elments.Image;
import org.jalmelio.elments.Images;
import org.jalmelio.elments.Pictures;
import org.jalmelio.elments.Wallpaper;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WallpaperDefaultHandler extends DefaultHandler {
	/**
	 * Null until the wallpaperControl start tag. Added images, Path values and the screen sizes
	 * used by parseInt all go through it.
	 */
	private Wallpaper currentWallpaper;
	private Image curentImage;
	/**
	 * This is the second image opened inside press while curentImage is still open. Its end tag
	 * links it to curentImage.pressImage instead of adding it to the wallpaper.
	 */
	private Image pressImage;
	private Image.Animation curentAnimation;
	private Image.MaskImage curMask;
	private String tagName = null;
	private boolean beginPress;
	private boolean touch;
	private boolean click;
	private boolean touchAnimation;
	private boolean releaseAnimation;

	public WallpaperDefaultHandler() {
		super();
	}

	public Wallpaper getWallpaper() {
		return currentWallpaper;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {

	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// 根据不同的标签，分别把值赋予不同类的属性
		if ("wallpaperControl".equals(localName)) {

		} else if ("Image".equals(localName) || "Frames".equals(localName)
				|| "bgResource".equals(localName) || "Effer".equals(localName)
				|| "Picture".equals(localName) || "MainGif".equals(localName)) {
			// The touch and click flags are applied to curentImage, even when the element closing
			// is a press image; touch takes precedence over click.
			if (touch) {
				curentImage.touch = true;	
			} else if (click) {
				curentImage.click = true;
			}
			// Inside press there are two cases. A nested press image closes first and is linked to
			// its outer image. The outer image then closes with pressImage null, is marked
			// PressState and is added. For example, press > Image A > Image B gives A.pressImage =
			// B and adds only A.
			if (beginPress) {
				if (pressImage == null) {
					curentImage.state = Image.PressState;
					currentWallpaper.addImage(curentImage);
					curentImage = null;
				} else {
					pressImage.state = Image.PressState;
					curentImage.pressImage = pressImage;
					pressImage = null;
				}
			} else {
				// Outside press, each closed image is added and the slot is cleared, so the next
				// image element starts fresh.
				currentWallpaper.addImage(curentImage);
				curentImage = null;
			}
		} else if ("Position".equals(localName) || "Alpha".equals(localName)
				|| "Size".equals(localName) || "Scale".equals(localName)
				|| "Rotation".equals(localName) || "Source".equals(localName)) {
			// The order of precedence is press, then TouchAnimation, then ReleaseAnimation, then
			// plain. Inside press the animation goes to the open press image if there is one,
			// otherwise to curentImage.
			if (beginPress) {
				curentAnimation.setState(Image.Animation.PressState);
				if (pressImage == null) {
					curentImage.addAnimation(curentAnimation);
				} else {
					pressImage.addAnimation(curentAnimation);
				}
			} else if(touchAnimation){
				// Source animations stay in the regular list even inside TouchAnimation or
				// ReleaseAnimation. Other kinds go to the touch or release list and set that
				// list's flag.
				if("Source".equals(localName)){
					curentImage.addAnimation(curentAnimation);
				}else{
					curentImage.addTouchAnimation(curentAnimation);
					curentImage.touchAinmation = true;
				}
			} else if(releaseAnimation){
				if("Source".equals(localName)){
					curentImage.addAnimation(curentAnimation);
				}else{
					curentImage.addReleaseAnimation(curentAnimation);
					curentImage.releaseAinmation = true;
				}
			} else {
				curentImage.addAnimation(curentAnimation);
			}
			curentAnimation = null;
		} else if ("press".equals(localName)) {
			beginPress = false;
		} else if ("touch".equals(localName)) {
			touch = false;
		} else if ("click".equals(localName)) {
			click = false;
		} else if ("Mask".equals(localName)) {
			// Type 1 fills fontmask and any other type fills mask, so a later Mask of the same
			// kind replaces the earlier one.
			if (curMask.type == 1) {
				curentImage.fontmask = curMask;
			} else {
				curentImage.mask = curMask;
			}
			curMask = null;
		} else if ("TouchAnimation".equals(localName)) {
			touchAnimation = false;
		} else if ("ReleaseAnimation".equals(localName)) {
			releaseAnimation = false;
		}
		tagName = null;
	}

	public void startDocument() throws SAXException {

	}

	public void startElement(String uri, String localName, String qName, Attributes attr)
			throws SAXException {

		if ("wallpaperControl".equals(localName)) {
			// A second wallpaperControl element replaces the wallpaper built so far.
			currentWallpaper = new Wallpaper();
			currentWallpaper.setName(attr.getValue("name"));
			currentWallpaper.setVerson(attr.getValue("version"));
			currentWallpaper.setScreenWidth(attr.getValue("width"));
			currentWallpaper.setScreenHeight(attr.getValue("height"));
			currentWallpaper.setFrameTime(attr.getValue("frameTime"));
			currentWallpaper.setFontColor(attr.getValue("fontColor"));
		} else if ("bgResource".equals(localName)) {
			setBgResurce(attr);
		} else if ("Frames".equals(localName)) {
			setFrames(attr);
		} else if ("Image".equals(localName)) {
			setImages(attr);
		} else if ("Effer".equals(localName)) {
			setEffers(attr);
		} else if ("Picture".equals(localName)) {
			setPictures(attr);
		} else if ("MainGif".equals(localName)) {
			setGif(attr);
		} else if ("press".equals(localName)) {
			beginPress = true;
		} else if ("touch".equals(localName)) {
			touch = true;
		} else if ("click".equals(localName)) {
			click = true;
		} else if ("TouchAnimation".equals(localName)) {
			touchAnimation = true;
		} else if ("ReleaseAnimation".equals(localName)) {
			releaseAnimation = true;
		} else if ("Position".equals(localName)) {
			// Animations are inner instances created from curentImage, so an animation tag outside
			// an image element throws NullPointerException. Inside a press image the object is
			// still created from the outer image.
			Image.PositionAnimation p = curentImage.new PositionAnimation();
			curentAnimation = p;
			p.setType(Image.Animation.ANN_Position);
			p.setTime(attr.getValue("time"));
			p.setX(attr.getValue("x"));
			p.setY(attr.getValue("y"));
		} else if ("Rotation".equals(localName)) {
			Image.RotationAnimation p = curentImage.new RotationAnimation();
			curentAnimation = p;
			p.setType(Image.Animation.ANN_Rotation);
			p.setTime(attr.getValue("time"));
			p.setAngle(attr.getValue("angle"));
		} else if ("Scale".equals(localName) || "Size".equals(localName)) {
			Image.ScaleAnimation p = curentImage.new ScaleAnimation();
			curentAnimation = p;
			p.setType(Image.Animation.ANN_Scale);
			p.setTime(attr.getValue("time"));
			p.setW(attr.getValue("w"));
			p.setH(attr.getValue("h"));
		} else if ("Alpha".equals(localName)) {
			Image.AlphaAnimation p = curentImage.new AlphaAnimation();
			curentAnimation = p;
			p.setType(Image.Animation.ANN_Alpa);
			p.setTime(attr.getValue("time"));
			p.setA(attr.getValue("a"));
		} else if ("Source".equals(localName)) {
			Image.SourcesAnimation p = curentImage.new SourcesAnimation();
			curentAnimation = p;
			p.setType(Image.Animation.ANN_Soucrce);
			p.setTime(attr.getValue("time"));
			p.setSrc(attr.getValue("src"));
		} else if ("Mask".equals(localName)) {
			curMask = curentImage.new MaskImage();
			curMask.setSrc(attr.getValue("src"));
			// x and y pass through parseInt so that screen placeholders resolve, then are stored
			// back as decimal strings; w and h stay as read.
			curMask.setX(String.valueOf(parseInt(attr.getValue("x"))));
			curMask.setY(String.valueOf(parseInt(attr.getValue("y"))));
			curMask.setW(attr.getValue("w"));
			curMask.setH(attr.getValue("h"));
			curMask.setType(attr.getValue("type"));
			curMask.setMoveState(attr.getValue("movestate"));
		} else if("Path".equals(localName)) {
			// Path values are stored on the wallpaper, so wallpaperControl must have started
			// before this element.
			currentWallpaper.setPathX(String.valueOf(parseInt(attr.getValue("x"))));
			currentWallpaper.setPathY(String.valueOf(parseInt(attr.getValue("y"))));
			currentWallpaper.setPathEndX(String.valueOf(parseInt(attr.getValue("toX"))));
			currentWallpaper.setPathEndY(String.valueOf(parseInt(attr.getValue("toY"))));
		}
		tagName = localName;
	}

	/**
	 * Copies the attributes shared by every image kind onto the given image. Only x and y go
	 * through parseInt; the others are passed as read and are null when the attribute is missing.
	 */
	public void setTing(Attributes attr, Image curentImage) {
		curentImage.setId(attr.getValue("id"));
		curentImage.setH(attr.getValue("h"));
		curentImage.setW(attr.getValue("w"));
		curentImage.setSrc(attr.getValue("src"));
		curentImage.setX(String.valueOf(parseInt(attr.getValue("x"))));
		curentImage.setY(String.valueOf(parseInt(attr.getValue("y"))));
		curentImage.setVx(attr.getValue("vx"));
		curentImage.setVy(attr.getValue("vy"));
		curentImage.setActionType(attr.getValue("actionType"));
		curentImage.setCopy(attr.getValue("copy"));
		curentImage.setFrameType(attr.getValue("frameType"));
		curentImage.setPathType(attr.getValue("pathType"));
		curentImage.setNumber(attr.getValue("number"));
		curentImage.setImageType(attr.getValue("imageType"));
		curentImage.setTime(attr.getValue("time"));
		curentImage.setMirrorType(attr.getValue("mirrorType"));
		curentImage.setRotate(attr.getValue("rotate"));
		curentImage.setTochType(attr.getValue("tochType"));
		curentImage.setStrSound(attr.getValue("strSound"));
		curentImage.setLoop(attr.getValue("loop"));
		curentImage.setMoveState(attr.getValue("movestate"));
		curentImage.setClickTime(attr.getValue("clickTime"));
	}

	/**
	 * Chooses the slot for a new image. Inside press it fills curentImage when that is empty,
	 * otherwise pressImage; outside press it replaces curentImage. The Images, Effers, Pictures,
	 * Gif and BgResurce setters follow the same rule.
	 */
	private void setFrames(Attributes attr) {
		if (beginPress) {
			if (curentImage == null) {
				curentImage = new Frames();
				setTing(attr, curentImage);
			} else {
				pressImage = new Frames();
				setTing(attr, pressImage);
			}
		} else {
			curentImage = new Frames();
			setTing(attr, curentImage);
		}
	}

	private void setImages(Attributes attr) {
		if (beginPress) {
			if (curentImage == null) {
				curentImage = new Images();
				setTing(attr, curentImage);
			} else {
				pressImage = new Images();
				setTing(attr, pressImage);
			}
		} else {
			curentImage = new Images();
			setTing(attr, curentImage);
		}
	}

	private void setEffers(Attributes attr) {
		if (beginPress) {
			if (curentImage == null) {
				curentImage = new Effers();
				((Effers) curentImage).setMoveAction(attr.getValue("moveAction"));
				setTing(attr, curentImage);
			} else {
				pressImage = new Effers();
				((Effers) pressImage).setMoveAction(attr.getValue("moveAction"));
				setTing(attr, pressImage);
			}
		} else {
			curentImage = new Effers();
			((Effers) curentImage).setMoveAction(attr.getValue("moveAction"));
			setTing(attr, curentImage);
		}
	}

	private void setPictures(Attributes attr) {
		if (beginPress) {
			if (curentImage == null) {
				curentImage = new Pictures();
				setTing(attr, curentImage);
			} else {
				pressImage = new Pictures();
				setTing(attr, pressImage);
			}
		} else {
			curentImage = new Pictures();
			setTing(attr, curentImage);
		}
	}

	// 主图片
	private void setGif(Attributes attr) {
		if (beginPress) {
			if (curentImage == null) {
				curentImage = new GifImage();
				setTing(attr, curentImage);
			} else {
				pressImage = new GifImage();
				setTing(attr, pressImage
				);
			}
		} else {
			curentImage = new GifImage();
			setTing(attr, curentImage);
		}
	}

	private void setBgResurce(Attributes attr) {
		if (beginPress) {
			if (curentImage == null) {
				curentImage = new BackGround();
				((BackGround) curentImage).setColor(attr.getValue("color"));
				setTing(attr, curentImage);
			} else {
				pressImage = new BackGround();
				((BackGround) pressImage).setColor(attr.getValue("color"));
				setTing(attr, pressImage);
			}
		} else {
			curentImage =  new BackGround();
			((BackGround) curentImage).setColor(attr.getValue("color"));
			setTing(attr, curentImage);
		}
	}
	
	/**
	 * Resolves a coordinate. Null gives 0 and plain numbers go to Integer.parseInt. Text
	 * containing #screen_width or #screen_height uses the wallpaper's size when it is non-zero,
	 * otherwise AnimView.sw or AnimView.sh. A bare placeholder returns that size; otherwise both
	 * placeholders are substituted and CalStr evaluates the expression, with the result truncated
	 * to int.
	 */
	public int parseInt(String str) {
		int data = 0; 
		if(str != null) {
			if(str.contains("#screen_width")  || str.contains("#screen_height")) {
				data = currentWallpaper.getSw() == 0 ? AnimView.sw : currentWallpaper.getSw();
				int h = currentWallpaper.getSh() == 0 ? AnimView.sh : currentWallpaper.getSh();
				if(str.equals("#screen_width")) {
					return data;
				} else if(str.equals("#screen_height")){
					return h;
				} else {
					// For example, with a width of 720, "#screen_width/2-10" becomes "720/2-10",
					// which CalStr evaluates to 350.
					str = str.replaceAll("#screen_width", String.valueOf(data));
					str = str.replaceAll("#screen_height", String.valueOf(h));
					return (int) new CalStr(str).getResult();
				}
			} else {
				// Without a placeholder only a plain integer is accepted; "100+5" or "10.5" throws
				// NumberFormatException.
				return Integer.parseInt(str);
			}
		} else {
			return data;
		}
	}
}
