/*
 * Implements the "crypto" command. process only proceeds when a first argument is present and is
 * not a help option. It parses the arguments with the shared option configuration and reports
 * option errors into the caller's OperationStatus. Otherwise it hands off to cryptFiles, which
 * turns the options into a bit mask of FLAG_SIGN, FLAG_ENCRYPT, FLAG_APPEND and FLAG_VERBOSE plus
 * key and algorithm identifiers, and passes them all to CryptoContainerCreator.start. Every
 * failure path returns 1, and success returns IExitCode.OK.
 */
package lorlara.tresos.application.launcher2.handlers;

import lorlara.tresos.application.core.commandline.AbstractCommandLineArgHandler;
import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.ECUCGeneratorCommandLineOptionConfig;
import lorlara.tresos.datamodel2.generator.IGeneratorConstants;
import lorlara.tresos.launcher2.generated.nls.Launcher2NLS;
import lorlara.tresos.lib2.cryptocontainer.CryptoContainerCreator;
import lorlara.tresos.lib2.cryptocontainer.ICryptoConstants;
import lorlara.tresos.lib2.generated.nls.CryptoNLS;
import lorlara.tresos.lib2.platform.IExitCode;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.util.List;

public class CryptoCommandLineArgHandler extends AbstractCommandLineArgHandler implements ICryptoConstants, IGeneratorConstants {

	public static final String CMD_CRYPTO = "crypto";

	@Override
	public String getDetailedHelp(String command, String[] args) {
		return CryptoNLS.MSG_HELP_COMMANDLINE_HANDLER();
	}
	
	@Override
	public String getShortDescription(String cmd)
	{
		return CryptoNLS.MSG_USAGE_SHORT();
	}
	

	@Override
	public int process(String command, List<String> args, OperationStatus status) {
		// An empty argument list, or a first argument found in OPTIONS_HELP, prints the help text
		// and returns 1 instead of running.
		if (args.size() >= 1 && !Arrays.contains(IGeneratorConstants.OPTIONS_HELP, args.get(0))) {
			// print general information
			(new CommandlineManager()).printWorkspaceInfo();
			
			CommandLineOptions clo = getCommandLineOptions(args.toArray(new String[args.size()]));

			// check arguments
			if (!clo.checkArguments() || !clo.checkOptions()) {
				return handleCommandlineErrors(clo, status);
			}
			
			// abort if errors have already been reported
			if (!status.isOk()) {
				return 1;
			}
			return cryptFiles(clo,status);
		} else {
			doInfoOutput(CryptoNLS.MSG_HELP_COMMANDLINE_HANDLER());
			return 1;
		}
	}
	
	/**
	 * Adds one status entry for each invalid and each missing option, and always returns 1.
	 */
	private int handleCommandlineErrors(CommandLineOptions options, OperationStatus status) {
		if (options.getInvalidOptions() != null) {
			for (String option : options.getInvalidOptions()) {
				status.addStatus(GeneratorOperationStatus.CRYPTO_UNKNOWN_OPTION(option));
			}
		}
		if (options.getMissingOptions() != null) {
			for (String option : options.getMissingOptions()) {
				status.addStatus(GeneratorOperationStatus.CRYPTO_MISSING_OPTION(option));
			}
		}
		// The argument count is only reported when neither option list exists; the arguments are
		// joined with a trailing space, so "x" and "y" give "x y ".
		if (options.getInvalidOptions() == null && options.getMissingOptions() == null && options.getArgumentSize() != 1) {
			StringBuffer b = new StringBuffer();
			for (String arg : options.getArguments()) {
				b.append(arg + " ");
			}
			status.addStatus(GeneratorOperationStatus.CRYPTO_WRONG_NUMBER_OF_ARGUMENTS(b.toString()));
		}
		return 1;
	}
	
