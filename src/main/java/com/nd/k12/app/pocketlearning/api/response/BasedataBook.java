/*
 * Holds three lists that are read together: subjects, properties, and the relation rows that link
 * subjects to properties. Each list stays null until its setter is called, and joining the lists
 * is left to callers.
 */
package com.nd.k12.app.pocketlearning.api.response;

import java.util.ArrayList;

/**
 * 包含原始学科，类型，属性数据关系 
 */
public class BasedataBook {

    private ArrayList<SubjectResp> subjects;
    private ArrayList<PropertyResp> propertys;
    /**
     * These rows pair subjects with properties, so the lists above must come from the same data
     * set for the links to resolve.
     */
    private ArrayList<SubjectPropertyRelateResp> subject_property_relates;

    public ArrayList<SubjectResp> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<SubjectResp> subjects) {
        this.subjects = subjects;
    }

    public ArrayList<PropertyResp> getPropertys() {
        return propertys;
    }

    public void setPropertys(ArrayList<PropertyResp> propertys) {
        this.propertys = propertys;
    }

    public ArrayList<SubjectPropertyRelateResp> getSubject_property_relates() {
        return subject_property_relates;
    }

    public void setSubject_property_relates(ArrayList<SubjectPropertyRelateResp> subject_property_relates) {
        this.subject_property_relates = subject_property_relates;
    }
}
