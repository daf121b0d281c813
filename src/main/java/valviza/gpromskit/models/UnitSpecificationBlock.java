package valviza.gpromskit.models;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.primitives.Doubles;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.commonkit.models.metrology.exceptions.CannotConvertToReferenceUomException;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.GenericPath;
import valviza.expression.GenericPathElement;
import valviza.expression.ScalarNumericValue;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.GpromsParser;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.TypeSymbols;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.unitspec.PmaReferenceUomResolver;
import valviza.gpromskit.unitspec.PmaReferenceValueCalculator;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.ScalarPMAValue;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.unitspec.gen.TextBlock;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.gpromskit.util.IndexExpander;
import valviza.gpromskit.util.PathUtilities;
import valviza.metrology.core.Metrology;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.Timeout;

/**
 * Utility class that provides valid unit specification sections.
 * 
 */
public class UnitSpecificationBlock {
	private final Project m_Project;
	private final BaseModelEntity m_Entity;

	// UnitElement supplied at object creation time
	private final UnitElement m_Unit;

	// Unit references are expanded according to the supplied UnitElement
	private final Map<Section, List<PmaItem>> m_Settings = Maps.newHashMap();
	private final Map<Section, List<String>> m_TextBlocks = Maps.newHashMap();
	private final List<UnitSpecificationBlock> m_SubUnitSpecs = Lists.newArrayList();
	private IndexExpander m_IndexExpander;
	// The MODEL referred to by the UnitElement.
	private final ModelEntity m_UnitModel;
	private final Metrology m_Metrology;

	// Maps the numeric section type to the section the PMA is placed in
	private static final ImmutableMap<Integer, Section> SECTIONTYPE_TO_SECTION = new ImmutableMap.Builder<Integer, Section>()
			.put(Section.SET_TYPE, Section.SET).put(Section.ASSIGN_TYPE, Section.ASSIGN).put(Section.PRESET_TYPE, Section.PRESET)
			.put(Section.INITIAL_TYPE, Section.INITIAL).put(Section.INITIALSELECTOR_TYPE, Section.INITIALSELECTOR)
			.put(Section.INITIALISATION_PROCEDURE_TYPE, Section.INITIALISATION_PROCEDURE).build();

	/**
	 * Constructor.
	 * 
	 * @param project
	 *            must not be <code>null</code>
	 * @param entity
	 *            must not be <code>null</code>
	 * @param unit
	 *            must not be <code>null</code>
	 * @param timeout
	 *            can be <code>null<code>.
	 * @param ipOnly
	 *            if <code>true</code> only the values of {@link Section#INITIALISATION_PROCEDURE} are read.
	 */
	public UnitSpecificationBlock(Project project, BaseModelEntity entity, UnitElement unit, Timeout timeout,
			boolean ipOnly) {
		// The top-level entity's name seeds the set of seen models, so a unit whose model type
		// equals that name is cut off at once.
		this(newSetOfSeenModels(entity), project, entity, unit, timeout, ipOnly);
	}

	/**
	 * The set is case-insensitive, so "Tank" and "TANK" count as the same model.
	 */
	private static Set<String> newSetOfSeenModels(BaseModelEntity entity) {
		Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		if (entity instanceof ModelEntity) {
			// The top-level basemodel is also a model. Add the name to the set to prevent deep recursion as well
			set.add(entity.getName());
		}
		return set;
	}

	/**
	 * Builds one block per unit and recurses into the sub units of the unit's model. Each branch
	 * works on its own copy of the seen-model set. A model may therefore repeat in sibling
	 * branches, but never twice along one chain of ancestors.
	 */
	private UnitSpecificationBlock(Set<String> models, Project project, BaseModelEntity entity, UnitElement unit,
			Timeout timeout, boolean ipOnly) {
		m_Project = project;
		m_Entity = entity;
		m_Unit = unit;
		m_IndexExpander = new IndexExpander(project, unit, timeout);

		m_UnitModel = unit.resolveModel(m_Project);
		m_Metrology = ServiceLocator.get(Metrology.class);

		// Prevent infinite recursion (avoid deep models)
		// Make copy because we might need the list in the parent model again further down the
		// processing
		models = createCaseInsensitiveCopyOf(models);
		// A repeated model type returns early. The block keeps no settings, text blocks or
		// children, so isEmpty() is true for it.
		if (!models.add(unit.getModelType())) {
			return;
		}

		// With no resolvable model, neither settings nor children are built.
		if (m_UnitModel != null) {
			ReadOnlyUms ums = m_UnitModel.getUnitMetaSpecification();
			if (ums.getState() == ReadOnlyUms.State.OK) {
				// Unit specification is copied. Otherwise, the units that use the same model may share the same unit
				// specification!
				UnitSpecification spec = m_Unit.getCopyOfValidatedSpecification(m_Project);
				// A missing specification only leaves this unit's settings empty. Sub units are
				// still visited below.
				if (spec != null) {
					if (ipOnly) {
						initIP(ums, spec);
					} else {
						init(ums, spec);
					}
				}
			}

			for (UnitElement subUnit : m_UnitModel.getUnits()) {
				m_SubUnitSpecs.add(new UnitSpecificationBlock(models, m_Project, m_Entity, subUnit, timeout, ipOnly));
			}
		}
	}

