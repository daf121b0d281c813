/*
 * Replaces $(Name) tokens in a string with the decoded URL string of a file or directory that each
 * constant's provider resolves. replaceAllMacros runs every constant in declaration order, and
 * each one works on the previous one's output. If the provider returns null or URL conversion
 * fails, the token is simply removed.
 */
package valviza.gpromskit.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;

import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.StringUtils;
import valviza.util.sys.SystemUtils;

public enum PathMacro
{
	PROJECT_DIR
	(
		 "\\$\\(ProjectDir\\)", 
		 "The directory containing the project", 
		 new FileProvider()
		 {
			@Override
			public File getFile(File projectDir)
			{
				return projectDir == null ? null : projectDir;          
			} 
		 }
	),
	INSTALL_DIR
	(
		"\\$\\(InstallDir\\)", 
		"The installation directory", 
		new FileProvider()
		{
			@Override
			public File getFile(File projectDir)
			{
				// A null home makes the provider return null, so the token is removed rather than
				// replaced.
				String home = SystemUtils.GPRODUCTHOME;
				return home == null ? null : new File(home);
			}
		}
	),           
	LIBRARIES_DIR
	(
		"\\$\\(Libraries\\)", 
		"The libraries directory", 
		new FileProvider()
		{
			@Override
			public File getFile(File projectDir)
			{
				String home = SystemUtils.GPRODUCTHOME;
				return home == null ? null : new File(home + '/' + LIBRARIES_SUB_DIRECTORY);
			}
		}
	),
	HELP
	(
		"\\$\\(Help\\)", 
		"The application's main help file", 
		new FileProvider() 
		{

			@Override
			public File getFile(File projectDir) 
			{
				String home = SystemUtils.GPRODUCTHOME;
				return home == null ? null : new File(home + '/' + PSEResource.INSTANCE.getString("help.baseUri"));
			}
		 }
	);
	
	private static final String LIBRARIES_SUB_DIRECTORY = "libraries";    
	/**
	 * Regex character class matching one '/' or one '\', or nothing.
	 */
	private static final String OPTIONAL_TRAILING_SEPARATOR = "[\\/\\\\]?";
	private final String m_Macro;
	private final String m_InfoText;
	private final FileProvider m_FileProvider;
	
	private String doFileMacroReplacement(String input, File file)
	{
		if (file != null)
		{
			try
			{
				URL url = FileUtilities.toURL(file);                  
				String urlStr = StringUtils.getDecodedURLString(url);
				
				// Any separator right after the token is consumed, so "$(ProjectDir)/a" becomes
				// urlStr + "a". quoteReplacement keeps '$' and '\' in the URL from being read as
				// group references.
				return input.replaceAll(m_Macro + OPTIONAL_TRAILING_SEPARATOR, Matcher.quoteReplacement(urlStr));
			}
			catch (MalformedURLException ex)
			{
				// fall-through
			}                      
		}
		
		// Only the token is removed here, so a separator after it survives: "$(InstallDir)/x"
		// becomes "/x".
		return input.replaceAll(m_Macro, "");
	}
	
	
	PathMacro(String macro, String infoText, FileProvider replacer)
	{
		m_Macro = macro;
		m_InfoText = infoText;
		m_FileProvider = replacer;
	}
	
	
	public String getMacroName()
	{
		// Strips the regex escapes, turning "\$\(Help\)" into "$(Help)".
		return m_Macro.replaceAll("\\\\", "");
	}
	
	
	public String getInfoText()
	{
		return m_InfoText;
	}
	
	
	public String replaceIn(File projectDir, String input)
	{
		return doFileMacroReplacement(input, m_FileProvider.getFile(projectDir));
	}
	
	
	public static String replaceAllMacros(File projectDir, String input)
	{
		String expanded = input;
		
		for (PathMacro macro : values())
		{
			expanded = macro.replaceIn(projectDir, expanded);
		}
		
		return expanded;
	}
	
	
	interface FileProvider
	{
		File getFile(File projectDir);
	}   
}
