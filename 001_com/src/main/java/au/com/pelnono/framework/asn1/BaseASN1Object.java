package au.com.pelnono.framework.asn1;

import java.math.BigInteger;

/**
 * This abstract class is the base for all the supported ASN.1 object
 * classes. It subclasses must implement a number of abstract methods
 * and may need to override a few non-abstract ones.
 *
 */
public abstract class BaseASN1Object implements ASN1Object
{
  /** Tag class of this object */
  protected byte tagClass = UNIVERSAL;

  /** Method of tagging */
  protected int tagMethod = NONE;

  /** Tag number of this object */
  protected int tagNumber = -1;

  /** Type of this object */
  protected int type = -1;

  /** Is this object constructed of others */
  protected boolean constructed = false;

  /** Is this object an optional object */
  protected boolean optional = false;

  /** Name of this object */
  private String name;

  /**
   * Read once at class load from the ASN1.Trace system property, for example -DASN1.Trace=true.
   * Changing the property later has no effect.
   */
  private static boolean TRACE = Boolean.getBoolean("ASN1.Trace");

  /**
   * Is this object implicitly tagged?
   *
   * @return if this object is implicitly tagged, <code>true</code>,
   *         otherwise <code>false</code>.
   */
  public boolean isImplicitlyTagged()
  {
    if (tagMethod == IMPLICIT)
    {
      return (true);
    }
    return (false);
  }

  /**
   * Get the byte encoding of the ASN.1 TLV.
   *
   * @return the byte contents of this object
   */
  public byte[] getEncoded()
  {
    // Null contents from an optional field mean the field is absent, so no TLV is produced at all.
    byte[] contents = getContentEncoding();
    if (contents == null && isOptional())
    {
      trace("BaseASN1Object." + getName() +
            ".getEncoded: no contents for optional field, returning null");
      return (null);
    }

    byte[] length = getLengthEncoding(contents);

    int cl = contents.length;
    int ll = length.length;
    int bl = 1 + ll + cl;
    byte[] buffer = new byte[bl];

    // Untagged objects always use their universal type as the tag number, overriding whatever
    // number was set.
    if (tagMethod == NONE)
    {
      tagNumber = type;
    }

    // For explicit tagging the inner TLV carries the universal type, and the context tag goes on
    // the outer wrapper built below.
    if (tagMethod == EXPLICIT)
    {
      buffer[0] = (byte)type;
    }
    else
    {
      // For implicit tagging the chosen tag replaces the universal type, so the type cannot be
      // recovered from the encoding.
      buffer[0] = (byte)(tagClass | tagNumber);
    }

    // This sets the constructed bit on the inner or single TLV only. The explicit wrapper sets its
    // own constructed bit.
    if (constructed)
    {
      buffer[0] |= CONSTRUCTED;
    }

    int idx = 1;
    System.arraycopy(length, 0, buffer, idx, ll);
    idx += ll;
    System.arraycopy(contents, 0, buffer, idx, cl);

    // Wrap the complete inner TLV. For example, explicit context tag 0 around INTEGER 3 gives A0
    // 03 02 01 03. The outer tag is always marked constructed.
    if (tagMethod == EXPLICIT)
    {
      length = getLengthEncoding(buffer);
      ll = 1+length.length+buffer.length;
      byte[] tmp = new byte[ll];
      tmp[0] = (byte)(tagClass | CONSTRUCTED | tagNumber);
      System.arraycopy(length, 0, tmp, 1, length.length);
      System.arraycopy(buffer, 0, tmp, 1+length.length, buffer.length);
      buffer = tmp;
    }

    return (buffer);
  }

  /**
   * Set the tag class of this object
   *
   * @param tagClass is one of {@link ASN1Object#UNIVERSAL},
   *        {@link ASN1Object#APPLICATION}, {@link ASN1Object#CONTEXT} or
   *        {@link ASN1Object#PRIVATE}
   */
  public void setTagClass(byte tagClass)
  {
    this.tagClass = tagClass;
  }

  /**
   * Get the tag class of this object
   *
   * @return one of {@link ASN1Object#UNIVERSAL},
   *         {@link ASN1Object#APPLICATION}, {@link ASN1Object#CONTEXT} or
   *         {@link ASN1Object#PRIVATE}
   */
  public byte getTagClass()
  {
    return (tagClass);
  }

