/*
 * Orders items by their public priority field, so sorting puts lower priorities first.
 */
package com.lorrolix.common.chain;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class PriorityItem implements Prioritized {
	public int priority;

	public int comparePriority(Prioritized other) {
		// The other item must be a PriorityItem, or the cast throws.
		return this.priority - ((PriorityItem) other).priority;
	}

	@Override
	public int compareTo(Object object) {
		return comparePriority((Prioritized) object);
	}
	
}
