package valviza.userprefs;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import valviza.commonkit.models.GrainTabCompatibilitySupport;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.xml.XMLUtilities;

/**
 * This class contains methods for reading in an existing gMB configuration file.
 */
public class GmbConfigFile
{
	// preferences we explicitly ignore
	private static final Collection<String> IGNORE_PREFERENCES = Arrays.asList(
			// none currently
			);

	// preferences we ignore where the key starts with one of the strings in the array below
	private static final String[] IGNORE_PREFERENCES_WITH_PREFIX = { "Palette-docked-", "projectTitle-docked-" };
	
	// Convert old preferences to their new form
	private static Preference toNewPreference(Preference oldPreference) {
		// Tab preferences get a new key, and their value is converted from the old tab name to a
		// tab key.
		if ("defaultTabForProcess".equals(oldPreference.key)) {
			String newKey = "process.defaultTab";
			String newValue = GrainTabCompatibilitySupport.convertPre35TabNameToTabKey(oldPreference.value).getKey();
			return new Preference(newKey, newValue);
		}
		if ("defaultTabForTask".equals(oldPreference.key)) {
			String newKey = "task.defaultTab";
			String newValue = GrainTabCompatibilitySupport.convertPre35TabNameToTabKey(oldPreference.value).getKey();
			return new Preference(newKey, newValue);
		}	
		
		// Remove any .gws entries from the old recent projects list.
		if ("recentProjects".equals(oldPreference.key))
		{
			// Entries ending in ".gws" in any letter case are dropped. For example, "a.gws",
			// "B.GWS" and "c.proj" become "c.proj". If every entry is dropped, the value is an
			// empty string.
			String oldValue[] = StringUtils.splitSimpleValues(oldPreference.value);
			List<String> projects = Lists.newArrayList();
			for (String val : oldValue)
			{
				if (!val.toUpperCase().endsWith(".GWS")) projects.add(val);
			}
			return new Preference("recentProjects", Joiner.on(",").join(projects));
		}

		return oldPreference;
	}
	
	private static boolean ignoreOldPreference(Preference oldPreference) {
		// Matching is by key prefix only. The value is not looked at.
		for (String s : IGNORE_PREFERENCES_WITH_PREFIX) {
			if (oldPreference.key.startsWith(s)) {
				return true;
			}
		}
		
		return IGNORE_PREFERENCES.contains(oldPreference.key);
	}
	
	/**
	 * Reads in a GmbConfigFile and stores all the values in the argument IUserPreference object
	 * @param f
	 * @param prefs
	 * @return true if this operation succeeds
	 */
	public static boolean read(File f, IUserPreferences prefs) {
		// Parser setup errors are logged and give false. Otherwise the result of parseReliably is
		// returned.
		try {
			SAXParser parser = XMLUtilities.createSAXParser();
			DefaultHandler handler = new GmbConfigFileSAXHandler(prefs);
			return XMLUtilities.parseReliably(f, parser, handler, "gMB", ".config");
		} catch (SAXException ex) {
			Debug.caught(ex);
		} catch (ParserConfigurationException ex) {
			Debug.caught(ex);
		}
		return false;
	}
	
	/**
	 * Same as {@link #read(File, IUserPreferences)} but reading the config file from the given input stream
	 * @param is
	 * @param prefs
	 * @return true if this operation succeeds
	 */
	static boolean read(InputStream is, IUserPreferences prefs) {
		try {
			SAXParser parser = XMLUtilities.createSAXParser();
			DefaultHandler handler = new GmbConfigFileSAXHandler(prefs);
			// Returns true only if parsing ran to the end. Any SAX, configuration or I/O error is
			// logged and gives false.
			parser.parse(is, handler);
			return true;
		} catch (SAXException ex) {
			Debug.caught(ex);
		} catch (ParserConfigurationException ex) {
			Debug.caught(ex);
		} catch (IOException ex) {
			Debug.caught(ex);
		}
		
		return false;
	}
	
	private static class GmbConfigFileSAXHandler extends DefaultHandler {
		private final IUserPreferences m_UserPreferences;
		
