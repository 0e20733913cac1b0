package lorlara.tresos.launcher2.gui.framework;


/**
 * Skeleton: replaced by its owning issue.
 */
public enum WorkbenchManager {
    INSTANCE;

    public void handleInitPlatform() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void handleShutdownPlatform() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void handleInitGUI() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public boolean handleConfirmClose() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void handleShutdownGUI(boolean close) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
