/*
 * Holds one user row with a database-generated id, a username and an enabled flag.
 */
package gov.va.med.pharmacy.ct.domain.staging;

import javax.persistence.*;

/**
 * A user allowed to approve customizations.
 */
@Entity
@Table(name = "CT_USERS_VA")
public class CtUsersVa implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY the database assigns the id on insert; as a primitive long it reads 0 until
     * the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long ctUsersVaId;
    private String username;
    /**
     * A primitive boolean, so a new object starts out disabled.
     */
    private boolean userEnabled;

    public long getCtUsersVaId() {
        return ctUsersVaId;
    }

    public void setCtUsersVaId(long ctUsersVaId) {
        this.ctUsersVaId = ctUsersVaId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getUserEnabled() {
        return userEnabled;
    }

    public void setUserEnabled(boolean userEnabled) {
        this.userEnabled = userEnabled;
    }

}
