/*
 * Event names and values for button-click statistics, grouped as compile-time String constants in
 * a nested Event class.
 */
package com.obvanix.Alarm.utils;

public class StatisticsUtils {
    public class Event {
        public final static String BTN_CLICK_NAME="onButtonClick";
        public final static String BTN_CLICK_VALUE_ADD="MyActivity_ADD";
        public final static String BTN_CLICK_VALUE_EDITE="MyActivity_EDITE";
        public final static String BTN_CLICK_VALUE_SWITCH="MyActivity_SWITCH";
        public final static String BTN_CLICK_VALUE_PREVIEW="MyActivity_PREVIEW";

    }
}