	private int cryptFiles(CommandLineOptions clo,OperationStatus status) {
		doInfoOutput(Launcher2NLS.CMD_CRYPTO(clo.getArgumentAt(0)));
		
		// configure flags
		int flags = 0;
		// -ki is a shared key ID that enables both signing and encryption, while -ski and -eki
		// each enable only one of them.
		if (clo.hasOption("-ski")||clo.hasOption("-ki")) {
			// signature
			flags |= FLAG_SIGN; 
		}
		String signatureKeyProvider = null;
		String signatureKeyID = null;
		String signatureAlgorithmID = null;
		if ((flags & FLAG_SIGN) != 0) {
			signatureKeyProvider = clo.getOptionValue("-skp");
			signatureKeyID = clo.getOptionValue("-ki");
			// -ski overrides -ki for signing, so "-ki K -ski S" signs with S and encrypts with K.
			if (clo.hasOption("-ski")) {
				signatureKeyID = clo.getOptionValue("-ski");
			}
			
			// A missing or empty ID reports -ski even when only -ki was given, and returns before
			// any encryption option is read.
			if (signatureKeyID == null || "".equals(signatureKeyID) ) {
				status.addStatus(GeneratorOperationStatus.CRYPTO_MISSING_OPTION("-ski"));
				return 1;
			}
			signatureAlgorithmID = clo.getOptionValue("-sai");
		} 
		if (clo.hasOption("-eki")||clo.hasOption("-ki")) {
			// encryption
			flags |= FLAG_ENCRYPT; 
		}
		String encryptionKeyProvider = null;
		String encryptionKeyID = null;
		String encryptionAlgorithmID = null;
		if ((flags & FLAG_ENCRYPT) != 0) {
			encryptionKeyProvider = clo.getOptionValue("-ekp");
			encryptionKeyID = clo.getOptionValue("-ki");
			if (clo.hasOption("-eki")) {
				encryptionKeyID = clo.getOptionValue("-eki");
			}
			
			if (encryptionKeyID == null || "".equals(encryptionKeyID) ) {
				status.addStatus(GeneratorOperationStatus.CRYPTO_MISSING_OPTION("-eki"));
				return 1;
			}
			encryptionAlgorithmID = clo.getOptionValue("-eai");
		}
		
		File rootDir = new File(clo.getArgumentAt(0));
		String[] fileArray = null;
		if (clo.hasOption("-files")) {
			// The list is split on ';', so "a;b" gives two entries; without -files, null is passed
			// on.
			fileArray = clo.getOptionValue("-files").split(";");
		}
		File jarFile = null;
		if( clo.hasOption("-j"))
		{
			jarFile = new File(clo.getOptionValue("-j"));
		}
		flags |= clo.hasOption("-a") ? FLAG_APPEND : 0;
		flags |= clo.hasOption("-v") ? FLAG_VERBOSE : 0;
		
		CryptoContainerCreator.start(rootDir, signatureKeyProvider, signatureKeyID, signatureAlgorithmID,
				encryptionKeyProvider, encryptionKeyID, encryptionAlgorithmID, fileArray, jarFile, flags, status);
		// The result reflects the whole status after start, including any entries added before
		// this call.
		return status.isOk() ? IExitCode.OK : 1;
	}	
	
	/**
	 * The command name is ignored; every command gets the same configuration.
	 */
	@Override
	public CommandLineOptions getCommandLineOptions(String command, String[] args) {
		return getCommandLineOptions(args);
	}

	/**
	 * Builds a new option set on each call; the first list holds switches tested with hasOption,
	 * the third holds options whose values cryptFiles reads.
	 */
	private static CommandLineOptions getCommandLineOptions(String[] args) {

		// configure command line
		return new ECUCGeneratorCommandLineOptionConfig(CMD_CRYPTO, 11,
				new String[] { "-a", "-v" },  null,
				new String[] { "-ki", "-eki",
						"-ski", "-files", "-j"}, 1, 1, -1, false).createCommandLineOptions(args);
	}

}
