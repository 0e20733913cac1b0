/*
 * Builds a support package from the command line: it loads the workspace projects, describes what
 * to collect as a tree of support package elements, copies that tree into a staging directory, and
 * zips the directory into a ".tsp" archive. process runs the steps in a fixed order: license
 * check, project loading, calculateInput to build the tree, copySelectedElements to fill the
 * staging directory, and createPackage to write the archive and delete the directory. System
 * properties choose the projects, the include and exclude regexes, and which optional parts are
 * added. Lazily created grouping elements are kept in fields, so one handler instance carries
 * state through a run.
 */
package lorlara.tresos.application.launcher2.handlers;

import lorlara.tresos.application.core.commandline.AbstractCommandLineArgHandler;
import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.launcher2.generated.nls.Launcher2NLS;
import lorlara.tresos.launcher2.generated.operationstatus.FrameworkOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.LicenseOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import lorlara.tresos.launcher2.internal.licprot.Feature;
import lorlara.tresos.launcher2.internal.licprot.LicProtUtils;
import lorlara.tresos.launcher2.module.ModuleConfiguration;
import lorlara.tresos.launcher2.module.ModuleRegistry;
import lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.launcher2.project.ConfigurationProjectTemplate;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.launcher2.support.dialog.internal.UserSelection;
import lorlara.tresos.launcher2.support.dialog.internal.elements.MandatorySupportPackageElement;
import lorlara.tresos.launcher2.support.dialog.internal.elements.ModuleSupportPackageElement;
import lorlara.tresos.launcher2.support.dialog.internal.elements.ProblemsSupportPackageElement;
import lorlara.tresos.launcher2.support.dialog.internal.elements.SupportPackageElement;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.FrameworkException;
import lorlara.tresos.lib2.platform.IExitCode;
import lorlara.tresos.lib2.platform.ResourceUtils;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.eclipse.PlatformUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

/**
 * Command line handler that creates a support package archive.
 * <p>
 * <h2>CreateSupportPackageCommand Syntax</h2>
 * <p>
 * <code>-createSupportPackage &lt;archive-file&gt; 
 * [-projects   &lt;project1;project2;...;projectN&gt;] 
 * [-excludeFiles &lt;regex&gt; ] 
 * [-includeFiles &lt;regex&gt;] 
 * [-includeLinkedResources &lt;true&gt; | &lt;false&gt;] 
 * [-includePluginsForModules &lt;true&gt; | &lt;false&gt;] 
 * [-includeProblemsView &lt;true&gt; | &lt;false&gt;] 
 * [-includeLicensedFeatures &lt;true&gt; | &lt;false&gt;] 
 * [-includeSystemReport &lt;true&gt; | &lt;false&gt;] 
 * [-includeErrorLog &lt;true&gt; | &lt;false&gt;]</code></p>
 *
 */

public class CreateSupportPackageCommandLineArgHandler extends AbstractCommandLineArgHandler {

    /**
     * Labels shown for grouping and marker elements; the *_DIR and marker constants below give the
     * names these elements take inside the archive.
     */
    private static final String IMPORTER_INPUT_FILES_LABEL = "Importer input files";
    private static final String ERROR_LOG_ENTRIES_LABEL = "Error Log entries";
    private static final String SYSTEM_REPORT_LABEL = "System report";
    private static final String LICENSED_FEATURES_LABEL = "Licensed features";
    private static final String PROBLEMS_VIEW_ENTRIES_LABEL = "Problems View entries";
    private static final String LINKED_RESOURCES_LABEL = "Linked resources";
    private static final String NO_SUCH_FILE_LABEL = "NO SUCH FILE: ";
    private static final String NO_FILE_SPECIFIED_LABEL = "NO FILE SPECIFIED";
    private static final String EXTERNAL_CONFIGURATION_FILES_LABEL = "External Configuration files";
    private static final String EXTERNAL_GENERATED_FILES_LABEL = "External Generated files";
    private static final String PLUGINS_LABEL = "Plug-ins for configured modules";

    /**
     * Names for placeholder entries. copyElement turns a leaf element without an existing source
     * into an empty file with this name, so the archive records a missing or unspecified input; a
     * missing "a.arxml" yields "NoSuchFile_a.arxml".
     */
    private static final String NO_FILE_SPECIFIED = "NoFileSpecified";
    private static final String NO_SUCH_FILE = "NoSuchFile_";

