package com.lorridor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.PEProjectEventsAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.ISaveablePart2;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * <h1>The project model on copies of the sample project.</h1>
 */
public class ProjectPETest {
    /** Temporary project files.                                                      */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** Moving swaps neighbours; nothing goes ahead of the CPU; past the end is last; -1 takes out. */
    @Test
    public void changesOrderWithTheCpuFirst() throws IOException {
        ProjectPE project = load("");
        assertEquals("Cpu=0 Bit1=1 AS1=2 TU1=3 AD1=5 SM1=-1 WDog1=4", orders(project));
        project.changeInitializationSequenceOrder(bean(project, "AS1"), 1);
        assertEquals("Cpu=0 Bit1=2 AS1=1 TU1=3 AD1=5 SM1=-1 WDog1=4", orders(project));
        project.changeInitializationSequenceOrder(bean(project, "TU1"), 0);
        assertEquals("Cpu=0 Bit1=3 AS1=2 TU1=1 AD1=5 SM1=-1 WDog1=4", orders(project));
        project.changeInitializationSequenceOrder(bean(project, "TU1"), 99);
        assertEquals("Cpu=0 Bit1=2 AS1=1 TU1=5 AD1=4 SM1=-1 WDog1=3", orders(project));
        project.changeInitializationSequenceOrder(bean(project, "Bit1"), -1);
        project.changeInitializationSequenceOrder(bean(project, "Cpu"), 3);
        assertEquals("Cpu=0 Bit1=-1 AS1=1 TU1=4 AD1=3 SM1=-1 WDog1=2", orders(project));
    }

    /** Without an active CPU the sequence starts at 0. */
    @Test
    public void startsAtZeroWithoutCpu() throws IOException {
        ProjectPE project = load("Cpu.enabled=false\n");
        assertNull(project.getActiveCpu());
        project.changeInitializationSequenceOrder(bean(project, "AS1"), 0);
        assertEquals("Cpu=-1 Bit1=1 AS1=0 TU1=2 AD1=4 SM1=-1 WDog1=3", orders(project));
    }

    /** The enabled members of the sequence, or all of them, without the CPU. */
    @Test
    public void listsTheSequence() throws IOException {
        ProjectPE project = load("");
        assertEquals("Bit1 AS1 TU1 AD1", ids(project.getComponentsInitSequence(true)));
        assertEquals("Bit1 AS1 TU1 WDog1 AD1", ids(project.getComponentsInitSequence(false)));
    }

    /** A message only where the earlier component needs the later one first. */
    @Test
    public void checksGenerationOrder() throws IOException {
        ProjectPE project = load("");
        assertEquals("TU1 must be initialized before AS1, which needs it",
                project.checkComponentGenerationOrder("TU1", "AS1"));
        assertNull(project.checkComponentGenerationOrder("AS1", "TU1"));
        assertNull(project.checkComponentGenerationOrder("AD1", "Bit1"));
    }

    /** A change makes the project dirty and is told; saving writes it, clears dirty and is told. */
    @Test
    public void savesTheSequence() throws IOException {
        ProjectPE project = load("");
        final List<String> events = new ArrayList<String>();
        project.addListener(new PEProjectEventsAdapter() {
            @Override
            public void projectChanged(IPEProject changed) {
                events.add("changed");
            }

            @Override
            public void projectSaved(IPEProject saved) {
                events.add("saved");
            }
        });
        assertEquals(ISaveablePart2.NO, project.promptToSaveOnClose());
        project.changeInitializationSequenceOrder(bean(project, "SM1"), 2);
        project.changeInitializationSequenceOrder(bean(project, "SM1"), 2);
        assertTrue(project.isDirty());
        assertEquals(ISaveablePart2.YES, project.promptToSaveOnClose());
        project.doSave(null);
        assertFalse(project.isDirty());
        assertEquals("[changed, saved]", events.toString());
        ProjectPE again = new ProjectPE(file);
        again.load();
        assertTrue(again.isProjectReady());
        assertEquals(orders(project), orders(again));
        assertEquals("Calibrates itself once the clocks run",
                bean(again, "AD1").getScriptVariable("PEx_InitSequenceComment"));
    }

    /** The file of the last project loaded.                                          */
    private File file;

    private ProjectPE load(String lines) throws IOException {
        file = folder.newFile();
        return loadSample(file, lines);
    }

    /**
     * <h1>Loads a copy of the sample.</h1>
     * @param file File to write the copy to.
     * @param lines Lines added to the copy; their keys win over the sample's.
     */
    public static ProjectPE loadSample(File file, String lines) throws IOException {
        String sample = new String(Files.readAllBytes(new File("examples/board.properties").toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), (sample + lines).getBytes(StandardCharsets.UTF_8));
        ProjectPE project = new ProjectPE(file);
        project.load();
        return project;
    }

    public static Bean bean(ProjectPE project, String id) {
        for (Bean bean : project.getBeansCopy()) {
            if (bean.getCompID().equals(id)) {
                return bean;
            }
        }
        throw new AssertionError(id);
    }

    /** Each bean's ID followed by its place, in project order. */
    private static String orders(ProjectPE project) {
        String orders = "";
        for (Bean bean : project.getBeansCopy()) {
            orders += " " + bean.getCompID() + "=" + project.getInitializationSequenceOrder(bean);
        }
        return orders.trim();
    }

    private static String ids(List<Bean> beans) {
        String ids = "";
        for (Bean bean : beans) {
            ids += " " + bean.getCompID();
        }
        return ids.trim();
    }
}
