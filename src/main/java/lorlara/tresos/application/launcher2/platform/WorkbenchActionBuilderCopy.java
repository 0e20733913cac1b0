package lorlara.tresos.application.launcher2.platform;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.internal.ide.WorkbenchActionBuilder;

/**
 * The IDE's action bar builder, with the window that the subclass sets when it makes its actions.
 */
public class WorkbenchActionBuilderCopy extends WorkbenchActionBuilder {

    protected IWorkbenchWindow m_window;

    public WorkbenchActionBuilderCopy(IActionBarConfigurer configurer) {
        super(configurer);
    }
}
