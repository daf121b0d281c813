/*
 * Supplies the elements that an Assignment carries as its origin, and renders each one as an
 * indented line in plain text or HTML. Model-language elements record a model name and line number
 * and go through s_TracePool; equals and hashCode over those two fields decide which instances
 * match. Unit-specification elements record a scope path and label the assigned path through
 * MiaLabelProvider. nullElement renders as an empty string in both forms.
 */
package valviza.gpromskit.propagation;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.html.HtmlEscapers;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.lang.StringEscapeUtils;

import valviza.expression.GenericPath;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.util.HashUtils;
import valviza.util.ObjectPool;

/**
 * Represents a single element in the trace returned from a property
 * calculation.
 */
public abstract class LookupTrace
{
	/**
	 * Each depth level adds three spaces, or three &nbsp; entities for HTML; depth 2 gives six.
	 */
	protected static StringBuilder newIndentedStringBuilder(int depth, boolean toHtml)
	{
		StringBuilder builder = new StringBuilder();
		final String indentString = toHtml ? "&nbsp;&nbsp;&nbsp;" : "   ";
		for (int i = 0;  i < depth; ++i)
			builder.append(indentString);
		return builder;
	}

	/**
	 * The render methods are package-private and abstract, so every subclass must be in this
	 * package.
	 */
	public static abstract class LookupTraceElement 
	{ 
		abstract String toString(Assignment assign, int depth);
		abstract String toHtml(BaseModelEntity topModel, Assignment assign, int depth);
	}
	
	/**
	 * Null object pattern for instances of {@link LookupTraceElement}.
	 *  
	 * @return Empty instance of {@link LookupTraceElement}; never null.
	 */
	public static LookupTraceElement nullElement() { return NULL_ELEMENT; }

	private static final LookupTraceElement NULL_ELEMENT = new LookupTraceElement()
	{
		@Override
		String toString(Assignment assign, int depth)
		{
			return "";
		}
		@Override
		String toHtml(BaseModelEntity topModel, Assignment assign, int depth)
		{
			return "";
		}
	};
	
	/**
	 * Only the static factories and nested types are used; the class itself is never instantiated.
	 */
	private LookupTrace() { }

	private static final ObjectPool<LanguageTraceElement> s_TracePool = ObjectPool.newPool();
	
	public static LookupTraceElement newModelElement(String modelName, int lineNumber)
	{
		return s_TracePool.getPooledInstance(new LanguageTraceElement(modelName, lineNumber));
	}
	
	public static LookupTraceElement newUnitSpecificationElement(GenericPath unitPath)
	{
		return new SpecificationTraceElement(unitPath);
	}
	
	
	@Immutable
	private static final class LanguageTraceElement extends LookupTraceElement
	{
		public LanguageTraceElement(String modelName, int lineNumber)
		{
			m_ModelName = modelName;
			m_LineNumber = lineNumber;
		}
		
		@Override
		String toString(Assignment assign, int depth)
		{
			StringBuilder sb = newIndentedStringBuilder(depth, false);
			sb.append(makeTrace(assign));
			if (m_ModelName != null)
				sb.append(makeDetail());
			sb.append("\n");
			return sb.toString();
		}
		
		@Override
		String toHtml(BaseModelEntity topModel, Assignment assign, int depth)
		{
			StringBuilder sb = newIndentedStringBuilder(depth, true);
			// The assignment text is HTML-escaped, the location suffix is wrapped in a grey font
			// tag, and the line ends with a br tag and a newline.
			sb.append(StringEscapeUtils.escapeHtml(makeTrace(assign)));
			if (m_ModelName != null)
			{
				sb.append("<font color=\"#606060\">");
				sb.append(makeDetail());
				sb.append("</font>");
			}
			sb.append("<br>\n");
			return sb.toString();
		}

		private String makeTrace(Assignment assign)
		{
			return assign.lhsPath + " := " + assign.rhs.formatAsString();
		}

		private String makeDetail()
		{
			return " - MODEL " + m_ModelName + " line " + m_LineNumber;
		}

		@Override
		public boolean equals(Object obj)
		{
			// Requires an exact class match and compares the model name in a null-tolerant way;
			// hashCode uses the same two fields, which keeps the pair consistent.
			if (obj == null || obj.getClass() != getClass())
				return false; 
			
			LanguageTraceElement that = (LanguageTraceElement)obj;
			return m_LineNumber == that.m_LineNumber && Objects.equal(m_ModelName, that.m_ModelName);
		}

		@Override
		public int hashCode()
		{
			return HashUtils.hash(m_ModelName, m_LineNumber);
		}

		private final String m_ModelName;
		private final int m_LineNumber;
	}

	private static final class SpecificationTraceElement extends LookupTraceElement
	{
		private GenericPath m_ScopePath;

		public SpecificationTraceElement(GenericPath unitPath)
		{
			m_ScopePath = unitPath;
		}
		
		@Override
		String toString(Assignment assign, int depth)
		{
			return "US-TODO";
		}

		@Override
		String toHtml(BaseModelEntity topModel, Assignment assign, int depth)
		{
			MiaLabelProvider labeller = new MiaLabelProvider(topModel).showLocations();
			// The scope path and the lhs path are joined with a dot into one string before
			// labelling; the right-hand side is escaped with Guava's HTML escaper.
			return newIndentedStringBuilder(depth, true)
				.append(labeller.getLabelFor(Joiner.on(".").join(m_ScopePath, assign.lhsPath)))
				.append(" := ")
				.append(HtmlEscapers.htmlEscaper().escape(assign.rhs.formatAsString()))
				.append("<br>\n").toString();
		}
	}
}
