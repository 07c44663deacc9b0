/*
 * Gson converter factory for Retrofit. Response converters are given a Gson adapter for the
 * method's full declared type, such as ResEntity<HomeBanner>, and SdGsonResponseBodyConverter
 * checks the business code. Request bodies use SdGsonRequestBodyConverter with the adapter for the
 * parameter type.
 */
package com.zenvotia.common.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson转换：返回体经SdGsonResponseBodyConverter检查业务码
 */
public final class SdGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * The constructor is private, so create is the only way to build one.
     */
    private SdGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static SdGsonConverterFactory create(Gson gson) {
        return new SdGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter covers the whole declared return type, generic arguments included.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new SdGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // This converter is used for body parameters; form fields and query maps do not pass
        // through it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new SdGsonRequestBodyConverter<>(gson, adapter);
    }
}
