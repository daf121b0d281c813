/*
 * Builds the views and tab titles for a process unit. getTabTitles walks the tab list from the
 * resource locator in order. The specification page expands into zero or more titles taken from
 * the unit's specification context. The topology, stream-tables and reports tabs are dropped when
 * the unit lacks them, and every other tab adds its localized name.
 */
package valviza.casekit.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainView;
import valviza.gpromskit.unitspec.UnitSpecContext;
import valviza.gpromskit.unitspec.gen.Tab;

public class ProcessUnitViewFactory extends AbstractGrainViewFactory<ProcessUnit> {

	public GrainView<ProcessUnit> createView(final ProcessUnit unit) {
		return new ProcessUnitView(unit);
	}

	public List<String> getTabTitles(final ProcessUnit unit) {

		List<String> tabTitles = new ArrayList<String>();

		List<GrainTab> tabs = GrainTabResourceLocator.get().getTabList(unit);
		for (GrainTab tab : tabs) {
			// The specification page is expanded in place, so its titles keep this tab's position
			// in the list.
			if (tab == GrainTab.SPECIFICATION_PAGE) {
				tabTitles.addAll(getSpecificationTabTitles(unit));
			}
			else if (!((tab == GrainTab.TOPOLOGY && !unit.hasVisibleTopology())
					|| (tab == GrainTab.STREAM_TABLES && !unit.hasStreamTables())
					|| (tab == GrainTab.REPORTS && !unit.hasReports()))) {
				// A unit without stream tables skips STREAM_TABLES, while the tabs before and
				// after it are still added.
				tabTitles.add(GrainTabResourceLocator.get().getTabName(unit, tab));
			}
		}

		return tabTitles;
	}

	private static List<String> getSpecificationTabTitles(final ProcessUnit unit) {

		UnitSpecContext info = ProcessUnitView.getSpecificationContext(unit);

		// With no specification context the specification page adds no titles at all.
		if (info == null) {
			return Collections.<String> emptyList();
		}

		Tab[] tabs = info.ums.getTab();

		// A specification with an empty tab array still yields one default "Specification" title.
		if (tabs.length == 0) {
			return Collections.<String> singletonList("Specification");
		}
		else {

			List<String> tabTitles = new ArrayList<String>();
			for (Tab tab : tabs) {
				String tabTitle = ProcessUnitView.getSpecificationTabTitle(tab.getName());
				tabTitles.add(tabTitle);
			}
			return tabTitles;
		}
	}
}
