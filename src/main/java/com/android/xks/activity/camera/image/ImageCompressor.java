/*
 * Decodes a local photo at reduced resolution and overwrites the source file with an 80% quality
 * JPEG of the decoded bitmap. The options passed to compressAndLoad must come from a bounds-only
 * decode so that outWidth and outHeight are set. calculateSampleSize turns those bounds and a
 * fixed 540x850 target into inSampleSize.
 */
package com.android.xks.activity.camera.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCompressor {
	/**
     * options:第一次decode时使用，值为true<br/>
     * 用返回的inSampleSize，构造options，再次decode 
     * @return 缩放比例
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        //按像素总数计算的缩放下限
        int lowerBound = maxNumOfPixels == -1 ? 1 :
                (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        //按最小边长计算的缩放上限
        int upperBound = 
                minSideLength == -1 ? 128 : 
                    (int) Math.min(Math.floor(width / minSideLength), 
                            Math.floor(height / minSideLength));
        
        // Example with the values compressAndLoad passes (side 850, pixels 459000) and a 3264x2448
        // photo: lowerBound = ceil(sqrt(7990272/459000)) = ceil(4.17) = 5, and upperBound = min(3,
        // 2) = 2. Because upperBound < lowerBound, 5 is kept and then rounded up to 8, which
        // decodes at 408x306.
        int scaleRet = lowerBound;
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                scaleRet = 1;
            } else if (minSideLength != -1){
                // When both bounds allow it, the side-length bound wins, which is the coarser
                // sampling.
                scaleRet = upperBound;
            }
        }

        if (scaleRet > 8) {
            // Values above 8 round up to a multiple of 8, e.g. 10 becomes 16; smaller values round
            // up to a power of two, e.g. 5 becomes 8.
            scaleRet = (scaleRet + 7) / 8 * 8;
        } else {
            int sc = 1;
            while (sc < scaleRet) {
                sc <<= 1;
            }
            scaleRet = sc;
        }
        return scaleRet;
    }
    /**
     * @Fuaction 加载本地图片、根据参数对原图片进行缩放处理
     * 此过程不申请原图大小的空间
     * @throws FileNotFoundException 
     */
    public static Bitmap compressAndLoad(String path, BitmapFactory.Options option) throws FileNotFoundException {
        File sourceFile=new File(path);//path是存储图片的路径的String
    	if(!sourceFile.exists())
    	{
           throw new FileNotFoundException();          
        }
    	FileInputStream fis  = new FileInputStream(sourceFile);
        // With null options the image is decoded at full size and no sampling is computed.
        if (option != null) {
            Rect rect = new Rect(0, 0, 540, 850);
            int picWidth = rect.width() ; 
            int picHeight = rect.height();
            option.inSampleSize = calculateSampleSize(option, 
                    (picWidth > picHeight ? picWidth : picHeight), (picWidth * picHeight));
            // Turns off bounds-only mode so the next decode returns pixels.
            option.inJustDecodeBounds = false;
        }
        
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, option);
        
        File file=new File(path);
    	file.deleteOnExit();
    	try {
			// createNewFile does nothing when the file already exists, which is the normal case
			// here.
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	FileOutputStream os = null;
		
		try {
			// If decoding failed, bitmap is null here: the file is left as it was and null is
			// returned.
			if (bitmap != null) {
				// Opening the stream truncates the file, so the captured original is replaced by
				// the compressed bitmap, and that version is what gets uploaded.
				os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
				os.flush();
			}
		}catch (Exception e) {
		e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// The input stream is still open while the same file is rewritten, because it is
			// closed only after the output stream.
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return bitmap;
    }
}
