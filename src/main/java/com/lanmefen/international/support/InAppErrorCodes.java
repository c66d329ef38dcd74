/*
 * Lists the in-app billing response codes 0 through 8 and keeps a map from each code to its
 * constant, so fromCode can look them up in reverse.
 */
package com.lanmefen.international.support;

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
    public static HashMap<Integer, InAppErrorCodes> codeMap;

    InAppErrorCodes(int code) {
        this.code = code;
        // Enum constants are built before the enum's static initializers run. A field initializer
        // on codeMap would run afterwards and replace the filled map, so getCodeMap creates the
        // map lazily instead.
        getCodeMap().put(code, this);
    }

    public static HashMap<Integer, InAppErrorCodes> getCodeMap() {
        if (codeMap == null) {
            synchronized (InAppErrorCodes.class) {
                if (codeMap == null)
                    codeMap = new HashMap<>();
            }
        }
        return codeMap;
    }

    public static InAppErrorCodes fromCode(int code) {
        // Returns null for a code with no constant, for example 9.
        return getCodeMap().get(code);
    }

    /**
     * Returns a new array on each call, in declaration order, so callers may change it freely.
     */
    public static InAppErrorCodes[] getAllCodes() {
        return new InAppErrorCodes[]{BILLING_RESPONSE_RESULT_OK,BILLING_RESPONSE_RESULT_USER_CANCELED,
                BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE,BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,BILLING_RESPONSE_RESULT_DEVELOPER_ERROR,
                BILLING_RESPONSE_RESULT_ERROR,BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
                BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED};
    }
}
