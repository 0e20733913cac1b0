package lorlara.tresos.lib2.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

/**
 * Helpers on files and folders.
 */
public final class Files {

    private Files() {
    }

    /**
     * A new, empty temporary folder whose name starts with the prefix.
     */
    public static File getTempDir(String prefix) throws IOException {
        return java.nio.file.Files.createTempDirectory(prefix).toFile();
    }

    /**
     * Creates the parent folders of the file.
     */
    public static void assurePathExists(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void removeDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
                    removeDir(file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * The path of file relative to base, joined with the separator ('/' when null), or null
     * when file is not inside base.
     */
    public static String getRelativePath(File base, File file, String separator) {
        java.nio.file.Path basePath = base.getAbsoluteFile().toPath().normalize();
        java.nio.file.Path filePath = file.getAbsoluteFile().toPath().normalize();
        if (!filePath.startsWith(basePath)) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (java.nio.file.Path part : basePath.relativize(filePath)) {
            if (b.length() > 0) {
                b.append(separator == null ? "/" : separator);
            }
            b.append(part);
        }
        return b.toString();
    }

    public static void copyFile(File source, File target) throws IOException {
        assurePathExists(target);
        java.nio.file.Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
    }
}
