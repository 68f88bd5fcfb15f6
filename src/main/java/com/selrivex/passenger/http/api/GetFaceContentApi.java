package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

import java.util.List;

/**
 * Face detection of a picture by its URL, with the eye status of each face found.
 */
public class GetFaceContentApi implements IRequestApi {
    private String image;
    private String image_type = "URL";
    private String face_field = "eye_status";
    private String access_token;

    public GetFaceContentApi(String imageUrl, String accessToken) {
        this.image = imageUrl;
        this.access_token = accessToken;
    }

    @Override
    public String getApi() {
        return "https://aip.baidubce.com/rest/2.0/face/v3/detect";
    }

    /**
     * error_code 0 is success.
     */
    public static class GetFaceContentBean {
        public int error_code;
        public String error_msg;
        public ResultDTO result;

        public static class ResultDTO {
            public int face_num;
            public List<FaceListDTO> face_list;

            public static class FaceListDTO {
                public String face_token;
                public EyeStatusDTO eye_status;

                /**
                 * How open each eye is, from 0 to 1.
                 */
                public static class EyeStatusDTO {
                    public double left_eye;
                    public double right_eye;
                }
            }
        }
    }
}
