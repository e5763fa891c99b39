/*
 * Maps device feed action types and action reasons to the drawables and strings the timeline
 * shows. Each static method switches on an enum. A constant without a case reaches default and
 * gets a transparent color resource or an empty string, while a null enum makes the switch throw
 * NullPointerException. getDescription is the only method that reads both enums. Resources come
 * from the remoto.library R class.
 */
package com.ralvadex.dm.lib.ui.timeline;

import android.content.Context;

import remoto.library.R;
import remoto.library.api.model.DeviceFeedItem;

/**
 * Holds no state; every member is static and can be called from any bind.
 */
public class EventRes {

    /**
     * Returns a drawable resource id, and several types share one. Both AREA_LEFT variants use the
     * area drawable, both speed alerts use limit_speed, and HORN, LIGHTS and PUNCH all use the
     * warning icon. TRUNK_OPENED and TRUNK_CLOSED have no case here, so they get the transparent
     * color.
     */
    public static int getIcon(DeviceFeedItem.ActionType actionType){
        switch (actionType){
            case PARKING:
                return R.drawable.parking_iconbig;
            case AREA_LEFT:
            case AREA_LEFT_IN_VALET_MODE:
                return R.drawable.fragment_history_area;
            case ENGINE_STARTED:
                return R.drawable.ic_engine_started;
            case ENGINE_STOPPED:
                return R.drawable.ic_engine_stoped;
            case DOORS_OPENED:
                return R.drawable.ic_doors_opened;
            case DOORS_CLOSED:
                return R.drawable.ic_doors_locked;
            case HORN:
                return R.drawable.ic_warning;
            case LIGHTS:
                return R.drawable.ic_warning;
            case PUNCH:
                return R.drawable.ic_warning;
            case SPEED_ALERT:
            case SPEED_ALERT_IN_VALET_MODE:
                return R.drawable.limit_speed;
            case SLOPE:
                return R.drawable.evacuation;
            case SERVICE_MODE_ENABLED:
                return R.drawable.ic_service_mode_on;
            case SERVICE_MODE_DISABLED:
                return R.drawable.ic_service_mode_off;
            default:
                // android.R.color.transparent is a color resource id, which an ImageView can still
                // load; it draws nothing visible.
                return android.R.color.transparent;
        }
    }

    /**
     * Returns the icon for why an action happened. TOOLING and CONFIGURATOR share the tooling
     * drawable. UNDEFINED, and any reason without a case, give the transparent color, so no reason
     * badge is visible.
     */
    public static int getReasonIcon(DeviceFeedItem.ActionReason actionReason){
        switch (actionReason){
            case UNDEFINED:
                return android.R.color.transparent;
            case TOOLING:
                return R.drawable.reason_tooling;
            case SCHEDULING:
                return R.drawable.reason_scheduling;
            case TEMPERATURE:
                return R.drawable.reason_temperature;
            case MOBILE:
                return R.drawable.reason_mobile;
            case CONFIGURATOR:
                return R.drawable.reason_tooling;
            default:
                return android.R.color.transparent;
        }
    }

    /**
     * Resolves a short title from the context's resources. Unlike getIcon, it covers the trunk
     * types. Types without a case return an empty string.
     */
    public static String getTitle(Context context, DeviceFeedItem.ActionType actionType){
        switch (actionType){
            case PARKING:
                return context.getResources().getString(R.string.timeline_parking);
            case AREA_LEFT:
                return context.getResources().getString(R.string.timeline_area);
            case AREA_LEFT_IN_VALET_MODE:
                return context.getResources().getString(R.string.timeline_valet_mode_area);
            case ENGINE_STARTED:
                return context.getResources().getString(R.string.timeline_engine_start);
            case ENGINE_STOPPED:
                return context.getResources().getString(R.string.timeline_engine_stop);
            case DOORS_OPENED:
                return context.getResources().getString(R.string.timeline_door_unlock);
            case DOORS_CLOSED:
                return context.getResources().getString(R.string.timeline_door_lock);
            case HORN:
                return context.getResources().getString(R.string.timeline_horn);
            case LIGHTS:
                return context.getResources().getString(R.string.timeline_lights);
            case PUNCH:
                return context.getResources().getString(R.string.timeline_punch);
            case SLOPE:
                return context.getResources().getString(R.string.timeline_slope);
            case SPEED_ALERT:
                return context.getResources().getString(R.string.timeline_speed_alarm);
            case SPEED_ALERT_IN_VALET_MODE:
                return context.getResources().getString(R.string.timeline_valet_mode_speed_alarm);
            case TRUNK_OPENED:
                return context.getResources().getString(R.string.timeline_open_trunk);
            case TRUNK_CLOSED:
                return context.getResources().getString(R.string.timeline_close_trunk);
            case SERVICE_MODE_ENABLED:
                return context.getResources().getString(R.string.timeline_service_mode_on);
            case SERVICE_MODE_DISABLED:
                return context.getResources().getString(R.string.timeline_service_mode_off);
            default:
                return "";
        }

    }

