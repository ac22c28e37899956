package com.galvalia.c2v.common.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a map so it can travel in a Bundle as one Serializable. The values must be serializable
 * too when the bundle is parcelled.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
