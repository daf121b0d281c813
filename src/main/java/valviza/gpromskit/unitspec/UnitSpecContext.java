/*
 * Holds the references that unit-specification editing needs, all in final fields. It also builds
 * a completion query for the unit model and project, restricted to four symbol categories, and an
 * expression factory built on that query.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Predicate;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;
import valviza.expression.ExpressionFactory;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.SymbolCategoryFilter;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.ModelEntity;

public class UnitSpecContext
{
    private static final SymbolCategory[] VALID_SYMBOL_CATEGORIES_FOR_UNIT_SPEC =
    {
            SymbolCategory.UNIT,
            SymbolCategory.PORT,
            SymbolCategory.PARAMETER,
            SymbolCategory.VARIABLE
    };

    public final ModelEntity unitModel;
    public final Project project;
    public final ReadOnlyUms ums;
    public final UnitSpecification[] us;
    public final PropagationProvider propagationProvider;
    public final GpromsModelQuery completionQuery;
    public final ExpressionFactory expressionFactory;

    public UnitSpecContext(ModelEntity unitModel, ReadOnlyUms ums, UnitSpecification[] us, PropagationProvider provider)
    {
        // The project is taken from the unit model itself.
        this(unitModel, unitModel.getProject(), ums, us, provider);
    }

    public UnitSpecContext(ModelEntity unitModel, Project project, ReadOnlyUms ums, UnitSpecification[] us, PropagationProvider provider)
    {
        this.unitModel = unitModel;
        this.project = project;
        this.ums = ums;
        // The array is stored as given, so later changes to its elements are seen through this
        // context.
        this.us = us;
        this.propagationProvider = provider;
        this.completionQuery = new GpromsModelQuery(unitModel, project);
        // The filter, limited to the four categories above, is installed before the expression
        // factory is created from the same query.
        completionQuery.setFilter((Predicate) new SymbolCategoryFilter(VALID_SYMBOL_CATEGORIES_FOR_UNIT_SPEC));
        expressionFactory = GpromsExpressionFactory.create(completionQuery);
    }
}
