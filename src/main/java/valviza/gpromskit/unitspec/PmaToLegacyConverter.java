/*
 * Rewrites one PMA element of a DOM document into the legacy unit form, working only on numeric
 * PMAs. It reads the PMA's ID, then takes the unit choice written on the PMA (from a UomRef or
 * Units child) and the reference unit resolved through the attribute query. Both units must exist
 * in the metrology and be compatible. A UomRef is then replaced by a Units tag holding the
 * reference unit's symbol. Unless the chosen converter is the identity, the DefaultValue and the
 * min/max/sum bounds of the constraint tags are evaluated and rewritten through it. Every failure
 * becomes a UomExportToLegacyException carrying the model's name.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Atomics;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valviza.commonkit.models.metrology.ProblemMessageUomFormatter;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomChoiceCompatibilityChecker;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UomName;
import valviza.metrology.core.UomNameImpl;
import valviza.path.ScalarPath;
import valviza.util.ProblemException;
import valviza.util.Timeout;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.XMLUtilities;

class PmaToLegacyConverter
{
	/** Names of the constraint tags for numeric variables. */
	@SuppressWarnings({"SpellCheckingInspection"})
	private static final String[] CONSTRAINT_TAGS_TO_CONVERT = {"Constraint",
		"NumericConstraint",
		"SumConstraint"};

	/**
	 * Supplies the model name for exception messages and the propagation graph used to build the
	 * reference evaluator.
	 */
	private final ModelEntity m_ModelEntity;
	private final PublicModelAttributeQuery m_PmaQuery;
	private final ExpressionFactory m_ExpressionFactory;
	/**
	 * Created lazily on the event dispatch thread at the first evaluation, then reused for every
	 * later value, across PMAs as well.
	 */
	private ReferenceEvaluator m_ReferenceEvaluator;
	private final Metrology m_Metrology;

	/**
	 * ID of the PMA being converted. It is overwritten at the start of each convert call and read
	 * by every error message built afterwards.
	 */
	private String m_PmaId;


	/**
	 * All four collaborators are required; Preconditions.checkNotNull throws NullPointerException
	 * for a null argument.
	 */
	public PmaToLegacyConverter(ModelEntity modelEntity,
				    PublicModelAttributeQuery pmaQuery,
				    ExpressionFactory expressionFactory,
				    Metrology metrology)
	{
		m_ModelEntity = Preconditions.checkNotNull(modelEntity);
		m_PmaQuery = Preconditions.checkNotNull(pmaQuery);
		m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
		m_Metrology = Preconditions.checkNotNull(metrology);
	}

	/**
	 * @exception	UomExportToLegacyException
	 */
	public void convert(Element pma, Document doc)
	{
		// The ID is read first because isNumeric and all later error messages depend on it.
		m_PmaId = getPmaId(pma);
		// Non-numeric PMAs are left exactly as they are.
		if (!isNumeric())
			return;

		// Runs before getUomChoice, which reads only the first UomRef or Units child, so
		// duplicates fail here instead of being silently ignored.
		checkMaxOneUnitsAndMaxOneUomRefTag(pma);

		UomChoice pmaUom = getUomChoice(pma);
		checkPmaUomExists(pmaUom);
		UomChoice referenceUom = resolveReferenceUomChoice();
		checkReferenceUomExists(referenceUom);

		checkCompatible(pmaUom, referenceUom);

		// When a UomRef is present it took precedence in getUomChoice. Any Units sibling is
		// dropped so that the Units tag built from the reference unit ends up the only one.
		if (isUomRefPresent(pma))
		{
			removeUnitsTagIfPresent(pma);
			SymbolOnlyUomFormatter formatter =
				new SymbolOnlyUomFormatter(m_Metrology, false);
			String symbol = formatter.resolveAndFormat(referenceUom);
			replaceUomRefWithUnits(doc, pma, symbol);
		}

		// Delta variable types ask the factory to ignore unit offsets. A PMA without a variable
		// type keeps offsets.
		ConstraintConverter converter = getUomConverter(pmaUom, referenceUom);
		// With an identity converter the default and constraint texts stay as written and are
		// never evaluated.
		if (!(converter instanceof IdentityConstraintConverter))
			evaluateAndConvert(pma, converter);
	}

	/**
	 * Convenience method that throws {@link UomExportToLegacyException} if the PMA is not found in the {@code
	 * PublicModelAttributeQuery}.
	 *
	 * @exception	UomExportToLegacyException
	 */
	private boolean isNumeric()
	{
		try
		{
			// A PMA ID unknown to the query is reported with the path carried by the lookup
			// exception.
			return m_PmaQuery.isNumeric(m_PmaId);
		}
		catch (ModelSymbolNotFoundException e)
		{
			throw createException(String.format(UomExportToLegacyProblemMessage.SYMBOL_INVALID.message,
							    m_PmaId,
							    e.getPath()),
					      e);
		}
	}

	private String getPmaId(Element pma)
	{
		// getElementsByTagName searches all descendants in document order, so a nested ID element
		// also counts, and only the first match is used.
		NodeList idNodes = pma.getElementsByTagName("ID");
		if (idNodes.getLength() == 0)
			throw createException(UomExportToLegacyProblemMessage.ONE_OR_MORE_PMAS_WITHOUT_ID.message);

		return idNodes.item(0).getTextContent();
	}

	private UomExportToLegacyException createException(String message)
	{
		return createException(message, null);
	}

	private UomExportToLegacyException createException(String message, Throwable cause)
	{
		return new UomExportToLegacyException(m_ModelEntity.getName(), message, cause);
	}

	private void checkPmaUomExists(UomChoice uom)
	{
		if (!isExistingUom(uom))
		{
			throw createException(
				String.format(UomExportToLegacyProblemMessage.PMA_UOM_NOT_FOUND.message,
					      m_PmaId,
					      uom.getUomName().asString()));
		}
	}

	private boolean isExistingUom(UomChoice uom)
	{
		// Symbol-based and no-unit choices count as existing; only named units are checked against
		// the metrology.
		return !uom.isUomName() || m_Metrology.contains(uom.getUomName());
	}

	private void checkReferenceUomExists(UomChoice uom)
	{
		if (!isExistingUom(uom))
		{
			throw createException(
				String.format(UomExportToLegacyProblemMessage.REFERENCE_UOM_NOT_FOUND.message,
						m_PmaId,
						uom.getUomName().asString()));
		}
	}

	private void checkCompatible(UomChoice pmaUom, UomChoice referenceUom)
	{
		UomChoiceCompatibilityChecker compatibilityChecker = new UomChoiceCompatibilityChecker(m_Metrology);
		if (!compatibilityChecker.areCompatible(pmaUom, referenceUom))
		{
			ProblemMessageUomFormatter uomFormatter = new ProblemMessageUomFormatter(m_Metrology);
			throw createException(String.format(UomExportToLegacyProblemMessage.INCOMPATIBLE_UOMS.message,
							    m_PmaId,
							    uomFormatter.resolveAndFormat(pmaUom),
							    uomFormatter.resolveAndFormat(referenceUom)));
		}
	}

	/** Do not allow more than one occurrence of a {@code <UomRef>} tag or of a {@code <Units>} tag. */
	private void checkMaxOneUnitsAndMaxOneUomRefTag(Element pma)
	{
		List<Element> uomRefNodes = XMLUtilities.getChildrenByTag(pma, "UomRef");
		if (uomRefNodes.size() > 1)
			throw createException(createMultipleTagOccurrencesMsg("UomRef"));

		List<Element> unitsNodes = XMLUtilities.getChildrenByTag(pma, "Units");
		if (unitsNodes.size() > 1)
			throw createException(createMultipleTagOccurrencesMsg("Units"));
	}

	private String createMultipleTagOccurrencesMsg(String tag)
	{
		return String.format(UomExportToLegacyProblemMessage.MULTIPLE_TAG_OCCURRENCES.message,
				     m_PmaId,
				     tag);
	}

	/** Returns the {@code UomChoice} specified on the PMA (using a {@code <Units>} or a {@code <UomRef>} tag). */
	private static UomChoice getUomChoice(Element pma)
	{
		List<Element> uomRefNodes = XMLUtilities.getChildrenByTag(pma, "UomRef");
		if (!uomRefNodes.isEmpty())
		{
			// The unit name comes from the first UomRef's name attribute.
			UomName uomName = UomNameImpl.create(uomRefNodes.get(0).getAttribute("name"));
			return new UomChoice(uomName);
		}

		List<Element> unitsNodes = XMLUtilities.getChildrenByTag(pma, "Units");
		if (!unitsNodes.isEmpty())
			return UomChoice.createFromSymbol(unitsNodes.get(0).getTextContent());

		// With neither tag the PMA carries no unit.
		return UomChoice.createNoUom();
	}

	/**
	 * @exception	UomExportToLegacyException
	 */
	private UomChoice resolveReferenceUomChoice()
	{
		PmaReferenceUomResolver referenceUomResolver = new PmaReferenceUomResolver(m_PmaQuery);
		try
		{
			return referenceUomResolver.resolve(m_PmaId);
		}
		catch (VariableTypeNotFoundException e)
		{
			throw createException(String.format(UomExportToLegacyProblemMessage.VARIABLE_TYPE_NOT_FOUND.message,
							    m_PmaId,
							    e.getVariableTypeName()),
					      e);
		}
	}

	private ConstraintConverter getUomConverter(UomChoice pmaUom, UomChoice referenceUom)
	{
		VariableTypeEntity variableType = m_PmaQuery.getVariableType(m_PmaId);
		// Without a variable type the offset is kept, meaning ignoreOffset is false.
		boolean ignoreOffset = (variableType == null) ? false : variableType.isDelta();

		ConstraintConverterFactory factory = new ConstraintConverterFactory(m_ExpressionFactory,
										    m_Metrology);
		return factory.create(pmaUom,
				      referenceUom,
				      ignoreOffset);
	}

	private static boolean isUomRefPresent(Element pma)
	{
		List<Element> uomRefNodes = XMLUtilities.getChildrenByTag(pma, "UomRef");
		return !uomRefNodes.isEmpty();
	}

	private static void removeUnitsTagIfPresent(Element pma)
	{
		List<Element> unitsNodes = XMLUtilities.getChildrenByTag(pma, "Units");
		if (!unitsNodes.isEmpty())
			pma.removeChild(unitsNodes.get(0));
	}

	/** Assumes at least one UomRef tag exists on the PMA. */
	private static void replaceUomRefWithUnits(Document doc, Element pma, String symbol)
	{
		// The new Units element takes the exact position of the UomRef, so the child order of the
		// PMA is preserved.
		Element units = doc.createElement("Units");
		units.setTextContent(symbol);
		List<Element> uomRefNodes = XMLUtilities.getChildrenByTag(pma, "UomRef");
		pma.replaceChild(units, uomRefNodes.get(0));
	}

	/**
	 * @exception	UomExportToLegacyException
	 */
	private void evaluateAndConvert(Element pma, ConstraintConverter converter)
	{
		evaluateAndConvertDefault(pma, converter);
		evaluateAndConvertConstraints(pma, converter);
	}

	/**
	 * @exception	UomExportToLegacyException
	 */
	private void evaluateAndConvertDefault(Element pmaNode, ConstraintConverter converter)
	{
		// Only checked when assertions are enabled.
		assert pmaNode.getLocalName().equals("PMA");

		NodeList defaultValueElements = pmaNode.getElementsByTagName("DefaultValue");
		if (defaultValueElements.getLength() == 0)
			return;

		// Two or more DefaultValue descendants are rejected rather than converting just one.
		if (defaultValueElements.getLength() > 1)
			throw createException(createMultipleTagOccurrencesMsg("DefaultValue"));

		Node childNode = defaultValueElements.item(0);
		String value = childNode.getTextContent();
		// The text is replaced in place with the converted, formatted value.
		childNode.setTextContent(convert(value, converter));
	}

	/**
	 * @exception	UomExportToLegacyException
	 */
	private String convert(String value, final ConstraintConverter converter)
	{
		// The ID is copied for use inside the anonymous Runnable. The result holder lets the event
		// thread pass its value back to the caller.
		final AtomicReference<String> pmaId = Atomics.newReference(m_PmaId);
		final AtomicReference<String> result = Atomics.newReference();

		// Evaluation runs on the Swing event dispatch thread while the calling thread waits for it
		// to finish, which getReferenceEvaluator's thread assertion relies on.
		PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The text is parsed and evaluated with model references resolved, and the
					// converter is applied.
					Constraints.EvaluatedNumericExpression evaluated =
						Constraints.evaluate(value,
								     m_ExpressionFactory,
								     getReferenceEvaluator(),
								     converter);

					// Stored as a formatted string for convert to return after the wait.
					result.set(evaluated.getValue().formatAsString());
				}
				catch (ProblemException px)
				{
					// Evaluation problems are rewrapped with the PMA ID and the problem's own
					// message.
					throw createException(
						String.format(UomExportToLegacyProblemMessage.CUSTOM_PMA_PROBLEM.message,
								pmaId,
								px.getProblem().getMessage()),
						px);
				}
			}
		});

		return result.get();
	}

	@VisibleForTesting
	protected ReferenceEvaluator getReferenceEvaluator()
	{
		// Must run on the event dispatch thread, which convert guarantees by running evaluation
		// there.
		assert (SwingUtilities.isEventDispatchThread());

		if (m_ReferenceEvaluator == null)
		{
			// Built from the empty scalar path with a three-second timeout.
			m_ReferenceEvaluator =
				m_ModelEntity.getPropagationGraph().newReferenceEvaluator(ScalarPath.EMPTY,
											  Timeout.seconds(3));
		}

		return m_ReferenceEvaluator;
	}

	/**
	 * @exception	UomExportToLegacyException
	 */
	private void evaluateAndConvertConstraints(Element pma, ConstraintConverter converter)
	{
		// Each tag is handled independently, in the array's order. A missing tag is skipped, and a
		// tag occurring twice aborts the conversion.
		for (String constraintTag : CONSTRAINT_TAGS_TO_CONVERT)
			evaluateAndConvertConstraint(pma, converter, constraintTag);
	}

	/**
	 * @exception	UomExportToLegacyException
	 */
	private void evaluateAndConvertConstraint(Element pmaNode,
						  final ConstraintConverter converter,
						  String constraintTag)
	{
		assert pmaNode.getLocalName().equals("PMA");

		NodeList constraintElements = pmaNode.getElementsByTagName(constraintTag);
		if (constraintElements.getLength() == 0)
			return;

		if (constraintElements.getLength() > 1)
			throw createException(createMultipleTagOccurrencesMsg(constraintTag));

		Node childNode = constraintElements.item(0);
		NamedNodeMap attributes = childNode.getAttributes();

		// Only these bound attributes are rewritten; any other attribute of the constraint keeps
		// its value.
		Set<String> boundAttributes = Sets.newHashSet("min", "max", "sum");

		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);

			if (boundAttributes.contains(attribute.getLocalName()))
			{
				String value = attribute.getNodeValue();
				if (value != null)
					attribute.setTextContent(convert(value, converter));
			}
		}
	}
}
