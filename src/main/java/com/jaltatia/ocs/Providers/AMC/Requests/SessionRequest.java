/*
 * Carries the fields of a session request: customer and work request identifiers, platform,
 * primary channel, locale, topic, routing strategy, a list of attributes, a list of escalation
 * channels, and service and resource maps. Callers fill it through the setters and read it back
 * through the getters, and the class does no checking or conversion. The list and map fields start
 * as fresh empty objects, so a newly built request can be added to through its getters without
 * setting them first.
 */
package com.jaltatia.ocs.Providers.AMC.Requests;

import com.jaltatia.ocs.Providers.AMC.Pojos.ResourceMap;
import com.jaltatia.ocs.Providers.AMC.Pojos.ServiceMap;
import com.jaltatia.ocs.Services.Work.Attributes.Attribute;
import com.jaltatia.ocs.Services.Work.Enums.InteractionType;

import java.util.ArrayList;
import java.util.List;

public class SessionRequest {

	private String customerId;
	/**
	 * Platform and primary channel start as empty strings rather than null, so toString shows ''
	 * for them until they are set, while the other string fields show null.
	 */
	private String platform = "";
	private String primaryChannel = "";
	/**
	 * Getters hand out these same objects, not copies, so adding to the list from getAttributes
	 * changes this request; a setter given null makes the matching getter return null.
	 */
	private List<Attribute> attributes = new ArrayList<>();
	private List<InteractionType> escalationChannels = new ArrayList<>();
	private String workRequestId;
	private String locale;
	private String topic;
	private String routingStrategy;
	private ServiceMap services = new ServiceMap();
	private ResourceMap resources = new ResourceMap();


	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPrimaryChannel() {
		return primaryChannel;
	}

	public void setPrimaryChannel(String primaryChannel) {
		this.primaryChannel = primaryChannel;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<InteractionType> getEscalationChannels() {
		return escalationChannels;
	}

	public void setEscalationChannels(List<InteractionType> escalationChannels) {
		this.escalationChannels = escalationChannels;
	}

	public String getWorkRequestId() {
		return workRequestId;
	}

	public void setWorkRequestId(String workRequestId) {
		this.workRequestId = workRequestId;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getRoutingStrategy() {
		return routingStrategy;
	}

	public void setRoutingStrategy(String routingStrategy) {
		this.routingStrategy = routingStrategy;
	}

	public ServiceMap getServices() {
		return services;
	}

	public void setServices(ServiceMap services) {
		this.services = services;
	}

	public void setResources(ResourceMap resources) {
		this.resources = resources;
	}

	public ResourceMap getResources() {
		return resources;
	}

	/**
	 * Return String representation of the SessionRequest
	 * @return SessionRequest POJO as string
	 */
	@Override
	public String toString() {
		// Text fields are wrapped in single quotes, while lists and maps are appended through
		// their own toString, so each Attribute prints in its own bracketed format inside the
		// attributes list.
		StringBuilder stringBuilder = new StringBuilder("SessionRequest [");
		stringBuilder
			.append("customerId='").append(customerId)
			.append("', platform='").append(platform)
			.append("', primaryChannel='").append(primaryChannel)
			.append("', attributes=").append(attributes)
			.append(", escalationChannels=").append(escalationChannels)
			.append(", workRequestId='").append(workRequestId)
			.append("', locale='").append(locale)
			.append("', topic='").append(topic)
			.append("', routingStrategy='").append(routingStrategy)
			.append("', services=").append(services)
			.append(", resources=").append(resources)
			.append(']');

		return stringBuilder.toString();
	}
}
