package gov.va.med.pharmacy.ct.web.util;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

/**
* Will ensure the integrity of the decimal data input from screens.
*/
public class DecimalIntegrityValidator extends FieldValidatorSupport {

	/**
	 * Left at 0 unless configured, in which case every non-empty value fails the length check.
	 */
	private int maxLength;
	private String required = "false"; 
	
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
		
		if (fieldValue != null && !fieldValue.equals("")) {
			try {
				String value = fieldValue.toString();
				value = value.trim();
					
				// Length counts the trimmed text, so " 1.5 " has length 3. A too-long value still
				// goes on to the parse and can get a second error.
				if (value.length() > getMaxLength()) {
					addFieldError(getFieldName(), obj);
				}
								
				// throws when the value is not a number
				new Double(fieldValue.toString());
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
