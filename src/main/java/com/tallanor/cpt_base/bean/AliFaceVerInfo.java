/*
 * Holds four strings, two component versions, a smile version and a camera name, each with a plain
 * getter and setter. Values are stored as given without checks, unset ones read as null, and
 * classes in this package can also reach the package-private fields directly.
 */
package com.tallanor.cpt_base.bean;

public class AliFaceVerInfo {
    String lotMasterVersion;
    String lotServiceVersion;
    String smileVersion;
    String cameraName;

    public String getLotMasterVersion() {
        return lotMasterVersion;
    }

    public void setLotMasterVersion(String lotMasterVersion) {
        this.lotMasterVersion = lotMasterVersion;
    }

    public String getLotServiceVersion() {
        return lotServiceVersion;
    }

    public void setLotServiceVersion(String lotServiceVersion) {
        this.lotServiceVersion = lotServiceVersion;
    }

    public String getSmileVersion() {
        return smileVersion;
    }

    public void setSmileVersion(String smileVersion) {
        this.smileVersion = smileVersion;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }
}
