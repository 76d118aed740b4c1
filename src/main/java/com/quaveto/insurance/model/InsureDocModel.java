/*
 * Holds one insurance record as plain fields with getters and setters, and flattens it through
 * Android's Parcelable so it can travel inside an Intent or Bundle. writeToParcel writes all 17
 * fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order. A Parcel carries no field names, so the two sequences must stay in lockstep:
 * reordering, adding or removing a field on one side only shifts every later value into the wrong
 * field. Dates are kept as raw strings and amounts as whole ints, with no parsing or checking
 * here.
 */
package com.quaveto.insurance.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InsureDocModel implements Parcelable {
    private String InsuranceType;

    private String CertificateNo;

    private String MemberName;

    private String BoatNameOrUnit;

    private String Beneficiary;

    /**
     * Begin and end dates are plain strings; no format is enforced and no check keeps the end
     * after the begin.
     */
    private String InsureBeginDate;

    private String InsureEndDate;

    private int TotalInsureWorth; // 保额

    /**
     * The money amounts are ints, so no fractional part can be stored, unlike the double fee in
     * SummaryModel.
     */
    private int TotalInsureFee;

    private int TotalFinanceSubsidy;

    private int FactHandInsureFee;

    private String Handle;

    private String Charge;

    private String EnterPerson;

    private String EnterDate;

    private int InsureMainState; // 投保状态

    private String HandleOrgan;

    public String getInsuranceType() {
        return InsuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        InsuranceType = insuranceType;
    }

    public String getCertificateNo() {
        return CertificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        CertificateNo = certificateNo;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getBoatNameOrUnit() {
        return BoatNameOrUnit;
    }

    public void setBoatNameOrUnit(String boatNameOrUnit) {
        BoatNameOrUnit = boatNameOrUnit;
    }

    public String getBeneficiary() {
        return Beneficiary;
    }

    public void setBeneficiary(String beneficiary) {
        Beneficiary = beneficiary;
    }

    public String getInsureBeginDate() {
        return InsureBeginDate;
    }

    public void setInsureBeginDate(String insureBeginDate) {
        InsureBeginDate = insureBeginDate;
    }

    public String getInsureEndDate() {
        return InsureEndDate;
    }

    public void setInsureEndDate(String insureEndDate) {
        InsureEndDate = insureEndDate;
    }

    public int getTotalInsureWorth() {
        return TotalInsureWorth;
    }

    public void setTotalInsureWorth(int totalInsureWorth) {
        TotalInsureWorth = totalInsureWorth;
    }

    public int getTotalInsureFee() {
        return TotalInsureFee;
    }

    public void setTotalInsureFee(int totalInsureFee) {
        TotalInsureFee = totalInsureFee;
    }

    public int getTotalFinanceSubsidy() {
        return TotalFinanceSubsidy;
    }

    public void setTotalFinanceSubsidy(int totalFinanceSubsidy) {
        TotalFinanceSubsidy = totalFinanceSubsidy;
    }

    public int getFactHandInsureFee() {
        return FactHandInsureFee;
    }

    public void setFactHandInsureFee(int factHandInsureFee) {
        FactHandInsureFee = factHandInsureFee;
    }

    public String getHandle() {
        return Handle;
    }

    public void setHandle(String handle) {
        Handle = handle;
    }

    public String getCharge() {
        return Charge;
    }

    public void setCharge(String charge) {
        Charge = charge;
    }

    public String getEnterPerson() {
        return EnterPerson;
    }

    public void setEnterPerson(String enterPerson) {
        EnterPerson = enterPerson;
    }

    public String getEnterDate() {
        return EnterDate;
    }

    public void setEnterDate(String enterDate) {
        EnterDate = enterDate;
    }

    public int getInsureMainState() {
        return InsureMainState;
    }

    public void setInsureMainState(int insureMainState) {
        InsureMainState = insureMainState;
    }

    public String getHandleOrgan() {
        return HandleOrgan;
    }

    public void setHandleOrgan(String handleOrgan) {
        HandleOrgan = handleOrgan;
    }

    /**
     * Returns 0 because the parcel holds only strings and ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: seven strings, four ints, four strings, one int, one string. The Parcel
        // constructor must read in exactly this order.
        dest.writeString(this.InsuranceType);
        dest.writeString(this.CertificateNo);
        dest.writeString(this.MemberName);
        dest.writeString(this.BoatNameOrUnit);
        dest.writeString(this.Beneficiary);
        dest.writeString(this.InsureBeginDate);
        dest.writeString(this.InsureEndDate);
        dest.writeInt(this.TotalInsureWorth);
        dest.writeInt(this.TotalInsureFee);
        dest.writeInt(this.TotalFinanceSubsidy);
        dest.writeInt(this.FactHandInsureFee);
        // Handle, Charge, EnterPerson and EnterDate come after the four amounts, not next to the
        // other strings; keep that position when editing either side.
        dest.writeString(this.Handle);
        dest.writeString(this.Charge);
        dest.writeString(this.EnterPerson);
        dest.writeString(this.EnterDate);
        dest.writeInt(this.InsureMainState);
        dest.writeString(this.HandleOrgan);
    }

    /**
     * The no-arg constructor leaves every string null and every int 0. Null strings still
     * round-trip, because writeString and readString carry null as well.
     */
    public InsureDocModel() {
    }

    /**
     * Used only by CREATOR; each read must match the type and position of the matching write in
     * writeToParcel.
     */
    protected InsureDocModel(Parcel in) {
        this.InsuranceType = in.readString();
        this.CertificateNo = in.readString();
        this.MemberName = in.readString();
        this.BoatNameOrUnit = in.readString();
        this.Beneficiary = in.readString();
        this.InsureBeginDate = in.readString();
        this.InsureEndDate = in.readString();
        this.TotalInsureWorth = in.readInt();
        this.TotalInsureFee = in.readInt();
        this.TotalFinanceSubsidy = in.readInt();
        this.FactHandInsureFee = in.readInt();
        this.Handle = in.readString();
        this.Charge = in.readString();
        this.EnterPerson = in.readString();
        this.EnterDate = in.readString();
        this.InsureMainState = in.readInt();
        this.HandleOrgan = in.readString();
    }

    public static final Creator<InsureDocModel> CREATOR = new Creator<InsureDocModel>() {
        @Override
        public InsureDocModel createFromParcel(Parcel source) {
            return new InsureDocModel(source);
        }

        @Override
        public InsureDocModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills it.
            return new InsureDocModel[size];
        }
    };
}
