package com.garsatec.surecheck.gif.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Animation made of the frames of a GIF (87a or 89a) read from a stream, such as the raw
 * tmd_connected_gif1 shown while a measurement is running. Each frame is the full picture after
 * that GIF image is drawn, and lasts the delay given in the GIF.
 */
public class SureCheckGifAnimationDrawable extends AnimationDrawable {

	// A GIF delay of 0 or 1 hundredths of a second is shown for this long, as browsers do.
	private static final int DEFAULT_FRAME_DURATION = 100;
	private static final int MAX_LZW_CODES = 4096;

	private byte[] gifData;
	private int position;

	/**
	 * Reads the whole GIF from the stream, closes it and adds one frame per GIF image.
	 *
	 * @throws IOException when the stream cannot be read or does not hold a GIF with an image
	 */
	public SureCheckGifAnimationDrawable(InputStream inputStream) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			gifData = bytes.toByteArray();
		} finally {
			inputStream.close();
		}
		position = 0;
		decodeFrames();
		// The bytes are not needed once the frames are built.
		gifData = null;
	}

	/**
	 * Restarts the animation from the first frame when it is made visible with restart set; the
	 * callers do this each time a measurement starts.
	 */
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (visible && restart) {
			stop();
			start();
		}
		return changed;
	}

	private void decodeFrames() throws IOException {
		String signature = "" + (char) readByte() + (char) readByte() + (char) readByte();
		String version = "" + (char) readByte() + (char) readByte() + (char) readByte();
		if (!signature.equals("GIF") || !(version.equals("87a") || version.equals("89a"))) {
			throw new IOException("Not a GIF stream");
		}

		// Logical screen descriptor
		int screenWidth = readShort();
		int screenHeight = readShort();
		int screenFlags = readByte();
		readByte(); // background colour index: disposed areas become transparent instead
		readByte(); // pixel aspect ratio
		if (screenWidth <= 0 || screenHeight <= 0) {
			throw new IOException("GIF has no size");
		}
		int[] globalColorTable = null;
		if ((screenFlags & 0x80) != 0) {
			globalColorTable = readColorTable(2 << (screenFlags & 0x07));
		}

		int[] canvas = new int[screenWidth * screenHeight];
		int[] savedCanvas = null;
		// Graphic control values of the next image
		int disposal = 0;
		int delay = 0;
		int transparentIndex = -1;

		boolean done = false;
		while (!done) {
			int blockType = readByte();
			if (blockType == 0x21) {
				// Extension
				int label = readByte();
				if (label == 0xF9) {
					int blockSize = readByte();
					int controlFlags = readByte();
					delay = readShort();
					int transparent = readByte();
					position += blockSize - 4;
					skipSubBlocks();
					disposal = (controlFlags >> 2) & 0x07;
					transparentIndex = (controlFlags & 0x01) != 0 ? transparent : -1;
				} else {
					skipSubBlocks();
				}
			} else if (blockType == 0x2C) {
				// Image descriptor
				int left = readShort();
				int top = readShort();
				int width = readShort();
				int height = readShort();
				int imageFlags = readByte();
				int[] colorTable = globalColorTable;
				if ((imageFlags & 0x80) != 0) {
					colorTable = readColorTable(2 << (imageFlags & 0x07));
				}
				boolean interlaced = (imageFlags & 0x40) != 0;
				int minCodeSize = readByte();
				byte[] imageData = readSubBlocks();

				int pixelCount = width * height;
				byte[] indexes = new byte[pixelCount];
				int decoded = decodeLzw(imageData, minCodeSize, indexes);

				// "Restore to previous" needs the picture as it was before this image.
				if (disposal == 3) {
					savedCanvas = canvas.clone();
				}
				drawImage(canvas, screenWidth, screenHeight, indexes, decoded, left, top, width,
						interlaced, colorTable, transparentIndex);

				Bitmap frame = Bitmap.createBitmap(canvas, screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
				int duration = delay <= 1 ? DEFAULT_FRAME_DURATION : delay * 10;
				addFrame(new BitmapDrawable(Resources.getSystem(), frame), duration);

				// Prepare the canvas for the next image
				if (disposal == 2) {
					for (int y = Math.max(top, 0); y < Math.min(top + height, screenHeight); y++) {
						for (int x = Math.max(left, 0); x < Math.min(left + width, screenWidth); x++) {
							canvas[y * screenWidth + x] = 0;
						}
					}
				} else if (disposal == 3 && savedCanvas != null) {
					canvas = savedCanvas;
				}
				disposal = 0;
				delay = 0;
				transparentIndex = -1;
			} else if (blockType == 0x3B) {
				// Trailer
				done = true;
			} else {
				throw new IOException("Unknown GIF block " + blockType);
			}
		}

		if (getNumberOfFrames() == 0) {
			throw new IOException("GIF has no image");
		}
	}

	/**
	 * Draws the decoded colour indexes of one image into the canvas. Rows of an interlaced image
	 * come in four passes: every 8th row from 0, every 8th from 4, every 4th from 2, every 2nd
	 * from 1.
	 */
	private static void drawImage(int[] canvas, int screenWidth, int screenHeight, byte[] indexes,
			int decoded, int left, int top, int width, boolean interlaced, int[] colorTable,
			int transparentIndex) {
		if (colorTable == null || width == 0) {
			return;
		}
		int height = indexes.length / width;
		int[] rowOrder = new int[height];
		if (interlaced) {
			int[] passStart = { 0, 4, 2, 1 };
			int[] passStep = { 8, 8, 4, 2 };
			int line = 0;
			for (int pass = 0; pass < 4; pass++) {
				for (int row = passStart[pass]; row < height; row += passStep[pass]) {
					rowOrder[line++] = row;
				}
			}
		} else {
			for (int row = 0; row < height; row++) {
				rowOrder[row] = row;
			}
		}

		for (int i = 0; i < decoded; i++) {
			int colorIndex = indexes[i] & 0xFF;
			if (colorIndex == transparentIndex || colorIndex >= colorTable.length) {
				continue;
			}
			int x = left + i % width;
			int y = top + rowOrder[i / width];
			if (x < screenWidth && y < screenHeight) {
				canvas[y * screenWidth + x] = colorTable[colorIndex];
			}
		}
	}

	/**
	 * Decodes the LZW data of one image into colour indexes; returns how many were decoded (fewer
	 * than the image size when the data ends early).
	 */
	private static int decodeLzw(byte[] data, int minCodeSize, byte[] indexes) throws IOException {
		if (minCodeSize < 1 || minCodeSize > 11) {
			throw new IOException("Bad GIF LZW code size " + minCodeSize);
		}
		short[] prefix = new short[MAX_LZW_CODES];
		byte[] suffix = new byte[MAX_LZW_CODES];
		byte[] pixelStack = new byte[MAX_LZW_CODES + 1];

		int clearCode = 1 << minCodeSize;
		int endCode = clearCode + 1;
		int available = clearCode + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clearCode; code++) {
			suffix[code] = (byte) code;
		}

		int oldCode = -1;
		int first = 0;
		int bits = 0;
		int datum = 0;
		int dataIndex = 0;
		int out = 0;

		while (out < indexes.length) {
			// Codes are packed least significant bit first
			while (bits < codeSize) {
				if (dataIndex >= data.length) {
					return out;
				}
				datum |= (data[dataIndex++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clearCode) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				available = clearCode + 2;
				oldCode = -1;
				continue;
			}
			if (code == endCode || code > available) {
				break;
			}
			if (oldCode == -1) {
				if (code >= clearCode) {
					break;
				}
				indexes[out++] = suffix[code];
				oldCode = code;
				first = code;
				continue;
			}

			int inCode = code;
			int top = 0;
			if (code == available) {
				// The code being defined now: the previous string plus its own first index
				pixelStack[top++] = (byte) first;
				code = oldCode;
			}
			while (code >= clearCode) {
				pixelStack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			pixelStack[top++] = (byte) first;

			if (available < MAX_LZW_CODES) {
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				if ((available & codeMask) == 0 && available < MAX_LZW_CODES) {
					codeSize++;
					codeMask = (1 << codeSize) - 1;
				}
			}
			oldCode = inCode;

			// The string was collected backwards
			while (top > 0 && out < indexes.length) {
				indexes[out++] = pixelStack[--top];
			}
		}
		return out;
	}

	private int[] readColorTable(int entries) throws IOException {
		int[] table = new int[entries];
		for (int i = 0; i < entries; i++) {
			int red = readByte();
			int green = readByte();
			int blue = readByte();
			table[i] = 0xFF000000 | (red << 16) | (green << 8) | blue;
		}
		return table;
	}

	private byte[] readSubBlocks() throws IOException {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		int blockSize;
		while ((blockSize = readByte()) != 0) {
			if (position + blockSize > gifData.length) {
				throw new EOFException("GIF data ends inside a block");
			}
			blocks.write(gifData, position, blockSize);
			position += blockSize;
		}
		return blocks.toByteArray();
	}

	private void skipSubBlocks() throws IOException {
		int blockSize;
		while ((blockSize = readByte()) != 0) {
			position += blockSize;
		}
	}

	private int readShort() throws IOException {
		// Little endian
		return readByte() | (readByte() << 8);
	}

	private int readByte() throws IOException {
		if (position >= gifData.length) {
			throw new EOFException("GIF data ends early");
		}
		return gifData[position++] & 0xFF;
	}
}
