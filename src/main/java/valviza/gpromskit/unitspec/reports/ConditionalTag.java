package valviza.gpromskit.unitspec.reports;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import valviza.casekit.models.PUPathReferenceEvaluator;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarLogicalValue;
import valviza.expression.ValueExpression;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;

/**
 * Behaves like if/elif/else. The contents of the first branch that applies replace the tag, and
 * later branches are not evaluated.
 */
public class ConditionalTag
        extends AbstractReportTagHandler {

    /**
     * The 'If' tag.
     */
    private static final String IF_TAG = "If";

    /**
     * The 'Elif', or 'Else if' tag.
     */
    private static final String ELIF_TAG = "Elif";

    /**
     * The 'Else' tag.
     */
    private static final String ELSE_TAG = "Else";

    /**
     * The 'expr' attribute.
     */
    private static final String EXPR_ATTR = "expr";

    /**
     * Patterns representing GPROMS style relational operator synonyms.
     */
    private static final Pattern[] RELATIONAL_SYNONYMS =
            {Pattern.compile("\\s.lt.\\s"), Pattern.compile("\\s.le.\\s"),
             Pattern.compile("\\s.gt.\\s"), Pattern.compile("\\s.ge.\\s")};

    /**
     * Relational operators replacing the synonyms.
     */
    private static final String[] RELATIONAL_OPERATORS =
                                           {"<", "<=", ">", ">="};

    /**
     * Signals an unusable expression. expandTag turns its message into warning text in the report
     * rather than failing the report.
     */
    private static class ExpressionException
        extends Exception {

        public ExpressionException(String msg) {
            super(msg);
        }
    }

    /**
     * Constructor.
     */
    public ConditionalTag(ModelReport report) {
        super(report);
    }

    /**
     * Return a copy of the children of the first 'If' or 'Elif' child whose
     * expression evaluates true, or of the first 'Else' child reached.
     *
     * @param doc Document to use to create any Nodes.
     * @param tag The unit specification report tag instance
     *                to expand into.
     * @param tIndex The time index to use for any data retrieval.
     *
     * @return The node contents of the tag, a warning text if an expression
     *         could not be evaluated, or null if no branch applies.
     */
    @Override
    public final Node expandTag(Document doc, Element tag, int tIndex, float time)
            throws SAXException {

        // Children are scanned in document order; text and comment nodes between branches are
        // skipped.
        for (Node node=tag.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            Element elem = (Element)node;

            if (elem.getTagName().equals(IF_TAG) ||
                    elem.getTagName().equals(ELIF_TAG)) {
                try {
                    // The first true branch wins. An evaluation error also ends the scan, so later
                    // branches are never tried.
                    if (isExpressionTrue(elem, tIndex))
                        return copyChildren(doc, elem);
                } catch (ExpressionException exc) {
                    // The warning is formatted with the conditional tag's own attributes, not
                    // those of the branch.
                    return createTextNode(exc.getMessage(), doc, tag, "warning");
                }
            } else if (elem.getTagName().equals(ELSE_TAG)) {
                    // An Else is taken as soon as it is reached, so any branch placed after it is
                    // never examined.
                    return copyChildren(doc, elem);
            } else
                warn("Unknown conditional child tag: " + elem.getTagName());
        }

        // Null means nothing is inserted, e.g. every condition is false and there is no Else.
        return null;
    }

    /**
     * Return true if the element's 'expr' attribute evaluates true. If the
     * report has no unit, return false.
     *
     * @param elem The element to check.
     *
     * @return true if the element should be used, false otherwise.
     *
     * @throws ExpressionException If the expression cannot be parsed or calculated.
     */
    private boolean isExpressionTrue(Element elem, int tIndex)
            throws ExpressionException {

        // Parse and evaluate the expression.

        if (getUnit() == null)      // Not possible to test to see if it's true...
            return false;

        // The unit is checked before parsing. Without a unit every If and Elif is false, even with
        // a malformed expression, so only an Else can apply.
        Expression expr = getExpression(elem);

        // References in the expression are resolved against the unit at the given time index.
        ReferenceEvaluator evaluator = new PUPathReferenceEvaluator(getUnit(), tIndex);

        return checkCondition(expr, evaluator);
    }

    /**
     * Return the expression that the element specifies in its 'expr' attribute. If it can't
     * do that, throw an ExpressionException
     * @param elem The element to get the expression from.
     *
     * @return The expression.
     *
     * @throws ExpressionException If the expression cannot be parsed.
     */
    private Expression getExpression(Element elem)
            throws ExpressionException {

        String text = elem.getAttribute(EXPR_ATTR);
        // getAttribute returns "" for an absent attribute, so a missing and a blank expression
        // both throw. Only the missing case also logs a warning.
        if (text.trim().equals("")) {
            if (!elem.hasAttribute(EXPR_ATTR))
                warn("Missing expression attribute");

            throw new ExpressionException("Empty expression attribute");
        }

        // A synonym and the whitespace around it are replaced together, e.g. "T .gt. 300" becomes
        // "T>300".
        text = replaceRelationalSynonyms(text);

        GpromsModelQuery query = new GpromsModelQuery(getModel());

        Expression expr = GpromsExpressionFactory.parseExpression(text, query);

        // A null result from the parser is treated as a parse failure.
        if (expr == null)
            throw new ExpressionException("Could not parse expression: " + text);

        return expr;
    }

    /**
     * Replace GPROMS style relational operator synonyms with actual valid symbols.
     */
    private String replaceRelationalSynonyms(String expr) {
        for (int ii=0; ii != RELATIONAL_SYNONYMS.length; ++ii) {
            Matcher matcher = RELATIONAL_SYNONYMS[ii].matcher(expr);

            expr = matcher.replaceAll(RELATIONAL_OPERATORS[ii]);
        }

        return expr;
    }

    /**
     * Evaluate an expression, throwing an exception if the result isn't a scalar logical value.
     *
     * @param expr The expression to evaluate.
     * @param evaluator A reference evaluator to resolve any references.
     *
     * @return The result of the evaluation.
     *
     * @throws ExpressionException If the result is not a scalar logical value, or the calculation fails.
     */
    private boolean checkCondition(Expression expr, ReferenceEvaluator evaluator)
            throws ExpressionException {

        try {
            ValueExpression<?> value = expr.calculate(evaluator);

            // Results are not coerced. A numeric or array result is an error, not true or false.
            if (value instanceof ScalarLogicalValue)
                return ((ScalarLogicalValue)value).getValue();
            else
                throw new ExpressionException("The expression '" + expr.formatAsString() +
                                              "' did not return a scalar logical result; " +
                                              "it returned: " + value.getClass().getName());
        } catch (CalculationException exc) {
            throw new ExpressionException("An error occurred calculating expression '" +
                                                  expr.formatAsString() + "': " + exc.getMessage());
        }
    }

    /**
     * Get a copy of the children of a node, suitable for returning to the caller.
     *
     * @param doc Document to use to create any Nodes.
     * @param node The node whose children should be copied.
     *
     * @return A document fragment containing copies of all the children.
     */
    private DocumentFragment copyChildren(Document doc, Node node) {
        DocumentFragment contents = doc.createDocumentFragment();

        for (Node child=node.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Deep copies leave the branch's own children in place, so the same tag can be
            // expanded again, e.g. for another time index.
            contents.appendChild(child.cloneNode(true));
        }

        return contents;
    }
}
