/*
 * Tells Castor how to map AbstractUMS to and from XML. The constructor registers one field
 * descriptor per XML node, each joining a node name to an anonymous handler and to a validator for
 * type and occurrence. The handler reads through the AbstractUMS getter and writes through its
 * setter or add method. Registration order is the required child order under the sequence
 * compositor. The overridden getters report the namespace, element name, Java class and identity
 * set up here, and the descriptor acts as its own TypeValidator.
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
import org.exolab.castor.xml.validators.IntValidator;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Castor descriptor that maps AbstractUMS to the UnitMetaSpecification element: a version
 * attribute followed by the child elements in schema order. Subclasses name the concrete class
 * Castor instantiates.
 */
public class AbstractUMSDescriptor extends XMLClassDescriptorImpl {

    /**
     * Never assigned, so getNameSpacePrefix always returns null.
     */
    private String nsPrefix;

    /**
     * Namespace of the mapped element, set in the constructor and returned by getNameSpaceURI.
     */
    private String nsURI;

    /**
     * Set to UnitMetaSpecification in the constructor and returned by getXMLName.
     */
    private String xmlName;

    /**
     * Never assigned, so getIdentity always returns null and no field serves as this element's
     * identity.
     */
    private XMLFieldDescriptor identity;

    public AbstractUMSDescriptor() {
        super();
        nsURI = "http://www.vendor.example/gMB";
        xmlName = "UnitMetaSpecification";
        // Sequence compositor: child elements must appear in the order their descriptors are added
        // below.
        this.setCompositorAsSequence();
        // These three locals are reassigned for each field in turn; every descriptor gets a newly
        // created handler and validator, so none is shared between fields.
        XMLFieldDescriptorImpl desc = null;
        XMLFieldHandler handler = null;
        FieldValidator fieldValidator = null;
        //-- _version
        desc = new XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_version", "version", NodeType.Attribute);
        handler = (new XMLFieldHandler() {
            // Called while marshalling, with the AbstractUMS being written as the object.
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                // An unset version gives null rather than the int default 0, so it is not written
                // out as 0.
                if (!target.hasVersion()) {
                    return null;
                }
                return Integer.valueOf(target.getVersion());
            }

            // Called while unmarshalling, with the value converted from the attribute text.
            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    // A null value means the attribute is absent.
                    if (value == null) {
                        target.deleteVersion();
                        return;
                    }
                    // The cast expects an Integer; any other type throws ClassCastException, which
                    // the catch below turns into IllegalStateException.
                    target.setVersion(((Integer) value).intValue());
                } catch (final Exception ex) {
                    // The same wrapping appears in every handler: the new IllegalStateException
                    // carries only the text of the original exception, not the exception itself as
                    // its cause.
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                // No object is created for an int attribute; the value is taken from the attribute
                // text.
                return null;
            }
        });
        desc.setHandler(handler);
        // Attributes are unordered in XML, so the sequence compositor governs only the element
        // descriptors that follow.
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        {
            // No minimum or maximum is set on the IntValidator, so any int value passes.
            final IntValidator typeValidator = new IntValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _selectorList
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.SelectorType.class, "_selectorList", "Selector", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                // getSelector hands back all selectors at once for marshalling.
                return target.getSelector();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    // Called once per Selector element, so addSelector appends them in document
                    // order instead of replacing.
                    target.addSelector((SelectorType) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                // Castor fills this empty SelectorType from the element content and then passes it
                // to setValue.
                return new SelectorType();
            }
        });
        desc.setHandler(handler);
        // Multivalued: getValue returns the whole collection while setValue takes one item per
        // call.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        // minOccurs 0 lets the list be empty; the same pair of settings is used for PMA, PMAGroup,
        // Tab, Report, Logo and Background.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _initialisationProcedure
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.InitialisationProcedureType.class, "_initialisationProcedure", "InitialisationProcedure", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getInitialisationProcedure();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.setInitialisationProcedure((InitialisationProcedureType) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                // An empty object for Castor to fill from the InitialisationProcedure element
                // before setValue stores it.
                return new InitialisationProcedureType();
            }
        });
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        // An empty FieldValidator keeps Castor's default occurrence rules; ModelVersioning,
        // ValueTable and ModelHelp are set up the same way.
        desc.setValidator(fieldValidator);
        //-- _PMAList
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.PublicModelAttribute.class, "_PMAList", "PMA", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                // getPMA returns all attributes for marshalling, written in the order it gives
                // them.
                return target.getPMA();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.addPMA((PublicModelAttribute) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new PublicModelAttribute();
            }
        });
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _PMAGroupList
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.PMAGroup.class, "_PMAGroupList", "PMAGroup", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getPMAGroup();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    // addPMAGroup appends, so groups keep the order they have in the file.
                    target.addPMAGroup((PMAGroup) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new PMAGroup();
            }
        });
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _tabList
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.Tab.class, "_tabList", "Tab", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getTab();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    // addTab appends, so tab order follows the document.
                    target.addTab((Tab) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new Tab();
            }
        });
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _configuration
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_configuration", "Configuration", NodeType.Element);
        // Marked immutable because a String cannot be filled in after creation; the value is built
        // whole from the element text and handed to setConfiguration.
        desc.setImmutable(true);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getConfiguration();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.setConfiguration((java.lang.String) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                // Null, since the String comes from the element text rather than from an empty
                // instance.
                return null;
            }
        });
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        {
            // A new StringValidator for each field, so changing the whitespace rule for
            // Configuration does not affect BaseGroup.
            final StringValidator typeValidator = new StringValidator();
            // preserve, the XML Schema whiteSpace setting, keeps the spaces, tabs and line breaks
            // of the text as they are.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _baseGroup
        desc = new XMLFieldDescriptorImpl(java.lang.String.class, "_baseGroup", "BaseGroup", NodeType.Element);
        desc.setImmutable(true);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getBaseGroup();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.setBaseGroup((java.lang.String) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return null;
            }
        });
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        {
            final StringValidator typeValidator = new StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _modelVersioning
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.ModelVersioning.class, "_modelVersioning", "ModelVersioning", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getModelVersioning();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.setModelVersioning((ModelVersioning) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new ModelVersioning();
            }
        });
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _valueTable
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.ValueTableTemplate.class, "_valueTable", "ValueTable", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getValueTable();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.setValueTable((ValueTableTemplate) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new ValueTableTemplate();
            }
        });
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _modelHelp
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.ModelHelp.class, "_modelHelp", "ModelHelp", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getModelHelp();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.setModelHelp((ModelHelp) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new ModelHelp();
            }
        });
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _reportList
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.Report.class, "_reportList", "Report", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getReport();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.addReport((Report) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                // Each Report element yields a new Report, which addReport appends.
                return new Report();
            }
        });
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _logoList
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.Logo.class, "_logoList", "Logo", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getLogo();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    // Logo elements are appended in document order.
                    target.addLogo((Logo) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new Logo();
            }
        });
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _backgroundList
        desc = new XMLFieldDescriptorImpl(valviza.gpromskit.unitspec.gen.Background.class, "_backgroundList", "Background", NodeType.Element);
        handler = (new XMLFieldHandler() {
            public Object getValue(final Object object) throws IllegalStateException {
                final AbstractUMS target = (AbstractUMS) object;
                return target.getBackground();
            }

            public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    final AbstractUMS target = (AbstractUMS) object;
                    target.addBackground((Background) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(final Object parent) {
                return new Background();
            }
        });
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }

    @Override
    public AccessMode getAccessMode() {
        // Null: no access mode is specified for this class.
        return null;
    }

    @Override
    public ClassDescriptor getExtends() {
        // Null: this descriptor extends no other, so the fields registered in the constructor are
        // all there is.
        return null;
    }

    @Override
    public FieldDescriptor getIdentity() {
        return identity;
    }

    /**
     * Overridden by UnitMetaSpecificationDescriptor, since AbstractUMS itself cannot be
     * instantiated.
     */
    @Override
    public Class getJavaClass() {
        return valviza.gpromskit.unitspec.gen.AbstractUMS.class;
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
        // The descriptor is its own TypeValidator, so validating an AbstractUMS runs the
        // XMLClassDescriptorImpl checks over the field validators set in the constructor.
        return this;
    }

    @Override
    public String getXMLName() {
        // Together with getNameSpaceURI, this gives the qualified name under which the element is
        // written and matched.
        return xmlName;
    }

}
