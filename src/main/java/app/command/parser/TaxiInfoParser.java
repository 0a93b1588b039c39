/*
 * Fills a caller-supplied TaxiInfo in place from one taxi JSON message through a single static
 * call. Each field's current value in the TaxiInfo is its fallback, so a partial message updates
 * only the fields it names.
 */
package app.command.parser;

import com.amap.llm.agent.api.TaxiInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a taxi message (biz_type 201) onto TaxiInfo. The fields sit under "data" when present,
 * else at the top level; missing fields keep TaxiInfo's defaults.
 */
public class TaxiInfoParser {
    public static void parse(JSONObject message, TaxiInfo taxiInfo) throws JSONException {
        // The "data" value is read as text and parsed again as an object. If that text is not a
        // JSON object, a JSONException goes to the caller before any field is changed.
        JSONObject json = message.has("data") ? new JSONObject(message.getString("data")) : message;
        // Trace: a message of {"data":"{\"state\":2}"} sets state to 2. Title, distance and every
        // other field are written back with their own current values.
        taxiInfo.setState(json.optInt("state", taxiInfo.getState()));
        taxiInfo.setTitle(json.optString("title", taxiInfo.getTitle()));
        taxiInfo.setSubTitle(json.optString("subTitle", taxiInfo.getSubTitle()));
        taxiInfo.setCarType(json.optString("carType", taxiInfo.getCarType()));
        taxiInfo.setLicensePlate(json.optString("licensePlate", taxiInfo.getLicensePlate()));
        taxiInfo.setColor(json.optString("color", taxiInfo.getColor()));
        taxiInfo.setPictureUrl(json.optString("pictureUrl", taxiInfo.getPictureUrl()));
        taxiInfo.setDistance(json.optInt("distance", taxiInfo.getDistance()));
        taxiInfo.setTravelTime(json.optDouble("travelTime", taxiInfo.getTravelTime()));
        taxiInfo.setStartName(json.optString("startName", taxiInfo.getStartName()));
        taxiInfo.setEndName(json.optString("endName", taxiInfo.getEndName()));
    }
}
