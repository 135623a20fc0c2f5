// Stand-in for the Splunk AMQP modular input host's StreamEvent: the real host brings its own.
package com.splunk.modinput;

public class StreamEvent {
	private String stanza;
	private String source;
	private String sourcetype;
	private String data;
	private String unbroken;
	private String done;

	public String getStanza() {
		return stanza;
	}

	public void setStanza(String stanza) {
		this.stanza = stanza;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getUnbroken() {
		return unbroken;
	}

	public void setUnbroken(String unbroken) {
		this.unbroken = unbroken;
	}

	public void setDone(String done) {
		this.done = done;
	}
}
