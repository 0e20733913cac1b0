/*
 * Tests the support-package steps of CreateSupportPackageCommandLineArgHandler by calling its
 * private methods through reflection and reading the finished archive back as a sorted map from
 * entry name to text. Before each test, importDemo starts the test platform, imports a fresh copy
 * of the Demo project and puts one error marker on it. After each test, cleanUp shuts the
 * ProjectManager down, deletes every workspace project and clears the five system properties the
 * handler reads as filters. A single OperationStatus collects results across all calls in a test,
 * so a test can check it once at the end.
 */
package lorlara.tresos.application.launcher2.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.launcher2.support.dialog.internal.UserSelection;
import lorlara.tresos.lib2.platform.ResourceUtils;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.test.TestPlatform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the steps that the createSupportPackage handler runs after the licence check.
 */
class CreateSupportPackageCommandLineArgHandlerTest {

    private final CreateSupportPackageCommandLineArgHandler handler = new CreateSupportPackageCommandLineArgHandler();
    private final OperationStatus status = OperationStatus.getOkStatus();

    /**
     * JUnit makes a fresh directory for each test, so the archive names checked in one test cannot
     * clash with another.
     */
    @TempDir
    File tmp;

    @BeforeEach
    void importDemo() throws Exception {
        TestPlatform.start();
        ProjectManager.importProject(TestPlatform.copyProject("Demo"), false, null, status);
        // The collectsProjectsAndReports test expects problems.txt to hold a line built from this
        // marker's severity, the /Demo path and this message text.
        IMarker marker = ResourcesPlugin.getWorkspace().getRoot().getProject("Demo").createMarker(IMarker.PROBLEM);
        marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
        marker.setAttribute(IMarker.MESSAGE, "Can baud rate out of range");
    }

