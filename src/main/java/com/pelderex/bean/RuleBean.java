package com.pelderex.bean;

import java.util.List;

/**
 * Answer of Rules: the colors of a size rule.
 * Body: {status:1, data:[{id, typename, price, stock}]}
 */
public class RuleBean {

    private List<RuleInfo> data;

    public List<RuleInfo> getData() {
        return data;
    }
}
