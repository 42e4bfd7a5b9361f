package com.lorridor.core;

/**
 * <h1>Listener of the project manager, doing nothing by default.</h1>
 */
public class ProjectManagerAdapter implements IProjectManagerListener {
    @Override
    public void projectActivated(ProjectPE project) {
        // no-op
    } // end projectActivated

    @Override
    public void projectRemoved(ProjectPE project) {
        // no-op
    } // end projectRemoved
} // end ProjectManagerAdapter
