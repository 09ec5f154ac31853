/*
 * Compresses bitmaps to bytes and decodes or resizes images, either from a Bitmap or from a
 * content Uri read through the application's ContentResolver. The downsampling Uri decoders first
 * read only the image bounds, then pick a sample size from them and decode for real. Each pass
 * opens a fresh stream because the first one consumes its stream.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import cn.com.lorvenix.android.LorveNixApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImgUtil {

	/**
	 * Quality is fixed at 100, and the buffer starts at four bytes per pixel to limit regrowth.
	 * The result is null only if an IOException is caught.
	 */
	public static final byte[] getBytes(Bitmap img, Bitmap.CompressFormat format) {
		   byte[] result = null;
		   ByteArrayOutputStream baos = new ByteArrayOutputStream(
		     img.getWidth() * img.getHeight() * 4);
		   try {
		    img.compress(format, 100, baos);
		    baos.flush();
		    baos.close();
		    result = baos.toByteArray();
		   } catch (IOException e) {
		}
		   return result;
		}
		
	public static final byte[] getBytesAsJPEG(Bitmap img) {
		   return getBytes(img, Bitmap.CompressFormat.JPEG);
		}

		/**
		 * Static synchronized, so calls are serialized on the class. With no positive bound,
		 * inSampleSize stays 1 and the image decodes at full size.
		 */
		public static synchronized Bitmap safeDecodeStream(Uri imgUri,
		   int minSideLength, int maxNumOfPixels, int numOfAddedPixels) throws IOException {
		  BitmapFactory.Options options = new BitmapFactory.Options();
		  ContentResolver resolver = LorveNixApplication.getApplictionContext().getContentResolver();
		  int rawHeight = 0;
		  int rawWidth = 0;
		  int newHeight = 0;
		  int newWidth = 0;
		  int inSampleSize = 1;

		  InputStream rawStream = resolver
		    .openInputStream(imgUri);
		  if (minSideLength > 0 || maxNumOfPixels > 0) {
		   options.inJustDecodeBounds = true;
		   BitmapFactory.decodeStream(rawStream, null, options);
		   rawWidth = options.outWidth;
		   rawHeight = options.outHeight;

		   newHeight = rawHeight;
		   newWidth = rawWidth;
		   // halve while every given bound is still reached
		   while ((minSideLength <= 0 || newWidth / 2 >= minSideLength) && (maxNumOfPixels <= 0 || newHeight / 2 >= maxNumOfPixels)) {
			   newHeight/= 2;
			   newWidth /= 2;
			   inSampleSize *= 2;
		   }
		   // Multiplies by 2 to the power numOfAddedPixels, and the compound assignment truncates
		   // back to int; with a value of 1 the 4 above becomes 8.
		   inSampleSize *= Math.pow(2.0, numOfAddedPixels);
		  }
		  rawStream.close();
		  options.inJustDecodeBounds = false;
		  options.inSampleSize = inSampleSize;
		  InputStream realStream = resolver.openInputStream(imgUri);
		  Bitmap smallBitmap = BitmapFactory.decodeStream(realStream, null,
		    options);
		  realStream.close();
		  return smallBitmap;
		 }

		/**
		 * Takes the top-left square of the shorter side and shrinks it to at most maxLength per
		 * side. For example, 800x600 with maxLength 300 uses the left 600x600 region scaled by 0.5
		 * to give 300x300. A square already under maxLength keeps its size. The input is recycled
		 * whenever a different bitmap is returned, so callers must not use it afterwards.
		 */
		public static final Bitmap scaleImg(Bitmap bm, int maxLength) {
				int newWidth = 0;
				int newHeight = 0;
				int width = bm.getWidth();
				int height = bm.getHeight();

				// crop to a square of the shorter side
				if (width > height) {
					width = height;
				} else {
					height = width;
				}

				newWidth = width;
				// These loops leave each side at min(side, maxLength).
				while (newWidth > maxLength)
					newWidth--;
				newHeight = height;
				while (newHeight > maxLength)
					newHeight--;

				Matrix matrix = new Matrix();
				matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);

				Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height,
						matrix, true);
				if( bm != null && newbm != bm ){
					bm.recycle();
				}
				return newbm;
			}
		  /**
		   * Scales the whole bitmap to exactly the given size, ignoring aspect ratio; the input is
		   * not recycled.
		   */
		  public static Bitmap scaleImg(Bitmap bitmap, int newWidth, int newHeight){
		   // 获得图片的宽高
		   int width = bitmap.getWidth();
		   System.out.println("width:" + width);
		   int height = bitmap.getHeight();
		   System.out.println("height:" + height);
		   
		   // 取得想要缩放的matrix参数
		   Matrix matrix = new Matrix();
		   matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		   
		   // 得到新的图片
		   Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
		     matrix, true);
		   return newbm;
		  }

		public static final Bitmap scaleImg(Uri imgUri, int maxLength) throws FileNotFoundException {

			Bitmap bm = null;
			ContentResolver resolver = LorveNixApplication.getApplictionContext().getContentResolver();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream boundsStream = resolver.openInputStream(imgUri);
			// A bounds-only decode yields no bitmap, only outWidth and outHeight.
			bm = BitmapFactory.decodeStream(boundsStream,
					null, opts);
			closeQuietly(boundsStream);

			// The sample size comes from the height alone, truncated: height 3000 with maxLength
			// 800 gives 3, and heights below maxLength give 0, which is raised to 1.
			int scale = (int) (opts.outHeight / (float) maxLength);
			if (scale <= 0)
				scale = 1;
			opts.inSampleSize = scale;

			opts.inJustDecodeBounds = false;

			InputStream imgStream = resolver.openInputStream(imgUri);
			bm = BitmapFactory.decodeStream(imgStream,
					null, opts);
			closeQuietly(imgStream);

			return bm;
		}
		
		/**
		 * Decodes the image at full size with no sampling.
		 */
		public static final Bitmap scaleImg1(Uri imgUri) throws FileNotFoundException {

			Bitmap bm = null;
			ContentResolver resolver = LorveNixApplication.getApplictionContext().getContentResolver();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			InputStream imgStream = resolver.openInputStream(imgUri);
			bm = BitmapFactory.decodeStream(imgStream,
					null, opts);
			closeQuietly(imgStream);
			return bm;
		}

		private static void closeQuietly(InputStream in) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

}
