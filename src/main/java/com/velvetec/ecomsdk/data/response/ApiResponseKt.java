package com.velvetec.ecomsdk.data.response;

import com.velvetec.ecomsdk.data.error.SdkException;

public final class ApiResponseKt {
    /**
     * A null errorData gives code 0 and a null message. The long code is narrowed to int, so
     * values outside the int range wrap.
     */
    public static final SdkException toException(ErrorData errorData) {
        return new SdkException(errorData == null ? 0 : (int) errorData.getCode(), errorData == null ? null : errorData.getMessage());
    }
}
