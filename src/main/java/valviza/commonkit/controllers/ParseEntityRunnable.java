package valviza.commonkit.controllers;

import org.omg.CORBA.SystemException;

import valviza.commonkit.models.ParsableEntity;

/** Parse a single entity. */
public final class ParseEntityRunnable implements Runnable {
	private final ParsableEntity m_Entity;
	private final boolean m_CheckModifiedFlag;

	/**
	 * Creates a runnable instance for parsing the specified entity. If 'skipIfModified' is
	 * set to true, the parse is skipped when the entity is marked as modified.
	 * @param entity the entity to parse
	 * @param skipIfModified whether to skip parsing of a modified entity
	 */
	public ParseEntityRunnable(ParsableEntity entity, boolean skipIfModified) {
		m_Entity = entity;
		m_CheckModifiedFlag = skipIfModified;
	}

	@Override
	public void run() {
		// Modification tracking is switched off while parsing and restored afterwards.
		boolean prevEnableModified = m_Entity.isEnableModified();
		try {
			m_Entity.enableModified(false);
			// SystemException from the parse is dropped here. Any other exception still runs the
			// finally block below and then propagates.
			try {
				// With skipping on, an entity already marked modified is left unparsed, so its
				// edits are not overwritten.
				if (!m_CheckModifiedFlag || !m_Entity.isModified())
					m_Entity.parse(false);
			}
			catch (SystemException e) {
				// ignored
			}
		}
		finally {
			m_Entity.enableModified(prevEnableModified);
		}
	}
}
