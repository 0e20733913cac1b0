package lorlara.tresos.lib2.util.swt;


/**
 * Skeleton: replaced by its owning issue.
 */
public class GUIConnector {
    public static void disconnectGUI() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void setContributionItem(org.eclipse.ui.texteditor.StatusLineContributionItem item) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
