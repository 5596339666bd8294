/*
 * Marker interface: it declares no methods, so implementing it only tags a type.
 */
package com.talmetec.ggoolgang.interfaces;

public interface ScheduleView {
}
