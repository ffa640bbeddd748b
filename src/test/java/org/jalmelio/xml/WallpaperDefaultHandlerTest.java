/*
 * Parses XML fragments through SAXService, wrapped in a 480x800 wallpaperControl root. The checks
 * cover how press, touch and click blocks, touch and release animations, masks and screen-size
 * expressions land on Image and Wallpaper fields, and CalStr's arithmetic on its own.
 */
package org.jalmelio.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jalmelio.elments.Image;
import org.jalmelio.elments.Wallpaper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDefaultHandlerTest {
	static Wallpaper parse(String elements) throws Exception {
		// The 480 and 800 of the root are the values that #screen_width and #screen_height take in
		// the expressions checked below.
		String xml = "<wallpaperControl width=\"480\" height=\"800\">" + elements + "</wallpaperControl>";
		return new SAXService().wallpaperService(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void aPressBlockMakesItsFirstImageTheElementAndTheNextItsPressImage() throws Exception {
		// Inside press, only the outer Image becomes an element; the nested Frames becomes its
		// pressImage, both get state 1, and the Alpha keyframe goes to the pressImage and not to
		// the element.
		List<Image> images = parse("<press><Image id=\"1\" src=\"a\"><Position time=\"0\" x=\"1\" y=\"1\"/>"
				+ "<Frames id=\"2\" src=\"b\"><Alpha time=\"0\" a=\"9\"/></Frames></Image></press>").getImages();
		assertEquals(1, images.size());
		Image image = images.get(0);
		assertEquals(1, image.state);
		assertEquals(1, image.getPositionAnimation().get(0).state);
		assertEquals(0, image.getAlpaAnimation().size());
		assertEquals(2, image.pressImage.id);
		assertEquals(1, image.pressImage.state);
		assertEquals(1, image.pressImage.getAlpaAnimation().size());
	}

	@Test
	public void touchAndClickBlocksMarkOnlyTheirOwnElements() throws Exception {
		// Three elements in document order: one from touch, one from click, and one outside both,
		// which gets neither flag.
		List<Image> images = parse("<touch><Image id=\"1\" src=\"a\"/></touch><click><Image id=\"2\" src=\"a\"/></click>"
				+ "<Image id=\"3\" src=\"a\"/>").getImages();
		assertTrue(images.get(0).touch);
		assertFalse(images.get(0).click);
		assertTrue(images.get(1).click);
		assertFalse(images.get(2).touch || images.get(2).click);
	}

	@Test
	public void touchAndReleaseKeyframesHaveTracksOfTheirOwnButSourcesShareOne() throws Exception {
		// The Position inside TouchAnimation goes to the touch track and the Alpha inside
		// ReleaseAnimation to the release track, leaving the plain tracks empty. The Source still
		// lands in the one sources list, and the Rotation outside both stays on the plain track.
		Image image = parse("<Frames id=\"1\"><TouchAnimation><Position time=\"0\" x=\"1\" y=\"1\"/>"
				+ "<Source time=\"1\" src=\"a\"/></TouchAnimation><ReleaseAnimation><Alpha time=\"0\" a=\"1\"/>"
				+ "</ReleaseAnimation><Rotation time=\"0\" angle=\"1\"/></Frames>").getImages().get(0);
		assertTrue(image.touchAinmation && image.releaseAinmation);
		assertEquals(1, image.getTouchPositionAnimation().size());
		assertEquals(0, image.getPositionAnimation().size());
		assertEquals(1, image.getSourcesAnimation().size());
		assertEquals(1, image.getReleaseAlpaAnimation().size());
		assertEquals(0, image.getAlpaAnimation().size());
		assertEquals(1, image.getRotationAnimation().size());
	}

	@Test
	public void aMaskOfType1IsTheFontMaskAndAnyOtherTheMask() throws Exception {
		// Type 1 goes to fontmask and type 2 to mask; #screen_width/4 is 480/4 = 120.
		Image image = parse("<Image id=\"1\" src=\"a\"><Mask src=\"f\" type=\"1\" x=\"#screen_width/4\"/>"
				+ "<Mask src=\"m\" type=\"2\"/></Image>").getImages().get(0);
		assertEquals("f", image.fontmask.src);
		assertEquals(120, image.fontmask.x);
		assertEquals("m", image.mask.src);
	}

	@Test
	public void coordinatesAreNumbersOrExpressionsOfTheScreenSize() throws Exception {
		// Expected values: 480/2-10 = 230, (#screen_height) = 800, (800)-100 = 700, and (480-80)/2
		// = 200.
		Wallpaper wallpaper = parse("<Image id=\"1\" src=\"a\" x=\"#screen_width/2-10\" y=\"(#screen_height)\"/>"
				+ "<Image id=\"2\" src=\"a\" x=\"#screen_width\" y=\"15\"/>"
				+ "<Path x=\"0\" y=\"(#screen_height)-100\" toX=\"(#screen_width-80)/2\" toY=\"#screen_height\"/>");
		Image first = wallpaper.getImages().get(0), second = wallpaper.getImages().get(1);
		assertEquals(230, first.x);
		assertEquals(800, first.y);
		assertEquals(480, second.x);
		assertEquals(15, second.y);
		assertEquals(700, wallpaper.pathy);
		assertEquals(200, wallpaper.pathEndX);
		assertEquals(800, wallpaper.pathEndY);
	}

	@Test
	public void calStrKeepsPrecedenceParenthesesAndOperandOrder() {
		// 2+3*4 gives 14 only if multiplication binds first, 8-3 gives 5 only if operand order
		// holds, and 10/4 must be 2.5, not integer division.
		assertEquals(14, new CalStr("2+3*4").getResult(), 0);
		assertEquals(20, new CalStr("(2+3)*4").getResult(), 0);
		assertEquals(5, new CalStr("8-3").getResult(), 0);
		assertEquals(2.5, new CalStr("10/4").getResult(), 0);
		assertEquals(7, new CalStr("7").getResult(), 0);
	}
}
