/*
 * Holds a result value: a success flag, two message strings, an integer state code and a nested
 * DataBean with eight further values, all set and read through plain accessors. Both classes
 * compare, hash and print by value over all of their fields. Two instances built from the same
 * values are therefore equal and hash alike, which lets them work as keys in hash-based
 * collections as long as they are not changed afterwards.
 */
package com.jalbevex.tools.quicktools.bean;

import java.util.Objects;

public class ZipDownLoadInfoJsonBean {

    private boolean success;
    private String message;
    private String messageItalia;
    /**
     * May be null. equals, hashCode and toString all accept that, and equality on this field
     * defers to DataBean.equals.
     */
    private DataBean data;
    private int stateCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageItalia() {
        return messageItalia;
    }

    public void setMessageItalia(String messageItalia) {
        this.messageItalia = messageItalia;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * The getClass comparison means a subclass instance never equals this class. Primitives are
     * compared with ==, and references with Objects.equals, so two null messages count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZipDownLoadInfoJsonBean that = (ZipDownLoadInfoJsonBean) o;
        return success == that.success && stateCode == that.stateCode && Objects.equals(message, that.message)
                && Objects.equals(messageItalia, that.messageItalia) && Objects.equals(data, that.data);
    }

    /**
     * Uses the same five fields as equals, which keeps equal objects at equal hashes. Objects.hash
     * treats a null field as 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(success, message, messageItalia, data, stateCode);
    }

    /**
     * The nested DataBean is printed through its own toString, and a null data prints as
     * data=null.
     */
    @Override
    public String toString() {
        return "ZipDownLoadInfoJsonBean{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", messageItalia='" + messageItalia + '\'' +
                ", data=" + data +
                ", stateCode=" + stateCode +
                '}';
    }

    /**
     * Static, so a DataBean can be created and compared without any outer instance.
     */
    public static class DataBean {

        private int packetDateId;
        private String randomUuid;
        private String deviceCode;
        private String createDate;
        private int packState;
        private String packDataUrl;
        private String invitationCode;
        private String packOverDate;

        public int getPacketDateId() {
            return packetDateId;
        }

        public void setPacketDateId(int packetDateId) {
            this.packetDateId = packetDateId;
        }

        public String getRandomUuid() {
            return randomUuid;
        }

        public void setRandomUuid(String randomUuid) {
            this.randomUuid = randomUuid;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getPackState() {
            return packState;
        }

        public void setPackState(int packState) {
            this.packState = packState;
        }

        public String getPackDataUrl() {
            return packDataUrl;
        }

        public void setPackDataUrl(String packDataUrl) {
            this.packDataUrl = packDataUrl;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public String getPackOverDate() {
            return packOverDate;
        }

        public void setPackOverDate(String packOverDate) {
            this.packOverDate = packOverDate;
        }

        /**
         * Follows the same rules as the outer equals across all eight fields. Ints use ==, and
         * Strings use Objects.equals, so null matches null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataBean dataBean = (DataBean) o;
            return packetDateId == dataBean.packetDateId && packState == dataBean.packState && Objects.equals(
                    randomUuid, dataBean.randomUuid) && Objects.equals(deviceCode, dataBean.deviceCode) && Objects.equals(
                    createDate, dataBean.createDate) && Objects.equals(packDataUrl, dataBean.packDataUrl) && Objects.equals(
                    invitationCode, dataBean.invitationCode) && Objects.equals(packOverDate, dataBean.packOverDate);
        }

        /**
         * Hashes exactly the eight fields that equals compares, in a fixed order, so equal
         * DataBeans always produce the same hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(packetDateId, randomUuid, deviceCode, createDate, packState, packDataUrl,
                    invitationCode, packOverDate);
        }

        /**
         * Quotes only the String fields. Unset Strings appear as 'null', and unset ints appear as
         * 0.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "packetDateId=" + packetDateId +
                    ", randomUuid='" + randomUuid + '\'' +
                    ", deviceCode='" + deviceCode + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", packState=" + packState +
                    ", packDataUrl='" + packDataUrl + '\'' +
                    ", invitationCode='" + invitationCode + '\'' +
                    ", packOverDate='" + packOverDate + '\'' +
                    '}';
        }
    }
}
