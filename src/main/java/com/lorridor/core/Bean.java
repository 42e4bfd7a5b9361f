package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.NonNull;

/**
 * <h1>A named component of a given type.</h1>
 */
public class Bean extends Comp {
    /** Name of the component.                                                        */
    @NonNull private final String name;
    /** Type of the component.                                                        */
    @NonNull private final String type;

    /**
     * <h1>Creates a bean.</h1>
     * @param project Project of the bean.
     * @param compID Component ID.
     * @param enabled Enabled state.
     * @param name Name of the bean.
     * @param type Type of the bean.
     */
    public Bean(@NonNull IPEProject project, @NonNull String compID, boolean enabled, @NonNull String name,
            @NonNull String type) {
        super(project, compID, enabled);
        this.name = name;
        this.type = type;
    } // end Bean

    /**
     * <h1>Name of the bean.</h1>
     * @return The name.
     */
    @NonNull
    public String getName() {
        return name;
    } // end getName

    /**
     * <h1>Type shown to the user.</h1>
     * @return The type.
     */
    @NonNull
    public String getTypeForUI() {
        return type;
    } // end getTypeForUI

    /**
     * <h1>Reference to the component's type.</h1>
     * @return The type, which names the bean's image.
     */
    @NonNull
    public String getComponentReference() {
        return type;
    } // end getComponentReference
} // end Bean
