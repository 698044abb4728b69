/*
 * Pairs one code with a set of OptionSource objects and asks each source about that code, either
 * for a joined label text or for whether every source enables it.
 */
package app.text.options;

import java.util.HashSet;
import java.util.Set;

import app.strings.Strings;

/**
 * Group of option sources that are queried with one code
 */
public class OptionGroup {
    int code;
    Set<OptionSource> options = new HashSet<>();

    /**
     * The given set is copied into a fresh HashSet; null gives an empty group.
     */
    public OptionGroup(int category, Set<OptionSource> optionSet) {
        code = category;
        options = new HashSet<>();
        if (null != optionSet) {
            options.addAll(optionSet);
        }
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();

        for (Object opt : options) {
            String desc = ((OptionSource) opt).getOptionLabel(code);
            sb.append("")
                    .append(desc).append(Strings.get("", ""));
        }
        return sb.toString();
    }

    /**
     * Stops at the first source that disables the code; an empty group returns true.
     */
    public boolean isAllValid() {
        for (OptionSource opt : options) {
            if (!opt.isOptionEnabled(code)) {
                return false;
            }
        }

        return true;
    }
}
