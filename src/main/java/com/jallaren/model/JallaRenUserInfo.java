/*
 * Plain holder for one saved account's strings, made sortable by its login time.
 */
package com.jallaren.model;

// A locally saved account (table HYUSER). Sorting puts the most recent login first.
public class JallaRenUserInfo implements Comparable<JallaRenUserInfo> {
    private String userName;
    private String password;
    private String loginTime;
    private String phone;
    private String email;

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getLoginTime() { return loginTime; }

    public void setLoginTime(String loginTime) { this.loginTime = loginTime; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    @Override
    public int compareTo(JallaRenUserInfo other) {
        // Compares other against this to reverse the natural order, so loginTime "200" sorts
        // before "100". Both times must be numeric text; a null or non-numeric value makes
        // parseLong throw and aborts the whole sort.
        return Long.compare(Long.parseLong(other.loginTime), Long.parseLong(loginTime));
    }
}
