/*
 * Holds a user's number, name, department and mobile, and offers two ready-made instances: a "no
 * user" marker with every field "-1", and a fixed sample user. isNullModel tells the marker apart
 * by its user number alone.
 */
package com.quaveto.insurance.model;

public class UserModel {
    private String UserNo;
    private String UserFullName;
    private String DeptId;
    private String DeptName;
    private String Mobile;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Compares only UserNo with "-1", so a model counts as the marker whatever its other fields
     * hold. UserNo must be set first: on a fresh model it is null, and calling equals on it throws
     * NullPointerException.
     */
    public boolean isNullModel() {
        return getUserNo().equals("-1");
    }

    // placeholder model meaning "no user", all fields "-1"
    public static UserModel nullModel(){
        UserModel model = new UserModel();
        model.setUserNo("-1");
        model.setUserFullName("-1");
        model.setDeptId("-1");
        model.setDeptName("-1");
        model.setMobile("-1");
        return model;
    }

    // fake user model
    public static UserModel fakeModel(){
        // Each call returns a new instance with fixed values. Its user number is not "-1", so
        // isNullModel returns false for it.
        UserModel model = new UserModel();
        model.setUserNo("320080002");
        model.setUserFullName("王明");
        model.setDeptId("298");
        model.setDeptName("示例单位");
        model.setMobile("13800000000");
        return model;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        UserFullName = userFullName;
    }

    public String getDeptId() {
        return DeptId;
    }

    public void setDeptId(String deptId) {
        DeptId = deptId;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }
}
