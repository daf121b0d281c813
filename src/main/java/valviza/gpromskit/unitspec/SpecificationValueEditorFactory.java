/*
 * Chooses and constructs the value editor for one public model attribute. A selector takes
 * precedence, then an initialisation procedure; each gives a combo editor, or an error combo
 * editor showing a message when the type is not defined. Otherwise the attribute path's parameter
 * type is resolved through the completion query. Ordered sets choose among distributed, plain,
 * single-selection and multiple-selection editors, based on distributed mode and the ref's ordered
 * set type. Any case left unchosen falls back to a distributed or scalar editor.
 */
package valviza.gpromskit.unitspec;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.types.OrderedSetType;
import valviza.gpromskit.util.PathUtilities;

public final class SpecificationValueEditorFactory {
    
    private SpecificationValueEditorFactory() {
    }
    
    public static SpecificationValueEditor createFrom(UnitSpecContext context,
            MultiUnitPMASpecification spec,
            PMARef ref, PublicModelAttribute pma, String tooltip) {
        SpecificationValueEditor result = null;
        if (pma.getSelector() != null) {
            final SelectorType type = context.ums.getSelectorType(pma.getSelector());
            if (type == null) {
                result = createErrorComboEditor(pma.getSelector(), "Selector");
            } else {
                final ComboBoxModel model =
                    new PMAValueWithLabelComboModel(type);
               result = new ComboValueEditor(context, pma, spec, model, tooltip);
            }
        }
        else if (pma.getInitialisationProcedure() != null) {
            final InitialisationProcedureType type = context.ums.getInitialisationProcedure();
            if (type == null) {
                // Reports the attribute id, because the procedure type is fetched from the
                // specification as a whole rather than by name.
                result = createErrorComboEditor(pma.getID(),
                        "InitialisationProcedure");
            } else {
                final ComboBoxModel model = new PMAValueWithLabelComboModel(type);
                result = new ComboValueEditor(context, pma, spec, model, tooltip);
            }
        } else {
            final PMAType pmaType = getPMAType(pma.getID(),
                    context.completionQuery);
            if (pmaType == PMAType.ORDERED_SET) {
                // could be distributed, combo multiple and such.
                if (spec.getValue().allowsDistributedMode()) {
                    // In distributed mode, a ref with no ordered set type gets the plain
                    // distributed editor instead of the ordered-set one.
                    if (ref.getOrderedSetType() == null) {
                        result = new DistributedValueEditor(context, spec, pma, tooltip);
                    } else {
                        result = new OrderedSetDistributedValueEditor(context, spec, pma, tooltip,
                                ref.getOrderedSetType(), ref.getSourceOrderedSet());
                    }
                } else {
                    // An ordered set type other than the three handled here leaves result null,
                    // and the fallback below then applies.
                    if (ref.getOrderedSetType() == null) {
                        result = new OrderedSetValueEditor(context, spec, pma, tooltip);
                    } else if (ref.getOrderedSetType() == OrderedSetType.SELECTION_SINGLE) {
                        result = new OrderedSetComboValueEditor(context, pma,
                                spec, new DefaultComboBoxModel<>(), tooltip,
                                ref.getSourceOrderedSet());
                    } else if (ref.getOrderedSetType() == OrderedSetType.SELECTION_MULTIPLE) {
                        result = new OrderedSetMultipleValueEditor(context, spec, pma,
                                tooltip, ref.getSourceOrderedSet());
                    }
                }
            }
            // Reached for every non-ordered-set type and for ordered-set cases the branches above
            // left unset.
            if (result == null) {
                if (spec.getValue().allowsDistributedMode()) {
                    result = new DistributedValueEditor(context, spec, pma, tooltip);
                } else {
                    // The flag is true for ordered-set and foreign-object types and false for
                    // OTHER.
                    result = new ScalarValueEditor(context, spec, pma, (pmaType != PMAType.OTHER), tooltip);
                }
            }
        }
        return result;
    }
    
    private static SpecificationValueEditor
                  createErrorComboEditor(String id, String name) {
        // For example, name "Selector" and id "X" give an HTML message with the kind in italics
        // and the id in bold, followed by "is unspecified".
        final String msg = "<html><font color=\"#e00000\"><i>" + name + "</i> <b>"
                         + id + "</b> is unspecified</font></html>";
        return new ErrorComboEditor(msg);
    }

    private enum PMAType {
        ORDERED_SET,
        FOREIGN_OBJECT,
        OTHER;
    }

    private static PMAType getPMAType(String path, GpromsModelQuery query) {
        // Any other resolved type, including null, is reported as OTHER.
        final TypeSymbols.ParameterType type = PathUtilities.resolveParameterType(query, path);
        if (type == TypeSymbols.ParameterType.ORDERED_SET) {
            return PMAType.ORDERED_SET;
        } else if (type == TypeSymbols.ParameterType.FOREIGN_OBJECT) {
            return PMAType.FOREIGN_OBJECT;
        }
        return PMAType.OTHER;
    }
    
}
