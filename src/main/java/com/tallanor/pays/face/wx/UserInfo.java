package com.tallanor.pays.face.wx;

/** The face server's answer to GetStudentInfoByFSTUID: Code "200" and the student. */
public class UserInfo {
    private String Code;
    private String Msg;
    private DataBean Data;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /** The student behind a WeChat face id: name and class. */
    public static class DataBean {
        private String Name;
        private String Classs;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getClasss() {
            return Classs;
        }

        public void setClasss(String Classs) {
            this.Classs = Classs;
        }
    }
}
