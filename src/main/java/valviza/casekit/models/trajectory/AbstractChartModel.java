package valviza.casekit.models.trajectory;

import java.util.EnumMap;
import java.util.EventObject;
import java.util.Map;
import java.util.TreeMap;

import valviza.gpromskit.models.GpromsPreferences;
import valviza.util.ListenerSupport;

/**
 *  Base class for chart models.
 *
 *  These classes hold both a trajectory filter and other formatting information
 *  for the chart.
 */
public abstract class AbstractChartModel implements DomainListener {

    // types of axes that this class knows about

    protected enum Axis {
        X_AXIS,
        Y_AXIS,
        Z_AXIS
    }

    /** object that holds the data as presented */
    private final TrajectoryFilter m_TrajectoryFilter;

    /**
     *  Specific title for the header of the graph (null to
     *  display the fully qualified name of the filter).
     */
    private String m_HeaderTitle;

    /**
     *  Specific title for the footer of the graph (null to
     *  display all fixed domain variables).
     */
    private String m_FooterTitle;

    /** specific axis titles (null to use defaults) */
    private EnumMap<Axis, String> m_AxisTitles = new EnumMap<Axis, String>(Axis.class);

    /** show data points on the graph */
    private boolean m_ShowPoints;

    /**
     *  Minimum scale value on the plot axis.
     *
     *  The axis is at its default if m_AxisMin is not less than m_AxisMax.
     */
    private double m_AxisMin = 0.0;

    /**
     *  Maximum scale value on the plot axis.
     *
     *  The axis is at its default if m_AxisMin is not less than m_AxisMax.
     */
    private double m_AxisMax = 0.0;

    /**
     *  True for low-res faster-drawing mode.
     */
    private boolean m_FastDraw;

    /**
     *  Resolution used in fast draw mode (at least 1). Default 1.
     */
    private int m_FastDrawResolution = 1;

    /**
     *  Event support.
     */
    private ListenerSupport m_ListenerSupport = new ListenerSupport(ChartFormatListener.class);

    /**
     *  Properties that are set up by inheriting classes.
     */
    private Map<String, Object> m_Properties = new TreeMap<String, Object>();

    /**
     *  When true, format events are not fired (to suppress repeated events
     *  when a batch of changes is being made to a GUI chart model).
     */
    private boolean m_SuppressFormatUpdates;

    public AbstractChartModel(TrajectoryFilter trajectoryFilter) {
        m_TrajectoryFilter = trajectoryFilter;
        // Registers at once, unlike the copy constructor, whose result must call startListening.
        m_TrajectoryFilter.addDomainListener(this);

        m_FastDraw = GpromsPreferences.getLowResolution();
        m_ShowPoints = GpromsPreferences.getShowDataPoints();
    }

    /**
     * Shares the same trajectory filter but does not register as its listener; call startListening
     * after copying.
     */
    public AbstractChartModel(AbstractChartModel tableModel) {

        m_TrajectoryFilter = tableModel.m_TrajectoryFilter;
        m_HeaderTitle = tableModel.m_HeaderTitle;
        m_FooterTitle = tableModel.m_FooterTitle;
        // Copies only the overrides, so axes without one still fall back to the current default.
        m_AxisTitles.putAll(tableModel.m_AxisTitles);

        m_ShowPoints = tableModel.m_ShowPoints;

        m_AxisMin = tableModel.m_AxisMin;
        m_AxisMax = tableModel.m_AxisMax;

        m_FastDraw = tableModel.m_FastDraw;
        m_FastDrawResolution = tableModel.m_FastDrawResolution;

        // A copy never inherits a pending suppression and fires format events straight away.
        m_SuppressFormatUpdates = false;

        // copy any properties that the inheriting class has set up
        for (final String p : tableModel.m_Properties.keySet()) {
            // Values are shared by reference, so a mutable property object is seen by both models.
            m_Properties.put(p, tableModel.m_Properties.get(p));
        }
    }

    /**
     * Registers this model as a listener on the trajectory filter.
     */
    public final void startListening() {
        // Needed after the copy constructor, which does not register.
        m_TrajectoryFilter.addDomainListener(this);
    }

