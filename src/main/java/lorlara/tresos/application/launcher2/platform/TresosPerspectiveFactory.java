package lorlara.tresos.application.launcher2.platform;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Implementation of {@link org.eclipse.ui.IPerspectiveFactory IPerspectiveFactory}.
 *
 * Used to define the layout of {@link org.eclipse.ui.IPageLayout
 * org.eclipse.ui.IPageLayout}.
 */

public class TresosPerspectiveFactory implements IPerspectiveFactory {

	/*
	 * The perspective id.
	 */
	public static final String ID = "lorlara.tresos.perspective.studio"; //$NON-NLS-1$

    /**
     * Adds no views, folders or shortcuts. The perspective keeps only what IPageLayout starts
     * with.
     */
    public void createInitialLayout(IPageLayout layout) {
    }
}
