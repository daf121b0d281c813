package valviza.util;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

/**
 * This is an enum of the various file types and extensions used by the products.
 * It also has helper static methods for obtaining user-friendly names of file
 * types using their extensions.
 *
 */
public enum FileType
{

	MB_PROJECT( "ModelBuilder project", ".gPJ", "ModelBuilderProject" ),
	MB_PROJECT_PROTECTED( "ModelBuilder project (protected)", ".gPJP", "ModelBuilderProtectedProject" ),
	MB_CASE( "ModelBuilder case project", ".gCS", "ModelBuilderCase" ),
	MB_CASE_PROTECTED( "ModelBuilder case project (protected)", ".gCSP", "ModelBuilderProtectedCase" ),
	PB_PROJECT( "ProcessBuilder project", ".gPJ-PB", "ProcessBuilderProject" ),
	PB_PROJECT_PROTECTED( "ProcessBuilder project (protected)", ".gPJP-PB", "ProcessBuilderProtectedProject" ),
	PB_CASE( "ProcessBuilder case project", ".gCS-PB", "ProcessBuilderCase" ),
	PB_CASE_PROTECTED( "ProcessBuilder case project (protected)", ".gCSP-PB", "ProcessBuilderProtectedCase" ),
	CR_PROJECT( "gCRYSTAL project", ".gPJ-CR", "gCRYSTALProject" ),
	CR_PROJECT_PROTECTED( "gCRYSTAL project (protected)", ".gPJP-CR", "gCRYSTALProtectedProject" ),
	CR_CASE( "gCRYSTAL case project", ".gCS-CR", "gCRYSTALCase" ),
	CR_CASE_PROTECTED( "gCRYSTAL case project (protected)", ".gCSP-CR", "gCRYSTALProtectedCase" ),
	CX_PROJECT( "gCCS project", ".gPJ-CX", "gCCSProject" ),
	CX_PROJECT_PROTECTED( "gCCS project (protected)", ".gPJP-CX", "gCCSProtectedProject" ),
	CX_CASE( "gCCS case project", ".gCS-CX", "gCCSCase" ),
	CX_CASE_PROTECTED( "gCCS case project (protected)", ".gCSP-CX", "gCCSProtectedCase" ),
	OA_PROJECT( "gCOAS project", ".gPJ-OA", "gCOASProject" ),
	OA_PROJECT_PROTECTED( "gCOAS project (protected)", ".gPJP-OA", "gCOASProtectedProject" ),
	OA_CASE( "gCOAS case project", ".gCS-OA", "gCOASCase" ),
	OA_CASE_PROTECTED( "gCOAS case project (protected)", ".gCSP-OA", "gCOASProtectedCase" ),
	FL_PROJECT( "gFLARE project", ".gPJ-FL", "gFLAREProject" ),
	FL_PROJECT_PROTECTED( "gFLARE project (protected)", ".gPJP-FL", "gFLAREProtectedProject" ),
	FL_CASE( "gFLARE case project", ".gCS-FL", "gFLARECase" ),
	FL_CASE_PROTECTED( "gFLARE case project (protected)", ".gCSP-FL", "gFLAREProtectedCase" ),
	FC_PROJECT( "gFUELCELL project", ".gPJ-FC", "gFUELCELLProject" ),
	FC_PROJECT_PROTECTED( "gFUELCELL project (protected)", ".gPJP-FC", "gFUELCELLProtectedProject" ),
	FC_CASE( "gFUELCELL case project", ".gCS-FC", "gFUELCELLCase" ),
	FC_CASE_PROTECTED( "gFUELCELL case project (protected)", ".gCSP-FC", "gFUELCELLProtectedCase" ),
	SO_PROJECT( "gSOLIDS project", ".gPJ-SO", "gSOLIDSProject" ),
	SO_PROJECT_PROTECTED( "gSOLIDS project (protected)", ".gPJP-SO", "gSOLIDSProtectedProject" ),
	SO_CASE( "gSOLIDS case project", ".gCS-SO", "gSOLIDSCase" ),
	SO_CASE_PROTECTED( "gSOLIDS case project (protected)", ".gCSP-SO", "gSOLIDSProtectedCase" ),
	MFL( "Multiflash problem setup file", ".mfl", "mfl" ),
	GPROMS_PROBLEM( "gPROMS problem description", ".gPROMS", "oldskool" ),
	GENCRYPT( "Encrypted input file", ".gENCRYPT", "oldskool" ),
	GDECRYPT( "Decrypted input file", ".gDECRYPT" ),
	MB_WORKSPACE( "ModelBuilder workspace", ".gWS", "ModelBuilderWorkspace" ),
	CR_WORKSPACE( "gCRYSTAL workspace", ".gWS-CR", "gCRYSTALWorkspace" ),
	CR_DEV_WORKSPACE( "gCRYSTAL Developer workspace", ".gWS-CR-DEV", "gCRYSTALDeveloperWorkspace" ),
	CX_WORKSPACE( "gCCS workspace", ".gWS-CX", "gCCSWorkspace" ),
	CX_DEV_WORKSPACE( "gCCS Developer workspace", ".gWS-CX-DEV", "gCCSDeveloperWorkspace" ),
	OA_WORKSPACE( "gCOAS workspace", ".gWS-OA", "gCOASWorkspace" ),
	OA_DEV_WORKSPACE( "gCOAS Developer workspace", ".gWS-OA-DEV", "gCOASDeveloperWorkspace" ),
	FL_WORKSPACE( "gFLARE workspace", ".gWS-FL", "gFLAREWorkspace" ),
	FL_RUN_WORKSPACE( "gFLARE Runtime workspace", ".gWS-FL-RUN", "gFLAREWorkspace" ),
	FC_WORKSPACE( "gFUELCELL workspace", ".gWS-FC", "gFUELCELLWorkspace" ),
	SO_WORKSPACE( "gSOLIDS workspace", ".gWS-SO", "gSOLIDSWorkspace" ),
	SO_DEV_WORKSPACE( "gSOLIDS Developer workspace", ".gWS-SO-DEV", "gSOLIDSDeveloperWorkspace" ),
	PB_WORKSPACE( "ProcessBuilder workspace", ".gWS-PB", "ProcessBuilderWorkspace" ),
	AUTORUN( "Autorun specification", ".gAUTORUN", "autorun" ),
	GEST( "Parameter estimation", ".gEST" ),
	GED( "Experiment design", ".gED" ),
	GOPT( "Optimisation", ".gOPT" ),
	GSTORE( "Saved variable set", ".gSTORE", "gstore" ),
	GSTOREE( "Encrypted saved variable set", ".gSTOREE" ),
	RUN( "Performed experiment", ".RUN" ),
	EXP( "Experiment to be designed", ".EXP" ),
	XML( "XML file", ".xml" ),
	XOUT( "Activity report", ".xout" ),
	GRMS( "Results", ".gRMS" ),
	PROBLEM_REPORT( "Problem report", ".lst" ),
	CSV( "Comma-separated values", ".csv" ),
	OUT( "Optimising activity summary report", ".out" ),
	POINT( "Optimisation solution point", ".point" ),
	SCHEDULE( "Optimisation solution schedule", ".SCHEDULE" ),
	PARAMS( "Params file", ".params" ),
	STAT( "Statistical results", ".stat" ),
	STAT_MR( "Machine readable statistical results", ".stat-mr" ),
	JPG( "JPEG image", ".jpg" ),
	JPEG( "JPEG image", ".jpeg" ),
	GIF( "GIF image", ".gif" ),
	PNG( "PNG image", ".png" ),
	SVG( "SVG image", ".svg" ),
	BMP( "Bitmap image", ".bmp" ),
	WBMP( "Wireless bitmap image", ".wbmp" ),
	TXT( "Text file", ".txt" ),
	ZIP( "ZIP archive", ".zip" ),
	/**
	 * Shares the empty extension with UNKNOWN_FILETYPE, which is declared after it and takes the
	 * "" entry in EXT_MAP.
	 */
	CLOSED_PROJECT( "Closed project", "" ),
	UNKNOWN_FILETYPE( "Unknown file type", "" );

