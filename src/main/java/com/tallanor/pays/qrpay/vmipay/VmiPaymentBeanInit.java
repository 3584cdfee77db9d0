/*
 * Gson model of the machine-login response: a token plus a nested machine record with its machine
 * type. Gson fills fields by their exact names, so the JSON keys must match them, including the
 * capitalized ID, CreatedAt, UpdatedAt, DeletedAt and MachineType. VmiPayControl reads only the
 * token; the machine data is mapped, but no shown code reads it.
 */
package com.tallanor.pays.qrpay.vmipay;

import java.io.Serializable;

public class VmiPaymentBeanInit {

    /**
     * Stays null when the response has no machine key.
     */
    private MachineBean machine;
    /**
     * Copied into VmiPayControl.token. A missing key leaves it null, and string concatenation then
     * sends the header "Bearer:null".
     */
    private String token;

    public MachineBean getMachine() {
        return machine;
    }

    public void setMachine(MachineBean machine) {
        this.machine = machine;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Machine record inside the login response; its int fields stay 0 when their keys are missing.
     */
    public static class MachineBean implements Serializable {

        private int ID;
        /**
         * Timestamps are kept as raw strings; nothing here parses them.
         */
        private String CreatedAt;
        private String UpdatedAt;
        /**
         * Typed Object so any JSON value deserializes: null, a string, a number (which Gson maps
         * to Double) or an object (which Gson maps to a map).
         */
        private Object DeletedAt;
        private String serial_number;
        private String location;
        /**
         * machine_type_id and the nested MachineType are mapped independently, and Gson does not
         * check that they agree.
         */
        private int machine_type_id;
        private MachineTypeBean MachineType;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(String CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public String getUpdatedAt() {
            return UpdatedAt;
        }

        public void setUpdatedAt(String UpdatedAt) {
            this.UpdatedAt = UpdatedAt;
        }

        public Object getDeletedAt() {
            return DeletedAt;
        }

        public void setDeletedAt(Object DeletedAt) {
            this.DeletedAt = DeletedAt;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getMachine_type_id() {
            return machine_type_id;
        }

        public void setMachine_type_id(int machine_type_id) {
            this.machine_type_id = machine_type_id;
        }

        public MachineTypeBean getMachineType() {
            return MachineType;
        }

        public void setMachineType(MachineTypeBean MachineType) {
            this.MachineType = MachineType;
        }

        /**
         * Machine type record. Its int fields need integer JSON values, otherwise Gson throws
         * JsonSyntaxException. That aborts the whole login parse, which VmiPayControl reports as a
         * login error.
         */
        public static class MachineTypeBean implements Serializable {

            private int ID;
            private String CreatedAt;
            private String UpdatedAt;
            private Object DeletedAt;
            private String name;
            private int total_row;
            private int total_column;
            private int total_depth;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getCreatedAt() {
                return CreatedAt;
            }

            public void setCreatedAt(String CreatedAt) {
                this.CreatedAt = CreatedAt;
            }

            public String getUpdatedAt() {
                return UpdatedAt;
            }

            public void setUpdatedAt(String UpdatedAt) {
                this.UpdatedAt = UpdatedAt;
            }

            public Object getDeletedAt() {
                return DeletedAt;
            }

            public void setDeletedAt(Object DeletedAt) {
                this.DeletedAt = DeletedAt;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTotal_row() {
                return total_row;
            }

            public void setTotal_row(int total_row) {
                this.total_row = total_row;
            }

            public int getTotal_column() {
                return total_column;
            }

            public void setTotal_column(int total_column) {
                this.total_column = total_column;
            }

            public int getTotal_depth() {
                return total_depth;
            }

            public void setTotal_depth(int total_depth) {
                this.total_depth = total_depth;
            }
        }
    }
}
