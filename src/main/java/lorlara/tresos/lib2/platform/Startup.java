package lorlara.tresos.lib2.platform;


/**
 * Skeleton: replaced by its owning issue.
 */
public enum Startup {
    INSTANCE;

    public int launchGUI(String[] args, org.eclipse.ui.application.WorkbenchAdvisor advisor, org.eclipse.swt.widgets.Display display) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
