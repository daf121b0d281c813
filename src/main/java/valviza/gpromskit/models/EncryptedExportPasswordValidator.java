/*
 * Checks the passwords chosen for an encrypted export and returns a list of errors and warnings.
 * Callers set the passwords and the protected-content flag, then call validate(), which runs the
 * encryption checks and then exactly one of two decryption branches. A decryption password is
 * permitted only when a resource property, read once at construction, is true and the content is
 * not protected. Every problem reported is one of the shared ValidationProblem constants, so the
 * same instances are returned on each call.
 */
package valviza.gpromskit.models;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.util.PSEResource;
import valviza.util.PasswordStrength;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;

public class EncryptedExportPasswordValidator
{
  public static final String ALLOW_DECRYPTION_PASSWORD_KEY =
    "exporters.EncryptedInputFileExporter.allowDecryptionPassword";
        
  /**
   * Final and set in the constructor, so later changes to the resource property do not affect an
   * existing validator.
   */
  private final boolean m_AllowDecryptionPasswordPropertyValue;
  /**
   * Both passwords start empty and the setters reject null, so the length and equality checks
   * never see null; validating before any setter call reports at least
   * ENCRYPTION_PASSWORD_TOO_SHORT.
   */
  private String m_EncryptionPassword = "";
  private String m_DecryptionPassword = "";
  private boolean m_ValidateForProtectedContent = false;
  
  public EncryptedExportPasswordValidator()
  {
    m_AllowDecryptionPasswordPropertyValue =
      PSEResource.INSTANCE.getBoolean(ALLOW_DECRYPTION_PASSWORD_KEY);
  }
  
  public void setEncryptionPassword(String encryptionPassword)
  {
    if (null == encryptionPassword) {
      throw new NullPointerException();
    }
    
    m_EncryptionPassword = encryptionPassword;
  }
  
  public void setDecryptionPassword(String decryptionPassword)
  {
    if (null == decryptionPassword) {
      throw new NullPointerException();
    }
    
    m_DecryptionPassword = decryptionPassword;
  }

  public void setValidateForProtectedContent(boolean validateForProtectedContent)
  {
    m_ValidateForProtectedContent = validateForProtectedContent;
  }

  public List<Problem> validate()
  {
    List<Problem> problems = new ArrayList<>();
    
    validateEncryptionPassword(problems);
    validateDecryptionPassword(problems);
    
    return problems;
  }
  
  private void validateEncryptionPassword(List<Problem> problems)
  {
    // The minimum length is 6: a 5-character password adds the too-short error, and a 6-character
    // one passes.
    if (6 > m_EncryptionPassword.length()) {
      problems.add(ValidationProblem.ENCRYPTION_PASSWORD_TOO_SHORT);
    }
    
    // Strength is enforced only for protected content; any rating ordered below STRONG fails.
    if (m_ValidateForProtectedContent && (PasswordStrength.checkStrength(m_EncryptionPassword).compareTo(PasswordStrength.STRONG) < 0)) {
      problems.add(ValidationProblem.PASSWORD_MUST_BE_STRONG);
    }
  }
  
  private void validateDecryptionPassword(List<Problem> problems)
  {
    if (isDecryptionPasswordPermitted()) {
      validateDecryptionPasswordWhenPermitted(problems);
    } else {
      validateDecryptionPasswordWhenForbidden(problems);
    }
  }
  
  private void validateDecryptionPasswordWhenPermitted(List<Problem> problems)
  {
    assert isDecryptionPasswordPermitted();
    
    // An empty password is a warning rather than an error, and the length error covers only 1 to 5
    // characters, so these two never both fire.
    if (m_DecryptionPassword.isEmpty()) {
      problems.add(ValidationProblem.MISSING_DECRYPTION_PASSWORD);
    } else if (6 > m_DecryptionPassword.length()) {
      problems.add(ValidationProblem.DECRYPTION_PASSWORD_TOO_SHORT);
    }
    
    // Runs even when the decryption password is empty, so two empty passwords also add
    // PASSWORD_IDENTICAL.
    if (m_EncryptionPassword.equals(m_DecryptionPassword)) {
      problems.add(ValidationProblem.PASSWORD_IDENTICAL);
    }
  }
  
  private void validateDecryptionPasswordWhenForbidden(List<Problem> problems)
  {
    assert !isDecryptionPasswordPermitted();
    
    // When a decryption password is forbidden, leaving it empty is the expected case and yields
    // only a warning, chosen by whether protected content is the reason.
    if (m_DecryptionPassword.isEmpty()) {
      // True only when the property allows decryption passwords but protected content overrules
      // it; when the property is false, the general warning is used instead.
      if (isDecryptionPasswordForbiddenByProtectedContent()) {
        problems.add(ValidationProblem.CANNOT_DECRYPT_PROTECTED_CONTENT);
      } else {
        problems.add(ValidationProblem.CANNOT_DECRYPT_CONTENT);
      }
    } else {
      // Supplying any decryption password in this branch is reported as an error.
      problems.add(ValidationProblem.DECRYPTION_PASSWORD_NOT_EXPECTED);
    }
  }
  
  private boolean isDecryptionPasswordPermitted()
  {
    // For example, a true property with unprotected content is permitted, while a true property
    // with protected content, or a false property, is forbidden.
    return (m_AllowDecryptionPasswordPropertyValue && !m_ValidateForProtectedContent);
  }
  
  private boolean isDecryptionPasswordForbiddenByProtectedContent()
  {
    return (m_AllowDecryptionPasswordPropertyValue && m_ValidateForProtectedContent);
  }
  
  @Immutable
  public static final class ValidationProblem
  {
    public static final Problem ENCRYPTION_PASSWORD_TOO_SHORT
      = Problems.newError(
          "The encryption password must be at least 6 characters.");
    
    /**
     * The message text is built through ServiceLocator when this class initialises, so a
     * ProductIdentity must be obtainable by then.
     */
    public static final Problem MISSING_DECRYPTION_PASSWORD
      = Problems.newWarning(
          "Unless you provide a decryption password you will be unable to import the .gENCRYPT file back into "
            + ((ProductIdentity) ServiceLocator.get(ProductIdentity.class)).getProductName() + "; please ensure you keep a copy of the original project!");
    
    public static final Problem DECRYPTION_PASSWORD_TOO_SHORT
      = Problems.newError(
          "The decryption password must be at least 6 characters.");
      
    public static final Problem PASSWORD_IDENTICAL
      = Problems.newError("The encryption and decryption passwords must be different.");
    
    public static final Problem CANNOT_DECRYPT_PROTECTED_CONTENT
      = Problems.newWarning("You will not be able to decrypt the .gENCRYPT file you are about to export because "
                            + "it has protected content; please ensure you keep a copy of the original project!");
    
    public static final Problem CANNOT_DECRYPT_CONTENT
      = Problems.newWarning("You will not be able to decrypt the .gENCRYPT file you are about to export; "
                            + "please ensure you keep a copy of the original project!");
    
    public static final Problem DECRYPTION_PASSWORD_NOT_EXPECTED
      = Problems.newError("BUG! A decryption password has been provided where none is expected.");
    
    public static final Problem PASSWORD_MUST_BE_STRONG
      = Problems.newError("The .gENCRYPT file you are about to export will have protected content. "
                          + "This means that the encryption password must be rated at least STRONG. "
                          + "The password strength can be increased by making it longer and using mixed case, numbers and 'special' characters.");
  }
}
