package valviza.gpromskit.unitspec.reports.plot;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridDataModel;
import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.JCChart3dArea;
import com.klg.jclass.chart3d.JCChart3dLegend;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCElevation;
import com.klg.jclass.chart3d.j2d.JCChart3dJava2d;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import valviza.casekit.models.Domain;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.models.trajectory.SurfaceChartModel;
import valviza.casekit.models.trajectory.TrajectoryFilter;
import valviza.util.CheckedRunnable;
import valviza.util.gui.PSESwingUtilities;

/**
 * Creates JClass 3D charts.
 */
class Chart3DFactory {

	/**
	 * Creates a 3D chart based on surface data and JClass.
	 * 
	 * @param plot3D The descriptor for the chart to be created.
	 * @param results The surface data to plot on the 3D chart.
	 * @return A new 3D chart.
	 * @throws ChartGenerationException If the given data does not match the given descriptor.
	 */
	static JCChart3dJava2d create3DChart(Plot3D plot3D, TrajectoryGroup results) throws ChartGenerationException {
		// Validation runs only when there is data; with null results the chart is still built,
		// without elevation data and with a Z label taken from the descriptor's original id.
		if (results != null) ChartFactoryUtils.validateDataSetDescriptor(plot3D.getSurface().getId(), results);

		// Returns null when results are null or the descriptor names no variable in them, so the
		// free-domain check below is skipped in both cases.
		SurfaceChartModel model = initSurface(plot3D.getSurface(), results);
		if (model != null) {
			model.setFastDraw(false);
			int numFreeDomains = model.getTrajectoryFilter().getNoFreeDomains();
			// A surface needs one free domain for X and one for Y; fewer means nothing can be
			// drawn, which is reported as an unchecked error rather than a
			// ChartGenerationException.
			if (numFreeDomains < 2) {
				throw new IllegalStateException("Too few free domains for surface to be plotted.");
			}
		}
		
		return create3DChartOnEDT(plot3D, results, model);
	}
	
	/**
	 * Initialises a SurfaceChartModel representing the given data.
	 * 
	 * @param surface The descriptor for the surface.
	 * @param results The surface data.
	 * @return The model representing the given surface.
	 * @throws ChartGenerationException
	 */
	private static SurfaceChartModel initSurface(Surface surface, TrajectoryGroup results) throws ChartGenerationException {
		if (results == null) return null;
		
		VariableResultsEntity varEntity = surface.getId().getVariableResultsEntity(results);
		SurfaceChartModel model = null;
		if (varEntity != null) {
			// Create the trajectory filter
			TrajectoryFilter trajectoryFilter = new TrajectoryFilter(varEntity);
			model = new SurfaceChartModel(trajectoryFilter);
			
			Domain[] domains = varEntity.getDomains();
			
			// With one domain or none there are no axes to choose, so the model keeps its own
			// free-domain choice.
			if (domains.length > 1) {
				// Set the X and Y axes
				ChartFactoryUtils.setIndependentX(model, surface.getId().getIndependentX(), domains);
				ChartFactoryUtils.setIndependentY(model, surface.getId().getIndependentY(), domains);
			}
				
			// Set fixed values and time.
			Slice[] params = surface.getId().getParameters();
			try {
				// Parameters line up with domains by position: params[i] fixes domains[i] at its
				// minimum, and null or non-value slices leave that domain free.
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null && params[i].isValue()) {
						ChartFactoryUtils.setFixedValue(model, domains[i], i, params[i].getMin(domains[i]).floatValue(), params[i].getDiscontSign());
					}
				}
			} catch (SliceException e) {
				// Slice errors are rethrown as the single checked type this factory declares.
				throw new ChartGenerationException(e);
			}
			
