/*
 * Fills the public static String fields from the message bundle named below when the class loads.
 */
package com.lorridor.core;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    @NonNull
    private static final String BUNDLE_NAME = "com.lorridor.core.messages"; //$NON-NLS-1$

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

    /**
     * Bound with two names: first the component placed later, then the one placed earlier.
     */
    public static String ProjectPE_InitBefore;
}
