/*
 * Feeds GifDecoder files from the test theme's raw folder and checks the frame count, the frame
 * size and composed pixels. It also checks input that is not a GIF, a null stream and a truncated
 * stream.
 */
package org.melnovio.imagemainbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.melnovio.imagemainbug.Host.RED;
import static org.melnovio.imagemainbug.Host.GREEN;
import static org.melnovio.imagemainbug.Host.BLUE;
import static org.melnovio.imagemainbug.Host.YELLOW;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDecoderTest {
	static final String RAW = "src/test/theme/res/raw/";

	/**
	 * rules.gif, 4x8: a red frame with disposal 2; a 2x2 yellow frame from a local colour table,
	 * disposal 3; an interlaced frame of rows green, transparent, blue, red.
	 */
	@Test
	public void framesAreComposedAsTheirTablesTransparencyDisposalAndInterlaceSay() throws Exception {
		GifDecoder d = new GifDecoder();
		d.read(new FileInputStream(RAW + "rules.gif"));
		assertEquals(3, d.getFrameCount());
		Bitmap first = d.getFrame(0), second = d.getFrame(1), third = d.getFrame(2);
		assertEquals(4, first.getWidth());
		assertEquals(8, first.getHeight());
		assertEquals(RED, first.getPixel(3, 7));
		assertEquals(YELLOW, second.getPixel(1, 1));
		// 3,7 was red in frame one; disposal 2 clears that frame's whole area to 0 before the 2x2
		// yellow frame is drawn.
		assertEquals(0, second.getPixel(3, 7));
		int[] column = new int[8];
		third.getPixels(column, 0, 1, 0, 0, 1, 8);
		// Rows 1 and 5 are transparent in the third frame and read 0, because disposal 3 restored
		// the screen saved before the yellow frame, which was all cleared. Row 1 of column 0
		// therefore no longer shows yellow.
		assertEquals(Arrays.toString(new int[] { GREEN, 0, BLUE, RED, GREEN, 0, BLUE, RED }), Arrays.toString(column));
		assertNull(d.getFrame(3));
	}

	@Test
	public void aStreamThatIsNotAWholeGifGivesTheFramesItHolds() throws Exception {
		GifDecoder d = new GifDecoder();
		// A PNG fails the GIF signature check, so reading stops with no frames.
		d.read(new FileInputStream(RAW + "red.png"));
		assertEquals(0, d.getFrameCount());
		d.read(null);
		assertEquals(0, d.getFrameCount());
		byte[] gif = Files.readAllBytes(Paths.get(RAW + "two.gif"));
		// Cutting 20 bytes ends the stream inside the second frame; read catches the end-of-stream
		// exception and keeps the first frame.
		d.read(new ByteArrayInputStream(gif, 0, gif.length - 20));
		assertEquals(1, d.getFrameCount());
	}
}
