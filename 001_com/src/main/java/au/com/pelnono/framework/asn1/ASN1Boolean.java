/*
 * Holds an ASN.1 BOOLEAN. Its content is one byte, 0xFF for true and 0x00 for false, which the
 * base getEncoded wraps in a tag and a length. decode reads the header through getTagInfo and
 * treats any nonzero content byte as true.
 */
package au.com.pelnono.framework.asn1;

public class ASN1Boolean extends BaseASN1Object
{
  private boolean value;
  private boolean defaultValue;

  /**
   * A String is parsed with Boolean.valueOf, so any text other than "true" (in any case) gives
   * false. Other types, and null, leave the value unchanged.
   */
  public void setValue(Object value)
  {
    if (value instanceof Boolean)
    {
      this.value = (Boolean)value;
    }
    if (value instanceof String)
    {
      this.value = Boolean.valueOf((String)value);
    }
  }

  public Object getValue()
  { 
    return (Object)(new Boolean(value));
  }

  public void setDefaultValue(Object value)
  {
    if (value instanceof Boolean)
    {
      defaultValue = (Boolean)value;
    }
    if (value instanceof String)
    {
      defaultValue = Boolean.valueOf((String)value);
    }
  }

  public Object getDefaultValue()
  {
    return (Object)(new Boolean(defaultValue));
  }

  protected byte[] getContentEncoding()
  {
    byte[] x = new byte[1];
    if (value == true)
    {
      // The cast of -1 sets all eight bits, giving 0xFF.
      x[0] = (byte)-1;
    }
    else
    {
      x[0] = (byte)0;
    }
    return (x);
  }

  public ASN1Boolean(String name)
  {
    super(name);
    value = false;
    defaultValue = false;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(BOOLEAN);
    setTagNumber(BOOLEAN);
  }

  public ASN1Boolean(String name, Object value)
  {
    super(name);
    this.value = false;
    defaultValue = false;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(BOOLEAN);
    setTagNumber(BOOLEAN);
    setValue(value);
  }

  public String toString()
  {
    return (new String(super.toString() + " " + value));
  }

  /**
   * Both fields start false, so a new object reports true until the value is changed.
   */
  public boolean isDefaultValue()
  {
    if (value == defaultValue)
    {
      return true;
    }
    return false;
  }

  /**
   * With tagging NONE, getEncoded builds the identifier as 0|1, then length 1, then content 0xFF,
   * so this prints 1, 1 and ff.
   */
  public static void main(String[] args)
  {
    ASN1Boolean i = new ASN1Boolean("boolean", Boolean.valueOf("true"));

    System.out.println(i.toString());
    byte[] a = i.getEncoded();

    for(int z = 0; z < a.length; z++)
    {
      System.out.println(Integer.toString((int)a[z]&0xff, 16));
    }
  }

  /**
   * The header's class, method and number are copied, so a later getEncoded keeps the same
   * tagging.
   */
  public void decode(byte[] data)
  {
    TagInfo tagInfo = getTagInfo(data, 0);

    setTagClass(tagInfo.tagClass);
    setTaggingMethod(tagInfo.tagMethod);
    setTagNumber(tagInfo.tagNumber);

    // Only the first content byte is read, so a content byte of 0x01 also decodes as true.
    if (data[tagInfo.contentIndex] != 0)
    {
      value = true;
    }
    else
    {
      value = false;
    }
  }
}
