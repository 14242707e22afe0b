/*
 * Holds the variables of one approval process instance as bean properties for JSON binding: the
 * traveller, the recorded approver, the two approval outcomes and the instance id.
 */
package org.acme.travels;

import org.kie.kogito.Model;

public class ApprovalsModel implements Model {

    /**
     * Set from the owning instance's id whenever ApprovalsProcessInstance unbinds engine variables
     * into this model.
     */
    private String id;
    private String approver;
    private Traveller traveller;
    /**
     * Boxed so it can stay null; the tests expect it absent from the JSON after the first task is
     * skipped.
     */
    private Boolean firstLineApproval;
    private Boolean secondLineApproval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public Traveller getTraveller() {
        return traveller;
    }

    public void setTraveller(Traveller traveller) {
        this.traveller = traveller;
    }

    public Boolean getFirstLineApproval() {
        return firstLineApproval;
    }

    public void setFirstLineApproval(Boolean firstLineApproval) {
        this.firstLineApproval = firstLineApproval;
    }

    public Boolean getSecondLineApproval() {
        return secondLineApproval;
    }

    public void setSecondLineApproval(Boolean secondLineApproval) {
        this.secondLineApproval = secondLineApproval;
    }
}
