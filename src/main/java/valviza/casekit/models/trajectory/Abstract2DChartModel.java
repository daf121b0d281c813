package valviza.casekit.models.trajectory;

/**
 *  Generic methods for charts with one free domain on the X axis
 *  and the entity on the Y axis.
 */
public abstract class Abstract2DChartModel extends AbstractChartModel {

    public Abstract2DChartModel(TrajectoryFilter trajectoryFilter) {
        super(trajectoryFilter);
    }

    public Abstract2DChartModel(AbstractChartModel tableModel) {
        super(tableModel);
    }

    /**
     * X takes the first free domain's friendly name and Y the entity name.
     */
    @Override
    protected String getAxisTitleDefault(Axis axis) {

        String title = "";

        TrajectoryFilter tf = getTrajectoryFilter();

        switch (axis) {
        case X_AXIS:
            title = tf.getDomain(tf.getFreeDomain1()).getFriendlyName();
            break;
        case Y_AXIS:
            title = tf.getEntity().getName();
            break;
        case Z_AXIS:
            // These charts have no Z axis, so asking for its default title is an error.
            throw new IllegalArgumentException();
        }
        return title;
    }
}
