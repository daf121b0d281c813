/*
 * Checks group names against one regular expression. A name passes if it has no parentheses, dots
 * or whitespace, optionally followed by a bracketed list of numbers or quoted strings, as in
 * Tank(1,'a'). It also passes if it is a bare bracketed slice whose later items may be runs of
 * dots.
 */
package valviza.casekit.models;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.concurrent.Immutable;

import valviza.commonkit.models.AbstractNameValidator;
import valviza.util.StringUtils;

/**
 * Name validator for {@link ProcessResultGroup}s
 */
@Immutable
public final class ProcessResultGroupNameValidator extends AbstractNameValidator

{
    private static final String EXTENDED_SLICE_PATTERN_STRING = "(\\(\\s*(\\d+|\"[^\"]*\"|'[^']*')\\s*(,\\s*((\\d+|\"[^\"]*\"|'[^']*')|(\\.)+)\\s*)*\\))"; //$NON-NLS-1$
    private static final Pattern PRG_NAME_PATTERN = Pattern
            .compile("(([^(). \\t]+)\\s*(\\(\\s*((\\d+\\.\\d+([dDeE][+-]?\\d+)?|\\d+[dDeE][+-]?\\d+|\\.\\d+([dDeE][+-]?\\d+)?|\\d+)|(\"[^\"]*\")|('[^']*'))\\s*(,\\s*((\\d+\\.\\d+([dDeE][+-]?\\d+)?|\\d+[dDeE][+-]?\\d+|\\.\\d+([dDeE][+-]?\\d+)?|\\d+)|(\"[^\"]*\")|('[^']*'))\\s*)*\\))?'?)|" + EXTENDED_SLICE_PATTERN_STRING);//$NON-NLS-1$ 


    public ProcessResultGroupNameValidator(String typeName)
    {
        super(typeName);
    }


    @Override
    public boolean isValidName(final String newName)
    {
        // Null and empty names are rejected before the pattern is tried.
        if (newName == null || newName.isEmpty())
        {
            return false;
        }

        return StringUtils.matchesPattern(newName, PRG_NAME_PATTERN);
    }


    @Override
    protected List<String> getHumanReadableRules(String newName)
    {
        // No rule text is supplied for any name.
        return new ArrayList<String>();
    }
}
