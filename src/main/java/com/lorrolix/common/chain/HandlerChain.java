/*
 * Runs queued handlers one at a time. Both handle and proceed remove the first queued handler and
 * pass it the params and this chain, so that handler can continue the run by calling proceed or
 * end it with fail. When the queue is empty, the params go to next, if it is set.
 */
package com.lorrolix.common.chain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class HandlerChain implements ChainHandler {
	Prioritized next;
	List<Prioritized> handlers = new ArrayList<Prioritized>(3);

	
	public void setNext(Prioritized next) {
		this.next = next;
	}

	@Override
	public void handle(Map<String, Object> params) {
		if (handlers.size() > 0) {
			// Removing the handler before calling it means each added handler runs at most once.
			handlers.remove(0).handle(params, this);
		} else {
			proceed(params);
		}
	}

	public void addHandler(Prioritized handler) {
		handlers.add(handler);
	}

	@Override
	public void proceed(Map<String, Object> params) {
		if (handlers.size() > 0) {
			handlers.remove(0).handle(params, this);
		} else if(next != null){
			next.handle(params, this);
		}
	}

	@Override
	public void fail(Map<String, Object> params) {
		// Clearing the queue skips every handler that has not run yet.
		handlers.clear();
		if(next != null){
			next.handle(params, this);
		}
	}

}
