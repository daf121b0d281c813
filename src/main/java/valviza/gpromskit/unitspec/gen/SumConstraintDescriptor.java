/*
 * Tells Castor how to map SumConstraint to and from an XML element named SumConstraint in a fixed
 * namespace: a required sum attribute and any number of FixedIndex child elements, in sequence.
 * The constructor builds one field descriptor per field, each with a handler that reads or writes
 * through SumConstraint's accessors and a validator for occurrence rules. The overrides report the
 * Java class, XML name and namespace, and return the descriptor itself as the type validator.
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
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

public class SumConstraintDescriptor extends valviza.gpromskit.unitspec.gen.ConstraintTypeDescriptor {

    private String nsPrefix;

    private String nsURI;

    private String xmlName;

    private XMLFieldDescriptor identity;

    public SumConstraintDescriptor() {
        super();
        // Names a fresh ConstraintTypeDescriptor as the descriptor this one extends, so
        // ConstraintType's part of the mapping comes from there.
        this.setExtendsWithoutFlatten(new valviza.gpromskit.unitspec.gen.ConstraintTypeDescriptor());
        nsURI = "http://www.vendor.example/gMB";
        xmlName = "SumConstraint";
        // Child elements are read and written as a sequence, in the order their descriptors are
        // added below.
        this.setCompositorAsSequence();
        XMLFieldDescriptorImpl desc = null;
        XMLFieldHandler handler = null;
        FieldValidator fieldValidator = null;
        // Maps the Java field _sum to an XML attribute called sum.
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_sum", "sum", NodeType.Attribute);
        desc.setImmutable(true);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final SumConstraint target = (SumConstraint) object;
                return target.getSum();
            }

            // Any failure, including a ClassCastException from a non-String value, is rethrown as
            // IllegalStateException carrying only the message text.
            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final SumConstraint target = (SumConstraint) object;
                    target.setSum((String) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            // Returns null because a String attribute needs no object created before its value is
            // set.
            public Object newInstance(final Object parent) {
                return null;
            }
        });
        desc.setHandler(handler);
        desc.setRequired(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        // Together with setRequired, a minimum of one makes a missing sum attribute a validation
        // error.
        fieldValidator.setMinOccurs(1);
        final StringValidator typeValidator = new StringValidator();
        // Keeps whitespace in the attribute value as written instead of collapsing it.
        typeValidator.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator);
        desc.setValidator(fieldValidator);
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.FixedIndex.class, "_fixedIndexList", "FixedIndex", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final SumConstraint target = (SumConstraint) object;
                // Marshalling writes one FixedIndex element per entry of the returned array copy.
                return target.getFixedIndex();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final SumConstraint target = (SumConstraint) object;
                    // Each FixedIndex element read appends one entry, so entries keep the
                    // elements' document order.
                    target.addFixedIndex((FixedIndex) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                // Gives the unmarshaller an empty FixedIndex to fill from the child element before
                // setValue appends it.
                return new FixedIndex();
            }
        });
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        // Zero FixedIndex elements are allowed, and no maximum is set here.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }

    @Override
    public AccessMode getAccessMode() {
        // Returns null, so this descriptor declares no access mode of its own.
        return null;
    }

    @Override
    public ClassDescriptor getExtends() {
        return super.getExtends();
    }

    @Override
    public FieldDescriptor getIdentity() {
        // identity is never assigned in this class, so this always defers to the parent
        // descriptor's identity.
        if (identity == null) {
            return super.getIdentity();
        }
        return identity;
    }

    @Override
    public Class getJavaClass() {
        return valviza.gpromskit.unitspec.gen.SumConstraint.class;
    }

    @Override
    public String getNameSpacePrefix() {
        // nsPrefix is never assigned, so this returns null.
        return nsPrefix;
    }

    @Override
    public String getNameSpaceURI() {
        return nsURI;
    }

    @Override
    public TypeValidator getValidator() {
        // The descriptor itself serves as the TypeValidator for SumConstraint instances.
        return this;
    }

    @Override
    public String getXMLName() {
        return xmlName;
    }

}
