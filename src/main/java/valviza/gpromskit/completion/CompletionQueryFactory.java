package valviza.gpromskit.completion;

import valviza.commonkit.completion.CompletionQuery;
import valviza.flowsheeting.Flowsheet;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelReference;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;

/**
 * A utility class for creating completion queries.
 */

public class CompletionQueryFactory {

    /**
     * Utility function to create an appropriate completion query for a schedule
     * entity.
     * 
     * @param entity the entity to create the query from
     * @return the completion query, or <code>null</code> if the entity is
     *         <code>null</code> or has an unknown type
     */

    public static CompletionQuery createFrom(ScheduleEntity entity) {
        // instanceof is false for null, so a null entity reaches the final branch and gives null.
        if (entity instanceof ProcessEntity) {
            return new GpromsModelQuery((ProcessEntity) entity);

        } else if (entity instanceof TaskEntity) {
            return new GpromsTaskQuery((TaskEntity) entity, entity.getProject());

        } else {
            return null;
        }
    }

    /**
     * Utility function to create an appropriate completion query for a value
     * table origin.
     * 
     * @param origin the origin to create the query from, or <code>null</code>
     *            to use the flowsheet itself
     * @param fs the flowsheet
     * @return the completion query, or <code>null</code> if none could be
     *         created
     */

    public static CompletionQuery createFrom(ValueTableOrigin origin, Flowsheet fs) {
        if (origin == null) {
            // A null origin stands for the flowsheet itself. The cast throws ClassCastException if
            // the flowsheet is not a BaseModelEntity.
            return new GpromsModelQuery((BaseModelEntity) fs);
        } else if (origin instanceof UnitConnection) {
            return createFromUnitConnection((UnitConnection) origin, fs);
        } else if (origin instanceof UnitElement) {
            return createFromUnitElement((UnitElement) origin);
        } else {
            return null;
        }
    }

    private static CompletionQuery createFromUnitConnection(final UnitConnection conn,
            final Flowsheet fs) {

        final ConnectionTypeEntity cte = conn.getCType(fs);
        // A connection whose type cannot be resolved in fs gives no query.
        if (cte == null) {
            return null;
        }
        return new GpromsModelQuery(cte, cte.getProject());
    }

    private static CompletionQuery createFromUnitElement(UnitElement elem) {
        // The model type is resolved relative to the owner's project, and a model that cannot be
        // resolved gives null.
        final ModelReference ref = ModelReference.createInstance(elem.getOwner().getProject(),
                elem.getModelType());
        final ModelEntity model = ref.resolveModel();

        if (model == null) {
            return null;
        } else {
            return new GpromsModelQuery(model);
        }
    }
}