  /**
   * Does this object hold its default value?
   *
   * @return <code>true</code> if so, else <code>false</code>; this
   *         implementation always returns <code>false</code>
   */
  public boolean isDefaultValue()
  {
    // Subclasses that track a default override this, and the base class never reports one.
    return (false);
  }

  /**
   * Is this object constructed of other objects?
   *
   * @return if his object is constructed, then <code>true</code>,
   *         else <code>false</code>
   */
  public boolean isConstructed()
  {
    return (constructed);
  }

  /**
   * Is this object an optional item?
   *
   * @return if this is an optional item, then <code>true</code>,
   *         else <code>false</code>
   */
  public boolean isOptional()
  {
    return (optional);
  }

  /**
   * Return the tag information of the item of data, at the specified index.
   *
   * @param data is the byte of data expected to be ASN.1 encoded
   *
   * @return a {@link TagInfo} object containing the tag information
   */
  protected TagInfo getTagInfo(byte[] data, int index)
  {

    // Parses one identifier and length header starting at index. For an explicit tag the outer
    // header is skipped, so type and length describe the inner TLV and contentIndex points at the
    // inner content.
    TagInfo tagInfo = new TagInfo();

    tagInfo.tagIndex = index;
    tagInfo.tagClass = (byte)(data[index]&CLASSBITS);
    tagInfo.tagNumber = data[index]&TAGBITS;

    switch (tagInfo.tagClass)
    {
      case CONTEXT:
        trace("Context class");
        break;
      case PRIVATE:
        trace("Private class");
        break;
      case APPLICATION:
        trace("Application class");
        break;
    }

    // Only a constructed non-universal tag is taken as explicit. A constructed universal tag such
    // as SEQUENCE stays untagged.
    if ((data[index]&CONSTRUCTED) != 0)
    {
      if (tagInfo.tagClass != UNIVERSAL)
      {
        tagInfo.tagMethod = EXPLICIT;

        index++;

        // Skip the outer length, which is one byte in short form, or else the 0x8n byte plus n
        // length bytes.
        if ((data[index]&0x80) == 0)
        {
          index++;
        }
        else
        {
          index = index + (data[index]&0x7f) + 1;
        }
      }
    }
    else
    {
      // A primitive non-universal tag can only be implicit.
      if (tagInfo.tagClass != UNIVERSAL)
      {
        tagInfo.tagMethod = IMPLICIT;
      }
    }

    // For implicit tags the data does not give the type, so it is left unset here.
    if (tagInfo.tagMethod != IMPLICIT)
    {
      tagInfo.type = data[index]&0x1f;
    }

    switch (tagInfo.tagMethod)
    {
      case IMPLICIT:
        trace("Implicit tag " + tagInfo.tagNumber);
        break;
      case EXPLICIT:
        trace("Explicit tag " + tagInfo.tagNumber);
        break;
    }

    // Move past the identifier byte to the length.
    index++;

    // In long form, the low seven bits give the count of length bytes that follow, in big-endian
    // order. For example, 82 01 2C means 300.
    if ((data[index]&0x80) != 0)
    {
      long length = 0;
      int ll = data[index++]&0x7f;
      for(int i = 0; i < ll; i++)
      {
        length = (length << 8) | (data[index++]&0xff);
        // Checking after each byte keeps the running length within data.length. This means it
        // never overflows the long and always fits an int for the cast below.
        if (length > data.length)
        {
          throw new IllegalArgumentException("Content length exceeds available data");
        }
      }
      tagInfo.contentLength = (int)length;
    }
    else
    {
      tagInfo.contentLength = data[index++]&0x7f;
    }

    // Written as a subtraction so that index plus length cannot overflow an int. The content must
    // lie wholly inside data.
    if (tagInfo.contentLength < 0 ||
        tagInfo.contentLength > data.length - index)
    {
      throw new IllegalArgumentException("Content length exceeds available data");
    }

    tagInfo.contentIndex = index;

    return (tagInfo);
  }

  /**
   * Set the type of ASN.1 object used by this implementation.
   *
   * @param objectType is one of {@link ASN1Object#OCTET_STRING},
   *        {@link ASN1Object#ANY}, {@link ASN1Object#BIT_STRING},
   *        {@link ASN1Object#BOOLEAN}, {@link ASN1Object#IA5String},
   *        {@link ASN1Object#INTEGER}, {@link ASN1Object#NULL},
   *        {@link ASN1Object#OID}, {@link ASN1Object#PrintableString},
   *        {@link ASN1Object#SEQUENCE}, {@link ASN1Object#SET},
   *        {@link ASN1Object#T61String} or {@link ASN1Object#UTCTime}
   */
  public void setType(int objectType)
  {
    type = objectType;
  }

