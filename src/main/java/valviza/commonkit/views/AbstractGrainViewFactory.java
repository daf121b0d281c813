/*
 * Gets a grain's tab titles from the shared GrainTabResource that GrainTabResourceLocator returns,
 * by passing the grain to its tab-name list lookup.
 */
package valviza.commonkit.views;

import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTabResource;
import valviza.commonkit.models.GrainTabResourceLocator;

public abstract class AbstractGrainViewFactory<T extends Grain> implements GrainViewFactory<T>{

	@Override
	public List<String> getTabTitles(T g) {

		GrainTabResource locator = GrainTabResourceLocator.get();
		return locator.getTabNameList(g);
	}
}
