package com.lorridor.ui.inspector;

import com.lorridor.utils.Nullable;

/**
 * <h1>A viewer of the Inspector that shows what it is given.</h1>
 */
public interface IInspectorPluginViewer {
    /**
     * <h1>Shows an object.</h1>
     * @param data The object, for example a component.
     */
    void setInspectorData(@Nullable Object data);
} // end IInspectorPluginViewer
