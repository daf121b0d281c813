/*
 * Keeps the bounds of one domain expression in step with a propagation graph. The constructor
 * resolves a display label and subscribes this object to the provider. The propagated result is
 * fetched lazily and cached, and each graph change clears the cache, recomputes it and notifies
 * property change listeners only when the result differs. The icon and tooltip come from the
 * cached result's status and error message, and subclasses supply toString as the label fallback.
 */
package valviza.gpromskit.unitspec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

import valviza.gpromskit.propagation.PropagatedResult;
import valviza.gpromskit.propagation.PropagationGraphEvent;
import valviza.gpromskit.propagation.PropagationGraphListener;
import valviza.util.BoundProperties;
import valviza.util.ListenerSupport;
import valviza.util.gui.CachedIcon;

/**
 * Base class for implementations of {@link DistributionBounds}.
 * The lifecycle of this object will match that of the object which implements
 * {@link PropagationProvider} as passed in. To be notified that {@link DistributionBounds}
 * has changed, use {@link DistributionBounds#addPropertyChangeListener(PropertyChangeListener)}.
 */
public abstract class AbstractDistributionBounds implements DistributionBounds, BoundProperties, PropagationGraphListener, DistributionBounds.HeadingProvider {

    /**
     * The only property name accepted by named listener registration, and the name carried by
     * every fired event.
     */
    private static final String PROP_NAME = "Bounds";
    private static final Icon WARNING_ICON = CachedIcon.createFromResource("smallWarningIcon");

    private final String m_DomainExpression;
    private final String m_Label;
    private ListenerSupport m_ListenerSupport = new ListenerSupport(PropertyChangeListener.class);
    private PropagatedResult m_PropagatedResult;
    /**
     * Subscribed to in the constructor, so propagationGraphChanged can be called on this object
     * from then on.
     */
    private final PropagationProvider m_PropagationProvider;

    protected AbstractDistributionBounds(String domainExpression, PropagationProvider propProvider, MiaLabelProvider labelProvider) {

        m_DomainExpression = domainExpression;
        // Resolved once; a null domain expression skips the label provider and leaves the label
        // null.
        m_Label = getFriendlyLabel(labelProvider, domainExpression);

        m_PropagationProvider = propProvider;
        m_PropagationProvider.addPropagationListener(this);
    }

    private String getFriendlyLabel(MiaLabelProvider labelProvider, String domainExpression) {
        if (domainExpression == null)
            return null;
        return labelProvider.getLabelFor(domainExpression);
    }

    protected String getDomainExpression() {

        return m_DomainExpression;
    }

    @Override
    public String getLabel() {
        // Falls back to the subclass's toString when no label was resolved, which also happens
        // when the label provider returns null.
        return m_Label == null ? toString() : m_Label;
    }

    /**
     * Asking for the icon computes and caches the propagated result if it is not cached yet.
     */
    @Override
    public Icon getIcon() {
        // Shows a warning icon when propagating the domain expression
        // did not succeed.
        if (getPropagatedDomain().getStatus() != PropagatedResult.Status.OK)
            return WARNING_ICON;
        else
            return null;
    }

    @Override
    public String getLabelToolTipText() {
        // The error message of the propagation, if any, is shown as tooltip.
        return getPropagatedDomain().getErrorMessage();
    }

    @Override
    public HeadingProvider getHeadingProvider() {

        return this;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {

        m_ListenerSupport.addListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {

        m_ListenerSupport.removeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {

        // Any other property name is ignored, so that listener is never registered and never
        // notified.
        if (PROP_NAME.equals(propertyName)) {
            m_ListenerSupport.addListener(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {

        // Mirrors the add method: removals under other property names do nothing.
        if (PROP_NAME.equals(propertyName)) {
            m_ListenerSupport.removeListener(listener);
        }
    }

    /**
     * Fires an event to property change listeners registered on this object.
     */
    protected void fireChangedEvent() {

        // Old and new values are both null, so listeners learn only that the bounds changed and
        // must query again.
        m_ListenerSupport.fireEvent("propertyChange", new PropertyChangeEvent(this, PROP_NAME, null, null));
    }

    @Override
    abstract public String toString();


    /**
     * The provider is asked at most once per cache lifetime; propagationGraphChanged is the only
     * place the cache is cleared.
     */
    protected PropagatedResult getPropagatedDomain() {
        if (m_PropagatedResult == null)
            m_PropagatedResult = m_PropagationProvider.getPropagatedResult(m_DomainExpression);
        return m_PropagatedResult;
    }


    @Override
    public void propagationGraphChanged(PropagationGraphEvent event) {

        // If the result was never fetched, this is null and, under the equals contract, the
        // comparison below fails, so the first graph change then always fires an event.
        PropagatedResult oldPropagatedResult = m_PropagatedResult;
        m_PropagatedResult = null;

        // Recomputes at once; when the new result equals the cached one, no event fires.
        if (!getPropagatedDomain().equals(oldPropagatedResult))
            fireChangedEvent();
    }

}
