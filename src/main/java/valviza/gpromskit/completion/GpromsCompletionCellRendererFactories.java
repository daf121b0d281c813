/*
 * Binds each symbol category to a supplier that builds a GpromsCompletionCellRenderer with a text
 * colour and an icon resource name, and registers every supplier with
 * CompletionCellRendererFactory. registerFactories must run before getIconForModelSymbolCategory,
 * which asks the registry for a renderer only to read its icon. Every supplier call constructs a
 * new renderer, which loads its icon through ImageCache.
 */
package valviza.gpromskit.completion;

import com.google.common.base.Supplier;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

import valviza.commonkit.completion.CompletionCellRendererFactory;
import valviza.commonkit.completion.SymbolCategory;

/**
 * Registers factories for the renderers of the completion list.
 */
public class GpromsCompletionCellRendererFactories {

	/**
	 * Parameters, distribution domains, units, ports, variables, streams, selectors and selector
	 * values all use black text, each with its own icon resource.
	 */
	private static class ParameterFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionParameterIcon");
		}
	}

	private static class DistributionDomainFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionDistributionDomainIcon");
		}
	}

	private static class UnitFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionUnitIcon");
		}
	}

	private static class PortFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionPortIcon");
		}
	}

	private static class VariableFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionVariableIcon");
		}
	}

	private static class StreamFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionStreamIcon");
		}
	}

	private static class SelectorFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionSelectorIcon");
		}
	}

	private static class SelectorValueFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionSelectorValueIcon");
		}
	}

	/**
	 * Keywords, distributions and primitive types share the same dark-blue text and keyword icon,
	 * so their rows look the same.
	 */
	private static class KeywordFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.BLUE.darker(), "completionKeywordIcon");
		}
	}

	/**
	 * Initialisation procedures keep black text with their own icon.
	 */
	private static class InitialisationProcedureFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.black, "completionInitialisationProcedureIcon");
		}
	}

	/**
	 * Functions use the dark-blue text of keywords but a separate function icon.
	 */
	private static class FunctionFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.blue.darker(), "completionFunctionIcon");
		}
	}

	/**
	 * Grains pair the keyword icon with black text, so they differ from keyword rows only in
	 * colour.
	 */
	private static class GrainFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.BLACK, "completionKeywordIcon");
		}
	}

	private static class DistributionFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.blue.darker(), "completionKeywordIcon");
		}
	}

	private static class PrimitiveTypeFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.blue.darker(), "completionKeywordIcon");
		}
	}

	/**
	 * Model, connection, variable and stream types load icon resources named in a different
	 * pattern from the completion icons.
	 */
	private static class ModelTypeFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.BLACK, "model.Icon");
		}
	}

	private static class ConnectionTypeFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.BLACK, "connectionType.Icon");
		}
	}

	private static class VariableTypeFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.BLACK, "variableType.Icon");
		}
	}

	private static class StreamTypeFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.BLACK, "streamType.Icon");
		}
	}

	/**
	 * Task variable types render exactly like grains.
	 */
	private static class TaskVariableTypeFactory implements Supplier<ListCellRenderer> {
		@Override
		public ListCellRenderer get() {
			return new GpromsCompletionCellRenderer(Color.BLACK, "completionKeywordIcon");
		}
	}


	/**
	 * Registers nineteen categories, one supplier each. A category left out here has no supplier
	 * from this class.
	 */
	public static void registerFactories() {
		CompletionCellRendererFactory.register(SymbolCategory.PARAMETER, new ParameterFactory());
		CompletionCellRendererFactory.register(SymbolCategory.DISTRIBUTION_DOMAIN, new DistributionDomainFactory());
		CompletionCellRendererFactory.register(SymbolCategory.UNIT, new UnitFactory());
		CompletionCellRendererFactory.register(SymbolCategory.PORT, new PortFactory());
		CompletionCellRendererFactory.register(SymbolCategory.VARIABLE, new VariableFactory());
		CompletionCellRendererFactory.register(SymbolCategory.STREAM, new StreamFactory());
		CompletionCellRendererFactory.register(SymbolCategory.SELECTOR, new SelectorFactory());
		CompletionCellRendererFactory.register(SymbolCategory.SELECTOR_VALUE, new SelectorValueFactory());
		CompletionCellRendererFactory.register(SymbolCategory.KEYWORD, new KeywordFactory());
		CompletionCellRendererFactory.register(SymbolCategory.INITIALISATION_PROCEDURE, new InitialisationProcedureFactory());
		CompletionCellRendererFactory.register(SymbolCategory.FUNCTION, new FunctionFactory());
		CompletionCellRendererFactory.register(SymbolCategory.GRAIN, new GrainFactory());
		CompletionCellRendererFactory.register(SymbolCategory.DISTRIBUTION, new DistributionFactory());
		CompletionCellRendererFactory.register(SymbolCategory.PRIMITIVE_TYPE, new PrimitiveTypeFactory());
		CompletionCellRendererFactory.register(SymbolCategory.MODEL_TYPE, new ModelTypeFactory());
		CompletionCellRendererFactory.register(SymbolCategory.CONNECTION_TYPE, new ConnectionTypeFactory());
		CompletionCellRendererFactory.register(SymbolCategory.VARIABLE_TYPE, new VariableTypeFactory());
		CompletionCellRendererFactory.register(SymbolCategory.STREAM_TYPE, new StreamTypeFactory());
		CompletionCellRendererFactory.register(SymbolCategory.TASK_VARIABLE_TYPE, new TaskVariableTypeFactory());
	}


	/**
	 * Creates and returns an icon appropriate to the given SymbolCategory.
	 */
	public static Icon getIconForModelSymbolCategory(final SymbolCategory cat) {
		// Constructs a whole renderer just to read its icon. The cast holds for every category
		// registered above; a category registered elsewhere with another renderer type would throw
		// ClassCastException.
		ListCellRenderer renderer = CompletionCellRendererFactory.createFrom(cat);
		return ((GpromsCompletionCellRenderer) renderer).getIcon();
	}
}
