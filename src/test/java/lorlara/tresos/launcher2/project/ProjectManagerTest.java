/*
 * Tests how ProjectManager handles configuration projects: importing them in place or copied into
 * the workspace, init and load, renaming, deleting, saving, and upgrading a module through
 * ConfigurationProjectTemplate. The platform starts once for the class. After each test, the
 * manager is shut down and every workspace project is deleted. Most failures are checked as error
 * sub-statuses on an OperationStatus, and updating against a template with an unknown module id is
 * checked to throw InvalidOperationException.
 */
package lorlara.tresos.launcher2.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.launcher2.module.ModuleConfiguration;
import lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.test.TestPlatform;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProjectManagerTest {

    private final OperationStatus status = OperationStatus.getOkStatus();

    @BeforeAll
    static void startPlatform() throws Exception {
        TestPlatform.start();
    }

    @AfterEach
    void cleanUp() throws Exception {
        ProjectManager.shutdown(OperationStatus.getOkStatus());
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            project.delete(true, true, null);
        }
    }

    /**
     * Returns a workspace handle whether or not the project exists, so callers check exists or
     * isOpen themselves.
     */
    private static IProject project(String name) {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    }

    @Test
    void importLoadRenameAndDelete() throws Exception {
        File folder = TestPlatform.copyProject("Demo");
        ProjectManager.importProject(folder, false, null, status);
        assertTrue(project("Demo").isOpen());
        // Importing with false leaves the project located at the copied folder. Both sides are
        // made canonical so the paths can be compared.
        assertEquals(folder.getCanonicalFile(), project("Demo").getLocation().toFile());

        ProjectManager.init(new String[] { "Demo" }, null, status);
        ConfigurationProject demo = ProjectManager.getConfigurationProject("Demo");
        ProjectManager.loadProject(demo, null, status);
        assertTrue(status.isOk(), status.getSubStati().toString());
        assertEquals(1, ProjectManager.getConfigurationProjects().length);
        ModuleConfiguration can = demo.getModuleConfigurations().get(0);
        assertEquals("500", can.getValues().getProperty("baudrate"));
        // The tests expect the generation path to be the output folder inside the project folder.
        assertEquals(new File(folder, "output"), can.getGenerationPath(status));
        ProjectManager.shutdown(status);

        ProjectManager.renameProject("Demo", "Renamed", null, status);
        assertFalse(project("Demo").exists());
        assertTrue(ProjectManager.getConfigurationProject("Renamed") != null);

        // With true, the folder on disk is deleted as well, as the check on folder.exists shows.
        ProjectManager.deleteProject("Renamed", true, null, status);
        assertFalse(project("Renamed").exists());
        assertFalse(folder.exists());
        assertTrue(status.isAbsolutelyOk(), status.getSubStati().toString());

        File copied = TestPlatform.copyProject("Demo");
        // Importing with true places the project under the test workspace folder instead of its
        // source folder.
        ProjectManager.importProject(copied, true, null, status);
        assertEquals(new File(TestPlatform.getWorkspace(), "Demo").getCanonicalFile(), project("Demo").getLocation().toFile());
        // The file is deleted from the source copy, not from the workspace copy, so Demo is still
        // found as a configuration project.
        Files.delete(new File(copied, "project.properties").toPath());
        assertTrue(ProjectManager.getConfigurationProject("Demo") != null);
        assertTrue(status.isOk());
    }

    @Test
    void failuresAreErrorStatuses() throws Exception {
        File folder = TestPlatform.copyProject("Demo");
        // The five expected failures in order are: a parent folder that holds no project, a second
        // import of Demo, deleting an unknown project, init of an unknown project, and renaming
        // Demo onto the existing Other. Other itself is imported under its changed .project name
        // with its own status, so it adds no message here.
        ProjectManager.importProject(folder.getParentFile(), false, null, status);
        ProjectManager.importProject(folder, false, null, status);
        ProjectManager.importProject(folder, false, null, status);
        ProjectManager.deleteProject("Nope", false, null, status);
        ProjectManager.init(new String[] { "Nope" }, null, status);
        File other = TestPlatform.copyProject("Demo");
        Files.writeString(new File(other, ".project").toPath(), Files.readString(new File(other, ".project").toPath()).replace("Demo", "Other"));
        ProjectManager.importProject(other, false, null, OperationStatus.getOkStatus());
        ProjectManager.renameProject("Demo", "Other", null, status);
        String[] expected = { "holds no project", "already in the workspace", "'Nope' is not in the workspace",
                "'Nope' is not in the workspace", "already in the workspace" };
        assertEquals(expected.length, status.getSubStati().size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(status.getSubStati().get(i).getMessage().contains(expected[i]), status.getSubStati().get(i).getMessage());
        }
        // After the failed rename, Demo is still in place.
        assertTrue(project("Demo").exists());

        Files.writeString(new File(other, "project.properties").toPath(), "modules=\\uZZZZ");
        OperationStatus load = OperationStatus.getOkStatus();
        ProjectManager.loadProject(ProjectManager.getConfigurationProject("Other"), null, load);
        assertFalse(load.isOk());
        Files.delete(new File(other, "project.properties").toPath());
        assertNull(ProjectManager.getConfigurationProject("Other"));
    }

    @Test
    void upgradeToTheNewestModuleAndSave() throws Exception {
        ProjectManager.importProject(TestPlatform.copyProject("Demo"), false, null, status);
        ConfigurationProject demo = ProjectManager.getConfigurationProject("Demo");
        ProjectManager.loadProject(demo, null, status);
        ConfigurationProjectTemplate template = demo.getTemplate(status);
        ModuleConfigurationTemplate can = template.getModuleConfigurationTemplates().get(0);

        OperationStatus unknown = OperationStatus.getOkStatus();
        // An unknown target id such as Can_TS_9 returns false and leaves an error. A null target
        // upgrades to the newest module, Can_TS_2, and returns true. A second null upgrade returns
        // false because Can_TS_2 is already the newest.
        assertFalse(template.upgradeModuleConfiguration(can, "Can_TS_9", demo, unknown));
        assertFalse(unknown.isOk());
        assertTrue(template.upgradeModuleConfiguration(can, null, demo, status));
        assertEquals("Can_TS_2", can.getModuleId());
        assertFalse(template.upgradeModuleConfiguration(can, null, demo, status));
        demo.update(template, null, status);
        ProjectManager.saveProject(demo, status);
        ProjectManager.shutdown(status);

        // After save and shutdown, reloading from disk shows the upgraded module id with the baud
        // rate kept.
        ConfigurationProject reloaded = ProjectManager.getConfigurationProject("Demo");
        ProjectManager.loadProject(reloaded, null, status);
        assertEquals("Can_TS_2", reloaded.getModuleConfigurations().get(0).getTemplate(status).getModuleId());
        assertEquals("500", reloaded.getModuleConfigurations().get(0).getValues().getProperty("baudrate"));
        assertTrue(status.isOk(), status.getSubStati().toString());

        // Giving the shared template an id that no module has makes update throw instead of
        // reporting through the status.
        can.setModuleId("Missing");
        assertThrows(InvalidOperationException.class, () -> reloaded.update(template, null, status));
    }
}
