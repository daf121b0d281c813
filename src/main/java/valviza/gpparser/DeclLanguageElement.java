/*
 * Holds one declaration parsed from a TK_ELEMENT_DECL node: its name, its type text and whether
 * that type is one of the primitive parameter types. The setters rewrite the declaration's body in
 * the owning entity's document as "name AS type", inside a compound edit that is always ended in
 * the finally block.
 */
package valviza.gpparser;

import java.util.Arrays;
import java.util.List;

import javax.swing.text.BadLocationException;

import valviza.commonkit.models.ParsableEntity;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.TaskSymbols;
import valviza.util.Debug;
import valviza.util.StringUtils;

/**
 * Represents an element of an AST section, composed of a name and a type.
 */
public class DeclLanguageElement extends SimpleLanguageElement {
	/**
	 * List view of the primitive type names, so that contains() can test a type string against
	 * them.
	 */
	private static final List<String> PRIMITIVE_TYPES = Arrays.asList(TaskSymbols.PRIMITIVE_PARAMETER_TYPES);
	private final ParsableEntity m_Entity;
	private final String m_Name;
	private final String m_Type;
	private final boolean m_Primitive;

	private DeclLanguageElement(final ParsableEntity entity, final CommentedRange range,
								final String name, final String type) {
		super(range);
		m_Entity = entity;
		m_Name = name;
		m_Type = type;
		// The type name is matched exactly, so a type spelled in another case does not count as
		// primitive.
		m_Primitive = PRIMITIVE_TYPES.contains(m_Type);
	}

	/**
	 * Expects the node's first child to be an item whose first child holds the name; the item's
	 * next sibling holds the type text.
	 */
	public static DeclLanguageElement createFrom(final ParsableEntity entity, final ASTWithOffset param) {
		if (param.getType() != GpromsTokenTypes.TK_ELEMENT_DECL) {
			throw new IllegalArgumentException("TK_ELEMENT_DECL required");
		}

		// The range is taken from the whole declaration node, so later edits through the setters
		// replace exactly that node's body.
		final CommentedRange range = LanguageUtilities.createCommentedRange(entity.getDocument(),
				param);

		final ASTWithOffset paramItem = param.getFirstChild();
		// parse declaration
		final ASTWithOffset paramName = paramItem.getFirstChild();
		final ASTWithOffset paramType = paramItem.getNextSibling();

		return new DeclLanguageElement(entity, range, paramName.getText(), paramType.getText());
	}

	public String getName() {
		return m_Name;
	}

	public String getType() {
		return m_Type;
	}

	public boolean isPrimitiveType() {
		return m_Primitive;
	}

	public void setName(final String name) {
		if (!StringUtils.isValidIdentifierAfterTrim(name)) {
			throw new IllegalArgumentException("incorrect identifier format");
		} else if (GpromsTokenUtils.isKeyword(name)) {
			throw new IllegalArgumentException("illegal use of keyword");
		}
		// Non-primitive types are written with a MODEL prefix, e.g. name "x" and type "Tank" give
		// "x AS MODEL Tank"; a primitive type gives "x AS " followed by the type.
		final String type = (m_Primitive ? "" : "MODEL ") + m_Type;
		m_Entity.startCompoundEdit();
		try {
			LanguageUtilities.replaceBodyText(m_Entity.getDocument(), getCommentedRange(), name + " AS " + type);
		} catch (final BadLocationException e) {
			Debug.caught(e);
			m_Entity.cancelCompoundEdit();
		} finally {
			m_Entity.endCompoundEdit("change name");
		}
	}

	/**
	 * Writes the passed type text as given after the stored name, with no MODEL prefix added.
	 */
	public void setType(final String type) {
		m_Entity.startCompoundEdit();
		try {
			LanguageUtilities.replaceBodyText(m_Entity.getDocument(), getCommentedRange(), m_Name + " AS " + type);
		} catch (final BadLocationException e) {
			Debug.caught(e);
			m_Entity.cancelCompoundEdit();
		} finally {
			m_Entity.endCompoundEdit("change type");
		}
	}
}
