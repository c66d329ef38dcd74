/*
 * Lists billing result codes 0 to 8 and maps an integer code back to its constant through a shared
 * map: fromCode(7) gives ITEM_ALREADY_OWNED, and an unlisted code gives null.
 */
package app.media;

import java.util.HashMap;

public enum BillingResponse{
    BILLING_RESPONSE_RESULT_OK(0),
    BILLING_RESPONSE_RESULT_USER_CANCELED(1),
    BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE(2),
    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE(3),
    BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE(4),
    BILLING_RESPONSE_RESULT_DEVELOPER_ERROR(5),
    BILLING_RESPONSE_RESULT_ERROR(6),
    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED(7),
    BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED(8);

    public static HashMap<Integer,BillingResponse> codesByValue;

    /**
     * Each constant registers itself while the enum class is still initializing, before any static
     * field initializer could run, so the map is created lazily in getCodeMap instead.
     */
    private BillingResponse(int val){
        getCodeMap().put(val,this);
    }

    public static BillingResponse fromCode(int val){
        return getCodeMap().get(val);
    }


    public static HashMap<Integer,BillingResponse> getCodeMap(){
        if(codesByValue==null){
            synchronized(BillingResponse.class){
                if(codesByValue==null){
                    codesByValue=new HashMap<Integer,BillingResponse>();
                }
            }
        }
        return codesByValue;
    }
}
