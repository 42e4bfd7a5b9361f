package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.NonNull;

/**
 * <h1>The CPU bean of a project.</h1>
 */
public class CPU extends Bean {
    /** CPU variant.                                                                  */
    @NonNull private final String cpuVariant;

    /**
     * <h1>Creates a CPU.</h1>
     * @param project Project of the CPU.
     * @param compID Component ID.
     * @param enabled Enabled state.
     * @param name Name of the CPU.
     * @param type Type of the CPU.
     * @param cpuVariant CPU variant.
     */
    public CPU(@NonNull IPEProject project, @NonNull String compID, boolean enabled, @NonNull String name,
            @NonNull String type, @NonNull String cpuVariant) {
        super(project, compID, enabled, name, type);
        this.cpuVariant = cpuVariant;
    } // end CPU

    /**
     * <h1>CPU variant.</h1>
     * @return The variant.
     */
    @NonNull
    public String getCpuVariant() {
        return cpuVariant;
    } // end getCpuVariant
} // end CPU
