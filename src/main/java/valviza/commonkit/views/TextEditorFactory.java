/*
 * Builds editor views for document entities. It prefers a view that runs an external editor
 * command when the preferences enable one and give a non-empty command, and falls back to an
 * in-process text editor otherwise. The factory registers with the user preferences when it is
 * constructed and reacts to preference changes. Font and colour changes rebuild the default
 * coloring, and visibility and width settings are parsed from strings and pushed into the
 * PlainEditorKit settings. Changes to the external editor settings clear the view manager's cached
 * components for this factory, so later views are created under the new choice.
 */
package valviza.commonkit.views;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.EditorKit;

import org.netbeans.editor.Coloring;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsUtil;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.PlainEditorKit;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;

/**
 * Creates components for editing text. It creates
 * an external editor view if an external editor command
 * is set.
 *
 */
public class TextEditorFactory<T extends AbstractDocumentEntity>
		extends AbstractGrainViewFactory<T>
		implements PropertyChangeListener
{
	public TextEditorFactory() {
		// The listener is added here and the shown code never removes it, so each factory stays
		// registered for as long as the preferences object lives.
		UserPreferencesLocator.get().addPropertyChangeListener(this);
	}

	@Override
	public GrainView<T> createView(T doc) {
		GrainView<T> result = null;
		String cmd = getExternalEditor();
		if (cmd != null) {
			result = createExternalEditorView(cmd, doc);
		}
		// This also covers an external view that reported itself not visible, so a failed launch
		// still yields an internal editor.
		if (result == null) {
			result = createInternalEditorView(doc);
		}
		return result;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String property = e.getPropertyName();
		if (property.equals("editorFont") ||
				property.equals("editorFontSize") ||
				property.equals("editorFontColor") ||
				property.equals("editorBackColor")) {
			Font font = EditorSettingsInitializer.getDefaultFont();
			Color foreColor =
					EditorSettingsInitializer.getDefaultForegroundColour();
			Color backColor =
					EditorSettingsInitializer.getDefaultBackgroundColour();
			Coloring newColoring = new Coloring(font, foreColor, backColor);
			SettingsUtil.setColoring(EditorKit.class, "default", newColoring,
					false);
			// Caret colours follow the foreground colour only when that colour itself changed; a
			// font or background change leaves them as they were.
			if (property.equals("editorFontColor")) {
				Settings.setValue(EditorKit.class, "caret-color-insert-mode",
						foreColor);
				Settings.setValue(EditorKit.class, "caret-color-overwrite-mode",
						foreColor);
			}
			Settings.reset();
		}

		//status-bar-visible, line-number-visible, text-limit-line-visible
		else if (property.equals("status-bar-visible") ||
				property.equals("line-number-visible") ||
				property.equals("text-limit-line-visible")) {
			// The new value arrives as a String, so any text other than "true", ignoring case,
			// becomes false.
			Boolean newValue = Boolean.valueOf((String) e.getNewValue());
			Settings.setValue(PlainEditorKit.class, property, newValue);
			Settings.reset();
		}

		//spaces-per-tab, text-limit-width
		else if (property.equals("spaces-per-tab") ||
				property.equals("text-limit-width")) {
			// Integer.valueOf throws NumberFormatException if the preference string is not a
			// decimal integer.
			Integer newValue = Integer.valueOf((String) e.getNewValue());
			Settings.setValue(PlainEditorKit.class, property, newValue);
		} else {
			if (property.equals("externalEditor") ||
					property.equals("externalEditorEnabled")) {
				//clear cache of editor components
				@SuppressWarnings("unchecked")
				GrainViewManager gvm =
						ServiceLocator.get(
								GrainViewManager.class);
				gvm.clearCache(this);
			}
		}
	}

	public GrainView<T> createInternalEditorView(T doc) {
		return new TextEditor<T>(doc);
	}

	public GrainView<T> createExternalEditorView(String cmd, T doc) {
		ExternalEditorView<T> editor = new ExternalEditorView<T>(cmd, doc);
		// Returning null is the signal createView uses to fall back to the internal editor.
		return editor.isVisible() ? editor : null;
	}

	public static String getExternalEditor() {
		boolean enabled =
				UserPreferencesLocator.get().getBoolean(
						"externalEditorEnabled", false);
		String externalEditor = "";
		if (enabled) {
			externalEditor =
					UserPreferencesLocator.get().getString(
							"externalEditor", "");
		}
		// A disabled preference and an empty command both end as null, which callers read as no
		// external editor.
		return externalEditor.isEmpty() ? null : externalEditor;
	}

}
