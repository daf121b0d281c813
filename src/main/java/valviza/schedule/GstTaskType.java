/*
 * Lists the kinds of schedule task. Each constant carries a file keyword, a short menu
 * description, an HTML long description and a tree colour. IF, PARALLEL, SCHEDULE, SEQUENCE and
 * WHILE pass their own ColourUtilities colour; every other constant uses the three-argument
 * constructor, which adds PASTEL_GREY. Three static sets split 21 of the 24 constants into
 * elementary, composite and FPI groups, with no constant in two groups; PREDEFINED, COMMENT and
 * SCHEDULE are in none. The static getters return new copies of these sets, so callers can change
 * a result without affecting the shared groups or later calls.
 */
package valviza.schedule;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Set;

import valviza.util.gui.ColourUtilities;

/**
 * All the task types defined by gst.
 */
public enum GstTaskType
{
    /**
     * The first argument is the keyword returned by getKeyword. The second is a short description
     * with an embedded \n line break, and the third is a long description with <br/> tags; this
     * matches the getters' notes that short text goes in a drop-down menu and long text in an HTML
     * tooltip.
     */
    ASSIGNMENT("Local variable assignment", "assign a value to a local task \nvariable",
        "Local Task Variables can only be used within the task in which they are declared. "
            + "Their values can be manipulated by using assignment statements.<br/><br/>"
            + "For details please refer to the section on The Variable and Schedule sections of "
            + "a Task in the Model Developer Guide, Defining Tasks."),
    /**
     * PREDEFINED uses the default grey and belongs to none of the three groups, so
     * getElementaryTypes, getCompositeTypes and getFPITypes never include it.
     */
    PREDEFINED("Predefined", "perform a pre-defined Sub TASK",
        "In the current project or loaded libraries other tasks may exist that the user wishes to reference. "
            + "This element allows invoking and parametrising any task including those that are not visible in the current list of cross-referenced projects.<br/><br/>"
            + "For details please refer to the section on Hierarchical Task Construction in the Model Developer Guide, Defining Tasks."),
    /**
     * COMMENT's keyword is the single character '#'. Both of its descriptions are empty strings,
     * and like PREDEFINED it is in no group.
     */
    COMMENT("#", "", ""),
    /**
     * CONTINUE and GET share these source lines, and GET begins after the comma. CONTINUE is in
     * the elementary group, GET in the FPI group, and both are drawn grey.
     */
    CONTINUE("Continue", "CONTINUE - operate undisturbed for\na specified period and/or until\na condition is met",
        "The Continue elementary task provides the mechanism by which periods of undisturbed operation between "
            + "discrete actions can be specified.<br/><br/>For details please refer to the section on The Continue "
            + "Elementary Task in the Model Developer Guide, Defining Schedules, Elementary tasks."), GET("Get",
        "GET - retrieve values from a\nForeign Process",
        "The Get elementary task receives values of one or more variables from the Foreign Process. "
            + "Similarly to Send, the values can be individual variables, array elements and also slices or entire arrays.<br/><br/>"
            + "For details please refer to the section on The Get Elementary Communication Task in the "
            + "guide on Foreign Objects and Foreign Processes, Using Foreign Processes, The elementary communication tasks."),
    /**
     * IF passes GST_IF_COLOUR to the four-argument constructor. LINEARISE, MESSAGE, MONITOR and
     * PARALLEL follow on the same lines; of these, only PARALLEL also passes its own colour,
     * GST_PARALLEL_COLOUR.
     */
    IF("If", "IF - perform an action conditionally",
        "The If conditional structure enables the selection of alternative actions based on the "
            + "current status of a system, expressed as a logical condition. If it is true, the "
            + "contents of the If clause are executed; otherwise, the contents of the Else clause. "
            + "Conditional structures can be nested to an arbitrary depth.<br/><br/>"
            + "For details please refer to the section on Conditional Execution in the Model Developer Guide, "
            + "Defining Schedules, Specifying the relative timing of multiple tasks.", ColourUtilities.GST_IF_COLOUR), LINEARISE(
        "Linearise", "LINEARISE - send a linear \napproximation of the system to a\nForeign Process",
        "gPROMS includes a comprehensive model linearisation facility which can be applied generally to any type of "
            + "non-linear models (mixed, integro-partial differential and algebraic equations) that are coded in gPROMS "
            + "and are of arbitrary complexity.<br/><br/>For details please refer to the section on The Sendmathinfo "
            + "Elementary Communication Task in the guide on Foreign Objects and Foreign Processes, "
            + "Using Foreign Processes, The elementary communication tasks."), MESSAGE("Message",
        "MESSAGE - write a message to the\noutput screen",
        "Message is a simple elementary task that may be used to write a message to the screen.<br/><br/>"
            + "For details please refer to the section on The Message Elementary Task in the "
            + "Model Developer Guide, Defining Schedules, Result control elementary tasks."), MONITOR("Monitor",
        "MONITOR - change which output\nvalues are received",
        "The Monitor task may be used to restrict the amount of data sent to the Output Channels, which can be "
            + "useful to restrict the overall amount of data or to limit the number of monitored variables.<br/><br/>"
            + "For details please refer to the section on The Monitor Elementary Task in the "
            + "Model Developer Guide, Defining Schedules, Result control elementary tasks."), PARALLEL("Parallel",
        "PARALLEL - start a set of parallel\nactions",
        "Tasks to be executed in parallel are enclosed within a Parallel structure.  Execution of all tasks begins "
            + "simultaneously and proceeds concurrently.  The execution of a Parallel structure is completed when all tasks have "
            + "terminated.<br/><br/>For details please refer to the section on Parallel Execution in the Model Developer Guide, "
            + "Defining Schedules, Specifying the relative timing of multiple tasks.", ColourUtilities.GST_PARALLEL_COLOUR),
    /**
     * PAUSE is followed on the same lines by REASSIGN, REINITIAL and REPLACE. PAUSE is in the FPI
     * group, the other three are elementary, and all four use the default grey.
     */
    PAUSE("Pause", "PAUSE - pause the simulation until\na signal is received",
        "The Pause elementary task simply holds the gPROMS simulation until a signal is received "
            + "from the Foreign Process.<br/><br/>For details please refer to the section on The Pause Elementary Communication "
            + "Task in the guide on Foreign Objects and Foreign Processes, Using Foreign Processes, "
            + "The elementary communication tasks."), REASSIGN("Reassign",
        "REASSIGN - change the value or time\nvariation of an input variable",
        "The Reassign (Reset) elementary task is used to change the value assigned to one or more of a simulation's input "
            + "variables.<br/><br/>For details please refer to the section on The Reset Elementary Task in the Model Developer Guide, "
            + "Defining Schedules, Elementary tasks."), REINITIAL("Reinitial",
        "REINITIAL - instantaneously move the\nsystem to a different point in the\ntrajectory",
        "Differential variables usually represent quantities that are conserved according to the laws of physics "
            + "(e.g. mass, energy, momentum etc.) and are therefore continuous, even when using the Reset and the Replace "
            + "elementary tasks. The Reinitial elementary task makes it possible to introduce discontinuities in the "
            + "differential variables themselves.<br/><br/>For details please refer to the section on The Reinitial Elementary "
            + "Task in the Model Developer Guide, Defining Schedules, Elementary tasks."), REPLACE("Replace",
        "REPLACE - change the set of variables\nthat are specified",
        "The Replace elementary task changes the degrees of freedom (DoF) of a system. It does so by 'unAssigning' an input "
            + "variable, leaving it free to vary, and Assigning a different one in its place.<br/><br/>For details please refer to "
            + "the section on The Replace Elementary Task in the Model Developer Guide, Defining Schedules, Elementary tasks."),
    /**
     * RESETRESULTS, RESTORE, SAVE, SCHEDULE and SEND are declared in one run. SCHEDULE passes
     * GST_SCHEDULE_COLOUR with two empty descriptions and, like COMMENT and PREDEFINED, is in no
     * group; SEND is in the FPI group, and the other three are elementary.
     */
    RESETRESULTS("ResetResults", "RESETRESULTS - discard all previous\ndata that was transmitted to a\ndefined output channel",
        "Resetresults may be used in the Schedule section of Processes or Tasks to discard all previous data that was transmitted "
            + "to Output Channels. It can be used for a list of particular output channels or for all together.<br/><br/>"
            + "For details please refer to the section on The Resetresults Elementary Task in the Model Developer Guide, "
            + "Defining Schedules, Result control elementary tasks."), RESTORE("Restore",
        "RESTORE- restore the values from a\nsaved state",
        "gPROMS provides a facility to Save the current values of all or some of the variables in a simulation "
            + "and to Restore them in (the same or) another simulation. The Saved values can also be used to provide "
            + "initial guesses during the initialisation phase of any gPROMS Activity.<br/><br/>"
            + "For details please refer to the sections on Saved Variable Sets in the Model Developer Guide, "
            + "gPROMS Fundamentals, and The Save and Restore Elementary Tasks in the Model Developer Guide, "
            + "Defining Schedules."), SAVE("Save", "SAVE- save the current values of the\nsystem",
        "gPROMS provides a facility to Save the current values of all or some of the variables in a simulation "
            + "and to Restore them in (the same or) another simulation. The Saved values can also be used to provide "
            + "initial guesses during the initialisation phase of any gPROMS Activity.<br/><br/>"
            + "For details please refer to the sections on Saved Variable Sets in the Model Developer Guide, "
            + "gPROMS Fundamentals, and The Save and Restore Elementary Tasks in the Model Developer Guide, "
            + "Defining Schedules."), SCHEDULE("Schedule", "", "", ColourUtilities.GST_SCHEDULE_COLOUR), SEND("Send",
        "SEND - send values to a Foreign\nProcess",
        "The Send elementary task sends values of one or more variables to the Foreign Process. "
            + "Similarly to Get, the values can be individual variables, array elements and also slices or entire arrays.<br/><br/>"
            + "For details please refer to the section on The Get Elementary Communication Task in the "
            + "guide on Foreign Objects and Foreign Processes, Using Foreign Processes, The elementary communication tasks."),
    /**
     * SENDMATHINFO starts a run with SEQUENCE, STOP, SWITCH and WHILE. SEQUENCE and WHILE pass
     * their own colours and are composite, STOP and SWITCH are elementary, and SENDMATHINFO is
     * FPI. The comma before the semicolon after WHILE is allowed in Java and adds no constant.
     */
    SENDMATHINFO("SendMathInfo", "SENDMATHINFO - send information\non the mathematical model being\nused to a Foreign Process",
        "The Sendmathinfo elementary task transmits to the Foreign Process information on the mathematical model being used by "
            + "the simulation, and its current state.<br/><br/>For details please refer to the section on The Sendmathinfo Elementary "
            + "Communication Task in the guide on Foreign Objects and Foreign Processes, Using Foreign Processes, The elementary "
            + "communication tasks."), SEQUENCE("Sequence", "SEQUENCE - insert a sequence of\nactions",
        "Sequential execution begins with the first task and only proceeds to the next task when execution of the preceding task "
            + "has terminated.  Sequential execution of a series of tasks is specified by enclosing them within a Sequence structure. "
            + "The execution of a Sequence structure is complete when the execution of the last task in the structure has terminated."
            + "<br/><br/>For details please refer to the section on Sequential Execution in the Model Developer Guide, "
            + "Defining Schedules, Specifying the relative timing of multiple tasks.", ColourUtilities.GST_SEQUENCE_COLOUR), STOP(
        "Stop", "STOP - halt the simulation",
        "Stop is a simple elementary task that can be used to halt a simulation immediately.<br/><br/>"
            + "For details please refer to the section on The Stop Elementary Task in the "
            + "Model Developer Guide, Defining Schedules, Elementary tasks."), SWITCH("Switch",
        "SWITCH - manipulate the state of a\nselector",
        "Similar to the Reset task, the Switch task may be used to alter the value of Selector variables. "
            + "Manipulation of a Selector state by a Switch task forces the underlying model to change state "
            + "as a result of an external action as opposed to a conditional equation.<br/><br/>For details please refer to the "
            + "section on The Switch Elementary Task in the Model Developer Guide, Defining Schedules, Elementary tasks"), WHILE(
        "While", "WHILE - repeat a set of actions in\na loop while an expression is true",
        "The While iterative structure permits the repeated execution of the tasks it encloses for as long as a "
            + "logical condition is satisfied. The repetition continues until the condition is no longer satisfied, "
            + "at which point the execution of the While structure is completed. Note that, if the condition is not "
            + "satisfied initially, the execution of the While structure terminates immediately.<br/><br/>"
            + "For details please refer to the section on Iterative Execution in the Model Developer Guide, Defining "
            + "Schedules, Specifying the relative timing of multiple tasks.", ColourUtilities.GST_WHILE_COLOUR),;

