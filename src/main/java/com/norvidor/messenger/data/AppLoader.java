package com.norvidor.messenger.data;

import com.norvidor.messenger.model.AppInfo;

import java.util.LinkedList;

/**
 * Asynchronous loading of applications.
 */
public interface AppLoader {

    /**
     * Callback interface for apps to be called on UI(Main) thread.
     */
    interface LoadCallback {
        /**
         * Define the action after getting application infos.
         *
         * @param appInfos    a linked list of application infos
         */
        void onAppsLoaded(LinkedList<AppInfo> appInfos);
    }

}
