/*
 * Pins down how CommandLineOptions splits an argument vector into flags, options with values,
 * repeated options and positional arguments, and how it reports unknown or missing options and
 * wrong argument counts. Every test builds its parser through parse, so all of them share one
 * option set and differ only in the arguments and the anywhere switch.
 */
package lorlara.tresos.lib2.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandLineOptionsTest {

    /**
     * Declares c as a flag, -m as an option that must be given and takes a value, and -g as a
     * repeatable option. The tests below show that two positional arguments pass checkArguments
     * while none or three fail, and that var arguments begin after the first positional one.
     */
    private static CommandLineOptions parse(boolean anywhere, String... args) {
        return new CommandLineOptions(args, new String[] { "c" }, new String[] { "-m" },
                new String[] { "-g" }, 1, 2, 1, anywhere);
    }

    @Test
    void optionsFlagsValuesAndRepeats() {
        // With anywhere true, options may follow positional arguments; "--g" is read as g, so both
        // g values are collected.
        CommandLineOptions clo = parse(true, "-c", "-m", "M", "P", "--g", "A", "-g", "B", "Q");
        assertTrue(clo.hasOption("c"));
        assertTrue(clo.hasOption("-c"));
        assertEquals("true", clo.getOptionValue("c"));
        assertEquals("M", clo.getOptionValue("m"));
        assertArrayEquals(new String[] { "A", "B" }, clo.getOptionValues("-g"));
        // A repeated option answers its last value through getOptionValue.
        assertEquals("B", clo.getOptionValue("g"));
        assertArrayEquals(new String[0], clo.getOptionValues("-x"));
        assertNull(clo.getOptionValue("-x"));
        assertArrayEquals(new String[] { "P", "Q" }, clo.getArguments());
        assertArrayEquals(new String[] { "Q" }, clo.getVarArgument());
        assertTrue(clo.checkOptions());
        assertTrue(clo.checkArguments());
    }

    @Test
    void optionsOnlyBeforeTheFirstArgument() {
        // With anywhere false, parsing of options stops at P, so "-c" after it stays a positional
        // argument.
        CommandLineOptions clo = parse(false, "-m", "M", "P", "-c");
        assertFalse(clo.hasOption("c"));
        assertArrayEquals(new String[] { "P", "-c" }, clo.getArguments());
        assertEquals(2, clo.getArgumentSize());
    }

    @Test
    void invalidAndMissingOptionsAndArgumentCounts() {
        CommandLineOptions clo = parse(true, "-x", "P", "Q", "R");
        assertFalse(clo.checkOptions());
        assertArrayEquals(new String[] { "-x" }, clo.getInvalidOptions());
        // A missing option is reported without its dash, while an invalid one keeps the spelling
        // it was typed with.
        assertArrayEquals(new String[] { "m" }, clo.getMissingOptions());
        assertFalse(clo.checkArguments());
        assertFalse(parse(true, "-m", "M").checkArguments());
        CommandLineOptions ok = parse(true, "-m", "M", "P");
        // When there is nothing to report, these return null rather than an empty array.
        assertNull(ok.getInvalidOptions());
        assertNull(ok.getMissingOptions());
        assertArrayEquals(new String[0], ok.getVarArgument());
        assertNull(ok.getArgumentAt(1));
    }
}
