/*
 * Holds non-final static strings for face SDK setup; FaceHomeActivity passes licenseID and
 * licenseFileName to FaceSDKManager.initialize, so any reassignment must happen before that call.
 */
package com.selrivex.passenger.face;

public class BaiDuFaceConfig {

    public static String groupID = "替换为你的人脸组groupID";

    //创建应用的 licenseID、apiKey和secretKey，请在百度云人脸识别控制台查看
    public static String licenseID = "YOUR_LICENSE_ID";
    public static String apiKey = "YOUR_API_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";

    //离线授权 创建的应用的license.并改名为"idl-license.face-android"
    public static String licenseFileName = "idl-license.face-android";
}
