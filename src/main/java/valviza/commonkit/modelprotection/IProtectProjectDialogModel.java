package valviza.commonkit.modelprotection;

import java.util.List;

import valviza.util.Problem;

/**
 * State behind the protect-project dialog. The licence feature can be read and written either
 * whole or without its prefix.
 */
public interface IProtectProjectDialogModel {
		
	void setPassword(String password);
	
	String getPassword();
	
	void setConfirmPassword(String confirmPassword);
	
	String getConfirmPassword();
	
	void setRequireLicenseFeature(boolean requireLicenseFeature);
		
	boolean isRequireLicenseFeature();
	
	void setLicenseFeature(String licenseFeature);

	/**
	 * Sets the feature name as entered without its prefix.
	 */
	void setLicenseFeatureWithoutPrefix(String featureNameSansPrefix);
	
	String getLicenseFeature();
	
	String getLicenseFeatureWithoutPrefix();
	
	void setOK(boolean ok);
	
	boolean isOK();
	
	/**
	 * @return true if and only if the user is entitled to the feature named by the requested {@link #getLicenseFeature}.
	 */
	boolean checkLicense();
	
	/**
	 * @return a severity-sorted list of problems with the current field-values.
	 * Note that this returns all problems, regardless of OK state.
	 */
	List<Problem> validate();
		
	List<Problem> validateOK();

	boolean isLegalWaiverAcceptedOrNotNecessary();
	
	void setLegalWaiverAcceptedTrue();
}
