/*
 * Dispatches a command line to a handler looked up by command name among the extensions of the
 * commandLineHandlers extension point, building a new handler instance on each lookup. Errors and
 * messages gather in one OperationStatus, which run passes to the handler and then prints as an
 * indented tree. With no arguments or a first argument 'help', it prints either an overview of
 * every registered command with its sub-modes, or the detailed help of one command. This class
 * itself answers 0 or 1; otherwise the exit code is whatever the handler's process returns.
 */
package lorlara.tresos.application.core.commandline;

import lorlara.tresos.application.launcher2.plugin.PlugInApplicationLauncher2;
import lorlara.tresos.launcher2.generated.operationstatus.FrameworkOperationStatus;
import lorlara.tresos.lib2.platform.ResourceUtils;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Dispatches the command line to the handler registered for its first argument.
 */
public class CommandlineManager {

    /**
     * Contributions name their command in a 'command' attribute and their handler class in a
     * 'class' attribute, as read by getHandlerElements and getHandler.
     */
    public static final String EXTENSION_POINT = PlugInApplicationLauncher2.PLUGIN_ID + ".commandLineHandlers";

    private static final String CMD_HELP = "help";

    /**
     * Runs the command of args[0] and prints every entry of its status; answers the exit code.
     */
    public int run(String[] args) {
        // One status serves the whole run; lookups and the handler add sub-statuses to it, and it
        // is printed at the end whatever the exit code.
        OperationStatus status = OperationStatus.getOkStatus();
        int exitCode;
        // Math.min keeps subList from starting past the end, e.g. args [] gives subList(0, 0) and
        // args [help, generate] gives [generate].
        if (args.length == 0 || CMD_HELP.equals(args[0])) {
            exitCode = help(Arrays.asList(args).subList(Math.min(1, args.length), args.length), status);
        } else {
            ICommandLineArgHandler handler = getHandler(args[0], status);
            if (handler == null) {
                exitCode = 1;
            } else {
                // The handler gets a modifiable copy of the arguments after the command, e.g.
                // [generate, -o, out, P] passes [-o, out, P], so its changes do not write through
                // to args.
                exitCode = handler.process(args[0], new ArrayList<String>(Arrays.asList(args).subList(1, args.length)), status);
            }
        }
        // Printed after the command ran, so lookup errors such as an unknown command are shown
        // too.
        printStatus(status, "");
        return exitCode;
    }

    private int help(List<String> args, OperationStatus status) {
        if (args.isEmpty()) {
            System.out.println("Usage: launcher2 [-Dname=value ...] <command> [options] [arguments]");
            System.out.println("       launcher2 help <command> [<submode>]");
            System.out.println();
            System.out.println("Commands:");
            // Commands come sorted by name because getHandlerElements fills a TreeMap; each
            // handler is created only to read its descriptions.
            for (Map.Entry<String, IConfigurationElement> entry : getHandlerElements().entrySet()) {
                ICommandLineArgHandler handler = getHandler(entry.getKey(), status);
                // A handler that cannot be created is skipped, but its error stays in the status
                // and turns the result below into 1.
                if (handler == null) {
                    continue;
                }
                System.out.println("  " + entry.getKey() + " - " + handler.getShortDescription(entry.getKey()));
                List<String> subModes = handler.getSubModes(entry.getKey());
                if (subModes != null) {
                    for (String subMode : subModes) {
                        System.out.println("      " + subMode + " - "
                                + handler.getShortDescriptionForSubMode(entry.getKey(), subMode));
                    }
                }
            }
            return status.isOk() ? 0 : 1;
        }
        String command = args.get(0);
        ICommandLineArgHandler handler = getHandler(command, status);
        if (handler == null) {
            return 1;
        }
        // A second argument counts as a sub-mode only if the handler reports sub-modes; otherwise
        // every further argument goes to getDetailedHelp, e.g. help import X passes [X].
        if (args.size() > 1 && handler.getSubModes(command) != null) {
            System.out.println(handler.getDetailedHelpForSubMode(command, args.get(1)));
        } else {
            List<String> rest = args.subList(1, args.size());
            System.out.println(handler.getDetailedHelp(command, rest.toArray(new String[rest.size()])));
        }
        // Returns 0 whatever text the handler supplied, even for a sub-mode it does not know.
        return 0;
    }

    private static Map<String, IConfigurationElement> getHandlerElements() {
        // If two extensions declare the same command, the one met later in the registry replaces
        // the earlier.
        Map<String, IConfigurationElement> elements = new TreeMap<String, IConfigurationElement>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            elements.put(element.getAttribute("command"), element);
        }
        return elements;
    }

    /**
     * A new handler for the command, or null after adding an error to the status.
     */
    private static ICommandLineArgHandler getHandler(String command, OperationStatus status) {
        // The registry is read again on every call rather than cached.
        IConfigurationElement element = getHandlerElements().get(command);
        if (element == null) {
            status.addStatus(FrameworkOperationStatus.UNKNOWN_COMMAND(command));
            return null;
        }
        try {
            // Each call builds a new instance of the class named in the 'class' attribute.
            return (ICommandLineArgHandler) element.createExecutableExtension("class");
        } catch (CoreException e) {
            status.addStatus(FrameworkOperationStatus.ERROR_CREATING_HANDLER(command, e.getMessage()));
            return null;
        }
    }

    private static void printStatus(OperationStatus status, String indent) {
        String nextIndent = indent;
        // A status without a message only groups its children: it prints nothing and its children
        // keep the same indent, e.g. if the root has no message, its sub-statuses print at column
        // 0 and theirs two spaces in.
        if (status.getMessage() != null) {
            System.out.println(indent + status);
            nextIndent = indent + "  ";
        }
        for (OperationStatus sub : status.getSubStati()) {
            printStatus(sub, nextIndent);
        }
    }

    /**
     * Prints the locations of the workspace and the installation.
     */
    public void printWorkspaceInfo() {
        // getLocation of the workspace root gives its folder on disk, printed in the platform's
        // path form.
        System.out.println("Workspace: " + ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
        System.out.println("Installation: " + ResourceUtils.getInstallationLocation());
    }
}
