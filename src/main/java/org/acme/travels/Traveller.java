/*
 * Names the person travelling by first and last name; ApprovalsModel nests it, and it reaches task
 * parameters as the traveller.
 */
package org.acme.travels;

public class Traveller {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
