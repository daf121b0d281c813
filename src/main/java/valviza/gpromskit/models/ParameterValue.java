package valviza.gpromskit.models;

import java.io.IOException;

import valviza.casekit.models.Domain;
import valviza.expression.ValueExpression;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * Common view of a parameter value of any kind.
 */
public interface ParameterValue {

    /**
     * Gets the value with the specified indices as a string.
     */
    public abstract String getValueAsString(int[] arrayIndices);

    /**
     * Gets all values as string form.
     */
    public abstract String getDataValuesAsString();

    /**
     * The kind of value held, which decides how its strings are read and turned into an
     * expression.
     */
    public abstract ModelParameterKind getMPK();

    /**
     * Gets the number of dimensions possessed by this value.
     */
    public abstract int getNumberOfDimensions();

    /**
     * Retrieves the specific Domains representing this parameter value.
     */
    public Domain[] getDistribution();

    /**
     * Write the parameter value to the specified XML writer, using the specified tag name for the
     * topmost element.
     */
    public abstract void writeXML(String tag, PSEXMLWriter writer, WriteContext ctx) throws IOException;

    /**
     * Convert a parameter value to its equivalent expression type.
     */
    public abstract ValueExpression<?> asExpression();
}
