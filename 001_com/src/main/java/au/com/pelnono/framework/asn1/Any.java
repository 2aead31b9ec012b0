/*
 * Keeps an already-encoded TLV as raw bytes without parsing it. getEncoded returns those bytes
 * unchanged and decode only stores them. getRealObject reads the first byte to pick a typed object
 * for a few universal primitive tags and decodes the same bytes into it.
 */
package au.com.pelnono.framework.asn1;

public class Any extends BaseASN1Object
{
  private byte[] value;

  /**
   * The checks run in order: a constructed bit throws, then any class bits throw, then the low
   * five bits choose the type. For example, 0x02 gives an ASN1Integer, while 0x30 and 0x81 both
   * throw. A universal tag that is not listed, such as BOOLEAN, also throws.
   */
  public ASN1Object getRealObject() throws InstantiationException
  {
    // The value must already be set and non-empty.
    byte tag = value[0];
    if ((tag&CONSTRUCTED) != 0)
    {
      throw new InstantiationException ("The object is\t" +
                                        "constructed, cannot determine real type");
    }

    if ((tag&CLASSBITS) != 0)
    {
      throw new InstantiationException ("The object is\t" +
                                        "implicitly tagged, cannot determine real type");
    }
  
    tag &= TAGBITS;
    ASN1Object obj = null;
    switch (tag)
    {
      case INTEGER:
        obj =new ASN1Integer(getName());
        break;
      case OCTET_STRING:
        obj = new OctetString(getName());
        break;
      case OID:
        obj = new ObjectID(getName());
        break;
      case PrintableString:
        obj = new PrintableString(getName());
        break;
      case IA5String:
        obj = new IA5String(getName());
        break;
      case UTCTime:
        obj = new UTCTime(getName());
        break;
      default:
        break;
    }

    if (obj == null)
    {
      throw new InstantiationException("cannot determine real type");
    }
    
    obj.decode(value);
    return (obj);
  }

  /**
   * A byte array is kept by reference, so later changes by the caller show through. An ASN1Object
   * is stored as its full encoding. Any other type is ignored.
   */
  public void setValue(Object value)
  {
    if (value instanceof byte[])
    {
      this.value = (byte[])value;
      return;
    }
    if (value instanceof ASN1Object)
    {
      this.value = ((ASN1Object)value).getEncoded();
      return;
    }
  }

  public Object getValue()
  { 
    return ((Object)value);
  }
    
  /**
   * Prints each byte as two hex digits, with an extra space after every 8 bytes and a line break
   * after every 16.
   */
  public String toString()
  {
    String x = new String("Any [" + getName() + "]:\n");
    if (value == null)
      return (x);

    for (int i = 0; i < value.length; i++)
    {
      int j = (int)value[i] & 0xff;
      String hd = null;
      
      if (j < 16)
      {
        hd = new String("0" + Integer.toString(j, 16) + " ");
      }
      else
      {
      hd = new String(Integer.toString(j, 16) + " ");
      }
      
      x = x.concat(hd);
      
      if (((i + 1) % 8) == 0)
      {
        x = x.concat(" ");
      } 
      if (((i + 1) % 16) == 0)
      {
        x = x.concat("\n");
      }
    }
    return (x);
  }

  public Any()
  {
    value = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(ANY);
    setTagNumber(ANY);
  }
    
  public Any(String name)
  {
    super(name);
    value = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(ANY);
    setTagNumber(ANY);
  }
  
  /**
   * The base constructor already passes the value to setValue, which encodes an ASN1Object there.
   * The repeated call only reapplies a byte array.
   */
  public Any(String name, Object value)
  {
    super(name, value);
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(ANY);
    setTagNumber(ANY);
    if (value instanceof byte[])
      setValue(value);
  }

  /**
   * Overrides the base so that no tag or length is added; this returns null while the value is
   * unset.
   */
  public byte[] getEncoded()
  {
    return value;
  }

  public void decode(byte[] data)
  {
    setValue(data);
  }

  /**
   * The caller chooses the target type, which avoids the limits of getRealObject.
   */
  public void decodeInto(ASN1Object obj)
  {
    obj.decode(value);
  }
}
