/*
 * Public-field holder for one payment line: subject id and name plus the amount paid, with a
 * toString for logging.
 */
package com.norrilio.controller.entity.bill;

public class BillPaymentContent {

    public String SubjectID;
    public String SubjectName;
    public double SumPaid;

    @Override
    public String toString() {
        return "BillPaymentContent{" +
                "SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", SumPaid=" + SumPaid +
                '}';
    }
}
