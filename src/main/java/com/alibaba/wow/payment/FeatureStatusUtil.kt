package com.alibaba.wow.payment

import com.alibaba.wow.baseutil.utils.LogUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Utility class holding the payment feature status list parsed from extInfo.
 */
class FeatureStatusUtil {
    companion object {
        const val KEY_FEATURE_ID = "featureId"
        const val KEY_MANAGE_URL = "manageUrl"
        const val KEY_STATUS = "status"

        // Feature status data
        private var featureStatusList: MutableList<JSONObject> = mutableListOf()

        fun getFeatureStatusList(): MutableList<JSONObject> {
            return featureStatusList
        }

        /**
         * Stores the given list itself, not a copy; a later parseFeatureStatusList clears and
         * refills that same list in place.
         */
        fun setFeatureStatusList(list: MutableList<JSONObject>) {
            this.featureStatusList = list
        }

        /**
         * Find feature status by feature ID
         * @param featureId The feature ID to search for
         * @return JSONObject if found, null otherwise
         */
        fun findFeatureStatus(featureId: String): JSONObject? {
            // If several entries share an id, the first one wins.
            return getFeatureStatusList().find {
                val id = it.optString(KEY_FEATURE_ID)
                id == featureId
            }
        }

        /**
         * Get manage URL for a feature
         * @param featureId Feature ID
         * @return Manage URL if found, null otherwise
         */
        fun getManageUrl(featureId: String): String? {
            val feature = findFeatureStatus(featureId)
            // optString gives "" when the entry has no manageUrl, so null means only that the
            // feature was not found.
            return feature?.optString(KEY_MANAGE_URL)
        }

        /**
         * Parse feature status list from extInfo
         * Expects a JSON array string under the "featureStatusList" key;
         * each JSON object in the array is stored as a feature status entry.
         * @param extInfo Map containing the feature status data
         */
        fun parseFeatureStatusList(extInfo: Map<String, Any>?) {
            // Null or empty extInfo keeps the previous list. Anything else clears it first, so a
            // missing, non-string or invalid "featureStatusList" leaves it empty.
            if (extInfo.isNullOrEmpty()) return

            // Clear old data
            getFeatureStatusList().clear()

            try {
                val featureStatusListStr = extInfo["featureStatusList"] as? String ?: return
                val featureStatusArray = JSONArray(featureStatusListStr)
                for (i in 0 until featureStatusArray.length()) {
                    // Array elements that are not JSON objects are skipped.
                    val featureStatus = featureStatusArray.optJSONObject(i)
                    if (featureStatus != null) {
                        getFeatureStatusList().add(featureStatus)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(DataUtil.TAG, "Failed to parse feature status list")
            }
        }
    }
}
