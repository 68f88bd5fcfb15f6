/*
 * Holds a line id together with a list of bus type ids and counts. The constructor always starts
 * the list empty, so callers can add BusModelBean entries straight away.
 */
package com.galnero.entity;

import java.util.ArrayList;
import java.util.List;

public class SignLineSelectBean {
   public String lineId;
   public List<BusModelBean> busModelList;

   public SignLineSelectBean(String lineId) {
      this.lineId = lineId;
      busModelList = new ArrayList<>();
   }
   public static class BusModelBean{
      public String busTypeId;
      public int busTypeNum;

      public BusModelBean(String busTypeId, int busTypeNum) {
         this.busTypeId = busTypeId;
         this.busTypeNum = busTypeNum;
      }
   }
}
