/*
 * Parses a talent-pool list. The raw text of "message.resultList" goes to fastjson, which binds it
 * to a list of Rencaiku beans, and "totalCount" is stored on the response as a string. Unlike the
 * other parsers here, JSON errors are not caught and pass to the caller.
 */
package com.dorvalio.HunterOn.parser;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.beans.Rencaiku;
import com.dorvalio.HunterOn.domain.CommonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentParser extends BaseParser<Rencaiku> {

    public TalentParser() {
        super();
    }

    @Override
    public CommonResponse<Rencaiku> parseJSON(String jsonString)
            throws JSONException {
        CommonResponse<Rencaiku> response = new CommonResponse<Rencaiku>();

        // A malformed string or a missing "message" object throws JSONException out of this
        // method.
        JSONObject json = new JSONObject(jsonString).getJSONObject("message");
        int totalCount = json.optInt("totalCount");
        String resultList = json.optString("resultList");

        if (resultList != null) {
            response.setData(JSON.parseArray(resultList, Rencaiku.class));
            // The count is stored as text, so 25 becomes "25" and a missing totalCount becomes
            // "0".
            response.totalcount = totalCount + "";
            response.setState(true);
        } else {
            response.setState(false);
        }
        return response;
    }

}
