package valviza.gserver;

import java.io.File;

import valviza.gPROMS.IgSERVERPackage.Event;

/**
 * Interface to a gPROMS kernel process.
 *
 */
public interface KernelProcess {

    /**
     * Use the kernel to query an equation.
     *
     * @param equationID ID of the equation to query.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    public void queryEquation(int equationID) throws KernelException;

    /**
     * Use the kernel to query a unit.
     *
     * @param unitPath Path of the unit to query.
     * @param queryType  Query type.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    public void queryUnit(String unitPath, String queryType) throws KernelException;

    /**
     * Use the kernel to query a variable.
     *
     * @param variableID ID of the variable to query.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    public void queryVariable(int variableID) throws KernelException;

    /**
     * Use the kernel to make a query.
     *
     * @param query Query to send to the kernel.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    public void queryPath(String query) throws KernelException;

    /**
     * Use the kernel to query a block.
     *
     * @param blockID ID of block to query.
     * @param levels  Number of levels to query.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    public void queryBlock(int blockID,int levels) throws KernelException;

    /**
     * Override the specified SOLUTION block parameter.
     *
     * @param name Solution parameter to override.
     * @param value Value to set the parameter to.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    public void overrideSolutionParameters(String name, String value) throws KernelException;

    /**
     * Select experiment, configuration or the SOLUTION block of the active
     * experiment.
     *
     * @param type Type of item to select.
     * @param cfgName Name of the item to select.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     * @see #simulate
     * @see #optimise
     * @see #estimate
     */
    public void select(String type, String cfgName) throws KernelException;

    /**
     * Simulate the configuration or SOLUTION block.
     *
     * @param cfgName Optional fully specified name of the configuration or
     * SOLUTION block.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     *
     * @see #select
     */
    public void simulate(String cfgName) throws KernelException;

    /**
     * Optimise the configuration or SOLUTION block.
     *
     * @param cfgName Optional fully specified name of the configuration or
     * SOLUTION block.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     *
     * @see #select
     */
    public void optimise(String cfgName) throws KernelException;

    /**
     * Estimate the configuration or SOLUTION block.
     *
     * @param cfgName Optional fully specified name of the configuration or
     * SOLUTION block.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     *
     * @see #select
     */
    public void estimate(String cfgName) throws KernelException;

    /**
     * Design an experiment.
     *
     * @param cfgName Optional fully specified name of the configuration or
     * SOLUTION block.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     *
     * @see #select
     */
    public void designExperiment(String cfgName) throws KernelException;

    /**
     * Encrypt the specified gPROMS file.
     *
     * @param fileName Name of the file to encrypt
     * @param encryptionPassword The encryption password.
     * @param decryptionPassword The decryption password.
     *
     * @return The encrypted file.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    @Deprecated
    public File encrypt(String fileName,
                        String encryptionPassword,
                        String decryptionPassword) throws KernelException;

    /**
     * Decrypt the specified gPROMS file.
     *
     * @param fileName Name of the .gENCRYPT file to decrypt
     * @param encryptionPassword The encryption password.
     * @param decryptionPassword The decryption password.
     *
     * @return The decrypted file.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command
     */
    @Deprecated
    public File decrypt(String fileName,
                        String encryptionPassword,
                        String decryptionPassword) throws KernelException;

    /**
     * Write the model in a file.
     *
     * @param fileName Name of the file to write
     * @param isEncrypted If true, the file is encrypted.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void write(String fileName, boolean isEncrypted) throws KernelException;

    /**
     * Save the simulation to a file.
     *
     * @param fileName Name of the file to save the simulation in.
     * @param incResults Specify whether results are included in the file.
     * @param clone Clone option passed to the kernel.
     * @param incExtInfo Specify whether extended information is included.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void save(String fileName,
                   boolean incResults,
                   boolean clone,
                   boolean incExtInfo) throws KernelException ;

    /**
     * Executes a LIST command.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void list() throws KernelException;

    /**
     * Change the kernel working directory to the argument supplied.
     *
     * @param directory Directory to change to. Must be a directory.
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void chdir(File directory) throws KernelException;

    /**
     * Interrupt the kernel.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void interrupt() throws KernelException;

    /**
     * Interrupt the kernel, accepting the results obtained so far.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void interruptAcceptingResults() throws KernelException;

    /**
     * Configure the way in which messages are received by the kernel listener.
     *
     * @param mode messaging mode string to send to kernel.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void setMessaging(String mode) throws KernelException;

    /**
     * Add listener for this kernel.
     *
     * @param l Kernel processing listener.
     */
    public void addKernelListener( KernelListener l );

    /**
     * Remove a listener for this kernel.
     *
     * @param l Kernel processing listener.
     */
    public void removeKernelListener( KernelListener l );

    /**
     * Use this function to make a reply to any blocking event passed up to the
     * client UI.
     *
     * @param e Event instance to reply to.
     */
    public void replyToBlockingEvent(Event e);

    /**
     * Instructs the kernel to use lower CPU priority.
     *
     * @throws KernelException Thrown if a problem occurs when running
     *                         the supplied command.
     */
    public void setLowPriority() throws KernelException;

} // End Interface KernelProcess
