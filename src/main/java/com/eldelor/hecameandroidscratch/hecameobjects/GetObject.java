/*
 * Holds the parts of a token-only GET request: apiDomain and api locate the endpoint and
 * accessToken is the sole credential. All three are set once in the constructor and only read
 * afterwards.
 */
package com.eldelor.hecameandroidscratch.hecameobjects;

/**
 * A GET to apiDomain + api that carries only the access token.
 */
public class GetObject {
    private String apiDomain;
    private String api;
    private String accessToken;

    public GetObject(String apiDomain, String api, String accessToken) {
        this.apiDomain = apiDomain;
        this.api = api;
        this.accessToken = accessToken;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public String getApi() {
        return api;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
