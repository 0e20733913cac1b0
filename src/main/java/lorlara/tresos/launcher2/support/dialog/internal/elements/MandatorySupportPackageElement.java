/*
 * Produces one of the mandatory reports of a support package, chosen by type, by writing files
 * into the staging folder given to copyElement. The element has no source or target path, because
 * its content is generated here rather than copied from a fixed place. The license report lists
 * the features that test as licensed. The system report lists selected Java system properties and
 * the framework's bundles and then copies the checksum files. The error log is copied from the
 * platform's log file or replaced by a note.
 */
package lorlara.tresos.launcher2.support.dialog.internal.elements;

import lorlara.tresos.launcher2.internal.licprot.Feature;
import lorlara.tresos.launcher2.internal.licprot.LicProtUtils;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The reports every support package may hold: the licensed features, the system report (with the
 * files of the installation's checksums folder) and the error log.
 */
public class MandatorySupportPackageElement extends SupportPackageElement {

    public enum PackageType {
        LICENSE_FEATURES, SYSTEM_REPORT, ERROR_LOG
    }

    private final PackageType type;
    /**
     * Used only for SYSTEM_REPORT: the folder whose files go into checksums; null is allowed.
     */
    private final File file;

    public MandatorySupportPackageElement(String label, PackageType type, SupportPackageElement root, File file) {
        super(label, null, null, root);
        this.type = type;
        this.file = file;
    }

    @Override
    public void copyElement(String dir) throws IOException {
        StringBuilder text = new StringBuilder();
        switch (type) {
        case LICENSE_FEATURES:
            for (Feature feature : Feature.values()) {
                // Each check gets a fresh OK status that is then dropped; only the yes/no answer
                // is used.
                if (LicProtUtils.isLicensed(feature, OperationStatus.getOkStatus())) {
                    text.append(feature).append('\n');
                }
            }
            // With no feature licensed, a note is written instead of an empty file.
            write(dir, "licensedFeatures.txt", text.length() == 0 ? "No feature is licensed.\n" : text.toString());
            break;
        case SYSTEM_REPORT:
            // The TreeMap sorts the properties by key; String.valueOf also covers non-string
            // entries.
            Map<String, String> properties = new TreeMap<String, String>();
            System.getProperties().forEach((key, value) -> properties.put(String.valueOf(key), String.valueOf(value)));
            properties.forEach((key, value) -> {
                // Only keys starting with java. or os. go into the report.
                if (key.startsWith("java.") || key.startsWith("os.")) {
                    text.append(key).append('=').append(value).append('\n');
                }
            });
            text.append("\nBundles:\n");
            // Lists every bundle known to the running framework, one line each with symbolic name
            // and version.
            for (Bundle bundle : FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles()) {
                text.append(bundle.getSymbolicName()).append(' ').append(bundle.getVersion()).append('\n');
            }
            write(dir, "systemReport.txt", text.toString());
            // A null folder or one that cannot be listed copies nothing, and subfolders are
            // skipped; copied files land in a checksums subfolder of dir.
            File[] checksums = file == null ? null : file.listFiles();
            for (File checksum : checksums == null ? new File[0] : checksums) {
                if (checksum.isFile()) {
                    Files.copyFile(checksum, new File(dir, "checksums/" + checksum.getName()));
                }
            }
            break;
        // Covers ERROR_LOG.
        default:
            File log = Platform.getLogFileLocation().toFile();
            // When no log file exists yet, a note takes its place so the archive always holds
            // errorLog.txt.
            if (log.isFile()) {
                Files.copyFile(log, new File(dir, "errorLog.txt"));
            } else {
                write(dir, "errorLog.txt", "The error log is empty.\n");
            }
        }
    }
}