	/** File type description. */
	private final String m_Description;

	/** File extension, including the leading dot. */
	private final String m_Extension;

	/** Icon key to be used on the GUI. */
	private final String m_IconResourceKey;

	/**
	 * <p>
	 * EXT_MAP is a <code>Map</code> from the file extension of each constant
	 * to that constant; extensions are compared case-insensitively.
	 * </p>
	 */
	private static final Map<String, FileType> EXT_MAP;
	/**
	 * This block must stay above the PROJECT, CASE and WORKSPACE fields: static fields are
	 * initialised in textual order after the enum constants, and those fields read EXT_MAP through
	 * getResourceIfFound, so moving it below them leaves EXT_MAP null when they run.
	 */
	static
	{
		// Extensions compare ignoring case, so ".gpj" and ".GPJ" both find MB_PROJECT. A null key
		// is not allowed, because the case-insensitive comparator throws NullPointerException on
		// it.
		Map<String, FileType> extMap = new TreeMap<String, FileType>( String.CASE_INSENSITIVE_ORDER );
		for( FileType fileType : values() )
		{
			// put replaces an earlier entry with an equal key, so when two constants share an
			// extension the one declared later wins. CLOSED_PROJECT and UNKNOWN_FILETYPE both use
			// "", so "" maps to UNKNOWN_FILETYPE and CLOSED_PROJECT is never found by extension.
			extMap.put( fileType.getExtension(), fileType );
		}
		EXT_MAP = Collections.unmodifiableMap( extMap );
	}

