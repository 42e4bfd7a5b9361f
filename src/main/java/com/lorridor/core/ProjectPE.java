package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.PEProjectEventsAdapter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.ISaveablePart2;

/**
 * <h1>A PE project read from a project file.</h1>
 * The file is a properties file: <code>components</code> lists the component IDs in project
 * order; each ID has <code>.name</code>, <code>.type</code>, <code>.enabled</code> (true when
 * absent), <code>.variant</code> (only for a CPU), <code>.needs</code> (IDs of the components it
 * needs initialized first) and <code>.var.</code><i>name</i> script variables;
 * <code>initSequence</code> lists the IDs of the sequence after the CPU, <code>frozen</code> freezes
 * code generation.
 */
public class ProjectPE implements IPEProject {
    /** Key of the component list.                                                    */
    @NonNull private static final String KEY_COMPONENTS = "components"; //$NON-NLS-1$
    /** Key of the initialization sequence.                                           */
    @NonNull private static final String KEY_INIT_SEQUENCE = "initSequence"; //$NON-NLS-1$
    /** Line of the initialization sequence in the file.                              */
    @NonNull private static final Pattern INIT_SEQUENCE_LINE = Pattern.compile("\\s*" + KEY_INIT_SEQUENCE + "([\\s=:].*)?"); //$NON-NLS-1$ //$NON-NLS-2$
    /** Separator of IDs in a list.                                                   */
    @NonNull private static final String LIST_SEPARATOR = ","; //$NON-NLS-1$
    /** The project file.                                                             */
    @NonNull private final File file;
    /** All beans in project order.                                                   */
    @NonNull private final ArrayList<Bean> beans = new ArrayList<Bean>();
    /** The initialization sequence after the active CPU.                             */
    @NonNull private final ArrayList<Bean> sequence = new ArrayList<Bean>();
    /** IDs of the components that each component needs initialized first, by ID.     */
    @NonNull private final Map<String, List<String>> needs = new HashMap<String, List<String>>();
    /** Listeners of project events.                                                  */
    @NonNull private final CopyOnWriteArrayList<PEProjectEventsAdapter> listeners = new CopyOnWriteArrayList<PEProjectEventsAdapter>();
    /** Code generation frozen.                                                       */
    private boolean frozen;
    /** The file has been read whole.                                                 */
    private boolean ready;
    /** Changed since read or saved.                                                  */
    private boolean dirty;

    /**
     * <h1>Creates a project of a project file.</h1>
     * @param file The project file, read by {@link #load()}.
     */
    public ProjectPE(@NonNull File file) {
        this.file = file;
    } // end ProjectPE

