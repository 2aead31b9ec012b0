/*
 * Shared contract and constants for the ASN.1 types. Tag class values sit in the top two bits of
 * an identifier byte, the constructed flag is 0x20, and the tag number is in the low five bits.
 * The tagging-method codes are kept separately from the identifier bits.
 */
package au.com.pelnono.framework.asn1;

public interface ASN1Object
{
  /**
   * These values are already in bit position, so they OR straight into an identifier:
   * CONTEXT|CONSTRUCTED|0 gives 0xA0.
   */
  public static final byte UNIVERSAL = (byte)0x00;
  public static final byte APPLICATION = (byte)0x40;
  public static final byte CONTEXT = (byte)0x80;
  public static final byte PRIVATE = (byte)0xc0;
  /**
   * These are masks for an identifier byte: 0xC1 & CLASSBITS is PRIVATE, and 0xC1 & TAGBITS is 1.
   */
  public static final byte CLASSBITS = (byte)0xc0;
  public static final byte TAGBITS = (byte)0x1f;
  public static final byte PRIMITIVE = (byte)0x00;
  public static final byte CONSTRUCTED = (byte)0x20;
  /**
   * getTagInfo sets IMPLICIT for a non-universal primitive tag and EXPLICIT for a non-universal
   * constructed one.
   */
  public static final int NONE = 0;
  public static final int IMPLICIT = 1;
  public static final int EXPLICIT = 2;
  /**
   * The type codes are universal tag numbers, and each fits in the five TAGBITS bits.
   */
  public static final int ANY = 0x00;
  public static final int BOOLEAN = 0x01;
  public static final int INTEGER = 0x02;
  public static final int BIT_STRING = 0x03;
  public static final int OCTET_STRING = 0x04;
  public static final int NULL = 0x05;
  public static final int OID = 0x06;
  public static final int SEQUENCE = 0x10;
  public static final int SET = 0x11;
  public static final int PrintableString = 0x13;
  public static final int T61String = 0x14;
  public static final int IA5String = 0x16;
  public static final int UTCTime = 0x17;

  public void setDefaultValue(Object o);
  public Object getDefaultValue();

  public void setValue(Object o);
  public void setOptional(boolean flag);
  public Object getValue();
  
  public boolean isImplicitlyTagged();
  public void setConstructed(boolean flag);

  public byte[] getEncoded();
  public void setTagClass(byte x);
  public byte getTagClass();
  public void setTagNumber(int x);
  public int getTagNumber();

  public boolean isDefaultValue();
  public boolean isExplicityTagged();
  public boolean isConstructed();
  public boolean isOptional();
  public void decode(byte[] data);
  public void setType(int type);
  public void setTaggingMethod(int method);
  public int getTaggingMethod();
  public int getType();
  public void setName(String name);
  public String getName();
}