	/**
	 * Helper method for retrieving the file extension key from the
	 * PSEResource and using it to find the corresponding FileType. If the
	 * key cannot be found, return the given fall-back value.
	 *
	 * @return the FileType registered for the resource's extension, or the
	 * fall-back value
	 */
	private static FileType getResourceIfFound( String resource, FileType defaultValue )
	{
		// The resource value is an extension such as ".gPJ-CR", matched case-insensitively against
		// the constants' extensions. The fall-back is used only when the resource has no value for
		// this key.
		String key = PSEResource.getInstance().get( resource );
		if( key != null )
		{
			return EXT_MAP.get( key );
		}
		return defaultValue;
	}

	/**
	 * These aliases are existing constants, not new ones. They name the current product's project,
	 * case and workspace types, and default to the ModelBuilder types when the resources give no
	 * extension.
	 */
	public static final FileType PROJECT = getResourceIfFound("fileExtension.project",
		MB_PROJECT
	);
	public static final FileType PROJECT_PROTECTED = getResourceIfFound("fileExtension.protectedProject",
		MB_PROJECT_PROTECTED
	);
	public static final FileType CASE = getResourceIfFound("fileExtension.case",
		MB_CASE
	);
	public static final FileType CASE_PROTECTED = getResourceIfFound("fileExtension.protectedCase",
		MB_CASE_PROTECTED
	);

	public static final FileType WORKSPACE = getResourceIfFound("fileExtension.workspace",
		MB_WORKSPACE
	);