  /**
   * Set the tagging method of an object
   *
   * @param method is one of {@link ASN1Object#NONE},
   *         {@link ASN1Object#IMPLICIT}, or {@link ASN1Object#EXPLICIT}
   */
  public void setTaggingMethod(int method)
  {
    tagMethod = method;
  }

  /**
   * Get the tagging method of an object
   *
   * @return the tagging method - one of {@link ASN1Object#NONE},
   *         {@link ASN1Object#IMPLICIT}, or {@link ASN1Object#EXPLICIT}
   */
  public int getTaggingMethod()
  {
    return (tagMethod);
  }

  /**
   * Get the type of ASN.1 object used by this implementation.
   *
   * @return one of {@link ASN1Object#ANY}, {@link ASN1Object#BOOLEAN},
   *         {@link ASN1Object#INTEGER}, {@link ASN1Object#BIT_STRING},
   *         {@link ASN1Object#OCTET_STRING}, {@link ASN1Object#NULL},
   *         {@link ASN1Object#OID}, {@link ASN1Object#SEQUENCE},
   *         {@link ASN1Object#SET}, {@link ASN1Object#PrintableString},
   *         {@link ASN1Object#T61String}, {@link ASN1Object#IA5String},
   *         or {@link ASN1Object#UTCTime}. Also can return -1 if the type has
   *         not yet been set.
   */
  public int getType()
  {
    return (type);
  }

  /**
   * Set the name of this object
   *
   * @param name is the name for this object
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Get the name of this object
   *
   * @return the name of this object
   */
  public String getName()
  {
    return (name);
  }

  /**
   * Return the byte encoding of the length of contents
   *
   * @param contents is the bytes of data used to represent the contents
   *
   * @return a byte array representing the length of the data
   */
  protected byte[] getLengthEncoding(byte[] contents)
  {
    // Null contents are encoded as length zero.
    byte[] llb;
    if (contents == null)
    {
      llb = new byte[1];
      llb[0] = 0x00;
      return llb;
    }

    int cl = contents.length;

    // Short form covers lengths up to 127.
    if (cl < 128)
    {
      llb = new byte[1];
      llb[0] = (byte)cl;
    }
    else
    {
      // BigInteger adds a leading zero sign byte when the top bit is set, and it is dropped here
      // because lengths are unsigned. Examples: 200 -> 00 C8 -> C8 -> 81 C8, and 300 -> 01 2C ->
      // 82 01 2C.
      String ls = Integer.toString(cl);
      BigInteger bi = new BigInteger(ls);
      llb = bi.toByteArray();
      if (llb[0] == 0)
      {
        byte[] tmp = new byte[llb.length-1];
        System.arraycopy(llb, 1, tmp, 0, tmp.length);
        llb = tmp;
      }
      byte[] tmp = new byte[llb.length + 1];
      tmp[0] = (byte)(0x80 | llb.length);
      System.arraycopy(llb, 0, tmp, 1, llb.length);
      llb = tmp;
    }
    return (llb);
  }

  /**
   * Set the default value of this object
   *
   * @param value is the default value
   */
  public void setDefaultValue(Object value)
  {
  }

  /**
   * Return the default value of this object
   *
   * @return a generic object for this default value
   */
  public Object getDefaultValue()
  {
    // No default is stored here, so the current value is reported. Subclasses with a real default
    // override both methods.
    return (getValue());
  }

  /**
   * Set the value of this object
   *
   * @param value is the new value
   */
  abstract public void setValue(Object value);

  /**
   * Make this object optional or not
   *
   * @param flag sets if this object is optoinal
   */
  public void setOptional(boolean flag)
  {
    optional = flag;
  }

  /**
   * Return the value of this object as a generic type
   *
   * @return the value contained in this oject
   */
  abstract public Object getValue();

  /**
   * Default constructor
   */
  public BaseASN1Object()
  {
  }

  /**
   * Set this object to be composed of other objects
   *
   * @param flag decides if this object is constructed of other objects
   */
  public void setConstructed(boolean flag)
  {
    constructed = flag;
  }

