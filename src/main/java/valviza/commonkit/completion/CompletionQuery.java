package valviza.commonkit.completion;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.util.IntegerRange;

public interface CompletionQuery
{
	/**
	 * Any overload may return null. Callers treat null as no completions, which is what
	 * NullCompletionQuery always returns.
	 */
	CompletionResult query(JTextComponent component, int offset);
	CompletionResult query(Document doc, int offset);
	CompletionResult query(String str, int offset);
	
	/**
	 * @param item the item to be filtered on
	 * @return <code>true</code> iff. the given item passes the filter associated with this query. 
	 */
	boolean isItemIncluded(CompletionResultItem item);

	/**
	 * Sets the filter to be applied to the items found by this <code>CompletionQuery</code>.
	 * @param filter the filter to be applied to query items 
	 */
	void setFilter(Predicate<CompletionResultItem> filter);
	
	/**
	 * @return the head of the database being queried
	 */
	Project getResolveHead();
	
	/**
	 * These are items that can be opened at their declaration. Check vetoNavigation() first, and
	 * allow for getDeclarationSegment() returning null.
	 */
	public interface NavigableResultItem extends CompletionResultItem
	{
		/**
		 * @return <code>null</code> if this item may be navigated to (i.e. the ability to navigate to it via this interface is not vetoed).
		 * If the entity cannot be navigated to, this method returns a short string explaining why it cannot be opened (to be presented to the user).
		 */
		public String vetoNavigation();

		/**
		 * @return the parent entity of this item, or null if it has none.
		 */
		Grain getParentEntity();
		
		/**
		 * @return an instance of <code>IntegerRange</code> defining the location within the associated grain's
		 * source that contains the entity's declaration.
		 */
		@Nullable
		IntegerRange getDeclarationSegment();
	}
}
