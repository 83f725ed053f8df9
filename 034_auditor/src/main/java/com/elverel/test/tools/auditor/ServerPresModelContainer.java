/*
 * Holds an ApplicationPresModel together with a JSON pres-model string; both references are final,
 * set once in the constructor and exposed only through getters.
 */
package com.elverel.test.tools.auditor;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;

final public class ServerPresModelContainer {

	final private ApplicationPresModel m_applicationPresModel;
	final private String m_jsonPresModel;


	public ServerPresModelContainer(
			ApplicationPresModel applicationPresModel, String jsonPresModel)
	{
		this.m_applicationPresModel = applicationPresModel;
		this.m_jsonPresModel = jsonPresModel;
	}

	public ApplicationPresModel getApplicationPresModel() {
		return m_applicationPresModel;
	}

	public String getJsonPresModel() {
		return m_jsonPresModel;
	}


}
