/*
 * Holds an ASN.1 INTEGER as a BigInteger with an optional default. Content is encoded with
 * BigInteger.toByteArray, the minimal two's-complement form, and decoded back through the
 * BigInteger(byte[]) constructor. getValue falls back to the default when no value is set, and
 * isDefaultValue counts an unset value as matching a set default.
 */
package au.com.pelnono.framework.asn1;

import java.math.BigInteger;

public class ASN1Integer extends BaseASN1Object
{
  private BigInteger value;
  private BigInteger defaultValue;

  /**
   * A String must be decimal text, because the BigInteger constructor throws NumberFormatException
   * otherwise. Other types are ignored and leave the value as it was.
   */
  public void setValue(Object value)
  {
    if (value instanceof BigInteger)
    {
      this.value = (BigInteger)value;
    }
    if (value instanceof String)
    {
      this.value = new BigInteger((String)value);
    }
  }

  /**
   * The set value wins over the default; null is returned only when neither is set.
   */
  public Object getValue()
  { 
    if (value != null)
    {
      return (Object)(value);
    }
    if (defaultValue != null)
    {
      return (Object)(defaultValue);
    }
    return (null);
  }

  public void setDefaultValue(Object value)
  {
    if (value instanceof BigInteger)
    {
      defaultValue = (BigInteger)value;
    }
    if (value instanceof String)
    {
      defaultValue = new BigInteger((String)value);
    }   
  }

  public Object getDefaultValue()
  {
    return ((Object)defaultValue);
  }

  /**
   * This reads the field rather than getValue, so a value must be set; the default alone is not
   * used. For example, 128 gives 00 80 and -128 gives 80.
   */
  protected byte[] getContentEncoding()
  {
    return (value.toByteArray());
  }

  /**
   * Sets an empty name, unlike the other constructors, which take one.
   */
  public ASN1Integer()
  {
    super("");
    value = null;
    defaultValue = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(INTEGER);
    setTagNumber(INTEGER);
  }

  public ASN1Integer(String name)
  {
    super(name);
    value = null;
    defaultValue = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(INTEGER);
    setTagNumber(INTEGER);
  }

  public ASN1Integer(String name, Object value)
  {
    super(name);
    this.value = null;
    defaultValue = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(INTEGER);
    setTagNumber(INTEGER);
    setValue(value);
  }

  public String toString()
  {
    if (value != null)
    {
      return (new String(super.toString() + " value = " + value.toString()));
    }
    return (new String(super.toString()));
  }

  /**
   * With a default of 5: an unset value gives true, 5 gives true and 6 gives false. With no
   * default the result is always false.
   */
  public boolean isDefaultValue()
  {
    if (defaultValue == null)
    {
      return false;
    }
    
    if ((value == null) && (defaultValue != null))
    {
      return true;
    }
    

    if ((value != null) && (defaultValue != null))
    {
      BigInteger x1 = (BigInteger)value;
      BigInteger x2 = (BigInteger)defaultValue;
      
      if (x1.equals(x2) == true)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * a, b, c and d decode to 0, 127, -128 (the top bit of 0x80 is the sign) and 128 (the leading 00
   * keeps it positive). e is a constructed context tag [0]: getTagInfo marks it EXPLICIT and skips
   * the outer header, so the value is 3. It re-encodes as a0 03 02 01 03. f has class bits 0xC0 on
   * a primitive tag, so it is IMPLICIT with tag number 1. It re-encodes as c1 01 03.
   */
  public static void main(String[] args)
  {
    byte[] a = {(byte)0x02, (byte)0x01, (byte)0x00};
    byte[] b = {(byte)0x02, (byte)0x01, (byte)0x7f};
    byte[] c = {(byte)0x02, (byte)0x01, (byte)0x80};
    byte[] d = {(byte)0x02, (byte)0x02,
                           (byte)0x00, (byte)0x80};
    byte[] e = {(byte)0xa0, (byte)0x03,
                           (byte)0x02, (byte)0x01, (byte)0x03};
    byte[] f = {(byte)0xc1, (byte)0x01, (byte)0x03};

    ASN1Integer i = new ASN1Integer("TestInteger");


    i.decode(a);
    System.out.println(i.toString());
    i.decode(b);
    System.out.println(i.toString());
    i.decode(c);
    System.out.println(i.toString());
    i.decode(d);
    System.out.println(i.toString());
    i.decode(e);
    System.out.println(i.toString());
    
    e = i.getEncoded();

    for(int z = 0; z < e.length; z++)
    {
      System.out.println(Integer.toString((int)e[z]&0xff, 16));
    }

    i.decode(f);
    System.out.println(i.toString());
    
    f = i.getEncoded();

    for(int z = 0; z < f.length; z++)
    {
      System.out.println(Integer.toString((int)f[z]&0xff, 16));
    }

    if (args.length > 0)
    {
      BigInteger x = new BigInteger(args[0]);
      byte[] y = x.toByteArray();
      System.out.println(Integer.toString(y.length));

      for(int z = 0; z < y.length; z++)
      {
        System.out.println(Integer.toString((int)y[z]));
      }
    }
  }

  /**
   * Copies exactly contentLength bytes starting at contentIndex. Zero-length content makes the
   * BigInteger constructor throw NumberFormatException.
   */
  public void decode(byte[] data)
  {
    TagInfo tagInfo = getTagInfo(data, 0);

    setTagClass(tagInfo.tagClass);
    setTaggingMethod(tagInfo.tagMethod);
    setTagNumber(tagInfo.tagNumber);

    byte[] integerBytes = new byte[tagInfo.contentLength];
    System.arraycopy(data, tagInfo.contentIndex, integerBytes, 0, tagInfo.contentLength);
    value = new BigInteger(integerBytes); 
  }
}