    /**
     * Returns the longer description text. Only ENGINE_STARTED reads actionReason, choosing a
     * reason-specific string, and UNDEFINED or any reason without a case falls back to the generic
     * start-engine text. Every other type ignores the reason.
     */
    public static String getDescription(Context context, DeviceFeedItem.ActionType actionType, DeviceFeedItem.ActionReason actionReason){
        switch (actionType){
            case PARKING:
                return context.getResources().getString(R.string.timeline_event_parking);
            case AREA_LEFT:
                return context.getResources().getString(R.string.timeline_event_area);
            case AREA_LEFT_IN_VALET_MODE:
                return context.getResources().getString(R.string.timeline_valet_mode_event_area);
            case ENGINE_STARTED:
                // Each inner case returns, so control never falls through into the ENGINE_STOPPED
                // case.
                switch (actionReason){
                    case UNDEFINED:
                        return context.getResources().getString(R.string.timeline_event_start_engine);
                    case MOBILE:
                        return context.getResources().getString(R.string.timeline_engine_reason_mobile);
                    case TEMPERATURE:
                        return context.getResources().getString(R.string.timeline_engine_reason_temperature);
                    case SCHEDULING:
                        return context.getResources().getString(R.string.timeline_engine_reason_scheluding);
                    case TOOLING:
                        return context.getResources().getString(R.string.timeline_engine_reason_tooling);
                    case CONFIGURATOR:
                        return context.getResources().getString(R.string.timeline_engine_reason_configurator);
                    default:
                        return context.getResources().getString(R.string.timeline_event_start_engine);
                }
            case ENGINE_STOPPED:
                return context.getResources().getString(R.string.timeline_event_stop_engine);
            case DOORS_OPENED:
                return context.getResources().getString(R.string.timeline_event_open_doors);
            case DOORS_CLOSED:
                return context.getResources().getString(R.string.timeline_event_close_doors);
            case HORN:
                return context.getResources().getString(R.string.timeline_event_horn);
            case LIGHTS:
                return context.getResources().getString(R.string.timeline_event_lights);
            case PUNCH:
                return context.getResources().getString(R.string.timeline_event_punch);
            case SLOPE:
                return context.getResources().getString(R.string.timeline_event_slope);
            case SPEED_ALERT:
                return context.getResources().getString(R.string.timeline_event_speed_alarm);
            case SPEED_ALERT_IN_VALET_MODE:
                return context.getResources().getString(R.string.timeline_valet_mode_event_speed_alarm);
            case TRUNK_OPENED:
                return context.getResources().getString(R.string.timeline_event_open_trunk);
            case TRUNK_CLOSED:
                return context.getResources().getString(R.string.timeline_event_close_trunk);
            case SERVICE_MODE_ENABLED:
                return context.getResources().getString(R.string.timeline_event_service_mode_on);
            case SERVICE_MODE_DISABLED:
                return context.getResources().getString(R.string.timeline_event_service_mode_off);
            default:
                return "";
        }
    }

    /**
     * Passes UNDEFINED, so ENGINE_STARTED yields the generic start-engine text rather than the
     * mobile, scheduling or other reason-specific variant.
     */
    public static String getDescription(Context context, DeviceFeedItem.ActionType actionType) {
        return getDescription(context, actionType, DeviceFeedItem.ActionReason.UNDEFINED);
    }
}
