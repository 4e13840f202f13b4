package com.eldelor.hecameandroidscratch.hecameobjects;

import java.util.Map;

/**
 * A form POST: the content map becomes the form fields, sent to apiDomain + api. accessToken is
 * null for the calls made before login (register, login).
 */
public class PostObject {
    private Map<String, String> content;
    private String apiDomain;
    private String api;
    private String accessToken;

    public PostObject(Map<String, String> content, String apiDomain, String api) {
        this.content = content;
        this.apiDomain = apiDomain;
        this.api = api;
    }

    public PostObject(Map<String, String> content, String apiDomain, String api, String accessToken) {
        this(content, apiDomain, api);
        this.accessToken = accessToken;
    }

    public Map<String, String> getContent() {
        return content;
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
