package valviza.gpparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;

import valviza.commonkit.models.ParsableEntity;

/**
 * Represents a list of parameter declarations.
 */
public class DeclList extends ListLanguageElement<DeclLanguageElement> {
	private DeclList(final ParsableEntity entity, final CommentedRange range,
			final List<DeclLanguageElement> childElements, final int insertionPoint) throws BadLocationException {
		super(entity.getDocument(), range, childElements, insertionPoint);
	}

	/**
	 * @param param  The node whose children are the declarations, or <code>null</code> for an empty list
	 */
	public static DeclList createFrom(final ParsableEntity entity, final ASTWithOffset param) throws BadLocationException {
		// Checked explicitly because the entity's document is needed even for an empty list.
		if (entity == null) {
			throw new NullPointerException();
		}
		if (param == null) {
			// A null node yields an empty list with no range and insertion point 0.
			return new DeclList(entity, null, Collections.<DeclLanguageElement>emptyList(), 0);
		}
		final CommentedRange range = LanguageUtilities.createCommentedRange(
				entity.getDocument(), param);
		// With no declarations, new ones are inserted at the end of the list's range.
		int insertionPoint = range.getEnd();

		final ASTWithOffset firstParam = param.getFirstChild();

		// parse the parameter list into typed parameters
		final List<DeclLanguageElement> elements = DeclList.getParamList(entity, firstParam);
		if (!elements.isEmpty()) {
			// Otherwise new declarations go before the first one, including its leading comment.
			insertionPoint = elements.get(0).getCommentedRange().getLeadingCommentStart();
		}

		return new DeclList(entity, range, elements, insertionPoint);
	}

	/**
	 * Converts the given node and its following siblings into a list of DeclLanguageElements.
	 */
	private static List<DeclLanguageElement> getParamList(final ParsableEntity entity, ASTWithOffset param) {
		final List<DeclLanguageElement> result = new ArrayList<DeclLanguageElement>();

		for (; param != null; param = param.getNextSibling()) {
			// Every sibling must be a declaration node; createFrom throws otherwise.
			final DeclLanguageElement parameter = DeclLanguageElement.createFrom(entity, param);
			if (parameter != null) {
				result.add(parameter);
			}
		}

		return result;
	}

	/**
	 * A TableModel that extends the standard table model by a method to set the underlying
	 * DeclList.
	 */
	public static interface DeclListTableModel extends TableModel {

		public void setDeclList(DeclList declList);

		public void setEditable(boolean editable);
	}

}
