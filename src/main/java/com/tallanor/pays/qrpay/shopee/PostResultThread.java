/*
 * Carries seven strings describing one vend, fixed in the constructor, and when started runs
 * postShipResult on the new thread.
 */
package com.tallanor.pays.qrpay.shopee;

public class PostResultThread extends Thread {

    private final String DelivaryDate;
    private final String MachineCode;
    private final String ProductCode;
    private final String SlotNumber;
    private final String VendStatus;
    private final String Amount;
    private final String PayMethod;

    /**
     * Stores each argument as given, without checks; the fields are final, so every instance keeps
     * the values it was built with.
     */
    public PostResultThread(String delivaryDate, String machineCode,
                            String productCode, String slotNumber, String vendStatus,
                            String amount, String payMethod) {
        DelivaryDate = delivaryDate;
       MachineCode = machineCode;
       ProductCode = productCode;
       SlotNumber = slotNumber;
       VendStatus = vendStatus;
       Amount = amount;
       PayMethod = payMethod;
    }

    @Override
    public void run() {
        super.run();
        postShipResult();
    }

    private void postShipResult() {
    }
}