    /**
     * These static sets are initialised only after every enum constant exists, which is why
     * EnumSet.of can name the constants here; an enum constructor cannot read such static fields.
     * The elementary group holds 12 constants.
     */
    private final static Set<GstTaskType> ELEMENTARY_TASK_TYPES = EnumSet.of(GstTaskType.ASSIGNMENT, GstTaskType.CONTINUE,
        GstTaskType.MESSAGE, GstTaskType.MONITOR, GstTaskType.REASSIGN, GstTaskType.REINITIAL, GstTaskType.REPLACE,
        GstTaskType.RESETRESULTS, GstTaskType.RESTORE, GstTaskType.SAVE, GstTaskType.STOP, GstTaskType.SWITCH);
    /**
     * The composite group holds the four control structures; each of them is also among the five
     * constants that pass their own colour.
     */
    private final static Set<GstTaskType> COMPOSITE_TASK_TYPES = EnumSet.of(GstTaskType.IF, GstTaskType.PARALLEL,
        GstTaskType.SEQUENCE, GstTaskType.WHILE);
    /**
     * Five FPI types; together with 12 elementary and 4 composite types this covers 21 of the 24
     * constants.
     */
    private final static Set<GstTaskType> FPI_TASK_TYPES = EnumSet.of(GstTaskType.GET, GstTaskType.LINEARISE, GstTaskType.PAUSE,
        GstTaskType.SEND, GstTaskType.SENDMATHINFO);

