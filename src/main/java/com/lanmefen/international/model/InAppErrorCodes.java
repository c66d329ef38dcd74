/*
 * Maps billing response integers to enum constants. Each constant's constructor registers itself
 * in a shared HashMap keyed by its code, so getCodeMap().get(n) finds the constant for n; for
 * example, 7 gives BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED.
 */
package com.lanmefen.international.model;

import java.util.HashMap;

public enum InAppErrorCodes {

    BILLING_RESPONSE_RESULT_OK(0),
    BILLING_RESPONSE_RESULT_USER_CANCELED(1),
    BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE(2),
    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE(3),
    BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE(4),
    BILLING_RESPONSE_RESULT_DEVELOPER_ERROR(5),
    BILLING_RESPONSE_RESULT_ERROR(6),
    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED(7),
    BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED(8);


    public int code;
    /**
     * Has no initializer. Static initializers run after the constants are built, so an initializer
     * here would replace the map the constructors filled.
     */
    public static HashMap<Integer, InAppErrorCodes> codeMap;

    InAppErrorCodes(int code) {
        this.code = code;
        getCodeMap().put(code,this);
    }

    public static InAppErrorCodes[] getAllCodes() {
        return InAppErrorCodes.values();
    }

    public static HashMap<Integer,InAppErrorCodes> getCodeMap() {
        if (codeMap == null) {
            synchronized (InAppErrorCodes.class) {
                if (codeMap == null) {
                    codeMap = new HashMap<>();
                }
            }
        }
        return codeMap;
    }
    
}
