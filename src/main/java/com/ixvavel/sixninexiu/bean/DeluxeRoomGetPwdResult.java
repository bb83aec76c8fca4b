/*
 * Carries a result code with a nested holder for a single password string, both reachable through
 * public fields or their plain getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

public class DeluxeRoomGetPwdResult {
    public static final long serialVersionUID = 1L;
    
    public String code;
    public Pwdinfo data;
    
    public String getCode() {
        return code;
    }
    public Pwdinfo getData() {
        return data;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setData(Pwdinfo data) {
        this.data = data;
    }
    /**
     * As a non-static inner class, each Pwdinfo instance needs an enclosing DeluxeRoomGetPwdResult
     * to be created.
     */
    public class Pwdinfo{
        public String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
        
    }
}
