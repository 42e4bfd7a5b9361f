package com.lorridor.core;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * <h1>Images of the component types.</h1>
 * The icons of the types are missing art: one blank placeholder stands for every type.
 */
public final class SharedPEImages {
    /** Size of the placeholder in pixels.                                             */
    private static final int SIZE = 16;
    /** The placeholder, made once and shared.                                         */
    @Nullable private static Image placeholder;

    /**
     * Never instantiated.
     */
    private SharedPEImages() {
    }

    /**
     * <h1>Image of a component type.</h1>
     * Call it on the UI thread.
     * @param componentReference Reference to the component's type.
     * @return The image, not to be disposed by the caller.
     */
    @NonNull
    public static synchronized Image getBeanImage(@Nullable String componentReference) {
        if (placeholder == null) {
            // one plain light grey square
            placeholder = new Image(Display.getDefault(),
                    new ImageData(SIZE, SIZE, 1, new PaletteData(new RGB(0xC0, 0xC0, 0xC0))));
        } // end if - not made yet
        return placeholder;
    } // end getBeanImage
} // end SharedPEImages
