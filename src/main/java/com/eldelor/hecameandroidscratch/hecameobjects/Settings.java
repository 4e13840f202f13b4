package com.eldelor.hecameandroidscratch.hecameobjects;

/**
 * One row of the settings list; the name is the text the row shows.
 */
public class Settings {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
