/*
 * Sets up the Eclipse workbench for this product when it starts and stops. The initialize method
 * runs before the workbench is created. It turns on saving and restoring of workbench state and
 * dialog help, and registers the IDE adapters. It then declares the IDE icons, read from the
 * org.eclipse.ui.ide bundle, and starts the project manager before handing over to the base class.
 * Each window is given its own TresosWorkbenchWindowAdvisor, and new pages open on the workspace
 * root. Exceptions that reach the event loop go to the product error log. Before shutdown the lock
 * manager is closed, and shutdown is never vetoed.
 */
package lorlara.tresos.application.launcher2.platform;

import lorlara.tresos.application.launcher2.plugin.PlugInApplicationLauncher2;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.launcher2.project.locking.LockManager;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.net.URL;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;

public class TresosWorkbenchAdvisor extends WorkbenchAdvisor
{
  /**
   * With null the first window shows the platform's default perspective, which the product's
   * preference customization (plugin_customization.ini) names.
   */
  public String getInitialWindowPerspectiveId()
  {
    return null;
  }

  /**
   * Called right before a workbench is created.
   * 
   * @param configurer
   *          an object for configuring the workbench
   */
  public void initialize(IWorkbenchConfigurer configurer)
  {
    // With save and restore on, the workbench stores its window and layout state on exit and
    // brings it back on the next start.
    configurer.setSaveAndRestore(true);
    TrayDialog.setDialogHelpAvailable(true);
    IDE.registerAdapters();
    // Images are declared here, before any window exists, so that views and wizards opened later
    // can find their keys; the declaration goes through getWorkbenchConfigurer(), so it relies on
    // the configurer already being set when initialize runs.
    declareWorkbenchImages();

    // The project manager starts before super.initialize, so projects are set up before the base
    // workbench initialization runs.
    startupProjectManager();

    super.initialize(configurer);
  }

  private void startupProjectManager()
  {
    // The status starts as OK and ProjectManager.init records its outcome in it; a non-OK result
    // is only logged, so this method never stops the startup.
    OperationStatus status = OperationStatus.getOkStatus();
    ProjectManager.init(status);
    if (!status.isOk())
    {
      ErrorLog.INSTANCE.log(status);
    }
  }

