/*
 * Collects the assignments and nested sub-contexts met while resolving one lookup, and renders
 * them as an indented trace. A real context stores both kinds in one deque in the order they were
 * added. A sub-context is held by reference, so entries added to it later still show when the
 * parent is formatted. nullContext returns one shared instance that ignores additions, reports
 * itself empty and returns itself as its sub-context, so tracing code can run unchanged when no
 * trace is wanted.
 */
package valviza.gpromskit.propagation;

import com.google.common.collect.Lists;

import java.util.Deque;
import java.util.Iterator;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.path.Path;

/**
 * Per-lookup mutable object containing all of the trace elements
 * accumulated while resolving a single lookup operation.
 */
public abstract class LookupContext
{
	public abstract void addAssignment(Assignment assign);

	public abstract void addSubContext(LookupContext subContext);

	public abstract boolean isEmpty();

	public abstract String getTrace(BaseModelEntity topModel, Path scopePath);

	abstract String format(BaseModelEntity topModel, int depth, boolean useHtml);

	public abstract LookupContext subContext();

	/**
	 * This applies null-object pattern so the the caller does not have to check
	 * for null (or use @Nullable annotation).
	 * 
	 * @return Dummy {@link LookupContext}, never null.
	 */
	public static LookupContext nullContext() { return NULL_CONTEXT; }

	public static LookupContext newContext() { return new LookupContextImpl(); }
	
	private static final LookupContext NULL_CONTEXT = new LookupContext()
	{
		@Override public void addAssignment(Assignment assign) { }
	
		@Override public void addSubContext(LookupContext subContext) { }
	
		@Override public boolean isEmpty() { return true; }
	
		@Override public String getTrace(BaseModelEntity topModel, Path scopePath) { return ""; }
	
		@Override String format(BaseModelEntity topModel, int depth, boolean useHtml) { return ""; }
	
		@Override public LookupContext subContext() { return this; }
	};
	
	private static class LookupContextImpl extends LookupContext
	{
		@Override
		public void addAssignment(Assignment assign)
		{
			m_TraceOrSubContexts.add(assign);
		}
		
		@Override
		public void addSubContext(LookupContext subContext)
		{
			m_TraceOrSubContexts.add(subContext);
		}

		@Override
		public boolean isEmpty() { return m_TraceOrSubContexts.isEmpty(); }
	
		@Override
		public String getTrace(BaseModelEntity topModel, Path scopePath)
		{
			// scopePath is not used; the trace is always HTML, starting at depth 0.
			return format(topModel, 0, true);
		}

		@Override
		public LookupContext subContext() { return newContext(); }

		@Override
		String format(BaseModelEntity topModel, int depth, boolean useHtml)
		{
			StringBuilder builder = new StringBuilder();
			// Entries are rendered newest first, and each sub-context is indented one level deeper
			// than its parent.
			Iterator<Object> it = m_TraceOrSubContexts.descendingIterator();
			while (it.hasNext())
			{
				Object obj = it.next();
				if (obj instanceof Assignment)
				{
					Assignment assign = (Assignment)obj;
					builder.append(useHtml ? assign.origin.toHtml(topModel, assign, depth)
			                               : assign.origin.toString(assign, depth));
				}
				else if (obj instanceof LookupContext)
				{
					LookupContext context = (LookupContext)obj;
					builder.append(context.format(topModel, depth + 1, useHtml));
				}
				else if (!((obj instanceof Assignment) || (obj instanceof LookupContext)))
					assert false;
			}
			return builder.toString();
		}

		@Override
		public String toString()
		{
			// Plain-text form of the same trace, with a null top model.
			return format(null, 0, false);
		}

		private final Deque<Object> m_TraceOrSubContexts = Lists.newLinkedList();
	}
}
