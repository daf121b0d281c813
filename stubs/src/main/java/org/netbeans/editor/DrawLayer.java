/* Stand-in for the old NetBeans editor library (org.netbeans.editor): a draw layer changes how text
   fragments are drawn where it is active; it is switched on by draw marks of its name. */
package org.netbeans.editor;

/**
 * Layer that changes the drawing of the fragments where it is active.
 */
public interface DrawLayer
{
	/** @return the name; draw marks with this layer name switch the layer */
	String getName();

	/**
	 * Called at a draw mark of this layer, and with a null mark at the offset set by the last call
	 * to {@link #getNextActivityChangeOffset()}.
	 *
	 * @return true if the layer applies from the context's fragment offset on
	 */
	boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark);

	/** Changes the context of a fragment where the layer is active. */
	void updateContext(DrawContext ctx);

	/** @return the offset where the activity is checked again */
	int getNextActivityChangeOffset();

	/** @return true if the layer's background also fills the line after its last character */
	boolean extendsEOL();

	/**
	 * Base of the draw layers.
	 */
	public static abstract class AbstractLayer implements DrawLayer
	{
		private final String m_Name;
		private int m_NextActivityChangeOffset = Integer.MAX_VALUE;

		public AbstractLayer(String name)
		{
			m_Name = name;
		}

		public String getName()
		{
			return m_Name;
		}

		public int getNextActivityChangeOffset()
		{
			return m_NextActivityChangeOffset;
		}

		public void setNextActivityChangeOffset(int nextActivityChangeOffset)
		{
			m_NextActivityChangeOffset = nextActivityChangeOffset;
		}

		public boolean extendsEOL()
		{
			return false;
		}

		@Override
		public String toString()
		{
			return "DrawLayer[" + m_Name + "]";
		}
	}
}
