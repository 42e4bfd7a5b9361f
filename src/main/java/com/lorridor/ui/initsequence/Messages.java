/*
 * Holds localized user-interface strings: when the class loads, each public static String field is
 * filled from the resource bundle entry whose key matches the field name, so callers simply read
 * the fields.
 */
package com.lorridor.ui.initsequence;

import com.lorridor.utils.NonNull;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	@NonNull
	private static final String BUNDLE_NAME = "com.lorridor.ui.initsequence.messages"; //$NON-NLS-1$

	static {
		// Assigns the fields by reflection from the bundle named above, so field names must match
		// the bundle keys exactly.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; only the static fields are used.
	 */
	private Messages() {
	}

	/**
	 * Left non-final so the static block can assign them; renaming a field also requires renaming
	 * its key in the bundle.
	 */
	public static String InitSequence_AlwaysFirst;
	public static String InitSequence_btnDown;
	public static String InitSequence_btnUp;
	public static String InitSequence_ColumnComponent;
	public static String InitSequence_ColumnOrder;
	public static String InitSequence_ComponentDisabled;
	public static String InitSequence_DontCare;
	public static String InitSequence_NothingToShow;
	public static String InitSequence_RefreshViewJobName;
	public static String InitSequence_TextEnable;
	public static String InitSequence_ToolTipEnable;
	public static String InitSequence_ToolTipDontSpecOrder;
	public static String InitSequence_ToolTipMoveDown;
	public static String InitSequence_ToolTipMoveUp;
	public static String InitSequence_OrderNotSpecified;
	public static String InitSequence_ProjectIsFrozen;
	public static String InitSequence_ColumnDetails;
	public static String InitSequence_ToolTip_Order;
	public static String Application_CannotReadProject;
	public static String Application_FileMenu;
	public static String Application_NoProjectFile;
}
