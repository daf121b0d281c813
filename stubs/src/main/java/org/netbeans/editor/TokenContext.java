/* Stand-in for the old NetBeans editor library (org.netbeans.editor): a named set of token ids that
   a Syntax returns. */
package org.netbeans.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Token context: a name prefix and the token ids registered for it.
 */
public class TokenContext
{
	private final String m_NamePrefix;
	private final List<TokenID> m_TokenIDs = new ArrayList<TokenID>();
	private TokenContextPath m_ContextPath;

	public TokenContext(String namePrefix)
	{
		m_NamePrefix = (namePrefix == null) ? "" : namePrefix;
	}

	public String getNamePrefix()
	{
		return m_NamePrefix;
	}

	/**
	 * Registers a token id; an id already registered is not added twice.
	 */
	protected void addTokenID(TokenID tokenID)
	{
		synchronized (m_TokenIDs)
		{
			if (tokenID != null && !m_TokenIDs.contains(tokenID))
			{
				m_TokenIDs.add(tokenID);
			}
		}
	}

	/**
	 * Registers every static final TokenID field declared by the runtime class of this context.
	 * Fields not yet initialised (null) are skipped.
	 */
	protected void addDeclaredTokenIDs() throws IllegalAccessException, SecurityException
	{
		for (Field field : getClass().getDeclaredFields())
		{
			int mods = field.getModifiers();
			if (Modifier.isStatic(mods) && Modifier.isFinal(mods)
				&& TokenID.class.isAssignableFrom(field.getType()))
			{
				field.setAccessible(true);
				addTokenID((TokenID) field.get(null));
			}
		}
	}

	/** @return the registered token ids, in registration order */
	public TokenID[] getTokenIDs()
	{
		synchronized (m_TokenIDs)
		{
			return m_TokenIDs.toArray(new TokenID[m_TokenIDs.size()]);
		}
	}

	/** @return the path holding just this context */
	public synchronized TokenContextPath getContextPath()
	{
		if (m_ContextPath == null)
		{
			m_ContextPath = TokenContextPath.get(new TokenContext[] { this });
		}
		return m_ContextPath;
	}
}
