package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.List;

import valviza.commonkit.models.ExportException;
import valviza.util.AbstractProblem;
import valviza.util.Problem;

/**
 * Constants and methods for generating {@link ExportProblem} objects.
 */
public class ExportProblems
{
    /** Default message template for "invalid gPROMS language" problems. */
    public static final String GPROMS_LANGUAGE_MESSAGE = "%S '%s' contains invalid gPROMS language";


    /** Basic implementation for an ExportProblem without children. */
    @VisibleForTesting
    protected static class BasicExportProblem extends AbstractProblem implements ExportProblem 
    {
        private final ExportProblemType m_Type;
        private final String m_Message;

        /**
         * Severity is predetermined and equals ERROR. Type may not be {@literal null}. 
         * Message may not be null.
         */
        public BasicExportProblem(final ExportProblemType type, final String message)
        {
            // Every export problem has ERROR severity; callers cannot choose another.
            super( Problem.Severity.ERROR );

            m_Type = Preconditions.checkNotNull( type );
            m_Message = Preconditions.checkNotNull( message );
        }

        /** {@inheritDoc} */
        @Override
        public ExportProblemType getType()
        {
            return m_Type;
        }

        /** {@inheritDoc} */
        @Override
        public String getMessage()
        {
            return m_Message;
        }

        /**
         * @see AbstractProblem#equals(Object)
         */
        @Override
        public boolean equals( final Object obj )
        {
            if(obj!=null && this.getClass()==obj.getClass()) {
                final BasicExportProblem other = (BasicExportProblem) obj;
                // Comparing getClass rather than using instanceof means a plain problem never
                // equals a parent problem with the same type and message, which keeps equals
                // symmetric with the subclass.
                return getType() == other.getType() && super.equals(other);
            }

            return false;
        }

        /** Delegates to superclass. */
        @Override
        public int hashCode()
        {
            // Hashes the type together with the superclass fields, matching what equals compares.
            return Objects.hashCode( super.hashCode(), getType() );
        }
    }

    /** A BasicExportProblem with a list of child problems. */
    @VisibleForTesting
    protected static class BasicExportParentProblem extends BasicExportProblem implements ParentProblem
    {
        /**
         * A cached hash of 0 means "not computed yet", so a real hash of 0 is recomputed on each
         * call. That is harmless because the fields never change.
         */
        private int m_Hash = 0;
        private final List<ExportProblem> m_Children;

        /**
         * @param type the type of the problem and its children
         * @param message for the parent. Must not be {@literal null}.
         * @param children
         */
        public BasicExportParentProblem(final ExportProblemType type, final String message, final List<ExportProblem> children)
        {
            super(type, message);
            // Defensive immutable copy: later changes to the caller's list are not seen here. A
            // null child is rejected with NullPointerException.
            m_Children = ImmutableList.copyOf(children);
        }

        /** {@inheritDoc} */
        @Override
        public List<ExportProblem> getChildren()
        {
            return m_Children;
        }

        @Override
        public boolean hasChildren()
        {
            return !m_Children.isEmpty();
        }

        @Override
        public boolean equals( final Object obj )
        {
            if(obj!=null && this.getClass()==obj.getClass()) {
                final BasicExportParentProblem other = (BasicExportParentProblem) obj;
                // Children are compared in order, so the same problems in a different order are
                // not equal.
                return super.equals(other) && getChildren().equals(other.getChildren());
            }

            return false;
        }

        /** Delegates to superclass and list of children. */
        @Override
        public int hashCode()
        {
            if(m_Hash==0)
                m_Hash = Objects.hashCode( super.hashCode(), getChildren() );
            return m_Hash;
        }
    }


    // --------------------------------- METHODS --------------------------------

    /**
     * <p>Creates and returns new ExportProblem from ExportException, catering for several possibilities.
     *  Using all relevant information in the exception.</p>
     *  
     * <p>Examples:
     *      - ListMultimap with {header-mapped-values: non-empty list of strings (keys: mapped non-empty strings)}, key-parent pairs
     *      - ListMultimap with one key-value pair
     *      - no ListMultimap (in which case the only children are constructed from Exception e)
     * </p>
     * 
     * @param e the source exception
     * @return an ExportProblem object. Never null.
     */
    public static ExportProblem newExportProblem(final ExportException e)
    {
        if(e instanceof ExportProblemMessageProvider) { // has provider of messages
            return createExportProblem(e.getProblemType(), ((ExportProblemMessageProvider)e).getMessageMapping());
        }
        else { // make a parent with only the default message as one child
            final ExportProblemType type = e.getProblemType();
            // Parent message is the type's description, with the exception message as its only
            // child. A null exception message makes BasicExportProblem throw NullPointerException.
            return createBasicExportParentProblem(type, type.toString(), Lists.newArrayList(e.getMessage()));
        }
    }

    // Creates a problem with any number of children, taking the header message (if any) as the primary message (parent)
    private static ExportProblem createExportProblem(final ExportProblemType type, final ListMultimap<String,String> messageMap)
    {
        Preconditions.checkNotNull(messageMap);
        // An empty mapping is rejected with IllegalArgumentException.
        Preconditions.checkArgument(!messageMap.isEmpty());

        // Children
        final List<ExportProblem> exportProblems = Lists.newArrayList();
        // Parent
        boolean wrapWithExtraMessage = false;

        // Child order follows the map's key iteration order.
        for (String key : messageMap.keySet()) {
            if(key.equals(ExportProblemMessageProvider.MESSAGE_HEADER_KEY)){
                wrapWithExtraMessage=true;
                continue;
            }

            // Each non-header key becomes a parent whose children are that key's values.
            exportProblems.add(createBasicExportParentProblem(type, key, messageMap.get(key)));
        }

        final ExportProblem result;
        if(wrapWithExtraMessage) {
            // Only the first header value is used; any further header values are dropped.
            final String wrappingMessage = wrapWithExtraMessage? messageMap.get(ExportProblemMessageProvider.MESSAGE_HEADER_KEY).get(0) : ""; // first header message only
            result = new BasicExportParentProblem(type, wrappingMessage, exportProblems);
        } else {
            // With no header only the first child is returned and the rest are discarded, which is
            // why providers may omit the header only for a single message. A mapping holding only
            // the header gives a parent with no children.
            result = exportProblems.get(0);
        }

        return result;
    }

    // A convenience method for constructing a BasicExportParentProblem from a message and a list of strings for children
    private static ExportProblem createBasicExportParentProblem(final ExportProblemType type, final String parentMessage, final List<String> childMessages)
    {
        Preconditions.checkNotNull(parentMessage);
        Preconditions.checkNotNull(childMessages);
        // Every key must map to at least one message, otherwise IllegalArgumentException is
        // thrown.
        Preconditions.checkArgument(!childMessages.isEmpty());

        // Children
        final List<ExportProblem> children = Lists.newArrayList();
        for(final String subMsg : childMessages) {
            children.add(new BasicExportProblem(type, subMsg));
        }

        // Parent and its children
        final BasicExportParentProblem parent = new BasicExportParentProblem(type, parentMessage, children);

        return parent;
    }
}
