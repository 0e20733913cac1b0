/*
 * Starts the whole workbench through GUICommandlineHandler and records what the first window
 * shows, from a timer on the SWT display: its title, the top menu names, the first Help item and
 * whether it is enabled, the active perspective, whether an intro is open, and the status-line
 * handle count before and after GUIConnector.disconnectGUI. The timer then closes the workbench,
 * which lets process return. The test is skipped when no DISPLAY variable is set. Before the real
 * run it checks that process returns 1 while a file lock is held on the workspace's
 * .metadata/.lock.
 */
package lorlara.tresos.application.launcher2.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import lorlara.tresos.application.launcher2.application.ApplicationTresosGUI;
import lorlara.tresos.application.launcher2.platform.TresosPerspectiveFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.test.TestPlatform;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.texteditor.StatusLineContributionItem;
import org.junit.jupiter.api.Test;

class GUICommandlineHandlerTest {

    /**
     * Entries are added in a fixed order from display callbacks. Index 0 is the window title, and
     * the rest is compared as one list.
     */
    private final List<String> seen = new ArrayList<String>();

    /**
     * The text that the status line item shows.
     */
    private static String shown(StatusLineContributionItem item) {
        // Reads the label text through the private field fLabel. A missing field becomes an
        // IllegalStateException, which fails the test.
        try {
            java.lang.reflect.Field label = StatusLineContributionItem.class.getDeclaredField("fLabel");
            label.setAccessible(true);
            return ((org.eclipse.swt.custom.CLabel) label.get(item)).getText();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void workbenchOpensAndCloses() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (xvfb-run)");
        // The proxy answers getArguments with a map holding an empty argument array, and every
        // other method returns null. The highest ranking makes this registration win over any
        // other service of the same type.
        TestPlatform.start().registerService(IApplicationContext.class, (IApplicationContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { IApplicationContext.class },
                (proxy, method, args) -> "getArguments".equals(method.getName())
                        ? new HashMap<String, Object>(Map.of(IApplicationContext.APPLICATION_ARGS, new String[0])) : null),
                new java.util.Hashtable<String, Object>(Map.of(org.osgi.framework.Constants.SERVICE_RANKING, Integer.MAX_VALUE)));
        // Turning on showGUIHandles makes the status line hold the "GUIHandles" item that the
        // timer looks up.
        System.setProperty("showGUIHandles", "true");
        Display display = ApplicationTresosGUI.getDisplay();
        display.timerExec(500, new Runnable() {
            int tries;

            @Override
            public void run() {
                IWorkbenchWindow[] windows = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getWorkbenchWindows()
                        : new IWorkbenchWindow[0];
                IWorkbenchWindow window = windows.length == 0 ? null : windows[0];
                // The check repeats every 500 ms, up to 240 times or about 120 seconds, until
                // there is a window with an active page and a perspective, and at least one GUI
                // handle.
                if ((window == null || window.getActivePage() == null || window.getActivePage().getPerspective() == null
                        || GUIConnector.getHandleCount() == 0) && tries++ < 240) {
                    display.timerExec(500, this);
                    return;
                }
                seen.add(window.getShell().getText());
                for (MenuItem item : window.getShell().getMenuBar().getItems()) {
                    seen.add(item.getText());
                }
                // Index 3 is the Help menu, the fourth name in the expected list. Sending Show
                // before reading item 0 lets the menu set up its items, and Hide follows.
                Menu help = window.getShell().getMenuBar().getItems()[3].getMenu();
                help.notifyListeners(SWT.Show, new Event());
                seen.add(help.getItem(0).getText() + " " + help.getItem(0).getEnabled());
                help.notifyListeners(SWT.Hide, new Event());
                seen.add(window.getActivePage().getPerspective().getId());
                seen.add(String.valueOf(PlatformUI.getWorkbench().getIntroManager().getIntro() != null));
                StatusLineContributionItem handles = (StatusLineContributionItem) ((WorkbenchWindow) window).getActionBars()
                        .getStatusLineManager().find("GUIHandles");
                seen.add("handles " + shown(handles));
                // The count is read again 300 ms after disconnecting, when it is expected to be 0.
                // Closing the workbench then ends the display loop, so the second process call can
                // return.
                GUIConnector.disconnectGUI();
                display.timerExec(300, () -> {
                    seen.add("handles " + shown(handles));
                    PlatformUI.getWorkbench().close();
                });
            }
        });
        // refused while another program holds the workspace
        File lock = new File(Platform.getInstanceLocation().getURL().getFile(), ".metadata/.lock");
        lock.getParentFile().mkdirs();
        try (FileChannel other = FileChannel.open(lock.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                FileLock held = other.lock()) {
            assertEquals(1, new GUICommandlineHandler().process("gui", new ArrayList<String>(), OperationStatus.getOkStatus()));
        }
        // Returns 0 once the timer has closed the workbench.
        int code = new GUICommandlineHandler().process("gui", new ArrayList<String>(), OperationStatus.getOkStatus());
        assertEquals(0, code);
        assertTrue(seen.get(0).startsWith("launcher2 Studio 1.0.0 - workspace: "), seen.toString());
        assertEquals(List.of("&File", "&Edit", "&Window", "&Help", "&Welcome true", TresosPerspectiveFactory.ID, "true", "handles 1", "handles 0"),
                seen.subList(1, seen.size()));
    }
}
