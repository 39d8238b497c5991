/*
 * Holds a name with a value and a flag that records whether a value was supplied. setValue sets
 * the flag even when given null, so hasset() tells "set to null" apart from "never set".
 */
package veltelor.log;

public class NameValPair {
	protected String name;
	protected Object value;
	protected boolean hasset;
	
	public NameValPair(String name, Object value)	{
		this.name = name;
		this.value = value;
		hasset = true;
	}
	
	public NameValPair(String name)	{
		this.name = name;
		this.value = null;
		hasset = false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
		this.hasset = true;
	}
	
	public boolean hasset()	{
		return hasset;
	}
	
	public String toString()	{
		return "(" + name + ":" + value + ")";
	}
}