	/**
	 * immutableEnumSet iterates in enum declaration order, whatever order the arguments are given
	 * in.
	 */
	public static final ImmutableSet<FileType> MODELBUILDER_TYPES = Sets.immutableEnumSet(
		MB_PROJECT, MB_PROJECT_PROTECTED, MB_CASE, MB_CASE_PROTECTED, MB_WORKSPACE );
	public static final ImmutableSet<FileType> PROCESSBUILDER_TYPES = Sets.immutableEnumSet( PB_PROJECT,
		PB_PROJECT_PROTECTED, PB_CASE, PB_CASE_PROTECTED, PB_WORKSPACE );
	public static final ImmutableSet<FileType> GCRYSTAL_TYPES = Sets.immutableEnumSet( CR_PROJECT, CR_PROJECT_PROTECTED, CR_CASE,
		CR_CASE_PROTECTED, CR_WORKSPACE
	);
	public static final ImmutableSet<FileType> GCCS_TYPES = Sets.immutableEnumSet( CX_PROJECT,
		CX_PROJECT_PROTECTED, CX_CASE, CX_CASE_PROTECTED, CX_WORKSPACE
	);
	public static final ImmutableSet<FileType> GCOAS_TYPES = Sets.immutableEnumSet( OA_PROJECT,
		OA_PROJECT_PROTECTED, OA_CASE, OA_CASE_PROTECTED, OA_WORKSPACE
	);
	public static final ImmutableSet<FileType> GFLARE_TYPES = Sets.immutableEnumSet( FL_PROJECT,
		FL_PROJECT_PROTECTED, FL_CASE, FL_CASE_PROTECTED, FL_WORKSPACE
	);
	public static final ImmutableSet<FileType> GFUELCELL_TYPES = Sets.immutableEnumSet( FC_PROJECT,
		FC_PROJECT_PROTECTED, FC_CASE, FC_CASE_PROTECTED, FC_WORKSPACE
	);
	public static final ImmutableSet<FileType> GSOLIDS_TYPES = Sets.immutableEnumSet( SO_PROJECT,
		SO_PROJECT_PROTECTED, SO_CASE, SO_CASE_PROTECTED, SO_WORKSPACE
	);

	/**
	 * Keyed by product name. Each product's set holds only its main workspace type; the developer
	 * and runtime workspaces are left out.
	 */
	public static final ImmutableMap<String, ImmutableSet<FileType>> PRODUCT_TYPES
		= new ImmutableMap.Builder<String, ImmutableSet<FileType>>()
		.put( "ModelBuilder", MODELBUILDER_TYPES )
		.put( "ProcessBuilder", PROCESSBUILDER_TYPES )
		.put( "gCRYSTAL", GCRYSTAL_TYPES )
		.put( "gCCS", GCCS_TYPES )
		.put( "gCOAS", GCOAS_TYPES )
		.put( "gFLARE", GFLARE_TYPES )
		.put( "gFUELCELL", GFUELCELL_TYPES )
		.put( "gSOLIDS", GSOLIDS_TYPES )
		.build();

	public static final ImmutableSet<FileType> WORKSPACE_TYPES = Sets.immutableEnumSet(
		CR_WORKSPACE, CR_DEV_WORKSPACE,
		CX_WORKSPACE, CX_DEV_WORKSPACE,
		FC_WORKSPACE,
		FL_WORKSPACE,
		MB_WORKSPACE,
		OA_WORKSPACE, OA_DEV_WORKSPACE,
		PB_WORKSPACE,
		SO_WORKSPACE, SO_DEV_WORKSPACE
	);

	public static final ImmutableSet<FileType> ENTITY_TYPES = Sets.immutableEnumSet(
		GPROMS_PROBLEM, GENCRYPT, GDECRYPT, GEST, GED, GOPT, GSTORE, GSTOREE, RUN, EXP
	);

