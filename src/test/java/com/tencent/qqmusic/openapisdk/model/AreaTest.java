package com.tencent.qqmusic.openapisdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import java.util.Collections;

import org.junit.Test;

/** An operation area as the open API's area requests parse the server's answer. */
public class AreaTest {

    @Test
    public void parsesAnAreaThatHasNoShelves() {
        Area area = new Area(Collections.emptyList(), "", "", "")
                .parseFromJsonObj(JsonParser.parseString("{\"area\":{\"title\":\"Hits\"}}").getAsJsonObject());
        assertEquals("Hits", area.getTitle());
        assertTrue(area.getShelves().isEmpty());
    }
}
