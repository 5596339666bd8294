/*
 * Tests GgoolConverter's parsing rules. A missing key, or a value of the wrong type, throws
 * GgoolConverterException, while a null input gives an empty string, null or false instead of
 * throwing. A notice counts as active only when activenotice is exactly "Y".
 */
package com.talmetec.ggoolgang.util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talmetec.ggoolgang.exceptions.GgoolConverterException;
import com.talmetec.ggoolgang.vo.Notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GgoolConverterTest {

    @Test
    public void missingOrMistypedKeysThrow() throws Exception {
        // The answer has neither a force-update key nor a maintenance key.
        JSONObject answer = new JSONObject("{\"lastversion_android\":\"1.1.5\","
                + "\"notice\":{\"activenotice\":\"Y\",\"noticetype\":\"x\",\"noticeid\":\"1\",\"noticeurl\":\"\"}}");

        assertEquals("1.1.5", GgoolConverter.convertToString(answer, "lastversion_android"));
        assertThrows(GgoolConverterException.class, () -> GgoolConverter.convertToString(answer, "force_update_version_android"));
        assertThrows(GgoolConverterException.class, () -> GgoolConverter.convertToJsonObject(answer, "maintenance"));
        // The key is present, but its value is a string rather than an object.
        assertThrows(GgoolConverterException.class, () -> GgoolConverter.convertToJsonObject(answer, "lastversion_android"));
        // The noticetype "x" is not a number, and it is the only thing that differs from the
        // notices that parse below.
        assertThrows(GgoolConverterException.class, () -> GgoolConverter.convertToNotice(answer.getJSONObject("notice")));
        assertThrows(GgoolConverterException.class,
                () -> GgoolConverter.convertToMaintenance(new JSONObject("{\"active\":true,\"message\":\"\"}")));
        assertThrows(GgoolConverterException.class,
                () -> GgoolConverter.convertToSemesterArrayList(new JSONObject("{\"allsemester\":[{\"semester\":221}]}")));
        // There is no allsemester array at all.
        assertThrows(GgoolConverterException.class, () -> GgoolConverter.convertToSemesterArrayList(new JSONObject()));
    }

    @Test
    public void noticeIsActiveOnlyForY() throws Exception {
        Notice active = GgoolConverter.convertToNotice(new JSONObject(
                "{\"activenotice\":\"Y\",\"noticetype\":\"2\",\"noticeid\":\"7\",\"noticeurl\":\"http://n\"}"));
        assertTrue(active.isActiveNotice());
        assertEquals("http://n", active.getNoticeUrl());
        // The match is case-sensitive, so "y" is inactive.
        assertFalse(GgoolConverter.convertToNotice(new JSONObject(
                "{\"activenotice\":\"y\",\"noticetype\":\"2\",\"noticeid\":\"7\",\"noticeurl\":\"\"}")).isActiveNotice());
    }

    @Test
    public void noDataGivesEmptyResults() throws Exception {
        // A null answer gives "" for strings, null for objects and lists, and false for booleans.
        assertEquals("", GgoolConverter.convertToString(null, "lastversion_android"));
        assertNull(GgoolConverter.convertToJsonObject(null, "notice"));
        assertNull(GgoolConverter.convertToNotice(null));
        assertNull(GgoolConverter.convertToMaintenance(null));
        assertNull(GgoolConverter.convertToSemesterArrayList(null));
        assertFalse(GgoolConverter.convertToBoolean(null, "active"));
    }
}
