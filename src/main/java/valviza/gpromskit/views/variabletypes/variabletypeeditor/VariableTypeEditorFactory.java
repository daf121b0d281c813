package valviza.gpromskit.views.variabletypes.variabletypeeditor;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import valviza.commonkit.models.Group;
import valviza.commonkit.models.metrology.SymbolAndNameUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomChoiceComparator;
import valviza.commonkit.models.metrology.UomToUomChoiceFunction;
import valviza.metrology.core.Metrology;
import valviza.util.CollectionUtilities;
import valviza.util.ServiceLocator;

/**
 * Creates configured {@link VariableTypeEditorController} instances.
 */
public class VariableTypeEditorFactory {

	/**
	 * Creates a variable type editor.
	 *
	 * @param managedVariableTypes Variable type group handed to the editor model.
	 * @param viewParent           Parent {@link Component} to use for view, may be {@code null}.
	 * @return Newly created {@link VariableTypeEditorController} instance.
	 */
	public Editor<EditedVariableType> create(final Group managedVariableTypes,
													 final Component viewParent) {

		// One formatter serves both the sort comparator and the combo renderer, so the list order
		// follows the text the user sees.
		final Metrology metrology = ServiceLocator.get(Metrology.class);
		final SymbolAndNameUomFormatter uomFormatter = new SymbolAndNameUomFormatter(metrology, true);
		// TODO - Filter out units that are not related to managed graphs.
		final List<UomChoice> managedUomOptions
			= CollectionUtilities.transform(Lists.newArrayList(metrology.getUnitsOfMeasurement()),
											(Function) new UomToUomChoiceFunction(),
											new UomChoiceComparator(uomFormatter));

		// The sorted options are handed to the model, which returns them in display order.
		final VariableTypeEditorModel model = new DefaultVariableTypeEditorModel(managedVariableTypes, managedUomOptions);
		final VariableTypeEditorView view = new SwingVariableTypeEditorView(viewParent, uomFormatter);

		final VariableTypeEditorController controller
			= new VariableTypeEditorController(model, view);

		// The returned editor already has its listener and a filled view; editNew and editExisting
		// reset the model and update the view again.
		controller.installViewListenerAndUpdateView();

		return controller;
	}
}
