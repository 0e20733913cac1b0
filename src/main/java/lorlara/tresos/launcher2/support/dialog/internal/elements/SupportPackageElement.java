package lorlara.tresos.launcher2.support.dialog.internal.elements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One element of a support package: a file or folder (source) and its path in the archive, or,
 * without a target path, content that the element writes itself.
 */
public class SupportPackageElement {

    private final File sourcePath;
    private final String targetPath;
    private final List<SupportPackageElement> children = new ArrayList<SupportPackageElement>();

    public SupportPackageElement(String label, File sourcePath, String targetPath, SupportPackageElement parent) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public List<SupportPackageElement> getChildren() {
        return children;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public File getSourcePath() {
        return sourcePath;
    }

    /**
     * Writes the element's own content into the staging folder; an element of a source file
     * has none.
     */
    public void copyElement(String dir) throws IOException {
    }

    protected static void write(String dir, String path, String text) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
