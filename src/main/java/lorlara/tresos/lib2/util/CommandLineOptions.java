/*
 * Parses the arguments once, in the constructor, into named option values, plain arguments and
 * unknown options; the getters and checks only read these results. Option names lose their leading
 * dashes both when declared and when looked up. A repeated option keeps every value in order, and
 * the options map keeps the order in which each option first appears.
 */
package lorlara.tresos.lib2.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a command line into options and arguments. Option names compare with their leading
 * dashes stripped, so "-c" matches "c".
 */
public class CommandLineOptions {

    private final List<String> flagOptions;
    private final List<String> mandatoryValueOptions;
    private final List<String> valueOptions;
    private final int minArgs;
    private final int maxArgs;
    private final int varArgIndex;

    private final Map<String, List<String>> options = new LinkedHashMap<String, List<String>>();
    private final List<String> arguments = new ArrayList<String>();
    private final List<String> invalidOptions = new ArrayList<String>();

    public CommandLineOptions(String[] args) {
        // Declares no options, so every token that starts with a dash and is longer than one
        // character is invalid; maxArgs -1 means no upper limit and varArgIndex -1 means no
        // var-arg.
        this(args, null, null, null, 0, -1, -1, true);
    }

    public CommandLineOptions(String[] args, String[] flagOptions, String[] mandatoryValueOptions,
            String[] valueOptions, int minArgs, int maxArgs, int varArgIndex, boolean optionsAnywhere) {
        this.flagOptions = names(flagOptions);
        this.mandatoryValueOptions = names(mandatoryValueOptions);
        this.valueOptions = names(valueOptions);
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.varArgIndex = varArgIndex;

        for (int i = 0; i < args.length; i++) {
            String token = args[i];
            // With optionsAnywhere false, the first plain argument ends option parsing, so in "a
            // -v" the -v is kept as an argument.
            boolean optionAllowed = optionsAnywhere || arguments.isEmpty();
            // A lone "-" is an argument, not an option.
            if (!optionAllowed || !token.startsWith("-") || token.length() < 2) {
                arguments.add(token);
                continue;
            }
            String name = strip(token);
            // A flag stores the value "true", and a flag given twice stores it twice.
            if (this.flagOptions.contains(name)) {
                add(name, "true");
            } else if ((this.mandatoryValueOptions.contains(name) || this.valueOptions.contains(name))
                    && i + 1 < args.length) {
                // The next token is taken as the value even when it starts with a dash, so "-j -v"
                // gives j the value "-v".
                add(name, args[++i]);
            } else {
                // A value option at the end of the line, with nothing after it, lands here as
                // invalid.
                invalidOptions.add(token);
            }
        }
    }

    private static List<String> names(String[] options) {
        List<String> result = new ArrayList<String>();
        if (options != null) {
            for (String option : options) {
                result.add(strip(option));
            }
        }
        return result;
    }

    private static String strip(String name) {
        int i = 0;
        // Strips any number of leading dashes, so "--files" and "-files" both become "files", and
        // "--" becomes empty.
        while (i < name.length() && name.charAt(i) == '-') {
            i++;
        }
        return name.substring(i);
    }

    private void add(String name, String value) {
        List<String> values = options.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            options.put(name, values);
        }
        values.add(value);
    }

    public boolean hasOption(String name) {
        return options.containsKey(strip(name));
    }

    /**
     * The last value given for the option, "true" for a flag, null when absent.
     */
    public String getOptionValue(String name) {
        List<String> values = options.get(strip(name));
        // The last value wins: "-j a -j b" answers "b".
        return values == null ? null : values.get(values.size() - 1);
    }

    public String[] getOptionValues(String name) {
        List<String> values = options.get(strip(name));
        return values == null ? new String[0] : values.toArray(new String[values.size()]);
    }

    public String[] getArguments() {
        return arguments.toArray(new String[arguments.size()]);
    }

    public String getArgumentAt(int index) {
        return index < arguments.size() ? arguments.get(index) : null;
    }

    public int getArgumentSize() {
        return arguments.size();
    }

    /**
     * The arguments from the var-arg index on; empty without one.
     */
    public String[] getVarArgument() {
        // For example, arguments {x,y,z} with varArgIndex 1 give {y,z}, and an index of 3 or more
        // gives an empty array.
        if (varArgIndex < 0 || varArgIndex >= arguments.size()) {
            return new String[0];
        }
        List<String> rest = arguments.subList(varArgIndex, arguments.size());
        return rest.toArray(new String[rest.size()]);
    }

    public boolean checkArguments() {
        // A maxArgs below zero removes the upper bound, and minArgs is always checked.
        return arguments.size() >= minArgs && (maxArgs < 0 || arguments.size() <= maxArgs);
    }

    public boolean checkOptions() {
        // Both getters answer null rather than an empty array when there is nothing to report.
        return getInvalidOptions() == null && getMissingOptions() == null;
    }

    /**
     * The unknown options as given, or null when there is none.
     */
    public String[] getInvalidOptions() {
        return invalidOptions.isEmpty() ? null : invalidOptions.toArray(new String[invalidOptions.size()]);
    }

    /**
     * The mandatory options that were not given, or null when there is none.
     */
    public String[] getMissingOptions() {
        List<String> missing = new ArrayList<String>();
        // Only mandatory options count here; a mandatory option given with no token after it is
        // not stored, so it is reported both as invalid and as missing.
        for (String name : mandatoryValueOptions) {
            if (!options.containsKey(name)) {
                missing.add(name);
            }
        }
        return missing.isEmpty() ? null : missing.toArray(new String[missing.size()]);
    }
}
