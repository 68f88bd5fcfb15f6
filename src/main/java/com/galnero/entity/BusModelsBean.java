package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Maps a vehicle model list response in three levels: configuration items, each with a list of
 * models, and each model with its quotations. The Javadoc blocks show the expected JSON shape with
 * placeholder values. Models also carry currentSelectNum, which is not in that shape, and have a
 * full constructor for building them by hand.
 */
public class BusModelsBean implements Serializable {


    /**
     * code : string
     * timestamp : string
     * message : string
     * data : [{"configurationItemId":0,"configurationItemName":"string","models":[{"id":"string","logo":"string","categoryId":0,"categoryName":"string","hasLuggage":0,"hasLuggageDesc":"string","isPlatform":0,"ownerEnterpriseId":0,"passengerNum":0,"seatNum":0,"status":0,"typeId":0,"quotations":[{"id":0,"modelId":0,"quotationContent":"string","lineName":"string"}]}]}]
     */

    public String code;
    public String timestamp;
    public String message;
    /**
     * data is an array in this response, so it parses into a list of configuration items rather
     * than a single object.
     */
    public List<DataDTO> data;

    public static class DataDTO implements Serializable {
        /**
         * configurationItemId : 0
         * configurationItemName : string
         * models : [{"id":"string","logo":"string","categoryId":0,"categoryName":"string","hasLuggage":0,"hasLuggageDesc":"string","isPlatform":0,"ownerEnterpriseId":0,"passengerNum":0,"seatNum":0,"status":0,"typeId":0,"quotations":[{"id":0,"modelId":0,"quotationContent":"string","lineName":"string"}]}]
         */

        public int configurationItemId;
        public String configurationItemName;
        public List<ModelsDTO> models;

        public static class ModelsDTO implements Serializable {


            /**
             * id : string
             * logo : string
             * categoryId : 0
             * categoryName : string
             * hasLuggage : 0
             * hasLuggageDesc : string
             * isPlatform : 0
             * ownerEnterpriseId : 0
             * passengerNum : 0
             * seatNum : 0
             * status : 0
             * typeId : 0
             * quotations : [{"id":0,"modelId":0,"quotationContent":"string","lineName":"string"}]
             */

            public String id;
            public String logo;
            public int categoryId;
            public String categoryName;
            public int hasLuggage;
            public String hasLuggageDesc;
            public int isPlatform;
            public int ownerEnterpriseId;
            public int passengerNum;
            public int seatNum;
            public int status;
            public int typeId;
            public List<QuotationsDTO> quotations;

            /**
             * Not part of the server data; it starts at 0, which is also the int default, so it
             * reads 0 however the object was created.
             */
            public int currentSelectNum = 0;//用于处理多选勾选的数字标识

            public static class QuotationsDTO implements Serializable {
                /**
                 * id : 0
                 * modelId : 0
                 * quotationContent : string
                 * lineName : string
                 */

                public int id;
                /**
                 * An int here, while ModelsDTO.id is a String, so matching a quotation to its
                 * model needs a conversion, for example comparing String.valueOf(modelId) with id.
                 */
                public int modelId;
                public String quotationContent;
                public String lineName;
            }

            /**
             * Leaves quotations null and currentSelectNum at 0; since this is the only declared
             * constructor, the class has no no-argument constructor.
             */
            public ModelsDTO(String id, String logo, int categoryId, String categoryName, int hasLuggage, String hasLuggageDesc, int isPlatform, int ownerEnterpriseId, int passengerNum, int seatNum, int status, int typeId) {
                this.id = id;
                this.logo = logo;
                this.categoryId = categoryId;
                this.categoryName = categoryName;
                this.hasLuggage = hasLuggage;
                this.hasLuggageDesc = hasLuggageDesc;
                this.isPlatform = isPlatform;
                this.ownerEnterpriseId = ownerEnterpriseId;
                this.passengerNum = passengerNum;
                this.seatNum = seatNum;
                this.status = status;
                this.typeId = typeId;
            }
        }
    }
}
