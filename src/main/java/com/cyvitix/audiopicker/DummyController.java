/*
 * Lazily creates one shared instance through a synchronized getter. addDummyValue appends a fresh
 * Object to a list that this class only adds to.
 */
package com.cyvitix.audiopicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of placeholder values; each picker start adds one.
 */
public class DummyController {
    private static DummyController instance;
    private final List<Object> dummyValues = new ArrayList<>();

    public static synchronized DummyController getInstance() {
        if (instance == null) {
            instance = new DummyController();
        }
        return instance;
    }

    public void addDummyValue() {
        dummyValues.add(new Object());
    }
}