	/**
	 * @param models
	 * @return a case insensitive TreeSet with all models
	 */
	private static Set<String> createCaseInsensitiveCopyOf(Set<String> models) {
		TreeSet<String> copy = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		copy.addAll(models);
		return copy;
	}

	public UnitElement getUnit() {
		return m_Unit;
	}

	/**
	 * Returns a new array on each call.
	 */
	public UnitSpecificationBlock[] getChildren() {
		return m_SubUnitSpecs.toArray(new UnitSpecificationBlock[m_SubUnitSpecs.size()]);
	}

	public boolean isEmpty() {
		if (!m_Settings.isEmpty() || !m_TextBlocks.isEmpty()) {
			return false;
		}
		for (UnitSpecificationBlock subUnit : m_SubUnitSpecs) {
			if (!subUnit.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public boolean isEmpty(Section section) {
		if (!getSettings(section, false).isEmpty() || getTextBlocks(section).length > 0) {
			return false;
		}
		for (UnitSpecificationBlock subUnit : m_SubUnitSpecs) {
			if (!subUnit.isEmpty(section)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes out the given section of this unit and its sub units.
	 * 
	 * @param section
	 *            the section to use (see valid symbolic Section constants). Must not be <code>null</code>.
	 * @param indent
	 *            the indentation level (measured in 4-space blocks).
	 * @param buffer
	 *            the buffer to write to. Must not be <code>null</code>.
	 */
	public void getSectionText(Section section, int indent, StringBuilder buffer) {
		// EQUATION and INITIAL are written with "=". Every other section uses ":=".
		String operator;
		if (section == Section.EQUATION || section == Section.INITIAL) {
			operator = "=";
		} else {
			operator = ":=";
		}
		buildValueBlock(buffer, indent, 0, operator, section);
	}

	/**
	 * Get the settings list for the given Section type.
	 * 
	 * @param sectionType
	 * @param modify
	 * @return a settings list for the given sectionType. The list is immutable if {@code modify} is {@code false}.
	 */
	private List<PmaItem> getSettings(Section sectionType, boolean modify) {
		// A read-only lookup never inserts an entry into m_Settings. Otherwise isEmpty() would see
		// an empty list as a setting and report the block as non-empty.
		List<PmaItem> result = m_Settings.get(sectionType);
		if (result == null) {
			if (modify) {
				result = Lists.newArrayList();
				m_Settings.put(sectionType, result);
			} else {
				result = Collections.emptyList();
			}
		} else if (!modify) {
			result = Collections.unmodifiableList(result);
		}
		return result;
	}

	/**
	 * Get the text blocks for the given Section type.
	 * 
	 * @param section
	 * @return a array of text blocks, indexed to the underlying text block list.
	 */
	private String[] getTextBlocks(Section section) {
		// Returns a copy, so callers cannot change the stored blocks.
		List<String> blocks = m_TextBlocks.get(section);
		if (blocks == null) {
			return new String[0];
		}
		return blocks.toArray(new String[blocks.size()]);
	}

	/**
	 * iteratorIndex offsets the managed iterator names so nested units never reuse an outer loop's
	 * name. For example, a parent with 2 dimensions uses iterators 0 and 1, and its 1-dimensional
	 * child then uses iterator 2.
	 */
	private void buildValueBlock(StringBuilder buffer, int indent, int iteratorIndex, String operator, Section section) {
		// Skips the whole subtree when neither this unit nor any descendant has content for the
		// section.
		if (isEmpty(section)) {
			return;
		}

		List<PmaItem> pmaItems = getSettings(section, false);
		String text[] = getTextBlocks(section);
		String[] multiplicity = m_Unit.getDimensions();
		String iterators[] = new String[multiplicity.length];
		for (int ii = 0; ii != iterators.length; ++ii) {
			iterators[ii] = m_Entity.getNameForManagedIterator(ii + iteratorIndex);
		}
		iteratorIndex += iterators.length;

		// Opens one FOR loop per dimension of the unit, each indented one level deeper.
		for (int ii = 0; ii != multiplicity.length; ++ii) {
			for (int indentIndex = 0; indentIndex != indent; ++indentIndex) {
				buffer.append("    ");
			}
			buffer.append("FOR ");
			buffer.append(iterators[ii]);
			appendFORConnectorText(buffer, multiplicity[ii]);
			buffer.append(" DO\n");
			++indent;
		}

		for (int indentIndex = 0; indentIndex != indent; ++indentIndex) {
			buffer.append("    ");
		}
		buffer.append("WITHIN ");
		buffer.append(m_Unit.getName());

		// Brackets are written only when the unit has dimensions, e.g. "WITHIN u(i, j) DO" for 2
		// dimensions and "WITHIN u DO" for none.
		for (int index = 0; index != multiplicity.length; ++index) {
			if (index == 0) {
				buffer.append('(');
			}

			buffer.append(iterators[index]);
			if (index == multiplicity.length - 1) {
				buffer.append(')');
			} else {
				buffer.append(", ");
			}
		}
		buffer.append(" DO\n");
		++indent;

		PmaItemWriter pmaItemWriter = new PmaItemWriter(buffer);

		for (PmaItem item : pmaItems) {
			for (int indentIndex = 0; indentIndex != indent; ++indentIndex) {
				buffer.append("    ");
			}
			pmaItemWriter.write(item, operator, " ;");
		}

		for (String block : text) {
			for (int indentIndex = 0; indentIndex != indent; ++indentIndex) {
				buffer.append("    ");
			}
			buffer.append(block);
			buffer.append('\n');
		}

		// Sub units are nested inside this unit's WITHIN block and continue the iterator
		// numbering.
		for (UnitSpecificationBlock subUnit : m_SubUnitSpecs) {
			subUnit.buildValueBlock(buffer, indent, iteratorIndex, operator, section);
		}
		--indent;

		for (int indentIndex = 0; indentIndex != indent; ++indentIndex) {
			buffer.append("    ");
		}
		buffer.append("END # WITHIN ");
		buffer.append(m_Unit.getName());
		buffer.append('\n');

		// FOR loops are closed in reverse order of opening.
		for (int ii = multiplicity.length; ii != 0; --ii) {
			--indent;
			for (int indentIndex = 0; indentIndex != indent; ++indentIndex) {
				buffer.append("    ");
			}
			buffer.append("END # ");
			buffer.append(iterators[ii - 1]);
			appendFORConnectorText(buffer, multiplicity[ii - 1]);
			buffer.append('\n');
		}
	}

	/**
	 * Write IN or := for the FOR-DO-END loop.
	 * 
	 * @param buffer
	 * @param domainExpr
	 */
	private void appendFORConnectorText(StringBuilder buffer, String domainExpr) {
		// Ordered-set domains give "FOR i IN domain". Any other domain is treated as a count and
		// gives "FOR i := 1 TO domain".
		if (PathUtilities.isOrderedSet(domainExpr, m_Unit.getOwner(), m_Project)) {
			buffer.append(" IN ");
		} else {
			buffer.append(" := 1 TO ");
		}
		buffer.append(domainExpr);
	}

	/**
	 * Writes only this unit's entry. Sub units are not visited, although isEmpty(ipSection) below
	 * does consider them.
	 */
	public void getInitialisationProcedureText(StringBuilder buffer, int indent) {
		final Section ipSection = Section.INITIALISATION_PROCEDURE;

		if (isEmpty(ipSection)) {
			return;
		}

		List<PmaItem> pmaItems = getSettings(ipSection, false);
		if (pmaItems == null || pmaItems.isEmpty()) {
			return;
		}

		for (int indentIndex = 0; indentIndex != indent; ++indentIndex) {
			buffer.append("    ");
		}
		// Only the first PmaItem is written
		String value = pmaItems.get(0).getValue();
		// Empty values reach this point because placePMA skips the syntax check for
		// INITIALISATION_PROCEDURE.
		if (value.isEmpty()) {
			// If the user does not enter a value for the PMA, it is assumed that
			// the modeller will provide a value for it
			buffer.append("# Ignore ").append(m_Unit.getName());
			buffer.append(" because it has an empty value in Unit Specification\n");
		} else {

			buffer.append(m_Unit.getName());
			buffer.append(" : ").append(value).append(";").append("\n");
		}
	}

	@Override
	public String toString() {
		return toString(0);
	}

	/**
	 * Indents two spaces per level. Text blocks and INITIALISATION_PROCEDURE settings are not
	 * listed.
	 */
	protected String toString(int level) {
		String indent = "";
		for (int ii = 0; ii != level; ++ii) {
			indent += "  ";
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(indent);
		buffer.append(m_Unit.getName());
		buffer.append('\n');

		append(level, buffer, "Sets", getSettings(Section.SET, false));
		append(level, buffer, "Variable assignments", getSettings(Section.ASSIGN, false));
		append(level, buffer, "Variable presets", getSettings(Section.PRESET, false));
		append(level, buffer, "Selectors", getSettings(Section.INITIALSELECTOR, false));
		append(level, buffer, "Initial equations", getSettings(Section.INITIAL, false));
		append(level, buffer, "Equations", getSettings(Section.EQUATION, false));

		for (UnitSpecificationBlock block : m_SubUnitSpecs) {
			buffer.append(block.toString(level + 1));
		}
		return buffer.toString();
	}

	/**
	 * Values are added before text blocks. In buildValueBlock, settings are written before text in
	 * each section.
	 */
	private void init(ReadOnlyUms ums, UnitSpecification spec) {
		addIncludedValues(ums, spec);
		addTextBlocks(ums, spec);
	}

	private void addIncludedValues(ReadOnlyUms ums, UnitSpecification spec) {
		for (UnitSpecification.IncludedValue value : spec.getIncludedValues(ums)) {
			PMAValue pmaValue = value.value;

			if (pmaValue == null) {
				// Skip values that are not set
				continue;
			}

			String pmaId = value.ref.getId();
			// trivial case: scalar value
			if (pmaValue.isScalar()) {
				String expandedPmaId = expandWholeArrayRefs(pmaId);
				PmaItem pmaItem = createPmaItem(expandedPmaId, pmaId, pmaValue);
				placePMA(pmaItem, value.ref.getSection());
			} else
			// distributed value needs to be expanded:
			{
				// Non-scalar values are split into one scalar item per index.
				addDistributedData(value.ref.getSection(), pmaId, pmaValue);
			}
		}
	}

	/**
	 * pmaItemId is the path that gets written, which may be expanded or indexed. pmaId is the
	 * declared attribute id and is used for all model lookups.
	 */
	private PmaItem createPmaItem(String pmaItemId, String pmaId, PMAValue pmaValue) {
		GpromsModelQuery modelQuery = new GpromsModelQuery(m_UnitModel, m_Project);
		PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(modelQuery);
		PMAValue referenceValue = convertToReferenceUom(pmaId, pmaValue, modelQuery, pmaQuery);

		String uomSymbol = null;

		// When the reference value is a non-numeric expression, its unit cannot come from the
		// value, so the attribute's reference unit is used. An unparsable value is not counted as
		// non-numeric and keeps the value's own unit.
		if (isNonNumericExpression(referenceValue.getScalarValue(), modelQuery))
			uomSymbol = deriveReferenceUomSymbol(pmaId, pmaQuery);
		else
			uomSymbol = deriveUomSymbol(pmaValue);

		return new PmaItem(pmaItemId, //
				pmaValue.getScalarValue(), //
				referenceValue.getScalarValue(), //
				uomSymbol);
	}

	private PMAValue convertToReferenceUom(String pmaId, PMAValue pmaValue, GpromsModelQuery modelQuery,
			PublicModelAttributeQuery pmaQuery) {
		PmaReferenceValueCalculator referenceValueCalculator = createReferenceValueCalculator(modelQuery, pmaQuery);

		try {
			return referenceValueCalculator.calculate(pmaId, pmaValue);
		} catch (CannotConvertToReferenceUomException e) {
			return pmaValue;
		}
	}

	private PmaReferenceValueCalculator createReferenceValueCalculator(GpromsModelQuery modelQuery,
			PublicModelAttributeQuery pmaQuery) {
		ExpressionFactory expressionFactory = GpromsExpressionFactory.create(modelQuery);

		return new PmaReferenceValueCalculator(pmaQuery, m_Metrology, expressionFactory);
	}

	private static boolean isNonNumericExpression(String value, GpromsCompletionQuery gpromsCompletionQuery) {
		Expression expression = GpromsExpressionFactory.parseExpression(value, gpromsCompletionQuery);

		return expression != null && !(expression instanceof ScalarNumericValue);
	}

	/**
	 * Gets the reference Uom symbol for given pmaId. It is used when the scalar value of PmaValue is non-numeric and,
	 * hence, the associated uomSymbol cannot be derived from PMAValue.
	 * 
	 * @param pmaId
	 * @param pmaQuery
	 * @return the Uom symbol for the pmaId. Return "?" if cannot determine.
	 */
	private String deriveReferenceUomSymbol(String pmaId, PublicModelAttributeQuery pmaQuery) {
		UomChoice referenceUom = null;

		try {
			referenceUom = new PmaReferenceUomResolver(pmaQuery).resolve(pmaId);
		} catch (ModelSymbolNotFoundException e) {
			// Returns "?" when the attribute or its variable type cannot be resolved.
			return "?";
		} catch (VariableTypeNotFoundException e) {
			return "?";
		}

		UomFormatter uomFormatter = new SymbolOnlyUomFormatter(m_Metrology, true);

		return uomFormatter.resolveAndFormat(referenceUom);
	}

	/**
	 * Derive the Uom symbol for given PMAValue.
	 * 
	 * @param pmaValue
	 * @return Uom symbol for given PMAValue.
	 */
	private String deriveUomSymbol(PMAValue pmaValue) {
		UomFormatter uomFormatter = new SymbolOnlyUomFormatter(m_Metrology, true);

		return uomFormatter.resolveAndFormat(pmaValue.getUom());
	}

	private void addDistributedData(Section section, String pmaId, PMAValue pmaValue) {
		DistributedData data = pmaValue.getDistributedValue();

		// Iterate through all values. Expand wildcards:
		for (Pair<String, String> pmaIndexValue : m_IndexExpander.iteratePma(pmaId, data)) {
			PmaItem pmaItem = createPmaItem(pmaIndexValue.first, pmaId, //
					new ScalarPMAValue(pmaIndexValue.second, pmaValue.getUom()));

			placePMA(pmaItem, section);
		}
	}

	private void addTextBlocks(ReadOnlyUms ums, UnitSpecification spec) {
		for (TextBlock textBlock : spec.getTextBlocks(ums)) {
			// Whitespace-only blocks are dropped so isEmpty() does not count them.
			if (textBlock.getContent().trim().equals("")) {
				// Skip empty textBlock Blocks (they are read as empty blocks)
				// so that the isEmpty check does not give a false report for
				// TextBlock blocks with only
				// empty lines
				continue;
			}
			try {
				addTextBlock(textBlock);
			} catch (IllegalArgumentException exc) {
				Debug.warn("Invalid text block section: " + textBlock.getSection());
			}
		}
	}

	/**
	 * Reads only scalar values of section type 6. Distributed values and text blocks are ignored
	 * in this mode.
	 */
	private void initIP(ReadOnlyUms ums, UnitSpecification spec) {
		for (UnitSpecification.IncludedValue value : spec.getIncludedValues(ums)) {
			String pmaID = value.ref.getId();
			PMAValue pmaValue = value.value;

			if (pmaValue == null || !pmaValue.isScalar()) {
				continue;
			}
			Section section = value.ref.getSection();
			switch (section.getType()) {
			// Type 6 maps to INITIALISATION_PROCEDURE in SECTIONTYPE_TO_SECTION.
			case Section.INITIALISATION_PROCEDURE_TYPE:
				PmaItem pmaItem = createPmaItem(pmaID, pmaID, pmaValue);
				placePMA(pmaItem, section);
			}
		}
	}

	/**
	 * Adds blank dimensions to unit path elements that refer to arrays of units without giving any index.
	 * 
	 * @param pmaID
	 * @return the expanded path, or {@code pmaID} if nothing was changed
	 */
	private String expandWholeArrayRefs(String pmaID) {
		GenericPath path = GpromsExpressionFactory.parsePathRestricted(pmaID);
		if (path == null) {
			Debug.log("pma is not a valid path: " + pmaID, 4);
			return pmaID;
		}
		boolean mod = false;
		GpromsModelQuery modelQuery = new GpromsModelQuery(m_UnitModel, m_Project);
		List<String> resultElements = Lists.newArrayListWithExpectedSize(path.length());
		// The final element names the attribute itself and is never expanded.
		for (int i = 0; i < path.length() - 1; i++) {
			GenericPathElement element = path.getElement(i);
			if (element.getDomainCount() == 0) {
				// Possible entry like comp_water
				GenericPath subpath = path.subpath(0, i + 1);
				int dims;

				if (modelQuery.resolveUnitPath(subpath.getPathNames()) != null
						&& (dims = PathUtilities.getDimensionCountIfPossible(subpath.toString(), modelQuery)) > 0) {

					// The entry is a unit element without domain or dimension
					// specification. So, we add the expected
					// dimensions to the path
					resultElements.add(StringUtils.appendBlankDimensions(element.getName(), dims));
					mod = true;
				} else {
					resultElements.add(element.toString());
				}

			} else {
				resultElements.add(element.toString());
			}
		}

		// Add the final path element.
		resultElements.add(path.getElement(path.length() - 1).toString());
		// The original string is returned untouched unless an element was expanded.
		return mod ? Joiner.on(".").join(resultElements) : pmaID;
	}

	/**
	 * Values that fail the syntax check are dropped silently, except in INITIALISATION_PROCEDURE.
	 * Section types missing from the table are logged and dropped.
	 */
	private void placePMA(PmaItem pmaItem, Section section) {
		GpromsModelQuery query = new GpromsModelQuery(m_UnitModel, m_Project);
		// In SET sections (type 0), foreign-object parameters get their value normalised. The
		// value and the reference value are both replaced.
		if (section.getType() == Section.SET_TYPE) {
			// Check if the set section refers to a foreign object properly
			TypeSymbols.ParameterType paramType = PathUtilities.resolveParameterType(query, pmaItem.getId());
			if (paramType == TypeSymbols.ParameterType.FOREIGN_OBJECT) {
				String foreignObjectValue = getProperForeignObjectValue(pmaItem.getValue(), query);
				pmaItem = new PmaItem(pmaItem.getId(), foreignObjectValue, foreignObjectValue, pmaItem.getUomSymbol());
			}
		}
		Section sectionToPlacePma = SECTIONTYPE_TO_SECTION.get(section.getType());
		if (sectionToPlacePma != Section.INITIALISATION_PROCEDURE && hasSyntaxError(pmaItem.getValue())) {
			return;
		}
		if (sectionToPlacePma != null) {
			getSettings(sectionToPlacePma, true).add(pmaItem);
		} else {
			Debug.warn("Attempt to place PMA '" + pmaItem.getId() + "'='" + pmaItem.getValue()
					+ "' in unknown section type: " + section);
		}
	}

	/**
	 * Blank values count as errors. Plain numbers skip the parser. Anything else must parse under
	 * the "paramValuesEx" rule.
	 */
	private boolean hasSyntaxError(String value) {
		if (value.trim().isEmpty()) {
			return true;
		}

		if (Doubles.tryParse(value.trim()) != null) {
			return false;
		}

		GpromsParser parser = ASTUtils.invokeGpromsParse("paramValuesEx", new StringReader(value));

		return parser.getErrorCount() > 0;
	}

	/**
	 * The value is kept if it is already a string literal or resolves to a foreign object.
	 * Otherwise it is quoted as a string literal.
	 */
	private String getProperForeignObjectValue(String value, GpromsModelQuery query) {
		if (StringUtils.isValidStringLiteralAfterTrim(value)) {
			return value;
		}

		TypeSymbols.ParameterType vtype = PathUtilities.resolveParameterType(query, value);
		if (TypeSymbols.ParameterType.FOREIGN_OBJECT.equals(vtype)) {
			return value;
		}

		return StringUtils.quoteStringLiteral(value);
	}

	/**
	 * Blocks are kept per section in the order they were added.
	 */
	private void addTextBlock(TextBlock block) {
		List<String> blocks = m_TextBlocks.get(block.getSection());
		if (blocks == null) {
			blocks = new ArrayList<String>();
			m_TextBlocks.put(block.getSection(), blocks);
		}
		blocks.add(block.getContent());
	}

	/**
	 * Empty lists add nothing, not even the title. Items are written with "=" and no terminator.
	 */
	private static void append(int level, StringBuilder buffer, String title, List<PmaItem> values) {
		if (values.isEmpty()) {
			return;
		}

		String indent = "";
		for (int ii = 0; ii != level; ++ii) {
			indent += "  ";
		}

		buffer.append(indent);
		buffer.append(title);
		buffer.append(":\n");

		PmaItemWriter pmaItemWriter = new PmaItemWriter(buffer);

		for (PmaItem item : values) {
			buffer.append(indent);
			buffer.append("  ");
			pmaItemWriter.write(item, "=", "");
		}
	}
}
