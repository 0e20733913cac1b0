/*
 * Upgrades the module configurations of one project. process reads the project name and optional
 * filters, loads the project and its template, and selects the module configuration templates that
 * pass the filters. It then asks the project template to upgrade each selected one, trying the
 * given target ids in order until one succeeds. Any error status ends the run with exit code 1;
 * otherwise the project is updated from the template and saved.
 */
package lorlara.tresos.application.launcher2.handlers;

import lorlara.tresos.application.core.commandline.AbstractCommandLineArgHandler;
import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.launcher2.generated.nls.Launcher2NLS;
import lorlara.tresos.launcher2.generated.operationstatus.FrameworkOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.LicenseOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.internal.licprot.Feature;
import lorlara.tresos.launcher2.internal.licprot.LicProtUtils;
import lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.launcher2.project.ConfigurationProjectTemplate;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.platform.IExitCode;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;


public class UpgradeModuleConfigsCommandLineArgHandler
  extends AbstractCommandLineArgHandler {

  /**
   * A flag read with hasOption; the other option names below are value options read through
   * getOptions.
   */
  private static final String OPT_ONLY_ENABLED = "onlyEnabled";

  private static final String OPT_TYPE = "type";

  private static final String OPT_ID = "id";

  private static final String OPT_CFGNAME = "cfgName";

  private static final String OPT_TARGETID = "targetId";

  public static final String CMD_UPGRADE_MODULECFGS = "upgradeModuleConfigs";

  @Override
  public int process(String command, List<String> args,
    OperationStatus status) {

    CommandLineOptions clo =
      getCommandLineOptions(command, args.toArray(new String[args.size()]));

    if (clo == null) {
      status.addStatus(FrameworkOperationStatus.UNKNOWN_COMMAND(command));
      return 1;
    }

    if (!CMD_UPGRADE_MODULECFGS.equals(command)) {
      throw new IllegalStateException(
        "Expected command " + CMD_UPGRADE_MODULECFGS
          + " but handler was called with " + command);
    }

    new CommandlineManager().printWorkspaceInfo();
    if (!LicProtUtils.isLicensed(Feature.BASE, status)) {
      status.addStatus(LicenseOperationStatus.NO_LICENSE());
      return 1;
    }

    String projectName = clo.getArguments()[0];

    Set<String> types = getOptions(clo, OPT_TYPE);
    Set<String> ids = getOptions(clo, OPT_ID);
    Set<String> cfgNames = getOptions(clo, OPT_CFGNAME);
    // Declared as LinkedHashSet so the target ids are tried in the order given; it may also
    // receive a null entry below.
    LinkedHashSet<String> targetIds = getOptions(clo, OPT_TARGETID);
    boolean onlyEnabled = clo.hasOption(OPT_ONLY_ENABLED);

    // init project
    ConfigurationProject project = loadProject(projectName, status);
    if (!status.isOk()) {
      return 1;
    }
    ConfigurationProjectTemplate template = project.getTemplate(status);
    if (!status.isOk()) {
      return 1;
    }

    List<ModuleConfigurationTemplate> allModuleConfigTemplates =
      template.getModuleConfigurationTemplates();

    Set<ModuleConfigurationTemplate> matchingModuleConfigTemplates =
      new LinkedHashSet<ModuleConfigurationTemplate>();

    // With none of type, id or cfgName given, every template matches. Otherwise the filters are
    // alternatives: type=X and cfgName=Y select the templates of type X plus the one named Y.
    boolean unrestricted =
      types.isEmpty() && cfgNames.isEmpty() && ids.isEmpty();

    for (ModuleConfigurationTemplate moduleConfigurationTemplate : allModuleConfigTemplates) {
      // onlyEnabled applies on top of the filters, so a disabled template is skipped even when it
      // is named explicitly.
      if (onlyEnabled && !moduleConfigurationTemplate.isEnable()) {
        continue;
      }

      boolean matchesType = types
        .contains(moduleConfigurationTemplate.getModuleRegistry().getType());
      boolean matchesName =
        cfgNames.contains(moduleConfigurationTemplate.getName());
      boolean matchesId =
        ids.contains(moduleConfigurationTemplate.getModuleId());

      if (unrestricted || matchesType || matchesName || matchesId) {
        matchingModuleConfigTemplates.add(moduleConfigurationTemplate);
      }
    }

    // Finding nothing to upgrade is reported, but the command still returns OK.
    if (matchingModuleConfigTemplates.isEmpty()) {
      status.addStatus(ProjectOperationStatus.MODULE_UPGRADE_NO_MATCH());
      return IExitCode.OK;
    }

    // With no targetId option the set holds only null, so each template gets exactly one upgrade
    // attempt with a null target id.
    if (targetIds.isEmpty()) {
      targetIds.add(null);
    }

    for (ModuleConfigurationTemplate moduleCfgTemplate : matchingModuleConfigTemplates) {
      for (String targetId : targetIds) {
        OperationStatus s = OperationStatus.getOkStatus();
        // try the upgrade with the current target id
        boolean upgraded = template.upgradeModuleConfiguration(moduleCfgTemplate,
          targetId, project, s);
        // Sub-statuses are moved into the shared status only when something besides OK was
        // reported. The check below then ends the command on the first error, before update and
        // save.
        if (!s.isAbsolutelyOk()) {
          status.moveSubStati(s);
        }

        if (!status.isOk()) {
          return 1;
        }

        // A false result with an OK status means this target id did not apply, so the next one is
        // tried. For example, targetId "A;B" tries B only when A reports no upgrade.
        if (upgraded) {
          // the upgrade succeeded with this target id
          break;
        }
      }
    }

    // update module configs
    try {
      // An InvalidOperationException carries its own status, which is added before returning 1
      // without saving.
      project.update(template, null, status);
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus());
      return 1;
    }

    // configuration might have been changed, persist it.
    ProjectManager.saveProject(project, status);

    if (status.isOk()) {
      return IExitCode.OK;
    }

    return 1;
  }

  /**
   * Splits a semicolon-separated option value and trims each piece, dropping duplicates while
   * keeping first-seen order: " X; Y ;X" gives [X, Y]. An absent option gives an empty set, which
   * process treats as no filter.
   */
  private LinkedHashSet<String> getOptions(CommandLineOptions clo,
    String optional) {
    String optionValue = clo.getOptionValue(optional);
    if (optionValue == null) {
      return new LinkedHashSet<String>();
    }

    List<String> splitValues = Arrays.asList(optionValue.trim().split(";"));
    splitValues = splitValues.stream().map(s -> s.trim())
      .collect(Collectors.toList());

    return new LinkedHashSet<String>(splitValues);
  }

  /**
   * Initializes ProjectManager with this single name, looks up its configuration project and loads
   * it if needed. Returns null after recording the reason in status, and adds a load-with-errors
   * entry when loading fails.
   */
  private ConfigurationProject loadProject(String name, OperationStatus status) {
    ProjectManager.init(new String[] { name }, null,
      status);

    if (!status.isOk()) {
      return null;
    }

    ConfigurationProject project = ProjectManager.getConfigurationProject(name);
    if (project == null) {
      status.addStatus(
        ProjectOperationStatus.IPROJECT_HAS_NO_CONFIG_PROJECT(name));
      return null;
    }
    if (!project.isLoaded()) {
      ProjectManager.loadProject(project, null, status);
      if (!status.isOk()) {
        status
          .addStatus(ProjectOperationStatus.LOAD_WITH_ERRORS(project.getName()));
        return null;
      }
    }

    return project;
  }

  @Override
  public CommandLineOptions getCommandLineOptions(String command,
    String[] args) {
    // onlyEnabled is passed as a flag, and type, id, cfgName and targetId as value options,
    // matching how process reads them with hasOption and getOptionValue.
    if (CMD_UPGRADE_MODULECFGS.equals(command)) {
      return new CommandLineOptions(args,
        new String[] { OPT_ONLY_ENABLED },
        null,
        new String[] { OPT_TYPE, OPT_ID, OPT_CFGNAME,
          OPT_TARGETID },
        1, 1, -1, false);
    }

    // invalid command
    return null;
  }

  @Override
  public String getDetailedHelp(String command, String[] args) {
    // The detailed help here is the usage text only, with no system-properties text appended.
    if (CMD_UPGRADE_MODULECFGS.equals(command)) {
      String desc;
      desc = Launcher2NLS.CMD_USAGE_UPGRADE_MODULE();
      return desc;
    }

    return Launcher2NLS.CMD_UNKNOWN_COMMAND();
  }

  @Override
  public String getShortDescription(String command) {
    if (CMD_UPGRADE_MODULECFGS.equals(command)) {
      return Launcher2NLS.CMD_UPGRADE_MODULE();
    }

    return Launcher2NLS.CMD_UNKNOWN_COMMAND();
  }

}
