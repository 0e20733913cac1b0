/*
 * Starts an Equinox framework inside the test JVM and hands out its BundleContext. start builds
 * the osgi.bundles list from the plugins folder, the compiled classes and the test modules, starts
 * the framework, then starts every non-fragment bundle with dependencies first. The static context
 * is shared: it makes start return at once after the first call, and it lets getBundle answer
 * FrameworkUtil lookups. A cache maps code locations to symbolic names. When the session closes,
 * the workspace is saved and the framework is shut down.
 */
package lorlara.tresos.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Test helper: starts the real platform inside the test JVM once, with the bundles of
 * target/plugins and target/classes, and shuts it down when the test session ends. As a
 * FrameworkUtilHelper it maps classes, which all come from the application class loader, to
 * their bundles.
 */
public class TestPlatform implements FrameworkUtilHelper, LauncherSessionListener {

    /**
     * Non-null once the framework is up; it is set before bundles are started.
     */
    private static BundleContext context;
    private static File workspace;

    /**
     * Synchronized so that concurrent callers get one framework and the same context.
     */
    public static synchronized BundleContext start() throws Exception {
        if (context != null) {
            return context;
        }
        List<String> bundles = new ArrayList<String>();
        File[] jars = new File(System.getProperty("launcher2.plugins")).listFiles();
        // Sorting keeps the bundle list in the same order on every run.
        Arrays.sort(jars);
        for (File jar : jars) {
            String name = jar.getName();
            // The framework and launcher jars are not installed as bundles, since the framework
            // itself runs from the classpath through EclipseStarter.
            if (name.endsWith(".jar") && !name.startsWith("org.eclipse.osgi-") && !name.startsWith("org.eclipse.equinox.launcher-")) {
                bundles.add("reference:" + jar.toURI());
            }
        }
        bundles.add("reference:" + new File(System.getProperty("launcher2.classes")).toURI());
        for (File module : resource("modules").listFiles()) {
            bundles.add("reference:" + module.toURI());
        }
        workspace = Files.createTempDirectory("launcher2-ws").toFile();
        Map<String, String> props = new HashMap<String, String>();
        props.put("osgi.bundles", String.join(",", bundles));
        // Delegating to the application class loader lets bundles see every classpath class, which
        // is why getBundle must map classes back to bundles by their code source.
        props.put("osgi.parentClassloader", "app");
        props.put("org.osgi.framework.bootdelegation", "*");
        // No application is run by startup, and the framework stays up after startup returns.
        props.put("eclipse.ignoreApp", "true");
        props.put("osgi.noShutdown", "true");
        props.put("osgi.instance.area", workspace.toURI().toString());
        // A fresh configuration area on each start, so no cached state from earlier runs is used.
        props.put("osgi.configuration.area", Files.createTempDirectory("launcher2-cfg").toUri().toString());
        props.put("osgi.install.area", new File("").getAbsoluteFile().toURI().toString());
        props.put("eclipse.product", "lorlara.tresos.application.launcher2.product");
        EclipseStarter.setInitialProperties(props);
        BundleContext started = EclipseStarter.startup(new String[0], null);
        // Published before the bundles start, so getBundle can answer while bundles are
        // activating.
        context = started;
        Set<Bundle> order = new LinkedHashSet<Bundle>();
        for (Bundle bundle : started.getBundles()) {
            addWithDependencies(bundle, order, new LinkedHashSet<Bundle>());
        }
        for (Bundle bundle : order) {
            // Fragments cannot be started and are skipped. A bundle that fails to start is
            // printed, and the rest still start.
            if ((bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) == 0) {
                try {
                    bundle.start(Bundle.START_TRANSIENT);
                } catch (Exception e) {
                    System.err.println("not started: " + bundle.getSymbolicName() + ": " + e);
                }
            }
        }
        return started;
    }

