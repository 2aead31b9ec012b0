package gov.va.med.pharmacy.ct.web.settings;

import com.opensymphony.xwork2.ActionSupport;

import gov.va.med.pharmacy.ct.domain.staging.CtUsersVa;
import gov.va.med.pharmacy.ct.exception.CustomizationServiceException;
import gov.va.med.pharmacy.ct.interfaces.IUserService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Struts action that lists approver users, disables selected ones and adds a new one in a single
 * submit.
 */
public class UserSettingsActionImpl extends ActionSupport {
	private static final Logger logger = Logger.getLogger(UserSettingsActionImpl.class);
	private final IUserService userService;
	private final List<String> fieldErrorsList = new ArrayList<String>();
	
	private List<CtUsersVa> userList = null;
	private String userDeletes = null;
	private String addUserText = null;

	public UserSettingsActionImpl(IUserService userService) {
		this.userService = userService;
	}

	/**
	 * Pull the list of current approved users as the default action
	 * 
	 * @return String
	 */
	public String showUserSettings() throws CustomizationServiceException {
		userList = userService.getAdminUsers();
		return SUCCESS;
	}

	/**
	 * Acquire a list of approved users to be deleted and send to the service to update
	 * @return
	 */
	public String updateUserSettings() throws CustomizationServiceException {
		// delete the selected users 
		if (userDeletes != null && userDeletes.length() > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Submitted list of approvers to delete: " + userDeletes);
			}
			// Ids are comma separated and trimmed, so "3, 7" gives 3 and 7. String.split drops
			// trailing empty entries, so "3,7," gives two ids and "," gives none.
			String[] deleteIds = userDeletes.split(",");
			try {
				ArrayList<CtUsersVa> records = new ArrayList<CtUsersVa>();
				for (String id : deleteIds) {
					// A delete is a soft disable: each record carries only its id and
					// userEnabled=false.
					CtUsersVa ctUser = new CtUsersVa();
					ctUser.setCtUsersVaId(Long.parseLong(id.trim()));
					ctUser.setUserEnabled(false);
					records.add(ctUser);
				}
				List updatedUsers = null;
				// Needed because input such as "," yields no ids, and the service is then not
				// called.
				if(records.size() > 0) {
					updatedUsers = userService.modifyRecords(records);
				}
				if (updatedUsers != null && updatedUsers.size() > 0) {
					addActionMessage("Successfully deleted " + updatedUsers.size() + " user(s).");
				}
			} catch (CustomizationServiceException ex) {
				addActionError(this.getText("error.update.user"));
				logger.error("Unable to update approved user ",ex);
				return INPUT;
			}
		}
		// create a new approved user
		if (addUserText != null && addUserText.length() > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Submitted addUserText content: " + addUserText);
			}
			try {
				// Usernames are stored trimmed and upper-cased, so " abc " becomes "ABC".
				String userName = addUserText.trim();
				userName = userName.toUpperCase();
				CtUsersVa newCtUser = new CtUsersVa();
				newCtUser.setUsername(userName);
				CtUsersVa newUser = userService.createRecord(newCtUser);
				addActionMessage("New approver user " + newUser.getUsername() + " has been added.");
			} catch (CustomizationServiceException ex) {
				addActionError(this.getText("error.add.user"));
				logger.error("Unable to add approved user " + addUserText, ex);
				return INPUT;
			}
		}
		// reload remaining users
		return showUserSettings();
	}

	/**
	 * @return the fieldErrorsList
	 */
	public List<String> getFieldErrorsList() {
		return fieldErrorsList;
	}

	/**
	 * @return the userList
	 */
	public List<CtUsersVa> getUserList() {
		return userList;
	}

	/**
	 * @param userList the userList to set
	 */
	public void setUserList(List<CtUsersVa> userList) {
		this.userList = userList;
	}

	/**
	 * @return the userDeletes
	 */
	public String getUserDeletes() {
		return userDeletes;
	}

	/**
	 * @param userDeletes the userDeletes to set
	 */
	public void setUserDeletes(String userDeletes) {
		this.userDeletes = userDeletes;
	}

	/**
	 * @return the addUserText
	 */
	public String getAddUserText() {
		return addUserText;
	}

	/**
	 * @param addUserText the addUserText to set
	 */
	public void setAddUserText(String addUserText) {
		this.addUserText = addUserText;
	}

}
