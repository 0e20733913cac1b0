package lorlara.tresos.application.launcher2.platform;


/**
 * Skeleton: replaced by its owning issue.
 */
public class WorkbenchActionBuilderCopy extends org.eclipse.ui.internal.ide.WorkbenchActionBuilder {
    protected org.eclipse.ui.IWorkbenchWindow m_window;

    public WorkbenchActionBuilderCopy(org.eclipse.ui.application.IActionBarConfigurer configurer) {
        super(configurer);
    }
}
