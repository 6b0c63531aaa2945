/*
 * Static Android bitmap helpers. They decode images from files, assets, resource ids, byte arrays
 * or Base64, with optional downsampling or exact resizing. They convert images to greyscale and
 * write them out as BMP, JPEG, PNG, byte arrays or Base64 text. They also draw zxing barcodes with
 * an optional caption band. In the barcode path, the requested width is first doubled and snapped
 * to a whole multiple of the CODE_128 module count by getBarCodeNoPaddingWidth, then encoded with
 * no margin, scaled back to the requested width by getBitmap, and finally handed to showContent to
 * add text. The class holds no fields of its own; ratio2 reaches resources through the MyApp
 * singleton.
 */
package com.norrilio.util;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.norrilio.MyApp;
import com.norrilio.support.labelTemplate.PageElementAlignEnum;
import com.norrilio.support.labelTemplate.PageElementCodeTextAtEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具类
 *
 */
public class ImageUtils {
	/**
	 * 保存bmp
	 * 
	 * @param bmp
	 */
	public static void saveBmp(Bitmap bmp) {
		// Writes an uncompressed 24-bit BMP to a fixed path; a null bitmap returns right after
		// logging.
		LogUtils.d("bitmap:" + bmp);
		if (bmp == null) {
			return;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 24 bits means three bytes per pixel, which matches the 3-byte step in the pixel loop and
		// the biBitCount field below.
		int depth = 24;
		/*
		 * The total size of the bmp file consists of three components: file
		 * header, bitmap-information header, and the image. totalSize = 14 + 40
		 * + (w * 3 + w % 4) * h;
		 */
		int totalSize = 14 + 40 + (width * 3 + width % 4) * height;

		try {
			// 在SDCard中创建一个test1.bmp文件。
			File file = new File("/sdcard/test1.bmp");
			// Removes any file already at the fixed path before it is recreated and written.
			file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream("/sdcard/test1.bmp");

			// Written little-endian, 0x4D42 becomes the two-byte BMP signature that starts every
			// BMP file.
			writeWord(fos, 0x4D42); // bfType 2个字节 文件类型
			writeDword(fos, totalSize); // bfSize整个文件的大小 占4个字节
			writeWord(fos, 0); // bfReserved1保留 占2个字节
			writeWord(fos, 0); // bfReserved2保留 占2个字节
			// 54 is the 14-byte file header plus the 40-byte info header; a 24-bit image has no
			// palette, so the pixels start right after the headers.
			writeDword(fos, 54); // bfOffbits文件开始到实际数据开始的位移量 占4个字节
			
			writeDword(fos, 40); // biSize 信息头大小 占4个字节
			writeLong(fos, width); // biWidth 图像宽度 占4个字节
			// A positive height marks bottom-up row order, which is why the loop below writes
			// source row i into file row height-1-i.
			writeLong(fos, height); // biHeight 图像高度 占4个字节
			writeWord(fos, 1); // biPlanes 位平面 总为1占2个字节
			writeWord(fos, depth); // biBitCount 一像素所占的位数，一般为24
			// 0 means uncompressed, which is why biSizeImage can be left at 0.
			writeDword(fos, 0); // biCompression 说明图象数据压缩的类型占4个字节
			writeDword(fos, 0); // biSizeImage 图象的大小占4个字节
			writeLong(fos, 0); // biXPelsPerMeter 水平分辨率占4个字节
			writeLong(fos, 0); // biYPelsPerMeter
			writeDword(fos, 0); // biClrUsed 位图实际使用的彩色占4个字节
			writeDword(fos, 0); // biClrImportant 位图中的重要的颜色数占4个字节

			// Bitmap-data Maps Down -> Top, Left -> Right ，图像数据
			byte[] colors = new byte[(totalSize - 54)];

			int i, j;
			int row, index;
			// The row stride 3w + w%4 is always a multiple of 4, as BMP rows require, because 3w +
			// w = 4w. For example, width 5 gives 15+1 = 16 and width 2 gives 6+2 = 8; the padding
			// bytes stay zero from the array initialisation.
			int w = width * 3 + width % 4;
			// Flips the rows: with height 3, source row 0 lands in file row 2 and source row 2 in
			// file row 0.
			for (i = 0, row = height - 1; i < height; i++, row--) {
				for (j = 0, index = 0; j < width; j++, index += 3) {
					int color = bmp.getPixel(j, i);

					// BMP stores each pixel as blue, green, red; the alpha channel is dropped.
					colors[row * w + index + 0] = (byte) Color.blue(color);
					colors[row * w + index + 1] = (byte) Color.green(color);
					colors[row * w + index + 2] = (byte) Color.red(color);
				}
			}
			fos.write(colors);
			// 归整要保存的数据
			fos.flush();
			// 关闭文件输出流
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/** 写入一个16位整型（小端） */
	protected static void writeWord(FileOutputStream stream, int value) throws IOException {
		// Emits the low 16 bits, low byte first, as the little-endian BMP header fields require.
		byte[] b = new byte[] {(byte) value, (byte) (value >> 8)};

		stream.write(b);
	}

	/**
	 * Emits the low 32 bits of value, low byte first.
	 */
	protected static void writeDword(FileOutputStream stream, long value) throws IOException {
		byte[] b = new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};

		stream.write(b);
	}

	/**
	 * Uses the same byte layout as writeDword; it is called for the signed width, height and
	 * resolution fields, and a negative value would come out as two's complement.
	 */
	protected static void writeLong(FileOutputStream stream, long value) throws IOException {
		byte[] b = new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};

		stream.write(b);
	}

	public static Bitmap getBitmap(String cameraPath) {
		// Decodes at full size (sample 1) in RGB_565, which drops alpha and uses half the memory
		// of ARGB_8888; BitmapFactory returns null when the file cannot be decoded.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = false;
		option.inPurgeable = true;
		option.inInputShareable = true;
		option.inSampleSize = 1;
		option.inPreferredConfig = Bitmap.Config.RGB_565;

		return BitmapFactory.decodeFile(cameraPath, option);
	}

	/**
	 * 图片转黑白
	 * 
	 * @param bmSrc
	 * @return
	 */
	public static Bitmap convertToBlackWhite(Bitmap bmSrc) {
		// Produces greyscale rather than a two-level image, using luminance weights 0.3/0.59/0.11.
		// For example, pure red (255,0,0) gives (int)76.5 = 76. The RGB_565 output then quantises
		// the grey further.
		int width = bmSrc.getWidth(); // 获取位图的宽
		int height = bmSrc.getHeight(); // 获取位图的高
		int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组
		bmSrc.getPixels(pixels, 0, width, 0, 0, width, height);

		int alpha = 0xFF << 24;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int grey = pixels[width * i + j];
				int red = ((grey & 0x00FF0000) >> 16);
				int green = ((grey & 0x0000FF00) >> 8);
				int blue = (grey & 0x000000FF);
				grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
				// Copies the grey value into the red, green and blue channels and forces alpha to
				// fully opaque.
				grey = alpha | (grey << 16) | (grey << 8) | grey;
				pixels[width * i + j] = grey;
			}
		}
		Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
		return newBmp;
	}

	/**
	 * 将字节数组转换为ImageView可调用的Bitmap对象
	 * 
	 * @param bytes
	 * @return Bitmap
	 */
	public static Bitmap bytes2Bitmap(byte[] bytes) {
		// A null array throws at .length; an empty array returns null, and undecodable bytes also
		// give null from BitmapFactory.
		LogUtils.d(bytes.length + "");
		if (bytes.length != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		}
		return null;
	}

	/**
	 * Encodes as JPEG at quality 100, so any transparency is lost; a null bitmap returns null.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Bitmap转Base64
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Encodes with Decoder.BASE64Encoder, whereas base64ToBitmap decodes with
		// android.util.Base64 DEFAULT.
		byte[] bytes = bitmap2Bytes(bitmap);
		BASE64Encoder encoder = new BASE64Encoder();
		String base64 = encoder.encode(bytes);
		return base64;
	}
	
	/**
	 * 带头，如data:image/png;base64,
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64WithHead(Bitmap bitmap) {
		byte[] bytes = bitmap2Bytes(bitmap);
		BASE64Encoder encoder = new BASE64Encoder();
		String base64 = encoder.encode(bytes);
		// Prepends the data-URI header to the same encoding that bitmapToBase64 returns.
		return "data:image/png;base64,"+base64;
	}
	/**
	 * base64转bitmap
	 * @param stringValue
	 * @return bitmap
	 */
	public static Bitmap base64ToBitmap(String stringValue) {
		if (stringValue==null) {
			return null;
		}
		// Splitting on commas and taking the last piece accepts both bare Base64 and
		// "header,payload" data-URI text.
		String[] split = stringValue.split(",");
		if (CheckUtils.isEmpty(split)) {
			return null;
		}
		// android.util.Base64.decode throws IllegalArgumentException on malformed input, and
		// nothing here catches it.
		byte[] asBytes = Base64.decode(split[split.length-1], Base64.DEFAULT);
		Bitmap bmp = BitmapFactory.decodeByteArray(asBytes, 0, asBytes.length);
		return bmp;
	}

	/**
	 * 存储图片（JPEG）
	 * 
	 * @param bitmap
	 *            图片
	 * @param fileName
	 *            文件路径
	 * @throws Exception
	 */
	public static void storeImage(Bitmap bitmap, String fileName) throws Exception {
		// Any failure propagates to the caller as an exception, and an existing file at fileName
		// is overwritten.
		FileOutputStream fos = new FileOutputStream(fileName);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
	}

	/**
	 * 以PNG格式存储图片
	 * 
	 * @param bitmap
	 * @param fileName
	 */
	public static void storeImagePng(Bitmap bitmap, String fileName) {
		try {
			// Any failure in creating the file, opening it or compressing is caught and only
			// logged, so the caller is not told.
			FileUtils.createFile(fileName, true);
			FileOutputStream fos = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到降低像素之后的图片
	 * 
	 * @param pathName
	 *            本地的路径
	 * @param destWidth
	 *            //目标宽度
	 * @param destHeight
	 *            //目标高度
	 * @return
	 */
	public static Bitmap ratio(String pathName, float destWidth, float destHeight) {
		// Makes two passes: the first decode with inJustDecodeBounds only fills outWidth and
		// outHeight, and the second decode uses the computed sample size.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, option);
		option.inJustDecodeBounds = false;

		int w = option.outWidth;
		int h = option.outHeight;
		// Only the longer side is tested, so a square image keeps scale 1. For example, 4000x3000
		// with destWidth 800 gives scale 5; the decoder may apply a lower power of two.
		int scale = 1;

		// 按较长边与目标尺寸的比例计算采样率
		if (w > h && w > destWidth) {
			scale = (int) (option.outWidth / destWidth);
		} else if (w < h && h > destHeight) {
			scale = (int) (option.outHeight / destHeight);
		}

		// Guarantees that inSampleSize is at least 1.
		if (scale <= 0) {
			scale = 1;
		}

		option.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(pathName, option);
		return bitmap;
	}
	
	/**
	 * Re-encodes to JPEG, dropping to quality 50 when the quality-100 result exceeds 1024 KB. The
	 * sample size comes from height alone: height 1000 with destHeight 300 gives ceil(3.33) = 4.
	 */
	public static Bitmap ratio(Bitmap bitmap, float destWidth, float destHeight) {
        //压缩bitmap
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // This is the size in whole kilobytes, because the integer division drops the remainder.
        int length = outputStream.toByteArray().length / 1024;
        if (length > 1024) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        }

        //设置BitmapFactory的参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置图片格式
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //设置返回目标bitmap，而不是空
        options.inJustDecodeBounds = false;
        //设置压缩的比率,假设缩放比率为2，返回bitmap为原bitmap的宽高为原来的1/2，占有的内存为原来的1/4
        //根据原本高度与目标高度之间的比率算出
        options.inSampleSize = (int) Math.ceil(bitmap.getHeight() / destHeight);
        //再根据options解码
        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, options);
    }
	
	
	/**
	 * Chooses the source by prefix: "assets#" reads an asset, "res#" reads a resource id, and
	 * anything else is treated as a file path. Every branch resizes to exactly destWidth by
	 * destHeight, ignoring aspect ratio, and returns null on an empty path or when decoding fails.
	 */
	public static Bitmap ratio2(String pathName, float destWidth, float destHeight) {
		if (CheckUtils.isEmpty(pathName)) {
			return null;
		}
		// assets#前缀表示assets目录下的文件，res#前缀表示资源id
		if (pathName.startsWith("assets#")) {
			pathName = pathName.replaceFirst("assets#", "");
			InputStream open = null;
			try {
				// The stream is closed in finally; if decodeStream returns null, resizeBitmap
				// throws, and the catch turns that into a null result.
				open = MyApp.getInstance().getResources().getAssets().open(pathName);
				Bitmap decodeStream = BitmapFactory.decodeStream(open);
				return resizeBitmap(decodeStream, (int) destWidth, (int) destHeight);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally{
				if (open != null) {
					try {
						open.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else if (pathName.startsWith("res#")) {
			pathName = pathName.replaceFirst("res#", "");
			// The text after the prefix is parsed as a resource id.
			int parseInt = ParseUtils.parseInt(pathName);
			Bitmap decodeResource = BitmapFactory.decodeResource(MyApp.getInstance().getResources(), parseInt);
			return decodeResource == null ? null : resizeBitmap(decodeResource, (int) destWidth, (int) destHeight);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);
		return bitmap == null ? null : resizeBitmap(bitmap, (int) destWidth, (int) destHeight);
	}

	/**
	 * 重新设置bitmap大小
	 * @param bitmap
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int x, int y) {
		// Here h holds the width and w holds the height. Each axis is scaled on its own, so
		// 200x100 resized to 100x100 uses sx 0.5 and sy 1.0. Matching sizes return the same
		// instance; otherwise a filtered copy is made.
		int h;
		int w;
		h = bitmap.getWidth();
		w = bitmap.getHeight();
		if (x == h && y == w) {// 大小一致就不需要调整了
			return bitmap;
		}
		float sx = (float) x / h;// 要强制转换，否则整数相除为0
		float sy = (float) y / w;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);// 记录比率信息
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, h, w, matrix, true);
		return bitmap;

	}

	/**
	 * 得到降低像素之后的图片
	 * 
	 * @param context
	 * @param rid
	 *            资源id
	 * @param width
	 *            //目标宽度
	 * @param height
	 *            //目标高度
	 * @return
	 */
	public static Bitmap ratioResource(Context context, int rid, float width, float height) {
		// A non-positive id returns null. The sample size comes from height only: outHeight 1200
		// with height 400 gives 3.
		if (rid <= 0) {
			return null;
		}
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		// This bounds-only decode just fills outHeight; no pixels are allocated.
		BitmapFactory.decodeResource(context.getResources(), rid, option);
		option.inJustDecodeBounds = false;

		option.inSampleSize = (int) Math.ceil(option.outHeight / height);
		return BitmapFactory.decodeResource(context.getResources(), rid, option);
	}

	/**
	 * 压缩并重命名图片
	 * @param bitmap
	 * @param fileName
	 * @param maxSize kb
	 * @throws IOException
	 */
	public static void compressAndGenImage(Bitmap bitmap, String fileName, int maxSize) throws IOException {

		// 高质量压缩法用来保存图片（读取的时候应该使用BitmapFactory.decodeByteArray）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Lowers JPEG quality in steps of 10 (100, 90, … 0) until the result is at most maxSize
		// KB. Quality 0 is the last attempt, so there are at most ten re-encodes, and the file is
		// written even if it is still too large.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > maxSize && options > 0) { // 循环判断如果压缩后图片是否大于maxSize,大于继续压缩，质量到0为止
			baos.reset(); // 重置baos即清空baos
			options -= 10;// 每次都减少10
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		FileOutputStream fos = new FileOutputStream(fileName);
		fos.write(baos.toByteArray());
		fos.flush();
		fos.close();
	}
	
	/**
	 * Decodes the source in RGB_565 through getBitmap. Because any exception from the
	 * compress-and-write step is thrown before the delete, the source file is kept when that step
	 * fails.
	 */
	public static void compressAndGenImage(String srcName, String descName, int maxSize,boolean delSrc) throws IOException {
		Bitmap bitmap = ImageUtils.getBitmap(srcName);
		compressAndGenImage(bitmap, descName, maxSize);
		if (delSrc) {
			File file = new File(srcName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	
	/**
	 * 缩放并保存图片（JPEG）
	 * 
	 * @param bitmap
	 * @param descPath
	 * @param w
	 * @param h
	 * @throws Exception
	 */
	public static void ratioAndGenThumb(Bitmap bitmap, String descPath, float w, float h) throws Exception {

		// Downsamples with ratio(Bitmap, …) and then writes the result as JPEG at quality 100.
		Bitmap imgThumb = ratio(bitmap, w, h);
		ImageUtils.storeImage(imgThumb, descPath);
	}
	
	/**
	 * 缩放并保存图片（JPEG），可删除原图
	 * 
	 * @param srcPath
	 * @param descPath
	 * @param w
	 * @param h
	 * @param delSrc
	 * @throws Exception
	 */
	public static void ratioAndGenThumb(String srcPath, String descPath, float w, float h,boolean delSrc) throws Exception {
		// If the source cannot be decoded, ratio returns null and storeImage then throws, so the
		// source file is not deleted.
		Bitmap imgThumb = ratio(srcPath, w, h);
		ImageUtils.storeImage(imgThumb, descPath);
		if (delSrc) {
			File file = new File(srcPath);
			if (file.exists()) {
				file.delete();
			}
		}

	}
	
	/**
	 * barHeight covers both the bars and the caption, so textSize is taken off the bar height
	 * unless textAt is NONE. For example, with expectWidth 200 and 90 modules, maxWidth becomes
	 * 400 and the snapped width 360, which is 4 pixels per module. It is then scaled back to 200
	 * without filtering.
	 */
	public static Bitmap createBarcode(String code, int expectWidth, int barHeight, BarcodeFormat barcodeFormat,
			String textAt, float textSize, String align, int textColor) {
		// 生成条形码
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		int codeHeight = barHeight;
		
		if (!CheckUtils.isEquals(textAt, PageElementCodeTextAtEnum.NONE.getId())) {
			codeHeight = UnitUtils.toInt(codeHeight - textSize);
		}

		int maxWidth = expectWidth * 2;
		try {
			// Always measures with Code128Writer, whatever barcodeFormat is passed in.
			expectWidth = getBarCodeNoPaddingWidth(maxWidth, maxWidth, code);

			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			//设置字符编码  
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A margin of 0 leaves no quiet zone in the matrix, so the snapped width can be an
			// exact multiple of the module count.
			hints.put(EncodeHintType.MARGIN, 0);
			BitMatrix bitMatrix = new MultiFormatWriter().encode(code, barcodeFormat, expectWidth,
					codeHeight, hints);
			int[] pixels = new int[expectWidth * codeHeight];
			for (int y = 0; y < codeHeight; y++) {
				for (int x = 0; x < expectWidth; x++) {
					if (bitMatrix.get(x, y)) {
						// Set bits take textColor and the rest are white; RGB_565 drops any alpha
						// in textColor.
						pixels[y * expectWidth + x] = textColor;
					} else {
						pixels[y * expectWidth + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(expectWidth, codeHeight, Bitmap.Config.RGB_565);
			bitmap.setDensity(0);
			bitmap.setPixels(pixels, 0, expectWidth, 0, 0, expectWidth, codeHeight);

			// maxWidth/2 equals the original expectWidth. getBitmap recycles the intermediate
			// bitmap it scales from.
			bitmap = getBitmap(bitmap, maxWidth/2, bitmap.getHeight());
			if (!CheckUtils.isEquals(textAt, PageElementCodeTextAtEnum.NONE.getId())) {
				bitmap = showContent(bitmap, code, textSize, textAt, align, textColor);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 生成条形码
	 * @param code
	 * @param expectWidth 条码宽度
	 * @param expectHeight 条码高度
	 * @return
	 */
	public static Bitmap createBarcode2(String code, int expectWidth, int expectHeight,
			boolean hasContent,float textSize, String align) {
		// Follows the same pipeline as the multi-format createBarcode, but is fixed to CODE_128
		// with black bars and uses the four-argument showContent.
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		if (hasContent) {
			expectHeight = UnitUtils.toInt(expectHeight - textSize);
		}
		
		int maxWidth = expectWidth * 2;
		try {
			expectWidth = getBarCodeNoPaddingWidth(maxWidth, maxWidth, code);
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			//设置字符编码  
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 0);
			BitMatrix bitMatrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, expectWidth, expectHeight, hints);
			int[] pixels = new int[expectWidth * expectHeight];
			for (int y = 0; y < expectHeight; y++) {
				for (int x = 0; x < expectWidth; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * expectWidth + x] = 0xff000000;
					} else {
						pixels[y * expectWidth + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(expectWidth, expectHeight, Bitmap.Config.RGB_565);
			bitmap.setDensity(0);
			bitmap.setPixels(pixels, 0, expectWidth, 0, 0, expectWidth, expectHeight);
			
			bitmap = getBitmap(bitmap, maxWidth/2, bitmap.getHeight());
			if (hasContent) {
				bitmap = showContent(bitmap, code, textSize, align);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns a multiple of the module count iLen that is never below iLen. It prefers rounding up
	 * unless that exceeds maxWidth. For example, iLen 90 with 400 gives multiple 4.44; ceil gives
	 * 450, which is over 400, so floor gives 360. Encoding failures propagate to the caller's
	 * catch.
	 */
	private static int getBarCodeNoPaddingWidth(int expectWidth, int maxWidth, String code) {
		Code128Writer code128Writer = new Code128Writer();
		boolean[] encode = code128Writer.encode(code);
		int iLen = encode.length;
		
		LogUtils.d("code:"+code+" code.length:"+iLen+" expectWidth:"+expectWidth+" maxWidth:"+maxWidth);
		
		// Raising expectWidth to at least iLen guarantees at least one pixel per module.
		expectWidth = Math.max(expectWidth, iLen);
		double multiple = (double)expectWidth/iLen;
		LogUtils.d("multiple:"+multiple);
		
		int  returnVal = ((int)Math.ceil(multiple))*iLen;
		
		if (returnVal>maxWidth) {
			returnVal = ((int)Math.floor(multiple))*iLen;
		}
		LogUtils.d("returnVal:"+returnVal);
		return returnVal;
	}
	
	/**
	 * 显示内容
	 * @param bitmap
	 * @param content
	 * @param textSize
	 * @param textAt:TOP,BOTTOM,NONE
	 * @param align:右对齐right,居中center,左对齐left
	 * @param textColor
	 * @return
	 */
	private static Bitmap showContent(Bitmap bitmap, String content, float textSize, String textAt, String align,
			int textColor) {
		// Returns null for empty content or a null bitmap. The output is max(barcode width, text
		// width) wide and barcode height plus the text height tall.
		if (TextUtils.isEmpty(content) || bitmap == null) {
			return null;
		}
		LogUtils.d("textAt:"+textAt+"  textAlign:"+align);
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// fontMetrics.top is negative, so -top is the distance from the top of the text band down
		// to the baseline; y likewise puts the baseline that far below the barcode.
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// 设置字高
		int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		// 设置字宽
		int textWidth = UnitUtils.toInt(paint.measureText(content));


		//文本绘制起点
		int y = bitmap.getHeight() - (int) fontMetrics.top;
		
				
		// new一个Bitmap对象
		Bitmap textBitmap = Bitmap.createBitmap(Math.max(bitmap.getWidth(), textWidth), bitmap.getHeight()
				+ textHeight, Bitmap.Config.RGB_565);
		textBitmap.setDensity(0);
		// Fills the new bitmap white, so uncovered areas, such as the margins when the text is
		// wider than the barcode, stay white.
		textBitmap.eraseColor(0xffffffff);// 采用填充颜色后

		// new 一个canvas写这张图
		Canvas canvas = new Canvas();
		// 设置矩形颜色
		canvas.drawColor(Color.WHITE);
		// 指定canvas画到bitmap上
		canvas.setBitmap(textBitmap);
		
		//TOP,BOTTOM,NONE
		if(PageElementCodeTextAtEnum.TOP.getId().equals(textAt)){
			// For TOP, the text sits in a band at the top and the barcode is drawn below it,
			// offset by textHeight.
			if (PageElementAlignEnum.LEFT.getId().equals(align)) {// 左对齐
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(content, 0, -fontMetrics.top, paint);
			}else if(PageElementAlignEnum.RIGHT.getId().equals(align)){//右对齐
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(content, textBitmap.getWidth(), -fontMetrics.top, paint);
			}else{//居中
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(content, textBitmap.getWidth()/2, -fontMetrics.top, paint);
			}
			canvas.drawBitmap(bitmap, 0, textHeight, null);
		}else{
			// Any textAt other than TOP puts the barcode at the origin and the text in the band
			// underneath it.
			canvas.drawBitmap(bitmap, 0, 0, null);
			if (PageElementAlignEnum.LEFT.getId().equals(align)) {// 左对齐
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(content, 0, y, paint);
			}else if(PageElementAlignEnum.RIGHT.getId().equals(align)){//右对齐
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(content, UnitUtils.toInt(textBitmap.getWidth()), y, paint);
			}else{//居中
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(content, UnitUtils.toInt(textBitmap.getWidth()/2.0), y, paint);
			}
		}
		
		canvas.save();
		canvas.restore();
		return textBitmap;
	}
		
	/**
	 * 显示内容（文字在条码下方居中）
	 * @param bitmap
	 * @param content
	 * @param textSize
	 * @param align:条码位置，右对齐right,居中center,其余左对齐
	 * @return
	 */
	private static Bitmap showContent(Bitmap bitmap, String content, float textSize, String align) {
		// The caption is always black and centred under the whole canvas; align only moves the
		// barcode when the text is wider than it.
		if (TextUtils.isEmpty(content) || bitmap == null) {
			return null;
		}
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// 设置字高
		int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		// 设置字宽
		int textWidth = UnitUtils.toInt(paint.measureText(content));


		//文本绘制起点
		int y = bitmap.getHeight() - (int) fontMetrics.top;
		
				
		// new一个Bitmap对象
		Bitmap textBitmap = Bitmap.createBitmap(Math.max(bitmap.getWidth(), textWidth), bitmap.getHeight()
				+ textHeight, Bitmap.Config.RGB_565);
		textBitmap.setDensity(0);
		textBitmap.eraseColor(0xffffffff);// 采用填充颜色后

		// new 一个canvas写这张图
		Canvas canvas = new Canvas();
		// 设置矩形颜色
		canvas.drawColor(Color.WHITE);
		// 指定canvas画到bitmap上
		canvas.setBitmap(textBitmap);
		
		// For example, a 300-wide canvas with a 200-wide barcode gives an offset of 50 for center
		// and 100 for right.
		if(CheckUtils.isEquals(align, "center")) {//居中
			canvas.drawBitmap(bitmap, (textBitmap.getWidth()-bitmap.getWidth())/2, 0, null);
		} else if (CheckUtils.isEquals(align, "right")) { //右对齐
			canvas.drawBitmap(bitmap, textBitmap.getWidth()-bitmap.getWidth(), 0, null);
		} else {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		//居中
		canvas.drawText(content, textBitmap.getWidth()/2, y, paint);
		canvas.save();
		canvas.restore();
		return textBitmap;
	}
	
	/**
	 * Only a BitmapDrawable is accepted: other drawables throw ClassCastException, which the
	 * IOException catch does not cover. The image is saved as JPEG at quality 100.
	 */
	public static void drawableToFile(Drawable drawable, String imageFilePath) {
		if (drawable == null) {
			return;
		}
		try {
			File imageFile = FileUtils.createFile(imageFilePath, true);
			
			FileOutputStream fos = new FileOutputStream(imageFile);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap data = bd.getBitmap();
			data.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Setting the source and target densities to the same value (160) stops density scaling, so
	 * the bitmap keeps the pixel size stored in the resource.
	 */
	public static Bitmap decodeResource(Resources resources, int sourceId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = 160;
		// 目标密度与源密度相同，解码时不缩放
		opts.inTargetDensity = opts.inDensity;
		return BitmapFactory.decodeResource(resources, sourceId, opts);
	}
	
	/**
	 * Saves as PNG, which is lossless and keeps alpha; the stream is closed in finally whether or
	 * not compress succeeds.
	 */
	public static void saveBitmap(Bitmap bitmap, String imageFilePath) {
		FileUtils.createFile(imageFilePath, true);
		//创建一个文件流
		FileOutputStream out = null;
		try {
			LogUtils.d(""+imageFilePath);
			out = new FileOutputStream(new File (imageFilePath));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// 保存图片（PNG格式）
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Stretches to exactly x by y with filtering off, so scaled bar edges stay hard. The input is
	 * recycled when a new bitmap is produced, so callers must not use it afterwards.
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int x, int y) {

		int h;
		int w;
		h = bitmap.getWidth();
		w = bitmap.getHeight();
		float sx = ((float) x / h);// 要强制转换，否则整数相除为0
		float sy = ((float) y / w);
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);// 记录比率信息
		Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, h, w, matrix, false);

		// Bitmap.createBitmap can return the input itself when no change is needed, so recycling
		// is skipped in that case.
		if (bitmap != null && !bitmap.equals(bitmap1) && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return bitmap1;

	}
	
	
	/**
	 * 生成CODE_128条形码
	 * @param code
	 * @param width 条码宽度
	 * @param height 条码高度
	 * @param hasContent
	 * @return
	 */
	public static Bitmap createBarcode(String code, int width, int height, boolean hasContent) {
		// Sets no MARGIN hint, so zxing's default quiet zone applies. The caption is drawn at a
		// fixed size of 19 and the output is ARGB_8888.
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		//设置字符编码  
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		MultiFormatWriter writer = new MultiFormatWriter();
		try {
			BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.CODE_128, width, height, hints);
			// Reads the size back from the matrix instead of trusting the requested width and
			// height.
			int matrixWidth = bitMatrix.getWidth();
			int matrixHeight = bitMatrix.getHeight();
			int[] pixels = new int[matrixWidth * matrixHeight];
			for (int y = 0; y < matrixHeight; y++) {
				int offset = y * matrixWidth;
				for (int x = 0; x < matrixWidth; x++) {
					pixels[offset + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
			// With hasContent, the result comes from the four-argument showContent: centred black
			// text under the centred barcode.
			return hasContent ? showContent(bitmap, code, 19, "center") : bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		
	}
}