    @AfterEach
    void cleanUp() throws Exception {
        ProjectManager.shutdown(OperationStatus.getOkStatus());
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            project.delete(true, true, null);
        }
        // System properties are shared by the whole JVM, so a filter set in one test would change
        // the package built by the next one unless it is cleared here.
        for (String name : new String[] { "projects", "includeFiles", "excludeFiles", "includePluginsForModules", "includeProblemsView" }) {
            System.clearProperty(name);
        }
    }

    /**
     * Picks the first declared method whose name and argument count both match. If two overloads
     * take the same number of arguments, the choice depends on the order getDeclaredMethods
     * returns, which is not fixed. An exception thrown inside the handler reaches the caller
     * wrapped in InvocationTargetException.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method method : CreateSupportPackageCommandLineArgHandler.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(handler, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * The archive's entries and their text, as the handler's steps after the licence check make it.
     */
    private Map<String, String> createPackage(String archive) throws Exception {
        // The handler's steps need its tempDir field set before they run, so it is filled here
        // through reflection with a directory from Files.getTempDir("SupportPackage").
        Field tempDir = CreateSupportPackageCommandLineArgHandler.class.getDeclaredField("tempDir");
        tempDir.setAccessible(true);
        tempDir.set(handler, lorlara.tresos.lib2.util.Files.getTempDir("SupportPackage"));
        UserSelection selection = new UserSelection();
        // The result of checkFileExtension becomes the archive path. The tests show three cases:
        // "support" becomes support.tsp, the folder tmp becomes tmp/SupportPackage.tsp, and
        // none.tsp is kept as it is.
        selection.setZipFilepath((String) call("checkFileExtension", archive));
        IProject[] projects = ResourceUtils.getProjectsInWorkspace();
        // The (Object) cast passes the array as one argument instead of spreading it across the
        // varargs. ProjectManager.init gets the project names that getRequiredProjects returns,
        // and every workspace project is then loaded before copying starts.
        ProjectManager.init((String[]) call("getRequiredProjects", (Object) projects), null, status);
        for (IProject project : projects) {
            ProjectManager.loadProject(project, null, status);
        }
        // The steps must run in this order: calculateInput works out what to take,
        // copySelectedElements copies it into tempDir, and createPackage then writes the archive.
        call("copySelectedElements", call("calculateInput"));
        call("createPackage", selection);
        Map<String, String> entries = new TreeMap<String, String>();
        try (ZipFile zip = new ZipFile(selection.getZipFilepath())) {
            // Entry bytes are decoded with the platform default charset. The TreeMap keeps the
            // names sorted, so failure messages list them in a stable order.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes()));
            }
        }
        return entries;
    }

    @Test
    void collectsProjectsAndReports() throws Exception {
        // Shut1 is created with an empty project.properties and is left closed. The package is
        // still built and status stays ok.
        IProject shut = ResourcesPlugin.getWorkspace().getRoot().getProject("Shut1");
        shut.create(null);
        shut.open(null);
        shut.getFile("project.properties").create(new ByteArrayInputStream(new byte[0]), true, null);
        shut.close(null);
        // The path is given without an extension, and the next line checks that support.tsp was
        // written.
        Map<String, String> entries = createPackage(new File(tmp, "support").getPath());
        assertTrue(new File(tmp, "support.tsp").isFile());
        assertEquals("baudrate=500\n", entries.get("Project_Demo/Demo/config/Can_0.properties"));
        assertTrue(entries.containsKey("Project_Demo/Demo/.project"));
        assertTrue(entries.get("Project_Demo/problems.txt").contains("ERROR\t/Demo\t-1\tCan baud rate out of range"));
        assertEquals("nodeId=7\n", entries.get("Project_Demo/linkedResources/importerInputfiles/CanValues/can.properties"));
        assertEquals("No feature is licensed.\n", entries.get("licensedFeatures.txt"));
        assertTrue(entries.get("systemReport.txt").contains("lorlara.tresos.application.launcher2 1.0.0"));
        assertTrue(entries.containsKey("errorLog.txt"));
        // With includePluginsForModules unset, the archive holds no plugin folders.
        assertFalse(entries.keySet().stream().anyMatch(name -> name.contains("plugins/")));
        assertTrue(status.isOk());
        // a command that names the closed project still fails on it
        ProjectManager.loadProject(ProjectManager.getConfigurationProject("Shut1"), null, status);
        assertFalse(status.isOk());
    }

    @Test
    void filtersSelectProjectsFilesAndPlugins() throws Exception {
        // includeFiles keeps only names ending in .properties or .xml, and excludeFiles then drops
        // names starting with "can.". So .project is left out because it fails the include filter,
        // and input/can.properties is left out because it matches the exclude filter.
        System.setProperty("includeFiles", "\\.(properties|xml)$");
        System.setProperty("excludeFiles", "^can\\.");
        System.setProperty("includePluginsForModules", "true");
        System.setProperty("includeProblemsView", "false");
        Map<String, String> entries = createPackage(tmp.getPath());
        assertTrue(new File(tmp, "SupportPackage.tsp").isFile());
        assertTrue(entries.containsKey("Project_Demo/Demo/project.properties"));
        assertFalse(entries.containsKey("Project_Demo/Demo/.project"));
        assertFalse(entries.containsKey("Project_Demo/Demo/input/can.properties"));
        assertTrue(entries.containsKey("Project_Demo/plugins/test.module.can.v1/plugin.xml"), entries.keySet().toString());
        assertFalse(entries.containsKey("Project_Demo/problems.txt"));

        // An empty "projects" value, set before the second run, gives an archive with no Project_
        // entry. The manager is shut down so the next createPackage can call init again, and the
        // first archive is removed before the second one is built.
        System.setProperty("projects", "");
        ProjectManager.shutdown(status);
        Files.delete(new File(tmp, "SupportPackage.tsp").toPath());
        entries = createPackage(new File(tmp, "none.tsp").getPath());
        assertFalse(entries.keySet().stream().anyMatch(name -> name.startsWith("Project_")), entries.keySet().toString());
    }
}
