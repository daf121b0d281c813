/*
 * Stores one insert or delete step of a diff script as a node of a singly linked list: op holds
 * the kind, line1 and line2 the positions in the two sources, and next the following step.
 */
package valviza.util.diff;

/**
 * One step of the edit script built by {@link Diff}: an insertion or deletion at a line. The steps
 * are chained through <code>next</code>, newest first while the script is built.
 */
public class Edit
{
    /** The next edit in the chain, or null at its end. */
    public Edit next;

    /** The operation: {@link Diff#INSERT} or {@link Diff#DELETE}. */
    public int op;

    /** The line in the first source. */
    public int line1;

    /** The line in the second source. */
    public int line2;

    /**
     * The setters assign the public fields directly and check nothing, so any int can be stored as
     * op.
     */
    public void setnext(Edit next)
    {
        this.next = next;
    }

    public void setop(int op)
    {
        this.op = op;
    }

    public void setline1(int line1)
    {
        this.line1 = line1;
    }

    public void setline2(int line2)
    {
        this.line2 = line2;
    }
}
