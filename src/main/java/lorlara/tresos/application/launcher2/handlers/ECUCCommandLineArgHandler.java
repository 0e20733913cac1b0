/*
 * Implements the generate, verify, make and listmodes commands. process parses the arguments with
 * a per-command configuration and derives the mode and project name. It then collects generator
 * settings in a map, checks the generator license, and loads the project into the system and ECU
 * configuration contexts. Finally it either reports the project's supported modes or runs the
 * generators for the mode. Errors are added to the caller's OperationStatus and give exit code 1.
 * The help methods return localized usage text for each command and for the make sub-modes.
 */
package lorlara.tresos.application.launcher2.handlers;

import lorlara.tresos.application.core.commandline.AbstractCommandLineArgHandler;
import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.datamodel2.generator.ECUCGeneratorCommandLineOptionConfig;
import lorlara.tresos.datamodel2.generator.IGeneratorConstants;
import lorlara.tresos.guidedconfig.api.context.ECUConfigContext;
import lorlara.tresos.guidedconfig.api.context.SystemConfigContext;
import lorlara.tresos.launcher2.generated.nls.Launcher2NLS;
import lorlara.tresos.launcher2.generated.operationstatus.CodeGeneratorOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.FrameworkOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.LicenseOperationStatus;
import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.generator.CodeGeneratorRegistry;
import lorlara.tresos.launcher2.generator.ECUCGeneratorProject;
import lorlara.tresos.launcher2.internal.licprot.Feature;
import lorlara.tresos.launcher2.internal.licprot.LicProtUtils;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.launcher2.project.TresosProject;
import lorlara.tresos.lib2.platform.IExitCode;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Command line arguments handler for generator and verifier commands: generate for the generator, verify for
 * the verifier, make for a compilation of both, listmodes for listing the supported modes of a project
 */
public class ECUCCommandLineArgHandler extends AbstractCommandLineArgHandler implements IGeneratorConstants {

	public static final String CMD_MAKE = "make";
	public static final String CMD_GENERATE = "generate";
	public static final String CMD_VERIFY = "verify";
	public static final String CMD_LISTMODES = "listmodes";
	
