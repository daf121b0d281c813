/*
 * Defines what callers and tag handlers can ask of a report: its ID, unit and model, its public
 * model attributes by name or in sorted order with their symbol category, HTML rendered for a time
 * point, and the plots collected while rendering.
 */
package valviza.gpromskit.unitspec.reports;

import java.util.List;
import java.util.Map;

import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.reports.plot.Plot;
import valviza.util.xml.PSESAXException;

public interface ModelReport
{
    public static final String DEBUG_REPORT = "valviza.debug.report";

    String getID();

    ProcessUnit getUnit();

    ModelEntity getModel();

    Map<String, PublicModelAttribute> getPMAs();

    PublicModelAttribute[] getSortedPMAs();

    PublicModelAttribute getPMA(String name);

    SymbolCategory getSymbolType(PublicModelAttribute pma);

    String getHTML(int tIndex, float time) throws PSESAXException;

    List<Plot> getPlots();

    void addPlot(Plot plot);
}
