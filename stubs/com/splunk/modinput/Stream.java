// Stand-in for the Splunk AMQP modular input host's Stream: the real host brings its own.
package com.splunk.modinput;

import java.util.ArrayList;
import java.util.List;

public class Stream {
	private List<StreamEvent> events = new ArrayList<StreamEvent>();

	public List<StreamEvent> getEvents() {
		return events;
	}

	public void setEvents(List<StreamEvent> events) {
		this.events = events;
	}
}
