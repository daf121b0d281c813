/*
 * Walks the SET section of a model's document and collects an Assignment for each assignment
 * statement whose left side resolves to a typed parameter. The constructor does all the work: it
 * locates the SET section and walks it, and nodeVisited sends assignment nodes to enterAssign.
 * Left-hand paths are made absolute through the inherited scope stack. FOREIGN_OBJECT values are
 * rewritten into FO init strings, and getResults returns the collected list.
 */
package valviza.gpromskit.propagation;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.swing.text.Document;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.expression.Expression;
import valviza.expression.GenericPath;
import valviza.expression.ScalarOSValue;
import valviza.expression.StaticError;
import valviza.expression.StrValue;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ASTWithinStack;
import valviza.gpparser.SetSectionParseUtil;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.AttributeResultItem;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.util.StringPool;

final class SetSectionScanner extends ASTWithinStack {
    private final GpromsExpressionFactory m_ExprFactory;
    private final List<Assignment> m_Assignments = Lists.newArrayList();
    private final String m_ModelName;

    public SetSectionScanner(final Project project, final BaseModelEntity model) {
        // Uses the model's own document and name, with the query built over the model within the
        // project.
        this(model.getDocument(), new GpromsModelQuery(model, project), model.getName());
    }

    public SetSectionScanner(final Document doc, final GpromsModelQuery query, final String modelName) {
        super(query);
        m_ModelName = StringPool.getPooledString(modelName);
        m_ExprFactory = GpromsExpressionFactory.create(getTopQuery());
        ASTWithOffset setSection = SetSectionParseUtil.getSetSection(doc);
        // Without a SET section the walk is skipped and getResults stays empty; otherwise the walk
        // starts at the section's first child.
        if (setSection != null)
            walk(setSection.getFirstChild());
    }

    public Collection<Assignment> getResults() {
        return m_Assignments;
    }

    @Override
    protected GpromsModelQuery getTopQuery() {
        // Narrows the inherited query to GpromsModelQuery; the expression factory in the
        // constructor relies on this.
        return (GpromsModelQuery) super.getTopQuery();
    }

    @Override
    protected void nodeVisited(final ASTWithOffset node) {
        switch (node.getType()) {
        // assignment node
        case GpromsTokenTypes.TX_ASGN:
            enterAssign(node);
            break;
        default:
        }
    }

    /**
     * The left-hand path is the node's first child and the right-hand expression is its next
     * sibling. Any step that fails to parse or resolve skips the statement silently.
     */
    private void enterAssign(final ASTWithOffset node) {
        ASTWithOffset lhsPathNode = node.getFirstChild();
        GenericPath lhsPathUnscoped = m_ExprFactory.parsePathAst(lhsPathNode);
        if (lhsPathUnscoped == null)
            return;

        // Make the path absolute based on the stack
        GenericPath lhs = super.makeAbsolutePath(lhsPathUnscoped);
        if (lhs == null)
            return;

        // We're interested in parameters only
        AttributeResultItem lhsParam = getTopQuery().resolvePath(lhs.toString(),
                SymbolCategory.PARAMETER);
        if (lhsParam == null)
            return;

        TypeSymbols.ParameterType type = TypeSymbols.ParameterType.fromString(lhsParam.getTypeName());
        if (type == null)
            return;

        ASTWithOffset rhsExprNode = lhsPathNode.getNextSibling();
        Expression rhs = m_ExprFactory.parseExpressionList(rhsExprNode);
        if (rhs == null)
            return;

        // Convert an OS value string to StrValue
        if (type == TypeSymbols.ParameterType.FOREIGN_OBJECT && rhs instanceof ScalarOSValue) {
            String[] osValue = ((ScalarOSValue) rhs).getValue();
            // A foreign-object value must be a single string. Otherwise an assignment carrying a
            // StaticError that names the path and the model is recorded instead of the value.
            if (osValue.length != 1) {
                StaticError err = new StaticError("FOREIGN_OBJECT value " + lhs + " is not of STRING type, in MODEL "
                        + m_ModelName);
                m_Assignments.add(new Assignment(lhs, err));
                return;
            }
            rhs = new StrValue(osValue[0]);
        }

        // Replace the string with an FO init string
        if (type == TypeSymbols.ParameterType.FOREIGN_OBJECT && rhs instanceof StrValue) {
            String foName = getFOName(lhsParam.getShortInfoText());
            // The value is wrapped in an FO init string using the object name from the parameter's
            // info text.
            rhs = StrValue.newFOInitString(foName, ((StrValue) rhs).getValueAt(0));
        }

        LookupTrace.LookupTraceElement origin = LookupTrace.newModelElement(m_ModelName, node.getLine());
        // The assignment keeps the enclosing for-iterators, references scoped to the current
        // stack, and an origin of model name plus source line.
        m_Assignments.add(new Assignment(lhs, scopeReferences(rhs), getForIterators(), origin));
    }

    /**
     * Finds FOREIGN_OBJECT case-insensitively and returns the quoted text after it with its quotes
     * removed; for example, FOREIGN_OBJECT "Props" gives Props, while unquoted text gives null.
     */
    static String getFOName(final String shortInfoText) {
        String fo = TypeSymbols.ParameterType.FOREIGN_OBJECT.name();
        int idx = shortInfoText.toUpperCase().indexOf(fo);
        assert (idx >= 0);
        String foName = shortInfoText.substring(idx + fo.length()).trim();
        if (foName.startsWith("\"") && foName.endsWith("\"") || foName.startsWith("\'") && foName.endsWith("\'"))
            return foName.substring(1, foName.length() - 1);
        return null;
    }
}
