/*
 * Builds ValidationError objects for three kinds of model problem: an unknown element reference,
 * an invalid element reference and a cyclic parameter dependency. Each static method sets the
 * message and kind, attaches a fresh ValidationData, then stores the payload for that kind through
 * the matching setter, so the kind and the payload agree.
 */
package valviza.gpromskit.models.validation;

import valviza.gPROMS.IModelElement;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData;
import valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData;
import valviza.gPROMS.IValidationServicePackage.ValidationData;
import valviza.gPROMS.IValidationServicePackage.ValidationError;
import valviza.gPROMS.IValidationServicePackage.ValidationErrorKind;

public class ValidationErrorFactory {
    public static ValidationError CreateUnknownElementReferenceError(IModelElement element,
                                                                     String      msg )
    {
        ValidationError e = new ValidationError();
        e.m_Message = msg;
        e.m_Kind    = ValidationErrorKind.VEK_UNKNOWN_ELEMENT_REFERENCE;
        e.m_Data    = new ValidationData();

        // The unknown-reference case uses InvalidElementReferenceData as its payload too; only the
        // kind and the setter called on ValidationData tell the two reference errors apart.
        e.m_Data.UnknownElementReference( new InvalidElementReferenceData( element ) );

        return e;
    }
    public static ValidationError CreateInvalidElementReferenceError(IModelElement element,
                                                                     String        msg )
    {
        ValidationError e = new ValidationError();
        e.m_Message = msg;
        e.m_Kind    = ValidationErrorKind.VEK_INVALID_ELEMENT_REFERENCE;
        e.m_Data    = new ValidationData();

        e.m_Data.InvalidElementReference( new InvalidElementReferenceData( element ) );

        return e;
    }

    public static ValidationError CreateCyclicParameterDependencyError(IModelParameter[] cycle,
                                                                       String           msg )
    {
        ValidationError e = new ValidationError();
        e.m_Message = msg;
        e.m_Kind    = ValidationErrorKind.VEK_CYCLIC_PARAMETER_DEPENDENCY;
        e.m_Data    = new ValidationData();

        // No null or length check is made on the cycle array here.
        e.m_Data.CyclicParameterDependency( new CyclicParameterDependencyData( cycle ) );

        return e;
    }
}
