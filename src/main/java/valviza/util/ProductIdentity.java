package valviza.util;

/**
 * Every value, including versions and build numbers, is returned as a String.
 */
public interface ProductIdentity
{
	/**
	 * @return product name
	 */
	public String getProductName();

	/**
	 * @return core version
	 */
	public String getCoreVersion();

	/**
	 * @return core build number
	 */
   public String getCoreBuildNumber();

   /**
    * @return product version
    */
	public String getProductVersion();

	/**
    * @return full version information
    */
	public String getFullVersionInfo();

	/**
	 * @return name and version
	 */
	public String getNameAndVersion();

	/**
    * @return name, version and build number
    */
	public String getNameVersionAndBuildNum();

	/**
    * @return version, build number and date
    */
	public String getVersionBuildNumAndDate();

	/**
    * @return version and build number
    */
	public String getVersionAndBuildNum();

	/**
    * @return name of the distribution
    */
	public String getDistribution();

	/**
	 * @return support email address
	 */
	public String getSupportEmailAddress();
}
