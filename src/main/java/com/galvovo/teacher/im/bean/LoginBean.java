/*
 * Carries a login reply: a code, a message and the employee who signed in. The employee part
 * bundles the session token, the employee's ids and names, a type and a disturb flag, all set and
 * read through plain accessors.
 */
package com.galvovo.teacher.im.bean;

public class LoginBean {
    private int code;
    private String msg;
    private EmployeeDTO employee;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public EmployeeDTO getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeDTO employee) {
        this.employee = employee;
    }

    /**
     * Static nested, so the employee can be kept and passed on after the outer reply is dropped.
     */
    public static class EmployeeDTO {
        /**
         * Held as a plain String with no checks; null until set.
         */
        private String token;
        /**
         * The same int id that ReplyQuestionAnswerBean carries as employeeId.
         */
        private int employeeId;
        private String displayName;
        private String tencentAccount;
        private int type;
        /**
         * Follows the bean convention of an is-prefixed getter for a boolean; it is false until
         * set.
         */
        private boolean globalDisturb;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(int employeeId) {
            this.employeeId = employeeId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getTencentAccount() {
            return tencentAccount;
        }

        public void setTencentAccount(String tencentAccount) {
            this.tencentAccount = tencentAccount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isGlobalDisturb() {
            return globalDisturb;
        }

        public void setGlobalDisturb(boolean globalDisturb) {
            this.globalDisturb = globalDisturb;
        }
    }
}
