/*
 * Builds a fixed table of console commands, each an anonymous DiagnosticCommand, and resolves
 * typed command words against it. A caller gets a Command from getCommand and calls issue on it.
 * The shared DiagnosticCommand.issue prints a one-time separator, may print a heading, then runs
 * the subclass's issueImpl. issueImpl parses the parameters and either forwards the request to the
 * execution driver or writes help and usage text to the output store. All commands share the
 * enclosing object's output store, driver and first-command flag.
 */
package valviza.casekit.views;

import java.io.IOException;

import valviza.casekit.models.IActivityExecutionDriver;
import valviza.gserver.KernelException;
import valviza.hmsg.WritableHierarchicalMessageStore;
import valviza.util.Command;
import valviza.util.CommandException;

/**
 * Manages commands for the diagnostic output console.
 *
 */
public class DiagnosticsCommands
{
    /**
     * Printed once, after a blank line, by handleFirst before the first command's output.
     */
    private static final String SEPARATOR = "Diagnostic Output\n-----------------";

    /**
     * Destination of every help, usage, heading and separator message written by these commands.
     */
    private final WritableHierarchicalMessageStore m_Output;
    /**
     * Receives every report, save and query request; the commands only parse parameters before
     * calling it.
     */
    private final IActivityExecutionDriver m_Driver;

    /**
     * Cleared by handleFirst, so the separator appears once per DiagnosticsCommands instance
     * however many commands run.
     */
    private boolean m_FirstCommand = true;

    /**
     * Built by field initialisers before the constructor assigns m_Output and m_Driver. This works
     * because the factory methods only create the objects, and those fields are read only when a
     * command is issued. The array order sets the order of the help summary and of lookups in
     * getCommand. Objects from createInvalidCommand are not in it.
     */
    private final Command[] COMMANDS = new Command[] {
        createHelpCommand(),
        createWriteCommand(),
        createSaveCommand(),
        createQueryVariableCommand(),
        createQueryPathCommand(),
        createQueryEquationCommand(),
        createQueryBlockCommand(),
        createQueryUnitCommand(),
        createReleaseLicenseCommand(),
    };

    // =========================================================================
    // === CONSTRUCTION
    // =========================================================================

    /**
     * Constructs a DiagnosticsCommands object.
     *
     * @param  output The kernel output message store.
     * @param  executionDriver  The activity execution driver.
     */
    DiagnosticsCommands(WritableHierarchicalMessageStore output,
                        IActivityExecutionDriver executionDriver)
    {
        m_Output = output;
        m_Driver = executionDriver;
    }

    // =========================================================================
    // === FACTORY METHODS
    // =========================================================================

    private DiagnosticCommand createHelpCommand()
    {
        return new DiagnosticCommand("help",
                                     "help",
                                     "Describes the available commands",
                                     "[<command(s)>]")
        {
            @Override
            public void issueImpl(String[] params) throws IOException
            {
                // With no names the caller gets the summary of all commands; with names, e.g. help
                // qv qe, a usage line and help text are printed for each in turn.
                boolean printSummary = params.length == 0;
                for (int index = 0; index != params.length; ++ index)
                {
                    Command command = DiagnosticsCommands.this.getCommand(params[index]);
                    if (null == command)
                    {
                        m_Output.addMessage("Invalid command: " + params[index] + "\n");
                        printSummary = true;
                    }
                    else
                    {
                        m_Output.addMessage("Usage: " + command.getCommand() + " " +
                                            command.getUsageText() + "\n" +
                                            command.getHelpText() + "\n");
                    }
                }
                if (printSummary)
                {
                    m_Output.addMessage(getCommandSummary());
                }
            }
        };
    }

