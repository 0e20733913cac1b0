/*
 * Checks the command line dispatcher through its printed output and its exit code: help lists
 * every command and gives the usage of a single command, an unknown command fails with code 1, and
 * a licensed command is refused without a licence. The platform starts once for all tests.
 */
package lorlara.tresos.application.core.commandline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.test.TestPlatform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandlineManagerTest {

    /**
     * Receives the exit code of the latest run through TestPlatform.capture; the assertions read
     * exit[0] after each run.
     */
    private final Object[] exit = new Object[1];

    @BeforeAll
    static void startPlatform() throws Exception {
        TestPlatform.start();
    }

    private String run(String... args) throws Exception {
        return TestPlatform.capture(() -> new CommandlineManager().run(args), exit);
    }

    @Test
    void helpListsEveryCommandAndItsSubModes() throws Exception {
        String out = run("help");
        assertEquals(0, exit[0]);
        for (String command : new String[] { "gui", "crypto", "importProject", "deleteProject", "renameProject",
                "generate", "verify", "make", "listmodes", "import", "export", "listimporter",
                "upgradeModuleConfigs", "createSupportPackage" }) {
            // The two-space indent and the " - " separator match the format of a help line, so a
            // command named only inside some other text does not pass.
            assertTrue(out.contains("  " + command + " - "), command);
        }
        assertTrue(out.contains("<custom> - Runs the generators"));
        assertTrue(run("help", "renameProject").contains("Usage: renameProject <oldName> <newName>"));
        // Help on two words checks the help of a sub mode of make.
        assertTrue(run("help", "make", "verify").contains("'make verify' is equivalent"));
    }

    @Test
    void unknownCommandIsAnError() throws Exception {
        assertTrue(run("frobnicate").contains("ERROR: Unknown command 'frobnicate'"));
        assertEquals(1, exit[0]);
        // Help on an unknown command also ends with exit code 1.
        run("help", "frobnicate");
        assertEquals(1, exit[0]);
    }

    @Test
    void licensedCommandIsRefused() throws Exception {
        // The command gets a valid project argument, so the refusal comes from the licence check
        // and not from a usage error.
        String out = run("deleteProject", "P");
        assertEquals(1, exit[0]);
        assertTrue(out.contains("ERROR: No licence for this command"));
    }
}
