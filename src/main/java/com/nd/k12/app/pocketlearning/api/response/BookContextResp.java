/*
 * Maps one piece of book content from JSON by the names given in @JsonProperty, and the Java names
 * sometimes differ from those JSON names. The object is Serializable, so it can be written out
 * whole. Nullable ids and counts use Integer, while gold uses a primitive int.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class BookContextResp implements Serializable {

    /**
     * A fixed serialVersionUID keeps objects serialized earlier readable. Changing it makes
     * deserialization of those objects fail.
     */
    private static final long serialVersionUID = 7505187146377629097L;

    @JsonProperty("advise")
    private String advise;

    @JsonProperty("analysis")
    private String analysis;

    @JsonProperty("answer")
    private String answer;

    //例题字段
    @JsonProperty("example")
    private String example;

    @JsonProperty("content")
    private String content;

    @JsonProperty("knowledges")
    private String knowledges;

    @JsonProperty("options")
    private String options;

    /**
     * id, index, lastModified and parentId are Integer, so a value missing from the JSON stays
     * null. Unboxing such a value into an int throws a NullPointerException.
     */
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("index")
    private Integer index;

    /**
     * The JSON key short_title is bound to the camelCase field through this annotation, so
     * renaming the field does not change the key.
     */
    @JsonProperty("short_title")
    private String shortTitle;

    /**
     * type_id is kept as a String even though its name suggests a number.
     */
    @JsonProperty("type_id")
    private String typeId;
    
    @JsonProperty("last_modified")
    private Integer lastModified;

    @JsonProperty("parent_id")
    private Integer parentId;

    @JsonProperty("path")
    private String path;

    /**
     * Because gold is a primitive int, an absent or null "gold" reads as 0.
     */
    @JsonProperty("gold")
    private int gold ;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(String knowledges) {
        this.knowledges = knowledges;
    }

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public Integer getLastModified() {
        return lastModified;
    }

    public void setLastModified(Integer lastModified) {
        this.lastModified = lastModified;
    }
}
