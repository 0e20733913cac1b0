package lorlara.tresos.datamodel2.generator;

import lorlara.tresos.lib2.util.CommandLineOptions;

/**
 * The option set of a generator command, from which its CommandLineOptions are built. The command
 * name and number identify the set for the caller; parsing does not need them.
 */
public class ECUCGeneratorCommandLineOptionConfig {

    private final String[] flagOptions;
    private final String[] mandatoryValueOptions;
    private final String[] valueOptions;
    private final int minArgs;
    private final int maxArgs;
    private final int varArgIndex;
    private final boolean optionsAnywhere;

    public ECUCGeneratorCommandLineOptionConfig(String command, int number, String[] flagOptions,
            String[] mandatoryValueOptions, String[] valueOptions, int minArgs, int maxArgs, int varArgIndex,
            boolean optionsAnywhere) {
        this.flagOptions = flagOptions;
        this.mandatoryValueOptions = mandatoryValueOptions;
        this.valueOptions = valueOptions;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.varArgIndex = varArgIndex;
        this.optionsAnywhere = optionsAnywhere;
    }

    public CommandLineOptions createCommandLineOptions(String[] args) {
        return new CommandLineOptions(args, flagOptions, mandatoryValueOptions, valueOptions, minArgs, maxArgs,
                varArgIndex, optionsAnywhere);
    }
}
