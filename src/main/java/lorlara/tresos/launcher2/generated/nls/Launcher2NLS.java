/*
 * Supplies the user-visible texts of the command-line launcher: one-line command descriptions,
 * multi-line usage blocks, progress messages and menu labels. Texts without parameters are fixed
 * English strings; those with parameters go through MessageFormat, where a doubled apostrophe
 * prints a single quote around the value. Argument values are not parsed as patterns, so a value
 * holding a brace or apostrophe prints unchanged. The class holds no state and has no instances.
 */
package lorlara.tresos.launcher2.generated.nls;

import java.io.File;
import java.text.MessageFormat;

/**
 * The texts of the launcher.
 */
public final class Launcher2NLS {

    /**
     * Private, so only the static methods are used.
     */
    private Launcher2NLS() {
    }

    /**
     * Shared by CMD_SYSTEM_PROPERTIES; the two-space indent matches the option lines of the usage
     * blocks.
     */
    private static final String PROPERTIES = "  -DVerify=true|false  verify before generating (default true)";

    // ---- short descriptions ----

    public static String CMD_GENERATE() {
        // Short descriptions are single lines without a closing period.
        return "Generates the code of a project";
    }

    public static String CMD_VERIFY() {
        return "Verifies the configuration of a project";
    }

    public static String CMD_LISTMODES() {
        return "Lists the generation modes of a project";
    }

    public static String CMD_GENERATE_CUSTOM() {
        return "Runs the generators of a project in a given mode";
    }

    public static String CMD_IMPORT_PROJECT() {
        return "Imports projects into the workspace";
    }

    public static String CMD_DELETE_PROJECT() {
        return "Deletes projects from the workspace";
    }

    public static String CMD_RENAME_PROJECT() {
        return "Renames a project of the workspace";
    }

    public static String CMD_IMPORT() {
        return "Runs importers of a project";
    }

    public static String CMD_EXPORT() {
        return "Runs exporters of a project";
    }

    public static String CMD_LISTIMPORTER() {
        return "Lists the importers and exporters of a project";
    }

    public static String CMD_UPGRADE_MODULE() {
        return "Upgrades module configurations of a project";
    }

    public static String CMD_CREATE_SUPPORT_PACKAGE() {
        return "Collects the workspace into a support package";
    }

    public static String CMD_UNKNOWN_COMMAND() {
        return "<unknown command>";
    }

    public static String CMD_UNKNOWN_SUBMODE() {
        return "<unknown submode>";
    }

    // ---- usage ----

    public static String CMD_USAGE_GENERATE() {
        // Usage blocks join lines with \n: first the syntax, then two-space indented description
        // and options; brackets mark optional parts and ... repeatable ones.
        return "Usage: generate [-o <outputDir>] [-g <module>]... [-a] <project>\n"
                + "  Generates the code of the enabled module configurations of <project>.\n"
                + "  -o <dir>     output folder instead of the generation path\n"
                + "  -g <module>  generate only this module configuration (repeatable)\n"
                + "  -a           include disabled module configurations in verification";
    }

    public static String CMD_USAGE_VERIFY() {
        return "Usage: verify [-a] <project>\n"
                + "  Verifies that every template parameter of <project> has a value.\n"
                + "  -a  include disabled module configurations";
    }

    public static String CMD_USAGE_LISTMODES() {
        return "Usage: listmodes <project>\n  Lists the generation modes that the modules of <project> offer.";
    }

    public static String CMD_USAGE_MAKE() {
        return "Usage: make <mode> [-o <outputDir>] [-g <module>]... <project>\n"
                + "  Runs the generators of <project> in <mode> (see listmodes).";
    }

    public static String CMD_USAGE_IMPORT_PROJECT() {
        return "Usage: importProject [-c] <projectDir>...\n"
                + "  Imports the Eclipse projects in the given folders into the workspace.\n"
                + "  -c  copy the projects into the workspace folder";
    }

    public static String CMD_USAGE_DELETE_PROJECT() {
        return "Usage: deleteProject [-d] <project>...\n"
                + "  Removes the projects from the workspace.\n"
                + "  -d  delete their contents on disk too";
    }

    public static String CMD_USAGE_RENAME_PROJECT() {
        return "Usage: renameProject <oldName> <newName>\n  Renames a project of the workspace.";
    }

    /**
     * One text covers both import and export, with the second syntax line aligned under the first.
     */
    public static String CMD_USAGE_IMPORT() {
        return "Usage: import <project> <importer>...\n"
                + "       export <project> <exporter>...\n"
                + "  Runs the named importers or exporters of <project> and saves it.";
    }

    public static String CMD_USAGE_LISTIMPORTER() {
        return "Usage: listimporter <project>\n  Lists the importers and exporters of <project>.";
    }