    /**
     * Folder names under a project's "linkedResources" folder, except PLUGINS_DIR, which sits
     * directly under the project's package folder.
     */
    private static final String IMPORTER_INPUT_FILES_DIR = "importerInputfiles";
    private static final String PLUGINS_DIR = "plugins";
    private static final String LINKED_RESOURCES_DIR = "linkedResources";
    private static final String EXTERNAL_CONFIGURATION_FILES_DIR = "externalConfigfiles";
    private static final String EXTERNAL_GENERATED_FILES_DIR = "externalGeneratedFiles";

    /**
     * Per-project grouping elements. The getters below create them on first use, and
     * resetPackageElements clears them before each project, so a project with no external inputs
     * gets no empty folders for them.
     */
    private SupportPackageElement importerInputFileStructElement;
    private SupportPackageElement linkedResourcesElement;
    private SupportPackageElement externalXdmStructElement;
    private SupportPackageElement externalGenerationStructElement;

    /**
     * Plug-in grouping element per project name. resetPackageElements does not clear it, because
     * the name key already keeps the projects apart.
     */
    private Map<String, SupportPackageElement> projectToModulePluginsStructElements = new HashMap<>();

    private static final String POSTFIX_LOADED = " (LOADED)";
    private static final String POSTFIX_NOT_LOADED = " (NOT LOADED)";

    private static final String CHECKSUM_DIR = "checksums";
    private static final String INCLUDE_FILES ="includeFiles"; 
    private static final String EXCLUDE_FILES ="excludeFiles"; 
    private static final String PROJECTS ="projects";
    private static final String FALSE = "false";
    private static final String TRUE  = "true";


    /**
     * Command string associated with this handler.
     */
    public static final String CMD_CREATE_SUPPORT_PACKAGE = "createSupportPackage";
    /**
     * Staging directory that copySelectedElements fills and createPackage zips and then removes;
     * it is set anew at the start of each process call.
     */
    private File tempDir;


    public CreateSupportPackageCommandLineArgHandler() {
        // constructor left blank intentionally
    }


    /**
     * Accepts only the createSupportPackage command. For any other command it returns null, and
     * process reports that as an unknown command with exit code 1.
     */
    @Override
    public CommandLineOptions getCommandLineOptions(final String command, final String[] args) {
        if (CMD_CREATE_SUPPORT_PACKAGE.equals(command)) {
            return new CommandLineOptions(args, null, null, null, 1, -1, 0, true);
        } else {
            return null;
        }
    }


    @Override
    public int process(String command, List<String> args, OperationStatus status) {
        try {
            CommandLineOptions commandline = getCommandLineOptions(command, args.toArray(new String[args.size()]));
            if (commandline == null) {
                status.addStatus(FrameworkOperationStatus.UNKNOWN_COMMAND(command));
                return 1;
            }

            tempDir = Files.getTempDir("SupportPackage");
            
            new CommandlineManager().printWorkspaceInfo();

            // Without a BASE license nothing is collected and the method returns 1 at once.
            if (!LicProtUtils.isLicensed(Feature.BASE, status)) {
                status.addStatus(LicenseOperationStatus.NO_LICENSE());
                return 1;
            }


            UserSelection userSelection = new UserSelection();
            // The first argument is the archive path. checkFileExtension places the archive inside
            // the path if the path is a directory, and adds ".tsp" when that suffix is missing.
            userSelection.setZipFilepath(checkFileExtension(args.get(0)));

            // --COLLECT
            IProject[] eclipseProject = ResourceUtils.getProjectsInWorkspace();
            // ProjectManager.init gets only the names chosen by the "projects" property, and then
            // each workspace project is passed to loadProject. calculateInput later works on
            // whatever ProjectManager.getConfigurationProjects returns.
            String[] projectName = getRequiredProjects(eclipseProject);
            ProjectManager.init(projectName, null, status);
            for (IProject project : eclipseProject) {
                ProjectManager.loadProject(project, null, status);
            }

            // The tree must be complete before copying, and copying must finish before
            // createPackage zips the staging directory and removes it.
            copySelectedElements(calculateInput());
            createPackage(userSelection);
        } catch (FrameworkException | IOException ex) {
            ProjectOperationStatus prjOsStatus = ProjectOperationStatus.ERROR_DURING_SUPPORT_PACKAGE_CREATION(ex.getLocalizedMessage());
            prjOsStatus.setStackTrace(ex.getStackTrace());
            status.addStatus(prjOsStatus);
        }

        // Exit code is IExitCode.OK while the status stays OK, and 1 otherwise, including when a
        // called method added a non-OK status without throwing.
        return status.isOk() ? IExitCode.OK : 1;
    }
    
    
    @Override
    public String getDetailedHelp(String command, String[] args) {
        if (CMD_CREATE_SUPPORT_PACKAGE.equals(command)) {
            // Help text is the usage line followed by the description of the system properties
            // that this command reads.
            String desc = Launcher2NLS.CMD_USAGE_CREATE_SUPPORT_PACKAGE() + "\n";
            desc += Launcher2NLS.CMD_CREATE_SUPPORT_PACKAGE_SYSTEM_PROPERTIES();
            return desc;
        } 
        return "<error: unknown command>";        
    }

