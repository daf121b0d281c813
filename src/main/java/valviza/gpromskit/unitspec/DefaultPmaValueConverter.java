/*
 * Converts PMA values between units of measure. Each reference-free expression text is first
 * reduced to its calculated value, then handed to a string-based wrapper around a BigDecimal
 * metrology converter. convert picks the route: plain-text UOMs on either side skip conversion,
 * scalar values go through convertScalarPma and distributed ones through convertDistributedPma.
 * Both routes end in the per-text convert/tryEvaluating pair. The offset flag given at
 * construction is applied to every conversion.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.metrology.BigDecimalUomConverter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.Expressions;
import valviza.expression.NullReferenceEvaluator;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UomName;
import valviza.util.SparseArrayElement;

/**
 * A default implementation for {@link PmaValueConverter UMS value converting} that uses a
 * {@link BigDecimalUomConverter BigDecimal based metrology converter} for actual unit conversion.
 * <p>
 * A prior expression resolution is performed before the actual unit conversion, leaving
 * the content of all values that can't be associated with a fixed value as they are.
 */
public class DefaultPmaValueConverter implements PmaValueConverter {
    /**
     * Wraps the BigDecimal converter built from the source metrology; all numeric conversion goes
     * through it.
     */
    private final SafeStringUomConverter m_Converter;
    private final boolean m_IgnoreOffset;
    private final ExpressionFactory m_ExpressionFactory;

    public DefaultPmaValueConverter(Metrology sourceMetrology, boolean ignoreDatumOffset, ExpressionFactory expressionFactory) {
        m_Converter = new SafeStringUomConverter(new BigDecimalUomConverter(sourceMetrology));
        m_IgnoreOffset = ignoreDatumOffset;
        // A null factory fails here with NullPointerException rather than on the first conversion.
        m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
    }

    @Override
    public PMAValue convert(PMAValue value, UomChoice targetUom) {
        final UomChoice valueUom = value.getUom();
        // If either side is plain text there is no unit to convert between, so only the UOM is
        // swapped and the content stays as it is.
        if (valueUom.isPlainText() || targetUom.isPlainText()) {
            return value.derive(targetUom);
        }
        final UomName fromUomName = valueUom.getUomName();
        final UomName toUomName = targetUom.getUomName();
        if (value.isScalar()) {
            return convertScalarPma(value, fromUomName, toUomName, m_IgnoreOffset);
        } else {
            return convertDistributedPma(value, fromUomName, toUomName, m_IgnoreOffset);
        }
    }

    private ScalarPMAValue convertScalarPma(PMAValue source, UomName fromUom, UomName toUom, boolean ignoreOffset) {
        // The result gets a new UomChoice built from the target name.
        final String converted = convert(source.getScalarValue(), fromUom, toUom, ignoreOffset);
        return new ScalarPMAValue(converted, new UomChoice(toUom));
    }

    private String convert(String value, UomName fromUom, UomName toUom, boolean ignoreOffset) {
        final String evaluated = tryEvaluating(value);
        return m_Converter.convert(evaluated, fromUom, toUom, ignoreOffset);
    }

    private String tryEvaluating(String expressionText) {
        final Expression expression = m_ExpressionFactory.parseExpression(expressionText);
        // Only texts that parse and contain no reference are calculated; anything else, including
        // text the factory returns null for, is passed on unchanged.
        if (expression != null && !Expressions.containsReference(expression)) {
            try {
                return expression.calculate(NullReferenceEvaluator.INSTANCE).formatAsString();
            } catch (CalculationException e) {
                // ignore and keep original value
            }
        }
        return expressionText;
    }

    private DistributedPMAValue convertDistributedPma(PMAValue source, UomName fromUom, UomName toUom, boolean ignoreOffset) {
        // The target keeps the source's dimensions, and each sparse element is converted and
        // written back at its own indices, so elements absent from the source stay absent.
        DistributedData values = new DistributedData(source.getDimensions());
        for (SparseArrayElement<String> arrayElement : source.getDistributedValue()) {
            String element = arrayElement.getValue();
            final String converted = convert(element, fromUom, toUom, ignoreOffset);
            values.setElement(converted, arrayElement.getIndices());
        }
        return new DistributedPMAValue(values, new UomChoice(toUom));
    }
}
