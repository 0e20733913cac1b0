package lorlara.tresos.application.launcher2.application;

import lorlara.tresos.application.core.commandline.CommandlineManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The application: hands its arguments to the command line manager and answers its exit code.
 */
public class ApplicationTresosGUI implements IApplication {

    private static Display display;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        List<String> commandLine = new ArrayList<String>(Arrays.asList(args == null ? new String[0] : args));
        // the launcher hands its own -nosplash on to the application
        commandLine.remove("-nosplash");
        context.applicationRunning();
        return Integer.valueOf(new CommandlineManager().run(commandLine.toArray(new String[commandLine.size()])));
    }

    @Override
    public void stop() {
        if (display != null && !display.isDisposed() && PlatformUI.isWorkbenchRunning()) {
            display.syncExec(() -> PlatformUI.getWorkbench().close());
        }
    }

    /**
     * The display of the workbench, created on the first call.
     */
    public static synchronized Display getDisplay() {
        if (display == null || display.isDisposed()) {
            display = PlatformUI.createDisplay();
        }
        return display;
    }
}
