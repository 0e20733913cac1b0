/*
 * Generates code from a project's module configurations. For a mode, every template file of an
 * enabled module is written into the output folder with each ${name} replaced by that
 * configuration's value of name. CodeGeneratorRegistry supplies the modes and template files, and
 * the configurations supply the values. Results and failures go into the caller's OperationStatus
 * instead of being thrown. The verify mode writes nothing and only reports placeholders without a
 * value; the other modes can run the same check first and stop when it fails.
 */
package lorlara.tresos.launcher2.generator;

import lorlara.tresos.launcher2.generated.operationstatus.CodeGeneratorOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.module.ModuleConfiguration;
import lorlara.tresos.launcher2.module.ModuleRegistry;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs the generators of a project: each module configuration expands the templates of its
 * module's mode, ${param} taken from its values.
 */
public final class ECUCGeneratorProject {

    /**
     * Matches ${name}, with group 1 holding the name up to the first closing brace, so ${Can.id}
     * gives Can.id. ${} does not match and is left as text.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]+)\\}");

    private ECUCGeneratorProject() {
    }

    /**
     * Runs the mode; verify only checks. Arguments: outputDir, generateModule (names separated by
     * spaces), verifyAllModules and Verify ("true"/"false"). With refresh the project is refreshed
     * in the workspace afterwards.
     */
    public static void runGenerators(String mode, ConfigurationProject project, Map<String, String> args,
            IProgressMonitor monitor, boolean refresh, OperationStatus status) {
        // An unknown mode is reported and nothing else runs. The supported modes come only from
        // enabled, installed modules, so a mode that only disabled modules provide is unknown
        // here.
        if (!CodeGeneratorRegistry.INSTANCE.getSupportedModes(project).contains(mode)) {
            status.addStatus(CodeGeneratorOperationStatus.UNKNOWN_MODE(project.getName(), mode));
            return;
        }
        boolean all = Boolean.parseBoolean(args.get("verifyAllModules"));
        // verify checks the templates of every mode, because a null mode tells verify to take them
        // all.
        if (CodeGeneratorRegistry.MODE_VERIFY.equals(mode)) {
            verify(project, null, all, status);
            return;
        }
        if (Boolean.parseBoolean(args.get("Verify"))) {
            verify(project, mode, all, status);
            // Generation is skipped when the status is not ok after verification, so a missing
            // value stops every file from being written.
            if (!status.isOk()) {
                return;
            }
        }
        // The list splits on runs of white space, so ' Can  Lin ' gives [Can, Lin]. Without the
        // argument every enabled configuration runs, while an empty value gives a list of one
        // empty name and so selects none.
        List<String> selected = args.get("generateModule") == null ? null : Arrays.asList(args.get("generateModule").trim().split("\\s+"));
        for (ModuleConfiguration configuration : project.getModuleConfigurations()) {
            String name = configuration.getTemplate(status).getName();
            if (!configuration.getTemplate(status).isEnable() || (selected != null && !selected.contains(name))) {
                continue;
            }
            // With outputDir every configuration writes into that one folder, so when two modules
            // have templates with the same path, the later configuration's file remains.
            File output = args.get("outputDir") != null ? new File(args.get("outputDir")) : configuration.getGenerationPath(status);
            Map<String, URL> templates = CodeGeneratorRegistry.INSTANCE.getTemplates(configuration.getTemplate(status).getModuleRegistry(), mode);
            for (Map.Entry<String, URL> template : templates.entrySet()) {
                File target = new File(output, template.getKey());
                try {
                    // Creates the sub-folders of the template's relative path. The parent is never
                    // null, because output is an ancestor of target.
                    target.getParentFile().mkdirs();
                    // Files.writeString writes UTF-8, matching read, and replaces any existing
                    // file.
                    Files.writeString(target.toPath(), expand(read(template.getValue()), configuration));
                } catch (IOException e) {
                    // A failing file is reported and the remaining templates still run.
                    status.addStatus(CodeGeneratorOperationStatus.ERROR_GENERATING(target.getPath(), e.toString()));
                }
            }
            // The count covers all templates of the mode, including those that failed.
            status.addStatus(CodeGeneratorOperationStatus.GENERATED_FILES(name, templates.size(), output.getPath()));
        }
        if (refresh) {
            try {
                // Refreshes so that the workspace sees the files just written.
                project.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
            } catch (CoreException e) {
                status.addStatus(ProjectOperationStatus.ERROR_PROJECT_OPERATION(project.getName(), e.getMessage()));
            }
        }
    }

    /**
     * Reports each ${param} of the templates (of the mode, or of every mode) without a value.
     */
    private static void verify(ConfigurationProject project, String mode, boolean all, OperationStatus status) {
        for (ModuleConfiguration configuration : project.getModuleConfigurations()) {
            // With all, disabled configurations are checked as well.
            if (!all && !configuration.getTemplate(status).isEnable()) {
                continue;
            }
            ModuleRegistry module = configuration.getTemplate(status).getModuleRegistry();
            for (String templateMode : mode != null ? Arrays.asList(mode) : CodeGeneratorRegistry.INSTANCE.getModes(module)) {
                for (Map.Entry<String, URL> template : CodeGeneratorRegistry.INSTANCE.getTemplates(module, templateMode).entrySet()) {
                    try {
                        // Each occurrence is checked, so a name used twice without a value is
                        // reported twice; an empty value counts as present.
                        Matcher matcher = PARAMETER.matcher(read(template.getValue()));
                        while (matcher.find()) {
                            if (configuration.getValues().getProperty(matcher.group(1)) == null) {
                                status.addStatus(CodeGeneratorOperationStatus.VERIFY_MISSING_VALUE(
                                        configuration.getTemplate(status).getName(), templateMode + "/" + template.getKey(), matcher.group(1)));
                            }
                        }
                    } catch (IOException e) {
                        status.addStatus(CodeGeneratorOperationStatus.ERROR_GENERATING(template.getKey(), e.toString()));
                    }
                }
            }
        }
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String expand(String text, ModuleConfiguration configuration) {
        Matcher matcher = PARAMETER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = configuration.getValues().getProperty(matcher.group(1));
            // quoteReplacement keeps $ and \ in a value literal instead of reading them as group
            // references. A name without a value keeps its placeholder: with values {name=Can},
            // id=${name}_${x} becomes id=Can_${x}.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        // Copies the text after the last placeholder.
        matcher.appendTail(result);
        return result.toString();
    }
}
