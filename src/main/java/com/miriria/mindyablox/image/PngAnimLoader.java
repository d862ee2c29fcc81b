/*
 * Splits a PNG strip of side-by-side animation frames into equal-width images. The path overload
 * opens the file, hands the stream to the stream overload, and always closes it afterwards,
 * including when decoding throws.
 */
package com.miriria.mindyablox.image;

import com.sixlegs.png.PngImage;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PngAnimLoader {

    private PngAnimLoader() {}

    public static BufferedImage[] getAnimPngImages(String png, int imgsNb) throws IOException {
        InputStream stream = new FileInputStream(png);
        try {
            return getAnimPngImages(stream, imgsNb);
        } finally {
            stream.close();
        }
    }

    public static BufferedImage[] getAnimPngImages(InputStream stream, int imgsNb) throws IOException {
        BufferedImage animAllImages = new PngImage().read(stream,
                false);
        BufferedImage[] imgsToRet = new BufferedImage[imgsNb];

        int y = 0, width, height;
        // Integer division: a 100-pixel-wide strip with 3 frames gives width 33, so frames start
        // at x 0, 33 and 66, and the last column is dropped; an imgsNb of zero throws
        // ArithmeticException here.
        width = animAllImages.getWidth()/imgsNb;
        height = animAllImages.getHeight();

        int imgIndex = 0;
        // stop after imgsNb frames so leftover columns of an uneven strip are ignored
        for(int ix = 0 ; imgIndex < imgsNb && ix < animAllImages.getWidth() ; ix += width) {
            imgsToRet[imgIndex++] = animAllImages.getSubimage(ix, y, width, height);
        }
        return imgsToRet;
    }
}
