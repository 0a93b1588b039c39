/*
 * A status item for a device status: syncStatus wraps key and content in one entry of a "device"
 * array and sends that JSON text as namespace 8, command 6 through the runtime's command manager,
 * whose reply reaches the given callback.
 */
package com.alibaba.wow.agentRuntime.status;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;

public class DeviceStatusItem extends BaseStatusItem {
    private final static String TAG = "AgentRunTime_DeviceStatusItem";


    /**
     * Equality looks at the content alone, so items with different keys but the same content count
     * as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DeviceStatusItem info = (DeviceStatusItem) obj;
        if (!getStatusContent().equals(info.getStatusContent())) return false;
        return true;
    }

    @Override
    void syncStatus(IResponseCallback<Byte> callBack) {
        JSONObject object = new JSONObject();
        object.put("identifier", getStatusKey());
        object.put("value", getStatusContent());

        CommandInfo<Byte> command = new CommandInfo<>();
        command.namespace = (byte) 8;
        command.command = (byte) 6;

        // The single entry is still placed in an array under "device".
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(object);
        jsonObject.put("device",jsonArray);

        command.data = jsonObject.toString();
        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(command, callBack);
    }

}