	/**
	 * Set from the command on every process call, so it holds the most recent command.
	 */
	String cmd = null;
	@Override
	public int process(String command, List<String> _args, OperationStatus status) {
		
		List<String> args = new ArrayList<String>(_args);
		String mode=null;
		String projectName=null;
		this.cmd = command;
		
		// Returns null for any command other than the four handled ones, which is reported as an
		// unknown command.
		CommandLineOptions clo = getCommandLineOptions(command, args.toArray(new String[args.size()]));
		if (clo==null)
		{
			status.addStatus(FrameworkOperationStatus.UNKNOWN_COMMAND(command));
			return 1;
		}

		// Argument 0 is the inserted command name. "generate P" yields two arguments, so the mode
		// is the command and the project is P. "make M P" yields three, so the mode is M and the
		// project is P. Any other count leaves both null.
		if (clo.getArgumentSize()==2)
		{
			mode = command;
			projectName = clo.getArguments()[1];
		}

		if (clo.getArgumentSize()==3)
		{
			mode = clo.getArguments()[1];
			projectName = clo.getArguments()[2];
		}
		
		
		// prepare generator arguments 
		HashMap<String, String> generatorArgs = new HashMap<String, String>();
		
		String minusO = clo.getOptionValue("-o");
		if (minusO != null) {
			generatorArgs.put("outputDir", minusO);
		}

		// All -g values are joined with single spaces, so values A and B give "A B".
		String[] minusG = clo.getOptionValues("-g");
		boolean hasMinusG = minusG.length > 0;
		if (hasMinusG) {
			String modules = Arrays.join(minusG, " ");
			generatorArgs.put("generateModule", modules);
		}

		String[] minusV = clo.getOptionValues("-v");
		boolean hasMinusV = minusV.length > 0;
		if (hasMinusV) {
			String configs = Arrays.join(minusV, " ");
			generatorArgs.put("generateConfigs", configs);
		}
		
		// Any value for -a sets verifyAllModules to "true"; without it the key is absent.
		boolean hasMinusA = clo.getOptionValue("-a") != null;
		if (hasMinusA) {
			generatorArgs.put("verifyAllModules", Boolean.TRUE.toString());
		}
		
		// The Verify system property defaults to true and is always passed on, as "true" or
		// "false".
		boolean isVerifyEnabled = SystemProperties.getBoolean("Verify", true);
		generatorArgs.put("Verify", Boolean.valueOf(isVerifyEnabled).toString());
		
		// print general information
		(new CommandlineManager()).printWorkspaceInfo();
		
		// check if the user is licensed to use templ
		if (!LicProtUtils.isLicensed(Feature.GENERATOR_TEMPL, status)) {
			status.addStatus(LicenseOperationStatus.NO_LICENSE());
			return 1;
		}
		
		// This only chooses the message; any other mode, such as a custom make mode, uses the
		// special generating message.
		if ("generate".equals(mode))
		{
			doInfoOutput(Launcher2NLS.CMD_GENERATING_PROJECT(projectName));
		}else if ("verify".equals(mode))
		{
			doInfoOutput(Launcher2NLS.CMD_VERIFY_PROJECT(projectName));
		}else if ("listmodes".equals(mode))
		{
			doInfoOutput(Launcher2NLS.CMD_LIST_MODES(projectName));
		}else{
			doInfoOutput(Launcher2NLS.CMD_SPECIAL_GENERATING_PROJECT(projectName, mode));
		}

		// load given project
		ProjectManager.init(new String[] { projectName }, null, status);		
		if (!status.isOk()) {
			return 1;
		}
		IProject eclipseProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

		TresosProject tp= ProjectManager.getTresosProject(eclipseProject);
		// The system context is updated from the tresos project before the configuration project
		// is looked up; a project without one is reported and returns 1.
		SystemConfigContext.getInstance().updateContext(tp);
		ConfigurationProject project= ProjectManager.getConfigurationProject(eclipseProject);
		if (project==null)
		{
			status.addStatus(ProjectOperationStatus.IPROJECT_HAS_NO_CONFIG_PROJECT(eclipseProject.getName()));
			return 1;
		}
		
		// load project
		if (!project.isLoaded())
		{
			ProjectManager.loadProject(project,null,status);
			if (!status.isOk())
			{
				status.addStatus(ProjectOperationStatus.LOAD_WITH_ERRORS(project.getName()));
				return 1;
			}
		}
		// update ECU configuration context
		ECUConfigContext.getInstance().updateContext(true, project);
		
		// handle "listmodes" here
		if ("listmodes".equals(mode))
		{
			// The set removes duplicate modes, but its iteration order is unspecified; modes A and
			// B give "\n A B" or "\n B A".
			HashSet<String> modes = new HashSet<String>();
			modes.addAll(CodeGeneratorRegistry.INSTANCE.getSupportedModes(project));
			String supportedModes = "\n";
			for (String customMode: modes)
			{
				supportedModes += " " + customMode;
			}
			status.addStatus(CodeGeneratorOperationStatus.LIST_MODES_PROJECT(projectName, supportedModes));
			return (status.isOk() ? IExitCode.OK : 1);
		}
		
		// call generators
		ECUCGeneratorProject.runGenerators(mode, project, generatorArgs, null, true, status);
		return (status.isOk() ? IExitCode.OK : 1);
	}

	@Override
	public CommandLineOptions getCommandLineOptions(String command, String[] args) {
		// Inserting the command makes it argument 0, so argument counts include it: two for
		// generate, verify and listmodes, three for make.
		args = Arrays.insertAt(args, 0, command);
		
		if (command.equals(CMD_GENERATE) || command.equals(CMD_VERIFY)) {
			return getCommandLineOptionsForGenerateVerify(args);
		} else if (command.equals(CMD_LISTMODES))	{
					return getCommandLineOptionsForListmodes(args);
				} else if (command.equals(CMD_MAKE)) {
					return getCommandLineOptionsForMake(args);
				} else {
					return null;
				}
	}