    @Override
    public String getShortDescription(String command) {
        if (CMD_CREATE_SUPPORT_PACKAGE.equals(command)) {
            return Launcher2NLS.CMD_CREATE_SUPPORT_PACKAGE();
        } 
        return Launcher2NLS.CMD_UNKNOWN_COMMAND();
    }



    /**
     * Copies each element below the root into the staging directory, in the pre-order given by
     * getSelectedElements; the root itself is not copied. An element with no target path copies
     * itself through its own copyElement, given the staging path. Every other element goes through
     * this class's copyElement, which resolves its target path against the staging directory.
     */
    private void copySelectedElements(SupportPackageElement root) throws IOException {
        Object[] objects = getSelectedElements(root);

        for (Object obj : objects) {
            if (obj instanceof SupportPackageElement) {
                SupportPackageElement element = (SupportPackageElement) obj;
                if (element.getTargetPath() == null) {
                    element.copyElement(tempDir.getPath());
                    continue;
                }
                copyElement(element, tempDir.getPath());
            }
        }
    }


    /**
     * Depth-first pre-order: each child is added before its own children, so a folder element
     * always comes before the elements inside it.
     */
    private void internalCollectSelect(List<Object> result, SupportPackageElement  root) {
        List<SupportPackageElement> items = root.getChildren();
        for (int i = 0; i < items.size(); i++) {
            SupportPackageElement item = items.get(i);
            result.add(item);
            internalCollectSelect(result, item);
        }
    }


    private Object[] getSelectedElements(SupportPackageElement root) {
        ArrayList<Object> v = new ArrayList<Object>();
        internalCollectSelect(v, root);
        return v.toArray();
    }

    /**
     * 
     * Creates the support package archive from the collected files.
     * 
     * @param userSelection
     *            the user selection holding the archive path
     * @throws IOException
     *             I/O error with path
     */
    private void createPackage(UserSelection userSelection) throws IOException {

        String zipFilePath = userSelection.getZipFilepath();

        Files.assurePathExists(new File(zipFilePath));

        writeZipFile(zipFilePath, tempDir);
        // The staging directory is deleted only after writeZipFile returns; if writing throws, the
        // directory is left in place.
        Files.removeDir(tempDir);

    }


    /**
     * Adds every regular file under sourceDir to the archive, named by its path relative to
     * sourceDir. Each empty directory gets an entry ending in "/", so it survives in the archive.
     * Entries whose relative path comes back null are skipped, and an existing file at targetFile
     * is overwritten.
     */
    static void writeZipFile(String targetFile, File sourceDir) throws IOException {
        List<File> filesToZip = new ArrayList<>();
        getAllFiles(sourceDir, filesToZip);

        try(FileOutputStream fos = new FileOutputStream(targetFile);ZipOutputStream zos = new ZipOutputStream(fos)) {
            for (File file : filesToZip) {
                if (file.isFile()) {
                    addToZip(file, zos, sourceDir);
                } else {
                    File[] listFiles = file.listFiles();
                    // A directory that cannot be listed returns null and is treated as non-empty,
                    // so it gets no entry.
                    boolean isEmptyDirectory = listFiles != null && listFiles.length == 0;
                    if (isEmptyDirectory) {
                        String zipDirPath = Files.getRelativePath(sourceDir, file, null);
                        if (zipDirPath == null) {
                            continue;
                        }
                        ZipEntry zipEntry = new ZipEntry(zipDirPath + "/");
                        zos.putNextEntry(zipEntry);
                    }
                }
            }
        }
    }


