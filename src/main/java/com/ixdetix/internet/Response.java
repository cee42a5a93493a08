/*
 * Wraps a status with the HTTP code and the unwrapped result. A Response built from a status
 * alone, as the request threads do on failure, has null data and httpCode 0, so callers check
 * getStatus before reading getData.
 */
package com.ixdetix.internet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The outcome of a job or request. Data arrives as {"result": {...}}; getData() is the object
 * inside "result", as JSON text.
 */
public class Response {

    private static final String RESULT = "result";

    private final ResponseType status;
    private int httpCode;
    private String data;
    /**
     * Raw list, set only through setCollection and null until then.
     */
    private ArrayList collection;

    public Response(ResponseType status) {
        this.status = status;
    }

    /**
     * @throws JSONException when json is not an object holding an object under "result"
     */
    public Response(ResponseType status, int httpCode, String json) throws JSONException {
        this.status = status;
        this.httpCode = httpCode;
        this.data = new JSONObject(json).getJSONObject(RESULT).toString();
    }

    public ResponseType getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public ArrayList getCollection() {
        return collection;
    }

    public void setCollection(ArrayList collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // The data is left out, so logging a Response shows only its status and code.
        return "Response{status=" + status + ", httpCode=" + httpCode + "}";
    }
}
