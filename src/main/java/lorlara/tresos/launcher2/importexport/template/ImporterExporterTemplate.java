/*
 * Moves parameter values between properties files and one module configuration of a project;
 * ConfigurationProjectTemplate.read builds these templates from the importer keys of
 * project.properties. validate lists what would keep a template from running. run either merges
 * the files into the configuration's in-memory values or writes those values to the first file.
 * Nothing is saved here: imported values reach the values file only when the project is saved.
 */
package lorlara.tresos.launcher2.importexport.template;

import lorlara.tresos.launcher2.generated.operationstatus.FrameworkOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.module.ModuleConfiguration;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An importer or exporter of a project (importer.&lt;name&gt;.mode/.files/.module): import (mode 2)
 * reads its properties files into the values of its module configuration, export (mode 1) writes
 * those values into its first file.
 */
public class ImporterExporterTemplate {

    /**
     * The modes are bits, so a mode of 3 selects both; 3 is also the default when the settings are
     * read.
     */
    public static final int MODE_EXPORT = 1;
    public static final int MODE_IMPORT = 2;

    private final ConfigurationProject project;
    private final String name;
    private final int mode;
    private final List<String> files;
    private final String module;

    public ImporterExporterTemplate(ConfigurationProject project, String name, int mode, List<String> files, String module) {
        this.project = project;
        this.name = name;
        this.mode = mode;
        this.files = files;
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public boolean isModeSelected(int m) {
        // A bitwise test: mode 3 with m 2 gives 2 and so true, while mode 1 with m 2 gives false.
        return (mode & m) != 0;
    }

    public int getSelectedMode() {
        return mode;
    }

    public List<String> getFiles() {
        return files;
    }

    /**
     * The name of the module configuration that it reads or writes.
     */
    public String getModule() {
        return module;
    }

    /**
     * Each name is resolved against the folder of the project given at construction; absolute
     * names are kept as they are.
     */
    public List<File> getInvolvedFiles() {
        List<File> result = new ArrayList<File>();
        for (String file : files) {
            result.add(project.getPathInProject(file, null));
        }
        return result;
    }

    /**
     * The problems of the settings; empty when it can run.
     */
    public String[] validate() {
        List<String> messages = new ArrayList<String>();
        // The lookup finds only the configurations of a loaded project, so an unloaded one always
        // gets this message.
        if (project.getModuleConfiguration(module) == null) {
            messages.add("Module configuration '" + module + "' does not exist");
        }
        // Only import needs existing files, because export creates its file.
        if (isModeSelected(MODE_IMPORT)) {
            for (File file : getInvolvedFiles()) {
                if (!file.isFile()) {
                    messages.add("File '" + file.getPath() + "' does not exist");
                }
            }
        }
        return messages.toArray(new String[messages.size()]);
    }

    public void run(ConfigurationProject configurationProject, int runMode, OperationStatus status) {
        // The configuration is looked up in the project passed here, while the files are still
        // resolved against the project the template holds.
        ModuleConfiguration configuration = configurationProject.getModuleConfiguration(module);
        if (configuration == null || !isModeSelected(runMode)) {
            status.addStatus(FrameworkOperationStatus.BROKEN_CONFIGURATION(name,
                    configuration == null ? "no module configuration '" + module + "'" : "mode " + runMode + " is not selected"));
            return;
        }
        // A runMode of 3 that passes the check takes the export branch, because only exactly 2
        // imports.
        if (runMode == MODE_IMPORT) {
            for (File file : getInvolvedFiles()) {
                Properties read = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    read.load(in);
                    configuration.getValues().putAll(read);
                } catch (IOException | IllegalArgumentException e) {
                    status.addStatus(ProjectOperationStatus.ERROR_READING_FILE(file.getPath(), e.toString()));
                }
            }
        } else if (files.isEmpty()) {
            status.addStatus(FrameworkOperationStatus.BROKEN_CONFIGURATION(name, "no file to export to"));
        } else {
            // Only the first file is written; the others are used only for import.
            File file = getInvolvedFiles().get(0);
            Files.assurePathExists(file);
            try (OutputStream out = new FileOutputStream(file)) {
                // Writes the values as they are in memory, which can differ from the saved values
                // file.
                configuration.getValues().store(out, null);
            } catch (IOException e) {
                status.addStatus(ProjectOperationStatus.ERROR_WRITING_FILE(file.getPath(), e.toString()));
            }
        }
    }
}