    /**
     *  Removes this model from the trajectory filter's listeners.
     */
    public final void detachFromAllListeners() {
        // Call when the model is discarded, so the filter stops notifying it.
        m_TrajectoryFilter.removeDomainListener(this);
    }

    // Getters and setters

    public TrajectoryFilter getTrajectoryFilter() {
        return m_TrajectoryFilter;
    }

    public String getHeader() {
        // Falls back to the filter name while no header is set; setHeader(null) returns to this
        // fallback.
        return m_HeaderTitle == null ? m_TrajectoryFilter.getFullyQualifiedName() : m_HeaderTitle;
    }

    public String getFooter() {

        // The default footer lists every fixed domain, e.g. two fixed domains give "A = 1, B = 5".
        if (m_FooterTitle == null) {

            final StringBuilder sb = new StringBuilder();
            boolean first = true;

            for (int i = 0; i < m_TrajectoryFilter.getNoDomains(); ++i) {

                if (m_TrajectoryFilter.isFixedDomain(i)) {

                    // The separator goes before every item but the first, so there is no trailing
                    // comma.
                    if (!first) {
                        sb.append(", ");
                    }

                    sb.append(m_TrajectoryFilter.getDomain(i).getFriendlyName());
                    sb.append(" = ");
                    sb.append(m_TrajectoryFilter.getActualValueLabel(i));

                    first = false;
                }
            }

            return sb.toString();

        } else {
            return m_FooterTitle;
        }
    }

    /**
     * Returns the title of the axis, assuming it to be the default value
     * if no user-specified title exists.
     *
     * @param axis one of the axes constants
     * @return a string for the axis title
     */
    protected String getAxisTitle(Axis axis) {

        // put in the default title unless one was specified by the user
        String title = m_AxisTitles.get(axis);

        if (title == null) {
            // The default is recomputed on every call, so it follows changes in the filter.
            title = getAxisTitleDefault(axis);
        }

        return title;
    }

    /**
     * Returns the default title of the axis.
     *
     * @param axis one of the axes constants
     * @return a string for the axis title
     */
    protected abstract String getAxisTitleDefault(Axis axis);

    /**
     * Sets the text of the axis title.
     *
     * @param axis one of the axes constants
     * @param newTitle  the new title (must not be <code>null</code>)
     */
    protected void setAxisTitle(Axis axis, String newTitle) {

        String oldTitle = getAxisTitle(axis);

        // Asserts run only when enabled; otherwise a null newTitle fails at equals below.
        assert newTitle != null;
        assert oldTitle != null;

        // Comparing against the shown title means setting the same text again fires no event.
        if (!newTitle.equals(oldTitle)) {

            String defaultTitle = getAxisTitleDefault(axis);
            assert defaultTitle != null;

            // Delete the axis title in the map if it is identical to the default, so that
            // the default is used again if it changes.

            if (defaultTitle.equals(newTitle)) {
                m_AxisTitles.remove(axis);
            } else {
                m_AxisTitles.put(axis, newTitle);
            }

            fireFormatEvent();
        }
    }

    public String getXAxisTitle() {
        return getAxisTitle(Axis.X_AXIS);
    }

    public String getYAxisTitle() {
        return getAxisTitle(Axis.Y_AXIS);
    }

    public double getAxisMin() {
        return m_AxisMin;
    }

    public double getAxisMax() {
        return m_AxisMax;
    }

    public boolean getAxisIsDefault() {
        // Equal values, including the initial 0.0 and 0.0, mean the axis uses its default scale.
        return m_AxisMin >= m_AxisMax;
    }

    public void setAxisToDefault() {
        m_AxisMax = 0.0;
        m_AxisMin = 0.0;
    }

    /**
     *  Sets the header text and sends a notification.
     */
    public void setHeader(String s) {
        // Setting the text already shown changes nothing, so it stays tied to the filter name if
        // no header was set.
        if (!getHeader().equals(s)) {
            m_HeaderTitle = s;
            fireFormatEvent();
        }
    }

