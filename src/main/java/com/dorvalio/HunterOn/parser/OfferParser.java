/*
 * Parses a page of offers. It copies the top-level "status" onto the response, then walks
 * "message.resultList" and builds one OfferList per entry, each with its candidate, position and
 * payment summaries. The page's "totalCount" is stored on the first list element, not on the
 * response. Any failure is caught and reported as state false, together with whatever entries were
 * added before the failure.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.Candidate;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.OfferList;
import com.dorvalio.HunterOn.domain.Payment;
import com.dorvalio.HunterOn.domain.Position;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 解析Offer列表
 */
public class OfferParser extends BaseParser<OfferList> {

    @Override
    public CommonResponse<OfferList> parseJSON(String jsonString) throws JSONException {
        List<OfferList> list = new ArrayList<OfferList>();
        CommonResponse<OfferList> response = new CommonResponse<OfferList>();
        try {
            // The input is parsed twice, once here for status and again for message. Because
            // status is set first, it survives a later failure.
            response.status = new JSONObject(jsonString).getString("status");
            JSONObject json = new JSONObject(jsonString)
                    .getJSONObject("message");
            int totalCount = json.optInt("totalCount");
            // getJSONArray throws when resultList is missing or not an array, which sends control
            // to the catch.
            JSONArray arr = json.getJSONArray("resultList");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                OfferList ol = new OfferList();
                ol.id = obj.optString("id");
                ol.showStatusText = obj.optString("showStatusText");
                ol.annualSalary = obj.optString("annualSalary");
                ol.createTime = obj.optString("createTime");
                ol.guaranteeTime = obj.optString("guaranteeTime");
                ol.onboard = obj.optString("onboard");
                ol.reward = obj.optString("reward");
                ol.serialNumber = obj.optString("serialNumber");
                // A missing "candidate", "position" or "payment" gives null here, and the
                // following optString throws. That abandons the rest of the array.
                JSONObject can = obj.optJSONObject("candidate");
                Candidate c = new Candidate();
                c.id = can.optString("id");
                c.name = can.optString("name");
                ol.Candidate = c;
                JSONObject pos = obj.optJSONObject("position");
                Position p = new Position();
                p.id = pos.optString("id");
                p.title = pos.optString("title");
                ol.position = p;
                JSONObject pay = obj.optJSONObject("payment");
                Payment payment = new Payment();
                payment.financial = pay.optString("financial");
                ol.Payment = payment;
                list.add(ol);
            }
            // An empty resultList makes get(0) throw IndexOutOfBoundsException, so an empty page
            // is reported as state false. For example, totalCount 37 with 10 entries sets 37 on
            // the first entry only.
            list.get(0).totalCount = totalCount;
            response.setState(true);
            response.setData(list);
        } catch (Exception e) {
            // The list may hold partial results, for example three entries when the fourth entry
            // lacks "candidate".
            response.setState(false);
            response.setData(list);
        }
        return response;

    }

}
