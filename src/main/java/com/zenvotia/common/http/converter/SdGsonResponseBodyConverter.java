/*
 * Retrofit converter that parses a response body into T and turns business failures into errors: a
 * ResMessageEntity or ResCodeEntity whose code is set and differs from
 * ServerCode.SERVIER_SUCCED_STATUS raises ApiResEntityException instead of being returned. The
 * body is read once as text, so a failed parse can be retried.
 */
package com.zenvotia.common.http.converter;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zenvotia.common.common.ServerCode;
import com.zenvotia.common.http.exception.ApiResEntityException;
import com.zenvotia.common.http.httpmodel.ResCodeEntity;
import com.zenvotia.common.http.httpmodel.ResMessageEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class SdGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    public SdGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    private T throwCustomException(T t) {
        // ResMessageEntity extends ResCodeEntity, so it must be tested first to keep the message
        // in the exception text; for example, message "busy" with code 500 gives "busy(500)".
        if (t instanceof ResMessageEntity) {
            ResMessageEntity busEntity = (ResMessageEntity) t;
            // A null code counts as success, and the entity is returned.
            if (busEntity.code != null && ServerCode.SERVIER_SUCCED_STATUS != busEntity.code) {
                throw new ApiResEntityException(busEntity, busEntity.message + "(" + busEntity.code + ")");
            }
        } else if (t instanceof ResCodeEntity) {
            ResCodeEntity busEntity = (ResCodeEntity) t;
            if (busEntity.code != null && ServerCode.SERVIER_SUCCED_STATUS != busEntity.code) {
                throw new ApiResEntityException(busEntity, busEntity.code.toString());
            }
        }

        return t;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        String str = value.string();
        try {
            MediaType contentType = value.contentType();
            Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            // The text goes back to bytes with the platform default charset and is read with the
            // content-type charset, which is UTF-8 when none is given.
            InputStream inputStream = new ByteArrayInputStream(str.getBytes());
            Reader reader = new InputStreamReader(inputStream, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);
            T t = adapter.read(jsonReader);
            return throwCustomException(t);

        } catch (JsonSyntaxException e) {
            Type type = new TypeToken<T>() {
            }.getType();
            T t = gson.fromJson(str, type);
            return throwCustomException(t);
        }
    }
}
