/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the chain of token contexts a
   Syntax scans in; it gives the full names under which token colourings are stored. */
package org.netbeans.editor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable, shared path of token contexts. The name prefix is the concatenation of the prefixes of
 * the contexts.
 */
public final class TokenContextPath
{
	private static final Map<List<TokenContext>, TokenContextPath> s_Registry =
		new HashMap<List<TokenContext>, TokenContextPath>();

	private final TokenContext[] m_Contexts;
	private final String m_NamePrefix;

	private TokenContextPath(TokenContext[] contexts)
	{
		m_Contexts = contexts;
		StringBuilder prefix = new StringBuilder();
		for (TokenContext context : contexts)
		{
			prefix.append(context.getNamePrefix());
		}
		m_NamePrefix = prefix.toString();
	}

	/**
	 * @param contexts contexts, outermost first
	 * @return the shared path for these contexts
	 */
	public static synchronized TokenContextPath get(TokenContext[] contexts)
	{
		List<TokenContext> key = Arrays.asList(contexts.clone());
		TokenContextPath path = s_Registry.get(key);
		if (path == null)
		{
			path = new TokenContextPath(contexts.clone());
			s_Registry.put(key, path);
		}
		return path;
	}

	public TokenContext[] getContexts()
	{
		return m_Contexts.clone();
	}

	public String getNamePrefix()
	{
		return m_NamePrefix;
	}

	/**
	 * @param tokenIDOrCategory token id or category
	 * @return the prefix followed by the token name, e.g. "gPROMS-numeric"
	 */
	public String getFullTokenName(TokenCategory tokenIDOrCategory)
	{
		return m_NamePrefix + tokenIDOrCategory.getName();
	}

	@Override
	public String toString()
	{
		return "TokenContextPath[" + m_NamePrefix + "]";
	}
}
