package com.lorridor.core;

/**
 * <h1>Listener of the project manager.</h1>
 */
public interface IProjectManagerListener {
    /**
     * <h1>A project has become the active one.</h1>
     * @param project The project.
     */
    void projectActivated(ProjectPE project);

    /**
     * <h1>A project has been removed.</h1>
     * @param project The project.
     */
    void projectRemoved(ProjectPE project);
} // end IProjectManagerListener
