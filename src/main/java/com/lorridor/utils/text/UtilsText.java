package com.lorridor.utils.text;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * <h1>Text helpers.</h1>
 */
public final class UtilsText {
    /**
     * Never instantiated.
     */
    private UtilsText() {
    }

    /**
     * <h1>Never-null text.</h1>
     * @param text Text or null.
     * @return The text, or an empty string for null.
     */
    @NonNull
    public static String safeString(@Nullable String text) {
        return (text == null) ? "" : text; //$NON-NLS-1$
    } // end safeString
} // end UtilsText
