/*
 * Sets up each workbench window. The constructor turns on the progress indicator, status line and
 * perspective bar, and builds a title from the product name, version, workspace location and
 * install path. Before the window opens, the size is set to 1440 by 900, and GUI initialization is
 * queued to run later as a writer job. WorkbenchManager may veto a close, and after closing it
 * shuts down the GUI before the base class cleans up. Action bars come from
 * TresosActionBarAdvisor.
 */
package lorlara.tresos.application.launcher2.platform;

import lorlara.tresos.application.core.variant.ProductVariants;
import lorlara.tresos.launcher2.gui.framework.WorkbenchManager;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.platform.ResourceUtils;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class TresosWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
  public TresosWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
  {
    super(configurer);

    configurer.setShowProgressIndicator(true);
    configurer.setShowStatusLine(true);
    configurer.setShowPerspectiveBar(true);

    String installPath = ResourceUtils.getInstallationLocation();
    // If no installation location is known, the title shows the text N/A for it.
    if (installPath == null)
    {
      installPath = "N/A";
    }

    // Without a product or product name, the title starts with a single space before the version.
    String productName = "";
    IProduct product = Platform.getProduct();
    if (product != null && product.getName() != null)
    {
      productName = product.getName();
    }

    // Example: with no product and no install location, the title reads " <version> - workspace:
    // <workspace folder> - install: N/A".
    String extendedTitle =
        productName + " "
            + ProductVariants.getInstance().getVersionAndQualifier()
            + " - workspace: "
            + ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile()
            + " - install: " + installPath;

    configurer.setTitle(extendedTitle);
  }

  public void preWindowOpen()
  {
    super.preWindowOpen();
    getWindowConfigurer().setInitialSize(new Point(1440, 900));
    // GUI initialization is not run inline but deferred, then handed to WorkerThread as a writer
    // job; any exception thrown inside r() is logged to the error log and not passed on, and the
    // progress monitor is ignored.
    UI.runAsync(new IR()
    {
      public void r()
      {
        try
        {
          IRunnableWithProgress operation = new IRunnableWithProgress()
          {
            public void run(IProgressMonitor monitor)
            {
              WorkbenchManager.INSTANCE.handleInitGUI();
            }
          };
          WorkerThread.scheduleAsyncWriter("Initializing tresos Studio GUI",
            operation);
        }
        catch (Exception ex)
        {
          ErrorLog.INSTANCE.log(ex);
        }
      }
    });
  }

  public void postWindowOpen()
  {
    super.postWindowOpen();
  }

  public boolean preWindowShellClose()
  {
    // The base class gets the first chance to veto, then WorkbenchManager; if either returns
    // false, the window stays open.
    if (!super.preWindowShellClose())
    {
      return false;
    }
    if (!WorkbenchManager.INSTANCE.handleConfirmClose())
    {
      return false;
    }
    return true;
  }

  public void postWindowClose()
  {
    // GUI shutdown runs before the base class's post-close handling.
    WorkbenchManager.INSTANCE.handleShutdownGUI(true);
    super.postWindowClose();
  }

  public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
  {
    return new TresosActionBarAdvisor(configurer);
  }
}
