/*
 * Mutable pair of String fields, id and allJobwall, with a full constructor, an empty one,
 * accessors and a toString that prints both.
 */
package com.dorvalio.HunterOn.beans;

public class PositionDto {
    private String id;

    private String allJobwall;

    @Override
	public String toString() {
		return "PositionDto [id=" + id + ", allJobwall=" + allJobwall + "]";
	}

	public PositionDto(String id, String allJobwall) {
		super();
		this.id = id;
		this.allJobwall = allJobwall;
	}

	/**
	 * Leaves both fields null, so they hold values only once the setters are called.
	 */
	public PositionDto() {
		super();
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAllJobwall() {
        return allJobwall;
    }

    public void setAllJobwall(String allJobwall) {
        this.allJobwall = allJobwall;
    }
}
