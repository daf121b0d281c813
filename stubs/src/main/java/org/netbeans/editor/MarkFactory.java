/* Stand-in for the old NetBeans editor library (org.netbeans.editor): marks, positions in a document
   that follow its changes. A draw mark switches on the draw layer of the same name where it sits. */
package org.netbeans.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * Holder of the mark classes.
 */
public class MarkFactory
{
	private MarkFactory()
	{
	}

	/**
	 * Mark that activates the draw layer named like it, in one editor (or in all editors of the
	 * document when its editor UI is null).
	 */
	public static class DrawMark
	{
		private final String m_LayerName;
		private final EditorUI m_EditorUI;
		private boolean m_ActivateLayer;
		private BaseDocument m_Document;
		private Position m_Position;

		public DrawMark(String layerName, EditorUI editorUI)
		{
			m_LayerName = layerName;
			m_EditorUI = editorUI;
		}

		public String getLayerName()
		{
			return m_LayerName;
		}

		public EditorUI getEditorUI()
		{
			return m_EditorUI;
		}

		/** @return true if the mark switches its layer on */
		public boolean getActivateLayer()
		{
			return m_ActivateLayer;
		}

		public void setActivateLayer(boolean activateLayer)
		{
			m_ActivateLayer = activateLayer;
		}

		/** @return true while the mark is in a document */
		public boolean isValid()
		{
			return m_Position != null;
		}

		/**
		 * @return the current offset of the mark
		 * @throws InvalidMarkException if the mark is not in a document
		 */
		public int getOffset() throws InvalidMarkException
		{
			Position pos = m_Position;
			if (pos == null)
			{
				throw new InvalidMarkException("Mark not inserted: " + m_LayerName);
			}
			return pos.getOffset();
		}

		BaseDocument getDocument()
		{
			return m_Document;
		}

		void insert(BaseDocument doc, int offset) throws InvalidMarkException, BadLocationException
		{
			if (m_Position != null)
			{
				throw new InvalidMarkException("Mark already inserted: " + m_LayerName);
			}
			m_Position = doc.createPosition(offset);
			m_Document = doc;
			doc.addDrawMark(this);
		}

		/**
		 * Takes the mark out of its document.
		 */
		public void remove() throws InvalidMarkException
		{
			if (m_Position == null)
			{
				throw new InvalidMarkException("Mark not inserted: " + m_LayerName);
			}
			m_Document.removeDrawMark(this);
			m_Position = null;
			m_Document = null;
		}

		@Override
		public String toString()
		{
			return "DrawMark[" + m_LayerName + "@" + (m_Position == null ? "-" : m_Position.toString())
				+ "]";
		}
	}
}
