package com.lorridor.ui.initsequence;

import com.lorridor.ui.initsequence.views.InitSequence;
import com.lorridor.ui.inspector.InspectorView;
import com.lorridor.utils.NonNull;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * <h1>The perspective: the Init Sequence view beside the Inspector view.</h1>
 */
public class Perspective implements IPerspectiveFactory {
    /** Perspective ID.                                                               */
    @NonNull public static final String ID = "com.lorridor.ui.initsequence.perspective"; //$NON-NLS-1$

    @Override
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        layout.addView(InitSequence.ID, IPageLayout.LEFT, 0.5f, layout.getEditorArea());
        layout.addView(InspectorView.ID, IPageLayout.RIGHT, 0.7f, InitSequence.ID);
    } // end createInitialLayout
} // end Perspective
