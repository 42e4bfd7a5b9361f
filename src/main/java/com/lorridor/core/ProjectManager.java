package com.lorridor.core;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <h1>Keeps the active project and tells its listeners when it changes.</h1>
 */
public class ProjectManager {
    /** The shared instance.                                                          */
    @NonNull private static final ProjectManager DEFAULT = new ProjectManager();
    /** Listeners.                                                                    */
    @NonNull private final CopyOnWriteArrayList<IProjectManagerListener> listeners = new CopyOnWriteArrayList<IProjectManagerListener>();
    /** Active project.                                                               */
    @Nullable private volatile ProjectPE activeProject;

    /**
     * <h1>The shared project manager.</h1>
     * @return The instance.
     */
    @NonNull
    public static ProjectManager getDefault() {
        return DEFAULT;
    } // end getDefault

    /**
     * <h1>The active project.</h1>
     * @return The project, or null when none is active.
     */
    @Nullable
    public ProjectPE getActiveProject() {
        return activeProject;
    } // end getActiveProject

    /**
     * <h1>Makes a project the active one and tells the listeners.</h1>
     * @param project The project.
     */
    public void setActiveProject(@Nullable ProjectPE project) {
        activeProject = project;
        for (IProjectManagerListener listener : listeners) {
            listener.projectActivated(project);
        } // end for
    } // end setActiveProject

    /**
     * <h1>Adds a listener.</h1>
     * @param listener The listener.
     */
    public void addListener(@NonNull IProjectManagerListener listener) {
        listeners.add(listener);
    } // end addListener

    /**
     * <h1>Removes a listener.</h1>
     * @param listener The listener.
     */
    public void removeListener(@Nullable IProjectManagerListener listener) {
        listeners.remove(listener);
    } // end removeListener
} // end ProjectManager
