/*
 * Describes a service for Jackson JSON mapping: an attributes object, a priority, a rank, a
 * resource count and a proficiency range given by minimum and maximum values. Each field has a
 * JSON property of the same name and a plain getter and setter with no checks, so the minimum may
 * exceed the maximum and negative values are kept. The class-level annotations control which
 * properties are written and in what order.
 */
package com.jaltatia.ocs.Services.Work.Schema;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_DEFAULT leaves out properties at their default value, so any int field left at or set to 0,
 * and a null attributes, are omitted from the JSON; a priority of 0 therefore looks the same as an
 * unset one.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonPropertyOrder({
	"attributes",
	"priority"
})
public class Service {

	// Only attributes and priority are ordered explicitly; rank, resourceCount, minProficiency and
	// maxProficiency are written after them.
	@JsonProperty("attributes")
	private Attributes attributes;
	@JsonProperty("priority")
	private int priority;
	/**
	 * handling priority of the service
	 */
	@JsonProperty("rank")
	private int rank;
	/**
	 * The maximum count of resources that can be assigned to work item
	 */
	@JsonProperty("resourceCount")
	private int resourceCount;
	/**
	 * min value of the proficiency range
	 */
	@JsonProperty("minProficiency")
	private int minProficiency;
	/**
	 * max value of the proficiency range
	 */
	@JsonProperty("maxProficiency")
	private int maxProficiency;

	/**
	 *
	 * @return
	 * The attributes
	 */
	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * 
	 * @param attributes
	 * The attributes
	 */
	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	/**
	 *
	 * @return
	 * The priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 
	 * @param priority
	 * The priority
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Get the handling priority of the service
	 * @return rank value
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * Set the handling priority of the service
	 * @param rank rank value
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Get the maximum count of resources that can be assigned to work item
	 * @return resourceCount for particular service
	 */
	public int getResourceCount() {
		return resourceCount;
	}

	/**
	 * Set the maximum count of resources that can be assigned to work item
	 * @param resourceCount resourceCount for particular service
	 */
	public void setResourceCount(int resourceCount) {
		this.resourceCount = resourceCount;
	}

	/**
	 * Get the Minimum value of the proficiency range
	 * @return minimum value
	 */
	public int getMinProficiency() {
		return minProficiency;
	}

	/**
	 * Set the Minimum value of the proficiency range
	 * @param minProficiency minimum value
	 */
	public void setMinProficiency(int minProficiency) {
		this.minProficiency = minProficiency;
	}

	/**
	 * Get the Maximum value of proficiency range
	 * @return maximum value
	 */
	public int getMaxProficiency() {
		return maxProficiency;
	}

	/**
	 * Set the Maximum value of proficiency range
	 * @param maxProficiency maximum value
	 */
	public void setMaxProficiency(int maxProficiency) {
		this.maxProficiency = maxProficiency;
	}

	/**
	 * Get POJO as string
	 * @return POJO representation in string
	 */
	@Override
	public String toString() {
		StringBuilder stringBuild = new StringBuilder("Service [");
		// Appends every field, including ones the JSON output would omit, so zeros appear here
		// even when they are absent from the serialized form.
		stringBuild.append("attributes=")
			.append(attributes)
			.append(", priority=")
			.append(priority)
			.append(", rank=")
			.append(rank)
			.append(", resourceCount=")
			.append(resourceCount)
			.append(", minProficiency=")
			.append(minProficiency)
			.append(", maxProficiency=")
			.append(maxProficiency)
			.append(']');

		return stringBuild.toString();
	}
}
