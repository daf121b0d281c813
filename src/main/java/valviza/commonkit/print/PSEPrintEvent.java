package valviza.commonkit.print;

import java.util.EventObject;

/**
 * PSEPrintEvent is used to notify listeners of the progress of a PrintThread.
 */
public class PSEPrintEvent extends EventObject
{
	enum PSEPrintEventType
	{
		PRINT_STARTED, PRINT_BEGIN_PAGE, PRINT_CANCELLED, PRINT_DONE
	}

	private PSEPrintEventType m_Type = null;
	/**
	 * Stays -1 for every event type except PRINT_BEGIN_PAGE.
	 */
	private int m_PageIndex = -1;

	/**
	 * Constructs a PSEPrintEvent with the specified source PrintThread and the specified type.
	 * 
	 * @param source
	 *            The PrintThread that is the source of the event
	 * @param type
	 *            The PSEPrintEventType of this PSEPrintEvent
	 */
	public PSEPrintEvent(PrintThread source, PSEPrintEventType type)
	{
		super(source);
		m_Type = type;
	}

	/**
	 * Constructs a PSEPrintEvent with the specified source PrintThread and the specified type of PRINT_BEGIN_PAGE. The
	 * page that is about to be printed should have a corresponding pageIndex.
	 * 
	 * @param source
	 *            The PrintThread that is the source of the event
	 * @param type
	 *            The PSEPrintEventType of this PSEPrintEvent
	 * @param pageIndex
	 *            The index of the page that is about to be printed
	 */
	public PSEPrintEvent(PrintThread source, PSEPrintEventType type, int pageIndex)
	{
		this(source, type);
		// The check can only follow this(), since the delegating call must come first. Any other
		// type is rejected.
		if (type != PSEPrintEventType.PRINT_BEGIN_PAGE)
			throw new IllegalArgumentException();

		m_PageIndex = pageIndex;
	}

	/**
	 * Returns the source PrintThread of this event.
	 * 
	 * @return the source PrintThread of this event
	 */
	@Override
	public PrintThread getSource()
	{
		// Both constructors take a PrintThread, so this cast holds for events built here.
		return (PrintThread) source;
	}

	/**
	 * Returns the PSEPrintEventType of this PSEPrintEvent.
	 * 
	 * @return the PSEPrintEventType of this PSEPrintEvent
	 */
	public PSEPrintEventType getType()
	{
		return m_Type;
	}

	/**
	 * Returns the pageIndex associated with the page that is about to be printed, for events of type PRINT_BEGIN_PAGE.
	 */
	public int getPageIndex()
	{
		return m_PageIndex;
	}
}
