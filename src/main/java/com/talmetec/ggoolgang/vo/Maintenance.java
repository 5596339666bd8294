/*
 * Holds a maintenance status as three values: an active flag, a force-exit flag and a message. The
 * constructor and setters only store what they are given.
 */
package com.talmetec.ggoolgang.vo;

public class Maintenance {

	private boolean activeMaintenance;
	private boolean forceExit;
	private String message;

	public Maintenance(boolean activeMaintenance, boolean forceExit,
			String message) {
		this.activeMaintenance = activeMaintenance;
		this.forceExit = forceExit;
		this.message = message;
	}

	public boolean isActiveMaintenance() {
		return activeMaintenance;
	}

	public void setActiveMaintenance(boolean activeMaintenance) {
		this.activeMaintenance = activeMaintenance;
	}

	public boolean isForceExit() {
		return forceExit;
	}

	public void setForceExit(boolean forceExit) {
		this.forceExit = forceExit;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
