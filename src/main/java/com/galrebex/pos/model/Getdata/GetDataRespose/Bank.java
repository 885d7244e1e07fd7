/*
 * One bank from the GetData reply. Gson maps the JSON keys code, name, branch and accountno onto
 * the fields, and the setters let the app fill or change them.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bank {
    /**
     * A primitive int, so a reply without "code" gives 0 rather than null.
     */
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("branch")
    @Expose
    private String branch;
    /**
     * The account number is kept as text, so any leading zeros or separators are kept too.
     */
    @SerializedName("accountno")
    @Expose
    private String accountno;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }
}
