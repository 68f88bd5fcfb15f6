// Plain stand-in for the Baidu face liveness SDK (camera device): detection settings for a detector that is not here, so none is kept.
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Unlike the SDK's FaceConfig, this one has no getters, so no setting can be read back.
 */
public class FaceConfig {

    public void setMinFaceSize(int size) {
    }

    public void setNotFaceValue(float value) {
    }

    public void setBlurnessValue(float value) {
    }

    public void setBrightnessValue(float value) {
    }

    public void setBrightnessMaxValue(float value) {
    }

    public void setOcclusionValue(float value) {
    }

    public void setHeadPitchValue(int value) {
    }

    public void setHeadYawValue(int value) {
    }

    public void setHeadRollValue(int value) {
    }

    public void setEyeClosedValue(float value) {
    }

    public void setCacheImageNum(int count) {
    }

    public void setOpenMask(boolean open) {
    }

    public void setMaskValue(float value) {
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
    }

    public void setLivenessRandom(boolean random) {
    }

    public void setSound(boolean sound) {
    }

    public void setScale(float scale) {
    }

    public void setCropHeight(int height) {
    }

    public void setEnlargeRatio(float ratio) {
    }

    public void setSecType(int type) {
    }
}
