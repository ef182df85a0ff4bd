/*
 * Holds one named attribute with a list of string values and a routable flag that defaults to
 * true. Values can be set through the ordinary setters or through withName and withValues, which
 * return this same instance so calls can be chained.
 */
package com.jaltatia.ocs.Services.Work.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute POJO
 */
public class Attribute {

	/**
	 * The attribute name
	 */
	private String name;

	/**
	 * The attributes values
	 */
	private List<String> values = new ArrayList<String>();

	/**
	 * Routable attribute
	 */
	private boolean routable = true;

	/**
	 * Get the attribute name.
	 * @return attribute name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the attribute name.
	 * @param name Attribute name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Return List with the attribute value.
	 * @return Attribute value list.
	 */
	public List<String> getValues() {
		// Returns the stored list itself, so a caller's changes to it change this attribute.
		return values;
	}

	/**
	 * Set the Attribute values.
	 * @param values Attribute value.
	 */
	public void setValues(List<String> values) {
		this.values = values;
	}

	/**
	 * Routable property
	 */
	public boolean isRoutable() {
		return routable;
	}

	/**
	 * Set Routable property
	 */
	public void setRoutable(boolean routable) {
		this.routable = routable;
	}

	/**
	 * Set the Attribute name.
	 * @param name the name of the attribute.
	 * @return the attribute.
	 */
	public Attribute withName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Set the attribute values.
	 * @param values the values for the attribute.
	 * @return the attribute with the values specified.
	 */
	public Attribute withValues(List<String> values) {
		this.values = values;
		return this;
	}

	/**
	 * Return string representation of the attribute
	 * @return string representation of the attribute
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Attribute [");
		stringBuilder
			.append("name=")
			.append(name)
			.append(", values=");

		// A null list prints as {}, while each value is followed by ' ,'; values a and b give
		// Attribute [name=x, values=a ,b ,, routable=true], and an empty list leaves nothing after
		// values=.
		if (values != null) {
			for(String temp : values)
			{
				stringBuilder.append(temp)
						.append(" ,");
			}
		}
		else {
			stringBuilder.append("{}");
		}
				stringBuilder
						.append(", routable=")
						.append(routable)
						.append("]");
		return stringBuilder.toString();
	}
}
