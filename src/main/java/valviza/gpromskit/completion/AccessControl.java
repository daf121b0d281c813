package valviza.gpromskit.completion;

/**
 * Represents the access control allowed for various symbol types in gPROMS.
 * <p>
 * The {@link AttributeResultItem#isPermissible} method takes the scope from
 * which an item is used and checks whether access should be allowed.
 */

public enum AccessControl {

    /**
     * Default access, treated the same as {@link #AC_PUBLIC}.
     */

    AC_DEFAULT,

    /**
     * Public access, allowed from any scope.
     */

    AC_PUBLIC,

    /**
     * Restricted access, allowed from the same entity and, for unprotected
     * entities, from the same project or from projects with the same package
     * name.
     */

    AC_RESTRICTED,

    /**
     * Private access, only allowed from the same entity.
     */

    AC_PRIVATE
}
