/*
 * Shows one object as read-only text in a view. createPartControl builds the text widget that
 * setFocus and setInspectorData then use, so it must run before either of them. A Bean is
 * formatted through a localized message pattern, and any other object is shown through toString.
 */
package com.lorridor.ui.inspector;

import com.lorridor.core.Bean;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * <h1>The Inspector view: shows the object it is given.</h1>
 */
public class InspectorView extends ViewPart implements IInspectorPluginViewer {
    /** View ID.                                                                      */
    @NonNull public static final String ID = "com.lorridor.ui.inspector.InspectorView"; //$NON-NLS-1$
    /** Text showing the object.                                                      */
    Text text;

    @Override
    public void createPartControl(Composite parent) {
        // WRAP and V_SCROLL let long text wrap and scroll, and READ_ONLY keeps the user from
        // editing it.
        text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
    } // end createPartControl

    @Override
    public void setFocus() {
        text.setFocus();
    } // end setFocus

    @Override
    public void setInspectorData(@Nullable Object data) {
        if (data instanceof Bean) {
            Bean bean = (Bean) data;
            // NLS.bind fills the pattern's placeholders {0} to {3} with name, type, ID and enabled
            // flag, in that order.
            text.setText(NLS.bind(Messages.InspectorView_Component, new Object[] {bean.getName(),
                    bean.getTypeForUI(), bean.getCompID(), Boolean.valueOf(bean.isComponentEnabled())}));
        } else {
            // A null never passes the Bean check, so it lands here and clears the text instead of
            // showing "null".
            text.setText((data == null) ? "" : data.toString()); //$NON-NLS-1$
        } // end if - bean
    } // end setInspectorData
} // end InspectorView