	@Override
	public String getDetailedHelp(String command, String[] args) {
		if ("generate".equals(command))
		{
			String desc = Launcher2NLS.CMD_USAGE_GENERATE() + "\n";
			desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
			return desc;
		}else if ("verify".equals(command))
		{
			String desc = Launcher2NLS.CMD_USAGE_VERIFY() + "\n";
			desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
			return desc;	
		}else if ("listmodes".equals(command))
		{
			String desc = Launcher2NLS.CMD_USAGE_LISTMODES() + "\n";
			desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
			return desc;
		}
		else if ("make".equals(command))
		{
			String desc = Launcher2NLS.CMD_USAGE_MAKE() + "\n";
			desc += Launcher2NLS.CMD_SYSTEM_PROPERTIES();
			return desc;
		}
		
		// Any command not listed gets this fixed placeholder.
		return "<error: unknown command>";		
	}

	/**
	 * Only make has sub-modes; "<custom>" stands for any mode name given as the second argument.
	 */
	@Override
	public List<String> getSubModes(String command) {
		if (!"make".equals(command))
		{
			return null;
		}
		Vector<String> submodes = new Vector<String>();
		submodes.add("generate");
		submodes.add("verify");
		submodes.add("<custom>");
		return submodes;
	}

	@Override
	public String getShortDescriptionForSubMode(String command, String subMode) {
		if (!"make".equals(command))
		{
			return null;
		}
		if ("generate".equals(subMode))
		{
			return Launcher2NLS.CMD_GENERATE();
		}
		if ("verify".equals(subMode))
		{
			return Launcher2NLS.CMD_VERIFY();
		}
		if ("<custom>".equals(subMode))
		{
			return Launcher2NLS.CMD_GENERATE_CUSTOM();
		}
		return Launcher2NLS.CMD_UNKNOWN_SUBMODE();
	}

	@Override
	public String getDetailedHelpForSubMode(String command, String subMode) {
		if (!"make".equals(command))
		{
			// Commands other than make fall back to the superclass's help.
			return super.getDetailedHelpForSubMode(command, subMode);
		}
		if ("generate".equals(subMode))
		{
			return "The command 'make generate' is equivalent to command 'generate':\n\n "
				+ Launcher2NLS.CMD_USAGE_GENERATE() + "\n" + Launcher2NLS.CMD_SYSTEM_PROPERTIES();
		}
		if ("verify".equals(subMode))
		{
			return "The command 'make verify' is equivalent to command 'verify':\n\n "
				+ Launcher2NLS.CMD_USAGE_VERIFY() + "\n" + Launcher2NLS.CMD_SYSTEM_PROPERTIES();
		}
		if ("<custom>".equals(subMode))
		{
			return Launcher2NLS.CMD_USAGE_MAKE() + "\n" + Launcher2NLS.CMD_SYSTEM_PROPERTIES();
		}
		return Launcher2NLS.CMD_UNKNOWN_SUBMODE();
	}

	@Override
	public String getShortDescription(String command) {
		if (CMD_MAKE.equals(command))
		{
			return Launcher2NLS.CMD_GENERATE_CUSTOM();
		}
		if ("generate".equals(command))
		{
			return Launcher2NLS.CMD_GENERATE();
		}
		if ("verify".equals(command))
		{
			return Launcher2NLS.CMD_VERIFY();
		}
		if ("listmodes".equals(command))
		{
			return Launcher2NLS.CMD_LISTMODES();
		}

		
		return Launcher2NLS.CMD_UNKNOWN_COMMAND();
	}

	/**
	 * Each factory builds a new configuration per call. listmodes declares no options, generate
	 * and verify add the -a switch plus -o and -g, and make has only -o and -g.
	 */
	public static CommandLineOptions getCommandLineOptionsForListmodes(String[] args) {
		return new ECUCGeneratorCommandLineOptionConfig(null, 0, null, null, null, 2, 2, -1, true).createCommandLineOptions(args);
	}	
	public static CommandLineOptions getCommandLineOptionsForGenerateVerify(String[] args) {
		return new ECUCGeneratorCommandLineOptionConfig(null, 0, new String[] {
				"-a" }, null, new String[] { "-o",
						"-g" }, 2, 2, -1, true).createCommandLineOptions(args);
	}
	
	public static CommandLineOptions getCommandLineOptionsForMake(String[] args) {
		return new ECUCGeneratorCommandLineOptionConfig(null, 0, null, null,				
				new String[] { "-o",
						"-g" }, 3, 3, -1, true).createCommandLineOptions(args);
	}
	



	
}