    /**
     * Each value is set once by the constructor and is final, so a constant's data cannot change
     * after class initialisation.
     */
    private final String m_Keyword;
    private final String m_ShortDesc;

    private final String m_LongDesc;
    private final Color m_Colour;


    /**
     * Delegates with ColourUtilities.PASTEL_GREY, so every constant that names no colour, such as
     * ASSIGNMENT or STOP, is drawn grey.
     */
    private GstTaskType(String keyword, String shortDesc, String longDesc)
    {
        this(keyword, shortDesc, longDesc, ColourUtilities.PASTEL_GREY);
    }


    /**
     * Stores all four values exactly as given; no argument is checked.
     */
    private GstTaskType(String keyword, String shortDesc, String longDesc, Color colour)
    {
        m_Keyword = keyword;
        m_ShortDesc = shortDesc;
        m_LongDesc = longDesc;
        m_Colour = colour;
    }


    /**
     * Returns an 'mutable copy' of all of the elementary task types.
     */
    public static Set<GstTaskType> getElementaryTypes()
    {
        // EnumSet.copyOf builds a new set on each call, so adding or removing types in the result
        // leaves ELEMENTARY_TASK_TYPES and the results of later calls unchanged.
        return EnumSet.copyOf(ELEMENTARY_TASK_TYPES);
    }


