package gov.va.med.pharmacy.ct.web.util;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import org.apache.log4j.Logger;

/**
* Will ensure the integrity of the String data input from screens.
*/
public class StringIntegrityValidator extends FieldValidatorSupport {
    
    private final static Logger logger = Logger.getLogger(StringIntegrityValidator.class);
    /**
     * "+" needs at least one character after the leading letter, so a single letter such as "A"
     * fails.
     */
    private static final String NO_SPACE_PATTERN = "^[a-zA-Z][a-zA-Z0-9\\(\\)_\\s-,']+$";
        
    private String required = "false"; 
	
    public StringIntegrityValidator()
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
		(fieldValue == null || fieldValue.equals("")) ) {
	    
	    addFieldError(getFieldName(), obj);
	    return;
	} 

	if (logger.isDebugEnabled()) {
	    logger.debug("String validator received field name: " + fieldName 
		    + " and field value of: " + fieldValue);
	}
	
	if (fieldValue != null) {
	    try {
		String value = fieldValue.toString();
		value = value.trim();				
		
		// An empty or all-space value always gets an error here, even when required is false. Only
		// a null value is skipped.
		if (value.length() != 0) {			    
		    // must start with a letter, followed by letters, digits,
		    // parentheses, underscores, whitespace, dashes, commas or apostrophes
		    if (!value.matches(NO_SPACE_PATTERN)) {
			if (logger.isDebugEnabled()) {
			    logger.debug("String validator saw failure on the regex pattern");
			}
			
			addFieldError(getFieldName(), obj);
		    }				
		} else {
		    // this tests for spaces in the string to be treated as if empty
		    if (logger.isDebugEnabled()) {
			logger.debug("String validator saw a field value of zero length, adding field error");
		    }
		    
		    addFieldError(getFieldName(), obj);	
		}
	    } catch (Exception ex) {
		addFieldError(getFieldName(), obj);
	    }
	}
    }
	
    public String getRequired() {
	return required;
    }
	
    public void setRequired(String required) {
	this.required = required;
    }
}