    /**
     * Copies one file into the archive in 1024-byte chunks, under its path relative to sourceDir.
     * try-with-resources closes the input stream even when the relative path is null and nothing
     * is written.
     */
    private static void addToZip(File file, ZipOutputStream zos, File sourceDir) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            String zipFilePath = Files.getRelativePath(sourceDir, file, null);
            if (zipFilePath == null) {
                return;
            }
            ZipEntry zipEntry = new ZipEntry(zipFilePath);
            zos.putNextEntry(zipEntry);
            byte[] bytes = new byte[1024];
            int length;
            while ((length = fis.read(bytes)) >= 0) {
                zos.write(bytes, 0, length);
            }
        }
    }


    /**
     * Collects dir itself, then its regular files, then its subdirectories recursively, in the
     * order listFiles returns them. A directory that cannot be listed is left out, together with
     * its contents.
     */
    private static void getAllFiles(File dir, List<File> fileList) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        fileList.add(dir);
        for (File file : files) {
            if (file.isFile()) {
                fileList.add(file);
            } else if (file.isDirectory()) {
                getAllFiles(file, fileList);
            }
        }
    }


    /**
     * Builds the element tree that describes the package. The root's target path is empty, so a
     * project "Can" puts its own files under "Project_Can/Can" and its external inputs under
     * "Project_Can/linkedResources/...".
     */
    private SupportPackageElement calculateInput() {

        // -- Variables used for collecting
        SupportPackageElement root = new SupportPackageElement("root", null, "", null);

        List<ConfigurationProject> projects = Arrays.asList(ProjectManager.getConfigurationProjects());
        // Sorting by name without regard to case fixes the order of the project folders, so
        // "alpha" comes before "Beta".
        Collections.sort(projects, new Comparator<ConfigurationProject>() {
            @Override
            public int compare(ConfigurationProject p1, ConfigurationProject p2) {
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        });

        for (ConfigurationProject project : projects) {

            // Clears the cached grouping elements, so the lazy getters attach new ones to this
            // project's element and not to the previous project's.
            resetPackageElements();

            // project structure
            String label = "Project '" + project.getName() + "'";
            label += (project.isLoaded() ? POSTFIX_LOADED : POSTFIX_NOT_LOADED);
            SupportPackageElement projectPkg = new SupportPackageElement(label, null,
                    Paths.get(root.getTargetPath(), "Project_" + project.getName()).toString(), root);
            createProjectStructureRec(projectPkg, project.getProjectPath(), Paths.get(projectPkg.getTargetPath(), project.getName()).toString());

            // Optional parts read system properties with different rules. includeLinkedResources,
            // includeLicensedFeatures, includeSystemReport and includeErrorLog are on only for
            // exactly "true", which is their default. includePluginsForModules is on only for
            // exactly "true", with default "false". includeProblemsView is off only for exactly
            // "false". So a value of "yes" turns off the system report but keeps the problems
            // view.
            if (SystemProperties.getString("includeLinkedResources", TRUE).equals(TRUE)) {
                createImporterInputFileStructure(projectPkg, project);

                createExternalXdmFileStructure(projectPkg, project);
                createExternalGenerationFileStructure(projectPkg, project);
            }

            if (SystemProperties.getString("includePluginsForModules", FALSE).equals(TRUE)) {
                createModulePluginStructure(projectPkg, project);
            }

            // problemsView content
            if ((project.isLoaded() || project.isOpen())
                    && !SystemProperties.getString("includeProblemsView", TRUE).equals(FALSE)) {
                new ProblemsSupportPackageElement(PROBLEMS_VIEW_ENTRIES_LABEL, project.getName(), projectPkg.getTargetPath(), projectPkg);
            }
        }

        // These three elements hang directly from the root: they appear once per package, not once
        // per project. The system report element also gets the installation's checksums directory.
        if (SystemProperties.getString("includeLicensedFeatures", TRUE).equals(TRUE)) {
            new MandatorySupportPackageElement(LICENSED_FEATURES_LABEL, MandatorySupportPackageElement.PackageType.LICENSE_FEATURES, root, null);
        }

        if (SystemProperties.getString("includeSystemReport", TRUE).equals(TRUE)) {
            new MandatorySupportPackageElement(SYSTEM_REPORT_LABEL, MandatorySupportPackageElement.PackageType.SYSTEM_REPORT, root,
                    PlatformUtils.getInstallationSubDirectory(CHECKSUM_DIR));
        }

        if (SystemProperties.getString("includeErrorLog", TRUE).equals(TRUE)) {
            new MandatorySupportPackageElement(ERROR_LOG_ENTRIES_LABEL, MandatorySupportPackageElement.PackageType.ERROR_LOG, root, null);
        }

        return root;
    }


    private void resetPackageElements() {
        this.linkedResourcesElement = null;
        this.externalXdmStructElement = null;
        this.externalGenerationStructElement = null;
        this.importerInputFileStructElement = null;
    }


    /**
     * Mirrors a path into the tree. A directory gets an element, and each listed child that passes
     * the filters is visited recursively. A regular file gets an element. A path that is neither
     * becomes a NoSuchFile marker. The path passed in is not filtered; only its contents are.
     */
    private void createProjectStructureRec(SupportPackageElement element, File file, String targetPath) {
        // The default "**" means include everything. It is mapped to the empty pattern, which
        // patternMatcherInclude treats as a match for any name.
        String includePattern = SystemProperties.getString(INCLUDE_FILES, "**");
        if (includePattern.equals("**")) {
            includePattern = "";
        }

        if (file.isDirectory()) {
            SupportPackageElement pkg = new SupportPackageElement(file.getName(), file, targetPath, element);
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return;
            }

            for (File containedFile : listFiles) {
                // Exclude is checked before include, so a name that matches both is left out. Both
                // filters search for the regex anywhere in the name, ignoring case, so "\.log"
                // skips "build.log" and "x.LOGS". Directory names are filtered too, so an excluded
                // folder, or one that is not included, drops its whole subtree.
                if (patternMatcher(containedFile.getName(), SystemProperties.getString(EXCLUDE_FILES, ""))) {
                    continue;
                }
                if (!patternMatcherInclude(containedFile.getName(), includePattern)) {
                    continue;
                }
                createProjectStructureRec(pkg, containedFile, Paths.get(targetPath, containedFile.getName()).toString());
            }
        } else if (file.isFile()) {
            if (patternMatcher(file.getName(), SystemProperties.getString(EXCLUDE_FILES, ""))) {
                return;
            }
            if (!patternMatcherInclude(file.getName(), includePattern)) {
                return;
            }
            new SupportPackageElement(file.getName(), file, targetPath, element);

        } else {
            // The marker goes under the parent element's target path, not under targetPath; a
            // missing project folder "X" becomes "Project_X/NoSuchFile_X".
            String noSuchFileTargetPath = Paths.get(element.getTargetPath(), NO_SUCH_FILE + file.getName()).toString();
            new SupportPackageElement(NO_SUCH_FILE_LABEL + file.getName(), file, noSuchFileTargetPath, element);
        }
    }
    
    /**
     * Adds one element per importer template under linkedResources/importerInputfiles, each
     * holding that importer's input files; templates in export mode are skipped. If the template
     * cannot be read, its status is logged and nothing is added for the project.
     */
    private void createImporterInputFileStructure(SupportPackageElement root, ConfigurationProject project) {
        OperationStatus status = OperationStatus.getOkStatus();
        ConfigurationProjectTemplate projectTemplate = project.getTemplate(status);
        if (projectTemplate == null || !status.isOk()) {
            ErrorLog.INSTANCE.log(status);
            return;
        }

        Collection<ImporterExporterTemplate> impExpTemplates = projectTemplate.getImporterExporterTemplates();
        for (ImporterExporterTemplate template : impExpTemplates) {
            if (template.getSelectedMode() == ImporterExporterTemplate.MODE_EXPORT) {
                continue;
            }
            SupportPackageElement importerElement = new SupportPackageElement(template.getName(), null,
                    Paths.get(getImporterInputFileStructureElement(root).getTargetPath(), template.getName()).toString(),
                    getImporterInputFileStructureElement(root));
            createImporterFileStructure(project, status, template, importerElement);
        }
    }


    /**
     * Existing regular files are copied; when a template has several involved files, each name is
     * prefixed. The counter counts only copied files, while the prefix width comes from the count
     * of all involved files. An entry with an empty name, or one whose name equals that of
     * project.getPathInProject(""), is recorded as NoFileSpecified. Any other path that is not a
     * regular file, including an existing directory, is recorded as NoSuchFile_<name>.
     */
    private void createImporterFileStructure(ConfigurationProject project, OperationStatus status, ImporterExporterTemplate template,
            SupportPackageElement importerElement) {
        int totalFileCount = template.getInvolvedFiles().size();
        int currentFileCounter = 0;
        for (File file : template.getInvolvedFiles()) {
            if (file.exists() && !file.isDirectory()) {
                String targetFilename = file.getName();
                if (totalFileCount > 1) {
                    targetFilename = getPrefixedTargetFilename(totalFileCount, currentFileCounter, targetFilename);
                }

                // The label is the absolute source path, while the target keeps only the file
                // name, possibly prefixed.
                new SupportPackageElement(file.getAbsolutePath(), file,
                        Paths.get(importerElement.getTargetPath(), targetFilename).toString(), importerElement);
                currentFileCounter++;
                continue;
            }

            File projPath = project.getPathInProject("", status);
            if (file.getName().isEmpty() || file.getName().equals(projPath.getName())) {
                new SupportPackageElement(NO_FILE_SPECIFIED_LABEL, null,
                        Paths.get(importerElement.getTargetPath(), NO_FILE_SPECIFIED).toString(), importerElement);
                continue;
            }

            new SupportPackageElement(NO_SUCH_FILE_LABEL + file.getName(), null,
                    Paths.get(importerElement.getTargetPath(), NO_SUCH_FILE + file.getName()).toString(), importerElement);
        }
    }


    /**
     * Zero-pads the index to the number of digits in totalFileCount - 1. With 12 files the format
     * is "%02d", so index 3 gives "03_input.xml"; with 10 files it is "%01d", and the last file
     * gets "9_input.xml".
     */
    private String getPrefixedTargetFilename(int totalFileCount, int index, String fName) {
        String formatString = "%0" + String.valueOf(totalFileCount - 1).length() + "d";
        String prefix = String.format(formatString, index);
        return prefix + "_" + fName;
    }


    /**
     * Created on first need at "<project folder>/linkedResources/importerInputfiles". Later calls
     * return the same element until resetPackageElements clears it.
     */
    private SupportPackageElement getImporterInputFileStructureElement(SupportPackageElement root) {
        if (importerInputFileStructElement == null) {
            importerInputFileStructElement = new SupportPackageElement(IMPORTER_INPUT_FILES_LABEL, null,
                    Paths.get(getLinkedResourcesElement(root).getTargetPath(), IMPORTER_INPUT_FILES_DIR).toString(),
                    getLinkedResourcesElement(root));
        }
        return importerInputFileStructElement;
    }


    /**
     * Parent of all groups of external inputs, created on first need at "<project
     * folder>/linkedResources".
     */
    private SupportPackageElement getLinkedResourcesElement(SupportPackageElement root) {
        if (linkedResourcesElement == null) {
            linkedResourcesElement = new SupportPackageElement(LINKED_RESOURCES_LABEL, null, Paths.get(root.getTargetPath(), LINKED_RESOURCES_DIR).toString(), root);
        }
        return linkedResourcesElement;
    }


    /**
     * Adds module configuration files that lie outside the project location to
     * externalConfigfiles, using only the file name as the target. A file that does not exist
     * becomes a NoSuchFile marker. Relative paths, and files under the project location, are
     * skipped.
     */
    private void createExternalXdmFileStructure(SupportPackageElement root, ConfigurationProject project) {
        List<ModuleConfiguration> moduleConfigurations = project.getModuleConfigurations();

        for (ModuleConfiguration moduleConfig : moduleConfigurations) {
            OperationStatus status = OperationStatus.getOkStatus();
            File moduleFile = moduleConfig.getFile(status);
            IPath path = new Path(moduleFile.getAbsolutePath());
            IPath projectPath = project.getProject().getLocation();
            if (!moduleFile.isAbsolute()) {
                continue;
            }
            // isPrefixOf compares whole path segments: "/ws/Proj" is a prefix of
            // "/ws/Proj/config/a.xdm" but not of "/ws/Proj2/a.xdm".
            if (projectPath.isPrefixOf(path)) {
                continue;
            }

            if (moduleFile.exists()) {
                new SupportPackageElement(moduleFile.getAbsolutePath(), moduleFile,
                        Paths.get(getLinkedResourcesConfigFilesElement(root).getTargetPath(), moduleFile.getName()).toString(),
                        getLinkedResourcesConfigFilesElement(root));
                continue;
            }
            new SupportPackageElement(NO_SUCH_FILE_LABEL + moduleFile.getName(), null,
                    Paths.get(getLinkedResourcesConfigFilesElement(root).getTargetPath(), NO_SUCH_FILE + moduleFile.getName()).toString(),
                    getLinkedResourcesConfigFilesElement(root));
        }
    }


    /**
     * Created on first need at "<project folder>/linkedResources/externalConfigfiles", and cached
     * until the next project.
     */
    private SupportPackageElement getLinkedResourcesConfigFilesElement(SupportPackageElement root) {
        if (externalXdmStructElement == null) {
            externalXdmStructElement = new SupportPackageElement(EXTERNAL_CONFIGURATION_FILES_LABEL, null,
                    Paths.get(getLinkedResourcesElement(root).getTargetPath(), EXTERNAL_CONFIGURATION_FILES_DIR).toString(),
                    getLinkedResourcesElement(root));
        }
        return externalXdmStructElement;
    }


    /**
     * Collects the project's generation folder and every module generation folder that differs
     * from it, each through createGenFileStructure, which skips folders inside the project. One
     * status object is shared by all these lookups and is not checked here.
     */
    private void createExternalGenerationFileStructure(SupportPackageElement root, ConfigurationProject project) {
        List<ModuleConfiguration> moduleConfigurations = project.getModuleConfigurations();
        OperationStatus status = OperationStatus.getOkStatus();
        File defaultGenPath = project.getGenerationPath(status);
        IPath projectPath = project.getProject().getLocation();
        createGenFileStructure(root, defaultGenPath, projectPath);

        for (ModuleConfiguration moduleConfig : moduleConfigurations) {
            File generationPath = moduleConfig.getGenerationPath(status);
            if (generationPath.equals(defaultGenPath)) {
                continue;
            }
            createGenFileStructure(root, generationPath, projectPath);
        }
    }


    /**
     * Handles an absolute generation path outside the project. It adds one element for the path,
     * labelled with its absolute path and targeted at its last name component. A directory's
     * contents are then added through createProjectStructureRec, with the include and exclude
     * filters; a path that is not a directory gets only its own element.
     */
    private void createGenFileStructure(SupportPackageElement root, File generationPath, IPath projectPath) {
        if (!generationPath.isAbsolute() || projectPath.isPrefixOf(new Path(generationPath.getAbsolutePath()))) {
            return;
        }
        SupportPackageElement pkg = new SupportPackageElement(generationPath.getAbsolutePath(), generationPath,
                Paths.get(getLinkedResourcesGenerationFilesElement(root).getTargetPath(), generationPath.getName()).toString(),
                getLinkedResourcesGenerationFilesElement(root));

        if (generationPath.isDirectory()) {
            File[] genPathFiles = generationPath.listFiles();
            if (genPathFiles == null) {
                return;
            }

            for (File file : genPathFiles) {
                createProjectStructureRec(pkg, file, Paths.get(pkg.getTargetPath(), file.getName()).toString());
            }
        }
    }


    /**
     * Created on first need at "<project folder>/linkedResources/externalGeneratedFiles", and
     * cached until the next project.
     */
    private SupportPackageElement getLinkedResourcesGenerationFilesElement(SupportPackageElement root) {
        if (externalGenerationStructElement == null) {
            SupportPackageElement structElement = getLinkedResourcesElement(root);
            externalGenerationStructElement = new SupportPackageElement(EXTERNAL_GENERATED_FILES_LABEL, null,
                    Paths.get(structElement.getTargetPath(), EXTERNAL_GENERATED_FILES_DIR).toString(), structElement);
        }
        return externalGenerationStructElement;
    }


    /**
     * Adds one plug-in element per distinct module registry path, named by the bundle's symbolic
     * name. Several configurations that share one registry path add it only once.
     */
    private void createModulePluginStructure(SupportPackageElement parent, ConfigurationProject project) {
        List<ModuleConfiguration> moduleConfigurations = project.getModuleConfigurations();
        HashSet<File> uniqueModules = new HashSet<>();

        for (ModuleConfiguration moduleConfig : moduleConfigurations) {

            ModuleConfigurationTemplate moduleTemplate = moduleConfig.getTemplate(OperationStatus.getOkStatus());
            ModuleRegistry moduleRegistry = moduleTemplate.getModuleRegistry();
            Bundle bundle = moduleRegistry.getBundle();

            File modulePath = new File(moduleRegistry.getPath());
            // get rid of duplicated modules
            if (uniqueModules.add(modulePath)) {
                SupportPackageElement structElement = getModulePluginsElement(project.getName(), parent);
                new ModuleSupportPackageElement(bundle.getSymbolicName(), modulePath,
                        Paths.get(structElement.getTargetPath(), bundle.getSymbolicName()).toString(), structElement, moduleRegistry);
            }
        }
    }


    /**
     * Creates the "plugins" group under the given project element on first request for that
     * project name, and returns the stored element after that.
     */
    private SupportPackageElement getModulePluginsElement(String projectName, SupportPackageElement root) {
        if (projectToModulePluginsStructElements.get(projectName) == null) {
            projectToModulePluginsStructElements.put(projectName, new SupportPackageElement(PLUGINS_LABEL, null,
                    Paths.get(root.getTargetPath(), PLUGINS_DIR).toString(), root));
        }

        return projectToModulePluginsStructElements.get(projectName);
    }


    /**
     * Resolves the "projects" property. Unset or "*" gives every workspace project name, an empty
     * value gives an empty array, and anything else is split on ";", so "A;B" gives ["A", "B"].
     * Names taken from the property are not checked against the workspace.
     */
    private String[] getRequiredProjects(IProject[] eclipseProject) {

        String[] projectNames = new String[eclipseProject.length];
        boolean checkEmpty = SystemProperties.getString(PROJECTS, "*").isEmpty();

        for (int i = 0; i < eclipseProject.length; i++) {
            projectNames[i] = eclipseProject[i].getName();
        }

        if (SystemProperties.getString(PROJECTS, "*").equals("*") || checkEmpty) {
            if (checkEmpty) {
                return new String[0];
            } else {
                return projectNames;
            }
        } else {
            return SystemProperties.getString(PROJECTS, "*").split(";");
        }
    }


    /**
     * Exclude test: an empty pattern excludes nothing; otherwise the regex is searched anywhere in
     * the name, ignoring case. An invalid regex makes Pattern.compile throw
     * PatternSyntaxException.
     */
    private boolean patternMatcher(String label, String pattern) {
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(label);
    
        if (pattern.isEmpty()) {
            return false;
        }
    
        return matcher.find();
    }

    
    /**
     * Include test with the opposite default: an empty pattern includes every name; otherwise only
     * names containing the regex are kept, so "\.xdm$" keeps both "Can.xdm" and "CAN.XDM".
     */
    private boolean patternMatcherInclude(String label, String pattern) {
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(label);

        if (pattern.isEmpty()) {
            return true;
        }

        return matcher.find();
    }


    /**
     * A directory argument gets "SupportPackage.tsp" inside it. A path that ends in ".tsp" is
     * kept as is. Otherwise ".tsp" is appended, so "out" becomes "out.tsp".
     */
    private String checkFileExtension(String filePath) {
        // The "$" anchor and CASE_INSENSITIVE mean "pkg.TSP" is kept as it is, while "pkg.tsp.bak"
        // becomes "pkg.tsp.bak.tsp".
        Pattern p = Pattern.compile("\\.tsp$", Pattern.CASE_INSENSITIVE);
        File file = new File(filePath);
        Matcher matcher = p.matcher(filePath);

        // The directory check comes before the suffix check, so an existing directory named
        // "x.tsp" gets SupportPackage.tsp inside it.
        if (file.isDirectory()){ 
            return filePath + "/SupportPackage.tsp";
        }

        if (matcher.find()) {
            return filePath;
        }

        return filePath + ".tsp";
    }

    /**
     * Writes one element under the staging path. An existing source is copied, a folder together
     * with its filtered contents. A leaf with no existing source becomes an empty placeholder
     * file, such as "NoSuchFile_a.xdm". A group with no source becomes a directory.
     */
    private void copyElement(SupportPackageElement sp, String path) throws IOException {
        File target = Paths.get(path, sp.getTargetPath()).toFile();

        if (sp.getSourcePath() != null && sp.getSourcePath().exists()) {
            copyFile(sp.getSourcePath(), target);
        } else {
            if (sp.getChildren().isEmpty()) {
                Files.assurePathExists(target);
                // createNewFile returns false, without an error, when the file already exists.
                target.createNewFile();
            } else {
                target.mkdirs();
            }
        }
    }
    
  /**
   * Copies a file, or a directory tree using the same exclude-then-include filters as
   * createProjectStructureRec. The filters apply only to entries inside a directory, never to
   * source itself, and anything that is neither a file nor a directory is skipped.
   */
  private void copyFile(File source, File target) throws IOException {
      String includePattern = SystemProperties.getString(INCLUDE_FILES, "**");
      if (includePattern.equals("**")) {
          includePattern = "";
      }
      if (source.isFile()) {
          Files.copyFile(source, target);
      } else if (source.isDirectory()) {
          target.mkdirs();
          File[] listFiles = source.listFiles();
          // A directory that cannot be listed stays empty, as in createProjectStructureRec.
          if (listFiles == null) {
              return;
          }
          for (File file : listFiles) {
              File targetFile = new File(target, file.getName());
              if (patternMatcher(file.getName(), SystemProperties.getString(EXCLUDE_FILES, ""))) {
                  continue;
              }
              if (!patternMatcherInclude(file.getName(), includePattern)) {
                  continue;
              }
              copyFile(file, targetFile);
          }
      }
  }

}
