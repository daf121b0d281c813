/*
 * Creates a StreamTableResTemplateView for each stream-table template grain. Tab titles are not
 * supported for this grain type, so getTabTitles throws UnsupportedOperationException for any
 * input.
 */
package valviza.casekit.views;

import java.util.List;

import valviza.casekit.models.StreamTableResTemplate;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;

public class StreamTableResTemplateViewFactory implements GrainViewFactory<StreamTableResTemplate> {

	/**
	 * @see valviza.commonkit.views.GrainViewFactory#createView(valviza.commonkit.models.Grain)
	 */
	public GrainView<StreamTableResTemplate> createView(StreamTableResTemplate resultGrain) {
		return new StreamTableResTemplateView(resultGrain);
	}
	
	/**
	 * @see valviza.commonkit.views.GrainViewFactory#getTabTitles(valviza.commonkit.models.Grain)
	 */
	public List<String> getTabTitles(StreamTableResTemplate entity) {
		throw new UnsupportedOperationException();
	}
}
