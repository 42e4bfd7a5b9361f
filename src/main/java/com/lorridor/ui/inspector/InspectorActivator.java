package com.lorridor.ui.inspector;

import com.lorridor.utils.Nullable;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * <h1>The plug-in activator, giving access to the Inspector view.</h1>
 */
public class InspectorActivator extends AbstractUIPlugin {
    /** The started instance.                                                         */
    @Nullable private static InspectorActivator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    } // end start

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    } // end stop

    /**
     * <h1>The started plug-in.</h1>
     * @return The instance, or null when the plug-in is not started.
     */
    @Nullable
    public static InspectorActivator getDefault() {
        return plugin;
    } // end getDefault

    /**
     * <h1>The Inspector view open in the active workbench page.</h1>
     * @return The view, or null when it is not open.
     */
    @Nullable
    public IInspectorPluginViewer getInspectorView() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = (window == null) ? null : window.getActivePage();
        IViewPart view = (page == null) ? null : page.findView(InspectorView.ID);
        return (view instanceof IInspectorPluginViewer) ? (IInspectorPluginViewer) view : null;
    } // end getInspectorView
} // end InspectorActivator
