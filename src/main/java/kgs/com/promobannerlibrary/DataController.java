/*
 * Eagerly created singleton that holds one selected PromotionBanner and a banner list.
 */
package kgs.com.promobannerlibrary;

import java.util.ArrayList;

public class DataController {

   PromotionBanner myPromotionBanner;
   /**
    * The list is static, so setPrpmobannerList replaces it for every DataController, and the
    * getter hands out that same list object rather than a copy.
    */
   static ArrayList<PromotionBanner> prpmobannerList = new ArrayList<>();

    static  DataController dataController = new DataController();
    public static  DataController getDataConroller(){
    return dataController;
    }

    public PromotionBanner getPromtionBanner() {
        return myPromotionBanner;
    }

    public ArrayList<PromotionBanner> getPrpmobannerList() {
        return prpmobannerList;
    }

    public void setPrpmobannerList(ArrayList<PromotionBanner> prpmobannerList) {
        DataController.prpmobannerList = prpmobannerList;
    }

    public void setpromobanner(PromotionBanner myPromotionBanner){
        this.myPromotionBanner = myPromotionBanner;
    }
}
