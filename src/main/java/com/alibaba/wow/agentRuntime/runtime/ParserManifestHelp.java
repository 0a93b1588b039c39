/*
 * Builds agent configs from the app's manifest metadata: each meta-data key containing AgentConfig
 * is read as an XML resource id, parsed into an AgentConfigData and stored under the key's text
 * before its first dot. Parsing walks the XML with a pull parser and maps known tag names to
 * setters; other tags are ignored, and an absent tag leaves that field's default.
 */
package com.alibaba.wow.agentRuntime.runtime;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.utils.RuntimeUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ParserManifestHelp {

    private static final String TAG = "AgentRunTime_ParserManifestHelp";
    /**
     * Any exception while reading the resource or converting a value is printed and returns null
     * instead of a partial config.
     */
    private static AgentConfigData parse(int resId) {
        try {
            AgentConfigData agentConfigData = new AgentConfigData();
            XmlPullParser parser = RuntimeContext.getInstance().getAppContext().getResources().getXml(resId);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    switch (name) {
                        case "agent_app":
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, which the next() call below steps past.
                            agentConfigData.setAgentApp(parser.nextText());
                            break;
                        case "gma_namespace":
                            // Byte-valued tags hold text converted by RuntimeUtils.parseHexToByte.
                            agentConfigData.setGmaNamespace(RuntimeUtils.parseHexToByte(parser.nextText()));
                            break;
                        case "agui_namespace":
                            agentConfigData.setAguiNamespace(parser.nextText());
                            break;

                        case "enter_command":
                            agentConfigData.setEnterCommand(RuntimeUtils.parseHexToByte(parser.nextText()));
                            break;

                        case "exit_command":
                            agentConfigData.setExitCommand(RuntimeUtils.parseHexToByte(parser.nextText()));
                            break;

                        case "process_task_command":
                            // Boolean.parseBoolean ignores case and treats any text other than
                            // true as false.
                            agentConfigData.setProcessTaskCmd(Boolean.parseBoolean(parser.nextText()));
                            break;

                        case "need_start_any_command":
                            agentConfigData.setNeedStartAnyCmd(Boolean.parseBoolean(parser.nextText()));
                            break;

                        case "need_launch":
                            agentConfigData.setNeedLaunch(Boolean.parseBoolean(parser.nextText()));
                            break;
                    }
                }
                eventType = parser.next();
            }

            return agentConfigData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void parserManifest(HashMap<String, AgentConfigData> agentConfig) {
        try {
            Context context = RuntimeContext.getInstance().getAppContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data contributes no agents.
            if (applicationInfo.metaData == null) {
                return;
            }
            for (String key : applicationInfo.metaData.keySet()) {
                if (key.contains("AgentConfig")) {
                    AgentConfigData config = parse(applicationInfo.metaData.getInt(key));
                    LogUtils.d(TAG, "Found AgentConfig key = "+key +" content ="+config);
                    // Example: key music.AgentConfig stores the config under music. A key with no
                    // dot makes substring throw, and the outer catch then ends the scan, so later
                    // keys are not read.
                    agentConfig.put(key.substring(0, key.indexOf(".")), config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
