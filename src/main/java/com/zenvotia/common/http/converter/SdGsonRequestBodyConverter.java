/*
 * Retrofit converter that serializes a request object to JSON with the given Gson TypeAdapter,
 * writing UTF-8 into an okio Buffer and returning its bytes as an application/json body.
 */
package com.zenvotia.common.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.zenvotia.common.http.exception.ApiRequestException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class SdGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    SdGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // Any adapter failure becomes an ApiRequestException carrying only the original message.
        try {
            adapter.write(jsonWriter, value);
        } catch (Exception e) {
            throw new ApiRequestException(e.getMessage());
        }
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the bytes
        // before this could give an incomplete body.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
