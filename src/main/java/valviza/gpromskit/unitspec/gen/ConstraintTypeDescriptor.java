/*
 * Describes to Castor how a ConstraintType maps to XML: the element name and namespace, plus a
 * single optional description attribute. That attribute is read and written through an anonymous
 * field handler that calls the bean's getter and setter, and the string validator attached to it
 * keeps whitespace as given. The remaining getters report no access mode, base descriptor,
 * identity field or namespace prefix, and the descriptor serves as its own type validator.
 */
package valviza.gpromskit.unitspec.gen;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Castor descriptor that maps ConstraintType to the ConstraintType type, with an optional
 * description attribute. The descriptors of the concrete constraints extend this one.
 */
public class ConstraintTypeDescriptor extends XMLClassDescriptorImpl {

    /**
     * Never assigned, so the namespace prefix is always null.
     */
    private String nsPrefix;

    private String nsURI;

    private String xmlName;

    /**
     * Never assigned; getIdentity always returns null, so this type has no identity field.
     */
    private XMLFieldDescriptor identity;

    public ConstraintTypeDescriptor() {
        super();
        nsURI = "http://www.vendor.example/gMB";
        xmlName = "ConstraintType";
        XMLFieldDescriptorImpl desc = null;
        XMLFieldHandler handler = null;
        FieldValidator fieldValidator = null;
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_description", "description", NodeType.Attribute);
        desc.setImmutable(true);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final ConstraintType target = (ConstraintType) object;
                return target.getDescription();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                // Any failure, such as a value that is not a String, is rethrown as
                // IllegalStateException carrying only the cause's text.
                try {
                    final ConstraintType target = (ConstraintType) object;
                    target.setDescription((String) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            // Returns null: the handler never creates objects, since the field holds a plain
            // string.
            public Object newInstance(final Object parent) {
                return null;
            }
        });
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        // Optional: a constraint without a description describes itself.
        fieldValidator = new FieldValidator();
        final StringValidator typeValidator = new StringValidator();
        // Preserve keeps leading, trailing and repeated spaces in the description exactly as they
        // appear.
        typeValidator.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator);
        desc.setValidator(fieldValidator);
    }

    @Override
    public AccessMode getAccessMode() {
        return null;
    }

    @Override
    public ClassDescriptor getExtends() {
        return null;
    }

    @Override
    public FieldDescriptor getIdentity() {
        return identity;
    }

    @Override
    public Class getJavaClass() {
        return valviza.gpromskit.unitspec.gen.ConstraintType.class;
    }

    @Override
    public String getNameSpacePrefix() {
        return nsPrefix;
    }

    @Override
    public String getNameSpaceURI() {
        return nsURI;
    }

    @Override
    public TypeValidator getValidator() {
        return this;
    }

    @Override
    public String getXMLName() {
        return xmlName;
    }

}
