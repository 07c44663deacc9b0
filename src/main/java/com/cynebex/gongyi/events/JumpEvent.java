/*
 * Posts a JumpEvent with an int type on the default EventBus to whatever subscribers are
 * registered.
 */
package com.cynebex.gongyi.events;

import org.greenrobot.eventbus.EventBus;

public class JumpEvent {

    public int type;

    public static void post(int type){
        JumpEvent event = new JumpEvent();
        event.type = type;
        EventBus.getDefault().post(event);
    }
}