  /**
   * Constructor, passing in a name for this object
   *
   * @param name is the name of this object
   */
  public BaseASN1Object(String name)
  {
    this.name = name;
  }

  /**
   * Constructor, passing in a name for this object, and a value
   *
   * @param name is the name of this object
   * @param value is the value of this object
   */
  public BaseASN1Object(String name, Object value)
  {
    this.name = name;
    setValue(value);
  }

  /** 
   * Returns the ASN.1 <i>VALUE</i> encoding of this object.
   *
   * @return the <i>VALUE</i> of the ASN.1 <i>TLV</i> object
   */
  protected byte[] getContentEncoding()
  {
    // Null means no content, and getEncoded treats that as absent only for optional objects.
    return (null);
  }

  /**
   * This method is used to nicely return the contents of this obeject.
   *
   * @return a string representation of this object
   */
  public String toString()
  {
    String x = new String("[");

    // Any class bits other than the three listed print as Universal.
    switch (tagClass)
    {
      case CONTEXT:
        x = x.concat("Context ");
        break;
      case PRIVATE:
        x = x.concat("Private ");
        break;
      case APPLICATION:
        x = x.concat("Application ");
        break;
      default:
        x = x.concat("Universal ");
        break;
    }

    // NONE prints no tagging word.
    switch (tagMethod)
    {
      case IMPLICIT:
        x = x.concat("Implicit ");
        break;
      case EXPLICIT:
        x = x.concat("Explicit ");
    }

    // Only universal tags get a type name, and other classes print the raw tag number. Universal
    // numbers not listed, such as BOOLEAN, add no name.
    if (tagClass == UNIVERSAL)
    {
      switch (tagNumber)
      {
        case INTEGER:
          x = x.concat("Integer");
          break;
        case BIT_STRING:
          x = x.concat("Bit string");
          break;
        case OCTET_STRING:
          x = x.concat("Octet string");
          break;
        case NULL:
          x = x.concat("NULL");
          break;
        case OID:
          x = x.concat("OID");
          break;
        case SEQUENCE:
          x = x.concat("Sequence");
          break;
        case SET:
          x = x.concat("Set");
          break;
        case PrintableString:
          x = x.concat("Printable\tstring");
          break;
        case T61String:
          x = x.concat("T61 string");
          break;
        case IA5String:
          x = x.concat("IA5 string");
          break;
        case UTCTime:
          x = x.concat("UTC Time");
          break;
      }
    }
    else
    {
      x = x.concat(Integer.toString(tagNumber));
    }

    x = x.concat(" " + getName() + "]");

    return (x);
  }

  /**
   * Set the tag number of this object - depends on the value in tag method
   *
   * @param tagNumber is the tag number value
   */
  public void setTagNumber(int tagNumber)
  {
    this.tagNumber = tagNumber;
  }

  /**
   * Get the tag number of this object
   *
   * @return the tag number of this object
   */
  public int getTagNumber()
  {
    return (tagNumber);
  }

  /**
   * Is this tag explicity tagged?
   *
   * @return <code>true</code> if this object is explicity tagged,
   *         otherwise <code>false</code>
   */
  public boolean isExplicityTagged()
  {
    if (tagMethod == EXPLICIT)
    {
      return (true);
    }
    return (false);
  }

  /**
   * Decode the ASN.1 <i>TLV</i> data
   *
   * @param data is the byte array to decode
   */
  public void decode(byte[] data)
  {
  }

  /**
   * A debug method for a hex dump of all the data within
   */
  protected void hexDump(byte[] data)
  {
    for(int i = 0; i < data.length; i++)
    {
      int j = (int)data[i] & 0xff;

      if (j < 16)
      {
        System.out.print("0" + Integer.toString(j, 16) + " ");
      }
      else
      {
        System.out.print(Integer.toString(j, 16) + " ");
      }

      if (((i + 1) % 8) == 0)
      {
        System.out.print(" ");
      }
      if (((i + 1) % 16) == 0)
      {
        System.out.println("");
      }
    }

    System.out.println("");
  }

  /**
   * A trivial debug method to dump all the strings;
   *
   * @param message is a string containing message to post to stdout
   */
  protected static void trace(String message)
  {
    if (TRACE)
    {
      System.out.println(message);
    }
  }
}