    /**
     * <h1>Reads the project file.</h1>
     * @throws IOException When the file cannot be read.
     */
    public void load() throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            props.load(reader);
        } // end try
        for (String id : split(props.getProperty(KEY_COMPONENTS))) {
            boolean enabled = Boolean.parseBoolean(props.getProperty(id + ".enabled", "true")); //$NON-NLS-1$ //$NON-NLS-2$
            String name = props.getProperty(id + ".name", id); //$NON-NLS-1$
            String type = props.getProperty(id + ".type", ""); //$NON-NLS-1$ //$NON-NLS-2$
            String variant = props.getProperty(id + ".variant"); //$NON-NLS-1$
            Bean bean = (variant == null) ? new Bean(this, id, enabled, name, type)
                    : new CPU(this, id, enabled, name, type, variant);
            String prefix = id + ".var."; //$NON-NLS-1$
            for (String key : props.stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    bean.setScriptVariable(key.substring(prefix.length()), props.getProperty(key));
                } // end if - variable of the bean
            } // end for
            needs.put(id, split(props.getProperty(id + ".needs"))); //$NON-NLS-1$
            beans.add(bean);
        } // end for - components
        CPU cpu = getActiveCpu();
        for (String id : split(props.getProperty(KEY_INIT_SEQUENCE))) {
            Bean bean = findBean(id);
            if (bean != null && bean != cpu && !sequence.contains(bean)) {
                sequence.add(bean);
            } // end if - known component
        } // end for - sequence
        frozen = Boolean.parseBoolean(props.getProperty("frozen")); //$NON-NLS-1$
        ready = true;
    } // end load

    /**
     * <h1>Splits a comma-separated list.</h1>
     * @param list The list, or null.
     * @return The trimmed non-empty items.
     */
    @NonNull
    private static List<String> split(@Nullable String list) {
        ArrayList<String> items = new ArrayList<String>();
        if (list != null) {
            for (String item : list.split(LIST_SEPARATOR)) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                } // end if - not empty
            } // end for
        } // end if - list
        return items;
    } // end split

    /**
     * <h1>Bean of an ID.</h1>
     * @param id Component ID.
     * @return The bean, or null when the project has none of that ID.
     */
    @Nullable
    private Bean findBean(@NonNull String id) {
        for (Bean bean : beans) {
            if (bean.getCompID().equals(id)) {
                return bean;
            } // end if - found
        } // end for
        return null;
    } // end findBean

    /**
     * <h1>The active CPU: the first enabled CPU of the project.</h1>
     * @return The CPU, or null when there is none.
     */
    @Nullable
    public CPU getActiveCpu() {
        for (Bean bean : beans) {
            if (bean instanceof CPU && bean.isComponentEnabled()) {
                return (CPU) bean;
            } // end if - enabled CPU
        } // end for
        return null;
    } // end getActiveCpu

    @Override
    public int getInitializationSequenceOrder(@NonNull Comp comp) {
        CPU cpu = getActiveCpu();
        if (cpu == comp) {
            return 0;
        } // end if - CPU
        int index = sequence.indexOf(comp);
        return (index == -1 || cpu == null) ? index : index + 1;
    } // end getInitializationSequenceOrder

    @Override
    public void changeInitializationSequenceOrder(@NonNull Comp comp, int order) {
        CPU cpu = getActiveCpu();
        if (!(comp instanceof Bean) || comp == cpu) {
            return;
        } // end if - nothing to move
        int oldOrder = getInitializationSequenceOrder(comp);
        sequence.remove(comp);
        if (order >= 0) {
            // place 0 is the CPU's while there is one, so it means first after it
            int index = (cpu == null) ? order : order - 1;
            sequence.add(Math.max(0, Math.min(index, sequence.size())), (Bean) comp);
        } // end if - in the sequence
        if (getInitializationSequenceOrder(comp) != oldOrder) {
            dirty = true;
            for (PEProjectEventsAdapter listener : listeners) {
                listener.projectChanged(this);
            } // end for
        } // end if - changed
    } // end changeInitializationSequenceOrder

    @Override
    @Nullable
    public String checkComponentGenerationOrder(@NonNull String compID, @NonNull String predID) {
        List<String> predNeeds = needs.get(predID);
        if (predNeeds == null || !predNeeds.contains(compID)) {
            return null;
        } // end if - no need
        return NLS.bind(Messages.ProjectPE_InitBefore, findBean(compID).getName(), findBean(predID).getName());
    } // end checkComponentGenerationOrder

    @Override
    @NonNull
    public ArrayList<Bean> getBeansCopy() {
        return new ArrayList<Bean>(beans);
    } // end getBeansCopy

    /**
     * <h1>Members of the initialization sequence after the active CPU, in order.</h1>
     * @param enabledOnly True for the enabled members only.
     * @return A new list.
     */
    @NonNull
    public ArrayList<Bean> getComponentsInitSequence(boolean enabledOnly) {
        ArrayList<Bean> result = new ArrayList<Bean>();
        for (Bean bean : sequence) {
            if (!enabledOnly || bean.isComponentEnabled()) {
                result.add(bean);
            } // end if
        } // end for
        return result;
    } // end getComponentsInitSequence

    /**
     * <h1>Code generation frozen.</h1>
     * @return True when the project is frozen.
     */
    public boolean isCodeGenerationFrozen() {
        return frozen;
    } // end isCodeGenerationFrozen

    /**
     * <h1>The project file has been read whole.</h1>
     * @return True once loaded.
     */
    public boolean isProjectReady() {
        return ready;
    } // end isProjectReady

    /**
     * <h1>Adds a listener of project events.</h1>
     * @param listener The listener.
     */
    public void addListener(@NonNull PEProjectEventsAdapter listener) {
        listeners.add(listener);
    } // end addListener

    /**
     * <h1>Removes a listener of project events.</h1>
     * @param listener The listener.
     */
    public void removeListener(@NonNull PEProjectEventsAdapter listener) {
        listeners.remove(listener);
    } // end removeListener

    /**
     * <h1>Writes the initialization sequence to the project file.</h1>
     * @param monitor Progress monitor, unused.
     */
    public void doSave(@Nullable IProgressMonitor monitor) {
        ArrayList<String> ids = new ArrayList<String>();
        for (Bean bean : sequence) {
            ids.add(bean.getCompID());
        } // end for
        String entry = KEY_INIT_SEQUENCE + "=" + String.join(LIST_SEPARATOR, ids); //$NON-NLS-1$
        try {
            List<String> lines = new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            // the old entries go; the new one stands where the first of them stood, or last
            int at = lines.size();
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (INIT_SEQUENCE_LINE.matcher(lines.get(i)).matches()) {
                    lines.remove(i);
                    at = i;
                } // end if - sequence line
            } // end for
            lines.add(at, entry);
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } // end try
        dirty = false;
        for (PEProjectEventsAdapter listener : listeners) {
            listener.projectSaved(this);
        } // end for
    } // end doSave

    /**
     * <h1>Changed since read or saved.</h1>
     * @return True when dirty.
     */
    public boolean isDirty() {
        return dirty;
    } // end isDirty

    /**
     * <h1>Answer to a save prompt on close.</h1>
     * @return {@link ISaveablePart2#YES} while dirty, {@link ISaveablePart2#NO} otherwise.
     */
    public int promptToSaveOnClose() {
        return dirty ? ISaveablePart2.YES : ISaveablePart2.NO;
    } // end promptToSaveOnClose
} // end ProjectPE
