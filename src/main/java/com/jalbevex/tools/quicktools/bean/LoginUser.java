package com.jalbevex.tools.quicktools.bean;

import java.util.List;
import java.util.Objects;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "login_user_info_table")
public class LoginUser {
    private String roleSyncCodes;
    /**
     * Local primary key that xUtils fills in on insert because autoGen is true; it is separate
     * from the id column below and has no getter or setter here.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private long _id;
    private long slickGridId;
    @Column(name = "password")
    private String password;
    private String address;
    @Column(name = "login_name")
    private String login_name;
    @Column(name = "user_name")
    private String user_name;
    @Column(name = "syncCode")
    private String syncCode;
    /**
     * A second numeric id with its own column; unlike _id, it is set through setId and never
     * generated.
     */
    @Column(name = "id")
    private long id;
    @Column(name = "cookieName")
    private String cookieName;
    private boolean status;

    public String getRoleSyncCodes() {
        return roleSyncCodes;
    }

    public void setRoleSyncCodes(String roleSyncCodes) {
        this.roleSyncCodes = roleSyncCodes;
    }

    public long getSlickGridId() {
        return slickGridId;
    }

    public void setSlickGridId(long slickGridId) {
        this.slickGridId = slickGridId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSyncCode() {
        return syncCode;
    }

    public void setSyncCode(String syncCode) {
        this.syncCode = syncCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<?> getRoles() {
        return roles;
    }

    public void setRoles(List<?> roles) {
        this.roles = roles;
    }

    /**
     * The wildcard element type means callers can read entries only as Object and cannot add
     * anything but null; this field is not stored in the table.
     */
    private List<?> roles;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginUser loginUser = (LoginUser) o;
        // Primitive fields are compared first, then each reference field with Objects.equals so
        // that null matches null; roles is compared as a List, element by element.
        return slickGridId == loginUser.slickGridId &&
                id == loginUser.id &&
                status == loginUser.status &&
                Objects.equals(roleSyncCodes, loginUser.roleSyncCodes) &&
                Objects.equals(password, loginUser.password) &&
                Objects.equals(address, loginUser.address) &&
                Objects.equals(login_name, loginUser.login_name) &&
                Objects.equals(user_name, loginUser.user_name) &&
                Objects.equals(syncCode, loginUser.syncCode) &&
                Objects.equals(cookieName, loginUser.cookieName) &&
                Objects.equals(roles, loginUser.roles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(roleSyncCodes, slickGridId, password, address, login_name, user_name, syncCode, id, cookieName, status, roles);
    }

    @Override
    public String toString() {
        return "LoginUser{" +
                "roleSyncCodes='" + roleSyncCodes + '\'' +
                ", slickGridId=" + slickGridId +
                ", password='" + password + '\'' +
                ", address='" + address + '\'' +
                ", login_name='" + login_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", syncCode='" + syncCode + '\'' +
                ", id=" + id +
                ", cookieName='" + cookieName + '\'' +
                ", status=" + status +
                ", roles=" + roles +
                '}';
    }
}
