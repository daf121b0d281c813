package valviza.commonkit.models;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.util.FileUtilities;

@Immutable
public final class FileNameValidator extends AbstractNameValidator {

    public FileNameValidator(String typeName) {
        super(typeName);
    }

    /**
     * Checks the given name against the file name rules and returns true if everything is ok.
     * @param name File name
     * @return true if the given name is a valid file name, otherwise false
     */
    @Override
    public boolean isValidName(String name) {
        // Delegates to FileUtilities.isValidName. The rule text below is not derived from that
        // check, so the two are kept in step by hand.
        return FileUtilities.isValidName(name);
    }

    /**
     * Returns the file name rules as human readable messages.
     * @param name File name
     * @return a list of the file name rules
     */
    @Override
    protected List<String> getHumanReadableRules(String name) {
        // Returns the same single rule for every name.
        List<String> rules = new ArrayList<String>();
        rules.add("Names may contain letters, digits, underscores '_', full-stops '.' and hyphens '-'.");
        return rules;
    }
}