    private DiagnosticCommand createWriteCommand()
    {
        return new DiagnosticCommand("write problem report",
                                     "write",
                                     "Writes a problem report to a file.\n" +
                                     "By default it will be written to report.lst.\n" +
                                     "Use the edit flag to automatically open the report after it is created.\n" +
                                     "Use the verbose flag to get a more verbose problem report.",
                                     "[-v|--verbose] [-e|--edit] [<filename>]")
        {
            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                boolean edit = hasOption("-e", params) || hasOption("--edit", params);
                boolean verbose = hasOption("-v", params) || hasOption("--verbose", params);
                // Flags are tested first, then the filename is taken with getNextParameter. With
                // no filename it defaults to report. If getNextParameter yields a second value,
                // usage is printed and no report is written.
                String filename = getNextParameter(params);
                if (null == filename)
                {
                    filename = "report";
                }
                else if (null != getNextParameter(params))
                {
                    usage();
                    return;
                }

                // For example, write -e gives filename report, verbose false and edit true.
                m_Driver.writeProblemReport(filename, verbose, edit);
            }

            @Override
            protected String getGroupTitle(String[] params)
            {
                // issue calls getGroupTitle before issueImpl, so the flags are checked here with
                // hasOptionNoDelete rather than hasOption, which issueImpl applies to the same
                // array. The result reads "Writing verbose problem report..." or "Writing standard
                // problem report...".
                boolean verbose = hasOptionNoDelete("-v", params) || hasOptionNoDelete("--verbose", params);

                return "Writing " + (verbose ? "verbose " : "standard ") + "problem report...";
            }
        };
    }

    private DiagnosticCommand createSaveCommand()
    {
        return new DiagnosticCommand("save",
                                     "save",
                                     "Create a saved variable set.\n" +
                                     "By default the set will include input, algebraic and state variables, " +
                                     "and will be written to the file save.gSTORE\n" +
                                     "Use the -i, -a and/or -s flags to not include input, state and/or algebraic variables respectively.\n" +
                                     "Use the edit flag to automatically open the report after it is created.",
                                     "[-i] [-a] [-s] [-e|--edit] [<filename>]")
        {
            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                boolean edit = hasOption("-e", params) || hasOption("--edit", params);
                // Each flag drops one category from the default of all three: -i clears input, -a
                // clears algebraic and -s clears state. For example, save -a -e mine writes mine
                // with input and state only and asks for it to be opened.
                boolean input = !hasOption("-i", params);
                boolean algebraic = !hasOption("-a", params);
                boolean state = !hasOption("-s", params);
                // Same filename rule as write, with save as the default.
                String filename = getNextParameter(params);
                if (null == filename)
                {
                    filename = "save";
                }
                else if (null != getNextParameter(params))
                {
                    usage();
                    return;
                }

                m_Driver.writeSavedVariableSet(filename, input, algebraic, state, edit);
            }

            @Override
            protected String getGroupTitle(String[] params)
            {
                return "Writing saved variable set...";
            }
        };
    }

    private DiagnosticCommand createQueryVariableCommand()
    {
        return new DiagnosticCommand("query variable",
                                     "qv",
                                     "Describes the given variable.",
                                     "<variable number(s)> | <variable path(s)>")
        {
            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                if (params.length == 0)
                {
                    usage();
                }
                else
                {
                    for (int index = 0; index != params.length; ++ index)
                    {
                        String var = params[index];
                        // A leading digit marks a variable number and anything else a path, so qv
                        // 12 a.b queries variable 12 and then path a.b.
                        if (var.charAt(0) >= '0' && var.charAt(0) <= '9')
                        {
                            // A token that starts with a digit but does not parse as an int, such
                            // as 12x or a value above Integer.MAX_VALUE, is skipped without a
                            // message and the loop carries on.
                            try
                            {
                                int varNum = Integer.parseInt(var);
                                m_Driver.queryVariable(varNum);
                            }
                            catch (NumberFormatException nfe)
                            {
                            }
                        }
                        else
                        {
                            m_Driver.queryPath(var);
                        }
                    }
                }
            }

            @Override
            protected String getShortCommandName()
            {
                return "Variable";
            }

            // Returning true stops issue from writing getGroupTitle before issueImpl; the other
            // query commands and the invalid-command placeholder do the same.
            @Override
            protected boolean kernelPrintsHeading()
            {
                return true;
            }
        };
    }

    private DiagnosticCommand createQueryPathCommand()
    {
        return new DiagnosticCommand("query path",
                                     "qp",
                                     "Describes the given path",
                                     "<path>")
        {
            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                if (params.length == 0)
                {
                    usage();
                }
                else
                {
                    for (int index = 0; index != params.length; ++ index)
                    {
                        // Each path goes to the driver separately, so qp a b makes two queries.
                        m_Driver.queryPath(params[index]);
                    }
                }
            }

            @Override
            protected String getShortCommandName()
            {
                return "Path";
            }

            @Override
            protected boolean kernelPrintsHeading()
            {
                return true;
            }
        };
    }

    private DiagnosticCommand createQueryEquationCommand()
    {
        return new DiagnosticCommand("query equation",
                                     "qe",
                                     "Describes the given equation(s).",
                                     "<equation number(s)>")
        {
            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                // Usage is shown when parseNumbers yields no numbers or when getNextParameter
                // still yields a value afterwards. Otherwise each number is queried in order, e.g.
                // qe 3 7 queries equations 3 and then 7.
                int[] eqns = parseNumbers(params);
                if (eqns.length == 0 || null != getNextParameter(params))
                {
                    usage();
                }
                else
                {
                    for (int index = 0; index != eqns.length; ++ index)
                    {
                        m_Driver.queryEquation(eqns[index]);
                    }
                }
            }

            @Override
            protected String getShortCommandName()
            {
                return "Equation";
            }

            @Override
            protected boolean kernelPrintsHeading()
            {
                return true;
            }
        };
    }

    private DiagnosticCommand createQueryBlockCommand()
    {
        return new DiagnosticCommand("query block",
                                     "qb",
                                     "Describes the given block(s).\n" +
                                     "Use the brief flag to get a less verbose block description.",
                                     "[-b|--brief] <block number(s)>")
        {
            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                // Detail level is 1 by default and 0 when -b or --brief is given; the flags are
                // checked before parseNumbers runs on the same array.
                boolean verbose = !hasOption("-b", params) && !hasOption("--brief", params);
                int[] blocks = parseNumbers(params);
                if (blocks.length == 0 || null != getNextParameter(params))
                {
                    usage();
                }
                else
                {
                    for (int index = 0; index != blocks.length; ++ index)
                    {
                        m_Driver.queryBlock(blocks[index], verbose ? 1 : 0);
                    }
                }
            }

            @Override
            protected String getShortCommandName()
            {
                return "Block";
            }

            @Override
            protected boolean kernelPrintsHeading()
            {
                return true;
            }
        };
    }

    private DiagnosticCommand createQueryUnitCommand()
    {
        return new DiagnosticCommand("query unit",
                                     "qu",
                                     "Describes the given unit(s).",
                                     "<unit path(s)>")
        {
            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                if (params.length == 0)
                {
                    usage();
                }
                else
                {
                    for (int index = 0; index != params.length; ++ index)
                    {
                        m_Driver.queryUnit(params[index]);
                    }
                }
            }

            @Override
            protected String getShortCommandName()
            {
                return "Unit";
            }

            @Override
            protected boolean kernelPrintsHeading()
            {
                return true;
            }
        };
    }

    private DiagnosticCommand createReleaseLicenseCommand()
    {
        return new DiagnosticCommand("release license",
                                     "release",
                                     "Releases the license and model")
        {
            // Replaces the shared issue. No separator or heading is printed before releasing, and
            // every KernelException is wrapped in a CommandException, statuses 36 and 4 included.
            @Override
            public void issue(String[] params) throws CommandException
            {
                try
                {
                    issueImpl(params);
                }
                catch (IOException exc)
                {
                    throw new CommandException(exc);
                }
                catch (KernelException exc)
                {
                    throw new CommandException(exc);
                }
            }

            @Override
            public void issueImpl(String[] params) throws IOException, KernelException
            {
                // Zero or one parameter releases the kernel, and a single parameter is not read.
                // Two or more print usage, with handleFirst called first because this issue skips
                // the shared one.
                if (params.length > 1)
                {
                    handleFirst();
                    usage();
                }
                else
                {
                    m_Driver.releaseKernel();
                }
            }
        };
    }

    private DiagnosticCommand createInvalidCommand(final String cmd)
    {
        // Placeholder for an unknown word: the typed text becomes name, command and help, so
        // getName returns it for the error line.
        return new DiagnosticCommand(cmd, cmd, cmd)
        {
            @Override
            protected void issueImpl(String[] params) throws IOException, KernelException
            {
                // The error line has no trailing newline and is followed by the full command
                // summary.
                m_Output.addMessage("Invalid command: " + getName());
                m_Output.addMessage(getCommandSummary());
            }

            @Override
            protected boolean kernelPrintsHeading()
            {
                return true;
            }
        };
    }

    // =========================================================================
    // === NESTED CLASSES
    // =========================================================================

    private abstract class DiagnosticCommand extends Command
    {
        public DiagnosticCommand(String name, String cmd, String help)
        {
            super(name, cmd, help);
        }

        public DiagnosticCommand(String name, String cmd, String help, String usage)
        {
            super(name, cmd, help, usage);
        }

        /**
         * The common sequence: the separator once, then the group title unless kernelPrintsHeading
         * returns true, then issueImpl. An IOException is always wrapped in a CommandException for
         * the caller.
         */
        @Override
        public void issue(String[] params) throws CommandException
        {
            try
            {
                handleFirst();
                if (!kernelPrintsHeading())
                {
                    m_Output.addMessage(getGroupTitle(params));
                }
                issueImpl(params);
            }
            catch (IOException exc)
            {
                throw new CommandException(exc);
            }
            catch (KernelException exc)
            {
                // Any other status is wrapped and rethrown, so these two are the only kernel
                // errors that end a command without reaching the caller.
                if (exc.getStatus() == 36 ||
                    exc.getStatus() == 4)
                {
                    /* Errors with these status codes are suppressed. */
                }
                else
                {
                    throw new CommandException(exc);
                }
            }
        }

        protected abstract void issueImpl(String[] params) throws IOException, KernelException;

        /**
         * Defaults to the display name; the query commands override it with a short label.
         */
        protected String getShortCommandName()
        {
            return getName();
        }

        protected String getGroupTitle(String[] params)
        {
            // The label and each parameter are each followed by one space, e.g. label help with
            // params [qv] gives "help qv " with a trailing space.
            StringBuilder buffer = new StringBuilder();
            buffer.append(getShortCommandName());
            buffer.append(" ");
            for (int index = 0; index != params.length; ++ index)
            {
                buffer.append(params[index]);
                buffer.append(" ");
            }
            return buffer.toString();
        }

        protected void usage() throws IOException
        {
            // Prints "Invalid <name> command." followed by the usage line. Callers then return or
            // skip the driver call.
            m_Output.addMessage("Invalid " + getName() + " command.\n" +
                              "Usage: " + getCommand() +
                              " " + getUsageText());
        }
    }

    // =========================================================================
    // === UTILITY METHODS
    // =========================================================================

    private void handleFirst() throws IOException
    {
        // Called at the start of issue; only the first call on this object writes anything.
        if (m_FirstCommand)
        {
            m_FirstCommand = false;
            m_Output.addMessage("");
            m_Output.addMessage(SEPARATOR);
        }
    }

    private String getCommandSummary()
    {
        StringBuilder buffer = new StringBuilder();
        // One indented line per COMMANDS entry, command word then usage text, e.g. "   qe
        // <equation number(s)>".
        buffer.append("Valid commands are: \n");
        for (int index = 0; index != COMMANDS.length; ++ index)
        {
            buffer.append("   ");
            buffer.append(COMMANDS[index].getCommand());
            buffer.append(" ");
            buffer.append(COMMANDS[index].getUsageText());
            buffer.append("\n");
        }
        return buffer.toString();
    }

    Command getCommand(String cmd)
    {
        // Matches the short command word ignoring case, so QV finds qv, while display names such
        // as "query variable" are not matched. Never returns null: an unknown word gets a new
        // placeholder from createInvalidCommand on each call.
        for (int index = 0; COMMANDS.length != index; ++ index)
        {
            if (COMMANDS[index].getCommand().equalsIgnoreCase(cmd))
            {
                return COMMANDS[index];
            }
        }
        return createInvalidCommand(cmd);
    }
}
