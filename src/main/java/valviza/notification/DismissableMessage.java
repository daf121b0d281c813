/*
 * Shows a keyed message dialog with a "Do not show this again" checkbox and remembers that choice
 * in user preferences. Every notify overload goes through showDismissibleMessage. That method
 * first validates the options, then reads the boolean preference key + ".dismiss". While that
 * preference is false, it loads the title, message and type from PSEResource under key + ".title",
 * ".message" and ".type", replaces the placeholders %0, %1 and so on with the substitution
 * strings, and shows the text and checkbox in an option dialog. Ticking the box stores the
 * preference, so later calls skip the dialog and return the default selection.
 */
package valviza.notification;

import java.util.regex.Matcher;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEBox;
import valviza.util.gui.PSEOptionPane;

public class DismissableMessage implements NotificationService
{
    /**
     * Public so that other code can form the same preference name: for a message key k the stored
     * boolean is k + ".dismiss".
     */
    public static final String DISMISS_PREFERENCE = ".dismiss";

    private static final String ASK_DISMISS = "Do not show this again";
    private static final String TYPE_SUFFIX = ".type";
    private static final String TITLE_SUFFIX = ".title";
    private static final String MESSAGE_SUFFIX = ".message";

    private static final String TYPE_INFO = "info";
    private static final String TYPE_WARNING = "warning";
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_PLAIN = "plain";

    @Override
    public void notify(final String key)
    {
        // A single OK button at index 0, which is also the default; the returned index is
        // discarded.
        showDismissibleMessage(key, null, new String[] {"OK"}, 0);
    }


    @Override
    public void notify(final String key, final String... substitutions)
    {
        showDismissibleMessage(key, substitutions, new String[] {"OK"}, 0);
    }


    @Override
    public int notify(final String key, final String[] substitutions, final Object[] options,
        final int defaultSelection)
    {
        // Returns the index reported by the dialog, or defaultSelection with no dialog if the
        // message was dismissed earlier, or 0 when the title or message resource is missing.
        return showDismissibleMessage(key, substitutions, options, defaultSelection);
    }


    private int showDismissibleMessage(final String key, final String[] substitutions, Object[] options,
        final int defaultSelection)
    {
        // Both argument checks run before the preference lookup, so bad arguments throw even for a
        // message that has already been dismissed.
        if (options == null)
        {
            throw new NullPointerException();
        }

        // defaultSelection must index into options, because it is read as
        // options[defaultSelection] below and returned as-is for dismissed messages; with two
        // options, only 0 or 1 is accepted.
        if (defaultSelection >= options.length || defaultSelection < 0)
        {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Get user preferences, default dismiss to false.
        if (!UserPreferencesLocator.get().getBoolean(key + DismissableMessage.DISMISS_PREFERENCE, false))
        {
            // Checkbox not checked, or preference does not exist (i.e. not yet seen this message)
            String title = PSEResource.INSTANCE.getString(key + TITLE_SUFFIX);
            // Only the message goes through macro expansion; the title and type are read as plain
            // strings.
            String message = PSEResource.INSTANCE.getMacroExpandedString(key + MESSAGE_SUFFIX);
            String typeStr = PSEResource.INSTANCE.getString(key + TYPE_SUFFIX);

            // Both the title and the message must exist; a missing type only falls back to the
            // information message type.
            if (title != null && message != null)
            {
                StringBuilder marker = new StringBuilder();
                // In Java source this is a backslash followed by a percent sign, a regex that
                // matches a literal percent; these two characters stay at the front of the
                // builder.
                marker.append("\\%");

                // replace message format with supplied parameters
                for (int index = 0; substitutions != null && index != substitutions.length; index++)
                {
                    // Cuts the builder back to its two-character prefix before the index is
                    // appended, so after index 0 the pattern becomes backslash-percent-1 rather
                    // than backslash-percent-01.
                    marker.delete(2, marker.length());

                    marker.append(index);

                    // Each substitution is quoted before use as a replaceAll replacement string, so
                    // '$' and '\' in it are kept as literal characters.
                    message = message.replaceAll(marker.toString(),
                        Matcher.quoteReplacement(substitutions[index]));
                }

                // Runs after substitution, so any inserted text is also passed through formatText
                // with 100.
                message = StringUtils.formatText(message, 100);

                int messageType = JOptionPane.INFORMATION_MESSAGE;
                if (typeStr != null)
                {
                    if (typeStr.equalsIgnoreCase(TYPE_INFO))
                    {
                        messageType = JOptionPane.INFORMATION_MESSAGE;
                    }
                    else if (typeStr.equalsIgnoreCase(TYPE_WARNING))
                    {
                        messageType = JOptionPane.WARNING_MESSAGE;
                    }
                    else if (typeStr.equalsIgnoreCase(TYPE_ERROR))
                    {
                        messageType = JOptionPane.ERROR_MESSAGE;
                    }
                    else if (typeStr.equalsIgnoreCase(TYPE_PLAIN))
                    {
                        messageType = JOptionPane.PLAIN_MESSAGE;
                    }
                    else
                    {
                        // An unrecognised type is reported, but the dialog is still shown using
                        // the information type set above.
                        ErrorService.error("Dismissible message (" + key
                            + ") has invalid message type: " + typeStr);
                    }
                }

                // The checkbox starts unticked on every showing.
                JCheckBox dismiss = new JCheckBox(ASK_DISMISS);

                PSEBox messagePanel = PSEBox.createVerticalBox(0f);
                messagePanel.add(DialogUtilities.createMessageArea(message));
                // Puts a 6-unit vertical gap between the message area and the checkbox.
                messagePanel.add(PSEBox.createVerticalStrut(6));
                messagePanel.add(dismiss);

                // Convert string options to buttons
                if (options instanceof String[])
                {
                    // String labels are turned into button components; options[defaultSelection]
                    // below reads this converted array, so the initial value is one of the buttons
                    // actually shown.
                    options = DialogUtilities.createButtons((String[]) options);
                }

                int rval = PSEOptionPane.showOptionDialog(DialogUtilities.getWindowForComponent(null),
                    messagePanel, title, messageType, null, options, options[defaultSelection]);

                // Set user preference if required
                if (dismiss.isSelected())
                {
                    // Written only when the box is ticked and only after the dialog returns; this
                    // branch runs only while the preference is false, so nothing here ever resets
                    // it.
                    UserPreferencesLocator.get().putBoolean(key + DISMISS_PREFERENCE, true);
                }

                return rval;
            }
            else
            {
                // Reports the missing resource and falls through to return 0 without showing a
                // dialog.
                ErrorService.error("Unspecified dismissible message: " + key);
            }
        }
        else
        {
            // Message was dismissed earlier; act as if the default option was chosen
            return defaultSelection;
        }

        // Reached only when the title or the message resource was null.
        return 0;
    }
}
