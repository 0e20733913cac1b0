package lorlara.tresos.lib2.util.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * The GUI handles of the program: each connection of the program to the GUI (a listener it
 * registered) is held here with the code that removes it. The status item shows their count.
 */
public final class GUIConnector {

    private static final List<Runnable> HANDLES = new ArrayList<Runnable>();
    private static StatusLineContributionItem item;

    private GUIConnector() {
    }

    /**
     * Holds a connection; disconnect removes it from the GUI.
     */
    public static synchronized void connect(Runnable disconnect) {
        HANDLES.add(disconnect);
        showCount();
    }

    public static synchronized int getHandleCount() {
        return HANDLES.size();
    }

    /**
     * Removes every connection of the program from the GUI.
     */
    public static void disconnectGUI() {
        List<Runnable> handles;
        synchronized (GUIConnector.class) {
            handles = new ArrayList<Runnable>(HANDLES);
            HANDLES.clear();
        }
        for (Runnable disconnect : handles) {
            disconnect.run();
        }
        showCount();
    }

    /**
     * The status line item that shows the count.
     */
    public static synchronized void setContributionItem(StatusLineContributionItem contributionItem) {
        item = contributionItem;
        showCount();
    }

    private static synchronized void showCount() {
        final StatusLineContributionItem current = item;
        final String count = String.valueOf(HANDLES.size());
        if (current != null) {
            UI.runAsync(() -> current.setText(count));
        }
    }
}
