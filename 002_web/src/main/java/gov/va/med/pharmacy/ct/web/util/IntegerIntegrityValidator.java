/*
 * Checks that a form field holds an integer no longer than maxLength characters, as an XWork field
 * validator configured through the maxLength and required setters. A missing value fails only when
 * required is true, and a blank value passes only when it is false. Any other value is checked on
 * trimmed length and then on whether it parses as an Integer.
 */
package gov.va.med.pharmacy.ct.web.util;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import org.apache.log4j.Logger;

/**
* Will ensure the integrity of the Integer data input from screens.
*/
public class IntegerIntegrityValidator extends FieldValidatorSupport {
    private final static Logger logger = Logger.getLogger(IntegerIntegrityValidator.class);

    /**
     * Defaults to 0, which makes every non-blank value fail the length check.
     */
    private int maxLength;
    private String required = "false"; 
	
    public IntegerIntegrityValidator()
    {
	super();
    }
    
    /**
     * {@inheritDoc}
     */
    public void validate(Object obj) throws ValidationException {
	
	String fieldName = getFieldName();
	Object fieldValue = null;
	
	if (fieldName != null) {
	    fieldValue = getFieldValue(fieldName, obj);
	}
	
	// if the required flag is set to true
	if(Boolean.parseBoolean(required) && 
		(fieldValue == null || fieldValue.equals(""))) {
	    
	    addFieldError(getFieldName(), obj);	
	    return;
	} 

	if (logger.isDebugEnabled()) {
	    logger.debug("Integer validator received field name: " 
		    + fieldName + " and field value of: " 
		    + fieldValue + " required value: " + required);
	}
	
	if (fieldValue != null) {
	    try {
		String value = fieldValue.toString();
		value = value.trim();
		
		// A whitespace-only value gets past the required check above because it is not "", so when
		// required is true it falls through here and fails the parse.
		if (value.length() == 0 && !Boolean.parseBoolean(required)) {
		    return;
		}
		
		// Both checks can add an error: with maxLength 3, "1234" gets one error and "12a4" gets
		// two.
		if (value.length() > getMaxLength()) {
		    addFieldError(getFieldName(), obj);
		}
		
		// throws when the value is not an integer
		new Integer(fieldValue.toString());
	    } catch (Exception ex) {
		addFieldError(getFieldName(), obj);
	    }
	}
    }
	
    public int getMaxLength() {
	return maxLength;
    }
	
    public void setMaxLength(int maxLength) {
	this.maxLength = maxLength;
    }
	
    public String getRequired() {
	return required;
    }
	
    public void setRequired(String required) {
	this.required = required;
    }
}