    public static String CMD_USAGE_UPGRADE_MODULE() {
        // The continuation line of the syntax is indented to start under the first option.
        return "Usage: upgradeModuleConfigs [-onlyEnabled] [-type <T1;T2>] [-id <ids>] [-cfgName <names>]\n"
                + "                            [-targetId <ids>] <project>\n"
                + "  Moves the selected module configurations of <project> to the target module, or\n"
                + "  without -targetId to the newest installed module of their type, and saves it.";
    }

    public static String CMD_USAGE_CREATE_SUPPORT_PACKAGE() {
        // Here the -D properties come before the command, as in the general usage line that puts
        // -Dname=value ahead of <command>.
        return "Usage: [-D<property>=<value> ...] createSupportPackage <archive>\n"
                + "  Collects the workspace projects and reports into <archive> (.tsp).";
    }

    public static String CMD_SYSTEM_PROPERTIES() {
        return "System properties:\n" + PROPERTIES;
    }

    public static String CMD_CREATE_SUPPORT_PACKAGE_SYSTEM_PROPERTIES() {
        // Separate from CMD_SYSTEM_PROPERTIES because this command has its own property set
        // instead of -DVerify.
        return "System properties:\n"
                + "  -Dprojects=<A;B>                    projects to collect ('*' all, empty none)\n"
                + "  -DexcludeFiles=<regex>              file names to leave out\n"
                + "  -DincludeFiles=<regex>              file names to take ('**' all)\n"
                + "  -DincludeLinkedResources=true|false files outside the projects (default true)\n"
                + "  -DincludePluginsForModules=true|false the module plug-ins (default false)\n"
                + "  -DincludeProblemsView=true|false    the problem markers (default true)\n"
                + "  -DincludeLicensedFeatures=true|false the licensed features (default true)\n"
                + "  -DincludeSystemReport=true|false    the system report (default true)\n"
                + "  -DincludeErrorLog=true|false        the error log (default true)";
    }

    // ---- progress ----

    public static String CMD_CRYPTO(String rootDir) {
        // The quotes must be doubled: rootDir /work/a gives Creating crypto container of
        // '/work/a', while a single apostrophe would start quoted literal text and print {0}
        // unreplaced.
        return MessageFormat.format("Creating crypto container of ''{0}''", rootDir);
    }

    public static String CMD_GENERATING_PROJECT(String project) {
        return MessageFormat.format("Generating project ''{0}''", project);
    }

    public static String CMD_VERIFY_PROJECT(String project) {
        return MessageFormat.format("Verifying project ''{0}''", project);
    }

    public static String CMD_LIST_MODES(String project) {
        return MessageFormat.format("Listing the modes of project ''{0}''", project);
    }

    public static String CMD_SPECIAL_GENERATING_PROJECT(String project, String mode) {
        return MessageFormat.format("Generating project ''{0}'' in mode ''{1}''", project, mode);
    }

    public static String MSG_IMPORT_PROJECT(File directory) {
        // Uses the path as given, not the absolute path, e.g. new File("p1") gives Importing
        // project from 'p1'; directory must not be null.
        return MessageFormat.format("Importing project from ''{0}''", directory.getPath());
    }

    public static String MSG_DELETE_PROJECT(String project) {
        return MessageFormat.format("Deleting project ''{0}''", project);
    }

    public static String MSG_RENAME_PROJECT(String oldName, String newName) {
        return MessageFormat.format("Renaming project ''{0}'' to ''{1}''", oldName, newName);
    }

    public static String MSG_LIST_IMPORTER(String project) {
        return MessageFormat.format("Importers and exporters of project ''{0}'':", project);
    }

    public static String MSG_EXPORT(String project, String exporters) {
        // The exporters text is inserted without quotes, so the caller decides how the list is
        // joined.
        return MessageFormat.format("Exporting project ''{0}'' with {1}", project, exporters);
    }

    public static String MSG_IMPORT(String project, String importers) {
        return MessageFormat.format("Importing into project ''{0}'' with {1}", project, importers);
    }

    public static String TXT_AVAILABLE_IMPORTERS(String importers) {
        return MessageFormat.format("Available: {0}", importers);
    }

    // ---- menus ----

    public static String ACTION_FILE() {
        // In SWT menu labels the & marks the next letter as the mnemonic, e.g. Alt+F opens File,
        // and the & itself is not shown.
        return "&File";
    }

    public static String ACTION_NEW() {
        return "&New";
    }

    public static String ACTION_WINDOW() {
        return "&Window";
    }

    public static String ACTION_OPEN_PERSPECTIVE() {
        return "Open &Perspective";
    }

    public static String ACTION_SHOW_VIEW() {
        return "Show &View";
    }

    public static String ACTION_HELP() {
        return "&Help";
    }

    public static String TITLE_MENU_SEARCH() {
        return "&Search";
    }

    public static String TITLE_MENU_PROJECT() {
        return "&Project";
    }
}