    /**
     * Returns an 'mutable copy' of all of the composite task types.
     */
    public static Set<GstTaskType> getCompositeTypes()
    {
        // Returns a fresh copy of the four composite types; changing it does not affect
        // COMPOSITE_TASK_TYPES.
        return EnumSet.copyOf(COMPOSITE_TASK_TYPES);
    }


    /**
     * Returns an 'mutable copy' of all of the FPI task types.
     */
    public static Set<GstTaskType> getFPITypes()
    {
        // Returns a fresh copy of the five FPI types; changing it does not affect FPI_TASK_TYPES.
        return EnumSet.copyOf(FPI_TASK_TYPES);
    }


    /**
     * The keyword used in a gst file to indicate the type.
     */
    public String getKeyword()
    {
        // Returns the first constructor argument, which can differ in case from the constant name:
        // "ResetResults" for RESETRESULTS, "SendMathInfo" for SENDMATHINFO, and "#" for COMMENT.
        return m_Keyword;
    }


    /**
     * A human-readable description of this task type, suitable for showing in a drop-down menu.
     */
    public String getShortDesc()
    {
        // Text may contain \n line breaks, for example ASSIGNMENT's breaks before "variable"; it
        // is an empty string for COMMENT and SCHEDULE.
        return m_ShortDesc;
    }


    /**
     * A fuller description of this type that will appear in an HTML tooltip etc.
     */
    public String getLongDesc()
    {
        // Text contains <br/> tags as HTML markup; it is an empty string for COMMENT and SCHEDULE.
        return m_LongDesc;
    }


    /**
     * @return the colour that this task type should be represented in the tree.
     */
    public Color getColour()
    {
        // Returns the colour fixed at construction: the type's own ColourUtilities colour for IF,
        // PARALLEL, SCHEDULE, SEQUENCE and WHILE, and PASTEL_GREY for every other constant.
        return m_Colour;
    }
}