    /**
     *  Sets the footer text and sends a notification.
     */
    public void setFooter(String s) {
        // Setting the text already shown leaves an unset footer generated from the fixed domains.
        if (!getFooter().equals(s)) {
            m_FooterTitle = s;
            fireFormatEvent();
        }
    }

    public void setXAxisTitle(String s) {
        setAxisTitle(Axis.X_AXIS, s);
    }

    public void setYAxisTitle(String s) {
        setAxisTitle(Axis.Y_AXIS, s);
    }

    public void setAxisMin(double val) {
        // Axis limit setters fire no format event; listeners are not told of the change.
        m_AxisMin = val;
    }

    public void setAxisMax(double val) {
        m_AxisMax = val;
    }

    public boolean getShowPoints() {
        return m_ShowPoints;
    }

    public void setShowPoints(boolean b) {
        if (m_ShowPoints != b) {
            m_ShowPoints = b;
            fireFormatEvent();
        }
    }

    public void setFastDraw(boolean fastDraw) {
        if (fastDraw != m_FastDraw) {
            m_FastDraw = fastDraw;
            // Announced to the filter's domain listeners, not to format listeners.
            m_TrajectoryFilter.fireGeneralDomainEvent();
        }
    }

    public boolean getFastDraw() {
        return m_FastDraw;
    }

    public void setFastDrawResolution(int resolution) {
        if (resolution < 1) {
            // Values below 1 are clamped, e.g. 0 or -5 become 1.
            resolution = 1;
        }
        if (m_FastDrawResolution != resolution) {
            m_FastDrawResolution = resolution;
            // The new resolution is always stored, but announced only while fast draw is on and
            // usable.
            if (m_FastDraw && isFastDrawUseable()) {
                m_TrajectoryFilter.fireGeneralDomainEvent();
            }
        }
    }

    protected int getFastDrawResolution() {
        return m_FastDrawResolution;
    }

    /**
     *  Returns the stored property or null if not set.
     */
    protected Object getProperty(String key) {
        return m_Properties.get(key);
    }

    /**
     *  Sets one of the flexible properties of the chart model.
     */
    protected void setProperty(String key, Object value) {
        // Replaces any earlier value for the key and fires no event.
        m_Properties.put(key, value);
    }

    /*
     *  CHART MODEL LISTENERS
     */
    public void addChartFormatListener(ChartFormatListener listener) {
        m_ListenerSupport.addListener(listener);
    }

    public void removeChartFormatListener(ChartFormatListener listener) {
        m_ListenerSupport.removeListener(listener);
    }

    /**
     * Allows changes to the data format to be made without format events being fired.
     * Pass <code>true</code> at the beginning of the routine and <code>false</code> at the end. This
     * guarantees that the user will only receive one event of this type in response to what
     * could be multiple updates.
     *
     * <p>If suppress is <code>false</code> and updates were suppressed until now, this will fire a format change
     * event.
     *
     * @param suppress suppresses the firing of format events if <code>true</code>
     */
    public void suppressFormatUpdates(boolean suppress) {
        // Fires only on the change from true to false; calling false then false fires nothing.
        boolean fire = m_SuppressFormatUpdates && !suppress;
        m_SuppressFormatUpdates = suppress;
        if (fire) {
            fireFormatEvent();
        }
    }

    protected void fireFormatEvent() {
        // Events raised while suppressed are dropped, not queued; the single event on resume
        // covers them.
        if (!m_SuppressFormatUpdates) {
            final EventObject simpleEvent = new EventObject(this);
            m_ListenerSupport.fireEvent("formatChanged", simpleEvent);
        }
    }

    /**
     *  Implementers must describe whether a fast (lower resolution) option can
     *  ever be useable.
     *
     *  @return true if it is
     */
    public abstract boolean isFastDrawUseable();

    /**
     *  Implementers must describe how to stay in sync with the data
     *  held in the axes.
     *
     *  @param evt information on how the axes have changed.
     */
    @Override
    public abstract void domainsChanged(DomainEvent evt);

    /**
     *  Implementers must describe how to stay in sync with the data
     *  held in the axes.
     *
     *  @param evt information on the points added to the data
     */
    @Override
    public abstract void pointsAdded(TimeDomainEvent evt);
}
