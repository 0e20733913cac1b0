/*
 * Answers file system locations of the running platform: the installation folder as a local path,
 * and the projects of the workspace root.
 */
package lorlara.tresos.lib2.platform;

import java.io.File;
import java.net.URISyntaxException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * Locations of the installation and the workspace.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The installation folder, or null when the platform has none.
     */
    public static String getInstallationLocation() {
        Location location = Platform.getInstallLocation();
        if (location == null || location.getURL() == null) {
            return null;
        }
        try {
            // Going through a URI decodes escapes such as %20 in the URL; when the URL is not a
            // valid URI or not a file URI, the raw URL path is used without decoding.
            return new File(location.getURL().toURI()).getPath();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(location.getURL().getPath()).getPath();
        }
    }

    public static IProject[] getProjectsInWorkspace() {
        // The workspace root answers all of its projects, both open and closed.
        return ResourcesPlugin.getWorkspace().getRoot().getProjects();
    }
}
