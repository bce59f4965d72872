/*
 * Records one action against a risk: the risk id, the action id and the action text. All three
 * have setters only. The class supports Java serialization.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class RiskActionDTO implements Serializable {

    private int riskId;
    private int actionId;
    private String action;

    public void setRiskId(int riskId) {
        this.riskId = riskId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
