package com.elverel.test.serveradministration.client.components;

import java.nio.file.Path;

import org.openqa.selenium.SearchContext;

/**
 * Represents a file upload element
 */
public class UploadFile extends AdminComponentBase {

	/**
	 * Searched inside the given context.
	 */
	public UploadFile(SearchContext context, String dataTestId) {
		super(context, dataTestId);
	}
	
	public UploadFile(String dataTestId) {
		super(dataTestId);
	}

	/**
	 * set file to be uploaded
	 */
	public void setFile(Path file) {
		// Send the path of the file to upload
		getElement().sendKeys(file.toString());

		// There seems to be a race condition where if we set a file and then click Apply or Upload too soon, the actual backend submit will
		// only send the filename and not the full path. You have to pause a bit for it to populate in the component. Observed on Chrome.
		try {
			// Short pause so the chosen path settles in the component before the next step submits
			// it.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
    @Override
    public String toString() {
        // The test id is used as the readable name, for example in logs.
        return m_dataTestId;
    }
}
