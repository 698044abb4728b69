/*
 * Answers, for a given option code, whether that option is enabled and what its label is.
 */
package app.text.options;

public interface OptionSource {
    public boolean isOptionEnabled(int optionCode);

    public String getOptionLabel(int optionCode);

}