	/**
	 * File types of unprotected projects of the products.
	 */
	public static final ImmutableSet<FileType> UNPROTECTED_PROJECT_TYPES = Sets.immutableEnumSet(
		CR_PROJECT, CX_PROJECT, FC_PROJECT, FL_PROJECT,
		MB_PROJECT, PB_PROJECT, OA_PROJECT, SO_PROJECT
	);
	public static final ImmutableSet<FileType> PROTECTED_PROJECT_TYPES = Sets.immutableEnumSet(
		CR_PROJECT_PROTECTED, CX_PROJECT_PROTECTED, FC_PROJECT_PROTECTED, FL_PROJECT_PROTECTED,
		MB_PROJECT_PROTECTED, PB_PROJECT_PROTECTED, OA_PROJECT_PROTECTED, SO_PROJECT_PROTECTED
	);
	public static final ImmutableSet<FileType> UNPROTECTED_CASE_TYPES = Sets.immutableEnumSet(
		CR_CASE, CX_CASE, FC_CASE, FL_CASE, MB_CASE, PB_CASE, OA_CASE, SO_CASE
	);
	public static final ImmutableSet<FileType> PROTECTED_CASE_TYPES = Sets.immutableEnumSet(
		CR_CASE_PROTECTED, CX_CASE_PROTECTED, FC_CASE_PROTECTED, FL_CASE_PROTECTED,
		MB_CASE_PROTECTED, PB_CASE_PROTECTED, OA_CASE_PROTECTED, SO_CASE_PROTECTED
	);
	/**
	 * A plain ImmutableSet keeps insertion order, so iteration gives every unprotected project
	 * type before any protected one.
	 */
	public static final ImmutableSet<FileType> PROJECT_TYPES = new ImmutableSet.Builder<FileType>()
		.addAll( UNPROTECTED_PROJECT_TYPES )
		.addAll( PROTECTED_PROJECT_TYPES )
		.build();

	public static final ImmutableMap<String, ImmutableSet<FileType>> PRODUCT_PROJECT_TYPES
		= new ImmutableMap.Builder<String, ImmutableSet<FileType>>()
		.put( "Project", UNPROTECTED_PROJECT_TYPES )
		.put( "Protected Project", PROTECTED_PROJECT_TYPES )
		.put( "Case", UNPROTECTED_CASE_TYPES )
		.put( "Protected Case", PROTECTED_CASE_TYPES )
		.build();

	/**
	 * Maps each unprotected project or case type to its protected counterpart. A BiMap needs
	 * values as unique as keys, and build() throws if two entries share a value; the inverse goes
	 * from protected back to unprotected.
	 */
	public static final ImmutableBiMap<FileType, FileType> PROJECT_PROTECTION_MAPPING
		= new ImmutableBiMap.Builder<FileType, FileType>()
		.put( MB_PROJECT, MB_PROJECT_PROTECTED )
		.put( MB_CASE, MB_CASE_PROTECTED )
		.put( PB_PROJECT, PB_PROJECT_PROTECTED )
		.put( PB_CASE, PB_CASE_PROTECTED )
		.put( CR_PROJECT, CR_PROJECT_PROTECTED )
		.put( CR_CASE, CR_CASE_PROTECTED )
		.put( CX_PROJECT, CX_PROJECT_PROTECTED )
		.put( CX_CASE, CX_CASE_PROTECTED )
		.put( OA_PROJECT, OA_PROJECT_PROTECTED )
		.put( OA_CASE, OA_CASE_PROTECTED )
		.put( FL_PROJECT, FL_PROJECT_PROTECTED )
		.put( FL_CASE, FL_CASE_PROTECTED )
		.put( FC_PROJECT, FC_PROJECT_PROTECTED )
		.put( FC_CASE, FC_CASE_PROTECTED )
		.put( SO_PROJECT, SO_PROJECT_PROTECTED )
		.put( SO_CASE, SO_CASE_PROTECTED )
		.build();

	public static final ImmutableSet<FileType> CASE_TYPES = new ImmutableSet.Builder<FileType>()
		.addAll( UNPROTECTED_CASE_TYPES )
		.addAll( PROTECTED_CASE_TYPES )
		.build();
	public static final ImmutableSet<FileType> UNPROTECTED_TYPES = new ImmutableSet.Builder<FileType>()
		.addAll( UNPROTECTED_PROJECT_TYPES )
		.addAll( UNPROTECTED_CASE_TYPES )
		.build();
	public static final ImmutableSet<FileType> PROTECTED_TYPES = new ImmutableSet.Builder<FileType>()
		.addAll( PROTECTED_PROJECT_TYPES )
		.addAll( PROTECTED_CASE_TYPES )
		.build();
	public static final ImmutableSet<FileType> ALL_PROJECT_TYPES = new ImmutableSet.Builder<FileType>()
		.addAll( PROJECT_TYPES )
		.addAll( CASE_TYPES )
		.build();

