/*
 * The fields are filled one by one through the setters, and this class has no getters. Unset ints
 * stay 0 and unset strings stay null, so a reader cannot tell a zero value from one never set.
 */
package com.tallanor.cpt_base.bean;

/**
 * The arguments of the host's onActionDoOther event, passed on as one message object.
 */
public class ActionDoOtherBean {

    private int machineIndex;
    private int status;
    private int actionType;
    private int data1;
    private int data2;
    private int errCode;
    private String errMsg;
    private String jsonData;

    public void setMachineIndex(int machineIndex) {
        this.machineIndex = machineIndex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setData1(int data1) {
        this.data1 = data1;
    }

    public void setData2(int data2) {
        this.data2 = data2;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
