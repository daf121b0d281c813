/*
 * Helpers for chart construction. They wrap a JCChart in a component that paints it into its own
 * bounds, and copy plot format settings (size, header, footer, legend) onto Swing and JClass
 * components. They also turn dataset validation failures into ChartGenerationException, and
 * configure a chart model's trajectory filter (free domains, fixed values) and axis transforms.
 */
package valviza.gpromskit.unitspec.reports.plot;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import valviza.casekit.models.Domain;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.trajectory.AbstractChartModel;
import valviza.commonkit.print.preview.ClippedGraphics2D;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.Debug;

public class ChartFactoryUtils
{
	/* Wrap chart in a component that paints it via serverPaint and sizes it to fit
	 * inside its own border. 
	 */
	public static JComponent createRenderableChart(final JCChart chart)
	{
		JComponent result = new JComponent()
		{
			@Override
			public void paint(Graphics g)
			{
				super.paint(g);

				// Paint the chart using this components dimensions and border offsets.
				Graphics2D g2d2 = (Graphics2D)g.create();
				// The translate and clip are applied to a copy created from g, so the caller's
				// Graphics keeps its own transform and clip.
				ClippedGraphics2D clippedG2d = new ClippedGraphics2D(g2d2);
				clippedG2d.setReturnUnrestrictedClip(true);
				// A border must be set before painting or sizing, since its insets are read here
				// and in setBounds.
				Insets i = getBorder().getBorderInsets(this);
				// Shifting by the left and top insets places the chart's origin just inside the
				// border.
				clippedG2d.translate(i.left, i.top);
				try
				{
					// Clips to the chart's own size, which setBounds keeps in step with this
					// component's bounds.
					clippedG2d.setClip(0, 0, chart.getWidth(), chart.getHeight());
					chart.serverPaint(clippedG2d);
				}
				finally
				{
					clippedG2d.dispose();
				}

			}

			@Override
			public void setBounds(int x, int y, int width, int height)
			{
				super.setBounds(x, y, width, height);

				// Update the chart to reflect changes to our bounds, taking into account any border.
				Insets i = getBorder().getBorderInsets(this);
				// Example: width 200 with a one-pixel border each side gives 200 - 2 + 2 = 200, so
				// the chart is two pixels larger than the 198-pixel inner area.
				int chartWidth = width - (i.left + i.right) + 2;
				int chartHeight = height - (i.top + i.bottom) + 2;
				chart.setSize(chartWidth, chartHeight);
			}
		};
		return result;
	}

	/*
	 * Throws a ChartGenerationException if the descriptor is not valid for the data available in the results
	 * parameter.
	 */
	static void validateDataSetDescriptor(DataSetDescriptor id, TrajectoryGroup results) throws ChartGenerationException
	{
		try
		{
			id.validateForResults(results);
		}
		catch (InvalidDataSetException e)
		{
			// The message and awaiting-data flag are carried over; the original exception is not
			// attached as the cause.
			throw new ChartGenerationException(e.getMessage(), e.isAwaitingData());
		}
	}
	
	static void addBorder(JComponent component)
	{
		component.setBorder(new LineBorder(Color.BLACK));
	}

	static void initialiseFormat(JComponent chart, JLabel header, JLabel footer, Plot plot)
	{
		// Preferred, minimum and maximum sizes are all the plot's size, pinning the chart to it
		// for layouts that honour them.
		Dimension dim = new Dimension(plot.getWidth(), plot.getHeight());
		chart.setPreferredSize(dim);
		chart.setMinimumSize(dim);
		chart.setMaximumSize(dim);
		chart.setBackground(Color.WHITE);
		// Header and footer are hidden when the plot defines none, rather than keeping earlier
		// text.
		if(plot.hasHeader())
		{
			updateLabel(header, plot.getHeader());
			header.setVisible(true);
		}
		else
		{
			header.setVisible(false);
		}
		if(plot.hasFooter())
		{
			updateLabel(footer, plot.getFooter());
			footer.setVisible(true);
		}
		else
		{
			footer.setVisible(false);
		}
	}
	
	private static void updateLabel(JLabel jLabel, FormattedLabel formattedLabel)
	{
		if(formattedLabel.hasFont())
		{
			FontType fontType = formattedLabel.getFont();
			// The label's current font is passed as the base the font type is applied to.
			jLabel.setFont(fontType.toFont(jLabel.getFont()));
		}
		jLabel.setText(formattedLabel.getLabel());
	}
	
