package com.lorridor.core.PEinterface;

/**
 * <h1>Listener of project events, doing nothing by default.</h1>
 */
public class PEProjectEventsAdapter {
    /**
     * <h1>The project has changed.</h1>
     * @param project The project.
     */
    public void projectChanged(IPEProject project) {
        // no-op
    } // end projectChanged

    /**
     * <h1>A check of the project has completed.</h1>
     * @param project The project.
     * @param success Result of the check.
     */
    public void projectCheckCompleted(IPEProject project, boolean success) {
        // no-op
    } // end projectCheckCompleted

    /**
     * <h1>The project is closing.</h1>
     * @param project The project.
     */
    public void projectClosing(IPEProject project) {
        // no-op
    } // end projectClosing

    /**
     * <h1>The project has been saved.</h1>
     * @param project The project.
     */
    public void projectSaved(IPEProject project) {
        // no-op
    } // end projectSaved

    /**
     * <h1>The project has been reloaded.</h1>
     * @param project The project.
     */
    public void projectReloaded(IPEProject project) {
        // no-op
    } // end projectReloaded
} // end PEProjectEventsAdapter
