package com.brisavel.sabotage.data.api.sabotage

import com.brisavel.sabotage.utils.MixpanelUtil
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Wraps the next JSON converter so empty bodies do not throw into the Rx chain; parse failures are
 * passed on.
 */
class JsonConverterFactoryTrackException(private val mixpanelUtil: MixpanelUtil): Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Delegates to the converter registered after this factory, so this factory must be added
        // first.
        val converter = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)

        return Converter { value ->
            if (value.contentLength() == 0L) {
                // A declared length of zero gives null; an unknown length of -1 still goes to the
                // converter.
                null
            } else {
                // Any exception, including a malformed body, is passed on to the caller rather
                // than returning a value of the wrong type.
                converter.convert(value)
            }
        }

    }
}