			Float time = surface.getId().getTime();
			// Time is fixed on domain 0 only if neither free domain index is 0; when either
			// reports 0 the time is left unset.
			if (time != null && (model.getTrajectoryFilter().getFreeDomain1() != 0 && model.getTrajectoryFilter().getFreeDomain2() != 0))
				ChartFactoryUtils.setFixedValue(model, domains[0], 0, time, surface.getId().getDiscontSign());
		}
		
		return model;
	}

	/**
	 * Creates the chart on the EDT.
	 * 
	 * @param plot3D The descriptor for the chart to be created.
	 * @param results The surface data to plot on the 3D chart.
	 * @param model The model of the surface represented.
	 * @return A new 3D chart.
	 * @throws ChartGenerationException If the given data does not match the given descriptor.
	 * @throws RuntimeException if execution on the EDT is interrupted.
	 */
	private static JCChart3dJava2d create3DChartOnEDT(final Plot3D plot3D, final TrajectoryGroup results, final SurfaceChartModel model) throws ChartGenerationException {
		final JCChart3dJava2d[] chartHolder = new JCChart3dJava2d[1];
		
		// The holder array carries the chart out of the runnable
		CheckedRunnable<ChartGenerationException> runnable = new CheckedRunnable<ChartGenerationException>(ChartGenerationException.class) {
			public void runChecked() throws ChartGenerationException {
				chartHolder[0] = create3DChart(plot3D, results, model);
			}
		};
		
		try {
			PSESwingUtilities.invokeAndCheck(runnable);
		} catch (InterruptedException e) {
			// Interruption while waiting for the EDT surfaces as an unchecked exception, so
			// callers handle only ChartGenerationException.
			throw new RuntimeException(e);
		}
		
		return chartHolder[0];
	}
	
	/**
	 * Creates a 3D chart based on trajectory data and JClass,
	 * and must be called from the EDT. 
	 * 
	 * @param plot3D The descriptor for the chart to be created.
	 * @param results The surface data to plot on the 3D chart.
	 * @param model The model of the surface represented.
	 * @return A new 3D chart.
	 * @throws ChartGenerationException If the given data does not match the given descriptor.
	 */
	private static JCChart3dJava2d create3DChart(Plot3D plot3D, TrajectoryGroup results, SurfaceChartModel model)  throws ChartGenerationException {
		// Checked only when assertions are enabled; JClass components are built and configured on
		// the EDT.
		assert SwingUtilities.isEventDispatchThread();
		
		JCChart3dJava2d chart = createAntialiased3DChart();
		
		chart.setWarningDialog(false);
		
		if (plot3D.hasBorder()) ChartFactoryUtils.addBorder(chart);
		
		// Header and footer are cast to JLabel, so the chart must supply JLabel instances for
		// them.
		ChartFactoryUtils.initialiseFormat(chart, (JLabel) chart.getHeader(), (JLabel) chart.getFooter(), plot3D);
		
		update3dLegend(chart, plot3D);		
		
		updateDataView(chart.getDataView(0), plot3D, model);
		
		updateChart3dArea(chart.getChart3dArea(), plot3D, results);
		
		return chart;
	}

	/**
	 * Creates a 3D chart that will draw itself in an anti-aliased fashion.
	 * 
	 * @return The new chart.
	 */
	private static JCChart3dJava2d createAntialiased3DChart() {
		return new JCChart3dJava2d() {			
			@Override
			public void paintComponent(java.awt.Graphics g) {
				java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
				// The hint must be set before the superclass paints, or the chart draws without
				// antialiasing.
				g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
						java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
				super.paintComponent(g);
			}	
		};
	}

	/**
	 * Applies the format for the legend.
	 * 
	 * @param chart The chart to update the legend on.
	 * @param plot3D The legend format to apply.
	 */
	private static void update3dLegend(JCChart3dJava2d chart, Plot3D plot3D) {
		JCChart3dLegend jc3DLegend = (JCChart3dLegend) chart.getLegend();
		
		// A hidden legend returns early, so the legend descriptor and its style are never read.
		if (!plot3D.hasLegend()) { 
			jc3DLegend.setVisible(false);
			return;
		}
		Legend3D legend3D = plot3D.getLegend();
		ChartFactoryUtils.updateLegend(jc3DLegend, legend3D);
		
		int style = ChartEnumMapper.toJCLegend3DStyle(legend3D.getStyle());
		jc3DLegend.setLayoutStyle(style);
	}

	/**
	 * Updates the data view based on the given 3D chart descriptor.
	 * 
	 * @param dataView The data view to update.
	 * @param plot3D The format to apply.
	 * @param surfaceModel The surface to plot.
	 */
	private static void updateDataView(Chart3dDataView dataView, Plot3D plot3D, SurfaceChartModel surfaceModel) {
		setElevationDataSource(dataView, plot3D, surfaceModel);
		
		setSurfaceStyle(dataView, plot3D.getSurface());
	}

	/**
	 * Sets the data source for an elevation.
	 * 
	 * @param dataView The data view to set the elevation data for.
	 * @param plot3D The format to apply.
	 * @param surfaceModel The surface to plot. 
	 */
	private static void setElevationDataSource(Chart3dDataView dataView, Plot3D plot3D, SurfaceChartModel surfaceModel) {
		// Without a model the data view keeps no elevation source, and only styling and axes are
		// applied.
		if (surfaceModel == null) return;
		// Each grid is passed through its axis transform once here, so the getters return the
		// already transformed arrays.
		Chart3dDataModel dataModel = new Chart3dDataModel(surfaceModel.getXGrid(), surfaceModel.getYGrid(), surfaceModel.getZValues(), plot3D);
		dataView.setElevationDataSource(dataModel);
	}

	/**
	 * Sets the style of the JClass surface based on the given style.
	 * 
	 * @param dataView The dataview containing the JClass elevation.
	 * @param surface The style information to apply.
	 */
	private static void setSurfaceStyle(Chart3dDataView dataView, Surface surface) {
		JCElevation elevation = dataView.getElevation();
		JCContour contour = dataView.getContour();
		
		elevation.setMeshed(surface.isMesh());
		elevation.setShaded(surface.isShade());
		
		contour.setZoned(surface.isZones());
		contour.setContoured(surface.isContours());
	}

	/**
	 * Updates the 3D graphical area of a chart.
	 * 
	 * @param area The area to update.
	 * @param plot3D The description of the chart being created.
	 * @param results The data being plotted on the chart.
	 * @throws ChartGenerationException If the given data does not match the given descriptor.
	 */
	private static void updateChart3dArea(JCChart3dArea area, Plot3D plot3D, TrajectoryGroup results) throws ChartGenerationException 
	{
		setScale(area, plot3D);
		update3dAxes(area, plot3D, results);
		setRotation(area, plot3D);
	}

	/**
	 * Sets the scale for each axis.
	 * 
	 * @param area The area that must be updated.
	 * @param plot3D The description containing the values the axes must be set to. 
	 */
	private static void setScale(JCChart3dArea area, Plot3D plot3D) {
		if (plot3D.hasXAxis()) area.getPlotCube().setXScale(plot3D.getXAxis().getScale());
		if (plot3D.hasYAxis()) area.getPlotCube().setYScale(plot3D.getYAxis().getScale());
		if (plot3D.hasZAxis()) area.getPlotCube().setZScale(plot3D.getZAxis().getScale());
	}

	/**
	 * Updates the format of each 3D axes.
	 * 
	 * @param area The area containing the axes to format.
	 * @param plot3D The format description to apply.
	 * @param results The results being plotted on the chart, used in
	 * generating the Z axis label.
	 * @throws ChartGenerationException If the given data does not match the given descriptor.
	 */
	private static void update3dAxes(JCChart3dArea area, Plot3D plot3D, TrajectoryGroup results) throws ChartGenerationException {
		updateXAxis(area, plot3D);
		updateYAxis(area, plot3D);
		updateZAxis(area, plot3D, results);
	}

	/**
	 * Updates the X axis on a 3D chart.
	 * 
	 * @param area The area containing the X axis.
	 * @param plot3D The format description to apply.
	 * @throws ChartGenerationException
	 */
	private static void updateXAxis(JCChart3dArea area, Plot3D plot3D) throws ChartGenerationException {
		JCAxis jcAxis = area.getXAxis();
		if (!plot3D.hasXAxis()) {
			// A missing axis descriptor hides the axis. Otherwise visibility follows the
			// descriptor's own show flag in update3dAxis.
			area.getXAxis().setShowing(false);
			return;
		}
		
		Axis3D axis = plot3D.getXAxis();
		
		// A generated title is used only when the descriptor has no label. update3dAxis sets the
		// explicit label, so the title is set exactly once either way.
		if (!axis.hasLabel()) jcAxis.setTitle(generateXAxisLabel(plot3D.getSurface().getId()));
			
		update3dAxis(jcAxis, axis);
	}
	
	/**
	 * Updates the Y axis on a 3D chart.
	 * 
	 * @param area The area containing the Y axis.
	 * @param plot3D The format description to apply.
	 * @throws ChartGenerationException
	 */
	private static void updateYAxis(JCChart3dArea area, Plot3D plot3D) throws ChartGenerationException {
		JCAxis jcAxis = area.getYAxis();
		if (!plot3D.hasYAxis()) {
			area.getYAxis().setShowing(false);
			return;
		}
		
		Axis3D axis = plot3D.getYAxis();
		
		if (!axis.hasLabel()) jcAxis.setTitle(generateYAxisLabel(plot3D.getSurface().getId()));
		
		update3dAxis(jcAxis, axis);
	}
	
	/**
	 * Updates the Z axis values on a 3D chart.
	 * 
	 * @param area The area containing the Z axis.
	 * @param plot3D The format description to apply.
	 * @param results The results being plotted. They are used in
	 * generating the Z axis label, if that is not overridden.
	 * @throws ChartGenerationException
	 */
	private static void updateZAxis(JCChart3dArea area, Plot3D plot3D, TrajectoryGroup results) throws ChartGenerationException {
		JCAxis jcAxis = area.getZAxis();
		if (!plot3D.hasZAxis()) {
			area.getZAxis().setShowing(false);
			return;
		}
		
		Axis3D axis = plot3D.getZAxis();
		
		if (!axis.hasLabel()) jcAxis.setTitle(generateZAxisLabel(plot3D.getSurface().getId(), results));
		
		update3dAxis(jcAxis, axis);
	}
	
	/**
	 * Updates the values of a 3D axis, that is, one representing
	 * three dimensional data.
	 * 
	 * @param axis The JClass axis to update.
	 * @param axis3D The 3D axis descriptor. 
	 */
	private static void update3dAxis(JCAxis axis, Axis3D axis3D) {
		axis.setShowing(axis3D.isShow());
		
		if (axis3D.hasLabel()) axis.setTitle(axis3D.getLabel());
		
		if (axis3D.hasMin()) axis.setMin(axis3D.getMin());
		if (axis3D.hasMax()) axis.setMax(axis3D.getMax());
		
		if (axis3D.hasLabelFont()) {
			FontType fontType = axis3D.getLabelFont();
			// The new font is built from the current title font, and the cube font size is set to
			// the same point size.
			Font font = fontType.toFont(axis.getTitleFont());
			axis.setTitleFont(font);
			axis.setTitleFontCubeSize(font.getSize());
		}

		if (axis3D.hasNumberFont()) {
			FontType fontType = axis3D.getNumberFont();
			// Axis numbers get the same treatment as the title, starting from the current
			// annotation font.
			Font font = fontType.toFont(axis.getAnnoFont());
			axis.setAnnoFont(font);
			axis.setAnnoFontCubeSize(font.getSize());
		}
	}
	
	/**
	 * Generates an appropriate label for this chart's X axis.
	 * 
	 * @param dsd The data defining the plotted chart.
	 * @return The generated label.
	 * @throws ChartGenerationException If the data does not match the descriptor.
	 */
	private static String generateXAxisLabel(DataSetDescriptor dsd) throws ChartGenerationException {
		try {
			return dsd.getIndependentXDomainName();
		} catch (InvalidDataSetException e) {
			throw new ChartGenerationException(e);
		}
	}
	
	/**
	 * Generates an appropriate label for this chart's Y axis.
	 * 
	 * @param dsd The data defining the plotted chart.
	 * @return The generated label.
	 * @throws ChartGenerationException If the data does not match the descriptor.
	 */
	private static String generateYAxisLabel(DataSetDescriptor dsd) throws ChartGenerationException {
		try {
			return dsd.getIndependentYDomainName();
		} catch (InvalidDataSetException e) {
			throw new ChartGenerationException(e);
		}
	}
	
	/**
	 * Generates an appropriate label for this chart's Z axis.
	 * 
	 * @param dsd The descriptor for the data to be plotted.
	 * @param results The surface containing data to plot.
	 * @return The generated label.
	 * @throws ChartGenerationException If the data does not match the descriptor.
	 */
	private static String generateZAxisLabel(DataSetDescriptor dsd, TrajectoryGroup results) throws ChartGenerationException {
		// Without results no display string or units can be produced, so the raw id is used.
		if (results == null) return dsd.getOriginalId();
		
		try {
			return dsd.toDisplayString(results) + ChartFactoryUtils.getUnitsSuffix(dsd);
		} catch (InvalidDataSetException e) {
			throw new ChartGenerationException(e);
		}
	}

	/**
	 * Updates the rotation of the chart being created.
	 * 
	 * @param area The chart to update.
	 * @param plot3D The description of the chart to create.
	 */
	private static void setRotation(JCChart3dArea area, Plot3D plot3D) {
		// Without a rotation descriptor the chart keeps the JClass default view angles.
		if (!plot3D.hasRotation()) return;
		
		Rotation3D r = plot3D.getRotation();
		area.getView3d().setXYZRotation(r.getX(), r.getY(), r.getZ());
	}
	
	/**
	 * This class provides the link between a cached
	 * surface and a JClass chart.
	 */
	private static class Chart3dDataModel implements Chart3dGridDataModel {
		
		private double[] m_XGrid;
		private double[] m_YGrid;
		private double[][] m_ZValues;
		
		/**
		 * Creates a set of grid values from existing doubles.
		 * 
		 * @param xGrid The independent X values to plot.
		 * @param yGrid The independent Y values to plot.
		 * @param zValues The elevation to plot.
		 * @param plot3D The descriptor of the 3D plot being created.
		 */
		public Chart3dDataModel(double[] xGrid, double[] yGrid, double[][] zValues, Plot3D plot3D) {
			m_XGrid = ChartFactoryUtils.applyTransform(plot3D.getXAxis(), xGrid);
			m_YGrid = ChartFactoryUtils.applyTransform(plot3D.getYAxis(), yGrid);
			m_ZValues = ChartFactoryUtils.applyTransform(plot3D.getZAxis(), zValues);
		}
		
		@Override
		public double[] getXGrid() {
			return m_XGrid;
		}

		@Override
		public double[] getYGrid() {
			return m_YGrid;
		}

		@Override
		public double[][] getZValues() {
			return m_ZValues;
		}
	}
}
