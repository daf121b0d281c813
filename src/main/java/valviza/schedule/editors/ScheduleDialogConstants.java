package valviza.schedule.editors;

import java.awt.Dimension;

/**
 * Common constants for the 'New' and 'Edit' dialogs for the Schedule DataSource
 */
public class ScheduleDialogConstants
    {

    /**
     * Width 450 by height 80; Dimension takes the width first.
     */
    public static final Dimension SINGLE_LINE_TEXT_SIZE = new Dimension( 450, 80 );

    }