		private StringBuilder m_Name = new StringBuilder();
		private StringBuilder m_Value = new StringBuilder();
		
		private static final int STATE_UNKNOWN = 0;
		private static final int STATE_SETTINGS = 1;
		private static final int STATE_PROPERTY = 2;
		private static final int STATE_NAME = 3;
		private static final int STATE_VALUE = 4;
		private static final int STATE_RECENT_PROJECTS = 5;
		private static final int STATE_URL = 6;
		private static final int STATE_USER_SETTINGS = 7;
		private static final int STATE_DEFAULT_SETTINGS = 8;

		/**
		 * A single flat state, not a stack. Only STATE_NAME and STATE_VALUE affect how text is
		 * collected.
		 */
		private int m_State = STATE_UNKNOWN;
		private boolean m_ReadingDefaultSettings = false;
		
		public GmbConfigFileSAXHandler(IUserPreferences prefs) {
			if (prefs == null) {
				throw new NullPointerException();
			}
			m_UserPreferences = prefs;
		}

		/**
		 * Called to handle the start of an element.
		 *
		 * @param namespaceURI
		 * @param localName
		 * @param qName
		 * @param attrs
		 *
		 * @throws SAXException
		 */
		@Override
		public void startElement(final String namespaceURI, 
								 final String localName, 
								 final String qName,
								 final Attributes attrs)
		throws SAXException {
			if (qName.equals("Settings")) {
				m_State = STATE_SETTINGS;
			} else if (qName.equals("UserSettings")) {
				m_State = STATE_USER_SETTINGS;
			} else if (qName.equals("DefaultSettings")) {
				Debug.log("User preferences file contains unhandled <DefaultSettings>.");
				m_ReadingDefaultSettings = true;
				m_State = STATE_DEFAULT_SETTINGS;
			} else if (qName.equals("Property")) {
				m_State = STATE_PROPERTY;
			} else if (qName.equals("Name")) {
				m_State = STATE_NAME;
				// Buffers are cleared at the start tag, because characters may arrive in several
				// chunks.
				m_Name.delete(0, m_Name.length());
			} else if (qName.equals("Value")) {
				m_State = STATE_VALUE;
				m_Value.delete(0, m_Value.length());
			} else if (qName.equals("RecentProjects")) {
				Debug.log("User preferences file contains unhandled <RecentProjects>.");
				m_State = STATE_RECENT_PROJECTS;
			} else if (qName.equals("URL")) {
				Debug.log("User preferences file contains unhandled <URL>.");
				m_State = STATE_URL;
			} else {
				// Any element not listed here aborts the whole parse.
				throw new SAXException("Unrecognised element \"<" + qName + ">\".");
			}
		}

		@Override
		public void endElement(final String namespaceURI, final String localName, final String qName)
		throws SAXException {
			if (qName.equals("DefaultSettings")) {
				m_ReadingDefaultSettings = false;
			} else if (qName.equals("Property")) {
				// we don't want to override the existing defaults with these odd default settings given at the top
				// of the config file
				if (!m_ReadingDefaultSettings) {
					Preference pref = new Preference(m_Name.toString(), m_Value.toString());
					// The ignore check uses the old key, before any conversion.
					if (!ignoreOldPreference(pref)) {
						Preference converted = toNewPreference(pref);
						m_UserPreferences.putString(converted.key, converted.value);
					}
				}
			}
			// Every end tag returns to STATE_SETTINGS, so text between elements is not collected.
			m_State = STATE_SETTINGS;
		}


		@Override
		public void characters(final char[] buf, final int offset, final int length)
		throws SAXException {
			switch (m_State) {
				case STATE_NAME:
					m_Name.append(buf, offset, length);
					break;
				case STATE_VALUE:	
					m_Value.append(buf, offset, length);
					break;
			}
		}	
	}
	
	/**
	 * For a mapping between an old preference key to a new value
	 */
	private static class Preference {
		public final String key;
		public final String value;
		public Preference(String key, String value) {
			if (key == null) {
				throw new NullPointerException();
			}

			if (value == null) {
				throw new NullPointerException();
			}
			
			this.key = key;
			this.value = value;
		}
	}
}
