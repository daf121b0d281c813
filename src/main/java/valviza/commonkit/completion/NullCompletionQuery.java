/*
 * A completion query that does nothing: every query returns null, no item is included, the filter
 * is ignored and there is no resolve head. CompletionUtils.queryIdentifier therefore always yields
 * null for it.
 */
package valviza.commonkit.completion;

import com.google.common.base.Predicate;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.commonkit.models.Project;

public class NullCompletionQuery implements CompletionQuery
{
	@Override
	public boolean isItemIncluded(CompletionResultItem item)
	{
		return false;
	}

	@Override
	public CompletionResult query(JTextComponent component, int offset)
	{
		return null;
	}

	@Override
	public CompletionResult query(Document doc, int offset)
	{
		return null;
	}

	@Override
	public CompletionResult query(String str, int offset)
	{
		return null;
	}

	@Override
	public void setFilter(Predicate<CompletionResultItem> filter)
	{
		
	}

	@Override
	public Project getResolveHead()
	{
		return null;
	}
}