    /**
     * Depth-first post-order: a bundle is added only after everything it is wired to, so for A
     * requiring B requiring C the order is C, B, A. A bundle that is in visiting but not yet in
     * order is on the current path, so a cycle is cut where it closes.
     */
    private static void addWithDependencies(Bundle bundle, Set<Bundle> order, Set<Bundle> visiting) {
        if (order.contains(bundle) || !visiting.add(bundle)) {
            return;
        }
        BundleWiring wiring = bundle.adapt(BundleWiring.class);
        if (wiring != null) {
            for (BundleWire wire : wiring.getRequiredWires(null)) {
                addWithDependencies(wire.getProvider().getBundle(), order, visiting);
            }
        }
        order.add(bundle);
    }

    public static File resource(String path) {
        // Resolved against the working directory, so the tests must run from the project root.
        return new File("target/test-classes", path).getAbsoluteFile();
    }

    /**
     * A fresh copy of the test project folder, outside the workspace.
     */
    public static File copyProject(String name) throws Exception {
        File target = new File(Files.createTempDirectory("launcher2-prj").toFile(), name);
        Path source = resource("projects/" + name).toPath();
        try (java.util.stream.Stream<Path> paths = Files.walk(source)) {
            // Files.walk yields each directory before its contents, so folders exist before their
            // files are copied into them.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = target.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to);
                }
            }
        }
        return target;
    }

    public static File getWorkspace() {
        return workspace;
    }

    /**
     * Runs the call and answers what it printed to stdout; the call's result goes to result[0].
     */
    public static String capture(Callable<?> call, Object[] result) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            result[0] = call.call();
        } finally {
            System.setOut(out);
        }
        String text = buffer.toString("UTF-8");
        // The captured text is echoed to the real stdout, so test logs still show it.
        out.print(text);
        return text;
    }

    /**
     * The bundle whose symbolic name the manifest of the class's jar or folder gives.
     */
    @Override
    public Optional<Bundle> getBundle(Class<?> classFromBundle) {
        BundleContext current = context;
        if (current == null || classFromBundle.getProtectionDomain().getCodeSource() == null) {
            return Optional.empty();
        }
        // Each jar or folder manifest is read only once. An unreadable manifest is cached as an
        // empty name.
        String name = symbolicNames.computeIfAbsent(classFromBundle.getProtectionDomain().getCodeSource().getLocation().toString(), TestPlatform::symbolicName);
        for (Bundle bundle : current.getBundles()) {
            if (bundle.getSymbolicName() != null && bundle.getSymbolicName().equals(name)) {
                BundleRevision revision = bundle.adapt(BundleRevision.class);
                // A fragment is answered with the provider of its first required wire rather than
                // with itself.
                if ((revision.getTypes() & BundleRevision.TYPE_FRAGMENT) != 0 && revision.getWiring() != null) {
                    return Optional.of(revision.getWiring().getRequiredWires(null).get(0).getProvider().getBundle());
                }
                return Optional.of(bundle);
            }
        }
        return Optional.empty();
    }

    private static final Map<String, String> symbolicNames = new java.util.concurrent.ConcurrentHashMap<String, String>();

    private static String symbolicName(String location) {
        try {
            File source = new File(URI.create(location));
            Manifest manifest;
            if (source.isDirectory()) {
                try (InputStream in = new FileInputStream(new File(source, "META-INF/MANIFEST.MF"))) {
                    manifest = new Manifest(in);
                }
            } else {
                try (JarFile jar = new JarFile(source)) {
                    manifest = jar.getManifest();
                }
            }
            String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
            // Directives are dropped, so "x.y;singleton:=true" gives "x.y".
            return name == null ? "" : name.split(";")[0].trim();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void launcherSessionClosed(LauncherSession session) {
        // Nothing to shut down if start was never called.
        if (context == null) {
            return;
        }
        try {
            // Saving first flushes the workspace state. Any failure is only printed, so closing
            // the session does not fail.
            ResourcesPlugin.getWorkspace().save(true, null);
            EclipseStarter.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
