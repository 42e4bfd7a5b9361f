package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>A component of a PE project.</h1>
 * Knows its project, its ID, whether it is enabled and its script variables.
 */
public class Comp {
    /** Project the component belongs to.                                             */
    @NonNull private final IPEProject project;
    /** Component ID, unique in the project.                                          */
    @NonNull private final String compID;
    /** Enabled state.                                                                */
    private final boolean enabled;
    /** Script variables by name.                                                     */
    @NonNull private final Map<String, String> scriptVariables = new HashMap<String, String>();

    /**
     * <h1>Creates a component.</h1>
     * @param project Project of the component.
     * @param compID Component ID.
     * @param enabled Enabled state.
     */
    public Comp(@NonNull IPEProject project, @NonNull String compID, boolean enabled) {
        this.project = project;
        this.compID = compID;
        this.enabled = enabled;
    } // end Comp

    /**
     * <h1>Project of the component.</h1>
     * @return The project.
     */
    @NonNull
    public IPEProject getProject() {
        return project;
    } // end getProject

    /**
     * <h1>Component ID.</h1>
     * @return The ID.
     */
    @NonNull
    public String getCompID() {
        return compID;
    } // end getCompID

    /**
     * <h1>Enabled state.</h1>
     * @return True for an enabled component.
     */
    public boolean isComponentEnabled() {
        return enabled;
    } // end isComponentEnabled

    /**
     * <h1>Value of a script variable.</h1>
     * @param name Variable name, for example PEx_InitSequenceComment.
     * @return The component's value, or null when it has none.
     */
    @Nullable
    public String getScriptVariable(@NonNull String name) {
        return scriptVariables.get(name);
    } // end getScriptVariable

    /**
     * <h1>Sets the value of a script variable.</h1>
     * @param name Variable name.
     * @param value The value.
     */
    void setScriptVariable(@NonNull String name, @NonNull String value) {
        scriptVariables.put(name, value);
    } // end setScriptVariable
} // end Comp
