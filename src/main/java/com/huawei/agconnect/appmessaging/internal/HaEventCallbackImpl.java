/*
 * Passes analytics events on to the message trigger as HA-sourced events. The seven event names
 * listed here are dropped instead.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.common.api.Logger;

public class HaEventCallbackImpl {

    public void onHaEvent(String event) {

        // A null event fails every equals check, so it is forwarded as well.
        if(!"$DisplayAppMessaging".equals(event) && !"$DismissAppMessaging".equals(event) && !"$ClickAppMessaging".equals(event) &&!"$LaunchApp".equals(event) &&
                !"$AppError".equals(event) && !"$EnterScreen".equals(event) && !"$ExitScreen".equals(event) ){
            Logger.i("HAEventCallbackImpl",event);

            AppMessagingTrigger.getInstance().triggerEvent(EventDefinitions.EventSource.HA, event);

        }



    }

}