	/**
	 * Types missing here have no declared encoding and getEncodingCharset returns null for them.
	 * TXT takes the platform default charset as it stands when this class is loaded.
	 */
	private static final ImmutableMap<FileType, Charset> FILES_ENCODING_CHARSETS
		= new ImmutableMap.Builder<FileType, Charset>()
		.put( GPROMS_PROBLEM, Charsets.UTF_8 )
		.put( GDECRYPT, Charsets.UTF_8 )
		.put( GSTORE, Charsets.UTF_8 )
		.put( EXP, Charsets.UTF_8 )
		.put( RUN, Charsets.UTF_8 )
		.put( GED, Charsets.UTF_8 )
		.put( GEST, Charsets.UTF_8 )
		.put( GOPT, Charsets.UTF_8 )
		.put( XOUT, Charsets.UTF_8 )
		.put( PROBLEM_REPORT, Charsets.UTF_8 )
		.put( XML, Charsets.UTF_8 )
		.put( TXT, Charset.defaultCharset() )
		.put( OUT, Charsets.UTF_8 )
		.put( POINT, Charsets.UTF_8 )
		.put( SCHEDULE, Charsets.UTF_8 )
		.put( PARAMS, Charsets.UTF_8 )
		.put( STAT, Charsets.UTF_8 )
		.put( STAT_MR, Charsets.UTF_8 )
		.build();

	/**
	 * Constructor for the <code>FileType</code> object.
	 *
	 * @param description file type description.
	 * @param extension file extension corresponding to the file type
	 */
	private FileType( String description, String extension )
	{
		// Types built this way have a null icon resource key.
		this( description, extension, null );
	}

	private FileType( String description, String extension, String iconResource )
	{
		m_Description = description;
		m_Extension = extension;
		// The icon key gets a prefix, for example "ModelBuilderProject" becomes
		// "fileViewIcon.ModelBuilderProject". Several types share a key, such as GPROMS_PROBLEM
		// and GENCRYPT, which both use "fileViewIcon.oldskool".
		m_IconResourceKey = iconResource == null ? null : "fileViewIcon." + iconResource;
	}

	/**
	 * Accessor for the the file type description.
	 *
	 * @return the file type description
	 */
	public String getDescription()
	{
		return m_Description;
	}

	/**
	 * Accessor for the file type extension.
	 *
	 * @return the file type extension
	 */
	public String getExtension()
	{
		return m_Extension;
	}

	/**
	 * Accessor for the icon resource key.
	 *
	 * @return icon resource key
	 */
	public String getIconResourceKey()
	{
		return m_IconResourceKey;
	}

	/**
	 * Obtains the {@link FileType} corresponding to the extension of the given
	 * file. If there is no type which corresponds to the extension,
	 * {@link #UNKNOWN_FILETYPE} is returned.
	 *
	 * @param file The file to be inspected.
	 * @return {@link FileType} corresponding to the file extension.
	 */
	public static FileType getFileTypeFor( final File file )
	{
		return getFileTypeForExtension( FileUtilities.getExtension( file ) );
	}

	/**
	 * Obtains the {@link FileType} corresponding to the extension of the given
	 * file. If there is no type which corresponds to the extension,
	 * {@link #UNKNOWN_FILETYPE} is returned.
	 *
	 * @param fileName Name of the file to be inspected.
	 * @return {@link FileType} corresponding to the file extension.
	 */
	public static FileType getFileTypeFor( final String fileName )
	{
		return getFileTypeForExtension( FileUtilities.getExtension( fileName ) );
	}

