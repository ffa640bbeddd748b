package org.melnovio.imagemainbug;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GIF (87a or 89a) into frames of the logical screen's size, each composed over the
 * frames before it as their disposal says.
 */
public class GifDecoder {
	private InputStream in;
	private int width, height;
	private int[] globalTable;
	private int[] image;
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	// graphic control extension of the next image
	private int dispose;
	private int transIndex = -1;
	// the frame drawn last, which its disposal clears or restores before the next one
	private int lastDispose, lastX, lastY, lastW, lastH;
	private int[] lastImage;

	/** Reads a whole GIF; a stream that is not a GIF gives no frames, a truncated one the frames read. */
	public void read(InputStream is) {
		// Cleared first, so a decoder used again holds only the frames of this stream.
		frames.clear();
		if (is == null) {
			return;
		}
		in = new BufferedInputStream(is);
		try {
			readContents();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** Frame n, or null for an index out of range. */
	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	private void readContents() throws IOException {
		byte[] header = readBytes(6);
		// Only the signature is checked. The version bytes "87a" or "89a" are not looked at.
		if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
			return;
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background colour index
		readByte(); // pixel aspect ratio
		globalTable = (packed & 0x80) != 0 ? readColorTable(packed) : null;
		// One screen buffer is shared by all frames, and each frame is drawn over it. This works
		// because createBitmap copies the pixels, so later frames can keep writing here.
		image = new int[width * height];
		lastDispose = 0;
		dispose = 0;
		transIndex = -1;
		while (true) {
			int code = readByte();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (readByte() == 0xF9) {
					readByte(); // block size
					int flags = readByte();
					// The disposal method sits in bits 2 to 4 of the packed byte.
					dispose = (flags >> 2) & 7;
					readShort(); // delay
					int index = readByte();
					// -1 can never equal a colour index, which runs from 0 to 255, so no pixel is
					// skipped.
					transIndex = (flags & 1) != 0 ? index : -1;
				}
				readBlocks(); // the rest of any extension
			} else {
				return; // trailer 0x3B, or data that is not a GIF block
			}
		}
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		int[] table = (packed & 0x80) != 0 ? readColorTable(packed) : globalTable;
		boolean interlace = (packed & 0x40) != 0;
		byte[] pixels = decodeLzw(readByte(), readBlocks(), iw * ih);
		if (table == null) {
			throw new IOException("no colour table");
		}
		// The previous frame's disposal is applied before this frame is drawn. Disposal 2 clears
		// that frame's rectangle; disposal 3 puts back the screen as it was before that frame.
		if (lastDispose == 2) {
			fill(lastX, lastY, lastW, lastH);
		} else if (lastDispose == 3 && lastImage != null) {
			image = lastImage;
		}
		// The snapshot is taken before this frame is drawn, because disposal 3 must restore the
		// screen without it.
		lastImage = dispose == 3 ? image.clone() : null;
		int pass = 0, step = interlace ? 8 : 1, line = 0;
		for (int row = 0; row < ih; row++) {
			// Interlaced rows arrive in four passes: from row 0 step 8, from row 4 step 8, from
			// row 2 step 4, and from row 1 step 2. The loop skips any pass with no rows. With ih 4
			// the order is 0, 2, 1, 3.
			while (interlace && line >= ih) {
				pass++;
				line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
				step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
			}
			int y = iy + line;
			line += step;
			for (int col = 0; col < iw; col++) {
				int index = pixels[row * iw + col] & 0xff;
				int x = ix + col;
				// Pixels outside the screen and indices past the end of the table are dropped. The
				// transparent index leaves what is underneath.
				if (index != transIndex && x < width && y < height && index < table.length) {
					image[y * width + x] = table[index];
				}
			}
		}
		frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// The graphic control extension applies to the next image only.
		dispose = 0;
		transIndex = -1;
	}

	/** Clears a rectangle of the screen to transparent, the background that disposal 2 restores. */
	private void fill(int x, int y, int w, int h) {
		for (int row = y; row < y + h && row < height; row++) {
			for (int col = x; col < x + w && col < width; col++) {
				image[row * width + col] = 0;
			}
		}
	}

	/** Decodes LZW data of variable-length codes, least significant bit first, into colour indices. */
	private byte[] decodeLzw(int minCodeSize, byte[] data, int count) {
		byte[] pixels = new byte[count];
		// Example: minCodeSize 2 gives clear 4, end 5, first free code 6 and 3-bit codes.
		int clear = 1 << minCodeSize, end = clear + 1;
		int codeSize = minCodeSize + 1, next = clear + 2, old = -1;
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		// The longest string is 4096 entries, plus one extra byte for the code == next case.
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		byte first = 0;
		int bits = 0, bitCount = 0, di = 0, pos = 0;
		while (pos < count) {
			// New bytes go in above the bits already held, because codes are packed least
			// significant bit first.
			while (bitCount < codeSize && di < data.length) {
				bits |= (data[di++] & 0xff) << bitCount;
				bitCount += 8;
			}
			if (bitCount < codeSize) {
				break;
			}
			int code = bits & ((1 << codeSize) - 1);
			bits >>>= codeSize;
			bitCount -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			// Decoding stops on the end code, on a code not yet defined, or on a first code after
			// clear that is not a literal. Pixels not reached stay index 0.
			if (code == end || code > next || (old == -1 && code >= clear)) {
				break;
			}
			if (old == -1) {
				first = suffix[code];
				pixels[pos++] = first;
				old = code;
				continue;
			}
			int current = code, sp = 0;
			// The code being defined right now stands for old's string followed by that string's
			// own first byte.
			if (code == next) {
				stack[sp++] = first;
				code = old;
			}
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[sp++] = first;
			// Once the table is full, no entries are added and codes stay 12 bits until the next
			// clear.
			if (next < 4096) {
				prefix[next] = old;
				suffix[next] = first;
				next++;
				if (next == 1 << codeSize && codeSize < 12) {
					codeSize++;
				}
			}
			while (sp > 0 && pos < count) {
				pixels[pos++] = stack[--sp];
			}
			old = current;
		}
		return pixels;
	}

	private int[] readColorTable(int packed) throws IOException {
		// The table has 2^(n+1) entries, where n is the low three bits. Example: n 7 gives 256
		// entries, or 768 bytes.
		byte[] rgb = readBytes(3 * (2 << (packed & 7)));
		int[] table = new int[rgb.length / 3];
		for (int i = 0; i < table.length; i++) {
			// Colour table entries are always opaque.
			table[i] = 0xff000000 | (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | (rgb[3 * i + 2] & 0xff);
		}
		return table;
	}

	/** Reads data sub-blocks up to the zero-length terminator, joined. */
	private byte[] readBlocks() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			out.write(readBytes(size));
		}
		return out.toByteArray();
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	private int readShort() throws IOException {
		// The shift binds tighter than the or, and the left operand is read first, so the first
		// byte is the low byte.
		return readByte() | readByte() << 8;
	}

	private byte[] readBytes(int n) throws IOException {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) readByte();
		}
		return b;
	}
}
