/*
 * Turns the product's distribution resource string into a DistributionType that carries a splash
 * watermark file name. getDistributionType reads the string through getDistributionString and then
 * matches it with fromString, so a missing resource and an unknown value both end up as DEV.
 */
package valviza.util;

/**
 * Indicates the distribution of the product (dev, alpha, beta, release)
 */
public class Distribution
{
	//////////////////////////////////////////////////////////////////////////////////////////////
	public enum DistributionType
	{
		DEV("dev", "WatermarkDevelopment.png"),
		ALPHA("alpha", "WatermarkAlpha.png"),
		BETA("beta", "WatermarkBeta.png"),
		RELEASE("rel", "WatermarkRelease.png");
		
		private String m_PropertyValue;
		private String m_SplashWatermarkFileName;

		private DistributionType(String propertyValue, String splashFileName)
		{
			m_PropertyValue = propertyValue;
			m_SplashWatermarkFileName = splashFileName;
		}
		
		public static DistributionType fromString(String distributionProperty)
		{
			if (distributionProperty != null)
			{
				for (DistributionType distType : DistributionType.values())
				{
					// Matching is a lowercase prefix test in declaration order. For example,
					// "Beta2" gives BETA and "release" matches RELEASE through "rel".
					if (distributionProperty.toLowerCase().startsWith(distType.m_PropertyValue))
					{
						return distType;
					}
				}
			}
			// A null or unmatched string falls back to DEV.
			return DEV;
		}

		public String getWatermarkFileName()
		{
			return m_SplashWatermarkFileName;
		}
	}

	public static DistributionType getDistributionType()
	{
		return DistributionType.fromString(getDistributionString());
	}
	
	/**
	 * @return the string representing the distribution.
	 */
	public static String getDistributionString()
	{
		String resourceDistribution = PSEResource.getInstance().getString("product.distribution");
		if (resourceDistribution == null)
		{
			// A missing resource gives "dev", which fromString maps to DEV.
			return "dev";
		}
		return resourceDistribution;
	}
}
