/*
 * Bean for one review of an engineer: creation date, reviewer name, content and a picture, each a
 * String with a getter and setter.
 */
package com.gardevio.model;

/**
 * 工程师评价实体
 */
public class EngineerEvaluate {

    /**
     * createDate is text, so ordering reviews by date requires parsing it.
     */
    private String createDate;
    private String evaluateName;
    private String evaluationContent;
    private String picture;

	public String getPicture()
	{
		return picture;
	}

	public void setPicture(String picture)
	{
		this.picture = picture;
	}

	public String getEvaluateName() {
        return evaluateName;
    }

    public void setEvaluateName(String evaluateName) {
        this.evaluateName = evaluateName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }
}
