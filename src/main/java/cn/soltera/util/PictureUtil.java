package cn.soltera.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class PictureUtil {

	/** 在图片右下角加上水印，返回新图 */
	public static Bitmap doodle(Bitmap src, Bitmap watermark) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth(),
				src.getHeight() - watermark.getHeight(), null);
		return result;
	}

	/** 读取图片文件的内容，读不到时返回null */
	public static byte[] translate2ByteArray(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
