/* Stand-in for the old NetBeans editor library (org.netbeans.editor): stock draw layers. */
package org.netbeans.editor;

/**
 * Holder of the stock draw layers.
 */
public class DrawLayerFactory
{
	private DrawLayerFactory()
	{
	}

	/**
	 * Colours the whole line holding an active draw mark of its name with its colouring; the
	 * background runs to the right edge.
	 */
	public static class ColorLineLayer extends DrawLayer.AbstractLayer
	{
		private Coloring m_Coloring;

		public ColorLineLayer(String name)
		{
			this(name, null);
		}

		public ColorLineLayer(String name, Coloring coloring)
		{
			super(name);
			m_Coloring = coloring;
		}

		public boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark)
		{
			// A mark switches the layer on for the rest of its line.
			setNextActivityChangeOffset(Integer.MAX_VALUE);
			return mark != null && mark.getActivateLayer();
		}

		public void updateContext(DrawContext ctx)
		{
			Coloring c = getColoring(ctx);
			if (c != null)
			{
				c.apply(ctx);
			}
		}

		@Override
		public boolean extendsEOL()
		{
			return true;
		}

		/** @return the colouring of the active line */
		protected Coloring getColoring(DrawContext ctx)
		{
			return m_Coloring;
		}
	}
}
