/*
 * Reads a named property of any object as a string by calling its public no-argument getter
 * through reflection. Names starting with the two status prefixes are resolved to the related
 * StatusRefVa's name. All other names are turned into a getter name and the method's result is
 * converted with toString.
 */
package gov.va.med.pharmacy.ct.web.tables;

import gov.va.med.pharmacy.ct.domain.staging.StatusRefVa;
import gov.va.med.pharmacy.ct.string.StringUtility;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class ReflectionUtil {
    private static final Logger log = Logger.getLogger("gov.va.med.pharmacy.ct.web");
    
    /**
     * This method will automatically try to invoke the getter method corresponding to the
     * passed string and passed in object
     */
    public static String getValueFromGetter(String getterMethodName, Object obj) {
        // A null or empty name is rejected at once rather than becoming a lookup failure inside
        // the try.
        if(StringUtility.isNullOrEmpty(getterMethodName)) {
            throw new IllegalArgumentException("Column getter Method is required: " + getterMethodName);
        }
        
        String value = "";
        
        try {
            Class[] parameters = new Class[0];
            Method m = null;
            
            // Special case, getter contains a nested entity
            if(getterMethodName.startsWith("statusRefVaByStatusId")) {
                m = obj.getClass().getMethod("getStatusRefVaByStatusId", parameters);
                Object statusObj = m.invoke(obj, (Object[]) null);
                
                // return the 'name'
                String name = ((StatusRefVa)statusObj).getName();
                
                if (log.isDebugEnabled()) {
                    log.debug("ReflectionUtil found status object name: " + name);
                }
                
                return name;
            }
            else if(getterMethodName.startsWith("statusRefVaByActionStatusId")) {
                m = obj.getClass().getMethod("getStatusRefVaByActionStatusId", parameters);
                Object statusObj = m.invoke(obj, (Object[]) null);
                
                // return the 'name'
                String name = ((StatusRefVa)statusObj).getName();
                
                if (log.isDebugEnabled()) {
                    log.debug("ReflectionUtil found status object name: " + name);
                }
                
                return name;
            }
            else {
	            // The getter name is "get" followed by StringUtility.capitalize of the given name;
	            // getMethod only finds public methods, including inherited ones.
	            m = obj.getClass().getMethod(getActualMethodName(getterMethodName), parameters);
	            m.setAccessible(true);
	            
	            Object[] args = new Object[0];
	            
	            Object returnObj = m.invoke(obj, args);
	            
	            // A getter that returns null leaves the result as the empty string.
	            if(returnObj != null) {
	                value = new String(returnObj.toString());
	            }
            }
        }
        catch (Exception e) {
            // alert, this failure to detect the method could be because it's private or protected
            log.error(e);
            // Any reflective failure, such as no matching public getter, is logged and "" is
            // returned, so callers cannot tell a failure from an empty value.
            e.printStackTrace();
        }
        
        return value;
    }
    
    private static String getActualMethodName(String getterMethodName) {
        return "get" + StringUtility.capitalize(getterMethodName);
    }
}