  private void declareWorkbenchImages()
  {
    // Builds paths of the form $nl$/icons/full/<folder>/ using the platform separator; the $nl$
    // segment lets FileLocator look in locale-specific variants of the folder before the plain
    // one.
    final String ICONS_PATH =
        "$nl$" + File.separatorChar + "icons" + File.separatorChar + "full"
            + File.separatorChar;
    // Folder pairs split enabled (e*) and disabled (d*) variants of the same icon, which is why
    // the same file name appears under two folders below.
    final String PATH_ELOCALTOOL = ICONS_PATH + "elcl16" + File.separatorChar;
    final String PATH_DLOCALTOOL = ICONS_PATH + "dlcl16" + File.separatorChar;
    final String PATH_ETOOL = ICONS_PATH + "etool16" + File.separatorChar;
    final String PATH_DTOOL = ICONS_PATH + "dtool16" + File.separatorChar;
    final String PATH_OBJECT = ICONS_PATH + "obj16" + File.separatorChar;
    final String PATH_WIZBAN = ICONS_PATH + "wizban" + File.separatorChar;

    final String IDE_WORKBENCH = "org.eclipse.ui.ide";
    // Each key string equals its constant's name; the workbench looks images up by these exact
    // strings, so changing a string moves the image to a different key.
    final String IMG_ETOOL_BUILD_EXEC = "IMG_ETOOL_BUILD_EXEC";
    final String IMG_ETOOL_BUILD_EXEC_HOVER = "IMG_ETOOL_BUILD_EXEC_HOVER";
    final String IMG_ETOOL_BUILD_EXEC_DISABLED =
        "IMG_ETOOL_BUILD_EXEC_DISABLED";
    final String IMG_ETOOL_SEARCH_SRC = "IMG_ETOOL_SEARCH_SRC";
    final String IMG_ETOOL_SEARCH_SRC_HOVER = "IMG_ETOOL_SEARCH_SRC_HOVER";
    final String IMG_ETOOL_SEARCH_SRC_DISABLED =
        "IMG_ETOOL_SEARCH_SRC_DISABLED";
    final String IMG_ETOOL_NEXT_NAV = "IMG_ETOOL_NEXT_NAV";
    final String IMG_ETOOL_PREVIOUS_NAV = "IMG_ETOOL_PREVIOUS_NAV";
    final String IMG_ETOOL_PROBLEM_CATEGORY = "IMG_ETOOL_PROBLEM_CATEGORY";

    final String IMG_LCL_FLAT_LAYOUT = "IMG_LCL_FLAT_LAYOUT";
    final String IMG_LCL_HIERARCHICAL_LAYOUT = "IMG_LCL_HIERARCHICAL_LAYOUT";

    final String IMG_WIZBAN_NEWPRJ_WIZ = "IMG_WIZBAN_NEWPRJ_WIZ";
    final String IMG_WIZBAN_NEWFOLDER_WIZ = "IMG_WIZBAN_NEWFOLDER_WIZ";
    final String IMG_WIZBAN_NEWFILE_WIZ = "IMG_WIZBAN_NEWFILE_WIZ";
    final String IMG_WIZBAN_IMPORTDIR_WIZ = "IMG_WIZBAN_IMPORTDIR_WIZ";
    final String IMG_WIZBAN_IMPORTZIP_WIZ = "IMG_WIZBAN_IMPORTZIP_WIZ";
    final String IMG_WIZBAN_EXPORTDIR_WIZ = "IMG_WIZBAN_EXPORTDIR_WIZ";
    final String IMG_WIZBAN_EXPORTZIP_WIZ = "IMG_WIZBAN_EXPORTZIP_WIZ";
    final String IMG_WIZBAN_RESOURCEWORKINGSET_WIZ =
        "IMG_WIZBAN_RESOURCEWORKINGSET_WIZ";

    final String IMG_DLGBAN_SAVEAS_DLG = "IMG_DLGBAN_SAVEAS_DLG";
    final String IMG_DLGBAN_QUICKFIX_DLG = "IMG_DLGBAN_QUICKFIX_DLG";

    final String IMG_OBJS_COMPLETE_TSK = "IMG_OBJS_COMPLETE_TSK";
    final String IMG_OBJS_INCOMPLETE_TSK = "IMG_OBJS_INCOMPLETE_TSK";
    final String IMG_OBJS_ERROR_PATH = "IMG_OBJS_ERROR_PATH";
    final String IMG_OBJS_WARNING_PATH = "IMG_OBJS_WARNING_PATH";
    final String IMG_OBJS_INFO_PATH = "IMG_OBJS_INFO_PATH";
    final String IMG_OBJS_DEFAULT_PROD = "IMG_OBJS_DEFAULT_PROD";

    final String IMG_OBJS_WELCOME_ITEM = "IMG_OBJS_WELCOME_ITEM";
    final String IMG_OBJS_WELCOME_BANNER = "IMG_OBJS_WELCOME_BANNER";

    final String IMG_DLCL_QUICK_FIX_DISABLED = "IMG_DLCL_QUICK_FIX_DISABLED";
    final String IMG_ELCL_QUICK_FIX_ENABLED = "IMG_ELCL_QUICK_FIX_ENABLED";

    // All icons come from the IDE bundle's own icon folders, not from this plug-in.
    Bundle ideBundle = Platform.getBundle(IDE_WORKBENCH);

    // Toolbar images
    declareWorkbenchImage(ideBundle, IMG_ETOOL_BUILD_EXEC, PATH_ETOOL
        + "build_exec.png", false);
    // Normal and hover keys point at the same enabled file, and only the disabled key uses the
    // dtool16 copy.
    declareWorkbenchImage(ideBundle, IMG_ETOOL_BUILD_EXEC_HOVER, PATH_ETOOL
        + "build_exec.png", false);
    declareWorkbenchImage(ideBundle, IMG_ETOOL_BUILD_EXEC_DISABLED, PATH_DTOOL
        + "build_exec.png", false);
    declareWorkbenchImage(ideBundle, IMG_ETOOL_SEARCH_SRC, PATH_ETOOL
        + "search_src.png", false);
    declareWorkbenchImage(ideBundle, IMG_ETOOL_SEARCH_SRC_HOVER, PATH_ETOOL
        + "search_src.png", false);
    declareWorkbenchImage(ideBundle, IMG_ETOOL_SEARCH_SRC_DISABLED, PATH_DTOOL
        + "search_src.png", false);

    declareWorkbenchImage(ideBundle, IMG_ETOOL_NEXT_NAV, PATH_ETOOL
        + "next_nav.png", false);
    declareWorkbenchImage(ideBundle, IMG_ETOOL_PREVIOUS_NAV, PATH_ETOOL
        + "prev_nav.png", false);

    // wizard banner images
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_NEWPRJ_WIZ, PATH_WIZBAN
        + "newprj_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_NEWFOLDER_WIZ, PATH_WIZBAN
        + "newfolder_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_NEWFILE_WIZ, PATH_WIZBAN
        + "newfile_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_IMPORTDIR_WIZ, PATH_WIZBAN
        + "importdir_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_IMPORTZIP_WIZ, PATH_WIZBAN
        + "importzip_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_EXPORTDIR_WIZ, PATH_WIZBAN
        + "exportdir_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_EXPORTZIP_WIZ, PATH_WIZBAN
        + "exportzip_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_WIZBAN_RESOURCEWORKINGSET_WIZ, PATH_WIZBAN
        + "workset_wiz.png", false);

