/*
 * Handles the importProject, deleteProject and renameProject commands. Each call parses its
 * arguments, checks for a BASE license, then hands each project directory or name to
 * ProjectManager. Failures are collected in the caller's OperationStatus rather than thrown, so
 * one failing project does not stop the remaining ones. The exit code is derived from that shared
 * status at the end.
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
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.platform.IExitCode;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;

public class ImportProjectCommandLineArgHandler extends AbstractCommandLineArgHandler {

  public static final String CMD_IMPORT_PROJECT = "importProject";

  public static final String CMD_DELETE_PROJECT = "deleteProject";

  public static final String CMD_RENAME_PROJECT = "renameProject";

  public static final String OPT_COPY_PROJECT = "c";

  public static final String OPT_DELETE_CONTENTS = "d";

  @Override
  public int process(String command, List<String> args,
    OperationStatus status) {

    CommandLineOptions commandline =
      getCommandLineOptions(command, args.toArray(new String[args.size()]));

    // getCommandLineOptions returns null for any command other than the three handled here. An
    // unknown command is therefore reported with exit code 1 before the license check or any
    // project work.
    if (commandline == null) {
      status.addStatus(FrameworkOperationStatus.UNKNOWN_COMMAND(command));
      return 1;
    }

    // Guards against a mismatch between the command names accepted here and in
    // getCommandLineOptions; with the current names the null check above already catches every
    // other command.
    if (!(CMD_IMPORT_PROJECT.equals(command) || CMD_DELETE_PROJECT
      .equals(command))
      && !CMD_RENAME_PROJECT.equals(command)) {
      throw new IllegalStateException(
        "Expected command importProject or deleteProject or renameProject but handler was called with "
          + command);
    }

    // require a BASE license
    new CommandlineManager().printWorkspaceInfo();
    // The workspace info is printed before the license check, so it appears even when the command
    // is then refused.
    if (!LicProtUtils.isLicensed(Feature.BASE, status)) {
      status.addStatus(LicenseOperationStatus.NO_LICENSE());
      return 1;
    }

    if (CMD_IMPORT_PROJECT.equals(command)) {
      // Each variable argument is a project directory. Import problems are written straight into
      // the shared status, and the loop goes on with the next directory.
      for (String arg : commandline.getVarArgument()) {
        File projectDirectory = new File(arg);
        doInfoOutput(Launcher2NLS.MSG_IMPORT_PROJECT(projectDirectory));

        boolean copyProject = commandline.hasOption(OPT_COPY_PROJECT);

        ProjectManager.importProject(projectDirectory, copyProject,
          new NullProgressMonitor(), status);
      }
    } else if (CMD_DELETE_PROJECT.equals(command)) {
      for (String arg : commandline.getVarArgument()) {
        // Every name gets its own fresh status, merged into the shared one only when it holds
        // anything besides OK, so clean deletes add no sub-status entries.
        OperationStatus s = OperationStatus.getOkStatus();
        String projectName = arg;
        doInfoOutput(Launcher2NLS.MSG_DELETE_PROJECT(projectName));

        Pattern invalidCharacters = Pattern.compile("[/\\:]");
        Matcher m = invalidCharacters.matcher(projectName);
        // A name containing a slash or a colon is reported as invalid and skipped; the loop still
        // deletes the remaining names.
        if (m.find()) {
          status.addStatus(
            ProjectOperationStatus.PROJECTNAME_INVALID_CHARACTERS(projectName));
        } else {
          boolean deleteContents = commandline.hasOption(OPT_DELETE_CONTENTS);
          ProjectManager.deleteProject(projectName, deleteContents,
            new NullProgressMonitor(), s);
          if (!s.isAbsolutelyOk()) {
            status.addSubStati(s);
          }
        }
      }
    } else if (CMD_RENAME_PROJECT.equals(command)) {
      OperationStatus s = OperationStatus.getOkStatus();
      // Rename reads the old and the new name as its first two plain arguments, in that order.
      String oldProjectName = commandline.getArguments()[0];
      String newProjectName = commandline.getArguments()[1];
      doInfoOutput(
        Launcher2NLS.MSG_RENAME_PROJECT(oldProjectName, newProjectName));
      ProjectManager.renameProject(oldProjectName, newProjectName,
        new NullProgressMonitor(), s);
      if (!s.isAbsolutelyOk()) {
        status.addSubStati(s);
      }
    }

    // The exit code is 1 if any project step left the shared status not OK. For example, deleting
    // A, B/C and D deletes A and D but still returns 1 because of the invalid name B/C.
    return status.isOk() ? IExitCode.OK : 1;
  }


  @Override
  public CommandLineOptions getCommandLineOptions(String command,
    String[] args) {
    if (CMD_IMPORT_PROJECT.equals(command)) {
      return new CommandLineOptions(args, new String[] { OPT_COPY_PROJECT },
        null, null, 1, -1, 0, true);
    } else if (CMD_DELETE_PROJECT.equals(command)) {
      return new CommandLineOptions(args, new String[] { OPT_DELETE_CONTENTS },
        null, null, 1, -1, 0, true);
    } else if (CMD_RENAME_PROJECT.equals(command)) {
      return new CommandLineOptions(args, null, null, null, 2, 2, -1, false);
    }

    // invalid command
    return null;
  }


  @Override
  public String getDetailedHelp(String command, String[] args) {
    if (CMD_IMPORT_PROJECT.equals(command)) {
      String desc;
      // The detailed help is the command's usage text followed, on a new line, by the shared
      // system-properties text.
      desc = Launcher2NLS.CMD_USAGE_IMPORT_PROJECT() + "\n";
      desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
      return desc;
    } else if (CMD_DELETE_PROJECT.equals(command)) {
      String desc;
      desc = Launcher2NLS.CMD_USAGE_DELETE_PROJECT() + "\n";
      desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
      return desc;
    } else if (CMD_RENAME_PROJECT.equals(command)) {
      String desc;
      desc = Launcher2NLS.CMD_USAGE_RENAME_PROJECT() + "\n";
      desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
      return desc;
    }

    return "<error: unknown command>";
  }


  @Override
  public String getShortDescription(String command) {
    if (CMD_IMPORT_PROJECT.equals(command)) {
      return Launcher2NLS.CMD_IMPORT_PROJECT();
    } else if (CMD_DELETE_PROJECT.equals(command)) {
      return Launcher2NLS.CMD_DELETE_PROJECT();
    } else if (CMD_RENAME_PROJECT.equals(command)) {
      return Launcher2NLS.CMD_RENAME_PROJECT();
    }

    return Launcher2NLS.CMD_UNKNOWN_COMMAND();
  }
}
