/*
 * Marshals ValidationData unions to and from CORBA streams and Anys, and builds their union type
 * code. read decodes the ValidationErrorKind discriminator first, then the payload for that
 * branch, and stores it through the union's single-argument setter. write mirrors that order,
 * using the union's discriminator and the matching getter. insert serialises into a temporary
 * output stream and loads the Any from it, while extract decodes from the Any's input stream; the
 * type code is built lazily and cached in a static field.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ValidationDataHelper {
  public static void insert(Any any, ValidationData value) {
    OutputStream out = any.create_output_stream();
    any.type(type());
    write(out, value);
    // The Any is loaded by reading back the bytes just written, so insert fails the same way write
    // does if the value's branch was never set.
    any.read_value(out.create_input_stream(),type());
  }
  public static ValidationData extract(Any any) {
    return read(any.create_input_stream());
  }
  /**
   * Cached union TypeCode; it is null until the first type() call builds it.
   */
  private static TypeCode typeCode = null;
  /**
   * Synchronized so that concurrent first calls build the TypeCode only once; the four members
   * pair each discriminator label with its payload type code, in the order of ValidationErrorKind
   * ordinals 0 to 3.
   */
  synchronized public static TypeCode type() {
    if (typeCode == null) {
      TypeCode discriminatorTypeCode = ValidationErrorKindHelper.type();
      UnionMember[] members = new UnionMember[4];
      Any anyOfMember = null;
      TypeCode tcOfMember = null;
      // Each label needs its own Any holding the discriminator constant, so a fresh Any is created
      // for each member instead of reusing one.
      anyOfMember = ORB.init().create_any();
      ValidationErrorKindHelper.insert(anyOfMember, ValidationErrorKind.VEK_CYCLIC_PARAMETER_DEPENDENCY);
      tcOfMember = CyclicParameterDependencyDataHelper.type();
      members[0] = new UnionMember("CyclicParameterDependency",anyOfMember,tcOfMember,null);
      anyOfMember = ORB.init().create_any();
      ValidationErrorKindHelper.insert(anyOfMember, ValidationErrorKind.VEK_INVALID_ELEMENT_REFERENCE);
      tcOfMember = InvalidElementReferenceDataHelper.type();
      members[1] = new UnionMember("InvalidElementReference",anyOfMember,tcOfMember,null);
      anyOfMember = ORB.init().create_any();
      ValidationErrorKindHelper.insert(anyOfMember, ValidationErrorKind.VEK_UNKNOWN_ELEMENT_REFERENCE);
      // The unknown-reference branch reuses the InvalidElementReferenceData type code, so two
      // labels share one payload type.
      tcOfMember = InvalidElementReferenceDataHelper.type();
      members[2] = new UnionMember("UnknownElementReference",anyOfMember,tcOfMember,null);
      anyOfMember = ORB.init().create_any();
      ValidationErrorKindHelper.insert(anyOfMember, ValidationErrorKind.VEK_DEFAULT);
      tcOfMember = DefaultDataHelper.type();
      members[3] = new UnionMember("UnknownData",anyOfMember,tcOfMember,null);
      typeCode = ORB.init().create_union_tc(id(), "ValidationData", discriminatorTypeCode, members);
    }
    return typeCode;
  }
  private static String repositoryId = "IDL:valviza/gPROMS/IValidationService/ValidationData:1.0";
  public static String id() {
    return repositoryId;
  }
  public static ValidationData read(InputStream istream) {
    ValidationData value = new ValidationData();
    valviza.gPROMS.IValidationServicePackage.ValidationErrorKind _dis = null;
    _dis = ValidationErrorKindHelper.read(istream);
    // Example: a discriminator with ordinal 2 leads to reading one InvalidElementReferenceData and
    // storing it through UnknownElementReference, which sets _d to VEK_UNKNOWN_ELEMENT_REFERENCE.
    switch (_dis.value()) {
      case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_CYCLIC_PARAMETER_DEPENDENCY: {
        valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData cyclicParameterDependency = null;
        cyclicParameterDependency = CyclicParameterDependencyDataHelper.read(istream);
        value.CyclicParameterDependency(cyclicParameterDependency);
        break;
      }
      case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_INVALID_ELEMENT_REFERENCE: {
        valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData invalidElementReference = null;
        invalidElementReference = InvalidElementReferenceDataHelper.read(istream);
        value.InvalidElementReference(invalidElementReference);
        break;
      }
      case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_UNKNOWN_ELEMENT_REFERENCE: {
        valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData unknownElementReference = null;
        unknownElementReference = InvalidElementReferenceDataHelper.read(istream);
        value.UnknownElementReference(unknownElementReference);
        break;
      }
      case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_DEFAULT: {
        valviza.gPROMS.IValidationServicePackage.DefaultData unknownData = null;
        unknownData = DefaultDataHelper.read(istream);
        value.UnknownData(unknownData);
        break;
      }
    }
    return value;
  }
  public static void write(OutputStream ostream, ValidationData value) {
    // The discriminator goes on the stream before the payload, which is the order read expects;
    // calling discriminator() on an unset union throws BAD_OPERATION before anything is written.
    ValidationErrorKindHelper.write(ostream, value.discriminator());
    // Each case calls the getter for its own branch, which passes its kind check because the
    // discriminator was just read from the same union.
    switch (value.discriminator().value()) {
    case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_CYCLIC_PARAMETER_DEPENDENCY:
      CyclicParameterDependencyDataHelper.write(ostream,value.CyclicParameterDependency());
      break;
    case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_INVALID_ELEMENT_REFERENCE:
      InvalidElementReferenceDataHelper.write(ostream,value.InvalidElementReference());
      break;
    case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_UNKNOWN_ELEMENT_REFERENCE:
      InvalidElementReferenceDataHelper.write(ostream,value.UnknownElementReference());
      break;
    case valviza.gPROMS.IValidationServicePackage.ValidationErrorKind._VEK_DEFAULT:
      DefaultDataHelper.write(ostream,value.UnknownData());
      break;
    }
  }
}
