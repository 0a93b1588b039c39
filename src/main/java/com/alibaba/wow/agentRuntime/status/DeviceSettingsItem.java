/*
 * A status item for a device setting: syncStatus wraps the key and content as
 * {"device":[{"identifier","value"}]} and sends that text as namespace 8, command 1 through the
 * runtime's command manager, which reports back through the given callback.
 */
package com.alibaba.wow.agentRuntime.status;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;

public class DeviceSettingsItem extends BaseStatusItem {
    private final static String TAG = "AgentRunTime_DeviceSettingsItem";


    /**
     * Two items are equal when their contents match; the status key is not compared.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DeviceSettingsItem info = (DeviceSettingsItem) obj;
        if (!getStatusContent().equals(info.getStatusContent())) return false;
        return true;
    }

    @Override
    void syncStatus(IResponseCallback<Byte> callBack) {
        JSONObject object = new JSONObject();
        object.put("identifier", getStatusKey());
        object.put("value", getStatusContent());

        // Only the command byte, 1 here, differs from the status item's otherwise identical
        // message.
        CommandInfo<Byte> command = new CommandInfo<>();
        command.namespace = (byte) 8;
        command.command = (byte) 1;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(object);
        jsonObject.put("device",jsonArray);

        command.data = jsonObject.toString();
        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(command, callBack);
    }

}
