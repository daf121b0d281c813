package valviza.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>PasswordStrength</code> is used to determine the strength of the
 * passwords entered by the user, using a score based on length and the
 * kinds of characters used.
 */
public enum PasswordStrength
{
    /** Indicates a very weak password */
    VERY_WEAK,
    /** Indicates a weak password */
    WEAK,
    /** Indicates a moderate password */
    MODERATE,
    /** Indicates a strong password */
    STRONG,
    /** Indicates a very strong password */
    VERY_STRONG;

    @Override
    public String toString()
    {
        // For example, VERY_WEAK prints as "VERY WEAK".
        return super.toString().replace('_', ' ');
    }


    /**
     * Determines the strength of a password using a score-based algorithm.
     *
     * @param password the password to be checked
     * @return the strength of the given password
     */
    public static PasswordStrength checkStrength(String password)
    {
        if (null == password)
        {
            // Null is rejected at once, before any scoring.
            throw new NullPointerException();
        }

        int score = 0;
        final StringBuilder log = new StringBuilder();

        boolean lower = false;
        boolean upper = false;
        boolean number = false;
        boolean special = false;

        // Score the password length.
        // length below 5
        if (password.length() < 5)
        {
            // Even an empty password gets these 3 points.
            score += 3;
            log.append("3 points for length (").append(password.length()).append(")\n");
        }
        // length 5 to 7
        else if (password.length() > 4 && password.length() < 8)
        {
            score += 6;
            log.append("6 points for length (").append(password.length()).append(")\n");
        }
        // length 8 to 15
        else if (password.length() > 7 && password.length() < 16)
        {
            score += 12;
            log.append("12 points for length (").append(password.length()).append(")\n");
        }
        // length 16 or more
        else if (password.length() > 15)
        {
            score += 18;
            log.append("18 points for length (").append(password.length()).append(")\n");
        }

        // letters
        Pattern p = Pattern.compile("[a-z]");
        Matcher m = p.matcher(password);
        if (m.find())
        {
            // Only ASCII a-z counts. Letters outside ASCII score nothing here.
            score += 1;

            lower = true;
            log.append("1 point for at least one lower case char\n");
        }

        p = Pattern.compile("[A-Z]");
        m = p.matcher(password);
        if (m.find())
        {
            // An upper-case letter is worth 5, against 1 for lower case.
            score += 5;

            upper = true;
            log.append("5 points for at least one upper case char\n");
        }

        // numbers
        p = Pattern.compile("\\d");
        m = p.matcher(password);
        if (m.find())
        {
            score += 5;

            number = true;
            log.append("5 points for at least one number\n");
        }

        // The three digits need not be adjacent, e.g. "a1b2c3" qualifies.
        p = Pattern.compile("\\d.*?\\d.*?\\d");
        m = p.matcher(password);
        if (m.find())
        {
            score += 5;
            log.append("5 points for at least three numbers\n");
        }

        // special characters
        String specialCharacters = "!@#$%^&*?_~";
        for (int ii = 0; ii < specialCharacters.length(); ++ii)
        {
            // special characters ((non-word)
            p = Pattern.compile("[\\" + specialCharacters.charAt(ii) + "]");
            m = p.matcher(password);
            if (m.find())
            {
                score += 3;

                special = true;
                log.append("3 points for at least one '" + specialCharacters.charAt(ii) + "' character\n");
            }
        }

        // combos
        if (upper && lower)
        {
            score += 2;
            log.append("2 combo points for upper and lower case letters\n");
        }

        if ((upper || lower) && number)
        {
            score += 2;
            log.append("2 combo points for letters and numbers\n");
        }

        // Adds on top of the letters-and-numbers bonus, so all three kinds together give 6 combo
        // points.
        if ((upper || lower) && number && special)
        {
            score += 2;
            log.append("2 combo points for letters, numbers and special characters\n");
        }

        // determine password strength based on score
        if (score < 16)
        {
            // Bands: below 16 very weak, 16-24 weak, 25-34 moderate, 35-44 strong, 45 and up very
            // strong. The highest possible score is 73.
            return VERY_WEAK;
        }
        else if (score < 25)
        {
            return WEAK;
        }
        else if (score < 35)
        {
            return MODERATE;
        }
        else if (score < 45)
        {
            return STRONG;
        }
        else
        {
            return VERY_STRONG;
        }
    }

    /**
     * TESTING
     * @param args Not used
     */
    public static void main(String[] args)
    {
        // Scores 43 (STRONG): length 11 gives 12, plus 1 lower, 5 upper, 5 digit, 5 three digits,
        // 9 for '@', '^' and '!', and 6 combo.
        checkStrength("@12p2ple^A!");
    }
}