	static void updateLegend(JCLegend jcLegend, Legend legend)
	{
		jcLegend.setVisible(legend.isShow());
		if(legend.hasAnchor())
		{
			jcLegend.setAnchor(ChartEnumMapper.toJCLegendAnchor(legend.getAnchor()));
		}
		if(legend.hasOrientation())
		{
			jcLegend.setOrientation(ChartEnumMapper.toJCLegendOrientation(legend.getOrientation()));
		}
		if(legend.hasBorder())
		{
			jcLegend.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		}
		if(legend.hasFont())
		{
			FontType fontType = legend.getFont();
			jcLegend.setFont(fontType.toFont(jcLegend.getFont()));
		}
		try
		{
			// Reflection clears the legend's private adjustable field, which per the warning below
			// keeps legend text from being truncated. A failure is only logged, and the legend
			// keeps its default behaviour.
			Field field = JCLegend.class.getDeclaredField("adjustable");
			field.setAccessible(true);
			field.setBoolean(jcLegend, false);
		}
		catch (Exception e)
		{
			Debug.warn("Failed to force chart legend to not truncate text.", e);
		}
	}
	
	static String getUnitsSuffix(DataSetDescriptor dsd)
	{
		if(dsd == null)
		{
			return "";
		}
		PublicModelAttribute pma = dsd.getPMA();
		if(pma == null)
		{
			return "";
		}
		// Example: a unit symbol kg gives " (kg)". A null descriptor, a missing attribute or an
		// empty symbol each give an empty string, so the result can be appended unconditionally.
		String units = PublicModelAttributes.resolveUomSymbolForResults(pma, dsd.getModel());
		if(units.isEmpty())
		{
			return "";
		}
		return " (" + units + ")";
	}
	
	static void setIndependentX(AbstractChartModel model, Integer independent, Domain[] domains)
	{
		// An index at or beyond the filter's domain count is discarded with a warning, and the
		// fallback search runs instead.
		if(independent != null && independent >= model.getTrajectoryFilter().getNoDomains())
		{
			Debug.warn("Invalid independent domain is specified.");
			independent = null;
		}
		if(independent == null)
		{
			// Fallback picks the first domain with more than one point; point counts [1, 5, 3]
			// select index 1.
			for(int i = 0; i < domains.length; i++)
			{
				if(domains[i].getPointCount() > 1)
				{
					independent = i;
					break;
				}
			}
			if(independent == null)
			{
				Debug.warn("No valid first free domain is found.");
				// With no such domain, free domain 1 of the filter is left as it was.
				return;
			}
		}
		model.getTrajectoryFilter().setFreeDomain1(independent);
	}
	
	static void setIndependentY(AbstractChartModel model, Integer independent, Domain[] domains)
	{
		if(independent != null && independent >= model.getTrajectoryFilter().getNoDomains())
		{
			Debug.warn("Invalid independent domain is specified.");
			independent = null;
		}
		if(independent == null)
		{
			for(int i = 0; i < domains.length; i++)
			{
				// Skips the domain already set as free domain 1, so running setIndependentX first
				// keeps the two axes apart. With counts [1, 5, 3] and free domain 1 at index 1,
				// this picks index 2.
				if(domains[i].getPointCount() > 1 && model.getTrajectoryFilter().getFreeDomain1() != i)
				{
					independent = i;
					break;
				}
			}
			if(independent == null)
			{
				Debug.warn("No valid second free domain is found.");
				return;
			}
		}
		model.getTrajectoryFilter().setFreeDomain2(independent);
	}
	
	static void setFixedValue(AbstractChartModel model, Domain domain, int index, float value, String discontSign)
	{
		// With sign + the index moves forward over points holding exactly the same value, ending
		// on the last one. For example, values [0, 1, 1, 2] with closest 1 and value 1 end at
		// index 2. Any other sign keeps the closest point.
		int closest = domain.getClosestPoint(value); 
		if(discontSign.equals("+"))
		{
			while(closest < domain.getPointCount() - 1 && domain.getValue(closest + 1) == value)
			{
				closest++;
			}
		}
		model.getTrajectoryFilter().setDomainAsFixed(index);
		// Stores the domain's own value at the chosen point, not the requested value.
		model.getTrajectoryFilter().setFixedValue(index, domain.getValue(closest), closest);
	}

    static double[] applyTransform(Transform transform, double[] series)
    {
        if(transform == null)
        {
            // A null transform hands back the same array unchanged.
            return series;
        }
        return transform.apply(series);
    }
    
	static double[] applyTransform(Axis axis, double[] series)
	{
		// Without an axis or an axis transform, the input array itself is returned.
		if(axis != null && axis.hasTransform())
		{
			return axis.getTransform().apply(series);
		}
		return series;
	}
	
	static double[][] applyTransform(Axis axis, double[][] series)
	{
		if(axis != null && axis.hasTransform())
		{
			return axis.getTransform().apply(series);
		}
		return series;
	}
}