	/**
	 * Obtains the {@link FileType} corresponding to the extension of the given
	 * file. If there is no type which corresponds to the extension,
	 * {@link #UNKNOWN_FILETYPE} is returned.
	 *
	 * @param url The url of the file to be inspected.
	 * @return {@link FileType} corresponding to the file extension.
	 */
	public static FileType getFileTypeFor( final URL url )
	{
		return getFileTypeForExtension( FileUtilities.getExtension( url ) );
	}

	private static FileType getFileTypeForExtension( final String extension )
	{
		// An unregistered extension falls back to UNKNOWN_FILETYPE, so callers never receive null
		// from the public getFileTypeFor overloads.
		FileType fileType = EXT_MAP.get( extension );
		if( null == fileType )
		{
			fileType = UNKNOWN_FILETYPE;
		}
		return fileType;
	}

	/**
	 * Returns a user-friendly file type description based upon the
	 * file extension. If the extension is unregistered, the string is
	 * considered as an {@link #UNKNOWN_FILETYPE}.
	 *
	 * @param file the file for which the file type description will be returned.
	 * @return the file type.
	 */
	public static String getDescriptionFor( final File file )
	{
		return getFileTypeFor( file ).getDescription();
	}

	/**
	 * Returns a user-friendly file type description based upon the file
	 * extension. If the extension is unregistered, the string is considered
	 * as a {@link #UNKNOWN_FILETYPE}.
	 *
	 * @param fileName the name of the file for which the file type description
	 * will be returned.
	 * @return the file type.
	 */
	public static String getDescriptionFor( final String fileName )
	{
		return getFileTypeFor( fileName ).getDescription();
	}

	/**
	 * Returns the appropriate file icon resource key based upon the file
	 * extension.
	 *
	 * @param file the file for which the icon resource key will be returned.
	 * @return the icon resource key for the given file.
	 */
	public static String getIconResourceKeyFor( final File file )
	{
		// Unlike getFileTypeFor, an unregistered extension gives null here instead of
		// UNKNOWN_FILETYPE. A registered type that has no icon also gives null.
		FileType type = EXT_MAP.get( FileUtilities.getExtension( file ) );
		return ( type == null ) ? null : type.getIconResourceKey();
	}

	/**
	 * Returns the appropriate file icon resource key based upon the file
	 * extension.
	 *
	 * @param fileName the name of the file for which the icon resource key will be returned.
	 * @return the icon resource key for the given file.
	 */
	public static String getIconResourceKeyFor( final String fileName )
	{
		FileType type = EXT_MAP.get( FileUtilities.getExtension( fileName ) );
		return ( type == null ) ? null : type.getIconResourceKey();
	}

	/**
	 * Gets the {@link FileType} of unprotected project, if possible, corresponding
	 * to the given url.
	 *
	 * @param url  The url of the file to be inspected.
	 * @return type of unprotected project
	 */
	public static FileType getUnprotectedProjectFileTypeFor( final URL url )
	{
		FileType fileType = getFileTypeFor( url );
		// A protected project or case type is turned into its unprotected counterpart, for example
		// ".gCSP-CR" gives CR_CASE.
		if( PROJECT_PROTECTION_MAPPING.containsValue( fileType ) )
		{
			return PROJECT_PROTECTION_MAPPING.inverse().get( fileType );
		}

		// Anything else must already be an unprotected project or case type. A workspace, ".xml"
		// or an unknown extension throws IllegalArgumentException.
		Preconditions.checkArgument( PROJECT_PROTECTION_MAPPING.containsKey( fileType ) );
		return fileType;
	}

	/**
	 * Returns encoding charset used to interpret the file content. If this value is
	 * <code>null</code>, no charset is specified and encoding used to load these files
	 * aren't strictly specified, e.g. system specific default charset is used.
	 *
	 * @return encoding charset used to interpret the file content
	 */
	@Nullable
	public Charset getEncodingCharset()
	{
		// Returns null for every type not listed in FILES_ENCODING_CHARSETS, for example the image
		// and ZIP types.
		return FILES_ENCODING_CHARSETS.get( this );
	}
}
