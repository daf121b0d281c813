package valviza.casekit.views.trajectory;

import javax.swing.JComponent;

import valviza.casekit.models.trajectory.AbstractChartModel;

/**
 * An abstract interface through which all the graphs shown in this module are configured
 * and manipulated.
 */
public interface Graph
{
    JComponent getComponent();
    
    AbstractChartModel getModel();
    
    int getNoDimensions();
    
    /**
     * Lower and upper bounds of the value axis as currently viewed.
     */
    double getViewedValueAxisRangeMin();
    double getViewedValueAxisRangeMax();
    
    void delete();
    
    void showAdvancedFormatDialog();
}
