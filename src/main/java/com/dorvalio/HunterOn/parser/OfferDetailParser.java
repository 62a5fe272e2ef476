/*
 * Turns a reply whose "message" object describes one offer into a CommonResponse holding a
 * one-element list of OfferDetail. The nested "position", "payment" and "candidate" objects become
 * their own domain objects, and "employerCompany" supplies only its companyName. Any exception
 * during parsing is caught, so a bad reply is returned with state false instead of being thrown.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.Candidate;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.OfferDetail;
import com.dorvalio.HunterOn.domain.Payment;
import com.dorvalio.HunterOn.domain.Position;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetailParser extends BaseParser<OfferDetail> {

    /**
     * @description 解析offer详情
     */
    @Override
    public CommonResponse<OfferDetail> parseJSON(String jsonString) throws JSONException {
        List<OfferDetail> list = new ArrayList<OfferDetail>();
        CommonResponse<OfferDetail> response = new CommonResponse<OfferDetail>();

        try {
            // getJSONObject throws when "message" is absent or not an object, and the catch below
            // turns that into a failed response.
            JSONObject json = new JSONObject(jsonString).getJSONObject("message");
            OfferDetail od = new OfferDetail();
            Position position = new Position();
            // optJSONObject returns null for a missing "position", so the next optString call
            // throws NullPointerException and the parse fails; "payment", "candidate" and
            // "employerCompany" behave the same way.
            JSONObject pobj = json.optJSONObject("position");
            position.id = pobj.optString("id");
            position.title = pobj.optString("title");
            position.Status = pobj.optString("status");
            position.CreateTime = pobj.optString("createTime");
            position.Address = pobj.optString("address");
            od.position = position;
            // optString yields an empty string for a missing scalar field, so absent scalars never
            // make the parse fail.
            od.createTime = json.optString("createTime");// 时间
            od.Onboard = json.optString("onboard"); // 入职期限
            od.Reward = json.optString("reward"); // 激励
            od.taxRate = json.optString("taxRate"); // 税
            od.Status = json.optString("status"); // 状态
            Payment pay = new Payment();
            JSONObject payobj = json.optJSONObject("payment");
            pay.id = payobj.optString("id");
            pay.financial = payobj.optString("financial");
            od.payment = pay;
            od.postscript = json.optString("postscript");// 附言
            od.statusText = json.optString("statusText");
            od.serialNumber = json.optString("serialNumber");
            Candidate c = new Candidate();
            JSONObject can = json.optJSONObject("candidate");
            c.id = can.optString("id");
            c.name = can.optString("name");
            od.candidate = c;
            JSONObject comp = json.optJSONObject("employerCompany");
            od.employerCompany = comp.optString("companyName"); // 企业
            od.Id = json.optString("id");
            od.guaranteeTime = json.optString("guaranteeTime"); // 保证期
            od.Tax = json.optString("tax"); // 税
            od.annualSalary = json.optString("annualSalary"); // 年薪
            od.onboardDate = json.optString("onboardDate");
            list.add(od);
            response.setState(true);
            response.setData(list);
        } catch (Exception e) {
            // The list is still empty here, because add(od) comes only after every field has been
            // read.
            response.setState(false);
            response.setData(list);
        }

        return response;
    }

}
