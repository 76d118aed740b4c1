/*
 * Holds one per-type tally, a type label, a record count and a total fee, and makes it Parcelable
 * with a three-field write and read in matching order. zeroModel builds an empty tally for a type.
 */
package com.quaveto.insurance.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryModel implements Parcelable {
    private String InsuranceType;
    private int InsuranceCount;

    /**
     * Builds a tally with count 0 and fee 0.0 for the given type, for a type that has no records.
     * The type string is stored as given, even if null.
     */
    public static SummaryModel zeroModel(String type) {
        SummaryModel zeroModel = new SummaryModel();
        zeroModel.setInsuranceType(type);
        zeroModel.setInsuranceCount(0);
        zeroModel.setInsureFee(0);
        return zeroModel;
    }

    public String getInsuranceType() {
        return InsuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        InsuranceType = insuranceType;
    }

    public int getInsuranceCount() {
        return InsuranceCount;
    }

    public void setInsuranceCount(int insuranceCount) {
        InsuranceCount = insuranceCount;
    }

    public double getInsureFee() {
        return InsureFee;
    }

    public void setInsureFee(double insureFee) {
        InsureFee = insureFee;
    }

    /**
     * The fee is a double, so unlike the int amounts in InsureDocModel it can hold fractions. It
     * sits after the accessors, but its parcel position is still third.
     */
    private double InsureFee;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is string, int, double; the Parcel constructor reads in the same order.
        dest.writeString(this.InsuranceType);
        dest.writeInt(this.InsuranceCount);
        dest.writeDouble(this.InsureFee);
    }

    public SummaryModel() {
    }

    protected SummaryModel(Parcel in) {
        this.InsuranceType = in.readString();
        this.InsuranceCount = in.readInt();
        this.InsureFee = in.readDouble();
    }

    public static final Parcelable.Creator<SummaryModel> CREATOR = new Parcelable.Creator<SummaryModel>() {
        @Override
        public SummaryModel createFromParcel(Parcel source) {
            return new SummaryModel(source);
        }

        @Override
        public SummaryModel[] newArray(int size) {
            return new SummaryModel[size];
        }
    };
}
