package valviza.casekit.views;

/**
 * A container for the activity execution diagnostics console.
 */
public interface DiagnosticsConsoleContainer
{
    /**
     * Toggle the visibility of the Diagnostic Console
     */
    public void toggleDiagnosticsConsole();
}
