/*
 * Singleton holding an ordered rule list; get returns the response of the first rule whose matcher
 * accepts the request, or null when none matches.
 */
package com.up91.pocket.common.localserver;

import com.up91.common.android.postq.CommonRequest;

import java.util.LinkedList;
import java.util.List;

public enum LocalInterfaceFactory {
    Instance;

    private List<Rule> rules;

    private LocalInterfaceFactory() {
        rules = new LinkedList<Rule>();
    }

    public Responsible get(final CommonRequest request) {
        Responsible result = null;
        for (Rule rule : rules) {
            if (rule.isMatch(request)) {
                result = rule.getResponse();
                break;
            }
        }
        return result;
    }

    public void addRule(Rule rule) {
        // Null rules are skipped, and duplicates are kept in insertion order.
        if (rule != null) rules.add(rule);
    }

    public void clearAllRules() {
        rules.clear();
    }
}
