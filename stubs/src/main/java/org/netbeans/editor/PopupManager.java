/* Stand-in for the old NetBeans editor library (org.netbeans.editor): placement of editor popups
   such as tool tips. A popup component finds its placement in its client property keyed by
   Placement.class; a "...Preferred" placement is tried first and may be refused by the component. */
package org.netbeans.editor;

/**
 * Popup placement support.
 */
public class PopupManager
{
	private PopupManager()
	{
	}

	/**
	 * Where a popup goes relative to its anchor.
	 */
	public static final class Placement
	{
		public static final Placement ABOVE = new Placement("Above");
		public static final Placement BELOW = new Placement("Below");
		public static final Placement ABOVE_PREFERRED = new Placement("AbovePreferred");
		public static final Placement BELOW_PREFERRED = new Placement("BelowPreferred");

		private final String m_Representation;

		private Placement(String representation)
		{
			m_Representation = representation;
		}

		@Override
		public String toString()
		{
			return m_Representation;
		}
	}
}