    // common images
    declareWorkbenchImage(ideBundle, IMG_DLGBAN_SAVEAS_DLG, PATH_WIZBAN
        + "saveas_wiz.png", false);
    declareWorkbenchImage(ideBundle, IMG_DLGBAN_QUICKFIX_DLG, PATH_WIZBAN
        + "quick_fix.png", false);

    // Project images
    declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT", PATH_OBJECT
        + "prj_obj.png", true);
    declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT_CLOSED", PATH_OBJECT
        + "cprj_obj.png", true);

    // Marker
    declareWorkbenchImage(ideBundle, "IMG_OPEN_MARKER", PATH_ELOCALTOOL
        + "gotoobj_tsk.png", true);

    // Quick fix
    declareWorkbenchImage(ideBundle, IMG_ELCL_QUICK_FIX_ENABLED,
        PATH_ELOCALTOOL + "smartmode_co.png", true);
    declareWorkbenchImage(ideBundle, IMG_DLCL_QUICK_FIX_DISABLED,
        PATH_DLOCALTOOL + "smartmode_co.png", true);

    // Task marker
    declareWorkbenchImage(ideBundle, "IMG_OBJS_TASK_TSK", PATH_OBJECT
        + "taskmrk_tsk.png", true);
    declareWorkbenchImage(ideBundle, "IMG_OBJS_BKMRK_TSK", PATH_OBJECT
        + "bkmrk_tsk.png", true);
    declareWorkbenchImage(ideBundle, IMG_OBJS_COMPLETE_TSK, PATH_OBJECT
        + "complete_tsk.png", true);
    declareWorkbenchImage(ideBundle, IMG_OBJS_INCOMPLETE_TSK, PATH_OBJECT
        + "incomplete_tsk.png", true);
    declareWorkbenchImage(ideBundle, IMG_OBJS_WELCOME_ITEM, PATH_OBJECT
        + "welcome_item.png", true);
    declareWorkbenchImage(ideBundle, IMG_OBJS_WELCOME_BANNER, PATH_OBJECT
        + "welcome_banner.png", true);

    // Problem marker
    declareWorkbenchImage(ideBundle, IMG_OBJS_ERROR_PATH, PATH_OBJECT
        + "error_tsk.png", true);
    declareWorkbenchImage(ideBundle, IMG_OBJS_WARNING_PATH, PATH_OBJECT
        + "warn_tsk.png", true);
    declareWorkbenchImage(ideBundle, IMG_OBJS_INFO_PATH, PATH_OBJECT
        + "info_tsk.png", true);

    // file structure layout
    declareWorkbenchImage(ideBundle, IMG_LCL_FLAT_LAYOUT, PATH_ELOCALTOOL
        + "flatLayout.png", true);
    declareWorkbenchImage(ideBundle, IMG_LCL_HIERARCHICAL_LAYOUT,
        PATH_ELOCALTOOL + "hierarchicalLayout.png", true);

    // marker preference page
    declareWorkbenchImage(ideBundle, IMG_ETOOL_PROBLEM_CATEGORY, PATH_ETOOL
        + "problem_category.png", true);
  }

  /**
   * Resolves path inside the given bundle, reports a missing file, and registers the image under
   * symbolicName with the given shared flag.
   */
  private void declareWorkbenchImage(Bundle ideBundle, String symbolicName,
      String path, boolean shared)
  {
    URL url = FileLocator.find(ideBundle, new Path(path), null);

    // A file that cannot be found is written to the plug-in's log as an error, with an exception
    // attached to give a stack trace; the method does not return here, so the key is still
    // declared below.
    if (url == null)
    {
      String msg =
          "Failed to find image file with path \"" + path + "\" in bundle "
          + ideBundle + ".";
      Status error =
          new Status(IStatus.ERROR,
            "lorlara.tresos.application.launcher2", msg,
            new Exception(msg));
      PlugInApplicationLauncher2.getDefault().getLog().log(error);
    }

    ImageDescriptor desc = ImageDescriptor.createFromURL(url);
    // Registers the descriptor with the workbench configurer; declaring the same key again
    // registers it again under that name.
    getWorkbenchConfigurer().declareImage(symbolicName, desc, shared);
  }

  public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
      IWorkbenchWindowConfigurer configurer)
  {
    // Called for each new workbench window, so each window gets its own advisor instance.
    return new TresosWorkbenchWindowAdvisor(configurer);
  }

  public void eventLoopException(Throwable throwable)
  {
    // Replaces the base class handling: any throwable that escapes the UI event loop goes to the
    // product error log.
    ErrorLog.INSTANCE.log(throwable);
  }

  public IAdaptable getDefaultPageInput()
  {
    // Pages get the workspace root as their input, so resource views start from the whole
    // workspace.
    return ResourcesPlugin.getWorkspace().getRoot();
  }

  public boolean preShutdown()
  {
    // Locks are released before windows close, and the constant true below means this advisor
    // never cancels a shutdown.
    LockManager.close(null);

    return true;
  }
}
