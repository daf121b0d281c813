/*
 * Provides Swing helpers for entity editors. The first builds a completion query limited to
 * variables, whose root process is looked up from the entity's project and process name. The
 * second attaches a document listener that recolours a text field on each edit: red when the text
 * is not a well-formed name, dark orange when it is well-formed but does not resolve to an entity,
 * and the field's original colour otherwise. The third defers a focus request to the event queue.
 */
package valviza.gpromskit.views;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.gpromskit.completion.DynamicQuery;
import valviza.gpromskit.completion.SymbolCategoryFilter;
import valviza.gpromskit.models.AbstractFileMajorEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.util.StringUtils;

public class EntityViewUtilities
{
	public static DynamicQuery newDynamicVariableQuery(AbstractFileMajorEntity entity)
	{
		// The resolver supplies the root process for the query, and the entity is the scope the
		// query starts from.
		DynamicQuery query = new DynamicQuery(new ProcessResolver(entity), entity);
		query.setFilter(SymbolCategoryFilter.createVariableFilter());
		return query;
	}

	private static class ProcessResolver implements ProcessProvider
	{
		private final AbstractFileMajorEntity m_Entity;

		public ProcessResolver(AbstractFileMajorEntity entity)
		{
			m_Entity = entity;
		}

		@Override
		public Entity getScope()
		{
			return m_Entity;
		}

		@Override
		public ProcessEntity getRootEntity()
		{
			// Nothing is cached, so every call resolves against the entity's current project and
			// process name.
			return GrainReference.resolve(m_Entity.getProject(), m_Entity.getProcessName(), ProcessEntity.class);
		}
	}

	public static void enableEntityResolution(final JTextComponent textComponent, final Project project, final Class<? extends Entity> entityClass)
	{
		// A null separator makes the whole text one name. An empty suffix strips nothing, because
		// every string ends with "" and removing zero characters leaves it unchanged.
		enableEntityListResolution(textComponent, project, entityClass, null, "", false);
	}

	public static void enableEntityListResolution(final JTextComponent textComponent, final Project project, final Class<? extends Entity> entityClass,
			final String seperator, final String suffixToIgnore, final boolean allowFilePaths)
	{
		// The colour is captured once, at attach time, and is the one restored whenever the text
		// is valid and resolves.
		final Color normalForeground = textComponent.getForeground();
		DocumentListener docListener = new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent evt)
			{
				update();
			}

			@Override
			public void removeUpdate(DocumentEvent evt)
			{
				update();
			}

			// Only text insertions and removals can change validity, so attribute changes are
			// ignored.
			@Override
			public void changedUpdate(DocumentEvent evt)
			{
			}

			private void update()
			{
				String name = textComponent.getText();
				// Resolution is attempted only after the syntax check passes, so malformed text is
				// always red.
				if (checkName(name))
				{
					if (checkResolution(name))
						textComponent.setForeground(normalForeground);
					else
						textComponent.setForeground(Color.ORANGE.darker());
				}
				else
					textComponent.setForeground(Color.RED);
			}

			private boolean checkName(String name)
			{
				// The separator is used as a regular expression. For example, with separator ","
				// and suffix ".txt", the text "a.TXT, b" splits into "a.TXT" and " b". After
				// trimming and a case-insensitive suffix strip, these give "a" and "b".
				String list[] = (seperator == null) ? new String[] { name } : name.split("" + seperator);
				for (String element : list)
				{
					element = element.trim();
					String toTest;
					if (element.toUpperCase().endsWith(suffixToIgnore.toUpperCase()))
						toTest = element.substring(0, element.length() - suffixToIgnore.length());
					else
						toTest = element;
					if (!StringUtils.isValidIdentifierAfterTrim(toTest))
					{
						// A non-identifier is accepted only when file paths are allowed and it
						// looks like a path. That means it starts with "./" or "../" (with either
						// the platform separator or a forward slash), or its second character is a
						// colon.
						if (!allowFilePaths)
							return false;
						else if (!element.startsWith("." + File.separator) && !element.startsWith(".." + File.separator) && !element.startsWith("./")
								&& !element.startsWith("../") && (element.length() < 2 || element.charAt(1) != ':'))
							return false;
					}
				}
				return true;
			}

			private boolean checkResolution(String name)
			{
				// In single-name mode the raw text must resolve as is, with no suffix stripping
				// and no file fallback.
				if (seperator == null)
				{
					Entity entityGrain = GrainReference.resolve(project, name, entityClass);
					return entityGrain != null;
				}
				else
				{
					String list[] = name.split("" + seperator);
					for (String element : list)
					{
						element = element.trim();
						String toTest;
						if (element.toUpperCase().endsWith(suffixToIgnore.toUpperCase()))
							toTest = element.substring(0, element.length() - suffixToIgnore.length());
						else
							toTest = element;
						Entity entityGrain = GrainReference.resolve(project, toTest, entityClass);
						// If the name does not resolve, the element is tried as a file instead.
						// The suffix is appended when absent, so "data" with suffix ".csv" checks
						// for "data.csv", which must exist and be a regular file.
						if (entityGrain == null)
						{
							toTest = element;
							if (!element.toUpperCase().endsWith(suffixToIgnore.toUpperCase()))
								toTest += suffixToIgnore;
							if (!allowFilePaths)
								return false;
							File file = new File(toTest);
							if (!file.exists() || file.isDirectory())
								return false;
						}
					}
					return true;
				}
			}
		};
		// Text already in the field is not checked until the next insertion or removal.
		textComponent.getDocument().addDocumentListener(docListener);
	}

	public static void returnFocus(final Component comp)
	{
		// A null component is ignored. Otherwise the request runs after the events already queued
		// on the event thread.
		if (comp != null)
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					comp.requestFocusInWindow();
				}
			});
	}
}
