/*
 * Runs the import, export and listimporter commands against one configuration project. process
 * parses the arguments, picks a mode code, checks for a BASE license and opens the project through
 * initProject, which also refreshes the system and ECU configuration contexts. It then either
 * lists the project's importer/exporter templates, or validates all named templates before running
 * them in order. The project is saved only when the shared status stayed OK, and ProjectManager is
 * shut down in the finally block, including on early returns.
 */
package lorlara.tresos.application.launcher2.handlers;

import lorlara.tresos.application.core.commandline.AbstractCommandLineArgHandler;
import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.datamodel2.generator.IGeneratorConstants;
import lorlara.tresos.guidedconfig.api.context.ECUConfigContext;
import lorlara.tresos.guidedconfig.api.context.SystemConfigContext;
import lorlara.tresos.launcher2.generated.nls.Launcher2NLS;
import lorlara.tresos.launcher2.generated.operationstatus.FrameworkOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.LicenseOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import lorlara.tresos.launcher2.internal.licprot.Feature;
import lorlara.tresos.launcher2.internal.licprot.LicProtUtils;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.launcher2.project.TresosProject;
import lorlara.tresos.lib2.platform.IExitCode;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Command line handler for the import, export and listimporter commands.
 */
public class ImporterCommandLineArgHandler extends AbstractCommandLineArgHandler
  implements IGeneratorConstants {

  public static final String CMD_IMPORT = "import";

  public static final String CMD_EXPORT = "export";

  public static final String CMD_LISTIMPORTER = "listimporter";

  /**
   * Mode code for listing templates. It shares the switch in process with the template mode
   * constants, so it must differ from MODE_IMPORT and MODE_EXPORT or the duplicate case labels
   * would not compile.
   */
  public static final int MODE_LISTIMPORTER = 100;

  @Override
  public int process(String command, List<String> args,
    OperationStatus status) {
    CommandLineOptions commandline =
      getCommandLineOptions(command, args.toArray(new String[args.size()]));

    if (commandline == null) {
      status.addStatus(FrameworkOperationStatus.UNKNOWN_COMMAND(command));
      return 1;
    }

    int mode;

    if (CMD_IMPORT.equals(command)) {
      // These are the same mode codes that runImporters hands to template.run and that
      // listImporters checks with isModeSelected.
      mode = ImporterExporterTemplate.MODE_IMPORT;
    } else if (CMD_EXPORT.equals(command)) {
      mode = ImporterExporterTemplate.MODE_EXPORT;
    } else if (CMD_LISTIMPORTER.equals(command)) {
      mode = MODE_LISTIMPORTER;
    } else {
      // Not reached with the current command names, because getCommandLineOptions returns null for
      // any other command and that case already returned above.
      status.addStatus(FrameworkOperationStatus.UNKNOWN_COMMAND(command));
      return 1;
    }

    // getting project name
    String projectName = commandline.getArguments()[0];

    // The first plain argument is the project name and the variable arguments are the importer
    // names; for listimporter the names are read but not used.
    String[] importerNames = commandline.getVarArgument();

    new CommandlineManager().printWorkspaceInfo();
    if (!LicProtUtils.isLicensed(Feature.BASE, status)) {
      status.addStatus(LicenseOperationStatus.NO_LICENSE());
      return 1;
    }

    // ProjectManager.init runs inside initProject within this try, so the finally block shuts it
    // down even when initialization fails and process returns 1 below.
    try {
      ConfigurationProject project = initProject(projectName, status);

      // initProject returns null on every failure path and records the reason in status. Checking
      // status here is what keeps a null project from being used.
      if (!status.isOk()) {
        return 1;
      }

      switch (mode) {
      case MODE_LISTIMPORTER:
        doInfoOutput(Launcher2NLS.MSG_LIST_IMPORTER(projectName));
        listImporters(project, status);
        break;

      case ImporterExporterTemplate.MODE_EXPORT:
        // All named templates are validated before any of them runs, so one unknown or broken name
        // stops the whole export and nothing is written.
        validateConfigurations(project, importerNames, status);

        if (!status.isOk()) {
          status.addStatus(FrameworkOperationStatus
            .MESSAGE_IMPORT_STOPPED_CONFIGURATION_BROKEN(project.getName()));
          break;
        }

        doInfoOutput(
          Launcher2NLS.MSG_EXPORT(projectName, Arrays.toString(importerNames)));

        runImporters(mode, project, importerNames, status);
        break;

      // Import repeats the export steps; only the info message and the mode passed to runImporters
      // differ.
      case ImporterExporterTemplate.MODE_IMPORT:
        validateConfigurations(project, importerNames, status);

        if (!status.isOk()) {
          status.addStatus(FrameworkOperationStatus
            .MESSAGE_IMPORT_STOPPED_CONFIGURATION_BROKEN(project.getName()));
          break;
        }

        doInfoOutput(
          Launcher2NLS.MSG_IMPORT(projectName, Arrays.toString(importerNames)));

        runImporters(mode, project, importerNames, status);
        break;
      }

      // save the project only if everything went fine
      if (status.isOk() && project.isLoaded()) {
        // The loaded state is checked as well, so an OK run on a project that is not loaded skips
        // saving without adding the not-saved message.
        ProjectManager.saveProject(project, null, status);
      } else if (!status.isOk()) {
        status
          .addStatus(FrameworkOperationStatus.MESSAGE_PROJECT_NOT_SAVED(projectName));
      }
    } finally {
      ProjectManager.shutdown(status);
    }

    return status.isOk() ? IExitCode.OK : 1;
  }

  /**
   * Initializes ProjectManager with this single name, then updates the system context from the
   * project's TresosProject before looking up the configuration project and loading it if needed.
   * The ECU context is updated last, with the loaded project. Returns null whenever it records an
   * error in status.
   */
  private ConfigurationProject initProject(String projectName,
    OperationStatus status) {
    ProjectManager.init(new String[] { projectName },
      null, status);

    if (!status.isOk()) {
      return null;
    }

    // update system context states
    IProject iProject =
      ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    TresosProject tp = ProjectManager.getTresosProject(iProject);
    SystemConfigContext.getInstance().updateContext(tp);

    ConfigurationProject project = ProjectManager.getConfigurationProject(iProject);

    // An Eclipse project without a configuration project is reported here; process stops on the
    // resulting non-OK status.
    if (project == null) {
      status.addStatus(
        ProjectOperationStatus.IPROJECT_HAS_NO_CONFIG_PROJECT(projectName));
      return null;
    }

    if (!project.isLoaded()) {
      ProjectManager.loadProject(project, null, status);
      if (!status.isOk()) {
        return null;
      }
    }

    // update ECU context
    ECUConfigContext.getInstance().updateContext(true, project);

    return project;
  }

  /**
   * Builds a comma-separated line such as "A(import, export), B(export), C", where C selects
   * neither mode. A project without templates prints an empty list.
   */
  private void listImporters(ConfigurationProject project,
    OperationStatus status) {
    StringBuffer b = new StringBuffer();

    for (ImporterExporterTemplate template : project
      .getImporterExporterTemplates()) {

      if (b.length() != 0) {
        b.append(", ");
      }

      b.append(template.getName());

      boolean supportsImport =
        template.isModeSelected(ImporterExporterTemplate.MODE_IMPORT);
      boolean supportsExport =
        template.isModeSelected(ImporterExporterTemplate.MODE_EXPORT);

      if (supportsImport && supportsExport) {
        b.append("(import, export)");
      } else if (supportsImport) {
        b.append("(import)");
      } else if (supportsExport) {
        b.append("(export)");
      }
    }

    doInfoOutput(Launcher2NLS.TXT_AVAILABLE_IMPORTERS(b.toString()));
  }

  /**
   * Checks every name instead of stopping at the first problem, so the status lists all unknown
   * importers and all broken configurations. A template's validation messages are joined with line
   * breaks into one entry.
   */
  private void validateConfigurations(ConfigurationProject project,
    String[] importerNames, OperationStatus status) {
    for (String importerName : importerNames) {
      ImporterExporterTemplate template =
        project.getImporterExporterTemplate(importerName);
      if (template == null) {
        status.addStatus(FrameworkOperationStatus.UNKNOWN_IMPORTER(importerName));
      } else {
        String[] messages = template.validate();
        if (messages != null && messages.length > 0) {
          status.addStatus(
            FrameworkOperationStatus.BROKEN_CONFIGURATION(importerName,
              Arrays.toString(messages, "\n")));
        }
      }
    }
  }

  /**
   * Runs the templates in the given order, each with a fresh status that is always merged into the
   * shared one. It relies on validateConfigurations having confirmed that every name exists.
   */
  private void runImporters(int mode, ConfigurationProject project,
    String[] importerNames, OperationStatus status) {
    for (String importerName : importerNames) {
      ImporterExporterTemplate template =
        project.getImporterExporterTemplate(importerName);

      OperationStatus s = OperationStatus.getOkStatus();
      template.run(project, mode, s);
      status.addSubStati(s);

      // The first failing template ends the run. With importers A, B and C where B fails, C never
      // runs and the project is not saved.
      if (!s.isOk()) {
        status.addStatus(FrameworkOperationStatus
          .MESSAGE_IMPORT_STOPPED(project.getName(), importerName));
        return;
      }
    }
  }

  @Override
  public CommandLineOptions getCommandLineOptions(String command,
    String[] args) {
    // Import and export share one option layout because process reads both the same way: the
    // project name from the first plain argument and the importer names from the variable
    // arguments.
    if (CMD_IMPORT.equals(command) || CMD_EXPORT.equals(command)) {
      return new CommandLineOptions(args, null, null, null, 2, -1, 1, true);
    }

    if (CMD_LISTIMPORTER.equals(command)) {
      return new CommandLineOptions(args, null, null, null, 1, -1, -1, false);
    }

    // invalid command
    return null;
  }


  @Override
  public String getDetailedHelp(String command, String[] args) {
    // Import and export share one usage text, which is followed by the system-properties text.
    if (CMD_IMPORT.equals(command) || CMD_EXPORT.equals(command)) {
      String desc;
      desc = Launcher2NLS.CMD_USAGE_IMPORT() + "\n";
      desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
      return desc;
    }

    if (CMD_LISTIMPORTER.equals(command)) {
      String desc;
      desc = Launcher2NLS.CMD_USAGE_LISTIMPORTER() + "\n";
      desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
      return desc;
    }

    return "<error: unknown command>";
  }


  @Override
  public String getShortDescription(String command) {
    if (CMD_IMPORT.equals(command)) {
      return Launcher2NLS.CMD_IMPORT();
    } else if (CMD_EXPORT.equals(command)) {
      return Launcher2NLS.CMD_EXPORT();
    } else if (CMD_LISTIMPORTER.equals(command)) {
      return Launcher2NLS.CMD_LISTIMPORTER();
    }

    return Launcher2NLS.CMD_UNKNOWN_COMMAND();
  }
}
