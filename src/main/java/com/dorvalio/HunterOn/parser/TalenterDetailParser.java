/*
 * Hands the whole reply to the base class's parseDomain, with TalenterBean.class as the target
 * type.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.beans.TalenterBean;
import com.dorvalio.HunterOn.domain.CommonResponse;

import org.json.JSONException;

public class TalenterDetailParser extends BaseParser<TalenterBean> {


    @Override
    public CommonResponse<TalenterBean> parseJSON(String jsonString)
            throws JSONException {

        return super.parseDomain(jsonString,TalenterBean.class);
    }

}
