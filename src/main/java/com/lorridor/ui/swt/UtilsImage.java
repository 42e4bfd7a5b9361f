package com.lorridor.ui.swt;

import com.lorridor.utils.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * <h1>Image helpers.</h1>
 */
public final class UtilsImage {
    /** Transparent margin around an image in a table row, in pixels.                 */
    private static final int TABLE_BORDER = 2;
    /** Images with a border, by their original.                                      */
    @NonNull private static final Map<Image, Image> TABLE_IMAGES = new HashMap<Image, Image>();

    /**
     * Never instantiated.
     */
    private UtilsImage() {
    }

    /**
     * <h1>The image with a transparent margin for a table row.</h1>
     * Made once per image and reused. Call it on the UI thread.
     * @param image The image.
     * @return The image with the margin, not to be disposed by the caller.
     */
    @NonNull
    public static synchronized Image addBorderForTable(@NonNull Image image) {
        Image bordered = TABLE_IMAGES.get(image);
        if (bordered == null || bordered.isDisposed()) {
            ImageData source = image.getImageData();
            ImageData data = new ImageData(source.width + 2 * TABLE_BORDER, source.height + 2 * TABLE_BORDER, 24,
                    new PaletteData(0xFF0000, 0xFF00, 0xFF));
            // the alpha of the margin stays 0: transparent
            data.alphaData = new byte[data.width * data.height];
            for (int y = 0; y < source.height; y++) {
                for (int x = 0; x < source.width; x++) {
                    int pixel = data.palette.getPixel(source.palette.getRGB(source.getPixel(x, y)));
                    data.setPixel(x + TABLE_BORDER, y + TABLE_BORDER, pixel);
                    data.setAlpha(x + TABLE_BORDER, y + TABLE_BORDER, source.getAlpha(x, y));
                } // end for x
            } // end for y
            bordered = new Image(image.getDevice(), data);
            TABLE_IMAGES.put(image, bordered);
        } // end if - not made yet
        return bordered;
    } // end addBorderForTable
} // end UtilsImage
