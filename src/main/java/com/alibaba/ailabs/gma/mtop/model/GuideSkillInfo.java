/*
 * Pairs a query string with a skill name in a plain mutable bean; each getter returns what its
 * setter last stored, and toString prints both.
 */
package com.alibaba.ailabs.gma.mtop.model;

public class GuideSkillInfo {
    private String query;

    private String skillName;

    public String getQuery() {
        return query;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    @Override
    public String toString() {
        return "GuideSkillInfo{" + "query='" + query + '\'' + ", skillName='" + skillName + '\'' + '}';
    }
}
