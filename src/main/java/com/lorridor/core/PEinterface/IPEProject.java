package com.lorridor.core.PEinterface;

import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;

/**
 * <h1>A PE project as its components see it.</h1>
 * The initialization sequence is one ordered list. The active CPU holds place 0 whenever there
 * is one and the other components follow at 1, 2, 3...; without an active CPU they start at 0.
 */
public interface IPEProject {
    /**
     * <h1>Place of a component in the initialization sequence.</h1>
     * @param comp The component.
     * @return The place, or -1 when the component is not in the sequence.
     */
    int getInitializationSequenceOrder(@NonNull Comp comp);

    /**
     * <h1>Moves a component to a place of the initialization sequence.</h1>
     * The others shift to make room. Nothing goes ahead of the active CPU, a place past the end
     * means last and -1 takes the component out of the sequence.
     * @param comp The component.
     * @param order The new place.
     */
    void changeInitializationSequenceOrder(@NonNull Comp comp, int order);

    /**
     * <h1>Checks a component placed after another one.</h1>
     * @param compID ID of the component placed later.
     * @param predID ID of the component placed earlier.
     * @return A message when the earlier component needs the later one initialized first,
     * null otherwise.
     */
    @Nullable
    String checkComponentGenerationOrder(@NonNull String compID, @NonNull String predID);

    /**
     * <h1>All beans of the project in project order.</h1>
     * @return A copy the caller may change.
     */
    @NonNull
    ArrayList<Bean> getBeansCopy();
} // end IPEProject
