package valviza.gpromskit.models;

import com.google.common.collect.ImmutableCollection;

import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.ParsableEntity;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;

/**
 * Interface for entities which can potentially be edited on a server.
 */
public interface MajorEntity extends ParsableEntity, ExportableGrain
{
	/** Keyword for the protection attribute. */
	public static final String LOCKED_KEYWORD = "LOCKED";
	
	/**
	 * True when the entity is edited on a server, whose object is returned by getServerObject.
	 */
	boolean isServerBacked();
	IMajorEntity getServerObject();
	MajorEntityKind getMEK();
	ImmutableCollection<GrainReference> getImmediateXReferences();
	String getDefaultLanguageText();
}
