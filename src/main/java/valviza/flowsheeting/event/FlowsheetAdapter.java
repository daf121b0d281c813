/*
 * Implements every FlowsheetListener callback as an empty method, so a subclass overrides only the
 * flowsheet events it handles and ignores the rest.
 */
package valviza.flowsheeting.event;

/**
 * Adapter providing empty implementations of all FlowsheetListener methods.
 */
public abstract class FlowsheetAdapter implements FlowsheetListener {

    /**
     * Added, removed and changed elements are ignored unless a subclass overrides this.
     */
    @Override
    public void flowsheetContentsChange(FlowsheetContentsEvent evt) {
    }

    @Override
    public void flowsheetWritableChange(FlowsheetWritableEvent evt) {
    }

    @Override
    public void flowsheetDefaultLayerChange(FlowsheetDefaultLayerEvent evt) {
    }

    @Override
    public void flowsheetLayerChange(FlowsheetLayerEvent evt) {
    }

    @Override
    public void flowsheetTitleChange(FlowsheetTitleEvent evt) {
    }

    @Override
    public void flowsheetLabelChange(FlowsheetLabelEvent evt) {
    }
}
