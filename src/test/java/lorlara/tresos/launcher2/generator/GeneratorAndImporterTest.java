/*
 * Tests code generation through ECUCGeneratorProject.runGenerators together with the importer
 * steps of ImporterCommandLineArgHandler, whose private methods are called through reflection.
 * Before each test, a fresh copy of Demo is imported from its own folder; after each test, the
 * ProjectManager is shut down and every project is deleted. Failures are collected as sub-statuses
 * on an OperationStatus, and the tests check the messages by position, so the order of the calls
 * decides which index each message has.
 */
package lorlara.tresos.launcher2.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.application.launcher2.handlers.ImporterCommandLineArgHandler;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.test.TestPlatform;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs what the generate/verify/make/listmodes and import/export/listimporter handlers run after
 * the licence check.
 */
class GeneratorAndImporterTest {

    private final OperationStatus status = OperationStatus.getOkStatus();
    private final ImporterCommandLineArgHandler importer = new ImporterCommandLineArgHandler();
    /**
     * The copied Demo folder on disk. Tests read the files that generators and importers write
     * there, and delete input files from it.
     */
    private File folder;

    @BeforeEach
    void importDemo() throws Exception {
        TestPlatform.start();
        folder = TestPlatform.copyProject("Demo");
        ProjectManager.importProject(folder, false, null, status);
    }

    @AfterEach
    void cleanUp() throws Exception {
        ProjectManager.shutdown(OperationStatus.getOkStatus());
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            project.delete(true, true, null);
        }
    }

    /**
     * Matches on the method name only, not on the argument count, so an overloaded name would give
     * whichever method getDeclaredMethods lists first.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method method : ImporterCommandLineArgHandler.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(importer, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Sub-status messages in the order they were added, which is what the positional checks rely
     * on.
     */
    private static List<String> messages(OperationStatus status) {
        return status.getSubStati().stream().map(OperationStatus::getMessage).toList();
    }

    @Test
    void importThenGenerate() throws Exception {
        ConfigurationProject demo = (ConfigurationProject) call("initProject", "Demo", status);
        assertEquals(List.of("doc", "generate", "verify"), List.copyOf(CodeGeneratorRegistry.INSTANCE.getSupportedModes(demo)));
        // The captured output is checked, and the one-element array takes an exit code the test
        // does not use.
        String listed = TestPlatform.capture(() -> call("listImporters", demo, status), new Object[1]);
        assertTrue(listed.contains("CanValues(import, export)"));

        // The map must be mutable because later steps add outputDir and generateModule. The first
        // generate run fails because nodeId has no value yet, so no output folder is created.
        Map<String, String> args = new HashMap<String, String>(Map.of("Verify", "true"));
        ECUCGeneratorProject.runGenerators("generate", demo, args, null, true, status);
        assertTrue(messages(status).get(0).contains("needs a value of 'nodeId'"), messages(status).toString());
        assertFalse(new File(folder, "output").exists());

        OperationStatus imported = OperationStatus.getOkStatus();
        call("validateConfigurations", demo, new String[] { "CanValues" }, imported);
        // The assertions show what the first argument does. With 2, values flow from
        // input/can.properties into the configuration (saveProject then writes nodeId=7 to
        // Can_0.properties). With 1, the configuration's values are written back to
        // input/can.properties.
        call("runImporters", 2, demo, new String[] { "CanValues" }, imported);
        ProjectManager.saveProject(demo, null, imported);
        assertTrue(imported.isOk(), messages(imported).toString());
        assertTrue(Files.readString(new File(folder, "config/Can_0.properties").toPath()).contains("nodeId=7"));

        File out = new File(folder, "gen");
        args.put("outputDir", out.getPath());
        // All three modes report into the same status, and the check that follows needs every one
        // of them to succeed.
        ECUCGeneratorProject.runGenerators("generate", demo, args, null, true, imported);
        ECUCGeneratorProject.runGenerators("doc", demo, args, null, true, imported);
        ECUCGeneratorProject.runGenerators("verify", demo, args, null, true, imported);
        assertTrue(imported.isOk(), messages(imported).toString());
        assertEquals("#define CAN_VERSION 1\n#define CAN_BAUDRATE 500\n#define CAN_NODE_ID 7\n",
                Files.readString(new File(out, "Can_Cfg.h").toPath()));
        assertEquals("Can node 7\n", Files.readString(new File(out, "Can.txt").toPath()));

        // No module named "Other" is generated here, so the given output folder is never created.
        args.put("generateModule", "Other");
        args.put("outputDir", new File(folder, "none").getPath());
        ECUCGeneratorProject.runGenerators("generate", demo, args, null, true, imported);
        assertFalse(new File(folder, "none").exists());

        // The baud rate is changed only in memory, and the export with 1 is what makes it appear
        // in the input file.
        demo.getModuleConfigurations().get(0).getValues().setProperty("baudrate", "250");
        call("runImporters", 1, demo, new String[] { "CanValues" }, imported);
        assertTrue(Files.readString(new File(folder, "input/can.properties").toPath()).contains("baudrate=250"));
    }

    @Test
    void failuresOfGeneratorsAndImporters() throws Exception {
        ConfigurationProject demo = (ConfigurationProject) call("initProject", "Demo", status);
        // Message 0 comes from the compile run. Messages 1 and 2 come from the verify run, which
        // reports the doc template and then the generate template, because nodeId was never
        // imported in this test.
        ECUCGeneratorProject.runGenerators("compile", demo, new HashMap<String, String>(), null, false, status);
        ECUCGeneratorProject.runGenerators("verify", demo, new HashMap<String, String>(), null, false, status);
        call("validateConfigurations", demo, new String[] { "Nope" }, status);
        // With its input file deleted, CanValues fails validation as message 4.
        Files.delete(new File(folder, "input/can.properties").toPath());
        call("validateConfigurations", demo, new String[] { "CanValues" }, status);
        List<String> messages = messages(status);
        assertTrue(messages.get(0).contains("no enabled module offers mode 'compile'"), messages.toString());
        assertTrue(messages.get(1).contains("'doc/Can.txt' needs a value of 'nodeId'"), messages.toString());
        assertTrue(messages.get(2).contains("'generate/Can_Cfg.h' needs a value of 'nodeId'"), messages.toString());
        assertTrue(messages.get(3).contains("Unknown importer 'Nope'"));
        assertTrue(messages.get(4).contains("can.properties' does not exist"));

        OperationStatus run = OperationStatus.getOkStatus();
        // The importer run stops at CanValues because its input is gone. The check is on message
        // 1.
        call("runImporters", 2, demo, new String[] { "CanValues" }, run);
        assertTrue(messages(run).get(1).contains("stopped at importer 'CanValues'"), messages(run).toString());

        OperationStatus none = OperationStatus.getOkStatus();
        // With project.properties gone, initProject reports after the shutdown that Demo is not a
        // configuration project.
        Files.delete(new File(folder, "project.properties").toPath());
        ProjectManager.shutdown(none);
        call("initProject", "Demo", none);
        assertTrue(messages(none).get(0).contains("is no configuration project"));
    }
}
