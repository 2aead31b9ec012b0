/*
 * Holds a BIT STRING as whole content bytes plus a count of unused trailing bits. Encoding puts
 * the count byte in front of the bytes. Decoding splits the first content byte off as the count
 * and keeps the rest as the value.
 */
package au.com.pelnono.framework.asn1;

public class BitString extends BaseASN1Object
{
  private byte[] value;
  private byte unusedBits;

  /**
   * The cast throws ClassCastException for anything other than a byte array or null. The unused
   * count resets to 0, so every bit of the bytes set here is used.
   */
  public void setValue(Object value)
  {
    this.value = (byte[])value;
    this.unusedBits = (byte)0;
  }

  public Object getValue()
  {
    return ((Object)value);
  }

  /**
   * A null value returns null; the base getEncoded then returns null if the field is optional. For
   * example, value {0x61} gives content 00 61.
   */
  protected byte[] getContentEncoding()
  {
    if (value == null)
    {
      trace("BitString." + getName() +
            ".getContentEncoding: value not set, returning null");
      return (null);
    }

    byte[] x = new byte[value.length + 1];
    x[0] = unusedBits;
    System.arraycopy(value, 0, x, 1, value.length);
    trace("BitString." + getName() + ".getContentEncoding: returning a " +
          x.length + " length byte array");
    return (x);
  }

  public BitString()
  {
    value = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(BIT_STRING);
    setTagNumber(BIT_STRING);
  }

  public BitString(String name)
  {
    super(name);
    value = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(BIT_STRING);
    setTagNumber(BIT_STRING);
  }

  /**
   * A non-array value is skipped here, whereas setValue would throw on it.
   */
  public BitString(String name, Object value)
  {
    super(name);
    this.value = null;
    setTagClass(UNIVERSAL);
    setTaggingMethod(NONE);
    setType(BIT_STRING);
    setTagNumber(BIT_STRING);
    if (value instanceof byte[])
      setValue(value);
  }

  public String toString()
  {
    if (value != null)
    {
      return (new String(super.toString() + " length =\t" +  value.length));
    }
    return (new String(super.toString()));
  }

  /**
   * The content is 00 followed by five bytes, so decode sets unused bits to 0 and keeps a
   * five-byte value, which getEncoded writes back with the 00 prefix.
   */
  public static void main(String[] args)
  {
    byte[] a = {(byte)0x03, (byte)0x06,
                           (byte)0x00, (byte)0x61, (byte)0x74, (byte)0x69,
                          (byte)0x64, (byte)0x00 };

    BitString i = new BitString("TestBitString");

    i.decode(a);

    System.out.println(i.toString());
    a = i.getEncoded();

    for(int z = 0; z < a.length; z++)
    {
      System.out.println(Integer.toString((int)a[z]&0xff, 16));
    }
  }

  public void decode(byte[] data)
  {
    TagInfo tagInfo = getTagInfo(data, 0);

    setTagClass(tagInfo.tagClass);
    setTaggingMethod(tagInfo.tagMethod);
    setTagNumber(tagInfo.tagNumber);

    // The count byte is required, so empty content is rejected before contentIndex is read.
    if (tagInfo.contentLength < 1)
    {
      throw new IllegalArgumentException("Bit string content is empty");
    }

    // The count is stored as read, without a range check, and getContentEncoding writes it back
    // unchanged.
    unusedBits = data[tagInfo.contentIndex];
    value = new byte[tagInfo.contentLength - 1];
    System.arraycopy(data, tagInfo.contentIndex+1, value, 0,
                     tagInfo.contentLength - 1);
  }
}
