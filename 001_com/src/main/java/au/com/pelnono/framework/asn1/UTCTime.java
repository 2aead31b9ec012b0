package au.com.pelnono.framework.asn1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * UTCTime represents an ASN.1 UTC time object.
 */
public class UTCTime extends BaseASN1Object {
   /**
    * The time represented by this UTCTime object
    */
   private Date value;

   /*
    * Set the value of the UTCTime.
    * @param Object a Date
    */
   public void setValue(Object date) {
      // A non-Date value throws ClassCastException. null is accepted and makes getContentEncoding
      // return null.
      value = (Date)date;
   }
   
   /*
    * Get the value of the UTCTime
    * @return Object a Date
    */
    public Object getValue() {
      return value;
    }
   
   /**
    * Compute the DER encoding of an UTCTime
    * @return byte[]
    */
    protected byte[] getContentEncoding() {
        if (value != null) {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            // Output is always in GMT with seconds and a trailing 'Z', 13 characters. A Date is an
            // instant, so its origin zone does not matter.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss'Z'");
            sdf.setTimeZone(tz);
            String x = sdf.format(value);
            return x.getBytes();
        }
        return null;
    }
   
   /**
    * UTCTime constructor
    * @param String the name of the UTCTime
    */
    public UTCTime(String name) {
        super(name);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(23);
        super.setTagNumber(23);
    }
   
   /**
    * UTCTime constructor
    * @param String the name of the UTCTime
    * @param Object a byte array encoding of an UTCTime
    */
    public UTCTime(String name, Object value) {
        super(name, value);
        super.setTagClass((byte) 0);
        super.setTaggingMethod(0);
        super.setType(23);
        super.setTagNumber(23);
        // decode this object
        if (value instanceof byte[]) {
            decode((byte[])value);
        }
    }
    
   /**
    * Get a String representation of the UTCTime 
    */   
   public String toString() {
      if (value != null) {
         return new String(super.toString() + " " + value.toString());
      }
      return new String(super.toString());
   }
   

   /**
    * Main method for testing purposes.
    */
    public static void main(String[] args) {
       String x = new String("9905260909+1000");
       byte[] a = new byte[2 + x.length()];
       a[0] = (byte)0x17;
       a[1] = (byte)x.length();
       System.arraycopy(x.getBytes(), 0, a, 2, x.length());

       UTCTime t = new UTCTime(x);

       t.decode(a);

       System.out.println(t.toString());

       byte[] f = t.getEncoded();
       for (int z = 0; z < f.length; z++) {
          System.out.print(Integer.toString( (int) f[z] & 0xFF, 16) +
                           " ");
       }
       System.out.println("");
    }


   /**
    * Decode the byte array that represents an UTCTime Object
    * into this UTCTime.
    */
    public void decode(byte[] data) {
        TagInfo tagInfo = getTagInfo(data, 0);
        super.setTagClass(tagInfo.tagClass);
        super.setTaggingMethod(tagInfo.tagMethod);
        super.setTagNumber(tagInfo.tagNumber);
        super.setType(23);
        try {
            // create string from data
            String dateString = new String(data, tagInfo.contentIndex, tagInfo.contentLength);
            trace("UTCTime.decode: " + dateString);
            // we have the string of the utc time, now let's find the time zone
            int tzIdx = -1;
            SimpleDateFormat sdf = null;

            String shortString = null;
            // check if seconds are included
            if ((dateString.charAt(10) >= '0') && (dateString.charAt(10) <= '9')) {
               // seconds included
               trace("UTCTime.decode: seconds are included");
               shortString = dateString.substring(0,12);
               sdf = new SimpleDateFormat("yyMMddHHmmss");
            } else {
               trace("UTCTime.decode: seconds are not included");
               shortString = dateString.substring(0,10);
               sdf = new SimpleDateFormat("yyMMddHHmm");
            }            
            // check if UTC
            TimeZone tz;
            if ((tzIdx = dateString.indexOf('Z')) != -1) {
               trace("UTCTime.decode: using UTC");
               tz = TimeZone.getTimeZone("GMT");
            // check for either a + or - to identify the time zone
            } else { 
               // '+' is tried before '-'. The date part holds only digits, so the first sign found
               // starts the offset.
               if (((tzIdx = dateString.indexOf('+')) == -1) &&
                   ((tzIdx = dateString.indexOf('-')) == -1)
                   ) {
                  trace("UTCTime.decode: no time zone specified in " + dateString);
                  // With no zone marker, decode returns early and value keeps whatever it held
                  // before.
                  return;
               }
               // create a time zone based on the specified hh:mm
               String tzString = new String("GMT" + dateString.substring(tzIdx, tzIdx+3));
               tzIdx += 3;
               tzString = tzString.concat(":"+dateString.substring(tzIdx, tzIdx+2));
               trace("UTCTime.decode: creating a time zone of " + tzString);
               tz = TimeZone.getTimeZone(tzString);
            }

            sdf.setTimeZone(tz);
            trace("UTCTime.decode: short string is " + shortString);
            // Only the date-time prefix is parsed; the zone is applied through the formatter. A
            // ParseException is printed and leaves value unchanged.
            value = sdf.parse(shortString);
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
 
}
